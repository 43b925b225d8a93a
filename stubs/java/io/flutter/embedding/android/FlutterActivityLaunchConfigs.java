// Stand-in for the Flutter embedding's FlutterActivityLaunchConfigs: only the background mode
// value the app passes to the FlutterActivity intent builder.
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {

    public enum BackgroundMode {
        opaque
    }
}
