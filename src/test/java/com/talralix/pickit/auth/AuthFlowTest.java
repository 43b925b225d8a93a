/*
 * Runs the sign-up, sign-in, password-reset and terms flows on the real auth screens, checking
 * which screen each step starts, the messages shown, and what ends up in preferences and on the
 * server. The helpers tap views, type text and read the inline error line. signUpScreen reaches
 * the sign-up screen from the auth main screen, and signUp enters matching passwords and returns
 * whatever screen the confirm tap starts, or null.
 */
package com.talralix.pickit.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talralix.pickit.R;
import com.talralix.pickit.main.MainActivity;
import com.talralix.pickit.pack.PackOpenActivity;
import com.talralix.pickit.setting.SettingActivity;
import com.talralix.pickit.setting.SettingTermsOfServiceActivity;
import com.talralix.pickit.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import api.ApiClient;
import api.UserApi;
import app.network.model.CardCollection;
import app.support.PrefsManager;
import common.MyApplication;
import server.Server;

public class AuthFlowTest extends AppTest {

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets the debounced click listener take the next tap
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the error text only while the error line is visible, so null means no message is
     * shown, whatever text the hidden view still holds.
     */
    private static String error(Activity activity) {
        TextView msg = activity.findViewById(R.id.textViewErrorMsg);
        return msg.getVisibility() == View.VISIBLE ? msg.getText().toString() : null;
    }

    private static AuthSignupActivity signUpScreen() {
        AuthMainActivity main = Robolectric.buildActivity(AuthMainActivity.class).setup().get();
        tap(main, R.id.btnSignUp);
        // The sign-up screen is built from the intent the main screen started, so it receives any
        // extras that intent carries.
        return Robolectric.buildActivity(AuthSignupActivity.class, nextStarted(main)).setup().get();
    }

    private static Intent signUp(AuthSignupActivity screen, String email) {
        type(screen, R.id.editEmail, email);
        type(screen, R.id.editPassword, "secret1");
        type(screen, R.id.editRewritePassword, "secret1");
        // The toast count is taken before the tap so the wait can tell a new refusal from an older
        // toast. The wait ends on either a started screen or a new toast, and after a refusal
        // nextStarted returns null.
        int toasts = ShadowToast.shownToastCount();
        tap(screen, R.id.btnConfirm);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
        return nextStarted(screen);
    }

    @Test
    public void signUpShowsTheWelcomeCardsThenMain() throws Exception {
        Intent pack = signUp(signUpScreen(), "carol@example.com");

        assertEquals(PackOpenActivity.class.getName(), pack.getComponent().getClassName());
        assertTrue(pack.getBooleanExtra("INTENT_EXTRA_SIGN_UP", false));
        // Sign-up hands exactly three welcome cards to the pack-opening screen and marks it as
        // following a sign-up.
        assertEquals(3, pack.getParcelableArrayListExtra("CARDS").size());
        PrefsManager prefs = new PrefsManager(MyApplication.context);
        assertEquals("carol", prefs.getLoginUser().getName());
        int uid = prefs.getUserId();

        // the welcome cards are the new user's own on the server
        int owned = 0;
        // Sums getCollectedCardCount over the collections the server returns for the new user id.
        // A total of 3 matches the three welcome cards, so they were saved on the server and not
        // only shown.
        for (CardCollection c : ApiClient.getClient().create(UserApi.class)
                .doGetUserCollections(uid, 0, 20).execute().body().getCollections()) {
            owned += c.getCollectedCardCount();
        }
        assertEquals(3, owned);

        PackOpenActivity open = Robolectric.buildActivity(PackOpenActivity.class, pack).setup().get();
        // Closing the pack screen after a sign-up leads on to MainActivity.
        tap(open, R.id.imageButtonClose);
        assertEquals(MainActivity.class.getName(), nextStarted(open).getComponent().getClassName());
    }

    @Test
    public void signUpValidatesAsTyped() {
        AuthSignupActivity screen = signUpScreen();
        View confirm = screen.findViewById(R.id.btnConfirm);
        type(screen, R.id.editPassword, "secret1");
        // Validation runs as the text changes: the e-mail message appears while the e-mail is
        // still empty, even though only the password was typed.
        assertEquals(screen.getString(R.string.lang_validation_email), error(screen));

        type(screen, R.id.editEmail, "dave@example.com");
        type(screen, R.id.editPassword, "");
        assertEquals(screen.getString(R.string.lang_validation_password), error(screen));

        type(screen, R.id.editPassword, "secret1");
        assertNull(error(screen)); // repeat still empty: no message yet
        type(screen, R.id.editRewritePassword, "secret2");
        // A repeat that differs from the password shows the mismatch message and keeps confirm
        // disabled; once it matches, the error clears and confirm is enabled.
        assertEquals(screen.getString(R.string.lang_validation_password_rewrite), error(screen));
        assertFalse(confirm.isEnabled());

        type(screen, R.id.editRewritePassword, "secret1");
        assertNull(error(screen));
        assertTrue(confirm.isEnabled());
    }

    @Test
    public void signUpShowsTheServersRefusal() {
        AuthSignupActivity screen = signUpScreen();
        // Both an already registered address and a malformed one end in a refusal toast with no
        // screen started, and the sign-up screen stays open for another try.
        assertNull(signUp(screen, "alice@example.com"));
        assertEquals("This e-mail is already registered.", toast());

        assertNull(signUp(screen, "not-an-address"));
        assertEquals("Please enter a valid e-mail address.", toast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void signUpAfterSessionExpirySendsTheNewToken() throws Exception {
        login("alice@example.com", "alice123");
        Server.reset(); // the server no longer knows the session
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Opening settings with a token the server no longer knows must send the app back to
        // AuthMainActivity with the session-expired toast.
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(AuthMainActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertEquals(settings.getString(R.string.msg_session_being_expired), toast());

        signUp(signUpScreen(), "erin@example.com");
        int uid = new PrefsManager(MyApplication.context).getUserId();
        // A 200 here shows that the client now sends the token from this new sign-up and not the
        // expired one.
        assertEquals(200, ApiClient.getClient().create(UserApi.class).doGetUserCoin(uid).execute().code());
    }

    @Test
    public void signInNeedsBothFieldsAndShowsTheServersMessage() {
        AuthSigninActivity screen = Robolectric.buildActivity(AuthSigninActivity.class).setup().get();
        View confirm = screen.findViewById(R.id.btnConfirm);
        type(screen, R.id.editEmail, "alice@example.com");
        // Confirm is enabled only once both fields hold text.
        assertFalse(confirm.isEnabled());
        type(screen, R.id.editPassword, "wrong");
        assertTrue(confirm.isEnabled());

        tap(screen, R.id.btnConfirm);
        waitFor(() -> toast() != null);
        assertEquals("Wrong password.", toast());

        type(screen, R.id.editEmail, "nobody@example.com");
        tap(screen, R.id.btnConfirm);
        // The wait matches the exact text, because the previous toast is still the latest one
        // until the new refusal arrives, so a plain non-null check would pass at once.
        waitFor(() -> "No account uses this e-mail.".equals(toast()));

        type(screen, R.id.editEmail, "alice@example.com");
        type(screen, R.id.editPassword, "alice123");
        tap(screen, R.id.btnConfirm);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent main = nextStarted(screen);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A successful sign-in clears the task so that back cannot return to the auth screens,
        // stores alice's user id 1, and sets the bearer header on the shared client.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(1, new PrefsManager(MyApplication.context).getUserId());
        assertTrue(ApiClient.getConfig().get("authorization").startsWith("Bearer "));
    }

    @Test
    public void forgottenPasswordSendsTheMailForAKnownAddress() {
        AuthSigninActivity signIn = Robolectric.buildActivity(AuthSigninActivity.class).setup().get();
        tap(signIn, R.id.textViewForgotPassword);
        AuthForgotPasswordActivity screen = Robolectric.buildActivity(AuthForgotPasswordActivity.class,
                nextStarted(signIn)).setup().get();

        type(screen, R.id.editEmail, "nobody@example.com");
        tap(screen, R.id.btnSubmit);
        waitFor(() -> toast() != null);
        assertEquals("No account uses this e-mail.", toast());
        // An unknown address keeps the screen open with the refusal; a known one finishes the
        // screen and shows the email_sent string.
        assertFalse(screen.isFinishing());

        type(screen, R.id.editEmail, "bob@example.com");
        tap(screen, R.id.btnSubmit);
        waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.email_sent), toast());
    }

    @Test
    public void facebookSignInCancelledStaysOnTheScreen() {
        AuthMainActivity main = Robolectric.buildActivity(AuthMainActivity.class).setup().get();
        tap(main, R.id.btnFacebook);
        settle();
        // A cancelled sign-in from this button must start no screen, show no toast and store no
        // user id, which then reads as 0.
        assertNull(nextStarted(main));
        assertNull(toast());
        assertFalse(main.isFinishing());
        assertEquals(0, new PrefsManager(MyApplication.context).getUserId());
    }

    @Test
    public void termsAndPrivacyLinksOpenTheServersPages() throws Exception {
        AuthMainActivity main = Robolectric.buildActivity(AuthMainActivity.class).setup().get();
        TextView text = main.findViewById(R.id.textViewTermsAndServices);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // The terms text holds exactly two clickable spans, terms of service first and privacy
        // policy second. Each opens SettingTermsOfServiceActivity, and the URL its web view loaded
        // is fetched directly to check the page's heading.
        assertEquals(2, links.length);
        String[] titles = {"Terms of service", "Privacy policy"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            SettingTermsOfServiceActivity page = Robolectric.buildActivity(SettingTermsOfServiceActivity.class,
                    nextStarted(main)).setup().get();
            String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
            assertTrue(fetch(url).contains("<h1>" + titles[i] + "</h1>"));
        }
    }

    /**
     * Fetches with a plain HttpURLConnection, outside the app's client, and requires status 200
     * before reading the body as UTF-8.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
