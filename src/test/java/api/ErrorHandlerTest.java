/*
 * Checks that an HTTP 426 error makes ErrorHandler ask for an app update with a dialog instead of
 * a toast, and that accepting it opens the store page for the app's own package.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talralix.pickit.R;
import com.talralix.pickit.auth.AuthMainActivity;
import com.talralix.pickit.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.ResponseBody;

public class ErrorHandlerTest extends AppTest {

    @Test
    public void upgradeRequiredAsksForTheUpdate() {
        AuthMainActivity activity = Robolectric.buildActivity(AuthMainActivity.class).setup().get();
        // Even with a msg field in the body, a 426 produces no toast; the dialog text comes from a
        // string resource instead.
        assertTrue(ErrorHandler.handleErrorBody(activity, ResponseBody.create(null, "{\"msg\":\"old\"}"), 426));
        assertNull(toast());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_new_version_available),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
