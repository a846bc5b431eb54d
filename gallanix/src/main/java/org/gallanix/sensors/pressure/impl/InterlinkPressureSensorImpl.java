/*
 * Simulates a pressure sensor exposed as an Atlas service. A background loop produces a reading
 * every rate milliseconds: either a Gaussian sample clamped to the window's range or the fixed
 * measurement. Each reading goes to every push client and to the pull clients waiting for it.
 * Readings passed to DataHandler are printed, appended to ReadingLog.txt while logging is on, and
 * delivered to clients the same way. The DeviceFrame window shows each generated value, and
 * updateEvent applies changes to the mode, the fixed value and the loop's sleep time. The client
 * lists are read and changed only inside methods synchronized on the sensor, so deliveries and
 * subscriptions never interleave.
 */
package org.gallanix.sensors.pressure.impl;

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

import org.gallanix.sensors.pressure.InterlinkPressureSensor;

/**
 * Atlas pressure sensor service implementation.
 * <p/>
 * This sensor serves pull/push Integer data.
 * Data from this sensor can be retrieved in two ways: pull data:
 * getPressureReading() can be called with an AtlasClient object. The client's
 * ReceivedData() method will then be called with the pressure data. Push data:
 * after calling subscribeToPressureData(client) the sensor will push data to
 * the ReceivedData() method of the client. A background thread continuously
 * generates pressure data and sends it to any subscribers.
 */
public class InterlinkPressureSensorImpl extends AtlasServiceClass implements InterlinkPressureSensor,UpdateEvent{

    /**
     * Clients that receive every reading until they unsubscribe.
     */
    ArrayList pushClientList = new ArrayList();
    /**
     * Pull clients waiting for one reading each. A client that asks again while still listed gets
     * one entry in pullClientListReserve per extra request, and each delivery spends one entry to
     * keep it for the next round.
     */
    ArrayList pullClientList = new ArrayList();
    ArrayList pullClientListReserve = new ArrayList();
    
    private File logFile;    
    private PrintWriter pw;
    private FileOutputStream out;
    
    /**
     * Starts true and is cleared if opening the log or self-subscribing throws. While it is false,
     * no log line is written or closed, and removing the last push client unsubscribes the sensor.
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
    private dataThread dThread;
    

    public InterlinkPressureSensorImpl() {
        addProperty("measure-type", "pressure");
        addProperty("data-type", "int");
        startupTS = System.currentTimeMillis();
        measurement = 500;
        rate = 2000;
        GaussianMode = true;
        mean = measurement;
        sDev=100;
        isSubscribe = false; 
           
       
        try{
            // The sensor subscribes itself so that it stays subscribed for logging with no
            // clients; unsubscribeFromPressureData never drops this subscription while LogTask is
            // true.
            if(this.LogTask){
                File readingLogFile = new File("ReadingLog.txt");
                out = new FileOutputStream(readingLogFile);        
                pw = new PrintWriter(out);
                System.out.println("Subscribe pressure sensor for logging.");
                subscribe(this);
            }
        }catch(Exception e){
            System.out.println("Error in subscribing/logging:"+e);
            LogTask = false;
        }
               
        
        // The window is built before the data thread starts because pushData reads its mean,
        // deviation, range and widgets on every cycle.
        frame = new DeviceFrame(this);
        
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        
        dThread = new dataThread();
        new Thread(dThread).start();               
        
    }
    
    public void close(){
        try{
            // The data thread is stopped before the log closes. It can still finish the push it is
            // running. Exceptions from closing are ignored, and the window is disposed after them.
            dThread.requestStop();            
            if(LogTask){
                System.out.println("Closing Log File.");
                pw.close();
                out.close();
            }
        }
        catch(Exception e){
        
        }   
        frame.dispose();
    }

    public long getStartupTimeMillis() {
        return startupTS;
    }

    public synchronized void subscribeToPressureData(AtlasClient client) {
        if (!pushClientList.contains(client)) {
            pushClientList.add(client);
            // The size test always holds right after an add, so the subscription depends only on
            // the sensor not already being a subscriber.
            if (isSubscriber() == false & pushClientList.size() > 0) {
                subscribe(this);
            }
        }
    }

    public synchronized void unsubscribeFromPressureData(AtlasClient client) {
        if (pushClientList.contains(client)) {
            pushClientList.remove(client);
            // Unsubscribes only when the last push client is removed and the sensor logs nothing.
            if (pushClientList.size() == 0 && !LogTask) {
                unsubscribe(this);
            }
        }
    }

    /**
     * A client that is already waiting gets a reserve entry instead of a second list slot, so two
     * calls before a delivery yield two deliveries, one per round. Each call also asks the service
     * for data through getData.
     */
    public synchronized void getPressureReading(AtlasClient client) {
        if (pullClientList.contains(client)) {
            pullClientListReserve.add(client);
        } else {
            pullClientList.add(client);
        }
        getData(this);
    }

    public synchronized void DataHandler(String d, String channel) {
        System.out.println("Pressure Reading from Sensor #"+channel+": " + d);
        
        //Write the reading data to the log file
        if(LogTask){
            // Each line reads date,reading,channel, with the date in the default SimpleDateFormat
            // pattern for the locale. Flushing after every line keeps the file current even if
            // close is never called.
            Date dt = Calendar.getInstance().getTime();
            SimpleDateFormat sdt = new SimpleDateFormat();
            String readingDate = sdt.format(dt);              
            pw.println(readingDate +","+ d +","+channel);
            pw.flush();
        }
        
        Properties props = this.getProperties();
        for (int ii = 0; ii < pushClientList.size(); ii++) {
            AtlasClient acl = (AtlasClient) pushClientList.get(ii);
            acl.ReceivedData(d, props);
        }
        for (int ii = 0; ii < pullClientList.size(); ii++) {
            AtlasClient acl = (AtlasClient) pullClientList.get(ii);
            acl.ReceivedData(d, props);
        }
        // Example of the pull rotation: A called twice, so pull=[A] and reserve=[A]. This round
        // delivers to A, moves A into tempList and empties reserve. The next round delivers to A
        // once more and then drops it.
        ArrayList tempList= new ArrayList();
        for (int ii = 0; ii < pullClientList.size(); ii++) {
                AtlasClient acl = (AtlasClient)pullClientList.get(ii);
                if(pullClientListReserve.contains(acl))
                {
                    pullClientListReserve.remove(acl);
                    tempList.add(acl);
                }
                
        }
        pullClientList.clear();
        pullClientList=tempList;
    }
    
    /**
     * Runs on the data thread while holding the sensor's lock, so a subscribe or pull request
     * waits for the whole round to finish.
     */
    public synchronized void pushData(){
           String data = "";
           if(GaussianMode){                
                // The sample uses the window's current mean and deviation, is truncated to int and
                // then clamped. For example, 1234.7 becomes 1234, which is then capped at
                // frame.maxMeasurement if it is above that value.
                DataGenerator dg = new DataGenerator(frame.mean,frame.sDev);
                int num =(int)dg.generateData();                             
                if(num>frame.maxMeasurement)
                    num = frame.maxMeasurement;
                if(num<frame.minMeasurement)
                    num = frame.minMeasurement;
                data = ""+num;
                frame.textfield.setText(data);
                frame.slider.setValue(num);                
            }
            else{                
                // Without Gaussian mode the reading is the last value set through updateEvent,
                // which is 500 until changed.
                data = ""+measurement;
            }
            frame.addToLog(data);
            Properties props = this.getProperties();
            // Unlike the readings in DataHandler, generated readings carry the node id set by
            // generateNodeId.
            props.put("Node-Id",nodeId);
            int ii;
            for (ii = 0; ii < pushClientList.size(); ii++) {
                AtlasClient acl = (AtlasClient) pushClientList.get(ii);
                acl.ReceivedData(data, props);
            }
            for (ii = 0; ii < pullClientList.size(); ii++) {
                AtlasClient acl = (AtlasClient) pullClientList.get(ii);
                acl.ReceivedData(data, props);
            }
            // Same pull rotation as in DataHandler: only clients holding a reserve entry stay for
            // the next reading, and each one uses up one entry.
            ArrayList tempList= new ArrayList();
            for (ii = 0; ii < pullClientList.size(); ii++) {
                    AtlasClient acl =(AtlasClient) pullClientList.get(ii);
                    if(pullClientListReserve.contains(acl))
                    {
                        pullClientListReserve.remove(acl);
                        tempList.add(acl);
                    }
                
            }
            pullClientList.clear();
            pullClientList=tempList;       
    }
    
    /**
     * Source names match case-insensitively and unknown sources are ignored. Gaussian mode is on
     * only for val 1; 0 or any other value selects the fixed measurement. A new rate applies from
     * the loop's next sleep.
     */
    public void updateEvent(String evtSrc, int val){
       if(evtSrc.equalsIgnoreCase("Measurement")){            
            measurement = val;
       }
       else if(evtSrc.equalsIgnoreCase("SamplingRate")){            
            rate = val;
       }
       else if(evtSrc.equalsIgnoreCase("Gaussian")){
            GaussianMode = (val==1);
       }
    } 
    
    class Th1 implements Runnable {

        private volatile Thread thread;

        public void T1() {
            thread = new Thread();
            (thread).run();

        }

        public void run() {
            System.out.println("Data generator thread started!");
            System.out.println("thread:"+thread);
            Thread thisThread = Thread.currentThread();
            while (thread == thisThread) {                
                System.out.println("pushing data");
                pushData();
                try {
                    Thread.sleep(rate);
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }

        }

        public void stop() {
            System.out.println("Data generator thread stopped.");
            thread = null;

        }
    }
    
    class dataThread implements Runnable {
        private volatile boolean stop = false; 
    
        public void run(){
            System.out.println("dataThread starts running!");            
            // The loop sleeps before it pushes, so the first reading arrives one rate period after
            // start. A stop request is seen only after the current sleep and push have finished.
            while(!stop){
                try {
                    Thread.sleep(rate);
                } catch (Exception ex){
                    ex.printStackTrace();
                }
                pushData();
            }
            if(stop){
                System.out.println("dataThread stops!");
            }
            
        }
        
        public void requestStop(){
            stop =true;
        }
    
    }
    public void generateNodeId(){
            // nextInt(99) gives 0 to 98, and 65 plus nextInt(25) gives the character codes for 'A'
            // through 'Y'. An id therefore looks like "C7" or "Y98".
            int num  = new Random().nextInt(99);
            int alpha = 65 + (new Random().nextInt(25));
            nodeId =""+(char)alpha+num;
            frame.setNodeId(nodeId);

        }
    
}
