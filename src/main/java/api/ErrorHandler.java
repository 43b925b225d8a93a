/*
 * Turns failed network outcomes into feedback for the user. handleErrorBody first passes status
 * codes 401 and 426 to handleStatusCode, which either sends the user to the sign-in screen or
 * shows a blocking update dialog. Otherwise it toasts the msg field of a JSON error body, or a
 * generic server error message. handleThrowableError covers calls that failed without any
 * response.
 */
package api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.talralix.pickit.R;
import com.talralix.pickit.auth.AuthMainActivity;

import org.json.JSONObject;

import okhttp3.ResponseBody;

public class ErrorHandler {

    /**
     * Tries the store app's market link first and falls back to the web listing when no activity
     * can handle it.
     */
    private static void openStore(Context context, DialogInterface dialog, int which) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private static void exitApp(DialogInterface dialog, int which) {
        System.exit(0);
    }

    /**
     * Returns true once the error has been shown to the user. It returns false only when the code
     * is neither 401 nor 426 and there is no body, which leaves the caller to react.
     */
    public static boolean handleErrorBody(Context context, ResponseBody error, int code) {
        if (handleStatusCode(code, context)) {
            return true;
        }

        if (error != null) {
            String errorMessage = context.getString(R.string.server_error);
            try {
                // ResponseBody.string reads and closes the stream, so the body can be read only
                // once. Any read or JSON failure, including a missing msg key, keeps the generic
                // message.
                String bodyText = error.string();
                JSONObject json = new JSONObject(bodyText);
                errorMessage = json.getString("msg");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            return true;
        }

        return false;
    }

    public static boolean handleStatusCode(int code, Context context) {
        switch (code) {
            case 401:
            Toast.makeText(context, R.string.msg_session_being_expired, Toast.LENGTH_LONG).show();
            ErrorHandler.startAuthActivity(context);
            return true;
            case 426:
            showUpdateNewVersionAlert(context);
            return true;
        }
        return false;
    }

    public static void handleThrowableError(Context context, Throwable throwable) {
        Toast.makeText(context, context.getString(R.string.server_error), Toast.LENGTH_LONG).show();
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose: confirm opens the store listing,
     * and cancel ends the process.
     */
    public static void showUpdateNewVersionAlert(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.dialog_new_version_available)
                .setPositiveButton(R.string.lang_confirm, (dialog, which) -> openStore(context, dialog, which))
                .setNegativeButton(R.string.lang_cancel, (dialog, which) -> exitApp(dialog, which))
                .setCancelable(false)
                .show();
    }

    /**
     * NEW_TASK lets this start from a context that is not an activity.
     */
    public static void startAuthActivity(Context context) {
        Intent i = new Intent(context, AuthMainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

}
