/*
 * Tracks AtlasService registrations with an OSGi ServiceTracker whose overridden callbacks send
 * each arriving service to subscribe and each departing one to unsubscribe, both choosing a branch
 * by the sensor interface the service implements. The object itself is the AtlasClient handed to
 * every sensor, so all readings arrive in ReceivedData. The monitor field is shared between the
 * tracker callbacks and ReceivedData, so a blood pressure report can carry the monitor's last
 * measurement.
 */
package org.gallanix.example;

import com.welvovel.atlas.dev.service.AtlasClient;
import com.welvovel.atlas.dev.service.AtlasService;

import java.util.Properties;

import org.gallanix.devices.monitor.bloodpressure.AnD.AnDBPMonitor;
import org.gallanix.sensors.digitalcontact.DigitalContactSensor;
import org.gallanix.sensors.humidity.HumiditySensor;
import org.gallanix.sensors.pressure.InterlinkPressureSensor;
import org.gallanix.sensors.temperature.TemperatureSensor;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Example Atlas client: follows every AtlasService, subscribes to it by its interface, asks a
 * sensor for one reading, and prints each reading it is sent. On stop it unsubscribes.
 */
public class Activator implements BundleActivator, AtlasClient {

	/**
	 * Set in start, so stop must only run after start.
	 */
	private ServiceTracker tracker;
	/**
	 * Holds the most recently added blood pressure monitor, or null after a monitor is removed;
	 * ReceivedData reads it.
	 */
	private AnDBPMonitor monitor;

	public void start(final BundleContext context) throws Exception {
		tracker = new ServiceTracker(context, AtlasService.class.getName(), null) {
			public Object addingService(ServiceReference reference) {
				Object service = context.getService(reference);
				subscribe(service);
				// Returning the service rather than null is what makes the tracker keep it and
				// later call removedService for it.
				return service;
			}

			public void removedService(ServiceReference reference, Object service) {
				unsubscribe(service);
				// Unsubscribing happens before ungetService, while the service object is still
				// held.
				context.ungetService(reference);
			}
		};
		tracker.open();
	}

	public void stop(BundleContext context) throws Exception {
		// Closing the tracker calls removedService for each tracked service, which undoes every
		// subscription.
		tracker.close();
	}

	private void subscribe(Object service) {
		// The branches are tested in order, so a service implementing several of these interfaces
		// is handled only by the first match, and one matching none is tracked but ignored.
		if (service instanceof TemperatureSensor) {
			((TemperatureSensor) service).subscribeToSensorData(this);
			((TemperatureSensor) service).getSensorReading(this);
		} else if (service instanceof HumiditySensor) {
			((HumiditySensor) service).subscribeToSensorData(this);
			((HumiditySensor) service).getSensorReading(this);
		} else if (service instanceof InterlinkPressureSensor) {
			((InterlinkPressureSensor) service).subscribeToPressureData(this);
			((InterlinkPressureSensor) service).getPressureReading(this);
		} else if (service instanceof DigitalContactSensor) {
			((DigitalContactSensor) service).subscribeToContactData(this);
			((DigitalContactSensor) service).getContactReading(this);
		} else if (service instanceof AnDBPMonitor) {
			// Unlike the sensors, no reading is requested here; the monitor is kept so
			// ReceivedData can ask it for the last measurement.
			monitor = (AnDBPMonitor) service;
			monitor.subscribeToBloodPressureMonitor(this);
		}
	}

	private void unsubscribe(Object service) {
		if (service instanceof TemperatureSensor) {
			((TemperatureSensor) service).unsubscribeFromSensorData(this);
		} else if (service instanceof HumiditySensor) {
			((HumiditySensor) service).unsubscribeFromSensorData(this);
		} else if (service instanceof InterlinkPressureSensor) {
			((InterlinkPressureSensor) service).unsubscribeFromPressureData(this);
		} else if (service instanceof DigitalContactSensor) {
			((DigitalContactSensor) service).unsubscribeFromContactData(this);
		} else if (service instanceof AnDBPMonitor) {
			((AnDBPMonitor) service).unsubscribeFromBloodPressureMonitor(this);
			monitor = null;
		}
	}

	public void ReceivedData(String data, Properties props) {
		// A missing property appears as "null" in the printed line.
		String line = "Example client: " + props.getProperty("measure-type") + " from "
				+ props.getProperty("Node-Id") + ": " + data;
		// equals is called on the literal, so a missing measure-type gives false rather than an
		// exception.
		if (monitor != null && "blood pressure".equals(props.getProperty("measure-type")))
			line += ", last measurement: " + new String(monitor.getBloodPressureReading());
		System.out.println(line);
	}
}
