/*
 * Integration tests that start the temperature bundle in Felix and drive its registered
 * TemperatureSensor service and Swing frame as a client would: push subscriptions, pulls through a
 * recording Node handler, typed input with Update clicks, and closing the window. Each test starts
 * a fresh framework in start() and stops it in stop(). Readings land in Fixture.Client's queue, so
 * tests wait with next(timeout), where null means nothing arrived in time.
 */
package org.gallanix.sensors.temperature;

import static org.gallanix.sensors.it.Fixture.button;
import static org.gallanix.sensors.it.Fixture.click;
import static org.gallanix.sensors.it.Fixture.dialog;
import static org.gallanix.sensors.it.Fixture.field;
import static org.gallanix.sensors.it.Fixture.select;
import static org.gallanix.sensors.it.Fixture.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvovel.atlas.dev.service.AtlasService;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.gallanix.sensors.it.Fixture;
import org.gallanix.sensors.it.Fixture.Client;
import org.gallanix.sensors.it.Fixture.Node;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

/**
 * The temperature bundle started in Felix, as the framework starts it.
 */
public class TemperatureSensorIT {

	private Framework framework;
	/**
	 * Taken before the framework starts, so the sensor's startup time must fall between this and
	 * the moment it is checked.
	 */
	private long startedAfter;
	private TemperatureSensor sensor;
	/**
	 * The sensor's public frame field, read reflectively; its text fields are indexed 0 Reading, 1
	 * Mean, 2 Standard Deviation, 3 Sampling Rate, 4 Node ID.
	 */
	private JFrame frame;
	private Client client = new Client();

	@Before
	public void start() throws Exception {
		startedAfter = System.currentTimeMillis();
		framework = Fixture.start("");
		// The cast works because the system bundle exports org.gallanix.sensors.temperature, so
		// the test and the bundle share one TemperatureSensor class.
		sensor = (TemperatureSensor) Fixture.service(framework, TemperatureSensor.class);
		frame = (JFrame) Fixture.field(sensor, "frame");
	}

	@After
	public void stop() throws Exception {
		// Fixture.stop also disposes every window, so the next test's window scans see no stale
		// frames.
		Fixture.stop(framework);
	}

	@Test
	public void startOpensTheWindowAndRegistersTheSensorWithItsNodeId() throws Exception {
		ServiceReference ref = Fixture.reference(framework, TemperatureSensor.class);
		assertTrue(frame.isShowing());
		JTabbedPane tabs = Fixture.all(frame, JTabbedPane.class).get(0);
		assertEquals("Measurement", tabs.getTitleAt(0));
		assertEquals("Sampling Rate", tabs.getTitleAt(1));
		assertEquals("Device Information", tabs.getTitleAt(2));
		assertEquals("Data Log", tabs.getTitleAt(3));
		assertEquals(ref.getProperty("Node-Id"), field(frame, 4).getText());
		assertTrue(sensor.getStartupTimeMillis() >= startedAfter);
		assertTrue(sensor.getStartupTimeMillis() <= System.currentTimeMillis());

		sensor.subscribeToSensorData(client);
		String reading = client.next(3000);
		int value = Integer.parseInt(reading);
		// Mean 100 and deviation 10: six deviations either side.
		assertTrue(reading, value >= 40 && value <= 160);
		assertEquals("100.0", field(frame, 1).getText());
		assertEquals("10.0", field(frame, 2).getText());
		assertEquals(reading, field(frame, 0).getText());
		assertEquals(value, Fixture.all(frame, JSlider.class).get(0).getValue());
		JTable log = Fixture.all(frame, JTable.class).get(0);
		assertEquals(reading, log.getValueAt(log.getRowCount() - 1, 0));
	}

	@Test
	public void pushSendsEachReadingOnceWithTheServicePropertiesUntilUnsubscribed() throws Exception {
		// A duplicate subscription would queue a second copy of the first reading at once; none
		// within 1.5 s proves one delivery, and the next within a further second shows readings
		// keep coming.
		sensor.subscribeToSensorData(client);
		sensor.subscribeToSensorData(client);
		client.next(3000);
		assertTrue(client.next(1500) == null);
		assertEquals("temperature", client.props.getProperty("measure-type"));
		assertEquals("int", client.props.getProperty("data-type"));
		assertEquals(field(frame, 4).getText(), client.props.getProperty("Node-Id"));
		assertTrue(client.next(1000) != null);

		sensor.unsubscribeFromSensorData(client);
		// Drops any reading queued before unsubscribing took effect, so only later deliveries are
		// tested.
		client.readings.clear();
		assertNull(client.next(2500));
	}

	@Test
	public void pullAsksTheNodeAndAnswersOncePerRequest() throws Exception {
		Node node = new Node();
		((AtlasService) sensor).setNodeServiceHandler(node);
		sensor.getSensorReading(client);
		sensor.getSensorReading(client);
		// Each getSensorReading call reaches Node.getData once; the two requests then get exactly
		// two answers and nothing more within 2.5 s.
		assertEquals(2, node.waiting.size());
		assertTrue(client.next(3000) != null);
		assertTrue(client.next(3000) != null);
		assertNull(client.next(2500));
	}

	@Test
	public void aPullThatTheNodeAndAReadingMeetIsAnsweredOnce() throws Exception {
		// The client sleeps 2.5 s over its first answer while DataHandler("77") runs on another
		// thread; after 3 s exactly one answer must be queued.
		Fixture.pullIsAnsweredOnce(sensor, "getSensorReading");
	}

	@Test
	public void dataFromTheNodeIsLoggedAndPassedToPushAndPullClients() throws Exception {
		Client puller = new Client();
		((AtlasService) sensor).setNodeServiceHandler(new Node());
		sensor.subscribeToSensorData(client);
		sensor.getSensorReading(puller);
		((AtlasService) sensor).DataHandler("77", "ch1");
		// next(0) does not wait, so DataHandler must have delivered to both clients before it
		// returned.
		assertEquals("77", client.next(0));
		assertEquals("77", puller.next(0));

		String line = Fixture.firstLogLine();
		// ReadingLog.txt in the working folder; the line ends with the value and the channel as
		// its last two fields.
		assertTrue(line, line.endsWith(",77,ch1"));
	}

	@Test
	public void constantValueIsSentAndBadInputIsRefused() throws Exception {
		select(button(frame, JRadioButton.class, "Constant Value"));
		type(field(frame, 0), "42");
		click(button(frame, JButton.class, "Update"));
		sensor.subscribeToSensorData(client);
		// Only the reading after the first is checked against the constant.
		client.next(3000);
		assertEquals("42", client.next(3000));

		type(field(frame, 0), "4.2");
		click(button(frame, JButton.class, "Update"));
		// dialog() returns the shown message and closes it; after both refusals the constant 42 is
		// still sent.
		assertEquals("Measurement should only be an integer number", dialog());
		type(field(frame, 0), "301");
		click(button(frame, JButton.class, "Update"));
		assertEquals("Input value out of bounds!", dialog());
		assertEquals("42", client.next(3000));
	}

	@Test
	public void gaussianMeanIsUsedAndAMeanOutOfRangeIsRefused() throws Exception {
		type(field(frame, 1), "250");
		// A deviation of 0 makes every reading equal the mean, 250.
		type(field(frame, 2), "0");
		click(button(frame, JButton.class, "Update"));
		sensor.subscribeToSensorData(client);
		client.next(3000);
		assertEquals("250", client.next(3000));

		type(field(frame, 1), "301");
		click(button(frame, JButton.class, "Update"));
		assertEquals("Input value out of bounds!", dialog());
		assertEquals("250", client.next(3000));
	}

	@Test
	public void samplingRateChangesTheIntervalWithinItsBounds() throws Exception {
		type(field(frame, 3), "99");
		// Index 1 picks the Sampling Rate tab's Update button, since both tabs have one.
		click(button(frame, JButton.class, "Update", 1));
		assertEquals("Input value out of bounds!", dialog());
		type(field(frame, 3), "fast");
		click(button(frame, JButton.class, "Update", 1));
		assertEquals("Rate should only be an integer number", dialog());

		type(field(frame, 3), "100");
		click(button(frame, JButton.class, "Update", 1));
		sensor.subscribeToSensorData(client);
		client.next(3000);
		long from = System.currentTimeMillis();
		for (int i = 0; i < 5; i++)
			client.next(1000);
		// Five readings in under 1.5 s, against the gap of over 1.5 s seen with the default rate.
		assertTrue(System.currentTimeMillis() - from < 1500);
	}

	@Test
	public void dataLogKeepsEachReadingWithItsTimeAndIsClearedAt500Rows() throws Exception {
		JTable log = Fixture.all(frame, JTable.class).get(0);
		sensor.subscribeToSensorData(client);
		String reading = client.next(3000);
		int row = log.getRowCount() - 1;
		assertEquals(reading, log.getValueAt(row, 0));
		assertTrue(((String) log.getValueAt(row, 1)).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// Fills the log to 500 rows, then checks the next row clears it to one and drops the
		// selection.
		Fixture.logTo500(frame);
	}

	@Test
	public void closingTheWindowStopsTheSensorAndUninstallsTheBundle() throws Exception {
		Bundle bundle = Fixture.reference(framework, TemperatureSensor.class).getBundle();
		sensor.subscribeToSensorData(client);
		client.next(3000);
		frame.dispatchEvent(new java.awt.event.WindowEvent(frame, java.awt.event.WindowEvent.WINDOW_CLOSING));
		// dispatchEvent runs the close handler synchronously, so the bundle is already
		// uninstalled.
		assertEquals(Bundle.UNINSTALLED, bundle.getState());
		assertFalse(frame.isShowing());
		// The data thread is not interrupted: it may push the reading it was sleeping for.
		client.next(2500);
		client.readings.clear();
		assertNull(client.next(2500));
	}
}
