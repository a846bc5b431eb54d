package org.gallanix.sensors.temperature.impl;

/**
 * This interface is used to get window close trigger
 */
public interface WindowCloseEvent
{
	/**
	 * Implementers receive evtSrc, which names the source of the close trigger.
	 */
	public void onWindowEvent(String evtSrc);
}
