/*
 * Callback contract for reporting that a named source now has an integer value.
 */
package org.gallanix.sensors.digitalcontact.impl;

public interface UpdateEvent {
	public void updateEvent(String evtSrc, int val);
}
