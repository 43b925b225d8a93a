/*
 * Static UI helpers that share no state: converting dp to pixels, finding a drawable by its
 * resource name, checking for a stored login, and showing a one-button modal alert. isLoggedIn
 * reads preferences through the application-wide context, not a caller's context.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.appcompat.app.AlertDialog;

import app.support.PrefsManager;

import com.talralix.pickit.R;

import common.MyApplication;

/**
 * AppUtils Class
 *
 */
public class AppUtils {
    /**
     * 픽셀 dp계산 계산
     */
    public static Float getDp(int dp, Context context) {
        Resources resources = context.getResources();
        // applyDimension multiplies by the screen density, so 16 dp at a density of 2.0 gives 32.0
        // px, which is then boxed into the Float result.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());

        return px;
    }

    /**
     * drawable 가져오기
     */
    public static Drawable getImage(Context context, String name) {
        // getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then throws
        // Resources.NotFoundException instead of returning null.
        int drawableResourceId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return context.getResources().getDrawable(drawableResourceId);
    }

    /**
     * 로그인 유무 확인
     */
    public static Boolean isLoggedIn() {
        PrefsManager prefs = new PrefsManager(MyApplication.context);
        int userId = prefs.getInt("PREF_ID", 0);
        String authToken = prefs.getString("PREF_AUTH_TOKEN", null);

        // Both checks must pass: the default id of 0 or a null or empty token counts as logged
        // out.
        if (userId >= 1 && !TextUtils.isEmpty(authToken)) {
            return true;
        }

        return false;
    }

    /**
     * 알럿
     */
    public static void showAlert(Context contextActivity, String alertMessage) {
        // Back presses and outside taps cannot dismiss the dialog. The confirm button has no
        // listener and only closes it.
        new AlertDialog.Builder(contextActivity)
                .setMessage(alertMessage)
                .setPositiveButton(R.string.lang_confirm, null)
                .setCancelable(false)
                .show();
    }
}
