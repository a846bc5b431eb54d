package com.welvovel.atlas.dev.service;

import com.welvovel.atlas.node.service.handler.NodeServiceHandler;

import java.util.Properties;

public class AtlasServiceClass implements AtlasService
{
	/**
	 * Stays null until setNodeServiceHandler runs; until then getData and sendCommand throw
	 * NullPointerException, while subscribe and unsubscribe swallow it.
	 */
	protected NodeServiceHandler handler=null;
	protected boolean isSubscribe=false;
	protected Properties serviceProperties=null;
	
	public final void setNodeServiceHandler(NodeServiceHandler handler)
	{
		this.handler=handler;
	}
	
	public final void setProperties(Properties props)
	{
		if(serviceProperties==null)
			serviceProperties=new Properties();
		// Merges rather than replaces: existing keys are overwritten, others kept.
		serviceProperties.putAll(props);
	}
	
	/**
	 * Returns the live object itself, and null until a property has been set.
	 */
	protected final Properties getProperties()
	{
		return serviceProperties;
	}
	
	protected final void addProperty(String key, String value)
	{
		if(serviceProperties==null)
			serviceProperties=new Properties();
		serviceProperties.setProperty(key, value);
	}
	
	protected final void removeProperty(String key, String value)
	{
		if(serviceProperties==null)
			return;
		serviceProperties.remove(key);
	}
	
	/*
	 * The Atlas core services call this method to deliver data to 
	 * subscriber or client. This is generally implemented by Atlas 
	 * service that is also subscriber.
	 */
	public synchronized void DataHandler(String data, String pubId)
	{
	}
	
	public final boolean isSubscriber()
	{
		return isSubscribe;
	}
	
	protected final void getData(AtlasService serv)
	{
		handler.getData(serv);
	}
	
	protected final void subscribe(AtlasService serv)
	{
		try
		{
			// The flag changes only once the handler call has returned.
			handler.addSubscriber(serv);
			isSubscribe=true;
		}
		catch(Exception e)
		{
			
		}
	}
	
	protected final void unsubscribe(AtlasService serv)
	{
		try
		{
			handler.removeSubscriber(serv);
			isSubscribe=false;
		}
		catch(Exception e)
		{
			
		}
	}
	
	protected final void sendCommand(AtlasService serv, String command)
	{
		handler.sendDataToNode(serv, command);
	}

}
