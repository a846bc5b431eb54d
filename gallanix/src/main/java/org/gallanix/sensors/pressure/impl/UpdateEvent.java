package org.gallanix.sensors.pressure.impl;

/**
 * This interface is used for user defined events
 */
public interface UpdateEvent {

    /**
     * Called with the control's name and its new integer value.
     */
    public void updateEvent(String evtSrc, int val);
}
