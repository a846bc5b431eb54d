package com.welvovel.atlas.node.service.handler;

import com.welvovel.atlas.dev.service.AtlasService;

/**
 * AtlasServiceClass uses only the subscriber methods, getData and the two-argument sendDataToNode.
 */
public interface NodeServiceHandler
{
	/*
	 * It is recommended to use this method with AtlasClient service
	 */
	public boolean addSubscriber(final AtlasService client);
	
	/*
	 * It is recommended to use this method with AtlasClient service
	 */
	public boolean removeSubscriber(final AtlasService client);
	
	/*
	 * It is recommended to use this method with AtlasServer service
	 */
	public void sendDataToNode(String discoveryTopic);
	
	/*
	 * It is recommended to use this method with AtlasServer service
	 */
	public void sendDataToNode(AtlasService source,final String data);
	
	public void getData(AtlasService source);

}
