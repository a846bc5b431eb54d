package org.gallanix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.felix.framework.FrameworkFactory;
import org.apache.felix.main.AutoProcessor;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;

/**
 * The deployed folder started the way bin/felix.jar starts it: its own settings, every bundle
 * in bundle/ installed and started.
 */
public class StartTest {

	@Test
	public void felixStartsEveryDeployedBundle() throws Exception {
		File felix = new File("target/felix");
		Properties conf = new Properties();
		FileInputStream in = new FileInputStream(new File(felix, "conf/config.properties"));
		conf.load(in);
		in.close();
		Map<String, String> config = new HashMap<String, String>();
		for (String key : conf.stringPropertyNames())
			config.put(key, conf.getProperty(key));
		config.put("felix.auto.deploy.dir", new File(felix, config.get("felix.auto.deploy.dir")).getPath());
		config.put("org.osgi.framework.storage", new File(felix, "test-cache").getPath());
		// The shell would read the test's standard input.
		config.put("gosh.args", "--nointeractive");

		Framework framework = new FrameworkFactory().newFramework(config);
		framework.init();
		AutoProcessor.process(config, framework.getBundleContext());
		framework.start();
		try {
			List<String> names = new ArrayList<String>();
			for (Bundle bundle : framework.getBundleContext().getBundles()) {
				assertEquals(bundle.getSymbolicName(), Bundle.ACTIVE, bundle.getState());
				names.add(bundle.getSymbolicName());
			}
			String[] expected = { "flanagan.math", "org.gallanix.sensors.temperature",
					"org.gallanix.sensors.pressure", "org.gallanix.sensors.digitalcontact",
					"org.gallanix.devices.monitor.bloodpressure.AnD", "org.gallanix.sensors.humidity",
					"org.gallanix.stubs.atlasnode", "org.apache.felix.gogo.runtime",
					"org.apache.felix.gogo.shell", "org.apache.felix.gogo.command" };
			for (String name : expected)
				assertTrue(name, names.contains(name));
		} finally {
			framework.stop();
			framework.waitForStop(10000);
			for (Window window : Window.getWindows())
				window.dispose();
		}
	}
}
