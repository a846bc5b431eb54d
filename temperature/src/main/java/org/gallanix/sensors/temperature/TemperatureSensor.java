package org.gallanix.sensors.temperature;

import com.welvovel.atlas.dev.service.AtlasClient;

/**
 * This is just a sample service. Developers can combine service properties as well
 * as interfaces to make sure that Atlas service binds to the correct object.
 * This is left to the developers as everyone has their way of doing things.
 * If a service property is used, the object needs to be updated with the property.
 *  
 * These methods will be implemented by the Temperaturesensor in the temperature sensor 
 * bundle.
 *
 */
public interface TemperatureSensor {
	
    /**
     * Each method takes the AtlasClient the sensor works on behalf of.
     */
    public void getSensorReading(AtlasClient client);
   
    public void subscribeToSensorData(AtlasClient client);
    
    /**
     * Pass the same client object that was given to subscribeToSensorData.
     */
    public void unsubscribeFromSensorData(AtlasClient client);
    
    public long getStartupTimeMillis();
}
