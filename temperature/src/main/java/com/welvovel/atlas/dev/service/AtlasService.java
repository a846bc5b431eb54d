package com.welvovel.atlas.dev.service;

import com.welvovel.atlas.node.service.handler.NodeServiceHandler;

import java.util.Properties;

/**
 * User implementations of this interface can be registered with Atlas
 * nodes as an OSGi service. These services will be called back to when the 
 * sensors are available.
 * 
 * Atlas services should implement this interface.
 *
 */
public interface AtlasService {
	
	/**
	 * AtlasServiceClass routes getData, subscribe, unsubscribe and sendCommand through this
	 * handler, so it must be set before any of them is called.
	 */
	public void setNodeServiceHandler(NodeServiceHandler handler);
	
	public void setProperties(Properties prop);
	
	/*
	 * The Atlas core services call this method to deliver data to the 
	 * subscriber (this object). 
	 */
	public void DataHandler(String data,String pubId);
	
	/**
	 * Reports the flag AtlasServiceClass sets in subscribe and clears in unsubscribe.
	 */
	public boolean isSubscriber();
	
}
