/*
 * Shows a scrollable table with one row for each observable result of every processor, task,
 * entry, phase, activity and call in the model. In each row the user types a label for a result to
 * observe, and on Ok those labels are written back to the model nodes. The same traversal,
 * fillObservationsSelectors, runs twice. In display mode addToResultPanel builds each row and
 * records its node, result key and text field in selections; in save mode those text fields are
 * read back. The traversal keeps the current processor, task and entry in fields so
 * addToResultPanel can fill the context columns of lower rows, so nodes must be visited in that
 * nested order.
 */
package tordaTix;

import common.lqnModel.Activity;
import common.lqnModel.Entry;
import common.lqnModel.GenericCall;
import common.lqnModel.Model;
import common.lqnModel.ModelNode;
import common.lqnModel.Phase;
import common.lqnModel.Processor;
import common.lqnModel.Task;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * Non-modal dialog. The model node fields below are cursor state: the traversal writes them and
 * addToResultPanel reads them.
 */
public class ObservationSelectionDialog extends MyDialog implements ActionListener {
    Task task;
    Entry entry;
    GenericCall ec;
    Phase ph;
    Activity act;
    GenericCall ac;
    Model model;
    Processor p;

    JLabel processorName;
    JLabel taskName;
    JLabel entryName;
    JLabel activityName;
    JLabel callDest;
    JLabel performanceVariable;
    JLabel resultValueLabel;

    JPanel observationSelectionPanel;
    JPanel linePanel;
    JPanel line;
    JTextField resultLabelField;

    String[] resultString = new String[]{"", "", "", "", "", ""};
    String[] resultSet;
    String keyName = "";
    String resultLabel;

    /**
     * Static palette shared by makeLinePanel. Only the constructor fills it, so a dialog must have
     * been built before makeLinePanel is called. Column i takes color i, and every column past the
     * fifth takes the fifth color.
     */
    static Color[] myColor;

    /**
     * Scratch map for one node. In display mode it is the node's stored key-to-label map; in save
     * mode it gathers the non-empty labels typed for that node.
     */
    HashMap<String, String> observationsSelectionOfNode = new HashMap<>();
    HashMap<String, String> resultHash;
    Iterator iResults;

    //  Observation field for GUI dialog and model
    ArrayList<Object> selectionCase;
    /**
     * One entry per table row, holding the model node, the result key name and the JTextField for
     * its label, in that order. It is built in display mode and read in save mode.
     */
    ArrayList<ArrayList<Object>> selections = new ArrayList<>();
    boolean saveSelections;
    Date creationDate = null;
    int i;

    /**
     * Builds the title row and all result rows, then shows the dialog at once. The creation date
     * is only stored, for getDate.
     */
    ObservationSelectionDialog(JFrame parentI, boolean creationI, Model modelI, Date creationDateI) {
        super(parentI, "Observation of Results: Selection and Labelling", creationI);
        setModal(false);
        parent = (MainWindow) parentI;
        this.model = modelI;
        getContentPane().setLayout(new BorderLayout(2, 2));
        setLocation(parentI.getLocation());
        resultLabel = "";
        creationDate = creationDateI;

        //creates a panel reporting all the results of the solution in an orderly fashion
        observationSelectionPanel = new JPanel();
        JScrollPane resultsScrollPane = new JScrollPane(observationSelectionPanel,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Fixes the visible table area at 1400 by 800 pixels; further rows are reached by the
        // vertical scroll bar, which is always shown.
        resultsScrollPane.getViewport().setPreferredSize(new Dimension(1400, 800));
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);

        //  Set up of the frame
        Color reddish = new Color(238, 146, 114);
        Color liteYelo = new Color(238, 211, 114);
        Color liteBlu = new Color(158, 202, 241);
        Color olive = new Color(178, 137, 75);
        Color violet = new Color(238, 184, 241);
        myColor = new Color[]{reddish, liteYelo, liteBlu, olive, violet};

        // Zero rows with one column puts each line panel on its own row, however many are added.
        observationSelectionPanel.setLayout(new GridLayout(0, 1, 2, 2));

        //  Add a title line
        String[] lineContext = {"  Processor", "  Task", "  Entry", "  Activity", "  Call Destination",
                "  Performance Variable"};
        // Six titles plus the two result titles that makeLinePanel appends give eight cells,
        // matching the eight cells of every data row.
        JPanel line = makeLinePanel(lineContext, lineContext.length, true);
        observationSelectionPanel.add(line);

        //Assemble all of the components required for result presentation 
        selections = fillObservationsSelectors(false, selections);

        //	Add buttons
        butOk = new JButton("  Ok  ");
        butCancel = new JButton("Cancel");
        butPanel = new JPanel();
        butPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));
        butPanel.add(butOk);
        butPanel.add(butCancel);
        butOk.addActionListener(this);
        butCancel.addActionListener(this);

        resultsScrollPane.revalidate();

        getContentPane().add("North", resultsScrollPane);
        getContentPane().add("South", butPanel);
        pack();
        setVisible(true);
    }

    //process click of ok and cancel buttons
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == butCancel) {
            this.setVisible(false);
        }

        if (e.getSource() == butOk) {
            fillObservationsSelectors(true, selections);
            setVisible(false);
        }
    }

    //  Creates a line of the panel
    public static JPanel makeLinePanel(String[] lineContext, int numberOfStrings, boolean resultTitle) {
        JPanel linePanel = new JPanel();
        int width = 7;
        linePanel.setLayout(new GridLayout(1, width));
        int i;
        for (i = 0; i < numberOfStrings; i++) {
            JLabel lineItem = new JLabel(lineContext[i]);
            int j = i;
            // Caps the color index at 4, the last index of myColor.
            if (j > 4) {
                j = 4;
            }
            lineItem.setBackground(myColor[j]);
            lineItem.setOpaque(true);
            linePanel.add(lineItem);
        }

        // Padding with blank cells
        if (numberOfStrings < 5) {
            for (i = numberOfStrings; i < 5; i++) {
                JLabel blank = new JLabel("");
                blank.setBackground(myColor[numberOfStrings - 1]);
                blank.setOpaque(true);
                linePanel.add(blank);
            }
        }

        //	Add result titles
        if (resultTitle) {
            linePanel.add(new JLabel("Result Label"));
        }
        if (resultTitle) {
            linePanel.add(new JLabel("Value"));
        }
        return linePanel;
    }

    // Assembles the lines of the table about results
    private ArrayList<ArrayList<Object>> fillObservationsSelectors(boolean saveSelections, ArrayList<ArrayList<Object>> selections) {
        HashMap processors = model.getProcessors();
        if (!processors.isEmpty()) {
            Iterator pi = processors.values().iterator();
            while (pi.hasNext()) {
                p = (Processor) pi.next();
                selections = addToResultPanel(p, saveSelections, selections);

                // Check if there are tasks in processor node then add task to result panel.
                if (p.getTasks() != null) {
                    Vector tv = p.getTasks();
                    Iterator ti = tv.iterator();
                    while (ti.hasNext()) {
                        task = (Task) ti.next();
                        selections = addToResultPanel(task, saveSelections, selections);

                        //Check if there are entry in task node then add entry and subordinate call.
                        if (!task.hasNoEntries()) {
                            Vector ev = task.getEntries();
                            Iterator ei = ev.iterator();
                            while (ei.hasNext()) {
                                entry = (Entry) ei.next();
                                selections = addToResultPanel(entry, saveSelections, selections);
                                // The behavior of an entry with a start activity lies in
                                // activities, which the activity loop below covers, so its phases
                                // are not listed.
                                if (!entry.hasStartActivity()) {
                                    Iterator phaseIr = entry.getPhases().iterator();
                                    while (phaseIr.hasNext()) {
                                        ph = (Phase) phaseIr.next();
                                        selections = addToResultPanel(ph, saveSelections, selections);
                                        Iterator callIr = ph.getCallsOut().iterator();
                                        while (callIr.hasNext()) {
                                            ec = (GenericCall) callIr.next();
                                            selections = addToResultPanel(ec, saveSelections, selections);
                                        }
                                    }
                                }
                            }
                        }
                        if (task.hasActivities()) {
                            Iterator tActIr = task.getActivities().values().iterator();
                            while (tActIr.hasNext()) {
                                act = (Activity) tActIr.next();
                                selections = addToResultPanel(act, saveSelections, selections);
                                Iterator callIr = act.getCallsOut().iterator();
                                while (callIr.hasNext()) {
                                    ac = (GenericCall) callIr.next();
                                    selections = addToResultPanel(ac, saveSelections, selections);
                                }
                            }
                        }
                    }
                }
            }
        }

        //  Added for observation results     
        if (selections.size() > 0) {
            for (ArrayList<Object> selectionCase : selections) {
                ModelNode thisModelNode = (ModelNode) selectionCase.get(0);
                keyName = (String) selectionCase.get(1);
                resultLabelField = (JTextField) selectionCase.get(2);
            }
        } else {
            return selections;
        }
        return selections;
    }

    //Add a line of result to result panel
    private ArrayList<ArrayList<Object>> addToResultPanel(ModelNode mn, boolean saveSelections, ArrayList<ArrayList<Object>> selections) {
        String[] resultString = null;
        String[] resultSet = null;
        int nFields = 1;

        observationsSelectionOfNode.clear();

        //  Obtain the node selection to be displayed (when saveSelections is false), or
        //  save the node selection with the name of model node (when saveSelections is true)
        if (!saveSelections) {
            // The node's stored labels, used below to prefill the text fields.
            observationsSelectionOfNode = mn.getObservationsSelection();

            // Processor
            if (mn instanceof Processor) {
                // Each type sets nFields to the number of leading context columns shown, from 1
                // for a processor up to 5 for a call.
                resultString = new String[]{"  " + mn.getName(), "", "", "", "", ""};
                resultSet = new String[]{"utilization"};
                nFields = 1;
            }

            //Task
            if (mn instanceof Task) {
                // Task rows take the processor name from the field p that the traversal sets.
                resultString = new String[]{"  " + p.getName(), "  " + mn.getName(), "", "", "", ""};
                resultSet = new String[]{"throughput", "utilization", "proc-utilization"};
                nFields = 2;
            }

            //Entry
            if (mn instanceof Entry) {
                resultString = new String[]{"  " + p.getName(), "  " + task.getName(), "  " + mn.getName(), "", "", ""};
                resultSet = new String[]{"throughput", "utilization", "proc-utilization"};
                nFields = 3;
            }

            //Phase
            if (mn instanceof Phase) {
                resultString = new String[]{"  " + p.getName(), "  " + task.getName(), "  " + entry.getName(),
                        "  " + mn.getName(), "", ""};
                resultSet = new String[]{"utilization", "service-time", "service-time-variance", "proc-waiting"};
                nFields = 4;
            }

            //Activity
            if (mn instanceof Activity) {
                // Activity rows leave the entry column blank and put the activity name in the
                // fourth column, the same column as a phase name.
                resultString = new String[]{"  " + p.getName(), "  " + task.getName(), "", "  " + mn.getName(), "", ""};
                resultSet = new String[]{"throughput", "utilization", "proc-utilization", "service-time",
                        "service-time-variance", "proc-waiting"};
                nFields = 4;
            }

            //Call
            if (mn instanceof GenericCall) {
                // A call row shows the source name in the fourth column and the destination in the
                // fifth. It uses p and task from the traversal, whether the call came from a phase
                // or an activity.
                resultString = new String[]{"  " + p.getName(), "  " + task.getName(), "  ",
                        "  " + ((GenericCall) mn).getSourceName(), "  " + ((GenericCall) mn).getDestination().getName(), ""};
                resultSet = new String[]{"waiting"};
                nFields = 5;
            }

            // resultSet stays null only when mn is none of the six types, and then no rows are
            // added.
            if (resultSet != null) {
                for (i = 0; i < resultSet.length; i++) {
                    keyName = resultSet[i];
                    JPanel linePanel = makeLinePanel(resultString, nFields, false);
                    JLabel resultNameField = new JLabel(keyName);
                    // The key name cell takes the color of the last context column,
                    // myColor[nFields - 1].
                    resultNameField.setBackground(myColor[nFields - 1]);
                    resultNameField.setOpaque(true);
                    linePanel.add(resultNameField);

                    //	Form entry - Prepare for entering Label. 
                    //  Display actual label if it exists
                    resultLabel = "";
                    // A key with no stored label starts with an empty field.
                    if (observationsSelectionOfNode.containsKey(keyName)) {
                        resultLabel = observationsSelectionOfNode.get(keyName);
                    }
                    resultLabelField = new JTextField(resultLabel);
                    linePanel.add(resultLabelField);
                    //	Fill with numerical value
                    if (mn.hasResults()) {
                        // Without results the value cell is blank but still present, keeping eight
                        // cells per row.
                        linePanel.add(new JLabel(String.valueOf(mn.getDoubleResultAttr(keyName))));
                    } else {
                        linePanel.add(new JLabel(""));
                    }
                    observationSelectionPanel.add(linePanel);

                    // The row is stored as node, key, text field; save mode reads it back by these
                    // indexes.
                    ArrayList<Object> selectionCase = new ArrayList<>();
                    selectionCase.add(mn);
                    selectionCase.add(keyName);
                    selectionCase.add(resultLabelField);
                    selections.add(selectionCase);
                }
            } else {
                return (selections);
            }
        } else {
            observationsSelectionOfNode.clear();
            if (selections.size() > 0) {
                observationsSelectionOfNode.clear();
                // Every recorded row is checked against mn, so save mode makes one pass over
                // selections per node.
                for (ArrayList<Object> selectionCase : selections) {
                    ModelNode thisModelNode = (ModelNode) selectionCase.get(0);
                    keyName = (String) selectionCase.get(1);
                    resultLabelField = (JTextField) selectionCase.get(2);
                    resultLabel = resultLabelField.getText();

                    // Rows are matched by class and name, not by object identity. A blank label is
                    // left out, so clearing a field removes that observation from the node.
                    if (thisModelNode.getClass().equals(mn.getClass()) && thisModelNode.getName().equals(mn.getName()) && !resultLabel.equals("")) {
                        observationsSelectionOfNode.put(keyName, resultLabel);
                    }
                }
            }
            // Runs even when nothing matched, giving the node an empty selection.
            mn.setObservationsSelection(observationsSelectionOfNode);
        }

        return (selections);
    }

    /**
     * Returns the date passed to the constructor, or null if none was given.
     */
    public Date getDate() {
        return creationDate;
    }
}
