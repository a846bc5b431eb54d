package org.gallanix.sensors.pressure.impl;

/**
 * This is the GUI frame of the InterlinkPressureSensor: the temperature sensor's frame with the
 * pressure sensor's device parameters.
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
		maxMeasurement = 700;
		minMeasurement = 0;
		defaultMeasurement = (maxMeasurement + minMeasurement)/2;
		deviceName = "Pressure Sensor";
		deviceDescription = "Interlink Pressure Sensor";
		deviceVendor = "Example Sensor Labs";
		deviceVersion = "1.0";
		measurementUnit = "NA";
		measurement = "Pressure";
		currentMeasurement = defaultMeasurement;
		defaultRate = 2000;
		defaultSDev = 100.0;
		defaultMean = defaultMeasurement;
		sDev = defaultSDev;
		mean = defaultMean;
		isGaussian = true;
		addToLog(""+currentMeasurement);
	}
}
