package org.gallanix.sensors.temperature.impl;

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

import org.gallanix.sensors.temperature.TemperatureSensor;

/**
 * Simulated temperature sensor. A background thread pushes a reading every rate ms to push
 * clients, and each pull request is served by the next reading.
 */
public class TemperatureSensorImpl extends AtlasServiceClass implements TemperatureSensor, UpdateEvent
{

	ArrayList pushClientList;
	ArrayList pullClientList;
	ArrayList pullClientListReserve;
	private File logFile;
	
	private PrintWriter pw;
	private FileOutputStream out;
	private boolean LogTask = true;//make this true to enable logging
	
	private long startupTS;
	public DeviceFrame frame;
	
	
	//default setting for temperature sensor
	private int measurement; //default temperature measurement
	private int rate; // default sensing rate
	private boolean GaussianMode; //default mode of generating data: manual or continues with Gaussian random
	private double mean;//mean value of Gaussian distribution of random data
	private double sDev;//standard deviation of Gaussian distribution
	
	public String nodeId;
		
	private dataThread dThread; //the thread used to generate data continuously
	
	public TemperatureSensorImpl()
	{
		
		
		pushClientList = new ArrayList();
		pullClientList = new ArrayList();
		pullClientListReserve = new ArrayList();

		addProperty("measure-type", "temperature");
		addProperty("data-type", "int");
		this.startupTS = System.currentTimeMillis();
		
		
		//setting default parameters: 500, 2000 ms, true, 500, 100
		measurement = 500;
		rate = 2000;
		GaussianMode = true;
		mean = measurement;
		sDev = 100;
		
		isSubscribe=false;
		
		
		//logging for subscriptions
		try {
			 if(LogTask){
			File readingLogFile = new File("ReadingLog.txt");
			     
			out = new FileOutputStream(readingLogFile);
			pw = new PrintWriter(out);
			System.out.println("Subscribe pressure sensor for logging.");
			
				// Subscribes itself so DataHandler logs every reading even when there are no push
				// clients.
				subscribe(this);
			}
		} catch (Exception e) {
			// If logging setup fails, the error is printed and construction continues without this
			// subscription and without logging.
			System.out.println("Error in subscribing/logging:"+e);
			LogTask = false;
			
		}
		
		//set viewer and control for temperature sensor
        frame = new DeviceFrame(this);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        
        dThread = new dataThread();
        new Thread(dThread).start();
        
	}
	
	public void close()
	{
	
		try {
			// The thread is not interrupted, so it may push one more reading after close returns.
			dThread.requestStop();
			if(LogTask){
				System.out.println("Closing Log File.");
			pw.close();
			out.close();
			}
		} catch (Exception e) {
		}
		frame.dispose();
	}
	
	
	
	public long getStartupTimeMillis()
	{
		return this.startupTS;
	}
	
	public synchronized void subscribeToSensorData(AtlasClient client)
	{
		if (!pushClientList.contains(client)) {
			pushClientList.add(client);
			// The logging constructor may already have subscribed, so this check avoids
			// subscribing twice.
			if((!(isSubscriber()))&(pushClientList.size() > 0)) //make sure only subscribe once
           	{
				subscribe(this);
				
      		} //end of if
		}
	}

	public synchronized void unsubscribeFromSensorData(AtlasClient client)
	{
		if (pushClientList.contains(client))
		{
			pushClientList.remove(client);
			// Unsubscribes once the last push client leaves, unless the sensor logs its data.
			if (pushClientList.size() == 0 && !LogTask)
				unsubscribe(this);
		}
	}

	public synchronized void getSensorReading(AtlasClient client)
	{
		if (pullClientList.contains(client)) 
		{
			// A client that is already waiting gets a reserve entry, so a second request before
			// data arrives yields a second delivery on the following round.
			pullClientListReserve.add(client);
		}
		else
		{
			pullClientList.add(client);
		}
		
		getData(this);
	}
	
	
	//process subscribed data: use local log file
	public synchronized void DataHandler(String data, String channel)
	{
		
		if(LogTask){	
		Date dt = Calendar.getInstance().getTime();
		java.text.SimpleDateFormat sdt = new java.text.SimpleDateFormat();
		//format the timestamp using SimpleDateFormat
		String readingDate = sdt.format(dt);
		//stick it to the end of the readings
		pw.println(readingDate+","+data+","+channel);
		pw.flush();
		}
		
		Properties props = this.getProperties();
	
		for(int ii=0;ii<pushClientList.size();ii++)
		{
			AtlasClient acl = (AtlasClient)pushClientList.get(ii);
			acl.ReceivedData(data, props);
		}
		for (int ii = 0; ii < pullClientList.size(); ii++)
		{
			AtlasClient acl = (AtlasClient) pullClientList.get(ii);
			acl.ReceivedData(data, props);
		}
		
		// Pull clients are one-shot. Only those holding a reserve entry stay for the next round,
		// and each round uses up one entry.
		ArrayList tempList = new ArrayList();
		for (int ii = 0; ii < pullClientList.size(); ii++)
		{
			AtlasClient acl = (AtlasClient) pullClientList.get(ii);
			if (pullClientListReserve.contains(acl))
			{
				pullClientListReserve.remove(acl);
				tempList.add(acl);
			}
		}
		pullClientList.clear();
		pullClientList = tempList;
				
	}
	
	//provide self data in internal update mode
	public synchronized void pushData()
	{
		String data="";
		if(GaussianMode){
			DataGenerator dg=new DataGenerator(frame.mean,frame.sDev);
			int num=(int)dg.generateData();
			
			// Gaussian draws are unbounded, so the sample is clamped to the frame's min and max
			// before display and delivery.
			if(num > frame.maxMeasurement) num=frame.maxMeasurement;
			if(num < frame.minMeasurement) num=frame.minMeasurement;
			data =""+num;
			frame.textfield.setText(data);
			frame.slider.setValue(num);
		}else {
			// Manual mode sends the last value set through updateEvent("Measurement", ...).
			data=""+measurement;
			}
		
		frame.addToLog(data);

		Properties props = this.getProperties();
		props.put("Node-Id", nodeId);
		
		for(int ii=0;ii<pushClientList.size();ii++)
		{
			AtlasClient acl = (AtlasClient)pushClientList.get(ii);
			acl.ReceivedData(data, props);
		}
		for (int ii = 0; ii < pullClientList.size(); ii++)
		{
			AtlasClient acl = (AtlasClient) pullClientList.get(ii);
			acl.ReceivedData(data, props);
		}
		
		ArrayList tempList = new ArrayList();
		for (int ii = 0; ii < pullClientList.size(); ii++)
		{
			AtlasClient acl = (AtlasClient) pullClientList.get(ii);
			if (pullClientListReserve.contains(acl))
			{
				pullClientListReserve.remove(acl);
				tempList.add(acl);
			}
		}
		pullClientList.clear();
		pullClientList = tempList;
				
	}
	
	//publish data with specified frequency in internal update mode
	class dataThread implements Runnable {

        private volatile boolean stop = false;

        @Override
        public void run() 
        {
        	System.out.println("dataThread starts running!");
            while (!stop) {
            	
               try {
	                // rate is reread on every cycle, so a SamplingRate change applies from the
	                // next sleep. The first reading arrives rate ms after start.
	                Thread.sleep(rate);
	            } catch (Exception ex) {
	                ex.printStackTrace();
	            }
               pushData();
              
            }
            if (stop) 
            {
            	System.out.println("dataThread stops!");
            }
            
         }
    
        public void requestStop() 
        {
            this.stop = true;
        }
    }
	
	
	//when receiving event updates, update the settings of the sensor
	public void updateEvent(String evtSrc, int val)
	{

		if(evtSrc.equalsIgnoreCase("Measurement"))
		{	
			measurement=val;
		}else if(evtSrc.equalsIgnoreCase("SamplingRate"))
		{	
			rate=val;
		}else if(evtSrc.equalsIgnoreCase("Gaussian"))
		{	
			// Any value other than 1 turns Gaussian mode off.
			GaussianMode= (val==1)? true:false;
		}
	}
	
	public void generateNodeId()
	{
		// nextInt(99) gives 0..98 and the letter falls in A..Y. For example, alpha 67 and num 7
		// give "C7".
		int num = (new Random()).nextInt(99);
		int alpha = 65+(new Random()).nextInt(25);
		nodeId="" +(char)alpha + num;
		frame.setNodeId(nodeId);
	}
	
    
}
