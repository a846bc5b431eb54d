/*
 * Checks the digital contact bundle in an OSGi framework from Fixture, reaching its window through
 * the sensor's frame field and driving it with Fixture's Swing helpers. Readings come through the
 * shared Client after subscribing; the text field at index 0 shows the current value and the one
 * at index 4 the service's Node-Id. The tests cover generated readings, a pull, and the
 * constant-value mode with its refused inputs.
 */
package org.gallanix.sensors.digitalcontact;

import static org.gallanix.sensors.it.Fixture.button;
import static org.gallanix.sensors.it.Fixture.click;
import static org.gallanix.sensors.it.Fixture.dialog;
import static org.gallanix.sensors.it.Fixture.field;
import static org.gallanix.sensors.it.Fixture.select;
import static org.gallanix.sensors.it.Fixture.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JRadioButton;

import org.gallanix.sensors.it.Fixture;
import org.gallanix.sensors.it.Fixture.Client;
import org.gallanix.sensors.pressure.PressureSensorIT;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

/**
 * The digital contact bundle started in Felix, with its own window.
 */
public class DigitalContactSensorIT {

	private Framework framework;
	private ServiceReference ref;
	private DigitalContactSensor sensor;
	private JFrame frame;
	private Client client = new Client();

	@Before
	public void start() throws Exception {
		framework = Fixture.start(PressureSensorIT.PACKAGES);
		ref = Fixture.reference(framework, DigitalContactSensor.class);
		// The service object is fetched from the framework's own context so that its fields can be
		// read.
		sensor = (DigitalContactSensor) framework.getBundleContext().getService(ref);
		frame = (JFrame) Fixture.field(sensor, "frame");
	}

	@After
	public void stop() throws Exception {
		Fixture.stop(framework);
	}

	@Test
	public void readingsAreZeroOrOneAndTheSwitchFollowsThem() throws Exception {
		assertTrue(frame.isShowing());
		assertEquals(ref.getProperty("Node-Id"), field(frame, 4).getText());
		sensor.subscribeToContactData(client);
		for (int i = 0; i < 2; i++) {
			String reading = client.next(3000);
			assertTrue(reading, reading.equals("0") || reading.equals("1"));
			assertEquals(reading, field(frame, 0).getText());
			// A reading of "1" must select the "Off (1)" button and a reading of "0" the "On (0)"
			// one.
			String selected = reading.equals("1") ? "Off (1)" : "On (0)";
			assertTrue(button(frame, JRadioButton.class, selected).isSelected());
		}
		assertEquals("contact", client.props.getProperty("measure-type"));
		Fixture.logTo500(frame);
	}

	@Test
	public void aPullThatTheNodeAndAReadingMeetIsAnsweredOnce() throws Exception {
		Fixture.pullIsAnsweredOnce(sensor, "getContactReading");
	}

	@Test
	public void constantValueSetsTheSwitchAndBadInputIsRefused() throws Exception {
		select(button(frame, JRadioButton.class, "Constant Value"));
		type(field(frame, 0), "1");
		click(button(frame, JButton.class, "Update"));
		assertTrue(button(frame, JRadioButton.class, "Off (1)").isSelected());
		sensor.subscribeToContactData(client);
		// The first reading is passed over; only the one after it is required to be the constant
		// 1.
		client.next(3000);
		assertEquals("1", client.next(3000));

		type(field(frame, 0), "on");
		click(button(frame, JButton.class, "Update"));
		// A value that is not an integer is refused with this dialog message.
		assertEquals("Measurement should only be an integer number", dialog());
		type(field(frame, 0), "2");
		click(button(frame, JButton.class, "Update"));
		// 2 lies outside the sensor's bounds and is refused as well.
		assertEquals("Input value out of bounds!", dialog());
		// After both refusals the constant is still 1.
		assertEquals("1", client.next(3000));
	}
}
