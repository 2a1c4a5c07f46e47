/*
 * Unit tests of the model classes, each on a fresh model built with three helpers: task, which
 * puts a task on a processor made on first use, entry, which gives one phase per demand, and call,
 * which stores a call on a phase or activity. One group checks rendered text: the DOT graph, the
 * call list lines and the text export. Another checks derived values: caller and callee task
 * pairs, bottleneck strength and the fraction of blocking time. The rest check how call vectors
 * add, update and remove calls and that observation labels are copied.
 */
package common.lqnModel;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ModelTest {

  /**
   * JUnit makes a new test instance per method by default, so every test starts with an empty
   * model.
   */
  private final Model model = new Model("shop");

  private Task task(String name, String processor, String scheduling, String multiplicity) {
    // The first use of a processor name makes it with fcfs and multiplicity 1; later tasks naming
    // it share that processor.
    Processor p = model.getProcessors().computeIfAbsent(processor, n -> new Processor(n, "fcfs", "1"));
    Task t = new Task(name, p, scheduling, multiplicity);
    p.getTasks().add(t);
    return t;
  }

  /** An entry of t (none: a bare destination) with one phase per demand */
  private static Entry entry(Task t, String name, String... demands) {
    Entry e = new Entry(name, t);
    // With a null task the entry is registered nowhere and serves as a bare call destination or a
    // lone source.
    if (t != null)
      t.getEntries().add(e);
    for (int i = 0; i < demands.length; i++) {
      // Phases are zero-based: entry(t, "a", "0.5", "1") gives a_ph1 at index 0 with demand 0.5
      // and a_ph2 at index 1 with demand 1.
      Phase ph = new Phase(name + "_ph" + (i + 1), i);
      ph.setServiceTimeByString(demands[i]);
      e.getPhases().add(ph);
    }
    return e;
  }

  private static Call call(Phase from, ModelNode source, Entry to, boolean rendezvous, String mean) {
    // source is the node recorded as caller, while from holds the call; for an entry's call they
    // differ, the entry and its phase.
    Call c = new Call(source, to, rendezvous, mean);
    from.addCall(c);
    return c;
  }

  @Test
  void dotGraphHasATablePerTaskTheEntryDemandsAndAnEdgePerCall() {
    Entry a = entry(task("A", "P1", "ref", "1"), "a", "0.5", "1");
    Entry b = entry(task("B", "P1", "fcfs", "1"), "b", "0.25");
    Entry c = entry(task("C", "P2", "fcfs", "1"), "c", "2");
    call(a.getPhase(0), a, b, true, "2");
    call(a.getPhase(1), a, c, true, "1");
    call(b.getPhase(0), b, c, false, "1");
    String dot = new DOTGraphModel(model).getDOTGraph();
    // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts every
    // occurrence, including one at the end; three tasks give three tables.
    assertEquals(3, dot.split("<TABLE", -1).length - 1);
    // Each demand is printed with four decimals and followed by a comma and a space.
    assertTrue(dot.contains("<B>a</B><BR/>demand = [0.5000, 1.0000, ]"), dot);
    assertTrue(dot.contains("<B>c</B><BR/>demand = [2.0000, ]"), dot);
    // The send-no-reply call from b to c still counts as one of the three edges.
    assertEquals(3, dot.split("-> TASK_", -1).length - 1);
    for (String edge : new String[] {"TASK_A:a -> TASK_B:b", "TASK_A:a -> TASK_C:c", "TASK_B:b -> TASK_C:c"})
      assertTrue(dot.contains(edge), edge);
  }

  @Test
  void callListPrintsOneLinePerDestination() {
    Entry e = entry(null, "e", "1", "1"), d1 = entry(null, "d1"), d2 = entry(null, "d2");
    call(e.getPhase(0), e, d1, true, "2");
    call(e.getPhase(1), e, d2, false, "3");
    call(e.getPhase(1), e, d1, true, "1");
    // One line per destination with a value per phase: d1 gets 2 in phase 1 and 1 in phase 2 on
    // one y line, d2 gets 0 then 3 on a z line, each closed by -1.
    assertEquals("y e d1 2 1 -1\nz e d2 0 3 -1\n", new CallList(e.getPhases()).toString());
    Activity a = new Activity("a", null);
    call(a, a, d2, false, "0.5");
    call(a, a, d1, true, "1");
    // An activity has one value and no -1, and the y line comes first although the z call was
    // added first.
    assertEquals("y a d1 1\nz a d2 0.5\n", new CallList(a).toString());
  }

  @Test
  void addOrUpdateCallVectorAddsUpdatesAndRemoves() {
    Entry e = entry(null, "e", "1", "1"), d = entry(null, "d");
    // Means are given per phase; the "0" for phase 2 makes no call, so the entry holds just the
    // phase-1 call.
    e.addOrUpdateCallVector(d, true, new Vector<>(List.of("2", "0")));
    GenericCall first = e.getPhase(0).getCallsOut().get(0);
    assertEquals(List.of(first), e.getCallsOut());
    assertTrue(first.isRendezvous());
    assertEquals(List.of(e), d.getCallers());
    // The phase-1 call is updated in place, turned into send-no-reply and set to 3, while phase 2
    // gains a call with mean 1.
    e.addOrUpdateCallVector(d, false, new Vector<>(List.of("3", "1")));
    assertSame(first, e.getPhase(0).getCallsOut().get(0));
    assertEquals("3", first.getMeanCallsByString());
    assertFalse(first.isRendezvous());
    assertEquals("1", e.getPhase(1).getCallsOut().get(0).getMeanCallsByString());
    assertEquals(2, e.getCallsOut().size());
    // "0.0" counts as zero and drops the phase-1 call; d keeps e as its only caller through the
    // phase-2 call.
    e.addOrUpdateCallVector(d, false, new Vector<>(List.of("0.0", "1")));
    assertTrue(e.getPhase(0).getCallsOut().isEmpty());
    assertEquals(1, e.getCallsOut().size());
    assertEquals(List.of(e), d.getCallers());
  }

  @Test
  void callsByTaskHasOnePairPerCallingTasks() {
    Task ta = task("A", "P1", "ref", "1"), tb = task("B", "P1", "fcfs", "1"), tc = task("C", "P1", "fcfs", "1");
    Entry a = entry(ta, "a", "1", "1"), b = entry(tb, "b", "1"), c = entry(tc, "c", "1");
    call(a.getPhase(0), a, b, true, "1");
    call(a.getPhase(1), a, b, false, "1");
    Activity act = new Activity("act", ta);
    ta.addActivity(act);
    call(act, act, c, true, "1");
    call(b.getPhase(0), b, c, true, "1");
    // Expects one pair per caller and callee task: a calls b from both phases yet gives one pair,
    // and the call of A's activity counts as A's.
    assertEquals(List.of(List.of(ta, tb), List.of(ta, tc), List.of(tb, tc)), model.getCallsByTask());
  }

  @Test
  void bottleneckStrengthIsSaturationOverTheStrongestServer() {
    // A runs two copies; B and C one each.
    Task ta = task("A", "P1", "ref", "2"), tb = task("B", "P1", "fcfs", "1"), tc = task("C", "P1", "fcfs", "1");
    Entry a = entry(ta, "a", "1"), b = entry(tb, "b", "1"), c = entry(tc, "c", "1");
    call(a.getPhase(0), a, b, true, "1");
    call(a.getPhase(0), a, c, false, "1");
    assertEquals(BottleNeckStrength.NONE_TYPE, ta.getBNS().getBNType());
    ta.getResults().put("utilization", "1");
    // A's own utilization alone still gives no bottleneck type.
    assertEquals(BottleNeckStrength.NONE_TYPE, ta.getBNS().getBNType());
    tb.getResults().put("utilization", "0.8");
    tc.getResults().put("utilization", "1");
    ta.getProcessor().getResults().put("utilization", "0.4");
    assertNotEquals(BottleNeckStrength.NONE_TYPE, ta.getBNS().getBNType());
    // Expected 0.5 is A's utilization 1 over its multiplicity 2, and 0.8 is B's utilization; C,
    // reached only by a send-no-reply call, is not used even at 1.
    assertEquals(0.5 / 0.8, ta.getBNS().getBNSValue(), 1e-12);
    tb.setMultiServer("$m");
    // With B's multiplicity set to a non-number the expected denominator becomes the processor's
    // 0.4.
    assertEquals(0.5 / 0.4, ta.getBNS().getBNSValue(), 1e-12);
  }

  @Test
  void fractionOfBlockingTimeComesFromThePhaseResults() {
    Entry e = entry(null, "e", "1"), d = entry(null, "d");
    Phase ph = e.getPhase(0);
    Call c = call(ph, e, d, true, "3");
    c.getResults().put("waiting", "0.4");
    ph.computeFTBforEachCalls();
    // Without the phase's utilization and service time the fraction stays 0.
    assertEquals(0.0, c.getFracOfBlockTime());
    ph.getResults().put("utilization", "0.5");
    ph.getResults().put("service-time", "2");
    ph.computeFTBforEachCalls();
    // Utilization times mean calls times waiting over service time: 0.5 × 3 × 0.4 / 2 = 0.3.
    assertEquals(0.5 * 3 * 0.4 / 2, c.getFracOfBlockTime(), 1e-12);
    ph.getResults().put("service-time", "0");
    ph.computeFTBforEachCalls();
    // A zero service time gives 0, not a division by zero.
    assertEquals(0.0, c.getFracOfBlockTime());
  }

  @Test
  void observationLabelsAreCopied() {
    Processor p = new Processor("P1", "fcfs", "1");
    HashMap<String, String> labels = new HashMap<>();
    labels.put("utilization", "u1");
    p.setObservationsSelection(labels);
    labels.clear();
    p.getObservationsSelection().clear();
    // Clearing both the caller's map and the returned map leaves the label, so the setter and the
    // getter each go through a copy.
    assertEquals("u1", p.getObservationsSelection().get("utilization"));
  }

  @Test
  void textExportOfTheFormatExample() {
    // Both processors are put first, so the task helper finds them and keeps P2's ps scheduling
    // and multiplicity 2.
    model.getProcessors().put("P1", new Processor("P1", "fcfs", "1"));
    model.getProcessors().put("P2", new Processor("P2", "ps", "2"));
    Task client = task("Client", "P1", "ref", "5"), server = task("Server", "P2", "fcfs", "2");
    client.setThinkTime("2");
    Entry browse = entry(client, "browse", "0.5"), serve = entry(server, "serve");
    call(browse.getPhase(0), browse, serve, true, "2");
    // log is a bare destination belonging to no task.
    call(browse.getPhase(0), browse, entry(null, "log"), false, "1");
    Activity a1 = new Activity("a1", server), a2 = new Activity("a2", server);
    a1.setServiceTimeByString("0.1");
    a2.setServiceTimeByString("0.2");
    server.addActivity(a1);
    server.addActivity(a2);
    serve.setStartActivity(a1);
    call(a2, a2, entry(null, "read"), true, "1");
    // Precedence is linked on both sides, each with its connection kind, as the export reads it.
    a1.getNext().add(a2);
    a1.setNextConnection("next");
    a2.getPrevious().add(a1);
    a2.setPrevConnection("next");
    // Expects P1 with multiplicity 1 written without an m field and P2 with m 2, the client's
    // think time as z 2, and the activity section giving service times, then a2's call, then the
    // a1 -> a2 precedence after the colon; each section ends with -1.
    assertEquals("G \"shop\" 1e-05 50 1 0.9 -1\nP 0\np P1 f\np P2 s m 2\n-1\n"
        + "T 0\nt Client r browse -1 P1 z 2 m 5\nt Server n serve -1 P2 m 2\n-1\n"
        + "E 0\ns browse 0.5 -1\ny browse serve 2 -1\nz browse log 1 -1\nA serve a1\n-1\n"
        + "A Server\ns a1 0.1\ns a2 0.2\ny a2 read 1\n:\na1 -> a2\n-1\n", LqnTextExport.toText(model));
  }
}
