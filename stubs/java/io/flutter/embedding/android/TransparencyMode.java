// Stand-in for the Flutter embedding's TransparencyMode: only the value the app passes to the
// FlutterFragment builder.
package io.flutter.embedding.android;

public enum TransparencyMode {
    opaque
}
