package common.lqnModel;

import java.util.Vector;

/**
 * An activity of a task. The connections to its neighbours are null, "next", "ANDfork",
 * "ANDjoin", "ORfork" or "ORjoin".
 */
@SuppressWarnings({"serial"})
public class Activity extends Phase {

  private Task task;
  // Each activity here is also in the previous list of the activity it points to, with the same
  // connection set on both sides.
  private Vector<Activity> next = new Vector<Activity>();
  private Vector<Activity> previous = new Vector<Activity>();
  // Filled only for an OR fork, one value per element of next at the same position.
  private Vector<Double> nextProbabilities = new Vector<Double>();
  private String nextConnection;
  private String prevConnection;
  private boolean marked;

  public Activity(String name, Task task) {
    // An activity has no phase number of its own, so it takes index 0.
    super(name, 0);
    this.task = task;
  }

  public Task getTask() {
    return task;
  }

  public Vector<Activity> getNext() {
    return next;
  }

  public Vector<Activity> getPrevious() {
    return previous;
  }

  /** One probability per next activity of an OR fork */
  public Vector<Double> getNextProbabilities() {
    return nextProbabilities;
  }

  public String getNextConnection() {
    return nextConnection;
  }

  public void setNextConnection(String c) {
    nextConnection = c;
  }

  public String getPrevConnection() {
    return prevConnection;
  }

  public void setPrevConnection(String c) {
    prevConnection = c;
  }

  // False for a last activity of the graph, which has no successor.
  public boolean hasMoreActivities() {
    return !next.isEmpty();
  }

  public boolean getMarked() {
    return marked;
  }

  public void setMarked() {
    marked = true;
  }

  /** Clears the mark that a drawing of the activity graph leaves */
  public void clearMarked() {
    marked = false;
  }
}
