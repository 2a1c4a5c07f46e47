/*
 * Gamma distribution with shape k and scale b: the CDF is Functions.gammaCDF at x/scale, the
 * density comes from Apache Commons Math, and setting parameters also sets the domain.
 */
package gamma;

public class GammaDistribution extends Distribution {

	private double shape;
	private double scale;

	
	public GammaDistribution(double k, double b) {
		this.setParameters(k, b);
	}

	public void setParameters(double k, double b){
		
		if( k < 0.0 ) k = 1.0;
		if( b < 0.0 ) b = 1.0;
		this.shape=k;
		this.scale=b;
		// The upper bound is the mean k*b plus four standard deviations sqrt(k*b*b).
		double hi = b*k + 4.0*Math.sqrt(k*b*b);
		setDomain(0.0, hi, 0.01*hi, 1);
	}

	/** 
	 * Computes the distribution function of the gamma distribution at some point x.
	 **/
	public double getCDF(double x) 
    {
		return Functions.gammaCDF(x/scale, shape);
    }
	
	public double getDensity(double x) 
	{
		return new org.apache.commons.math3.distribution.GammaDistribution(shape, scale).density(x);
	}

}
