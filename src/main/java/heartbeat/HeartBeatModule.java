/*
 * Builds a Component from an empty anonymous HeartBeatRegistrar, paired with
 * HeartBeatRegistrar.class.
 */
package heartbeat;

import components.Component;

public class HeartBeatModule {

    public static Component<?> getComponent() {
        return Component.of(new HeartBeatRegistrar() {
        }, HeartBeatRegistrar.class);
    }
}
