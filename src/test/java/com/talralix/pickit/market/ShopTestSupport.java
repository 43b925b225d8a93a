package com.talralix.pickit.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talralix.pickit.testing.AppTest;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import api.ApiClient;
import api.CoinHistoryApi;
import api.UserApi;
import app.network.response.CoinHistory;

/** Helpers of the shop and pack tests: coins and coin history on the server, dialogs, swipes. */
public abstract class ShopTestSupport extends AppTest {

    /** Taps the view and lets the main looper run what the tap posted. */
    public static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int coin(int userId) throws Exception {
        return ApiClient.getClient().create(UserApi.class).doGetUserCoin(userId).execute().body().getCoin();
    }

    /** The user's coin history, newest first. */
    public static List<CoinHistory> history(int userId) throws Exception {
        return ApiClient.getClient().create(CoinHistoryApi.class).doGetHistories(userId, 0).execute().body().getHistories();
    }

    /** The next activity started from {@code activity} of the given class, skipping others. */
    public static Intent started(Activity activity, Class<?> type) {
        for (Intent i = nextStarted(activity); i != null; i = nextStarted(activity)) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    /** Whether a loading dialog is showing (a dialog hidden before it was dismissed stays invisible when shown again). */
    public static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    /** Taps the positive button of the dialog on top. */
    public static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();    // the dialog hands the click on through its handler
    }

    /** Drags a finger across the view from its middle to the right and lifts it. */
    public static void swipe(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * v.getWidth() / 10f, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + v.getWidth(), y, 0));
        frame();
    }

    /** Lets a frame pass on the main looper (layout and short animations). */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
