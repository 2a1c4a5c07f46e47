/*
 * Holds one call to an entry: its source node, its destination entry, whether the caller blocks
 * for the reply, the mean number of calls as text, and the fraction of block time that Phase
 * computes from results.
 */
package common.lqnModel;

/** A call to an entry: rendezvous (synchronous) or send-no-reply, with its mean number of calls */
@SuppressWarnings({"serial"})
public class GenericCall extends ModelNode {

  protected Entry target;
  private ModelNode source;
  private boolean rendezvous;
  // Kept as the text the file gives; a call built without a count means zero calls.
  private String meanCalls = "0";
  private double fracOfBlockTime;

  public GenericCall() {
  }

  public GenericCall(Entry target, ModelNode source) {
    this.target = target;
    this.source = source;
  }

  public GenericCall(Entry target, ModelNode source, boolean rendezvous, String meanCalls) {
    this(target, source);
    this.rendezvous = rendezvous;
    this.meanCalls = meanCalls;
  }

  /** The name given, else the source's and the destination's names */
  public String getName() {
    // With no name set, a call from e1 to e2 reads "e1 -> e2"; a null end leaves its side of the
    // arrow empty.
    return name != null ? name : getSourceName() + " -> " + getDestinationName();
  }

  public Entry getDestination() {
    return target;
  }

  public void setDestination(Entry e) {
    target = e;
  }

  public String getDestinationName() {
    return target == null ? "" : target.getName();
  }

  public String getSourceName() {
    return source == null ? "" : source.getName();
  }

  public boolean isRendezvous() {
    return rendezvous;
  }

  public void setRendezvous(boolean r) {
    rendezvous = r;
  }

  public double getMeanCalls() {
    // The text is parsed on every call, so text that is not a number throws NumberFormatException
    // here.
    return Double.parseDouble(meanCalls);
  }

  public String getMeanCallsByString() {
    return meanCalls;
  }

  public void setMeanCallsByString(String m) {
    meanCalls = m;
  }

  public double getFracOfBlockTime() {
    return fracOfBlockTime;
  }

  public void setFracOfBlockTime(double f) {
    fracOfBlockTime = f;
  }
}
