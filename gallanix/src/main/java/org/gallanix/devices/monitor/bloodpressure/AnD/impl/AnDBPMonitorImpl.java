package org.gallanix.devices.monitor.bloodpressure.AnD.impl;

import com.welvovel.atlas.dev.service.AtlasClient;
import com.welvovel.atlas.dev.service.AtlasServiceClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Properties;

import org.gallanix.devices.monitor.bloodpressure.AnD.AnDBPMonitor;

public class AnDBPMonitorImpl extends AtlasServiceClass implements AnDBPMonitor {

	ArrayList pushClientList, pullClientList, pullClientListReserve;

	String buffer = "";
	private File logFile;
	private PrintWriter pw;
	private FileOutputStream out;
    
	private boolean LogTask;
	private long startupTS;
	private String lastPacket;
	
	/**
	 * Constructor
	 */
	public AnDBPMonitorImpl() {
		System.out.println("************The Start of AnDBPMonitor*************");
		
		lastPacket = new String("");
		
		LogTask = false;
		//Atlas service related
		pushClientList = new ArrayList();
		pullClientList = new ArrayList();
		pullClientListReserve = new ArrayList();
		addProperty("measure-type", "blood pressure");
		addProperty("data-type", "string");
		addProperty("device-name", "AnD Blood Pressure Monitor");
		
		startupTS = System.currentTimeMillis();
		isSubscribe = false;
	}
	
	/**
	 * close this service
	 */
	public void close() {
		
		

	}
	
	// The startup time in millis
	public long getStartupTimeMillis() {
		return startupTS;
	}
	
	@Override
	public byte[] getBloodPressureReading() {
		return lastPacket.getBytes();
		
	}
	
	@Override
	public synchronized void DataHandler(String data, String channel) {
		System.out.println("Blood Pressure Data from Device #" + channel + ": " + data);
		add2buffer(data);
		Properties props = getProperties();
		for (int ii = 0; ii < pushClientList.size(); ii++){
			AtlasClient acl = (AtlasClient) pushClientList.get(ii);
			acl.ReceivedData(data, props);
		}

	}
	@Override
	public synchronized void subscribeToBloodPressureMonitor(AtlasClient ac) {
		pushClientList.add(ac);
	}
	@Override
	public synchronized void unsubscribeFromBloodPressureMonitor(AtlasClient ac) {
		pushClientList.remove(ac);
	}
	
	// Collects the data from the device until a full 9-character measurement is present
	public void add2buffer(String data) {
		System.out.println("add to buffer: " + buffer + "data: " + data);
		buffer += data;
		// Each full 9 characters are parsed in turn. What a chunk carries past them stays in the
		// buffer as the start of the next measurement.
		while (buffer.length() >= 9) {
			String packet = buffer.substring(0, 9);
			// Before the parse, the measurement leaves the buffer, so one that cannot be parsed
			// does not hold up the ones after it.
			buffer = buffer.substring(9);
			System.out.println("Measurement: " + packet);
			try {
				parse(packet);
				lastPacket = packet;
			} catch (NumberFormatException e) {
				System.out.println("Error in parsing:" + e);
			}
		}
	}

	// Hex fields: [2,4) systolic-diastolic difference, [4,6) diastolic, [6,8) pulse
	public void parse(String buf) {

		// Non-hex characters throw NumberFormatException, which add2buffer catches.
		int dia = Integer.parseInt(buf.substring(4, 6), 16);
		int diff = Integer.parseInt(buf.substring(2, 4), 16);
		// Systolic is derived. For example, diff "28" (40) plus dia "50" (80) gives 120.
		int sys = dia + diff;
		int pulse = Integer.parseInt(buf.substring(6, 8), 16);

		System.out.println("AnD Blood Pressure Monitor Measurement" + "\n" + 
							"Systolic: " + sys + " mmHg\n" +
							"Diastolic: " + dia + " mmHg\n" +
							"Pulse: " + pulse + " /min");

	}
	
}
