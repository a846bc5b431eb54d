package org.gallanix.sensors.digitalcontact.impl;

import com.welvovel.atlas.dev.service.AtlasClient;
import com.welvovel.atlas.dev.service.AtlasServiceClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Random;

import org.gallanix.sensors.digitalcontact.DigitalContactSensor;

/**
 * Sensor service that sends a contact reading every rate milliseconds to push subscribers and
 * waiting pull clients, and mirrors it in a window.
 */
public class DigitalContactSensorImpl extends AtlasServiceClass implements DigitalContactSensor, UpdateEvent {

	// make an ArrayList for each of the modes to allow for multiple clients for the same service
	ArrayList pushClientList;
	ArrayList pullClientList;
	/**
	 * Holds clients that asked again while already waiting; after the next delivery they move back
	 * into pullClientList.
	 */
	ArrayList pullClientListReserve;
	private File logFile;
	private PrintWriter pw;
	private FileOutputStream out;
	/**
	 * Gates opening the log file here, writing to it in DataHandler and closing it in close().
	 */
	private boolean LogTask = true;
	private long startupTS;
	
	public DeviceFrame frame;
	private int measurement;
	private int rate;
	private boolean GaussianMode;
	private double mean;
	private double sDev;
	public String nodeId;
	private DataGenerator dg;
	
	private dataThread dThread;
	
	public DigitalContactSensorImpl(){
		pushClientList = new ArrayList();
		pullClientList = new ArrayList();
		pullClientListReserve = new ArrayList();
		addProperty("measure-type", "contact");
		addProperty("data-type", "int");
		
		startupTS = System.currentTimeMillis();
		measurement = 1;
		// Milliseconds slept between readings, so 2000 gives one reading every two seconds.
		rate = 2000;
		GaussianMode = true;
		mean = 0.5;
		sDev = 1.0;
		isSubscribe = false;
		
		try{
			// create single output File Writer
			
			if (LogTask){
				File readingLogFile = new File("ReadingLog.txt");
				out = new FileOutputStream(readingLogFile);
				pw = new PrintWriter(out);
				
				System.out.println("Subscribe pressure sensor for logging.");
				subscribe(this);
				
			}
		} catch (Exception e){
			System.out.println("Error in subscribing/logging:" + e);
			LogTask = false;
		}
		
				
	    frame = new DeviceFrame(this);
	    frame.setLocationRelativeTo( null );     
	    frame.setVisible(true);
		// Built from the frame's mean and sDev, not from the mean and sDev fields set above.
		dg = new DataGenerator(frame.mean, frame.sDev);
		dThread = new dataThread();
		// Started last because pushData needs frame and dg to exist.
		new Thread(dThread).start();
		
	}
	
	public void close(){
		try{
			dThread.requestStop();
			if (LogTask) {
				System.out.println("Closing Log File.");
				pw.close();
				out.close();
			}
		} catch (Exception e){
			// do nothing
		}
		frame.dispose();
	}
	
	public long getStartupTimeMillis() {
		return startupTS;
	}
	
	public synchronized void subscribeToContactData(AtlasClient client) {

		if (!pushClientList.contains(client)) {
			pushClientList.add(client);
			// The service subscribes once, when the first push client arrives.
			if (!isSubscriber() & pushClientList.size() > 0) {
				subscribe(this);
			}
		}

		return;
	}

	public synchronized void unsubscribeFromContactData(AtlasClient client) {

		if (pushClientList.contains(client)) {
			pushClientList.remove(client);
			// Unsubscribes when the last push client leaves, unless the sensor logs its data.
			if (pushClientList.size() == 0 && !LogTask) {
				unsubscribe(this);
			}

		}

		return;
	}

	public synchronized void getContactReading(AtlasClient client) {

		// getData is synchronous so we must remember the clients who called in
		// the first 'round'.
		// This list is cleared upon receiving the data and then populated
		// accordingly.

		if (pullClientList.contains(client)) {
			// A client already waiting gets this reading and is parked for one more round.
			pullClientListReserve.add(client);
		} else {
			pullClientList.add(client);
		}

		getData(this);

		return;
	}
	
	/**
	 * Logs the reading with a timestamp and channel, then delivers it to push clients and waiting
	 * pull clients.
	 */
	public synchronized void DataHandler(String data, String channel) {
		System.out.println("Pressure Reading from Sensor #" +channel + ": " + data);
		
		if (LogTask) {
			Date dt = Calendar.getInstance().getTime();
			// No pattern is given, so the format follows the default locale.
			SimpleDateFormat sdt = new SimpleDateFormat();
			String readingDate = sdt.format(dt);
			
			pw.println(readingDate + "," + data + "," + channel);
			pw.flush();
		}
		
		int ii;
		// broadcast data received from the service to all clients who had subscribed and called getData
		Properties props = getProperties();

		for (ii = 0; ii < pushClientList.size(); ii++) {
			AtlasClient acl = (AtlasClient) pushClientList.get(ii);
			acl.ReceivedData(data,props);
		}
		
		for (ii=0; ii < pullClientList.size(); ii++) {
			AtlasClient acl = (AtlasClient) pullClientList.get(ii);
			acl.ReceivedData(data,props);
		}

		// all the call backs are made, every client that called in 'round' 1 is now eligible in 'round' 2.
		ArrayList tempList = new ArrayList();
		// Only parked clients still in the current pull list carry over to the next round.
		for (ii=0; ii < pullClientList.size(); ii++) {
			AtlasClient acl = (AtlasClient) pullClientList.get(ii);
			if (pullClientListReserve.contains(acl)) {
				pullClientListReserve.remove(acl);
				tempList.add(acl);
			}
		}
		
		// we now make sure that no more callbacks occur since call backs are made to whoever is actually in the pullClientList
		pullClientList.clear();
		pullClientList = tempList;
		
		return;
	}
	
	public synchronized void pushData () {
		String data = "";
		if (GaussianMode) {
			double num = dg.generateData();
			// Turns the Gaussian sample into one of two values. With min 0 and max 1 the cutoff is
			// 0.5, so 0.7 sends 1 and 0.3 sends 0.
			int integerNum= (num > (((double) frame.maxMeasurement + frame.minMeasurement)/2))? frame.maxMeasurement: frame.minMeasurement;
			data = "" + integerNum;
			frame.textfield.setText(data);
			// A reading of 1 shows the switch as off; any other value shows it as on.
			if (integerNum == 1) {
				frame.offButton.setSelected(true);
				frame.onOffButtonLable.setIcon(new javax.swing.ImageIcon(getClass().getResource("/switch_off.png")));
			} else {
				frame.onButton.setSelected(true);
				frame.onOffButtonLable.setIcon(new javax.swing.ImageIcon(getClass().getResource("/switch_on.png")));
			}
				
		} else {
			// Outside Gaussian mode the value last set through updateEvent("Measurement") is sent.
			data = "" + measurement;
		}
		
		frame.addToLog(data);
		
		int ii;
		// broadcast the generated data to all clients who had subscribed and called getData
		Properties props = getProperties();
		props.put("Node-Id",nodeId);

		for (ii = 0; ii < pushClientList.size(); ii++) {
			AtlasClient acl = (AtlasClient) pushClientList.get(ii);
			acl.ReceivedData(data,props);
		}
		
		for (ii=0; ii < pullClientList.size(); ii++) {
			AtlasClient acl = (AtlasClient) pullClientList.get(ii);
			acl.ReceivedData(data,props);
		}

		// all the call backs are made, every client that called in 'round' 1 is now eligible in 'round' 2.
		ArrayList tempList = new ArrayList();
		for (ii=0; ii < pullClientList.size(); ii++) {
			AtlasClient acl = (AtlasClient) pullClientList.get(ii);
			if (pullClientListReserve.contains(acl)) {
				pullClientListReserve.remove(acl);
				tempList.add(acl);
			}
		}
		
		// we now make sure that no more callbacks occur since call backs are made to whoever is actually in the pullClientList
		pullClientList.clear();
		pullClientList = tempList;
		
		return;
	}


	/**
	 * Source names are matched ignoring case, and unknown names are ignored. For "Gaussian", 1
	 * turns the mode on and any other value turns it off.
	 */
	public void updateEvent(String evtSrc, int val) {
		if(evtSrc.equalsIgnoreCase("Measurement")){
			measurement = val;
		}else if (evtSrc.equalsIgnoreCase("SamplingRate")) {
			rate = val;
		} else if (evtSrc.equalsIgnoreCase("Gaussian")) {
			GaussianMode = (val == 1)? true: false;
			if (GaussianMode) {
				// Turning the mode on rebuilds the generator from the frame's current mean and
				// sDev.
				dg = new DataGenerator(frame.mean, frame.sDev);
			}
		}
	}
	
	public void generateNodeId() {
		// nextInt(99) gives 0 to 98 and 65 + nextInt(25) gives 'A' to 'Y', so ids look like "C42"
		// or "A7", with no padding.
		int num = new Random().nextInt(99);
		int alpha = 65 + new Random().nextInt(25);
		nodeId = "" + (char)alpha + num;
		frame.setNodeId(nodeId);
	}
	
	class dataThread implements Runnable {
		/**
		 * Volatile, so a stop request from another thread is seen by the loop.
		 */
		private volatile boolean stop = false;

		public void run() {
			System.out.println("dataThread starts running!");
			while (!stop) {
				// generate and push data
				try {
					// Rate is read on every pass, so a new sampling rate applies from the next
					// cycle.
					Thread.sleep(rate);
				} catch (Exception ex) {
					// An interrupted sleep is only printed, and the reading is still pushed.
					ex.printStackTrace();
				}
				
				pushData();
			}
			
			if (stop) {
				System.out.println("dataThread stops!");
			}
		}

		public void requestStop() {
			stop = true;
		}
	}
}
