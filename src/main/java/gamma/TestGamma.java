/*
 * Derives scale = variance/mean = 10 and shape = mean/scale = 0.2 from mean 2 and variance 20,
 * then prints the CDF at 3.
 */
package gamma;

public class TestGamma {

	public static void main(String[] args) {


		Double mean = 2.0;
		Double variance = 20.0;
		Double x = 3.0;
		
		Double b = variance / mean;
		Double k = mean / b;
		
		GammaDistribution gd= new GammaDistribution(k, b);
		
		System.out.println(mean+variance+x+ "CDF= " + gd.getCDF(x));

	}

}
