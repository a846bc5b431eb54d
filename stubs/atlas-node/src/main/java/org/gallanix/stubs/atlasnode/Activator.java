package org.gallanix.stubs.atlasnode;

import com.welvovel.atlas.dev.service.AtlasService;

import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.hooks.service.EventHook;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Stand-in for the Atlas node: binds every AtlasService in the framework, those there before it
 * starts and those after, to its NodeServiceHandler, and drops each one that goes away. One that
 * is registered while the node runs is bound from an EventHook, before any service listener (a
 * client's tracker, say) hears of it and calls getData.
 */
public class Activator implements BundleActivator {

	private ServiceTracker tracker;

	public void start(final BundleContext context) throws Exception {
		final Node node = new Node();
		Hashtable props = new Hashtable();
		props.put("osgi.command.scope", "atlas");
		props.put("osgi.command.function", new String[] { "data" });
		context.registerService(Node.class.getName(), node, props);

		context.registerService(EventHook.class.getName(), new EventHook() {
			public void event(ServiceEvent event, Collection contexts) {
				ServiceReference reference = event.getServiceReference();
				if (event.getType() == ServiceEvent.REGISTERED && Arrays.asList((String[]) reference
						.getProperty(Constants.OBJECTCLASS)).contains(AtlasService.class.getName()))
					bind(context, reference, node);
			}
		}, null);

		tracker = new ServiceTracker(context, AtlasService.class.getName(), null) {
			public Object addingService(ServiceReference reference) {
				return bind(context, reference, node);
			}

			public void removedService(ServiceReference reference, Object service) {
				node.removeSubscriber((AtlasService) service);
				context.ungetService(reference);
			}
		};
		tracker.open();
	}

	private static AtlasService bind(BundleContext context, ServiceReference reference, Node node) {
		AtlasService service = (AtlasService) context.getService(reference);
		service.setNodeServiceHandler(node);
		node.addSubscriber(service);
		return service;
	}

	public void stop(BundleContext context) throws Exception {
		tracker.close();
	}
}
