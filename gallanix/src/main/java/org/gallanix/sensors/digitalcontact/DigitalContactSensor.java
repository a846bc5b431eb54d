/*
 * Declares a contact sensor contract: one-off reading, subscribing and unsubscribing through an
 * AtlasClient, plus a startup time value.
 */
package org.gallanix.sensors.digitalcontact;

import com.welvovel.atlas.dev.service.AtlasClient;

public interface DigitalContactSensor {
	public void getContactReading(AtlasClient atlasInstance);
	public void subscribeToContactData(AtlasClient atlasInstance);
	public void unsubscribeFromContactData(AtlasClient atlasInstance);
	public long getStartupTimeMillis();
}
