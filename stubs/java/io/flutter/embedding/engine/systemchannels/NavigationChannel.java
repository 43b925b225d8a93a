// Stand-in for the Flutter embedding's NavigationChannel: keeps the initial route the app sets,
// so the FlutterActivity stand-in can put it on its Intent.
package io.flutter.embedding.engine.systemchannels;

public class NavigationChannel {

    private String initialRoute;

    public void setInitialRoute(String initialRoute) {
        this.initialRoute = initialRoute;
    }

    public String getInitialRoute() {
        return initialRoute;
    }
}
