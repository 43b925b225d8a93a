/*
 * Exercises ChallengeActivity against the challenge API as the seeded user 2. The class's
 * tall-screen qualifier lets the list lay out all six rows, so open can wait for six children. row
 * takes a laid-out child by index, which matches the adapter position only because every row is on
 * screen. coins reads user 2's balance from the server, so each test can check that rewards are
 * paid once and refusals pay nothing.
 */
package com.talralix.pickit.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;
import com.talralix.pickit.main.MainActivity;
import com.talralix.pickit.network.retrofit2.model.ChallengeModel;
import com.talralix.pickit.testing.AppTest;
import com.talralix.pickit.user.UserDisplayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.TimeZone;

import api.ApiClient;
import api.ChallengeApi;
import api.UserApi;
import retrofit2.Response;

/** A tall screen, so that every row is laid out. */
@Config(qualifiers = "h1000dp")
public class ChallengeActivityTest extends AppTest {

    private ChallengeActivity open() {
        ChallengeActivity activity = Robolectric.buildActivity(ChallengeActivity.class).setup().get();
        // Six laid-out rows also means the challenges have loaded.
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildCount() == 6);
        return activity;
    }

    private static View row(ChallengeActivity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(position);
    }

    private static int coins() throws Exception {
        // User 2 is the account every test logs in as.
        return ApiClient.getClient().create(UserApi.class).doGetUserCoin(2).execute().body().getCoin();
    }

    @Test
    public void claimShowsTheRewardAndShortcutsOpenTheirScreens() throws Exception {
        login("bob@example.com", "bob123");
        // a half-hour time zone leaves the countdown's minutes alone
        TimeZone zone = TimeZone.getDefault();
        // The default zone is process-wide. The finally block restores it even when the assertion
        // fails, so later tests keep their own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        ChallengeActivity activity;
        try {
            activity = open();
            // (?s) lets the trailing dot match newlines. Only the start of the timer text must
            // read 23:59:ss or exactly 24:00:00.
            assertTrue(texts(activity.findViewById(R.id.timeRemainingTimerText)).matches("(?s)(23:59:\\d\\d|24:00:00).*"));
        } finally {
            TimeZone.setDefault(zone);
        }
        // Right after login, only the login challenge counts as complete.
        assertEquals("1 / 6", texts(activity.findViewById(R.id.challengeProgressBarText)).trim());

        // "Log in today" is complete after the login: its claim adds the reward once
        row(activity, 0).findViewById(R.id.btnClaim).performClick();
        // The reward dialog appears only after the claim response, hence the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You received 50 coins.", texts(dialog.findViewById(R.id.challengeRewardMsg)).trim());
        // A 50-coin reward brings the balance to 3050, so it held 3000 before.
        assertEquals(3050, coins());
        dialog.findViewById(R.id.challengeRewardBtn).performClick();
        settle();
        // Closing the dialog leaves row 0 marked done.
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.textViewDone).getVisibility());

        // "Look at a card" opens the trade tab, "Visit Bob's display" that display
        row(activity, 1).findViewById(R.id.btnShortcut).performClick();
        // nextStarted takes the next intent the activity started, so each shortcut is checked in
        // the order it was clicked.
        Intent main = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The extra selects the trade tab by its view id.
        assertEquals(R.id.trade, main.getIntExtra("tabBtnId", 0));
        row(activity, 3).findViewById(R.id.btnShortcut).performClick();
        Intent display = nextStarted(activity);
        assertEquals(UserDisplayActivity.class.getName(), display.getComponent().getClassName());
        // The display shortcut opens the display of user 2, the logged-in user.
        assertEquals(2, display.getIntExtra("USER_ID", 0));
    }

    @Test
    public void eachStatusShowsGoClaimOrDone() throws Exception {
        login("bob@example.com", "bob123");
        ChallengeApi api = ApiClient.getClient().create(ChallengeApi.class);
        // claimed: the login challenge; complete: a visit to Alice's profile
        api.doClaimReward(api.doGetChallenges().execute().body().getChallenges().get(0).getChallengeActiveId()).execute();
        ApiClient.getClient().create(UserApi.class).doGetUser(1).execute();

        ChallengeActivity activity = open();
        // Claimed and completed-but-unclaimed challenges both count toward the 2.
        assertEquals("2 / 6", texts(activity.findViewById(R.id.challengeProgressBarText)).trim());
        // Each row reads name, reward, percent and action. A claimed challenge shows Done, an
        // unfinished one Go, and a finished but unclaimed one Claim.
        assertEquals("Log in today\n50 coins\n100%\nDone\n", texts(row(activity, 0)));
        assertEquals("Look at a card\n30 coins\n0%\nGo\n", texts(row(activity, 1)));
        assertEquals("Visit Alice's profile\n20 coins\n100%\nClaim\n", texts(row(activity, 2)));
    }

    @Test
    public void claimIsRefusedWhenAlreadyClaimedOrNotComplete() throws Exception {
        login("bob@example.com", "bob123");
        ChallengeActivity activity = open();
        ChallengeApi api = ApiClient.getClient().create(ChallengeApi.class);
        List<ChallengeModel> list = api.doGetChallenges().execute().body().getChallenges();
        // claimed elsewhere while this screen still offers the claim
        api.doClaimReward(list.get(0).getChallengeActiveId()).execute();
        row(activity, 0).findViewById(R.id.btnClaim).performClick();
        waitFor(() -> toast() != null);
        assertEquals("This reward was already claimed.", toast());
        // A refused claim shows only the toast, never the reward dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(3050, coins());

        // An incomplete challenge is refused with status 400 and a body mentioning "not complete",
        // and the balance stays at 3050.
        Response<?> notComplete = api.doClaimReward(list.get(1).getChallengeActiveId()).execute();
        assertEquals(400, notComplete.code());
        assertTrue(notComplete.errorBody().string().contains("not complete"));
        assertEquals(3050, coins());
    }
}
