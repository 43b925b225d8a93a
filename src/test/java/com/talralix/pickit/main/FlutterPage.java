package com.talralix.pickit.main;

import static org.junit.Assert.assertTrue;

import com.talralix.pickit.testing.AppTest;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;

/** Plays the Dart side of a Flutter page: calls the app's channel of a cached engine. */
public final class FlutterPage {
    public Object reply = "(no reply)";
    public boolean answered;

    /** Sends the call; the reply may come later. */
    public static FlutterPage send(String engineId, String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) args.put((String) keyValues[i], keyValues[i + 1]);
        FlutterPage page = new FlutterPage();
        assertTrue("no handler on " + engineId, FlutterEngineCache.getInstance().get(engineId).getDartExecutor()
                .sendMethodCall("mobile/pick_it_channel", new MethodCall(method, args), result -> {
                    page.reply = result;
                    page.answered = true;
                }));
        return page;
    }

    /** Sends the call and returns the reply once pending work has settled. */
    public static Object call(String engineId, String method, Object... keyValues) {
        FlutterPage page = send(engineId, method, keyValues);
        AppTest.settle();
        return page.reply;
    }
}
