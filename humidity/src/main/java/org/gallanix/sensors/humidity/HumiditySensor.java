/*
 * Declares what a humidity sensor offers an AtlasClient: readings, subscriptions and startup time.
 */
package org.gallanix.sensors.humidity;

import com.welvovel.atlas.dev.service.AtlasClient;

public interface HumiditySensor
{
	public void getSensorReading(AtlasClient client);
	public void subscribeToSensorData(AtlasClient client);
	public void unsubscribeFromSensorData(AtlasClient client);
	public long getStartupTimeMillis();
}
