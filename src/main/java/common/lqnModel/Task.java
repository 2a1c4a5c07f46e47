package common.lqnModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/** A task: it runs on a processor, offers entries and may hold a graph of activities */
@SuppressWarnings({"serial"})
public class Task extends ModelNode {

  private Processor processor;
  private String scheduling;
  private String multiServer;
  private String thinkTime = "0";
  // 1 is left out of the text export.
  private int replication = 1;
  private String whatPseudo;
  private int layer;
  private Vector<Entry> entries = new Vector<Entry>();
  private Map<String, Activity> activities = new LinkedHashMap<String, Activity>();
  // Both maps are written back to the file by ModelFile.
  private HashMap<String, Integer> fanInMap = new HashMap<String, Integer>();
  private HashMap<String, Integer> fanOutMap = new HashMap<String, Integer>();

  public Task(String name, Processor processor, String scheduling, String multiServer) {
    this.name = name;
    this.processor = processor;
    this.scheduling = scheduling;
    this.multiServer = multiServer;
  }

  public Processor getProcessor() {
    return processor;
  }

  /** "ref" marks a reference task */
  public String getScheduling() {
    return scheduling;
  }

  public String getMultiServer() {
    return multiServer;
  }

  public void setMultiServer(String m) {
    multiServer = m;
  }

  public String getThinkTime() {
    return thinkTime;
  }

  public void setThinkTime(String z) {
    thinkTime = z;
  }

  public int getReplication() {
    return replication;
  }

  public void setReplication(int r) {
    replication = r;
  }

  public boolean isPseudo() {
    return whatPseudo != null;
  }

  /** "SLOT_TYPE" or "SUB_MODEL_TYPE", null for a normal task */
  public String getWhatPseudo() {
    return whatPseudo;
  }

  public void setWhatPseudo(String type) {
    whatPseudo = type;
  }

  public int getLayer() {
    return layer;
  }

  public void setLayer(int l) {
    layer = l;
  }

  public Vector<Entry> getEntries() {
    return entries;
  }

  public int getNumOfEntries() {
    return entries.size();
  }

  public boolean hasNoEntries() {
    return entries.isEmpty();
  }

  /** Removes the entry and unlinks the calls that it makes */
  public void removeEntry(Entry e) {
    // The entry is taken out first, then each of its calls is unlinked; every call must be a Call,
    // or the cast throws.
    entries.remove(e);
    for (GenericCall c : e.getCallsOut())
      ((Call) c).unsetDestinationLink();
  }

  /** Activities by name, in the order they were added */
  public Map<String, Activity> getActivities() {
    return activities;
  }

  public int getNumOfActivities() {
    return activities.size();
  }

  public boolean hasActivities() {
    return !activities.isEmpty();
  }

  public void addActivity(Activity a) {
    // An activity with a name already present replaces the old one and keeps its place in the
    // order.
    activities.put(a.getName(), a);
  }

  /** Fan-in by the name of the calling task */
  public HashMap<String, Integer> getFanInMap() {
    return fanInMap;
  }

  public void setFanInMap(HashMap<String, Integer> map) {
    // Keeps the given map itself, not a copy.
    fanInMap = map;
  }

  /** Fan-out by the name of the called task */
  public HashMap<String, Integer> getFanOutMap() {
    return fanOutMap;
  }

  public void setFanOutMap(HashMap<String, Integer> map) {
    fanOutMap = map;
  }

  /** Utilization over multiplicity, 0 where the multiplicity is not an integer */
  public double getSaturation() {
    return saturation(getDoubleResultAttr("utilization"), multiServer);
  }

  static double saturation(double utilization, String multiplicity) {
    // Utilization 1.5 with "3" gives 0.5; "inf" or "2.5" gives 0.
    return Model.isInteger(multiplicity) ? utilization / Integer.parseInt(multiplicity) : 0.0;
  }

  /**
   * The task's saturation over the largest saturation among its servers: the tasks that its
   * entries and activities call synchronously, and its processor.
   */
  public BottleNeckStrength getBNS() {
    // Starts from the processor, so a task without synchronous calls is compared with its
    // processor alone.
    double strongest = saturation(processor.getDoubleResultAttr("utilization"), processor.getMultiplicity());
    Vector<GenericCall> calls = new Vector<GenericCall>();
    for (Entry e : entries)
      calls.addAll(e.getCallsOut());
    for (Activity a : activities.values())
      calls.addAll(a.getCallsOut());
    for (GenericCall c : calls)
      if (c.isRendezvous())
        strongest = Math.max(strongest, c.getDestination().getTask().getSaturation());
    // NONE when the task has no results or no server has a positive saturation, which also keeps
    // the division below off zero.
    if (!hasResults() || strongest <= 0)
      return new BottleNeckStrength(BottleNeckStrength.NONE_TYPE, 0.0);
    // Task saturation 0.9 against a strongest server at 0.6 gives 1.5.
    return new BottleNeckStrength(BottleNeckStrength.BOTTLENECK_TYPE, getSaturation() / strongest);
  }
}
