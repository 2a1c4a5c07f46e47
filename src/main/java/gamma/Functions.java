package gamma;

import org.apache.commons.math3.special.Gamma;

/** Special functions */
public class Functions {

	/** The regularized lower incomplete gamma function P(shape, x) */
	public static double gammaCDF(double x, double shape) {
		// Commons Math takes the shape first and x second, the reverse of this method.
		return Gamma.regularizedGammaP(shape, x);
	}
}
