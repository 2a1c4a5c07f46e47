/*
 * Writes a Model as solver input text: a header, then the processor, task and entry sections, each
 * ended by -1, then one section for each task with activities. Values are written as their stored
 * text, and options left at their default are omitted. Call lines come from CallList, and yThenZ
 * puts the rendezvous lines before the send-no-reply ones.
 */
package common.lqnModel;

import java.util.Map;
import java.util.Vector;

/** The model in the text format, every call line through CallList */
public class LqnTextExport {

  /**
   * Maps the model's scheduling names to the one-letter codes of the text format.
   */
  private static final Map<String, String> SCHEDULING =
      Map.of("fcfs", "f", "ps", "s", "inf", "i", "hol", "h", "ppr", "p", "rand", "r");

  public static String toText(Model model) {
    StringBuilder s = new StringBuilder("G \"" + model.getName() + "\" 1e-05 50 1 0.9 -1\nP 0\n");
    for (Processor p : model.getProcessors().values())
      s.append("p " + p.getName() + " " + SCHEDULING.get(p.getScheduling()) + option("m", p.getMultiplicity(), "1") + "\n");
    s.append("-1\nT 0\n");
    for (Task t : model.getTasks().values()) {
      // Only the scheduling "ref" marks a reference task; every other task is written with n.
      s.append("t " + t.getName() + ("ref".equals(t.getScheduling()) ? " r" : " n"));
      for (Entry e : t.getEntries())
        s.append(" " + e.getName());
      // A multiplicity of "4" adds " m 4", while "1", a think time of "0" and a replication of 1
      // add nothing.
      s.append(" -1 " + t.getProcessor().getName() + option("z", t.getThinkTime(), "0")
          + option("m", t.getMultiServer(), "1") + option("r", "" + t.getReplication(), "1") + "\n");
    }
    s.append("-1\nE 0\n");
    for (Entry e : model.getEntries().values()) {
      // An entry run by activities gets only its A line here; its demands and calls appear in its
      // task's activity section.
      if (e.hasStartActivity()) {
        s.append("A " + e.getName() + " " + e.getStartActivity().getName() + "\n");
        continue;
      }
      String service = "", think = "";
      boolean thinks = false;
      for (Phase ph : e.getPhases()) {
        service += " " + ph.getServiceTimeByString();
        think += " " + ph.getThinkTimeByString();
        // The Z line is written only when some phase has a nonzero think time, so each think-time
        // text must parse as a number.
        thinks |= Double.parseDouble(ph.getThinkTimeByString()) != 0;
      }
      s.append("s " + e.getName() + service + " -1\n");
      if (thinks)
        s.append("Z " + e.getName() + think + " -1\n");
      s.append(yThenZ(new CallList(e.getPhases())));
    }
    s.append("-1\n");
    for (Task t : model.getTasks().values()) {
      if (!t.hasActivities())
        continue;
      s.append("A " + t.getName() + "\n");
      Vector<String> precedences = new Vector<String>();
      for (Activity a : t.getActivities().values()) {
        s.append("s " + a.getName() + " " + a.getServiceTimeByString() + "\n");
        String c = a.getPrevConnection();
        // A join is listed from the activity it joins into, and a fork or plain next from the
        // activity before it, so each precedence appears once, as in "a & b -> c".
        if ("ANDjoin".equals(c) || "ORjoin".equals(c))
          precedences.add(names(a.getPrevious(), c, null) + " -> " + a.getName());
        c = a.getNextConnection();
        if ("next".equals(c) || "ANDfork".equals(c) || "ORfork".equals(c))
          precedences.add(a.getName() + " -> " + names(a.getNext(), c, a.getNextProbabilities()));
      }
      for (Activity a : t.getActivities().values())
        s.append(yThenZ(new CallList(a)));
      if (!precedences.isEmpty())
        s.append(":\n" + String.join(";\n", precedences) + "\n");
      s.append("-1\n");
    }
    return s.toString();
  }

  /** CallList's lines (by destination name), the rendezvous ones before the others */
  private static String yThenZ(CallList calls) {
    String lines = calls.toString();
    // The first replacement drops the z lines and keeps the y lines; the second drops the y lines
    // and keeps the z lines; both keep CallList's order.
    return lines.replaceAll("(?m)^z .*\n", "") + lines.replaceAll("(?m)^y .*\n", "");
  }

  /** " key value" where the value is not the default */
  private static String option(String key, String value, String byDefault) {
    return value == null || value.equals(byDefault) ? "" : " " + key + " " + value;
  }

  /** "b & c" for AND, "b + c" for OR, "(0.4) b + (0.6) c" for an OR fork */
  private static String names(Vector<Activity> activities, String connection, Vector<Double> probabilities) {
    Vector<String> names = new Vector<String>();
    for (int i = 0; i < activities.size(); i++)
      names.add(("ORfork".equals(connection) ? "(" + probabilities.get(i) + ") " : "") + activities.get(i).getName());
    return String.join(connection.startsWith("AND") ? " & " : " + ", names);
  }
}
