package common.lqnModel;

/** The calls from one source to one destination as one line of the text format */
public class PrintableCall {

  private ModelNode source;
  private Entry dest;
  /**
   * Empty until setValues, so toString prints no counts before it.
   */
  private String[] meanCalls = new String[0];
  private boolean rendezvous;

  public PrintableCall(ModelNode source, Entry dest) {
    this.source = source;
    this.dest = dest;
  }

  /** Sizes the line for the number of phases, each without a call until one is added */
  public void setValues(int phases, boolean rendezvous) {
    this.rendezvous = rendezvous;
    meanCalls = new String[phases];
    // "0" in each phase's place until addPhaseInfo sets it.
    java.util.Arrays.fill(meanCalls, "0");
  }

  public void addPhaseInfo(int phase, String calls) {
    // phase is zero-based and must be below the count given to setValues.
    meanCalls[phase] = calls;
  }

  public String getDestinationName() {
    return dest.getName();
  }

  /** "y source dest calls... -1" for an entry, without the -1 for an activity; z when send-no-reply */
  public String toString() {
    String s = (rendezvous ? "y " : "z ") + source.getName() + " " + dest.getName();
    for (String calls : meanCalls)
      s += " " + calls;
    // Example: a rendezvous from entry e1 to e2 with counts 1 and 0 gives "y e1 e2 1 0 -1".
    return s + (source instanceof Activity ? "" : " -1") + "\n";
  }
}
