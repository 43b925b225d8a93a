/*
 * Drives MainActivity under Robolectric as a logged-out, logged-in, new or subscribed user, and
 * checks what it shows and which screen it starts. The helpers wrap the common steps. open and tab
 * settle the main looper after each action, started and flutterRoute read the next intent the
 * activity started, and pass advances real time and the looper clock together for the timed parts.
 * Flutter pages are played through FlutterPage calls on the cached engines. Server state is
 * changed directly through the API clients so that the screen's reaction can be observed.
 */
package com.talralix.pickit.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talralix.pickit.R;
import com.talralix.pickit.auth.AuthMainActivity;
import com.talralix.pickit.card.CardActivity;
import com.talralix.pickit.card.CardTradeHistoryActivity;
import com.talralix.pickit.community.CommunityActivity;
import com.talralix.pickit.editor.EditorPhotoGalleryActivity;
import com.talralix.pickit.home.HomeFragment;
import com.talralix.pickit.main.display.DisplayFragment;
import com.talralix.pickit.market.MarketShopFragment;
import com.talralix.pickit.pack.PackActivity;
import com.talralix.pickit.setting.SettingActivity;
import com.talralix.pickit.testing.AppTest;
import com.talralix.pickit.user.UserDisplayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiClient;
import api.PointShopApi;
import api.StoreCardApi;
import api.UserApi;
import app.support.PrefsManager;
import io.flutter.embedding.android.FlutterActivity;

public class MainActivityTest extends AppTest {

    /**
     * Builds and sets up the activity with the given intent (null for a plain launch), then
     * settles so that work queued during setup has run before any check.
     */
    private static MainActivity open(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return main;
    }

    /**
     * Presses a bottom navigation item and returns whatever fragment is in the body container
     * afterwards, which is still the previous tab when the app refuses the switch.
     */
    private static Fragment tab(MainActivity main, int itemId) {
        main.findViewById(R.id.bottomNavView).findViewById(itemId).performClick();
        settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.body);
    }

    /**
     * Returns the class name of the next started activity, or null when the activity started none.
     */
    private static String started(Activity activity) {
        Intent intent = nextStarted(activity);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The route of the Flutter page the activity started next. */
    private static String flutterRoute(Activity activity) {
        Intent intent = nextStarted(activity);
        // Fails unless the next start is a FlutterActivity, so the returned route always belongs
        // to a Flutter page.
        assertEquals(FlutterActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(FlutterActivity.EXTRA_ROUTE);
    }

    private static void assertLoginDialogLeadsToSignIn(MainActivity main) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Defaults to the newest dialog, then takes the last AlertDialog in the shown list, so a
        // loading dialog shown after the prompt cannot hide it.
        Dialog dialog = shown.get(shown.size() - 1);
        for (Dialog d : shown) if (d instanceof AlertDialog) dialog = d; // the tabs' loading dialogs come and go meanwhile
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Please login to continue using Pickit!"));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(AuthMainActivity.class.getName(), started(main));
    }

    /** Real time passes (the view model's timers) while the main looper's clock follows. */
    private static void pass(long millis) throws InterruptedException {
        // Each 50 ms step first idles the main looper by 50 ms and then sleeps 50 ms. For 3500 ms
        // the loop runs 70 steps, and neither clock gets more than one step ahead of the other.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static String coin(MainActivity main) {
        // Reads the coin label as displayed, for example 5,000 for a balance of 5000.
        return ((TextView) main.findViewById(R.id.text_view_coin)).getText().toString();
    }

    /** The subscription is bought here, in the test: the app's billing stays unpaid. */
    private static void subscribe(int userId) throws Exception {
        HashMap<String, Object> purchase = new HashMap<>();
        purchase.put("purchase_token", "test-subscription");
        purchase.put("sku", "subscription_1");
        // The purchase is posted straight to the server for the given user id and must succeed, so
        // the screens see a subscribed user without any billing flow.
        assertTrue(ApiClient.getClient().create(PointShopApi.class).doPostPurchasePoint(userId, purchase).execute().isSuccessful());
    }

    @Test
    public void tabsSwitchAndTheLoggedOutUserIsAskedToLogIn() {
        MainActivity main = open(null);
        // A fresh launch shows the shop tab in the body.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.body) instanceof MarketShopFragment);
        assertTrue(tab(main, R.id.rank) instanceof HomeFragment);
        assertTrue(tab(main, R.id.display) instanceof DisplayFragment);
        assertTrue(tab(main, R.id.home) instanceof MarketShopFragment);

        // Trade and profile need a login: the body keeps the shop fragment, and a login prompt
        // appears whose positive button leads to sign-in.
        for (int item : new int[]{R.id.trade, R.id.profile}) {
            assertTrue(tab(main, item) instanceof MarketShopFragment);
            assertLoginDialogLeadsToSignIn(main);
        }
        // The charge button also asks a logged-out user to log in.
        main.findViewById(R.id.btnCharge).performClick();
        settle();
        assertLoginDialogLeadsToSignIn(main);
    }

    @Test
    public void coinButtonShowsTheServersBalanceAndOpensTheCoinPage() throws Exception {
        login("alice@example.com", "alice123");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The first balance arrives from the server after setup, so the label is polled.
        waitFor(() -> coin(main).equals("5,000"));

        // coins added on the server show after the refresh broadcast
        assertTrue(ApiClient.getClient().create(PointShopApi.class).doPostFreeCoin(1).execute().isSuccessful());
        main.sendBroadcast(new Intent(MainActivity.REFRESH_COIN));
        waitFor(() -> coin(main).equals("5,100"));
        // and coins spent show when the user comes back to the screen
        assertTrue(ApiClient.getClient().create(StoreCardApi.class).doBuyCard(7003).execute().isSuccessful());
        // Buying card 7003 costs 200 by the asserted numbers (5,100 to 4,900), and the label
        // changes only after pause and resume reload the balance.
        controller.pause().resume();
        waitFor(() -> coin(main).equals("4,900"));

        main.findViewById(R.id.btnCharge).performClick();
        settle();
        // With a login, the charge button opens the Flutter coin page instead of the prompt.
        assertEquals("/coin", flutterRoute(main));
    }

    @Test
    public void signUpBannerSlidesInClosesToTheShortBarAndLeadsToSignUp() throws Exception {
        // parked below its place on create, before frames move the clock on
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        View banner = controller.get().findViewById(R.id.frameLayoutSignupTop);
        // Before any frame runs, the banner sits below its place with a positive translation.
        assertTrue(banner.getTranslationY() > 0);
        MainActivity main = controller.start().postCreate(null).resume().visible().get();
        settle();
        View shortBar = main.findViewById(R.id.frameLayoutSignupShortTop);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, shortBar.getVisibility());
        // Two seconds of looper time let the slide-in end at a translation of zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0f, banner.getTranslationY(), 0.1f);

        // The banner's sign-up button starts the sign-in screen.
        main.findViewById(R.id.btnOpenSignup).performClick();
        assertEquals(AuthMainActivity.class.getName(), started(main));

        // Closing the banner swaps the banner and its bottom part for the short bar at the top;
        // one second of looper time lets that change finish.
        main.findViewById(R.id.btnSignupClose).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.frameLayoutSignupBottom).getVisibility());
        assertEquals(View.VISIBLE, shortBar.getVisibility());
        shortBar.performClick();
        assertEquals(AuthMainActivity.class.getName(), started(main));

        // Dismissing the short bar hides it too, so no sign-up prompt is left on screen.
        main.findViewById(R.id.btnSignupDismiss).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, shortBar.getVisibility());

        // For a logged-in user, none of the sign-up views and not the transparent cover view are
        // shown, even after the animation time has passed.
        login("bob@example.com", "bob123");
        MainActivity loggedIn = open(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int id : new int[]{R.id.frameLayoutSignupTop, R.id.frameLayoutSignupBottom, R.id.frameLayoutSignupShortTop, R.id.viewTransparent}) {
            assertEquals(View.GONE, loggedIn.findViewById(id).getVisibility());
        }
    }

    @Test
    public void launchIntentsAndBroadcastsOpenTheirPages() throws Exception {
        login("alice@example.com", "alice123");
        // The tabBtnId extra chooses the starting tab: here the rank tab, whose item is selected
        // and whose HomeFragment fills the body.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("tabBtnId", R.id.rank)).setup();
        MainActivity main = controller.get();
        settle();
        assertEquals(R.id.rank, ((BottomNavigationView) main.findViewById(R.id.bottomNavView)).getSelectedItemId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.body) instanceof HomeFragment);

        // Each action delivered through newIntent starts its own page and carries its id extra
        // over unchanged.
        controller.newIntent(new Intent("INTENT_ACTION_SHOW_PACK").putExtra("PACK_ID", 22));
        Intent pack = nextStarted(main);
        assertEquals(PackActivity.class.getName(), pack.getComponent().getClassName());
        assertEquals(22, pack.getIntExtra("PACK_ID", 0));
        controller.newIntent(new Intent("INTENT_ACTION_SHOW_CARD_SOLDOUT").putExtra("TRADE_HISTORY_ID", 7001));
        Intent history = nextStarted(main);
        assertEquals(CardTradeHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(7001, history.getIntExtra("TRADE_HISTORY_ID", 0));
        // as a notification sends it, with the message's data as extras
        controller.newIntent(new Intent("INTENT_ACTION_SHOW_COIN").putExtra("message", "Your coins are waiting"));
        // The coin action opens the Flutter coin page even when it carries only a message extra.
        assertEquals("/coin", flutterRoute(main));

        // The same page can be asked for by broadcast, which needs settling before the start can
        // be seen.
        main.sendBroadcast(new Intent(MainActivity.SHOW_COIN_PAGE_ACTION));
        settle();
        assertEquals("/coin", flutterRoute(main));
    }

    private static String hintShown(MainActivity main) {
        // Reads the application's newest popup window and returns its text only while it is
        // showing, otherwise null.
        PopupWindow hint = shadowOf(main.getApplication()).getLatestPopupWindow();
        return hint != null && hint.isShowing() ? ((TextView) hint.getContentView()).getText().toString() : null;
    }

    @Test
    public void newUserGetsEachHintInTurnAsTimePasses() throws Exception {
        // Uses a freshly signed-up user, for whom the hints are shown.
        signUpNewUser();
        MainActivity main = open(null);
        // The first hint is checked after 4.5 seconds in all: 3.5 here plus the first second
        // inside the loop.
        pass(3500);
        // The four hints come in this order; tapping each popup dismisses it, and the next one is
        // showing one second later.
        for (int text : new int[]{R.string.core_tutorial_trade_step1, R.string.core_tutorial_trade_step2,
                R.string.core_tutorial_my_page, R.string.core_tutorial_daily_quest}) {
            pass(1000);
            assertEquals(main.getString(text), hintShown(main));
            shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().performClick();
            settle();
        }
        // After the last hint no popup is showing, and the stored latest finished step is the
        // daily quest step.
        assertNull(hintShown(main));
        assertEquals(PrefsManager.PREF_TUTORIAL_DAILY_QUEST_VALUE, new PrefsManager(main).getTutorialLatestFinishedStep());
    }

    @Test
    public void flutterPagesCallTheMainScreenOverItsChannel() throws Exception {
        login("alice@example.com", "alice123");
        MainActivity main = open(null);
        // Pressing trade as a logged-in user shows a loading dialog, which stays until the trade
        // page's Flutter side reports its first launch.
        main.findViewById(R.id.bottomNavView).findViewById(R.id.trade).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        settle();
        // The trade tab's Flutter engine is cached under this id.
        String page = "flutter_engine";
        FlutterPage.call(page, "firstLaunch");
        assertFalse(loading.isShowing());

        // apiConfig gives the Flutter page the API base from the string resource and the stored
        // token as a Bearer header, so both sides send the same credentials.
        Map<?, ?> config = (Map<?, ?>) FlutterPage.call(page, "apiConfig");
        assertEquals(main.getString(R.string.api), config.get("base"));
        assertEquals("Bearer " + new PrefsManager(main).getString("PREF_AUTH_TOKEN", ""), config.get("authorization"));
        assertEquals("Log in", FlutterPage.call(page, "localized_string", "key", "login"));
        // Artists come as a list of three JSON strings, one for each artist.
        List<?> artists = (List<?>) FlutterPage.call(page, "artists");
        assertEquals(3, artists.size());
        assertTrue(((String) artists.get(0)).contains("\"ARTIST_NAME\":\"Aria\""));
        assertEquals(1, FlutterPage.call(page, "user_id"));
        assertEquals("Alice", FlutterPage.call(page, "userName"));
        // A user without a picture gets an empty string rather than null.
        assertEquals("", FlutterPage.call(page, "user_picture"));
        assertEquals(5000, FlutterPage.call(page, "coin"));
        assertEquals(true, FlutterPage.call(page, "reload_coin"));

        // Each navigation call starts its screen with the argument copied to the extra the target
        // reads: packId becomes PACK_ID, card_id becomes CARD_ID with mode 0, the text target_id
        // becomes a profile route or the int USER_ID, and community_id is passed unchanged.
        FlutterPage.call(page, "showPack", "packId", 21);
        assertEquals(21, nextStarted(main).getIntExtra("PACK_ID", 0));
        FlutterPage.call(page, "charge");
        assertEquals("/coin", flutterRoute(main));
        FlutterPage.call(page, "card_view", "card_id", 1101);
        Intent card = nextStarted(main);
        assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(1101, card.getIntExtra("CARD_ID", 0));
        assertEquals(0, card.getIntExtra("CARD_ACTIVITY_MODE", -1));
        FlutterPage.call(page, "view_profile", "target_id", "2");
        assertEquals("profile?userId=2", flutterRoute(main));
        FlutterPage.call(page, "view_user_display", "target_id", "2");
        Intent display = nextStarted(main);
        assertEquals(UserDisplayActivity.class.getName(), display.getComponent().getClassName());
        assertEquals(2, display.getIntExtra("USER_ID", 0));
        // trade_tab starts an activity whose tabBtnId extra names the trade tab.
        FlutterPage.call(page, "trade_tab");
        assertEquals(R.id.trade, nextStarted(main).getIntExtra("tabBtnId", 0));
        FlutterPage.call(page, "setting");
        assertEquals(SettingActivity.class.getName(), started(main));
        FlutterPage.call(page, "community", "community_id", 5);
        Intent clan = nextStarted(main);
        assertEquals(CommunityActivity.class.getName(), clan.getComponent().getClassName());
        assertEquals(5, clan.getIntExtra("community_id", 0));

        // billing answers unpaid: nothing is owed, nothing credited
        FlutterPage.call(page, "process_failure_purchases");
        // User 1's balance on the server is still 5000 after the failed-purchase check.
        assertEquals(5000, ApiClient.getClient().create(UserApi.class).doGetUserCoin(1).execute().body().getCoin());
        // finish closes the main screen itself.
        FlutterPage.call(page, "finish");
        assertTrue(main.isFinishing());
    }

    @Test
    public void photoPickedForTheProfileIsUploadedAndStoredAsThePicture() throws Exception {
        login("alice@example.com", "alice123");
        MainActivity main = open(null);
        // The profile tab's Flutter engine, cached as profile_engine, is the one that asks for the
        // photo album.
        tab(main, R.id.profile);
        // a cancelled pick still answers the call
        FlutterPage cancelled = FlutterPage.send("profile_engine", "show_photo_album");
        // The call is made with send rather than call because the reply comes only after the
        // picker returns; for a cancelled pick the reply is an empty string.
        shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_CANCELED, null);
        assertEquals("", cancelled.reply);

        FlutterPage page = FlutterPage.send("profile_engine", "show_photo_album");
        Intent picker = nextStarted(main);
        assertEquals(EditorPhotoGalleryActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is asked for a single photo.
        assertEquals(1, picker.getIntExtra("numAdded", 0));

        File photo = new File(main.getCacheDir(), "me.jpg");
        // A three-byte file serves as the photo, and the same bytes must come back from the
        // picture URL after the upload.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> picked = new ArrayList<>(List.of(photo.getPath()));
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imagePaths", picked));
        // The reply arrives only after the upload, so the test polls for it before reading the
        // server.
        waitFor(() -> page.answered);
        assertEquals("", page.reply);
        settle();
        // doGetUserCoin returns the user record, whose picture now points at a numbered jpg under
        // profile.
        String picture = ApiClient.getClient().create(UserApi.class).doGetUserCoin(1).execute().body().getPicture();
        assertTrue(picture, picture.matches(".*/profile/\\d+\\.jpg"));
        assertArrayEquals(new byte[]{1, 2, 3}, served(picture));
    }

    @Test
    public void scrollingHidesAndShowsTheNavBarAndIdleBringsItBack() throws Exception {
        login("alice@example.com", "alice123");
        MainActivity main = open(null);
        View nav = main.findViewById(R.id.bottomNavView);
        RecyclerView shop = main.findViewById(R.id.body).findViewById(R.id.recyclerView);
        pass(3600);  // the first layout's scroll signal and its idle time pass
        // A 200 px scroll down hides the bar once 700 ms have passed.
        shop.scrollBy(0, 200);
        pass(700);
        assertEquals(View.GONE, nav.getVisibility());
        // Scrolling back up shows the bar, and the next scroll down hides it again.
        shop.scrollBy(0, -100);
        pass(700);
        assertEquals(View.VISIBLE, nav.getVisibility());
        shop.scrollBy(0, 100);
        pass(700);
        assertEquals(View.GONE, nav.getVisibility());
        // Three seconds without scrolling bring the bar back.
        pass(3000);
        assertEquals(View.VISIBLE, nav.getVisibility());

        // a state forced by a Flutter page outlasts the idle time
        main.findViewById(R.id.btnCharge).performClick();
        settle();
        shop.scrollBy(0, 100);
        // The coin page's engine forces the bar hidden with state true, and it stays hidden even
        // after 3700 ms, longer than the idle time above.
        FlutterPage.call("coin_engine", "setNavBarState", "state", true);
        pass(3700);
        assertEquals(View.GONE, nav.getVisibility());

        // opened on the trade tab, with no list laid out: its first scroll down hides the bar
        MainActivity trade = open(new Intent().putExtra("tabBtnId", R.id.trade));
        // The trade page reports its own scroll over the channel, and a down event hides the bar
        // although no native list scrolled.
        FlutterPage.call("flutter_engine", "emitScrollEvent", "event", "down");
        pass(700);
        assertEquals(View.GONE, trade.findViewById(R.id.bottomNavView).getVisibility());
    }

    @Test
    public void subscriberGetsTheCalendarNewUserDoesNot() throws Exception {
        signUpNewUser();
        // A new user without a subscription starts no page on launch.
        assertNull(nextStarted(open(null)));

        login("alice@example.com", "alice123");
        subscribe(1);
        // Once the subscription is bought, the launch opens the Flutter calendar page.
        assertEquals("/calendar", flutterRoute(open(null)));
    }

    @Test
    public void subscriptionIsCheckedOnceADay() throws Exception {
        login("alice@example.com", "alice123");
        subscribe(1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertEquals("/calendar", flutterRoute(controller.get()));
        // Resuming on the same day does not open the calendar again.
        controller.pause().resume();
        settle();
        assertNull(nextStarted(controller.get()));

        // the next day it opens again
        PrefsManager prefs = new PrefsManager(controller.get());
        // Storing a past day as the last check makes the next resume show the calendar again.
        prefs.putString("PREF_SHOULD_SHOW_SUB_CALENDAR", "2000-01-01");
        controller.pause().resume();
        settle();
        assertEquals("/calendar", flutterRoute(controller.get()));
    }
}
