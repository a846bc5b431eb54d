/*
 * Service contract for a pressure sensor: clients can request a single reading, subscribe or
 * unsubscribe for readings, and query its startup time.
 */
package org.gallanix.sensors.pressure;

import com.welvovel.atlas.dev.service.AtlasClient;

public interface InterlinkPressureSensor {

	
	public void getPressureReading(AtlasClient client);
	
	public void subscribeToPressureData(AtlasClient client);
	
	public void unsubscribeFromPressureData(AtlasClient client);
	
	public long getStartupTimeMillis();
	
}
