// Stand-in for the Flutter embedding's FlutterFragment (the Flutter engine is not available here).
// An empty androidx Fragment; the builder keeps the cached engine id in the fragment's arguments.
package io.flutter.embedding.android;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class FlutterFragment extends Fragment {

    public static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";

    public static CachedEngineFragmentBuilder withCachedEngine(String engineId) {
        return new CachedEngineFragmentBuilder(engineId);
    }

    /** Back presses have no Flutter navigation to go to here. */
    public void onBackPressed() {
    }

    public static class CachedEngineFragmentBuilder {
        private final String engineId;

        CachedEngineFragmentBuilder(String engineId) {
            this.engineId = engineId;
        }

        public CachedEngineFragmentBuilder shouldAttachEngineToActivity(boolean shouldAttachEngineToActivity) {
            return this;
        }

        public CachedEngineFragmentBuilder transparencyMode(TransparencyMode transparencyMode) {
            return this;
        }

        public FlutterFragment build() {
            FlutterFragment fragment = new FlutterFragment();
            Bundle args = new Bundle();
            args.putString(ARG_CACHED_ENGINE_ID, engineId);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
