// LqsimStandIn.java: a plain stand-in for the lqsim simulator, used because the real simulator
// is not available here. It is not the real simulator and simulates nothing: it checks the
// options, reads the model with the JDK's DOM and computes no-contention estimates from the
// input (service times, throughputs, utilizations).
// Run it with `java LqsimStandIn.java [options] model.lqnx` (JDK 17, no libraries).
// On success it writes model.lqxo beside the input and prints a short report, exit code 0;
// on a bad option, a missing value or an unreadable model it prints one line on stderr, exit 1.

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

public class LqsimStandIn {

    static final String USAGE = "usage: lqsim [-T<time>] [-A<n,n,n>] [-B<n,n,n>] [-C<n,n,n>] [-M<n>] model.lqnx";
    static final Pattern NUMBER = Pattern.compile("(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

    static Document doc;
    static final Map<String, Element> entries = new LinkedHashMap<>();
    static final List<Element> calls = new ArrayList<>();
    static final Map<Element, Map<Element, Double>> steps = new HashMap<>();
    static final Map<Element, Double> serviceTimes = new HashMap<>();
    static final Map<Element, Double> throughputs = new HashMap<>();
    static final Set<Element> inService = new HashSet<>();

    public static void main(String[] args) {
        try {
            run(args);
        } catch (Exception e) {
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            System.err.println("lqsim: " + message.replaceAll("\\s+", " ").trim());
            System.exit(1);
        }
    }

    static void run(String[] args) throws Exception {
        List<String> options = new ArrayList<>();
        String path = null;
        for (String arg : args) {
            if (arg.startsWith("-")) {
                checkOption(arg);
                // Option values are only checked and echoed in the report, and none changes a
                // result. lqsim uses them to control how the simulation runs.
                options.add(arg);
            } else if (path == null) {
                path = arg;
            } else {
                throw new IllegalArgumentException("more than one model file: " + path + ", " + arg);
            }
        }
        if (path == null) {
            throw new IllegalArgumentException("no model file; " + USAGE);
        }
        File input = new File(path);
        if (!input.isFile() || !input.canRead()) {
            throw new IllegalArgumentException("cannot read model file " + path);
        }
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler());
        try {
            doc = builder.parse(input);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot parse model file " + path + ": " + e.getMessage());
        }
        Element root = doc.getDocumentElement();
        if (!root.getTagName().equals("lqn-model")) {
            throw new IllegalArgumentException("not an lqn-model file: " + path);
        }
        for (Element processor : children(root, "processor")) {
            for (Element task : children(processor, "task")) {
                for (Element entry : children(task, "entry")) {
                    if (entries.put(entry.getAttribute("name"), entry) != null) {
                        throw new IllegalArgumentException("two entries named " + entry.getAttribute("name"));
                    }
                }
            }
        }
        for (String tag : new String[] {"synch-call", "asynch-call"}) {
            NodeList list = doc.getElementsByTagName(tag);
            for (int i = 0; i < list.getLength(); i++) {
                Element call = (Element) list.item(i);
                calledEntry(call);
                calls.add(call);
            }
        }

        throughputs();
        StringBuilder report = new StringBuilder();
        // This stub simulates nothing and queues nothing. Every figure is computed straight from
        // demands, think times and call counts, whereas lqsim's results come from a simulated run
        // and so include contention.
        report.append("lqsim stand-in (no-contention estimates, not a simulation) for model ").append(path).append('\n');
        report.append("options: ").append(options.isEmpty() ? "(none)" : String.join(" ", options)).append('\n');
        for (Element processor : children(root, "processor")) {
            double processorUtilization = 0;
            StringBuilder taskLines = new StringBuilder();
            for (Element task : children(processor, "task")) {
                double taskThroughput = 0;
                double taskUtilization = 0;
                double taskProcUtilization = 0;
                StringBuilder entryLines = new StringBuilder();
                for (Element entry : children(task, "entry")) {
                    double x = throughput(entry);
                    double s = entryService(entry);
                    double demand = 0;
                    for (Map.Entry<Element, Double> step : steps(entry).entrySet()) {
                        demand += step.getValue() * number(step.getKey(), "host-demand-mean", 1e-6);
                    }
                    result(entry, "result-entry", "throughput", x, "utilization", x * s,
                            "proc-utilization", x * demand, "service-time", s);
                    for (Element phases : children(entry, "entry-phase-activities")) {
                        for (Element phase : children(phases, "activity")) {
                            double ps = service(phase);
                            result(phase, "result-activity", "utilization", x * ps, "service-time", ps,
                                    "service-time-variance", ps * ps, "proc-waiting", 0.0);
                        }
                    }
                    taskThroughput += x;
                    taskUtilization += x * s;
                    taskProcUtilization += x * demand;
                    entryLines.append(String.format("    entry %s: throughput=%s utilization=%s proc-utilization=%s service-time=%s%n",
                            entry.getAttribute("name"), x, x * s, x * demand, s));
                }
                for (Element graph : children(task, "task-activities")) {
                    for (Element activity : children(graph, "activity")) {
                        double x = activityThroughput(activity);
                        double s = service(activity);
                        result(activity, "result-activity", "throughput", x, "utilization", x * s,
                                "proc-utilization", x * number(activity, "host-demand-mean", 1e-6),
                                "service-time", s, "service-time-variance", s * s, "proc-waiting", 0.0);
                    }
                }
                result(task, "result-task", "throughput", taskThroughput, "utilization", taskUtilization,
                        "proc-utilization", taskProcUtilization);
                processorUtilization += taskProcUtilization;
                taskLines.append(String.format("  task %s: throughput=%s utilization=%s proc-utilization=%s%n",
                        task.getAttribute("name"), taskThroughput, taskUtilization, taskProcUtilization));
                taskLines.append(entryLines);
            }
            result(processor, "result-processor", "utilization", processorUtilization);
            report.append(String.format("processor %s: utilization=%s%n", processor.getAttribute("name"), processorUtilization));
            report.append(taskLines);
        }
        for (Element call : calls) {
            // A call's waiting is the called entry's service time with no queueing delay added,
            // unlike lqsim, whose waiting comes from the simulation.
            result(call, "result-call", "waiting", entryService(calledEntry(call)));
        }

        String name = input.getName();
        int dot = name.lastIndexOf('.');
        File output = new File(input.getAbsoluteFile().getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + ".lqxo");
        doc.setXmlStandalone(true);
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(output));
        report.append("results written to ").append(output.getPath()).append('\n');
        System.out.print(report);
    }

    // -T and -M take one number, -A, -B and -C one to three numbers separated by commas.
    static void checkOption(String arg) {
        if (arg.length() < 2 || "TABCM".indexOf(arg.charAt(1)) < 0) {
            throw new IllegalArgumentException("unknown option " + arg + "; " + USAGE);
        }
        String option = arg.substring(0, 2);
        String value = arg.substring(2);
        if (value.isEmpty()) {
            throw new IllegalArgumentException("option " + option + " needs a value");
        }
        String[] numbers = value.split(",", -1);
        int most = option.equals("-T") || option.equals("-M") ? 1 : 3;
        if (numbers.length > most) {
            throw new IllegalArgumentException("option " + option + " takes " + (most == 1 ? "one number" : "one to three numbers") + ": " + arg);
        }
        for (String number : numbers) {
            if (!NUMBER.matcher(number).matches()) {
                throw new IllegalArgumentException("option " + option + ": not a number: '" + number + "'");
            }
        }
    }

    // The steps of an entry with their weights: its phases (weight 1), or, when a task activity is
    // bound to it, the activities reachable from that start activity (weight = chance of reaching it).
    static Map<Element, Double> steps(Element entry) {
        Map<Element, Double> known = steps.get(entry);
        if (known != null) {
            return known;
        }
        Map<Element, Double> result = new LinkedHashMap<>();
        Element graph = first(children((Element) entry.getParentNode(), "task-activities"));
        Element start = null;
        if (graph != null) {
            for (Element activity : children(graph, "activity")) {
                if (activity.getAttribute("bound-to-entry").equals(entry.getAttribute("name"))) {
                    start = activity;
                }
            }
        }
        if (start == null) {
            for (Element phases : children(entry, "entry-phase-activities")) {
                for (Element phase : children(phases, "activity")) {
                    result.put(phase, 1.0);
                }
            }
        } else {
            Map<Element, Double> weights = new HashMap<>();
            for (Element activity : children(graph, "activity")) {
                double w = weight(activity, start, graph, weights, new HashSet<>());
                if (w > 0) {
                    result.put(activity, w);
                }
            }
        }
        steps.put(entry, result);
        return result;
    }

    // Chance of reaching an activity from the start activity, over the precedences leading into it:
    // an AND join is reached once (largest branch), an OR join by the sum, an OR fork times its prob.
    static double weight(Element activity, Element start, Element graph, Map<Element, Double> weights, Set<Element> visiting) {
        if (activity == start) {
            return 1;
        }
        Double known = weights.get(activity);
        if (known != null) {
            return known;
        }
        if (!visiting.add(activity)) {
            return 0;
        }
        double total = 0;
        for (Element precedence : children(graph, "precedence")) {
            Element pre = part(precedence, "pre");
            Element post = part(precedence, "post");
            List<Element> targets = children(post, "activity");
            Element target = null;
            for (Element ref : targets) {
                if (ref.getAttribute("name").equals(activity.getAttribute("name"))) {
                    target = ref;
                }
            }
            if (target == null) {
                continue;
            }
            double w = 0;
            for (Element ref : children(pre, "activity")) {
                double before = weight(activity(graph, ref.getAttribute("name")), start, graph, weights, visiting);
                w = pre.getTagName().equals("pre-AND") ? Math.max(w, before) : w + before;
            }
            if (post.getTagName().equals("post-OR")) {
                w *= number(target, "prob", 1.0 / targets.size());
            }
            total += w;
        }
        visiting.remove(activity);
        weights.put(activity, total);
        return total;
    }

    // Service time of a phase or activity: demand + think time + synch calls x called entry's service time.
    static double service(Element step) {
        double s = number(step, "host-demand-mean", 1e-6) + number(step, "think-time", 0);
        for (Element call : children(step, "synch-call")) {
            s += number(call, "calls-mean", 1) * entryService(calledEntry(call));
        }
        return s;
    }

    static double entryService(Element entry) {
        Double known = serviceTimes.get(entry);
        if (known != null) {
            return known;
        }
        if (!inService.add(entry)) {
            return 0; // call cycle: the entry already being summed adds nothing more
        }
        double s = 0;
        for (Map.Entry<Element, Double> step : steps(entry).entrySet()) {
            s += step.getValue() * service(step.getKey());
        }
        inService.remove(entry);
        serviceTimes.put(entry, s);
        return s;
    }

    // Throughputs in call order: a reference task's entry starts with multiplicity / (think time +
    // service time); each call passes calls-mean x its caller's throughput to the called entry.
    // The order is a depth-first pass from the reference entries; a call back up a cycle is dropped.
    static void throughputs() {
        List<Element> order = new ArrayList<>();
        Set<Element> seen = new HashSet<>();
        for (Element entry : entries.values()) {
            Element task = (Element) entry.getParentNode();
            if (task.getAttribute("scheduling").equals("ref")) {
                double cycle = number(task, "think-time", 0) + entryService(entry);
                throughputs.put(entry, cycle > 0 ? number(task, "multiplicity", 1) / cycle : 0);
                visit(entry, seen, order);
            }
        }
        for (Element entry : order) {
            double x = throughput(entry);
            for (Map.Entry<Element, Double> step : steps(entry).entrySet()) {
                for (Element call : children(step.getKey(), null)) {
                    if (isCall(call) && order.indexOf(calledEntry(call)) > order.indexOf(entry)) {
                        throughputs.merge(calledEntry(call), number(call, "calls-mean", 1) * step.getValue() * x, Double::sum);
                    }
                }
            }
        }
    }

    // Adds the entry after the entries it calls (reverse postorder), front of the list.
    static void visit(Element entry, Set<Element> seen, List<Element> order) {
        if (!seen.add(entry)) {
            return;
        }
        for (Element step : steps(entry).keySet()) {
            for (Element call : children(step, null)) {
                if (isCall(call)) {
                    visit(calledEntry(call), seen, order);
                }
            }
        }
        order.add(0, entry);
    }

    static double throughput(Element entry) {
        return throughputs.getOrDefault(entry, 0.0);
    }

    // Throughput of a phase or activity: the throughputs of the entries it belongs to, times its weight.
    static double activityThroughput(Element step) {
        double x = 0;
        for (Element entry : entries.values()) {
            Double w = steps(entry).get(step);
            if (w != null) {
                x += w * throughput(entry);
            }
        }
        return x;
    }

    static boolean isCall(Element element) {
        return element.getTagName().equals("synch-call") || element.getTagName().equals("asynch-call");
    }

    static Element calledEntry(Element call) {
        Element entry = entries.get(call.getAttribute("dest"));
        if (entry == null) {
            throw new IllegalArgumentException("call to unknown entry '" + call.getAttribute("dest") + "'");
        }
        return entry;
    }

    static Element activity(Element graph, String name) {
        for (Element activity : children(graph, "activity")) {
            if (activity.getAttribute("name").equals(name)) {
                return activity;
            }
        }
        throw new IllegalArgumentException("precedence names unknown activity '" + name + "'");
    }

    // The pre part (pre, pre-AND, pre-OR) or post part (post, post-AND, post-OR) of a precedence.
    static Element part(Element precedence, String kind) {
        for (Element child : children(precedence, null)) {
            if (child.getTagName().equals(kind) || child.getTagName().startsWith(kind + "-")) {
                return child;
            }
        }
        throw new IllegalArgumentException("precedence without a " + kind + " part");
    }

    static double number(Element element, String attribute, double otherwise) {
        if (!element.hasAttribute(attribute)) {
            return otherwise;
        }
        String text = element.getAttribute(attribute).trim();
        try {
            double value = Double.parseDouble(text);
            if (!Double.isNaN(value) && !Double.isInfinite(value)) {
                return value;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new IllegalArgumentException("not a number: " + element.getTagName() + " '"
                + element.getAttribute("name") + "' " + attribute + "=\"" + text + "\"");
    }

    // Adds a result element as the first child of the node, replacing an earlier one.
    static void result(Element node, String tag, Object... pairs) {
        for (Element old : children(node, tag)) {
            node.removeChild(old);
        }
        Element result = doc.createElement(tag);
        for (int i = 0; i < pairs.length; i += 2) {
            result.setAttribute((String) pairs[i], Double.toString((Double) pairs[i + 1]));
        }
        node.insertBefore(result, node.getFirstChild());
    }

    static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || ((Element) n).getTagName().equals(tag))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    static Element first(List<Element> list) {
        return list.isEmpty() ? null : list.get(0);
    }
}
