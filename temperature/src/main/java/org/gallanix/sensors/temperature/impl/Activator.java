/*
 * Starts the temperature sensor bundle. It builds the sensor and registers it as an OSGi service
 * under the AtlasService name, tagged with a Node-Id. It tears the sensor down when the bundle
 * stops, or when the sensor window reports a close button press, which also uninstalls the bundle.
 */
package org.gallanix.sensors.temperature.impl;

import com.welvovel.atlas.dev.service.AtlasService;

import java.util.Properties;
import java.util.StringTokenizer;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceEvent;

public class Activator implements BundleActivator,WindowCloseEvent {

	public BundleContext context;
	private TemperatureSensorImpl sensor;
	String bundleLocation;
	String nodeId=new String("");
	
	public void start(BundleContext context) throws Exception {		
		try
        {
			// The text before the first "-" in the Bundle-Location header becomes nodeId; if the
			// header is missing, the exception is swallowed and nodeId stays empty.
			bundleLocation=(String)context.getBundle().getHeaders().get("Bundle-Location");
			StringTokenizer st = new StringTokenizer(bundleLocation, "-");
			nodeId=st.nextToken();
        }
        catch(Exception e)
        {
        	 
        }
		
		String[] c=new String[1];
		c[0]=AtlasService.class.getName();
		Properties p=new Properties();
		this.context=context;
		sensor=new TemperatureSensorImpl();
		sensor.generateNodeId();
		// The published Node-Id is the sensor's own generated id, not the nodeId parsed above.
		p.put("Node-Id",sensor.nodeId);
		sensor.frame.setWindowCloseEventListener(this);
		this.context.registerService(c, sensor, p);
		 
	}
	
	public void stop(BundleContext context) throws Exception {
		sensor.close();
	}

	public void serviceChanged(ServiceEvent event) {}

	public void onWindowEvent(String evtSrc) {
		System.out.println("Activator: "+evtSrc);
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
