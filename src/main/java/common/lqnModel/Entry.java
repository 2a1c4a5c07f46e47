package common.lqnModel;

import java.util.Vector;

/** An entry of a task: its work is done in phases, or in activities from a start activity */
@SuppressWarnings({"serial"})
public class Entry extends ModelNode {

  private Task task;
  private Vector<Phase> phases = new Vector<Phase>();
  private Activity startActivity;
  private Vector<ModelNode> callers = new Vector<ModelNode>();

  public Entry(String name, Task task) {
    this.name = name;
    this.task = task;
  }

  public Task getTask() {
    return task;
  }

  /** Zero-based */
  public Phase getPhase(int i) {
    return phases.get(i);
  }

  public Vector<Phase> getPhases() {
    return phases;
  }

  // The same vector as getPhases, not a copy.
  public Vector<Phase> getAllPhases() {
    return phases;
  }

  /** The calls of all its phases, in phase order */
  public Vector<GenericCall> getCallsOut() {
    Vector<GenericCall> calls = new Vector<GenericCall>();
    for (Phase ph : phases)
      calls.addAll(ph.getCallsOut());
    return calls;
  }

  public boolean hasStartActivity() {
    return startActivity != null;
  }

  public Activity getStartActivity() {
    return startActivity;
  }

  public void setStartActivity(Activity a) {
    startActivity = a;
  }

  public Vector<ModelNode> getCallers() {
    return callers;
  }

  public void addCaller(ModelNode caller) {
    callers.add(caller);
  }

  public void removeCaller(ModelNode caller) {
    callers.remove(caller);
  }

  /**
   * Phase i gets exactly one call to dest with meanCalls[i] and the given type; a value that
   * parses to zero leaves phase i with no call to dest.
   */
  public void addOrUpdateCallVector(Entry dest, boolean rendezvous, Vector<String> meanCalls) {
    // meanCalls must not have more values than the entry has phases, or phases.get throws.
    for (int i = 0; i < meanCalls.size(); i++) {
      Phase phase = phases.get(i);
      String mean = meanCalls.get(i);
      Call existing = null;
      // When a phase holds several calls to dest, the last one is updated or removed.
      for (GenericCall c : phase.getCallsOut())
        if (c.getDestination() == dest)
          existing = (Call) c;
      // Throws NumberFormatException on text that is not a number; "0", "0.0" and "-0" all count
      // as zero.
      if (Double.parseDouble(mean) == 0.0) {
        if (existing != null) {
          phase.getCallsOut().remove(existing);
          // Taken out of the phase first, then unlinked from its destination.
          existing.unsetDestinationLink();
        }
      } else if (existing != null) {
        existing.setRendezvous(rendezvous);
        existing.setMeanCallsByString(mean);
      } else {
        // addCall names the new call after the phase and links it to dest.
        phase.addCall(new Call(this, dest, rendezvous, mean));
      }
    }
  }
}
