package common.lqnModel;

/** The model in the text format, every call line through CallList (skeleton, to be filled) */
public class LqnTextExport {

  public static String toText(Model model) {
    return "";
  }
}
