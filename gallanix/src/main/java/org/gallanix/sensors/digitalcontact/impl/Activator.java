/*
 * Creates a DigitalContactSensorImpl on bundle start, registers it as an AtlasService tagged with
 * its Node-Id, and closes it on stop or when its window reports the close button, which also
 * uninstalls the bundle.
 */
package org.gallanix.sensors.digitalcontact.impl;

import com.welvovel.atlas.dev.service.AtlasService;

import java.util.Properties;
import java.util.StringTokenizer;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceEvent;

public class Activator implements BundleActivator, WindowCloseEvent {

	public BundleContext context;
	// Class member for controlled shutdown
	private DigitalContactSensorImpl sensor;


    // String object for Node ID
    String bundleLocation;
    String nodeId = new String("");
    

	public Activator() {
	
	}

	public void start(BundleContext context) throws Exception {
		
		try {	
			// Get Node Id..
			bundleLocation = (String)context.getBundle().getHeaders().get("Bundle-Location");
			// Node id is the text before the first dash, e.g. "n4-contact.jar" gives "n4"; a
			// missing or empty header throws here and leaves nodeId empty.
			StringTokenizer st = new StringTokenizer(bundleLocation,"-");
			nodeId = st.nextToken();
		} catch (Exception e) {

		}
		
		String[] c = { AtlasService.class.getName() };
		Properties p = new Properties();

		this.context = context;

		sensor = new DigitalContactSensorImpl();
		sensor.generateNodeId();
		// The registered Node-Id comes from the sensor, not from the nodeId parsed above.
		p.put("Node-Id", sensor.nodeId);

		sensor.frame.setWindowCloseEventListener(this);

        // Register the sensor as an Atlas service
        context.registerService(c, sensor, p);

	}

	public void stop(BundleContext bc) throws Exception {
		sensor.close();
	}
	
    public void serviceChanged(ServiceEvent event) {
    }

    public void onWindowEvent(String evtSrc){
		System.out.println("Activator: "+ evtSrc);

		// Only a case-insensitive "CloseButton" event acts; uninstalling an active bundle makes
		// the framework call stop first.
		if(evtSrc.equalsIgnoreCase("CloseButton")){
			sensor.close();
	        try {
	        	// Uninstall bundle and its services
				context.getBundle().uninstall();
			} catch (BundleException e) {
				e.printStackTrace();
			}
		}
	}
}
