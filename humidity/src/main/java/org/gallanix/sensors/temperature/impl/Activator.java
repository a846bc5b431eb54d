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
	 String bundleLocation ;
     String nodeId = new String("");
	public void start(BundleContext context) throws Exception 
	{
		try 
		{
			 // The node id is the first dash-separated token of Bundle-Location. If anything
			 // fails, it stays empty.
			 bundleLocation = (String)context.getBundle().getHeaders().get("Bundle-Location");
	            StringTokenizer st = new StringTokenizer(bundleLocation, "-");
	           
	            nodeId = st.nextToken();
		}
		catch(Exception e)
		{
			
		}
		String[] c = new String[] { AtlasService.class.getName() };
		Properties p = new Properties();
	    this.context = context;
		sensor = new TemperatureSensorImpl();
		// This must run before p.put, because Properties rejects a null value.
		sensor.generateNodeId();
		p.put("Node-Id", sensor.nodeId);
		sensor.frame.setWindowCloseEventListener(this);
		context.registerService(c, sensor, p);
		
	}

	
	public void stop(BundleContext context) throws Exception 
	{
		sensor.close();
	}

	
	public void serviceChanged(ServiceEvent event) 
	{
		
	}

	public void onWindowEvent(String evtSrc) 
	{
		System.out.println("Activator: " + evtSrc);
		// Uninstalling an active bundle stops it first, so stop() calls close() a second time.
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
