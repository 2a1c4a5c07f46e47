package common.lqnModel;

import java.util.Vector;

/** A phase of an entry, with its demands as text and the calls it makes */
@SuppressWarnings({"serial"})
public class Phase extends ModelNode {

  private int index;
  private boolean stochastic = true;
  // Same default as the reader uses when host-demand-mean is absent.
  private String serviceTime = "1e-6";
  private String thinkTime = "0";
  private String maxServiceTime = "0";
  private String coefVariation = "1";
  private Vector<GenericCall> callsOut = new Vector<GenericCall>();

  /** @param index zero-based */
  public Phase(String name, int index) {
    this.name = name;
    this.index = index;
  }

  public int getIndex() {
    return index;
  }

  public boolean isStochastic() {
    return stochastic;
  }

  public void setStochastic(boolean s) {
    stochastic = s;
  }

  public String getServiceTimeByString() {
    return serviceTime;
  }

  public void setServiceTimeByString(String s) {
    serviceTime = s;
  }

  public String getThinkTimeByString() {
    return thinkTime;
  }

  public void setThinkTimeByString(String s) {
    thinkTime = s;
  }

  public String getMaxServiceTimeByString() {
    return maxServiceTime;
  }

  public void setMaxServiceTimeByString(String s) {
    maxServiceTime = s;
  }

  public String getCoefVariationByString() {
    return coefVariation;
  }

  public void setCoefVariationByString(String s) {
    coefVariation = s;
  }

  public Vector<GenericCall> getCallsOut() {
    return callsOut;
  }

  /** Adds a call made from this phase, named after the phase and its destination, and links it */
  public void addCall(Call c) {
    // The name is built from the destination that the call already holds, before the call is
    // linked and listed.
    c.setPhase(this);
    c.setName(getName() + " -> " + c.getDestinationName());
    c.setDestinationLink();
    callsOut.add(c);
  }

  /**
   * With results, each call's fraction of time blocked = utilization x mean calls x the call's
   * waiting / service time (0 where the service time is 0).
   */
  public void computeFTBforEachCalls() {
    // Without results the fractions keep their former values.
    if (!hasResults())
      return;
    // Example: utilization 0.5, 2 mean calls, waiting 0.1 and service time 1 give 0.5 x 2 x 0.1 /
    // 1 = 0.1.
    double serviceTime = getDoubleResultAttr("service-time");
    for (GenericCall c : callsOut)
      c.setFracOfBlockTime(serviceTime == 0.0 ? 0.0
          : getDoubleResultAttr("utilization") * c.getMeanCalls() * c.getDoubleResultAttr("waiting") / serviceTime);
  }
}
