/*
 * Unit tests for AtlasServiceClass without a framework: properties merge across setProperties
 * calls, and subscribe, unsubscribe and getData go through whatever handler is set, here a
 * Fixture.Node that records its callers.
 */
package com.welvovel.atlas.dev.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Properties;

import org.gallanix.sensors.it.Fixture.Node;
import org.junit.Test;

public class AtlasServiceClassTest {

	private AtlasServiceClass service = new AtlasServiceClass();

	@Test
	public void setPropertiesMergesAndSinglePropertiesAreAddedAndRemoved() {
		// Removing from a service that has no properties yet must not throw, and getProperties
		// stays null until properties are set.
		service.removeProperty("none", null);
		assertNull(service.getProperties());
		Properties first = new Properties();
		first.setProperty("measure-type", "temperature");
		first.setProperty("data-type", "int");
		service.setProperties(first);
		Properties second = new Properties();
		second.setProperty("data-type", "string");
		service.setProperties(second);
		service.addProperty("Node-Id", "C7");
		// Trace: {measure-type, data-type=int}, then data-type becomes string, Node-Id is added
		// and measure-type removed, leaving 2 entries.
		service.removeProperty("measure-type", "temperature");

		Properties props = service.getProperties();
		assertEquals(2, props.size());
		assertEquals("string", props.getProperty("data-type"));
		assertEquals("C7", props.getProperty("Node-Id"));
	}

	@Test
	public void subscribeUnsubscribeAndGetDataGoThroughTheNodeHandler() {
		Node node = new Node();
		service.setNodeServiceHandler(node);
		service.subscribe(service);
		assertTrue(service.isSubscriber());
		assertTrue(node.subscribers.contains(service));
		service.getData(service);
		assertTrue(node.waiting.contains(service));
		service.unsubscribe(service);
		assertFalse(service.isSubscriber());
		assertTrue(node.subscribers.isEmpty());
	}

	@Test
	public void withoutAHandlerSubscribeLeavesTheFlagUnsetAndGetDataThrows() {
		// With no handler set, subscribing leaves the flag false, while getData is expected to
		// throw NullPointerException.
		service.subscribe(service);
		assertFalse(service.isSubscriber());
		try {
			service.getData(service);
			fail();
		} catch (NullPointerException e) {
		}
	}
}
