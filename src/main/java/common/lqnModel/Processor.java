/*
 * Holds a processor's scheduling and multiplicity as text, and the live list of tasks it runs,
 * from which Model derives its task and entry maps.
 */
package common.lqnModel;

import java.util.Vector;

/** A processor and the tasks that run on it */
@SuppressWarnings({"serial"})
public class Processor extends ModelNode {

  private String scheduling;
  private String multiplicity;
  private Vector<Task> tasks = new Vector<Task>();

  public Processor(String name, String scheduling, String multiplicity) {
    this.name = name;
    this.scheduling = scheduling;
    this.multiplicity = multiplicity;
  }

  public String getScheduling() {
    return scheduling;
  }

  public String getMultiplicity() {
    return multiplicity;
  }

  public Vector<Task> getTasks() {
    return tasks;
  }
}
