package common.lqnModel;

/** How strongly a task is a bottleneck: its saturation over the largest one of its servers */
public class BottleNeckStrength {

  public static final String NONE_TYPE = "NONE";
  /**
   * Package-private, like the constructor, so this type is made only inside the package.
   */
  static final String BOTTLENECK_TYPE = "BOTTLENECK";

  private String type;
  private double value;

  BottleNeckStrength(String type, double value) {
    this.type = type;
    this.value = value;
  }

  public String getBNType() {
    return type;
  }

  public double getBNSValue() {
    return value;
  }
}
