package org.gallanix.start;

import static org.gallanix.sensors.it.Fixture.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.felix.framework.FrameworkFactory;
import org.apache.felix.main.AutoProcessor;
import org.gallanix.sensors.it.Fixture;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.FrameworkListener;
import org.osgi.framework.launch.Framework;

/**
 * The deployed folder started the way bin/felix.jar starts it: its own settings, every bundle
 * in bundle/ installed and started.
 */
public class StartTest {

	private PrintStream out = System.out;
	private ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream capture = new PrintStream(printed, true);
	private Framework framework;
	private BundleContext context;

	@Before
	public void start() throws Exception {
		// Relative paths in the configuration are resolved against this folder rather than the
		// working directory.
		File felix = new File("target/felix");
		Properties conf = new Properties();
		FileInputStream in = new FileInputStream(new File(felix, "conf/config.properties"));
		conf.load(in);
		in.close();
		Map<String, String> config = new HashMap<String, String>();
		for (String key : conf.stringPropertyNames())
			config.put(key, conf.getProperty(key));
		config.put("felix.auto.deploy.dir", new File(felix, config.get("felix.auto.deploy.dir")).getPath());
		// substring(5) drops the "file:" prefix, so the rest can be placed under target/felix and
		// the prefix added back.
		config.put("felix.auto.start.2", "file:" + new File(felix, config.get("felix.auto.start.2").substring(5)).getPath());
		// Bundle storage goes to test-cache under target/felix.
		config.put("org.osgi.framework.storage", new File(felix, "test-cache").getPath());
		// The shell would read the test's standard input.
		config.put("gosh.args", "--nointeractive");

		// Output is captured before the framework is made, so every bundle's prints land in
		// printed.
		System.setOut(capture);
		framework = new FrameworkFactory().newFramework(config);
		framework.init();
		context = framework.getBundleContext();
		AutoProcessor.process(config, context);
		final CountDownLatch started = new CountDownLatch(1);
		// The listener is added before start, so the STARTED event cannot be missed.
		context.addFrameworkListener(new FrameworkListener() {
			public void frameworkEvent(FrameworkEvent event) {
				if (event.getType() == FrameworkEvent.STARTED)
					started.countDown();
			}
		});
		framework.start();
		// The result of the wait is not checked; after 30 s the test goes on either way.
		started.await(30, TimeUnit.SECONDS);
	}

	@After
	public void stop() throws Exception {
		Fixture.stop(framework);
		System.setOut(out);
	}

	/** Runs a line in a Gogo shell session. */
	private void gogo(String line) throws Exception {
		// All references: the deployed bundles are on the test's class path too, as other classes.
		Object processor = context.getService(context.getAllServiceReferences("org.apache.felix.service.command.CommandProcessor", null)[0]);
		// The empty input stream gives the session nothing to read, and both output and errors go
		// to the capture.
		Object session = call(processor, "createSession", new ByteArrayInputStream(new byte[0]), capture, capture);
		call(session, "execute", line);
	}

	private Bundle bundle(String name) {
		for (Bundle bundle : context.getBundles())
			if (name.equals(bundle.getSymbolicName()))
				return bundle;
		// Returns null when no installed bundle has that symbolic name.
		return null;
	}

	@Test
	public void felixStartsEveryBundleAndAtlasDataReachesTheMonitorAndTheLog() throws Exception {
		List<String> names = new ArrayList<String>();
		for (Bundle bundle : context.getBundles()) {
			// Every installed bundle, whatever its name, must be active.
			assertEquals(bundle.getSymbolicName(), Bundle.ACTIVE, bundle.getState());
			names.add(bundle.getSymbolicName());
		}
		String[] expected = { "flanagan.math", "org.gallanix.sensors.temperature",
				"org.gallanix.sensors.pressure", "org.gallanix.sensors.digitalcontact",
				"org.gallanix.devices.monitor.bloodpressure.AnD", "org.gallanix.sensors.humidity",
				"org.gallanix.stubs.atlasnode", "org.gallanix.example", "org.apache.felix.gogo.runtime",
				"org.apache.felix.gogo.shell", "org.apache.felix.gogo.command" };
		for (String name : expected)
			assertTrue(name, names.contains(name));

		// Node.data hands the chunk to each subscriber with channel "1", so the log line must end
		// with the reading and that channel.
		gogo("atlas:data 1A2850480");
		assertTrue(printed.toString().contains("Systolic: 120 mmHg\nDiastolic: 80 mmHg\nPulse: 72 /min"));
		String line = Fixture.firstLogLine();
		assertTrue(line, line.endsWith(",1A2850480,1"));
	}

	@Test
	public void theExampleClientPrintsWhatEverySensorSendsUntilItIsStopped() throws Exception {
		// 2500 ms is longer than the 2000 ms rate that the pressure and humidity frames set, which
		// gives the sensors time to print.
		Thread.sleep(2500);
		for (String type : new String[] { "temperature", "pressure", "contact", "humidity" })
			assertTrue(type, printed.toString().matches("(?s).*Example client: " + type + " from [A-Y]\\d+: \\d+\n.*"));
		gogo("atlas:data 1A285");
		gogo("atlas:data 0480");
		// After five characters the monitor has no whole reading yet, so the last measurement is
		// empty, and the source is printed as null.
		assertTrue(printed.toString().contains("Example client: blood pressure from null: 1A285, last measurement: \n"));
		assertTrue(printed.toString().contains("Example client: blood pressure from null: 0480, last measurement: 1A2850480\n"));

		// A sensor started again while the example runs is bound to the node before the example
		// pulls. Felix calls the bundles' service listeners in no set order, and that order changes
		// only with a bundle's new context: so the example is started again in each round too.
		Bundle example = bundle("org.gallanix.example");
		Bundle temperature = bundle("org.gallanix.sensors.temperature");
		// Eight rounds of restarting both bundles, each round checking that no
		// NullPointerException has been printed.
		for (int round = 0; round < 8; round++) {
			example.stop();
			example.start();
			temperature.stop();
			temperature.start();
			assertFalse(printed.toString(), printed.toString().contains("NullPointerException"));
		}
		Thread.sleep(2500);
		// The node id of the restarted temperature service must appear in a later example line.
		Object nodeId = temperature.getRegisteredServices()[0].getProperty("Node-Id");
		assertTrue(printed.toString().contains("Example client: temperature from " + nodeId + ": "));

		example.stop();
		// The 2100 ms wait lets any print already under way finish before printed is reset.
		Thread.sleep(2100);
		printed.reset();
		Thread.sleep(2500);
		// A further 2500 ms without "Example client" shows that the stopped example prints nothing
		// more.
		assertFalse(printed.toString(), printed.toString().contains("Example client"));
	}
}
