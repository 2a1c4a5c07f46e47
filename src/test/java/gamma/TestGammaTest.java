/*
 * Checks TestGamma.main's printed line against the gamma CDF of Commons Math and
 * GammaDistribution.getDensity against the closed-form density.
 */
package gamma;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class TestGammaTest {

	@Test
	void printsTheCdfOfCommonsMath() {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// An autoflushing stream catches everything main prints.
		System.setOut(new PrintStream(captured, true));
		try {
			TestGamma.main(new String[0]);
		} finally {
			// Restored in finally so a throwing main cannot leave System.out captured for later
			// tests.
			System.setOut(out);
		}
		// Commons Math takes shape then scale: shape 0.2, scale 10, evaluated at 3.
		double cdf = new org.apache.commons.math3.distribution.GammaDistribution(0.2, 10).cumulativeProbability(3);
		assertEquals("25.0CDF= " + cdf, captured.toString().trim());
	}

	@Test
	void densityIsTheGammaDensity() {
		// shape 2, scale 3: x^(2-1) e^(-x/3) / (Gamma(2) 3^2)
		GammaDistribution gd = new GammaDistribution(2, 3);
		for (double x : new double[] {0.5, 1.5, 6})
			assertEquals(x * Math.exp(-x / 3) / 9, gd.getDensity(x), 1e-12);
	}
}
