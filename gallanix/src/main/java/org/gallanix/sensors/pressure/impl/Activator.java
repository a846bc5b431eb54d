/*
 * Bundle entry point that builds the pressure sensor, gives it a node id, and registers it under
 * the AtlasService interface name with a Node-Id property. It also listens to the sensor's window.
 * Both bundle stop and the window close button close the sensor; the close button also uninstalls
 * the bundle.
 */
package org.gallanix.sensors.pressure.impl;

import com.welvovel.atlas.dev.service.AtlasService;

import java.util.Properties;
import java.util.StringTokenizer;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceEvent;

/**
 * Creates the pressure sensor and registers it as an Atlas service.
 */
public class Activator implements BundleActivator, WindowCloseEvent {

	/** The bundle context. */
	public BundleContext context;
	
	private InterlinkPressureSensorImpl sensor;
	String bundleLocation;
	String nodeId = new String("");

	public void start(final BundleContext context) throws Exception {
		
		try {
			// Keeps the text before the first '-' of the Bundle-Location header, so "abc-1.jar"
			// gives "abc". Any failure, such as a missing header, is swallowed and leaves nodeId
			// empty.
			bundleLocation = (String) context.getBundle().getHeaders().get("Bundle-Location");
			StringTokenizer st = new StringTokenizer(bundleLocation, "-");
			nodeId = st.nextToken();
		} catch (Exception e) {
			// do nothing
		}
		String[] c = { AtlasService.class.getName() };
		Properties p = new Properties();

		this.context = context;
		sensor = new InterlinkPressureSensorImpl();
		
		// Runs before sensor.nodeId is copied into the registration properties, so the service is
		// registered with whatever id this leaves.
		sensor.generateNodeId();
		p.put("Node-Id",sensor.nodeId);
		sensor.frame.setWindowCloseEventListener(this);
		context.registerService(c, sensor, p);

	}

	public void stop(final BundleContext context) throws Exception {

		sensor.close();
	}

	public void serviceChanged(final ServiceEvent event) {

	}

	@Override
	public void onWindowEvent(String evtSrc) 
	{
		System.out.println("Activator: "+evtSrc);
		// Only "CloseButton", in any letter case, tears things down; other events are just
		// printed. An uninstall failure is printed, not rethrown.
		if(evtSrc.equalsIgnoreCase("CloseButton"))
		{
			sensor.close();
			try {
				context.getBundle().uninstall();
			} catch (BundleException e) {
				e.printStackTrace();
			}
		}
	}

}
