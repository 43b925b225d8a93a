/*
 * Drives the settings screens against the in-process server that AppTest starts for each test. The
 * first test loads the settings of a fresh account and turns notifications off, reading the stored
 * value back through the API. It then resends the verification mail, opens both mail choosers, and
 * opens the terms and privacy pages. A second test confirms logout and checks that the stored user
 * id, the client's authorization entry and the token on the server are all cleared. A third test
 * buys packs to build a coin history and pages through it.
 */
package com.talralix.pickit.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;
import com.talralix.pickit.auth.AuthMainActivity;
import com.talralix.pickit.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import api.ApiClient;
import api.PackApi;
import api.UserSettingApi;
import app.network.model.LoginResponse;
import app.support.PrefsManager;
import common.MyApplication;

public class SettingActivityTest extends AppTest {

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets the debounced click listener take the next tap
    }

    /**
     * Unwraps the chooser that a contact button starts and returns the mail intent inside it,
     * failing unless that intent is a SENDTO with a mailto URI.
     */
    private static Intent mailIn(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        return mail;
    }

    @Test
    public void settingsLoadSaveTheSwitchAndOpenMailAndPages() throws Exception {
        int uid = signUpNewUser().getUser().getId();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Waits until the verify-email row is shown, then lets settle deliver any remaining
        // responses before the switch state is read.
        waitFor(() -> screen.findViewById(R.id.layoutVerifyEmail).getVisibility() == View.VISIBLE);
        settle();
        CompoundButton notification = screen.findViewById(R.id.switchNotification);
        // A new account starts with notifications on, so one tap must store 0.
        assertTrue(notification.isChecked());

        tap(screen, R.id.switchNotification);
        settle();
        UserSettingApi api = ApiClient.getClient().create(UserSettingApi.class);
        // The value is read from the server, not the screen, so this proves the change was saved
        // and not only redrawn.
        assertEquals(0, api.doGetUserSetting(uid).execute().body().getNotification());

        tap(screen, R.id.btnSend);
        // The toast appears only after the server answers the resend call, which is why this is a
        // waitFor and not a single idle.
        waitFor(() -> screen.getString(R.string.auth_email_sent).equals(toast()));

        tap(screen, R.id.btnContactUs);
        // Only the contact-us mail is required to carry a subject; the GDPR contact is only
        // checked to be a mailto chooser.
        assertTrue(mailIn(nextStarted(screen)).hasExtra(Intent.EXTRA_SUBJECT));
        tap(screen, R.id.btnGdprContact);
        mailIn(nextStarted(screen));

        tap(screen, R.id.btnTermsOfService);
        Intent terms = nextStarted(screen);
        assertEquals(SettingTermsOfServiceActivity.class.getName(), terms.getComponent().getClassName());
        // Both pages open the same activity, and only the TERMS_MODE extra tells them apart.
        assertEquals(SettingTermsOfServiceActivity.TERM_MODE_TERMS, terms.getIntExtra("TERMS_MODE", 0));
        tap(screen, R.id.btnPrivacy);
        Intent privacy = nextStarted(screen);
        assertEquals(SettingTermsOfServiceActivity.TERM_MODE_PRIVACY, privacy.getIntExtra("TERMS_MODE", 0));
        // Opening the privacy intent shows that the mode actually reaches the page and sets its
        // toolbar title.
        SettingTermsOfServiceActivity page = Robolectric.buildActivity(SettingTermsOfServiceActivity.class, privacy).setup().get();
        assertEquals(screen.getString(R.string.privacy_policy), ((TextView) page.findViewById(R.id.toolbarTitle)).getText());
    }

    @Test
    public void logoutAsksThenEndsTheSession() throws Exception {
        LoginResponse me = signUpNewUser();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle();
        tap(screen, R.id.btnLogout);
        // The logout button only asks; nothing is cleared until the positive button is pressed.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.are_you_sure_logout), shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // peek does not remove the intent from the queue, so nextStarted below still gets it once
        // the logout answer has arrived.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(AuthMainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        PrefsManager prefs = new PrefsManager(MyApplication.context);
        assertEquals(0, prefs.getUserId());
        // The authorization entry is left as an empty string, not removed.
        assertEquals("", ApiClient.getConfig().get("authorization"));
        // The token from sign-up goes straight to the server, so a 401 shows that the session also
        // ended on the server, not only in the app.
        assertEquals(401, coinStatus(me.getUser().getId(), me.getJwt()));
    }

    /**
     * Uses a raw HttpURLConnection so that the token is sent directly, bypassing the app's client
     * whose header was just emptied.
     */
    private static int coinStatus(int uid, String token) throws Exception {
        URL url = new URL(MyApplication.context.getString(R.string.api) + "api/user/" + uid + "/coin");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        return c.getResponseCode();
    }

    @Test
    public void coinHistoryListsEachChangeNewestFirstAndPages() throws Exception {
        login("alice@example.com", "alice123");
        PackApi packs = ApiClient.getClient().create(PackApi.class);
        // 24 purchases plus the account's starting free-coin entry give 25 history rows: a first
        // page of 20 and a second page of 5.
        for (int i = 0; i < 24; i++) assertTrue(packs.doPurchase(1, 13, 23, 1).execute().isSuccessful());

        SettingCoinHistoryActivity screen = Robolectric.buildActivity(SettingCoinHistoryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        settle();
        // Newest first, so row 0 is the last purchase.
        assertEquals("Used -80", row(list, 0));

        // Scrolling to the last row of page one loads the next page, which takes the count from 20
        // to 25.
        list.scrollToPosition(19);
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        list.scrollToPosition(24);
        settle();
        // The oldest entry, the starting coins, ends the list at position 24.
        assertEquals("Free coins +5,000", row(list, 24));
    }

    /**
     * A view holder exists only for laid-out positions, which is why each read follows a scroll to
     * that row.
     */
    private static String row(RecyclerView list, int position) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.textViewType)).getText() + " "
                + ((TextView) item.findViewById(R.id.textViewCoin)).getText();
    }
}
