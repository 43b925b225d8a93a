// Stand-in for the Flutter embedding's FlutterActivity (the Flutter engine is not available here).
// It is an empty Activity; withCachedEngine(...).build(context) gives an Intent that targets it and
// carries the cached engine id ("cached_engine_id") and the initial route that was set on that
// engine ("route"), so a caller can read which page was asked for.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterActivity extends Activity {

    public static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";
    public static final String EXTRA_ROUTE = "route";

    public static CachedEngineIntentBuilder withCachedEngine(String cachedEngineId) {
        return new CachedEngineIntentBuilder(cachedEngineId);
    }

    public static class CachedEngineIntentBuilder {
        private final String cachedEngineId;

        CachedEngineIntentBuilder(String cachedEngineId) {
            this.cachedEngineId = cachedEngineId;
        }

        public CachedEngineIntentBuilder backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode backgroundMode) {
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, FlutterActivity.class);
            intent.putExtra(EXTRA_CACHED_ENGINE_ID, cachedEngineId);
            FlutterEngine engine = FlutterEngineCache.getInstance().get(cachedEngineId);
            if (engine != null) {
                intent.putExtra(EXTRA_ROUTE, engine.getNavigationChannel().getInitialRoute());
            }
            return intent;
        }
    }
}
