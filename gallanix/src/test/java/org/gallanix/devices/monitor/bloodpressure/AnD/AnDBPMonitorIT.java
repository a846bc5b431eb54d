package org.gallanix.devices.monitor.bloodpressure.AnD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvovel.atlas.dev.service.AtlasService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.gallanix.sensors.it.Fixture;
import org.gallanix.sensors.it.Fixture.Client;
import org.gallanix.sensors.pressure.PressureSensorIT;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.launch.Framework;

/**
 * The blood-pressure monitor bundle started in Felix, given device data as the node gives it.
 */
public class AnDBPMonitorIT {

	private Framework framework;
	private AnDBPMonitor monitor;
	private Client client = new Client();

	@Before
	public void start() throws Exception {
		framework = Fixture.start(PressureSensorIT.PACKAGES);
		monitor = (AnDBPMonitor) Fixture.service(framework, AnDBPMonitor.class);
		monitor.subscribeToBloodPressureMonitor(client);
	}

	@After
	public void stop() throws Exception {
		Fixture.stop(framework);
	}

	@Test
	public void chunksAreBufferedToAWholeMeasurementThatIsParsedAndKept() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The monitor prints the parsed values to standard output, so output is captured here and
		// restored in the finally block even if a call throws.
		System.setOut(new PrintStream(printed, true));
		try {
			((AtlasService) monitor).DataHandler("1A285", "1");
			// Five characters are not yet a whole reading, so the kept reading is still empty.
			assertEquals("", new String(monitor.getBloodPressureReading()));
			((AtlasService) monitor).DataHandler("0480", "1");
		} finally {
			System.setOut(out);
		}
		assertEquals("1A285", client.next(0));
		assertEquals("0480", client.next(0));
		assertEquals("blood pressure", client.props.getProperty("measure-type"));
		assertEquals("1A2850480", new String(monitor.getBloodPressureReading()));
		// Only the printed text is checked here; the values come from the nine-character reading
		// kept above.
		assertTrue(printed.toString(), printed.toString().contains("Systolic: 120 mmHg\nDiastolic: 80 mmHg\nPulse: 72 /min"));
	}

	@Test
	public void charactersPastNineStartTheNextMeasurementAndOneThatIsNotHexIsPassedBy() throws Exception {
		((AtlasService) monitor).DataHandler("1A2850", "1");
		((AtlasService) monitor).DataHandler("4801A30", "1");
		// "1A2850" plus "4801A30" gives the nine characters "1A2850480" and leaves "1A30" to start
		// the next reading.
		assertEquals("1A2850480", new String(monitor.getBloodPressureReading()));
		((AtlasService) monitor).DataHandler("504901A28X0480", "1");
		// The leftover "1A30" and the next "50490" make "1A3050490"; the rest, "1A28X0480", holds
		// an 'X' and does not replace it.
		assertEquals("1A3050490", new String(monitor.getBloodPressureReading()));
		((AtlasService) monitor).DataHandler("1A2850480", "1");
		assertEquals("1A2850480", new String(monitor.getBloodPressureReading()));
		// The first two chunks are skipped; the third shows that chunks reach the client
		// unchanged, 'X' and all.
		client.next(0);
		client.next(0);
		assertEquals("504901A28X0480", client.next(0));

		monitor.unsubscribeFromBloodPressureMonitor(client);
		// Readings already delivered are dropped, so the null below can only mean that nothing
		// came after unsubscribing.
		client.readings.clear();
		((AtlasService) monitor).DataHandler("1A2850480", "1");
		assertNull(client.next(0));
	}
}
