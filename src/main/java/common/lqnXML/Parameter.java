package common.lqnXML;

/** A named parameter of a slot or a component */
public class Parameter {

  private String name;
  private String value;

  public Parameter(String name, String value) {
    this.name = name;
    // A Slot keys its map by the name at add time, so renaming leaves the old key.
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public void setName(String n) {
    name = n;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String v) {
    value = v;
  }
}
