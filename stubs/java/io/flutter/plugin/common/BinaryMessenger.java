// Stand-in for Flutter's BinaryMessenger: here it only keeps method call handlers per channel
// name (see DartExecutor).
package io.flutter.plugin.common;

public interface BinaryMessenger {

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
