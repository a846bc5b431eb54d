/*
 * Checks the pressure bundle in an OSGi framework from Fixture, through its window and its
 * pressure service. The first test reads the frame's fields, subscribes a Client, then closes the
 * window and expects the bundle to be uninstalled and the readings to stop; the second hands the
 * pull check to Fixture.
 */
package org.gallanix.sensors.pressure;

import static org.gallanix.sensors.it.Fixture.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JTextPane;

import org.gallanix.sensors.it.Fixture;
import org.gallanix.sensors.it.Fixture.Client;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

/**
 * The pressure bundle started in Felix beside the temperature bundle whose window it builds on.
 */
public class PressureSensorIT {

	/**
	 * Packages passed to Fixture.start, each entry led by a comma; the blood-pressure and
	 * digital-contact tests start with this same list.
	 */
	public static final String PACKAGES = ",org.gallanix.sensors.pressure;version=1.0.0"
			+ ",org.gallanix.sensors.digitalcontact;version=1.0.0"
			+ ",org.gallanix.devices.monitor.bloodpressure.AnD;version=1.0.0";

	private Framework framework;

	@Before
	public void start() throws Exception {
		framework = Fixture.start(PACKAGES);
	}

	@After
	public void stop() throws Exception {
		Fixture.stop(framework);
	}

	@Test
	public void startOpensThePressureWindowAndServesReadingsUntilItIsClosed() throws Exception {
		ServiceReference ref = Fixture.reference(framework, InterlinkPressureSensor.class);
		InterlinkPressureSensor sensor = (InterlinkPressureSensor) framework.getBundleContext().getService(ref);
		JFrame frame = (JFrame) Fixture.field(sensor, "frame");
		assertTrue(frame.isShowing());
		assertEquals(ref.getProperty("Node-Id"), field(frame, 4).getText());
		assertTrue(Fixture.all(frame, JTextPane.class).get(0).getText().contains("Interlink Pressure Sensor"));
		// The mean field shows the default mean, (700 + 0) / 2 = 350, and the next field the
		// default standard deviation of 100.
		assertEquals("350.0", field(frame, 1).getText());
		assertEquals("100.0", field(frame, 2).getText());

		Client client = new Client();
		sensor.subscribeToPressureData(client);
		int value = Integer.parseInt(client.next(3000));
		// Readings must lie within the frame's bounds of 0 to 700.
		assertTrue(value >= 0 && value <= 700);
		assertEquals("pressure", client.props.getProperty("measure-type"));

		Bundle bundle = ref.getBundle();
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		assertEquals(Bundle.UNINSTALLED, bundle.getState());
		// A reading sent just before the close may still arrive, so one is let go before the
		// buffer is cleared.
		client.next(2500);
		client.readings.clear();
		// 2500 ms is longer than the 2000 ms default rate, so a sensor still running would have
		// sent a reading by then.
		assertNull(client.next(2500));
	}

	@Test
	public void aPullThatTheNodeAndAReadingMeetIsAnsweredOnce() throws Exception {
		Fixture.pullIsAnsweredOnce(Fixture.service(framework, InterlinkPressureSensor.class), "getPressureReading");
	}
}
