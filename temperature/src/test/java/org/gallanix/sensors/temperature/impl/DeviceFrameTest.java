/*
 * Tests DeviceFrame's and DataGenerator's main methods and that Update without a listener keeps
 * the typed constant.
 */
package org.gallanix.sensors.temperature.impl;

import static org.junit.Assert.assertEquals;

import org.gallanix.sensors.it.Fixture;
import org.junit.Test;

public class DeviceFrameTest {

	@Test
	public void dataGeneratorMainPrintsAnAverageNear50() throws Exception {
		// The printed average must lie within 0.1 of 50.
		assertEquals(50, Fixture.average(DataGenerator.class), 0.1);
	}

	@Test
	public void mainShowsTheWindowWithANewSensorThatKeepsReading() throws Exception {
		Fixture.runFrameMain(DeviceFrame.class);
	}

	@Test
	public void updateWithoutAListenerKeepsTheValue() throws Exception {
		Fixture.updateWithoutAListener(DeviceFrame.class);
	}
}
