package gamma;

/** Base class of a distribution: the domain over which it is tabulated */
public class Distribution {

	protected double lowerBound;
	protected double upperBound;
	protected double width;
	protected int type;

	/** Sets the lower and upper bounds, the step width and the type of the domain */
	public void setDomain(double lower, double upper, double width, int type) {
		// Values are stored as given, with no check on their order or on the sign of the width.
		this.lowerBound = lower;
		this.upperBound = upper;
		this.width = width;
		this.type = type;
	}
}
