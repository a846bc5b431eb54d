package flanagan.math;

import java.util.Random;

/**
 * Stand-in for flanagan.math.PsRandom of Michael Flanagan's maths library, which no package
 * registry serves. It holds only what the DataGenerators call: a normal draw with a given mean
 * and standard deviation.
 */
public class PsRandom {

	private Random random;

	public PsRandom() {
		random = new Random();
	}

	public double nextGaussian(double mean, double sd) {
		return mean + sd * random.nextGaussian();
	}
}
