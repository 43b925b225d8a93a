package com.talralix.pickit.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talralix.pickit.R;
import com.talralix.pickit.main.MainActivity;
import com.talralix.pickit.testing.AppTest;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import api.CommunityApi;
import app.network.model.LoginResponse;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Helpers of the clan tests: the Flutter profile page's calls, taps on lists, clans made through the app's API. */
public abstract class ClanTest extends AppTest {

    public static CommunityApi api() {
        return ApiClient.getClient().create(CommunityApi.class);
    }

    /** A new user who leads a new clan (artist 1); returns the clan id. */
    public static int newClan(String name) throws Exception {
        signUpNewUser();
        return api().doCreateCommunity(name, "About " + name, 1).execute().body().getCommunity().getId();
    }

    /** Logs in again as a seeded user or one made by signUpNewUser. */
    public static LoginResponse loginAs(LoginResponse user) throws Exception {
        String email = user.getUser().getEmail();
        return login(email, email.equals("alice@example.com") ? "alice123" : email.equals("bob@example.com") ? "bob123" : "secret1");
    }

    /** The main screen on its profile tab (a Flutter page). */
    public static MainActivity profilePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.profile).performClick();
        settle();
        while (nextStarted(main) != null) { }
        return main;
    }

    /** Sends method(key: value) as the profile page on screen would; returns the screen it starts. */
    public static Intent send(MainActivity main, String method, String key, Object value) {
        Map<String, Object> args = new HashMap<>();
        args.put(key, value);
        assertTrue(FlutterEngineCache.getInstance().get("profile_engine").getDartExecutor()
                .sendMethodCall("mobile/pick_it_channel", new MethodCall(method, args), new MethodChannel.Result() {
                    public void success(Object result) { }
                    public void error(String code, String message, Object details) { }
                    public void notImplemented() { }
                }));
        return nextStarted(main);
    }

    /** A finger tap in the middle of the view. */
    public static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The one screen started since the last call, of the given class. */
    public static Intent startedOnce(Activity activity, Class<?> screen) {
        Intent intent = nextStarted(activity);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertNull("started again", nextStarted(activity));
        return intent;
    }
}
