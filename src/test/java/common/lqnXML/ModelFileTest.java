/*
 * Tests reading, writing and result merging of model files against the example shop file.
 * assertShop checks each kind of element the reader maps onto the model, and the round-trip test
 * reuses it on a file written back. The merge test runs a solver program on a copy of the example,
 * then merges its output file into a freshly read model. The last test turns the example into
 * broken variants and expects an IOException with a message for each.
 */
package common.lqnXML;

import static org.junit.jupiter.api.Assertions.*;

import common.lqnModel.Activity;
import common.lqnModel.Entry;
import common.lqnModel.GenericCall;
import common.lqnModel.Model;
import common.lqnModel.Phase;
import common.lqnModel.Task;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelFileTest {

  /**
   * A relative File resolves against the working directory, so the tests need the project root as
   * that directory.
   */
  static final File EXAMPLE = new File("examples/shop.lqnx");

  /**
   * JUnit injects a fresh temporary directory for each test and deletes it afterwards.
   */
  @TempDir
  Path dir;

  @Test
  void readsTheExample() throws IOException {
    assertShop(ModelFile.read(EXAMPLE));
  }

  /** Every kind of thing the example holds, as the reader maps it onto the model */
  static void assertShop(Model m) {
    assertEquals("shop", m.getName());
    // Comparing as lists checks the order too, so processors must come out in file order.
    assertEquals(List.of("P1", "P2", "P3"), List.copyOf(m.getProcessors().keySet()));
    assertEquals("ps", m.getProcessors().get("P2").getScheduling());
    assertEquals("1", m.getProcessors().get("P3").getMultiplicity());
    Map<String, Task> tasks = m.getTasks();
    Task client = tasks.get("Client"), server = tasks.get("Server");
    assertEquals("ref", client.getScheduling());
    assertEquals("5", client.getMultiServer());
    assertEquals("2", client.getThinkTime());
    assertEquals(1, client.getReplication());
    assertEquals(Map.of("Server", 2), client.getFanOutMap());
    assertEquals(Map.of("Client", 1), server.getFanInMap());
    assertEquals(Map.of("throughput", "x1"), client.getObservationsSelection());
    assertSame(m.getProcessors().get("P2"), server.getProcessor());
    // A plain task has no pseudo type, while the slot and the component each get a task named with
    // a suffix and a type of its own.
    assertNull(tasks.get("DB").getWhatPseudo());
    assertEquals("SLOT_TYPE", tasks.get("S1_slot").getWhatPseudo());
    assertEquals("SUB_MODEL_TYPE", tasks.get("C1_comp").getWhatPseudo());
    assertEquals("2", m.getSlots().get("S1").getParameters().get("n").getValue());
    assertEquals("10", m.getSlots().get("S1").getParameters().get("size").getValue());
    assertEquals("10", m.getComponents().get("C1").get("size").getValue());

    Entry order = m.getEntry("order");
    assertEquals(List.of("order", "checkout"), server.getEntries().stream().map(Entry::getName).toList());
    // Phases are zero-based, so the second phase has index 1 and the name order_ph2.
    Phase ph1 = order.getPhase(0), ph2 = order.getPhase(1);
    assertEquals("order_ph2", ph2.getName());
    assertEquals(1, ph2.getIndex());
    assertEquals("0.05", ph2.getServiceTimeByString());
    // Expects the first phase stochastic and the second not, with coefficient 1 and zero max
    // service and think times.
    assertTrue(ph1.isStochastic());
    assertFalse(ph2.isStochastic());
    assertEquals("1", ph1.getCoefVariationByString());
    assertEquals("0", ph1.getMaxServiceTimeByString());
    assertEquals("0", ph1.getThinkTimeByString());
    GenericCall synch = ph1.getCallsOut().get(0), asynch = ph2.getCallsOut().get(0);
    assertSame(m.getEntry("check"), synch.getDestination());
    assertTrue(synch.isRendezvous());
    assertEquals("1", synch.getMeanCallsByString());
    assertSame(m.getEntry("log"), asynch.getDestination());
    assertFalse(asynch.isRendezvous());
    assertTrue(m.getEntry("check").getCallers().contains(order));
    assertEquals(2, m.getEntry("browse").getCallsOut().size());

    Map<String, Activity> acts = server.getActivities();
    // Activities must keep the file's order.
    assertEquals(List.of("a1", "a2", "a3", "a4", "a5", "a6", "a7"), List.copyOf(acts.keySet()));
    Activity a1 = acts.get("a1"), a2 = acts.get("a2"), a3 = acts.get("a3"), a4 = acts.get("a4"),
        a5 = acts.get("a5"), a6 = acts.get("a6"), a7 = acts.get("a7");
    assertSame(a1, m.getEntry("checkout").getStartActivity());
    assertFalse(order.hasStartActivity());
    assertEquals(List.of(a2), a1.getNext());
    assertEquals("next", a1.getNextConnection());
    assertEquals(List.of(a1), a2.getPrevious());
    assertEquals("next", a2.getPrevConnection());
    // Expects a2 to fork with AND into a3 and a4, which join with AND into a5, which forks with OR
    // into a6 and a7 at probabilities 0.4 and 0.6.
    assertEquals(List.of(a3, a4), a2.getNext());
    assertEquals("ANDfork", a2.getNextConnection());
    assertEquals(List.of(a2), a4.getPrevious());
    // Each side of a link carries the connection kind, so a3's previous kind is the fork that
    // reached it.
    assertEquals("ANDfork", a3.getPrevConnection());
    assertEquals(List.of(a5), a3.getNext());
    assertEquals("ANDjoin", a4.getNextConnection());
    assertEquals(List.of(a3, a4), a5.getPrevious());
    assertEquals("ANDjoin", a5.getPrevConnection());
    assertEquals(List.of(a6, a7), a5.getNext());
    assertEquals("ORfork", a5.getNextConnection());
    assertEquals(List.of(0.4, 0.6), a5.getNextProbabilities());
    assertEquals("ORfork", a7.getPrevConnection());
    // a7 closes the chain, with no activity after it.
    assertFalse(a7.hasMoreActivities());
    assertSame(m.getEntry("read"), a3.getCallsOut().get(0).getDestination());
    assertSame(m.getEntry("slotServe"), a6.getCallsOut().get(0).getDestination());
    assertTrue(m.getEntry("compServe").getCallers().contains(a7));
    assertEquals("0.15", a4.getServiceTimeByString());
  }

  @Test
  void writingThenReadingGivesTheSameModel() throws IOException {
    File first = dir.resolve("first.lqnx").toFile(), second = dir.resolve("second.lqnx").toFile();
    ModelFile.write(ModelFile.read(EXAMPLE), first);
    Model back = ModelFile.read(first);
    assertShop(back);
    ModelFile.write(back, second);
    // Writing the model read back must give the same text as the first write, so nothing the
    // writer emits is lost or reordered on reading.
    assertEquals(Files.readString(first.toPath()), Files.readString(second.toPath()));
    // Four spaces before a task tag show the writer indents nested elements.
    assertTrue(Files.readString(first.toPath()).contains("\n    <task"), "indented");
  }

  @Test
  void mergingSolverOutputAttachesResultsToEachKindOfNode() throws Exception {
    File copy = dir.resolve("copy.lqnx").toFile();
    Files.copy(EXAMPLE.toPath(), copy.toPath());
    // The error stream is merged into the output so reading one stream drains both.
    Process lqsim = new ProcessBuilder("stubs/lqsim/lqsim", "-T1000", copy.getPath()).redirectErrorStream(true).start();
    // Drained before waitFor, so a full pipe cannot stall the process and hang the wait.
    lqsim.getInputStream().readAllBytes();
    assertEquals(0, lqsim.waitFor());
    // Read from the original, not the copy; results come from copy.lqxo, which the test expects
    // beside the copy once the solver has run.
    Model m = ModelFile.read(EXAMPLE);
    Entry order = m.getEntry("order");
    // A planted old result that the merge must clear.
    order.getResults().put("stale", "1");
    ModelFile.mergeResults(m, dir.resolve("copy.lqxo").toFile());

    assertTrue(m.getProcessors().get("P3").getDoubleResultAttr("utilization") > 0);
    assertTrue(m.getTasks().get("Client").getDoubleResultAttr("throughput") > 0);
    assertTrue(order.getDoubleResultAttr("service-time") > 0);
    assertFalse(order.getResults().containsKey("stale"), "new results replace old ones");
    // Phase 2's service time equals its demand of 0.05 in the example.
    assertEquals(0.05, order.getPhase(1).getDoubleResultAttr("service-time"), 1e-9);
    Activity a6 = m.getTasks().get("Server").getActivities().get("a6");
    assertEquals(0.11, a6.getDoubleResultAttr("service-time"), 1e-9);
    assertEquals(0.01, a6.getCallsOut().get(0).getDoubleResultAttr("waiting"), 1e-9);
    assertEquals(0.02, order.getPhase(0).getCallsOut().get(0).getDoubleResultAttr("waiting"), 1e-9);
    assertEquals(Map.of("throughput", "x1"), m.getTasks().get("Client").getObservationsSelection());

    // an output that names a node the model lacks is refused, and no result of it is kept
    Model other = ModelFile.read(EXAMPLE);
    // The output still names log, which this model no longer has.
    other.getEntry("log").setName("journal");
    assertThrows(IOException.class, () -> ModelFile.mergeResults(other, dir.resolve("copy.lqxo").toFile()));
    assertFalse(other.getProcessors().get("P1").hasResults());
  }

  @Test
  void malformedFilesGiveAnIOException() throws IOException {
    String shop = Files.readString(EXAMPLE.toPath());
    // Each case pairs a description with file content; most are the example with one attribute or
    // element replaced.
    String[][] cases = {
        {"not xml", "not XML at all"},
        {"wrong root", "<model name=\"shop\"/>"},
        {"call to unknown entry", shop.replace("dest=\"check\"", "dest=\"nowhere\"")},
        {"bad number", shop.replace("replication=\"1\"", "replication=\"one\"")},
        {"bad probability", shop.replace("prob=\"0.4\"", "prob=\"x\"")},
        {"unknown activity in a precedence", shop.replace("<activity name=\"a4\"/></pre-AND>", "<activity name=\"a9\"/></pre-AND>")},
        {"start activity of an unknown entry", shop.replace("bound-to-entry=\"checkout\"", "bound-to-entry=\"nothing\"")},
    };
    for (String[] c : cases) {
      // Guards that each replace matched; had the example changed, an unmatched case would be the
      // valid file and the test would mean nothing.
      assertNotEquals(shop, c[1], c[0]);
      File f = dir.resolve("bad.lqnx").toFile();
      Files.writeString(f.toPath(), c[1]);
      IOException e = assertThrows(IOException.class, () -> ModelFile.read(f), c[0]);
      // Each failure must carry a message, not just the exception type.
      assertNotNull(e.getMessage(), c[0]);
    }
  }
}
