package org.gallanix.stubs.atlasnode;

import com.welvovel.atlas.dev.service.AtlasService;

import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Stand-in for the Atlas node: binds every AtlasService in the framework, those there before it
 * starts and those after, to its NodeServiceHandler, and drops each one that goes away.
 */
public class Activator implements BundleActivator {

	private ServiceTracker tracker;

	public void start(final BundleContext context) throws Exception {
		final Node node = new Node();
		Hashtable props = new Hashtable();
		props.put("osgi.command.scope", "atlas");
		props.put("osgi.command.function", new String[] { "data" });
		context.registerService(Node.class.getName(), node, props);

		tracker = new ServiceTracker(context, AtlasService.class.getName(), null) {
			public Object addingService(ServiceReference reference) {
				AtlasService service = (AtlasService) context.getService(reference);
				service.setNodeServiceHandler(node);
				node.addSubscriber(service);
				return service;
			}

			public void removedService(ServiceReference reference, Object service) {
				node.removeSubscriber((AtlasService) service);
				context.ungetService(reference);
			}
		};
		tracker.open();
	}

	public void stop(BundleContext context) throws Exception {
		tracker.close();
	}
}
