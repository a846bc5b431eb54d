/*
 * Defines the monitor contract: clients subscribe or unsubscribe for data, and callers read its
 * startup time and latest reading.
 */
package org.gallanix.devices.monitor.bloodpressure.AnD;

import com.welvovel.atlas.dev.service.AtlasClient;

public interface AnDBPMonitor {
	// Subscribe/unsubscribe to this sensor
	void subscribeToBloodPressureMonitor(AtlasClient client);

	void unsubscribeFromBloodPressureMonitor(AtlasClient client);

	long getStartupTimeMillis();

	byte[] getBloodPressureReading();

}
