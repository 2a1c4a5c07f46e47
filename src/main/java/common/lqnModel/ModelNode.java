package common.lqnModel;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A named node of the model (processor, task, entry, phase, activity or call) with the results
 * read from a solver output and the labels chosen for observing them.
 */
@SuppressWarnings({"serial"})
public abstract class ModelNode implements Serializable {

  protected String name;
  // Filled from the first result element of the node in the file, as text.
  private HashMap<String, String> results = new HashMap<String, String>();
  private HashMap<String, String> observationsSelection = new HashMap<String, String>();

  public String getName() {
    return name;
  }

  public void setName(String n) {
    name = n;
  }

  public boolean hasResults() {
    return !results.isEmpty();
  }

  /** Result attribute name to its text, filled by the model file reader */
  public HashMap<String, String> getResults() {
    return results;
  }

  /** The result parsed as a number, 0.0 when the node has no such result */
  public double getDoubleResultAttr(String key) {
    String value = results.get(key);
    // Throws NumberFormatException when the stored text is not a number.
    return value == null ? 0.0 : Double.parseDouble(value);
  }

  /** A copy of the observation labels, result attribute name to label */
  public HashMap<String, String> getObservationsSelection() {
    // Changing the returned map does not change the node; setObservationsSelection does.
    return new HashMap<String, String>(observationsSelection);
  }

  /** Stores a copy, so the caller may reuse its map */
  public void setObservationsSelection(HashMap<String, String> selection) {
    observationsSelection = new HashMap<String, String>(selection);
  }
}
