/*
 * Checks that the humidity DataGenerator's main reports an average within 0.1 of 50.
 */
package org.gallanix.sensors.humidity.impl;

import static org.junit.Assert.assertEquals;

import org.gallanix.sensors.it.Fixture;
import org.junit.Test;

public class DataGeneratorTest {

	@Test
	public void mainPrintsAnAverageNear50() throws Exception {
		assertEquals(50, Fixture.average(DataGenerator.class), 0.1);
	}
}
