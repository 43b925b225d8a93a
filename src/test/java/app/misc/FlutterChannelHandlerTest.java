/*
 * Drives the channel handler that answers Flutter pages opened from the main screen. Calls sent
 * through FlutterPage to a named engine must return the logged-in user's data and start the
 * matching native or Flutter screens. route() asserts that an intent targets FlutterActivity and
 * returns its initial route, so each Flutter navigation is checked by route string alone.
 */
package app.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.talralix.pickit.R;
import com.talralix.pickit.community.view.join.CommunityPreviewActivity;
import com.talralix.pickit.main.FlutterPage;
import com.talralix.pickit.main.MainActivity;
import com.talralix.pickit.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import io.flutter.embedding.android.FlutterActivity;

public class FlutterChannelHandlerTest extends AppTest {

    private static String route(Intent intent) {
        assertEquals(FlutterActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(FlutterActivity.EXTRA_ROUTE);
    }

    @Test
    public void profilePageOpenedForAUserIsServedByTheHandler() throws Exception {
        login("alice@example.com", "alice123");
        // a main screen left before is not the one served
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        // getInstance first receives a screen that is then destroyed. If the handler kept that
        // screen, the intents asserted below would be started from it, and nextStarted(main) would
        // find nothing.
        FlutterChannelHandler.getInstance(left.get());
        left.pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // The charge button opens the coin page. Its intent is taken off here so that the next
        // intent read is the profile page's.
        main.findViewById(R.id.btnCharge).performClick();
        settle();
        nextStarted(main);

        // the coin page asks for Bob's profile: the handler opens it on its own engine
        FlutterPage.call("coin_engine", "view_profile", "target_id", "2");
        assertEquals("profile?userId=2", route(nextStarted(main)));
        String page = "profile_engine";
        // The answers reflect the login above: user id 1, the name Alice and a coin balance of
        // 5000.
        assertEquals(1, FlutterPage.call(page, "user_id"));
        assertEquals("Alice", FlutterPage.call(page, "userName"));
        assertEquals(5000, FlutterPage.call(page, "coin"));
        assertEquals(true, FlutterPage.call(page, "reload_coin"));
        assertEquals("Log in", FlutterPage.call(page, "localized_string", "key", "login"));

        FlutterPage.call(page, "community_preview", "community_id", 3);
        Intent preview = nextStarted(main);
        assertEquals(CommunityPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(3, preview.getIntExtra("clanId", 0));
        // A preview opened from a Flutter page gets shouldShowBottomButton set to false and the
        // community id under the clanId extra.
        assertFalse(preview.getBooleanExtra("shouldShowBottomButton", true));
        FlutterPage.call(page, "trade_tab");
        Intent trade = nextStarted(main);
        assertEquals(MainActivity.class.getName(), trade.getComponent().getClassName());
        // trade_tab restarts MainActivity with the trade tab's menu id as tabBtnId rather than
        // switching tabs in place.
        assertEquals(R.id.trade, trade.getIntExtra("tabBtnId", 0));
        FlutterPage.call(page, "charge");
        assertEquals("/coin", route(nextStarted(main)));
        FlutterPage.call(page, "view_profile", "target_id", "1");
        assertEquals("profile?userId=1", route(nextStarted(main)));

        // the handler shares the main screen's view model: a forced state hides its nav bar
        FlutterPage.call("profile_engine", "setNavBarState", "state", true);
        // One second of main-looper time lets the hiding run to its end, so both GONE visibility
        // and a near-zero alpha hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, main.findViewById(R.id.bottomNavView).getVisibility());
        assertTrue(main.findViewById(R.id.bottomNavView).getAlpha() < 0.01f);
    }
}
