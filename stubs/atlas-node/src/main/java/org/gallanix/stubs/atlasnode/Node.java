package org.gallanix.stubs.atlasnode;

import com.welvovel.atlas.dev.service.AtlasService;
import com.welvovel.atlas.node.service.handler.NodeServiceHandler;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the Atlas node's NodeServiceHandler. The node itself talks to sensor hardware; this
 * one keeps its subscribers and the sources waiting in getData, and hands them the device data that
 * is typed in the Gogo shell as "atlas:data <text>".
 */
public class Node implements NodeServiceHandler {

	/** The channel name that every chunk of device data comes with. */
	public static final String CHANNEL = "1";

	private ArrayList subscribers = new ArrayList();
	private ArrayList waiting = new ArrayList();

	public synchronized boolean addSubscriber(final AtlasService client) {
		if (subscribers.contains(client))
			return false;
		return subscribers.add(client);
	}

	public synchronized boolean removeSubscriber(final AtlasService client) {
		return subscribers.remove(client);
	}

	public void sendDataToNode(String discoveryTopic) {
		System.out.println("Atlas node stand-in, to the node: " + discoveryTopic);
	}

	public void sendDataToNode(AtlasService source, final String data) {
		System.out.println("Atlas node stand-in, to the node from " + source + ": " + data);
	}

	public synchronized void getData(AtlasService source) {
		waiting.add(source);
	}

	/**
	 * The Gogo command atlas:data: one chunk of data from the device plugged into the node goes
	 * to every subscriber and, once, to every source waiting from getData.
	 */
	public void data(String text) {
		Set receivers;
		synchronized (this) {
			receivers = new LinkedHashSet(subscribers);
			receivers.addAll(waiting);
			waiting.clear();
		}
		for (Object receiver : receivers)
			((AtlasService) receiver).DataHandler(text, CHANNEL);
	}
}
