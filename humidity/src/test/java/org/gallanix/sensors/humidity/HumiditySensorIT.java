/*
 * Checks the humidity bundle in an OSGi framework from Fixture, through its window and its
 * HumiditySensor service. One test reads the frame's title and fields, takes one subscribed
 * reading within 0 to 100, and closes the window to uninstall the bundle. The other pulls the
 * current reading once a subscribed one has been pushed.
 */
package org.gallanix.sensors.humidity;

import static org.gallanix.sensors.it.Fixture.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import org.gallanix.sensors.it.Fixture;
import org.gallanix.sensors.it.Fixture.Client;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

/**
 * The humidity bundle started in Felix beside the temperature bundle whose window it builds on.
 */
public class HumiditySensorIT {

	private Framework framework;
	private ServiceReference ref;
	private HumiditySensor sensor;
	private Client client = new Client();

	@Before
	public void start() throws Exception {
		framework = Fixture.start(",org.gallanix.sensors.humidity;version=1.0.0");
		ref = Fixture.reference(framework, HumiditySensor.class);
		sensor = (HumiditySensor) framework.getBundleContext().getService(ref);
	}

	@After
	public void stop() throws Exception {
		Fixture.stop(framework);
	}

	@Test
	public void startOpensTheHumidityWindowThatReadsWithinItsRangeUntilItIsClosed() throws Exception {
		JFrame frame = (JFrame) Fixture.field(sensor, "frame");
		Object nodeId = ref.getProperty("Node-Id");
		assertTrue(frame.isShowing());
		assertEquals("Atlas Sensor Emulator | Humidty Sensor | " + nodeId, frame.getTitle());
		assertEquals(nodeId, field(frame, 4).getText());
		// The mean field shows (100 + 0) / 2 = 50, taken from the humidity frame's parameters.
		assertEquals("50.0", field(frame, 1).getText());

		sensor.subscribeToSensorData(client);
		String reading = client.next(3000);
		int value = Integer.parseInt(reading);
		assertTrue(value >= 0 && value <= 100);
		// The pushed reading is also the one shown in the frame's first field.
		assertEquals(reading, field(frame, 0).getText());
		assertEquals("humidity", client.props.getProperty("measure-type"));

		Bundle bundle = ref.getBundle();
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		assertEquals(Bundle.UNINSTALLED, bundle.getState());
	}

	@Test
	public void pullAnswersAtOnceWithTheCurrentReading() throws Exception {
		sensor.subscribeToSensorData(client);
		String reading = client.next(3000);
		// The data thread keeps the reading as currentData only once it has pushed it.
		for (int i = 0; i < 100 && field(sensor, "currentData") == null; i++)
			Thread.sleep(10);
		Client puller = new Client();
		// The pull is answered at once with the kept reading, so next(0) needs no wait; the loop
		// above gives up after 100 rounds of 10 ms, one second in all.
		sensor.getSensorReading(puller);
		assertEquals(reading, puller.next(0));
		// The answer carries the service's own Node-Id.
		assertEquals(ref.getProperty("Node-Id"), puller.props.getProperty("Node-Id"));
	}
}
