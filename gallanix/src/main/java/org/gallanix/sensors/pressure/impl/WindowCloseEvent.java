package org.gallanix.sensors.pressure.impl;

/**
 * This interface is used when the Sensor Panel closes.
 *
 */
public interface WindowCloseEvent {

    /**
     * Called when the sensor panel closes, with the event named.
     */
    public void onWindowEvent(String evt);
}
