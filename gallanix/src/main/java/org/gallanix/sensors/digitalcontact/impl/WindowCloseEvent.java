/*
 * Callback contract for window events, identified only by a source name string.
 */
package org.gallanix.sensors.digitalcontact.impl;

public interface WindowCloseEvent {
	public void onWindowEvent(String evtSrc);
}
