/*
 * Callback that receives the name of a window event's source.
 */
package org.gallanix.sensors.humidity.impl;

public interface WindowCloseEvent 
{
	public void onWindowEvent(String evtSrc);
}
