/*
 * Starts the humidity sensor bundle: it creates a HumiditySensorImpl, has it generate its node id,
 * and registers it under the AtlasService interface with that id as the Node-Id property. The
 * activator also listens to the sensor's window. A close-button event closes the sensor and
 * uninstalls the bundle, while stopping the bundle only closes the sensor.
 */
package org.gallanix.sensors.humidity.impl;

import com.welvovel.atlas.dev.service.AtlasService;

import java.util.Properties;
import java.util.StringTokenizer;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceEvent;

public class Activator implements BundleActivator, WindowCloseEvent {
	
	public BundleContext context;
	
	private HumiditySensorImpl sensor;

	String bundleLocation;
	
	String nodeId = new String("");

	public void start(BundleContext context) throws Exception {
		try {

			/**
			 * Get the bundle location
			 * 
			 */
			bundleLocation = (String) context.getBundle().getHeaders().get("Bundle-Location");
			
			/**
			 * Get the nodeID part of the bundle location string 
			 */ 
			StringTokenizer st = new StringTokenizer(bundleLocation, "-");
			nodeId = st.nextToken();

		} catch (Exception e) {

		}
	
		
		String c[] = { AtlasService.class.getName() };
		Properties p = new Properties();
		this.context = context;
		
		sensor = new HumiditySensorImpl();

		// Called before the Node-Id property is filled, since that property takes sensor.nodeId.
		sensor.generateNodeId();

		p.put("Node-Id", sensor.nodeId);
		
		sensor.frame.setWindowCloseEventListener(this);
		
		context.registerService(c, sensor, p);

	}

	public void stop(BundleContext context) throws Exception {
		sensor.close();
		
	}

	public void serviceChanged(ServiceEvent event) {
	}

	public void onWindowEvent(String evtSrc) {
		
		System.out.println("Activator: " + evtSrc);
		
		// The match ignores case; any other event source is only logged.
		if (evtSrc.equalsIgnoreCase("CloseButton")){
			sensor.close();

			try {
				context.getBundle().uninstall();
			} catch (BundleException e) {
				e.printStackTrace();
			}
		}
	}

}
