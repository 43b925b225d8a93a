package com.talralix.pickit.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talralix.pickit.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import api.ApiClient;
import api.AuthApi;
import app.network.model.LoginResponse;
import app.misc.FlutterChannelHandler;
import app.support.PrefsManager;
import billing.PurchaseManager;
import butterknife.internal.DebouncingOnClickListener;
import common.MyApplication;
import retrofit2.Response;
import server.Server;
import tutorial.TutorialManager;

/** Base of the app's tests: stubs/server runs in-process, in its seeded state for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final AtomicInteger USERS = new AtomicInteger();

    @Before
    public void startServer() {
        // the server listens where the app's base URL resource points
        System.setProperty("server.port", String.valueOf(
                Uri.parse(MyApplication.context.getString(R.string.api)).getPort()));
        Server.start();
        Server.reset();
        ApiClient.reset();
    }

    /** ButterKnife ignores a click until its re-enabling post has run; a test ended before that leaves it off. */
    @Before
    public void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // a new process for each test: the app's singletons hold the context of the first caller
        for (Class<?> singleton : new Class<?>[]{FlutterChannelHandler.class, TutorialManager.class, PurchaseManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending network calls and posted work settle. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What stubs/server serves at an upload's URL, which must be under the s3 resource's address. */
    public static byte[] served(String url) throws IOException {
        assertTrue(url, url.startsWith(MyApplication.context.getString(R.string.s3)));
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the app's own API client and stores the session as the sign-in screen does. */
    public static LoginResponse login(String email, String password) throws Exception {
        Response<LoginResponse> response = ApiClient.getClient().create(AuthApi.class)
                .doLogin(email, password, "", "uuid", 1, AuthApi.DEVICE_OS_ANDROID).execute();
        assertTrue(response.isSuccessful());
        store(response.body());
        return response.body();
    }

    /** A new account through the app's own API client, logged in. */
    public static LoginResponse signUpNewUser() throws Exception {
        String email = "user" + USERS.incrementAndGet() + "_" + System.nanoTime() + "@example.com";
        Response<LoginResponse> response = ApiClient.getClient().create(AuthApi.class)
                .doRegister(null, email, "secret1", "", "uuid", 1, AuthApi.DEVICE_OS_ANDROID).execute();
        assertTrue(response.isSuccessful());
        store(response.body());
        return response.body();
    }

    private static void store(LoginResponse body) {
        PrefsManager pref = new PrefsManager(MyApplication.context);
        pref.putString("PREF_AUTH_TOKEN", body.getJwt());
        pref.putInt("PREF_ID", body.getUser().getId());
        pref.putString("PREF_USERNAME", body.getUser().getName());
        pref.setLoginUser(body.getUser());
        ApiClient.refeshClient();
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Every text shown in the view tree, joined by new lines. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }
}
