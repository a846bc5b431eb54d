/*
 * Callback that reports a named setting change with an integer value.
 */
package org.gallanix.sensors.humidity.impl;

public interface UpdateEvent {
	public void updateEvent(String evtSrc, int val);
}
