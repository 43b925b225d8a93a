/*
 * Builds a component that adds an anonymous HeartBeatRegistrar to the HeartBeatRegistrar set.
 */
package heartbeat;

import components.Component;

public class HeartBeatComponent {
  public static Component<?> create() {
    return Component.intoSet(
        new HeartBeatRegistrar() {},
        HeartBeatRegistrar.class);
  }
}
