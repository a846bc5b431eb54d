package org.gallanix.sensors.humidity.impl;

/**
 * This is the GUI frame of the HumiditySensor: the temperature sensor's frame with the
 * humidity sensor's device parameters.
 */
public class DeviceFrame extends org.gallanix.sensors.temperature.impl.DeviceFrame {

	public DeviceFrame(final UpdateEvent evt) {
		super(new org.gallanix.sensors.temperature.impl.UpdateEvent() {
			public void updateEvent(String evtSrc, int val) {
				evt.updateEvent(evtSrc, val);
			}
		});
	}
	/**
	 * Sets the listener that is notified when this frame is closed
	 * with the close button.
	 * @param evt
	 */
	public void setWindowCloseEventListener(final WindowCloseEvent evt) {
		super.setWindowCloseEventListener(new org.gallanix.sensors.temperature.impl.WindowCloseEvent() {
			public void onWindowEvent(String evtSrc) {
				evt.onWindowEvent(evtSrc);
			}
		});
	}
	/**
	 * Here all device parameters are being initialized
	 */
	public void initDeviceParameters() {
		maxMeasurement = 100;
		minMeasurement = 0;
		defaultMeasurement = (maxMeasurement + minMeasurement)/2;
		deviceName = "Humidity Sensor";
		deviceDescription = "Hygrometer";
		deviceVendor = "Example Sensor Labs";
		deviceVersion = "1.0";
		measurementUnit = "Percent (%)";
		measurement = "Humidity";
		currentMeasurement = defaultMeasurement;
		defaultRate = 2000;
		defaultSDev = 10.0;
		defaultMean = defaultMeasurement;
		sDev = defaultSDev;
		mean = defaultMean;
		isGaussian = true;
		addToLog(""+currentMeasurement);
	}
}
