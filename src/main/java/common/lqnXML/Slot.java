package common.lqnXML;

import java.util.LinkedHashMap;
import java.util.Map;

/** A slot of the model and its parameters */
public class Slot {

  private String name;
  private Map<String, Parameter> parameters = new LinkedHashMap<String, Parameter>();

  public Slot(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /** Parameters by name */
  public Map<String, Parameter> getParameters() {
    return parameters;
  }

  public void addParameter(Parameter p) {
    // A parameter with a name already present replaces the earlier one and keeps its place in the
    // insertion order.
    parameters.put(p.getName(), p);
  }
}
