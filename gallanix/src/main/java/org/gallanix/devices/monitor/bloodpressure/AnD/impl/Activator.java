/*
 * Publishes the blood pressure monitor in OSGi: start derives a node id from the bundle location
 * and registers a new monitor as an AtlasService tagged with it; stop closes that monitor.
 */
package org.gallanix.devices.monitor.bloodpressure.AnD.impl;

import com.welvovel.atlas.dev.service.AtlasService;

import java.util.Properties;
import java.util.StringTokenizer;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;

public class Activator implements BundleActivator {
	
	private BundleContext context = null;
	private AnDBPMonitorImpl sensor;
	String bundleLocation;
	String nodeId = new String("");
	
	public Activator() {
		
		
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void start(BundleContext context) throws Exception {
		// A missing or empty Bundle-Location throws and is swallowed, leaving nodeId empty; a
		// location without '-' is used whole.
		try {
			bundleLocation = (String)(context.getBundle().getHeaders().get("Bundle-Location"));
						
			// The node id is the part of the bundle location before the first '-'
			StringTokenizer st = new StringTokenizer(bundleLocation,"-");
			nodeId = st.nextToken();
		} catch (Exception e) {
		}
		
		String[] c = { AtlasService.class.getName() };
		Properties p = new Properties();
		p.put("Node-Id", nodeId);
		this.context = context;
		sensor = new AnDBPMonitorImpl();
		context.registerService(c,sensor,p);
	}
	
	public void stop(BundleContext context) throws Exception {
		// sensor exists only once start has run.
		sensor.close();
	}
	
	public void serviceChanged(ServiceEvent event) {
		
	}
}
