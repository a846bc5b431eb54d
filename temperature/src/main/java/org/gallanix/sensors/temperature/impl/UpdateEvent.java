/*
 * Callback interface that delivers a new integer value for a setting identified by name.
 */
package org.gallanix.sensors.temperature.impl;

public interface UpdateEvent {

	/**
	 * TemperatureSensorImpl matches evtSrc case-insensitively and ignores names it does not know.
	 */
	public void updateEvent(String evtSrc, int val);
}
