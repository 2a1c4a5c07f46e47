package common.lqnModel;

import common.lqnXML.Parameter;
import common.lqnXML.Slot;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A layered queueing model: processors, which hold the tasks, slots and components. The maps of
 * tasks and entries are derived from the processors each time.
 */
public class Model {

  private String name;
  private Date date = new Date();
  /**
   * LinkedHashMap keeps the processors in file order, though getProcessors declares a HashMap.
   */
  private LinkedHashMap<String, Processor> processors = new LinkedHashMap<String, Processor>();
  private Map<String, Slot> slots = new LinkedHashMap<String, Slot>();
  private Map<String, HashMap<String, Parameter>> components = new LinkedHashMap<String, HashMap<String, Parameter>>();

  public Model(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public Date getDate() {
    return date;
  }

  public void setDate(Date d) {
    date = d;
  }

  /** Processors by name, in file order */
  public HashMap<String, Processor> getProcessors() {
    return processors;
  }

  /**
   * Rebuilt on each call, so adding to or removing from the returned map does not change the
   * model. When two processors hold tasks of the same name, the later one is kept.
   */
  public HashMap<String, Task> getTasks() {
    LinkedHashMap<String, Task> tasks = new LinkedHashMap<String, Task>();
    for (Processor p : processors.values())
      for (Task t : p.getTasks())
        tasks.put(t.getName(), t);
    return tasks;
  }

  /**
   * Rebuilds the task map too; of entries with the same name, the later one is kept. getEntry pays
   * this rebuild on every lookup.
   */
  public Map<String, Entry> getEntries() {
    Map<String, Entry> entries = new LinkedHashMap<String, Entry>();
    for (Task t : getTasks().values())
      for (Entry e : t.getEntries())
        entries.put(e.getName(), e);
    return entries;
  }

  public Entry getEntry(String entryName) {
    return getEntries().get(entryName);
  }

  public Map<String, Slot> getSlots() {
    return slots;
  }

  /** Component name to its parameters by name */
  public Map<String, HashMap<String, Parameter>> getComponents() {
    return components;
  }

  /** One [source task, destination task] pair for each pair of tasks that has a call */
  public Vector<Vector<Task>> getCallsByTask() {
    // contains compares the pairs element by element, so each ordered pair is stored once; [A, B]
    // and [B, A] are both kept, and a task calling itself gives [t, t].
    Vector<Vector<Task>> pairs = new Vector<Vector<Task>>();
    for (Task t : getTasks().values()) {
      Vector<GenericCall> calls = new Vector<GenericCall>();
      for (Entry e : t.getEntries())
        calls.addAll(e.getCallsOut());
      for (Activity a : t.getActivities().values())
        calls.addAll(a.getCallsOut());
      for (GenericCall c : calls) {
        Vector<Task> pair = new Vector<Task>();
        pair.add(t);
        pair.add(c.getDestination().getTask());
        if (!pairs.contains(pair))
          pairs.add(pair);
      }
    }
    return pairs;
  }

  /** The names of the other tasks */
  public Vector<String> getTaskList(String taskName) {
    return getTaskList(taskName, new Vector<String>());
  }

  /** The names of the other tasks, less those in used */
  public Vector<String> getTaskList(String taskName, Vector<String> used) {
    // Task names in used are left out as well as taskName itself.
    Vector<String> names = new Vector<String>();
    for (String n : getTasks().keySet())
      if (!n.equals(taskName) && !used.contains(n))
        names.add(n);
    return names;
  }

  public void removeTask(Task t) {
    // Only detaches the task from its processor; the derived maps drop it on their next build.
    t.getProcessor().getTasks().remove(t);
  }

  public static boolean isInteger(String s) {
    try {
      // "-1" and "+3" count as integers; "2.0", " 2" and "" do not.
      Integer.parseInt(s);
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }
}
