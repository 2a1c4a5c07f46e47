package common.lqnModel;

/**
 *
 * <p>Title: Call</p>
 *
 * <p>Description: Class which represents the calls among the entities</p>
 */
@SuppressWarnings({"serial"})
public class Call extends GenericCall {

  private ModelNode source;
  private Phase phase;

  /**
   * Sets the phase the call originates from
   * @param ph source
   */
  public void setPhase(Phase ph) {
    phase = ph;
  }

  /**
   * Returns the phase the call originates from, falling back to the source node
   * @return Phase
   */
  public Phase getPhase() {
    // With no phase set, the source node is cast to Phase and kept, so a source that is neither a
    // Phase nor null throws ClassCastException here.
    if (phase == null) {
      phase = (Phase) source;
    }
    return phase;
  }

  public boolean sourceIsEntry = false;

  public Call(ModelNode fromEntryActivity,Entry toEntry)  {
    super(toEntry,fromEntryActivity);
    source=fromEntryActivity;
    if (source instanceof Entry) {
      sourceIsEntry = true;
      // Any failure while reading phase 0 is ignored, leaving the phase unset so getPhase later
      // falls back to the source.
      try {
        setPhase(((Entry) source).getPhase(0));
      } catch (Exception e) {}
    }
  }

  public Call(ModelNode fromEntryOrActivity,Entry toEntry, boolean rendezvous, String meancalls) {
    super(toEntry,fromEntryOrActivity,rendezvous, meancalls);
    source=fromEntryOrActivity;
    if (source instanceof Entry) {
      sourceIsEntry = true;
      try {
        setPhase(((Entry) source).getPhase(0));
      } catch (Exception e) {}
    }
  }

  public ModelNode getSource() {
    return source;
  }
  public void setSource(ModelNode s){
      source=s;
  }



  public void setDestinationLink() {
    // With no target, nothing is linked and only a message is printed.
    if (target == null) {
        System.out.println("Target is null");
    }
    else
       target.addCaller(source);
  }
  public void unsetDestinationLink()
  {
      // Unlike setDestinationLink, this has no null check on target.
      target.removeCaller(source);
  }
}
