package org.gallanix.sensors.digitalcontact.impl;

import flanagan.math.PsRandom;

//*****************************************************************************************************************
//*****************************************************************************************************************
// Class DataGenerator
//*****************************************************************************************************************
//*****************************************************************************************************************
    public class DataGenerator{

//CLASS VARIABLES
        
        // generator mean
        private double mean;    

        // generator standard deviation
        private double sdev;   
        
        // PsRandom instance
        private PsRandom psrandom;  
        
//CONSTRUCTORS
        
        // Constructor
        public DataGenerator(){
            // The default generator is standard normal: mean 0, standard deviation 1.
            this.psrandom = new PsRandom();
            this.mean = 0.0D;
            this.sdev = 1.0D;
        }

        // Constructor
        // mean - mean of generator
        // sdev - standard deviation of generator
        public DataGenerator(double mean, double sdev){
            this.mean = mean;
            this.sdev = sdev;
            // Each generator owns its own PsRandom, so instances do not share one sequence.
            this.psrandom = new PsRandom();
        }

        // Method to generate random values
        public double generateData(){
            return this.psrandom.nextGaussian(this.mean, this.sdev);
        }

        // Test main: prints the average of generated values
        public static void main(String[] args){
        	DataGenerator dg = new DataGenerator(50D, 12D);
            double sum = 0.0D;
            double data = 0D;
            // One million draws at mean 50 and sdev 12 give a standard error of 12/1000 = 0.012,
            // so the printed average should fall very near 50.
            for(int i=0; i<1000000; i++){
            	data = dg.generateData();
            	sum += data;
            }
            System.out.println("average: " + sum/1000000D);
        }
    }
