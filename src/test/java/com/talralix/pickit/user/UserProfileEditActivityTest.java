/*
 * Tests that drive UserProfileEditActivity under Robolectric with a newly signed-up account, then
 * check the outcome through the same Retrofit API client the app uses. The first test edits the
 * nickname, phone and message, saves, and reads the profile back from the server and from the
 * locally stored login user. The second confirms deactivation in the alert dialog. It then expects
 * the app to open AuthMainActivity, clear the stored user id, and have the server refuse a login
 * for that e-mail.
 */
package com.talralix.pickit.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.talralix.pickit.R;
import com.talralix.pickit.auth.AuthMainActivity;
import com.talralix.pickit.testing.AppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import api.AccountApi;
import api.ApiClient;
import api.AuthApi;
import app.network.model.ContactRequest;
import app.network.model.LoginResponse;
import app.support.PrefsManager;
import common.MyApplication;
import retrofit2.Response;

public class UserProfileEditActivityTest extends AppTest {

    private static EditText field(UserProfileEditActivity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void profileLoadsAndSaves() throws Exception {
        LoginResponse me = signUpNewUser();
        UserProfileEditActivity screen = Robolectric.buildActivity(UserProfileEditActivity.class).setup().get();
        // The e-mail field is filled only once the profile has loaded, so waiting on it keeps the
        // nickname check from reading an empty field.
        waitFor(() -> field(screen, R.id.editTextEmail).getText().toString().equals(me.getUser().getEmail()));
        assertEquals(me.getUser().getName(), field(screen, R.id.editTextNickName).getText().toString());

        field(screen, R.id.editTextNickName).setText("Neo");
        field(screen, R.id.editTextPhone).setText("555-0100");
        field(screen, R.id.editTextMessage).setText("Hello");
        screen.findViewById(R.id.btnSave).performClick();
        // Lets the save request finish before the server is queried.
        settle();

        ContactRequest saved = ApiClient.getClient().create(AccountApi.class)
                .doGetUserProfile(me.getUser().getId()).execute().body();
        // Joining the three fields makes one failed assertion show all of them.
        assertEquals("Neo 555-0100 Hello", saved.getName() + " " + saved.getTel() + " " + saved.getMessage());
        // Saving must also update the login user kept in preferences, not only the server copy.
        assertEquals("Neo", new PrefsManager(MyApplication.context).getLoginUser().getName());
    }

    @Test
    public void deactivateDeletesTheAccount() throws Exception {
        LoginResponse me = signUpNewUser();
        UserProfileEditActivity screen = Robolectric.buildActivity(UserProfileEditActivity.class).setup().get();
        settle();
        screen.findViewById(R.id.btnDeactivate).performClick();
        // Runs the main looper so the confirmation dialog exists before its positive button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // AuthMainActivity is started only after the delete request completes, so this polls
        // instead of checking right away.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(AuthMainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertEquals(0, new PrefsManager(MyApplication.context).getUserId());

        // A new login must fail with the server's no-account message, which proves the account was
        // deleted and not just signed out locally.
        Response<LoginResponse> login = ApiClient.getClient().create(AuthApi.class)
                .doLogin(me.getUser().getEmail(), "secret1", "", "uuid", 1, "A").execute();
        assertEquals("No account uses this e-mail.", new JSONObject(login.errorBody().string()).getString("msg"));
    }
}
