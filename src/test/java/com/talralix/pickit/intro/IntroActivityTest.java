/*
 * Launches the app through IntroActivity and follows where it sends the user in three cases: no
 * stored login, a stored login the server accepts, and a stored token the server rejects. The
 * start helper waits for the intro to start its next screen and finish, then returns that intent.
 * The test can feed that intent to a new MainActivity to check what the main screen then shows.
 */
package com.talralix.pickit.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;
import com.talralix.pickit.auth.AuthMainActivity;
import com.talralix.pickit.main.MainActivity;
import com.talralix.pickit.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import api.ApiClient;
import app.support.PrefsManager;
import common.MyApplication;

public class IntroActivityTest extends AppTest {

    /** Launches the app as the launcher does and returns the screen IntroActivity goes to. */
    private static Intent start() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The intro picks its target asynchronously, so the next started activity is polled for
        // rather than read right after setup.
        waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null);
        assertTrue(intro.isFinishing());
        return nextStarted(intro);
    }

    @Test
    public void startOpensTheMainScreenOrTheSignInAsTheStoredLoginAllows() throws Exception {
        PrefsManager prefs = new PrefsManager(MyApplication.context);

        // no stored login: the shop, filled from the server, under the sign-up banner
        Intent next = start();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Even without a login, the intro stores a non-empty device model in preferences before
        // moving on.
        assertFalse(prefs.getString("PREF_DEVICEMODEL", "").isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView shop = main.findViewById(R.id.body).findViewById(R.id.recyclerView);
        waitFor(() -> shop.getAdapter() != null && texts(shop).contains("Aria Debut is here"));
        StringBuilder rows = new StringBuilder();
        // RecyclerView binds only the rows in view, so each position is scrolled to and settled
        // before its view holder is read; this lets the checks below reach sections far under the
        // first screen.
        for (int i = 0; i < shop.getAdapter().getItemCount(); i++) {
            shop.scrollToPosition(i);
            settle();
            rows.append(texts(shop.findViewHolderForAdapterPosition(i).itemView));
        }
        for (String shown : new String[]{"Aria\nBo\nCleo", "Recommended", "Lucky Draw", "Ending soon", "Packs\nAria Debut",
                "Unique cards", "On the market"}) {
            assertTrue(shown, rows.toString().contains(shown));
        }
        assertTrue(texts(main.getWindow().getDecorView()).contains("Sign up and get free coins"));

        // stored login: logged in again, the user refreshed, the coins shown
        login("alice@example.com", "alice123");
        // The stored user name is set to a stale value, so the later check proves that the launch
        // fetched the user again from the server.
        prefs.putString("PREF_USERNAME", "old name");
        MainActivity again = Robolectric.buildActivity(MainActivity.class, start()).setup().get();
        TextView coin = again.findViewById(R.id.text_view_coin);
        // The coin label shows the server's balance with a thousands separator.
        waitFor(() -> coin.getText().toString().equals("5,000"));
        // The stale name has been replaced by the name the server returned.
        assertEquals("Alice", prefs.getUserName());

        // a stored login the server no longer takes: sign in again
        prefs.putString("PREF_AUTH_TOKEN", "expired");
        ApiClient.refeshClient();
        assertEquals(AuthMainActivity.class.getName(), start().getComponent().getClassName());
    }
}
