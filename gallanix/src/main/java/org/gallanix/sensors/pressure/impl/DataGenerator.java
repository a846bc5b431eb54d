/*
 * Draws normally distributed doubles from PsRandom with a fixed mean and standard deviation, which
 * default to 0 and 1.
 */
package org.gallanix.sensors.pressure.impl;

import flanagan.math.PsRandom;

public class DataGenerator {
	private double mean;	// mean value
	private double sdev;	// standard deviation
	private PsRandom psrandom;
	public DataGenerator(){
		psrandom = new PsRandom();
		this.mean = 0.0;
		this.sdev = 1.0;
	}
	
	public DataGenerator(double mean, double sdev){
		this.mean = mean;
		this.sdev = sdev;
		psrandom = new PsRandom();
	}
	
	public double generateData(){
		return psrandom.nextGaussian(mean,sdev);
	}
	
	/**
	 * Averages a million draws with mean 50 and deviation 12; the printed average should come out
	 * close to 50.
	 */
	public static void main (String[] args){
		DataGenerator dg = new DataGenerator(50.0, 12.0);
		double sum = 0.0;
		for(int i = 0; i<1000000; i++){
			double data = dg.generateData();
			sum += data;
		}
		System.out.println("average: " + sum/1000000);
		
	}

}
