/*
 * Turns an lqn-model XML file into a Model, writes a Model back, and merges solver results into a
 * Model already built. Reading has two passes: static code builds processors, tasks, entries,
 * phases, activities and precedence links, then an instance with read set walks the same tree to
 * create the calls and note results and labels. Merging walks a result file with read unset, so
 * each processor, task, entry, phase, activity and call element must name a node the model already
 * has, or an IOException ends it. Writing builds a DOM through add and serialises it with
 * indentation.
 */
package common.lqnXML;

import common.lqnModel.Activity;
import common.lqnModel.Call;
import common.lqnModel.Entry;
import common.lqnModel.GenericCall;
import common.lqnModel.Model;
import common.lqnModel.ModelNode;
import common.lqnModel.Phase;
import common.lqnModel.Processor;
import common.lqnModel.Task;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/** Reads and writes the XML model file, and merges a solver's results into a model */
public class ModelFile {

  private final Model model;
  /** Reading creates the calls and sets the observation labels; merging only finds the nodes */
  private final boolean read;
  /**
   * Entries of the whole model by name, taken when walk starts; call destinations are looked up
   * here, so a call may target an entry of any task.
   */
  private Map<String, Entry> entries;
  /** The results found, stored in the nodes only once the whole file has been walked */
  private final Map<ModelNode, HashMap<String, String>> results = new HashMap<ModelNode, HashMap<String, String>>();

  /**
   * read() builds a reading instance and mergeResults() a merging one; each instance serves one
   * walk.
   */
  private ModelFile(Model model, boolean read) {
    this.model = model;
    this.read = read;
  }

  /** Reads a model file, results and observation labels included */
  public static Model read(File file) throws IOException {
    Element root = parse(file);
    Model model = new Model(root.getAttribute("name"));
    for (Element s : children(root, "slot")) {
      Slot slot = new Slot(s.getAttribute("name"));
      slot.getParameters().putAll(parameters(s));
      model.getSlots().put(slot.getName(), slot);
    }
    for (Element c : children(root, "component"))
      model.getComponents().put(c.getAttribute("name"), parameters(c));
    // Every processor and task is built before the walk, because a call may name an entry of a
    // task that appears further down the file.
    for (Element p : children(root, "processor")) {
      Processor proc = new Processor(p.getAttribute("name"), p.getAttribute("scheduling"), attr(p, "multiplicity", "1"));
      model.getProcessors().put(proc.getName(), proc);
      for (Element t : children(p, "task"))
        proc.getTasks().add(task(t, proc));
    }
    // The walk adds the calls now that all entries exist, and stores the results and observation
    // labels found in the file.
    new ModelFile(model, true).walk(root);
    return model;
  }

  /** Writes the model's structure and observation labels, not its results */
  public static void write(Model model, File file) throws IOException {
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      // The root is appended straight to the Document; add accepts a Document as parent.
      Element root = add(doc, "lqn-model", "name", model.getName());
      for (Slot s : model.getSlots().values())
        addParameters(add(root, "slot", "name", s.getName()), s.getParameters());
      for (Map.Entry<String, HashMap<String, Parameter>> c : model.getComponents().entrySet())
        addParameters(add(root, "component", "name", c.getKey()), c.getValue());
      for (Processor p : model.getProcessors().values()) {
        Element pe = labels(add(root, "processor", "name", p.getName(), "scheduling", p.getScheduling(),
            "multiplicity", p.getMultiplicity()), p);
        // Attributes whose value is null, such as pseudo for a normal task, are left out by add,
        // so reading the file back gives null again through attr.
        for (Task t : p.getTasks())
          writeTask(labels(add(pe, "task", "name", t.getName(), "scheduling", t.getScheduling(),
              "multiplicity", t.getMultiServer(), "replication", "" + t.getReplication(),
              "think-time", t.getThinkTime(), "pseudo", t.getWhatPseudo()), t), t);
      }
      Transformer out = TransformerFactory.newInstance().newTransformer();
      out.setOutputProperty(OutputKeys.INDENT, "yes");
      out.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      out.transform(new DOMSource(doc), new StreamResult(file));
    } catch (Exception e) {
      // Any parser, DOM or transformer failure, and any runtime exception met while building, is
      // reported as an IOException that keeps the cause.
      throw new IOException("cannot write " + file + ": " + e.getMessage(), e);
    }
  }

  /** Attaches the results of a solver output file to the nodes of the model, matched by name */
  public static void mergeResults(Model model, File output) throws IOException {
    // Only results change: calls and observation labels stay as they are, and because results are
    // stored only when the walk ends, a failure partway leaves every node's old results in place.
    new ModelFile(model, false).walk(parse(output));
  }

  private static Element parse(File file) throws IOException {
    Element root;
    try {
      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      builder.setErrorHandler(new DefaultHandler()); // no parser messages on stderr: the IOException says it
      root = builder.parse(file).getDocumentElement();
    } catch (Exception e) {
      throw new IOException("cannot read " + file + ": " + e.getMessage(), e);
    }
    // A file whose root is not lqn-model is refused before any node is built.
    if (!root.getTagName().equals("lqn-model"))
      throw new IOException(file + " is not a model file: its root is " + root.getTagName());
    return root;
  }

  /** A task with its fan-in, fan-out, entries, phases, activities and precedence; no calls yet */
  private static Task task(Element t, Processor proc) throws IOException {
    Task task = new Task(t.getAttribute("name"), proc, t.getAttribute("scheduling"), attr(t, "multiplicity", "1"));
    // A replication that is not an integer ends the read with an IOException from number.
    task.setReplication(number(t, "replication", "1", Integer::valueOf));
    task.setThinkTime(attr(t, "think-time", "0"));
    task.setWhatPseudo(attr(t, "pseudo", null));
    for (Element f : children(t, "fan-in"))
      task.getFanInMap().put(f.getAttribute("source"), number(f, "value", null, Integer::valueOf));
    for (Element f : children(t, "fan-out"))
      task.getFanOutMap().put(f.getAttribute("dest"), number(f, "value", null, Integer::valueOf));
    for (Element e : children(t, "entry")) {
      Entry entry = new Entry(e.getAttribute("name"), task);
      task.getEntries().add(entry);
      for (Element ph : children(e, "entry-phase-activities", "activity"))
        entry.getPhases().add(demands(ph, new Phase(ph.getAttribute("name"), number(ph, "phase", null, Integer::valueOf) - 1)));
      // Phases listed as 2 then 1 are reordered to 1 then 2, so a phase's position in the vector
      // matches its index, which getPhase relies on.
      entry.getPhases().sort(Comparator.comparingInt(Phase::getIndex));
    }
    for (Element a : children(t, "task-activities", "activity")) {
      Activity act = demands(a, new Activity(a.getAttribute("name"), task));
      task.addActivity(act);
      if (a.hasAttribute("bound-to-entry"))
        found(a, "bound-to-entry", named(task.getEntries(), a.getAttribute("bound-to-entry"))).setStartActivity(act);
    }
    // Precedence is read only after every activity of the task is added, because its parts look
    // activities up by name.
    for (Element pr : children(t, "task-activities", "precedence"))
      precedence(pr, task);
    return task;
  }

  private static <P extends Phase> P demands(Element el, P ph) {
    ph.setServiceTimeByString(attr(el, "host-demand-mean", "1e-6"));
    ph.setThinkTimeByString(attr(el, "think-time", "0"));
    ph.setMaxServiceTimeByString(attr(el, "max-service-time", "0"));
    ph.setCoefVariationByString(attr(el, "coef-variation", "1"));
    // Any call-order other than DETERMINISTIC, an absent one included, counts as stochastic.
    ph.setStochastic(!el.getAttribute("call-order").equals("DETERMINISTIC"));
    return ph;
  }

  /** Links the activities of one precedence element: a pre part to its post part, as fork, join or next */
  private static void precedence(Element pr, Task task) throws IOException {
    Element pre = null, post = null;
    // Any child whose tag starts with "pre" is taken as the pre part and every other child as the
    // post part; when several match, the last one is kept.
    for (Element part : children(pr, null))
      if (part.getTagName().startsWith("pre"))
        pre = part;
      else
        post = part;
    if (pre == null || post == null)
      throw new IOException("precedence in task " + task.getName() + " lacks its pre or post part");
    // The post tag is tested first: pre-AND with post-OR gives ORfork, plain post with pre-OR
    // gives ORjoin, and plain pre and post give next.
    String connection = post.getTagName().equals("post-AND") ? "ANDfork" : post.getTagName().equals("post-OR") ? "ORfork"
        : pre.getTagName().equals("pre-AND") ? "ANDjoin" : pre.getTagName().equals("pre-OR") ? "ORjoin" : "next";
    List<Activity> from = new ArrayList<Activity>(), to = new ArrayList<Activity>();
    for (Element a : children(pre, "activity"))
      from.add(found(a, "name", task.getActivities().get(a.getAttribute("name"))));
    for (Element a : children(post, "activity")) {
      to.add(found(a, "name", task.getActivities().get(a.getAttribute("name"))));
      // Each post activity of an OR fork needs a prob attribute; the values go onto the first pre
      // activity in post order.
      if (connection.equals("ORfork"))
        from.get(0).getNextProbabilities().add(number(a, "prob", null, Double::valueOf));
    }
    // Both sides store the same connection, so a join is also the next connection of each activity
    // before it; writeTask uses this to write each precedence only once.
    for (Activity a : from) {
      a.getNext().addAll(to);
      a.setNextConnection(connection);
    }
    for (Activity b : to) {
      b.getPrevious().addAll(from);
      b.setPrevConnection(connection);
    }
  }

  /** Finds each node of the file in the model (creating the calls when reading), then stores the results */
  private void walk(Element root) throws IOException {
    // In read mode this holds every entry that read() built, so calls across tasks resolve.
    entries = model.getEntries();
    for (Element p : children(root, "processor")) {
      attach(p, model.getProcessors().get(p.getAttribute("name")));
      for (Element t : children(p, "task")) {
        Task task = attach(t, model.getTasks().get(t.getAttribute("name")));
        for (Element e : children(t, "entry")) {
          Entry entry = attach(e, entries.get(e.getAttribute("name")));
          // The phase is found by name among the entry's phases; an unknown name makes attach
          // throw.
          for (Element ph : children(e, "entry-phase-activities", "activity"))
            step(ph, named(entry.getPhases(), ph.getAttribute("name")), entry);
        }
        for (Element a : children(t, "task-activities", "activity")) {
          Activity act = task.getActivities().get(a.getAttribute("name"));
          // An activity is the source of its own calls, where a phase's source is its entry.
          step(a, act, act);
        }
      }
    }
    // Each noted node's results are cleared and then replaced; nodes not named in the file keep
    // their old results.
    for (Map.Entry<ModelNode, HashMap<String, String>> r : results.entrySet()) {
      r.getKey().getResults().clear();
      r.getKey().getResults().putAll(r.getValue());
    }
  }

  /** A phase or activity and its calls; source is the entry of a phase, else the activity */
  private void step(Element el, Phase ph, ModelNode source) throws IOException {
    attach(el, ph);
    for (Element c : children(el, null)) {
      // Both synch-call and asynch-call end this way; any other child is skipped here.
      if (!c.getTagName().endsWith("synch-call"))
        continue;
      Entry dest = found(c, "dest", entries.get(c.getAttribute("dest")));
      if (read)
        ph.addCall(new Call(source, dest, c.getTagName().equals("synch-call"), attr(c, "calls-mean", "1")));
      GenericCall call = null;
      // Takes the last call to dest: in read mode the one just added, in merge mode the model's
      // own, and when there is none attach throws.
      for (GenericCall g : ph.getCallsOut())
        if (g.getDestination() == dest)
          call = g;
      attach(c, call);
    }
  }

  /** Notes the node's results (and, when reading, sets its observation labels) */
  private <N extends ModelNode> N attach(Element el, N node) throws IOException {
    // Call elements are reported by their dest attribute, every other element by its name.
    found(el, el.hasAttribute("dest") ? "dest" : "name", node);
    HashMap<String, String> labels = new HashMap<String, String>(), values = new HashMap<String, String>();
    for (Element o : children(el, "observation"))
      labels.put(o.getAttribute("variable"), o.getAttribute("label"));
    // Only reading sets the labels; merging keeps the labels the model already has.
    if (read)
      node.setObservationsSelection(labels);
    // Only the first child whose tag starts with result- is read, and all of its attributes are
    // copied as text.
    for (Element r : children(el, null))
      if (r.getTagName().startsWith("result-")) {
        NamedNodeMap attrs = r.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++)
          values.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        break;
      }
    // Noted even when empty, so a node whose element has no results loses its old ones when the
    // walk ends.
    results.put(node, values);
    return node;
  }

  /**
   * Returns the first node with the name, or null, which callers pass on to found or attach.
   */
  private static <N extends ModelNode> N named(List<N> nodes, String name) {
    for (N n : nodes)
      if (n.getName().equals(name))
        return n;
    return null;
  }

  /** The node that the element's attribute names; IOException when there is none */
  private static <N> N found(Element el, String attr, N node) throws IOException {
    if (node == null)
      throw new IOException("unknown " + attr + " \"" + el.getAttribute(attr) + "\" in <" + el.getTagName() + ">");
    return node;
  }

  /**
   * A parse failure, including a missing attribute with no default, becomes an IOException that
   * names the element, its name attribute and the text.
   */
  private static <T> T number(Element el, String attr, String otherwise, Function<String, T> parser) throws IOException {
    String text = attr(el, attr, otherwise);
    try {
      return parser.apply(text);
    } catch (RuntimeException e) {
      throw new IOException("not a number: " + el.getTagName() + " '" + el.getAttribute("name") + "' " + attr + "=\"" + text + "\"");
    }
  }

  private static String attr(Element el, String attr, String otherwise) {
    // An attribute that is present but empty returns the empty text, not the default.
    return el.hasAttribute(attr) ? el.getAttribute(attr) : otherwise;
  }

  private static HashMap<String, Parameter> parameters(Element el) {
    // Keeps file order; when two parameters share a name, the later one wins.
    HashMap<String, Parameter> params = new LinkedHashMap<String, Parameter>();
    for (Element p : children(el, "parameter"))
      params.put(p.getAttribute("name"), new Parameter(p.getAttribute("name"), p.getAttribute("value")));
    return params;
  }

  /** The child elements with the tag (any tag for null), or the grandchildren under the children with the first tag */
  private static List<Element> children(Element parent, String tag, String... grandTag) {
    List<Element> list = new ArrayList<Element>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && (tag == null || ((Element) n).getTagName().equals(tag)))
        list.add((Element) n);
    if (grandTag.length == 0)
      return list;
    List<Element> grand = new ArrayList<Element>();
    for (Element child : list)
      grand.addAll(children(child, grandTag[0]));
    return grand;
  }

  private static void writeTask(Element te, Task t) {
    // A task's children are written in this order: fan-out, fan-in, entries, then task-activities.
    for (Map.Entry<String, Integer> f : t.getFanOutMap().entrySet())
      add(te, "fan-out", "dest", f.getKey(), "value", "" + f.getValue());
    for (Map.Entry<String, Integer> f : t.getFanInMap().entrySet())
      add(te, "fan-in", "source", f.getKey(), "value", "" + f.getValue());
    for (Entry e : t.getEntries()) {
      Element ee = labels(add(te, "entry", "name", e.getName()), e);
      // The phases element is created only when there are phases; otherwise it stays null, but the
      // loop below then never uses it.
      Element phases = e.getPhases().isEmpty() ? null : add(ee, "entry-phase-activities");
      for (Phase ph : e.getPhases())
        writeStep(add(phases, "activity", "name", ph.getName(), "phase", "" + (ph.getIndex() + 1)), ph);
    }
    if (!t.hasActivities())
      return;
    Element graph = add(te, "task-activities");
    for (Activity a : t.getActivities().values()) {
      Element ae = add(graph, "activity", "name", a.getName());
      // Marks the activity as the start of each entry that begins with it; if several do, the last
      // entry's name remains.
      for (Entry e : t.getEntries())
        if (e.getStartActivity() == a)
          ae.setAttribute("bound-to-entry", e.getName());
      writeStep(ae, a);
    }
    for (Activity a : t.getActivities().values()) {
      String next = a.getNextConnection(), prev = a.getPrevConnection();
      // Forks and plain next links are written from the activity before them: ANDfork gives
      // post-AND and next gives post; joins are skipped here.
      if (next != null && !next.endsWith("join"))
        writePrecedence(graph, "pre", List.of(a), next.equals("next") ? "post" : "post-" + next.replace("fork", ""),
            a.getNext(), a.getNextProbabilities());
      // A join is written from the activity it joins into, with all its previous activities:
      // ANDjoin gives pre-AND.
      if (prev != null && prev.endsWith("join"))
        writePrecedence(graph, "pre-" + prev.replace("join", ""), a.getPrevious(), "post", List.of(a), null);
    }
  }

  private static void writeStep(Element el, Phase ph) {
    el.setAttribute("host-demand-mean", ph.getServiceTimeByString());
    el.setAttribute("think-time", ph.getThinkTimeByString());
    el.setAttribute("max-service-time", ph.getMaxServiceTimeByString());
    el.setAttribute("coef-variation", ph.getCoefVariationByString());
    el.setAttribute("call-order", ph.isStochastic() ? "STOCHASTIC" : "DETERMINISTIC");
    labels(el, ph);
    // Written as synch-call or asynch-call, the two tags that step reads back.
    for (GenericCall c : ph.getCallsOut())
      labels(add(el, c.isRendezvous() ? "synch-call" : "asynch-call", "dest", c.getDestinationName(),
          "calls-mean", c.getMeanCallsByString()), c);
  }

  private static void writePrecedence(Element graph, String preTag, List<Activity> pre, String postTag,
      List<Activity> post, List<Double> probabilities) {
    Element pr = add(graph, "precedence"), preEl = add(pr, preTag), postEl = add(pr, postTag);
    for (Activity a : pre)
      add(preEl, "activity", "name", a.getName());
    for (int i = 0; i < post.size(); i++)
      add(postEl, "activity", "name", post.get(i).getName(),
          "prob", postTag.equals("post-OR") ? "" + probabilities.get(i) : null);
  }

  /**
   * Returns the element so callers can chain it with add.
   */
  private static Element labels(Element el, ModelNode node) {
    for (Map.Entry<String, String> o : node.getObservationsSelection().entrySet())
      add(el, "observation", "variable", o.getKey(), "label", o.getValue());
    return el;
  }

  private static void addParameters(Element el, Map<String, Parameter> params) {
    for (Parameter p : params.values())
      add(el, "parameter", "name", p.getName(), "value", p.getValue());
  }

  /** Appends a child element with the attribute name-value pairs whose value is not null */
  private static Element add(Node parent, String tag, String... attrs) {
    Document doc = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
    Element el = doc.createElement(tag);
    // The arguments are name-value pairs, and a pair whose value is null is not written.
    for (int i = 0; i < attrs.length; i += 2)
      if (attrs[i + 1] != null)
        el.setAttribute(attrs[i], attrs[i + 1]);
    parent.appendChild(el);
    return el;
  }
}
