/*
 * Emulates a humidity sensor. A background thread wakes every rate milliseconds and calls
 * pushData. pushData either draws a Gaussian reading from the window's mean and deviation or uses
 * the fixed measurement, then shows it and delivers it to push and pull clients. DataHandler
 * relays incoming channel data to the same clients and appends it to ReadingLog.txt. updateEvent
 * changes the measurement, rate or mode, and close stops the thread, closes the log and disposes
 * the window.
 */
package org.gallanix.sensors.humidity.impl;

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

import org.gallanix.sensors.humidity.HumiditySensor;

public class HumiditySensorImpl extends AtlasServiceClass implements HumiditySensor,UpdateEvent
{
	ArrayList pushClientList;
	ArrayList pullClientList;
	/**
	 * Each entry lets one listed pull client survive one more delivery cycle.
	 */
	ArrayList pullClientListReserve;
	private File logFile;
	private PrintWriter pw;
	private FileOutputStream out;
	/**
	 * Cleared when log setup fails, so DataHandler and close then skip the writer.
	 */
	private boolean LogTask;
	private long startupTS;
	public DeviceFrame frame;
	private int measurement;
	private int rate;
	private boolean GaussianMode;
	private double mean;
	private double sDev;
	public String nodeId;
	private dataThread dThread;
	/**
	 * Last reading made by the data thread; it stays null until the first cycle, which starts only
	 * after one full sleep.
	 */
	public String currentData;
	
	public HumiditySensorImpl()
	{
		LogTask = true;
		pushClientList = new ArrayList();
		pullClientList = new ArrayList();
		pullClientListReserve = new ArrayList();
		
		this.addProperty("measure-type", "humidity");
		this.addProperty("data-type", "int");
		
		startupTS = System.currentTimeMillis();
		
		measurement = 50;
		rate = 2000;
		GaussianMode = true;
		mean = measurement;
		sDev = 10;
		
		isSubscribe = false;
		
		try
		{
			if(LogTask)
			{
				File readingLogFile = new File("ReadingLog.txt");
				out = new FileOutputStream(readingLogFile);
				pw = new PrintWriter(out);
				System.out.println("Subscribe sensor for logging.");
				subscribe(this);
			}
		}
		catch(Exception e)
		{
			System.out.println("Error in subscribing/logging:" + e);
			LogTask = false;
		}	
		
		frame = new DeviceFrame(this);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);		
		dThread = new dataThread();
		// The thread is started last so that pushData never runs before frame exists.
		new Thread(dThread).start();
	}
	
	public void close() {
		try
		{
			dThread.requestStop();
			if(LogTask)
			{
				System.out.println("Closing Log File.");
				pw.close();
				out.close();
			}
		}
		catch(Exception e)
		{}
		// This runs even when closing the log throws, because that exception is swallowed.
		frame.dispose();
	}

	
	public long getStartupTimeMillis() 
	{
		return startupTS;
	}


	public synchronized void subscribeToSensorData(AtlasClient client) 
	{
	    
		// Duplicate subscriptions are ignored, so each client gets one copy per reading.
		if(!pushClientList.contains(client))
		pushClientList.add(client);
	   
	}


	public synchronized void unsubscribeFromSensorData(AtlasClient client) {
		if(pushClientList.contains(client))
		pushClientList.remove(client);
		
	}


	/**
	 * Returns the latest stored reading rather than sampling a new one, tagged with Node-Id.
	 */
	public void getSensorReading(AtlasClient client) 
	{

		Properties props = getProperties();
		props.put("Node-Id", nodeId);
		client.ReceivedData(currentData, props);
		
	}

	
	public synchronized void DataHandler(String data, String channel)
	{
		if(LogTask)
		{
			Date dt = Calendar.getInstance().getTime();
			SimpleDateFormat sdt = new SimpleDateFormat();
			String readingDate = sdt.format(dt);
			pw.println(readingDate + "," + data + "," + channel);
			pw.flush();
		}
		
		// Unlike in pushData, these properties carry no Node-Id.
		Properties props = getProperties();
	    for(int ii = 0; ii < pushClientList.size();ii++)
	    {
	    	AtlasClient acl = (AtlasClient)pushClientList.get(ii);
	    	acl.ReceivedData(data, props);
	    }
		
	    for(int ii=0; ii < pullClientList.size();ii++)
	    {
	    	AtlasClient acl = (AtlasClient)pullClientList.get(ii);
	    	acl.ReceivedData(data,props);
	    }
	    
	    // Keeps only pull clients that have a matching reserve entry, and uses up one entry for
	    // each. Example: with A and B pulled and A reserved once, the list becomes just A and the
	    // reserve is empty. The next cycle delivers to A and then drops it.
	    ArrayList tempList = new ArrayList();
	    for(int ii=0; ii < pullClientList.size();ii++)
	    {
	    	AtlasClient acl = (AtlasClient)pullClientList.get(ii);
	    	if(pullClientListReserve.contains(acl))
	    	{
	    		pullClientListReserve.remove(acl);
	    		tempList.add(acl);
	    	}
	    }
			
		pullClientList.clear();
		pullClientList = tempList;
	}
	
	public synchronized String pushData() 
	{
		String data = "";
		if(GaussianMode)
		{
			DataGenerator dg = new DataGenerator(frame.mean, frame.sDev);
			int num = (int)dg.generateData();
			// Clamps to the window's limits, so a draw above maxMeasurement becomes
			// maxMeasurement.
			if(num > frame.maxMeasurement)
			{
				num = frame.maxMeasurement;
			}
			if(num < frame.minMeasurement)
			{
				num = frame.minMeasurement;
			}
			
			data = "" + num;
			frame.textfield.setText(data);
			frame.slider.setValue(num);
		}
		else
		{
			// Fixed mode sends the stored measurement and leaves the text field and slider
			// unchanged.
			data = "" + measurement;
		}
	   
		frame.addToLog(data);
	    Properties props = getProperties();
		props.put("Node-Id", nodeId);
	    for(int ii = 0; ii < pushClientList.size();ii++)
	    {
	    	AtlasClient acl = (AtlasClient)pushClientList.get(ii);	    	
	    	acl.ReceivedData(data, props);
	    }
			
	    for(int ii=0; ii < pullClientList.size();ii++)
	    {
	    	AtlasClient acl = (AtlasClient)pullClientList.get(ii);
	    	acl.ReceivedData(data,props);
	    }
	    
	    // Same reserve rule as in DataHandler.
	    ArrayList tempList = new ArrayList();
	    for(int ii=0; ii < pullClientList.size();ii++)
	    {
	    	AtlasClient acl = (AtlasClient)pullClientList.get(ii);
	    	if(pullClientListReserve.contains(acl))
	    	{
	    		pullClientListReserve.remove(acl);
	    		tempList.add(acl);
	    	}
	    }
			
		pullClientList.clear();
		pullClientList = tempList;
		return data;
	}

	public void updateEvent(String evtSrc, int val) 
	{
		if(evtSrc.equalsIgnoreCase("Measurement"))
		{
			measurement = val;
		}
		else if(evtSrc.equalsIgnoreCase("SamplingRate"))
		{
			// rate is read at the start of each sleep, so a change applies from the next cycle.
			rate = val;
		}
		else if(evtSrc.equalsIgnoreCase("Gaussian"))
		{
			// Only 1 enables Gaussian mode; any other value selects the fixed measurement.
			GaussianMode = val == 1;
		}		
	}
	
	public void generateNodeId()
	{
		int num;
		int alpha;
			// nextInt is exclusive, so letters run A to Y and numbers 0 to 98; for example, alpha
			// 75 and num 42 give K42.
			num = new Random().nextInt(99);
			alpha = 65 + new Random().nextInt(25);
			nodeId = "" + (char)alpha + num;
			frame.setNodeId(nodeId);
			frame.setTitle("Atlas Sensor Emulator | Humidty Sensor | " + nodeId);
	}
	
	class dataThread implements Runnable
	{
		/**
		 * Volatile, so the flag set by close is seen by the running loop.
		 */
		private volatile boolean stop = false;
		@Override
		public void run() 
		{
			System.out.println("dataThread starts running!");
			while(!stop)
			{
				try
				{
					Thread.sleep(rate);
				}
				catch (Exception ex)
				{
					// An interrupted sleep is only printed, and the cycle still pushes a reading.
					ex.printStackTrace();
				}
				currentData = pushData();
				
			}
			
			if(stop)
			{
				System.out.println("dataThread stops!");
			}
		}
		public void requestStop()
		{
			// The loop exits only after finishing its current sleep and push.
			stop=true;
		}
	}
}
