package common;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.talralix.pickit.R;

import app.ui.AppUtils;

/**
 * The application named in the manifest. Holds the application context for code that has none of
 * its own, and the app's shared dialog helpers.
 */
public class MyApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        // Set before anything else runs: formatters and API proxies read it while initialising.
        context = getApplicationContext();
        super.onCreate();
    }

    public static String getStr(int resId) {
        return context.getString(resId);
    }

    /** A loading dialog, not yet shown. */
    public static ProgressDialog defaultProgressDialog(Context context) {
        return iniProgressDialog(context, context.getString(R.string.loading), null);
    }

    /** Reuses the given dialog when there is one; the caller shows it. */
    public static ProgressDialog iniProgressDialog(Context context, String message, ProgressDialog progressDialog) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        return progressDialog;
    }

    /**
     * A message with one confirm button, as AppUtils.showAlert shows it. A context that is no
     * Activity (the application context) cannot hold a dialog, so the message shows as a Toast.
     */
    public static void alertConfirm(Context context, String message) {
        if (context instanceof Activity) {
            AppUtils.showAlert(context, message);
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static int getWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
