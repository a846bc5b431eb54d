/*
 * Produces normally distributed values through PsRandom, with a mean and standard deviation fixed
 * at construction (0 and 1 by default); main averages a million draws at mean 50, deviation 12.
 */
package org.gallanix.sensors.humidity.impl;

import flanagan.math.PsRandom;

public class DataGenerator {

	private double mean;
	private double sdev;
	private PsRandom psrandom;

	public DataGenerator() {
		psrandom = new PsRandom();
		mean = 0;
		sdev = 1;

	}

	public DataGenerator(double mean, double std){
		this.mean = mean;
		this.sdev = std;
		
		psrandom = new PsRandom();
		
	}
	
	public double generateData() {

		return psrandom.nextGaussian(mean, sdev);

	}

	public static void main(String args[]){
		
		
		DataGenerator dg = new DataGenerator(50.0, 12);
		
		double sum = 0;
		
		for(int i = 0; i < 1000000; i++){
			
			double data = dg.generateData();
			sum += data;
		}

		System.out.println("average: " + (sum/1000000.0));
		
	}
	
	
}
