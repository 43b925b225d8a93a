package com.talralix.pickit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talralix.pickit.intro.IntroActivity;
import com.talralix.pickit.main.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import api.ApiClient;
import api.AuthApi;
import app.network.model.LoginResponse;
import app.support.PrefsManager;
import common.MyApplication;
import retrofit2.Response;
import server.Server;

/**
 * Runs the app (not a test) inside Robolectric, its host here: starts stubs/server, launches
 * IntroActivity and follows each activity it starts, printing each screen's activity and the texts it
 * shows and writing a PNG of it. Arguments: the screenshot folder, then optionally an e-mail and a
 * password to start as a returning user whose login is stored.
 */
public class RunApp {
    public static void main(String[] args) {
        // Robolectric loads the app's classes again in its own class loader: hand values over as properties
        System.setProperty("run.dir", args.length > 0 ? args[0] : "target/screens");
        if (args.length > 2) {
            System.setProperty("run.email", args[1]);
            System.setProperty("run.password", args[2]);
        }
        Result result = new JUnitCore().run(Host.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public static class Host {
        @Test
        public void run() throws Exception {
            System.setProperty("server.port", String.valueOf(Uri.parse(MyApplication.context.getString(R.string.api)).getPort()));
            Server.start();
            System.out.println("server: " + Server.baseUrl());
            if (System.getProperty("run.email") != null) storeLogin(System.getProperty("run.email"), System.getProperty("run.password"));

            File dir = new File(System.getProperty("run.dir"));
            dir.mkdirs();
            Intent intent = new Intent(MyApplication.context, IntroActivity.class);
            int n = 0;
            while (intent != null && n < 5) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                waitForNetwork();
                show(activity, new File(dir, ++n + "-" + screen.getSimpleName() + ".png"));
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent == null && activity instanceof MainActivity) {
                    activity.findViewById(R.id.bottomNavView).findViewById(R.id.rank).performClick();
                    waitForNetwork();
                    show(activity, new File(dir, ++n + "-" + screen.getSimpleName() + "-rank.png"));
                }
            }
        }

        /** Stores a login as the sign-in screen does, so IntroActivity logs in again with it. */
        private static void storeLogin(String email, String password) throws Exception {
            Response<LoginResponse> response = ApiClient.getClient().create(AuthApi.class)
                    .doLogin(email, password, "", "uuid", 1, AuthApi.DEVICE_OS_ANDROID).execute();
            if (!response.isSuccessful()) throw new IllegalStateException("login refused: " + response.code());
            PrefsManager pref = new PrefsManager(MyApplication.context);
            pref.putString("PREF_AUTH_TOKEN", response.body().getJwt());
            pref.putInt("PREF_ID", response.body().getUser().getId());
        }

        /** Two seconds pass: network answers arriving on other threads are delivered, delayed work runs. */
        private static void waitForNetwork() throws InterruptedException {
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        }

        private static void show(Activity activity, File png) throws Exception {
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getName());
            print(root, "  ");
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screenshot: " + png);
        }

        /** The texts of the visible views, indented by depth. */
        private static void print(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(indent + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + " ");
            }
        }
    }
}
