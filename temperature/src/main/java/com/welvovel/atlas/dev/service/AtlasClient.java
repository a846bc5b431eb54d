package com.welvovel.atlas.dev.service;

import java.util.Properties;

/**
 * User implementations of this interface can be registered with Atlas
 * nodes as an OSGi service. These services will be called back to when the 
 * sensors are available.
 *
 */
public interface AtlasClient {
	
	/*
	 * The Atlas core services call this method to deliver data to the 
	 * subscriber (this object). 
	 */
	public void ReceivedData(String data, Properties props);

}
