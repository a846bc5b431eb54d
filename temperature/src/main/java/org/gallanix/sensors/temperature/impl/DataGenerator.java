/*
 * Draws normally distributed values from a PsRandom source with a fixed mean and standard
 * deviation, which default to 0 and 1.
 */
package org.gallanix.sensors.temperature.impl;

import flanagan.math.PsRandom;

public class DataGenerator {
	
	private double mean,sdev;
	private PsRandom psrandom;

	public DataGenerator()
	{
		psrandom = new PsRandom();
		mean=0.0d;sdev=1.0d;
	}
		
	public DataGenerator(double mean,double sdev)
	{
		this.mean=mean;
		this.sdev=sdev;
		psrandom = new PsRandom();
	}
	
	public double generateData()
	{
		return psrandom.nextGaussian(mean, sdev);
	}
	
	/**
	 * Averages a million draws with mean 50 and deviation 12, so the printed average should land
	 * close to 50.
	 */
	public static void main(String args[])
	{
		DataGenerator dg=new DataGenerator(50,12);
		double sum=0;
		for(int i=0;i<1000000;i++)
		{
			double data=dg.generateData();
			sum+=data;
		}
		System.out.println("average: "+sum/1000000);
	}
	
}
