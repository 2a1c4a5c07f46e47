/*
 * Swing dialog that creates or edits an LQN activity, showing its name, one PhasePanel of timing
 * parameters and a list of its outgoing calls. Calls are added and removed directly in the vector
 * returned by getCallsOut(), as soon as the buttons act. The name and phase values are written
 * back only when Ok passes three checks: name length, uniqueness among the TaskDialog's
 * activities, and the PhasePanel test. Add and Edit open an EntryCallDialog that receives this
 * dialog. The Results buttons open result tables. A created activity is handed to the owning
 * TaskDialog.
 */
package tordaTix;

import common.lqnModel.Activity;
import common.lqnModel.Call;
import common.lqnModel.GenericCall;
import common.lqnModel.Model;
import common.lqnModel.Task;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

// Edit/Create an activity
public class ActivityDialog extends MyDialog implements ActionListener {

	JPanel itemPanel;
	JPanel phasePanel;
	
	JPanel northPanel;
	JPanel labelPhasePanel;
	JPanel scrbrPanel;
	JPanel phaseNbrPanel;
	JPanel comboPanel;

	JTextField nameField;
	JTextField phaseField;
	JTextField arrivalRateField;
	JTextField priorityField;

	MyList list;
	JScrollBar scrbr;
	JComboBox comboBox;

	Activity activity;
	Task task;
	Model model;
	TaskDialog taskDial;
	EntryDialog entryDial;
	PhasePanel pp;
	int numberOfCall;
	Vector<GenericCall> calls;
	String formerName;
	static int MAXPHASE = 1;
	int numberOfPhase; // between 1 and MAXPHASE >=1

	ActivityDialog(TaskDialog taskDialI, EntryDialog entryDialI, JFrame parentI, boolean creationI, Activity activityI, Task taskI, Model modelI) {
		super(parentI, "Activity Information", creationI);
		activity = activityI;
		task = taskI;
		taskDial = taskDialI;
		entryDial = entryDialI;
		model = modelI;
		// addCall and removeCall change this vector directly, outside the Ok path, and list rows
		// are kept in the same order as its elements.
		calls = activity.getCallsOut();
		formerName = activity.getName();
		numberOfPhase = 1;

		numberOfCall = calls.size();

		getContentPane().setLayout(new BorderLayout(10, 10));

		// Creation des boites de texte
		nameField = new JTextField(15);
		phaseField = new JTextField(8);
		arrivalRateField = new JTextField(15);
		priorityField = new JTextField(15);

		itemPanel = new JPanel();//nouveau panel
		itemPanel.setLayout(new GridLayout(0, 1, 2, 2));
		itemPanel.add(doItemPanel("Name", nameField, activity.getName()));

		phasePanel = new JPanel();
		// One column holds the row labels and one column is added per phase, so with numberOfPhase
		// fixed at 1 the grid has two columns.
		phasePanel.setLayout(new GridLayout(1, numberOfPhase + 1, 2, 2));

		labelPhasePanel = new JPanel();
		labelPhasePanel.setLayout(new GridLayout(0, 1, 2, 2));
		labelPhasePanel.add(new JLabel(""));
		labelPhasePanel.add(new JLabel("Stochastic", SwingConstants.RIGHT));
		labelPhasePanel.add(new JLabel("Determinisitic", SwingConstants.RIGHT));
		labelPhasePanel.add(new JLabel("Think Time", SwingConstants.RIGHT));
		labelPhasePanel.add(new JLabel("Exec Demand", SwingConstants.RIGHT));
		labelPhasePanel.add(new JLabel("Max Serv Time", SwingConstants.RIGHT));
		labelPhasePanel.add(new JLabel("COV", SwingConstants.RIGHT));
		labelPhasePanel.add(new JLabel(""));

		phasePanel.add(labelPhasePanel);

		// The creation flag comes from MyDialog. When editing, the current values are loaded as
		// strings, and only then does this dialog listen to the phase Results button.
		if (!creation) {
			pp = new PhasePanel(1, activity.isStochastic(), activity.getCoefVariationByString(), activity.getMaxServiceTimeByString(),
					activity.getServiceTimeByString(), activity.getThinkTimeByString());
			pp.btResults.addActionListener(this);
		} else {
			// Defaults in the same argument order as above: stochastic, COV "1.0", max service
			// time "0.0", service time "1.0E-6", think time "0.0".
			pp = new PhasePanel(1, true, Float.toString(1.0f), Float.toString(0.0f), Float.toString(1.0e-6f), Float.toString(0.0f));

		}
		phasePanel.add(pp.panel);


		northPanel=new JPanel();
		northPanel.setLayout(new BorderLayout());
		northPanel.add("North", itemPanel);
		northPanel.add("South", phasePanel);

		// ----- Call list Panel -----
		list = new MyList("Calls", "a call");
		// Remplir la liste des calls par reference
		Enumeration<GenericCall> eACall=calls.elements();
		while(eACall.hasMoreElements()){
			GenericCall ca=eACall.nextElement();
			list.add(ca.getDestinationName());
		}
		list.select(0);

		// Construire la fenetre
		getContentPane().add("North", northPanel);
		getContentPane().add("Center", list);
		getContentPane().add("South", butPanel);


		// Add is enabled only when isEntryAvailable finds at least one entry to call.
		if(isEntryAvailable()) list.btAdd.setEnabled(true); else list.btAdd.setEnabled(false);
		butOk.addActionListener(this);
		butCancel.addActionListener(this);
		list.btAdd.addActionListener(this);
		list.btEdit.addActionListener(this);
		list.btDelete.addActionListener(this);
		list.btResults.addActionListener(this);

		validateWindow();

	}

	/**
	 * The cast means c must be a Call, or a ClassCastException follows. The list shows the
	 * destination name, appended at the end to match the vector's order.
	 */
	public void addCall(GenericCall c){
		if(calls.add(c)){
			((Call)c).setDestinationLink();
			numberOfCall++;
			list.add(c.getDestination().getName());
		}
		else new InfoDialog(parent, "ERROR", "Too many calls");
	}

	/**
	 * Only the vector is changed here, since the caller has already removed the list row and
	 * passes its index. Indexes at or past the end are ignored, and the index must not be
	 * negative.
	 */
	public void removeCall(int index){
		if (index<calls.size()){
			numberOfCall--;
			calls.remove(index);
		}
	}	

	//-------------------------

	public void actionPerformed(ActionEvent e) {
		// Suppression des entrees
		if (e.getSource() == list.btDelete && list.getSelectedIndex() != -1){
			// Enlever l'appel de la liste et retirer l'appel correspondant a l'index supprime
			removeCall(list.deleteSelectedItem());
			list.setEnabled(true);
		}
		// A new call gets a null call vector and a null destination name. Edit passes a
		// one-element vector holding the selected call.
		if (e.getSource() == list.btAdd) new EntryCallDialog(this, parent, true, activity, model, null, 1, null);
		if (e.getSource() == list.btEdit && list.getSelectedIndex() != -1) {
			// A list row index is used directly as a vector index, which relies on the list and
			// calls staying in the same order.
			GenericCall c = calls.get(list.getSelectedIndex());
			new EntryCallDialog(this, parent, false, activity, model, new Vector<GenericCall>(List.of(c)), 1, c.getDestinationName());
		}
		// View Call results
		if (e.getSource() == list.btResults && list.getSelectedIndex() != -1) {
			// Get index of selected item
			int index = list.getSelectedIndex();
			// Get selected Call
			GenericCall callRes = calls.get(index);
			// Open tableResult window
			new ViewResultTable(callRes);
		}
		// View Activity results
		if (e.getSource() == pp.btResults) {
			// Open tableResult window
			new ViewResultTable(activity);
		}
		//--------------------
		// "Ok" button
		//--------------------
		if(e.getSource() == butOk) {
			// The trimmed text must have at least two characters, but the untrimmed text is what
			// gets tested for uniqueness and stored.
			if (nameField.getText().trim().length() > 1) {
				// testUnicity shows its own error dialog on a clash, so none is needed here.
				boolean correct = testUnicity(nameField.getText());
				if(correct) 	{
					//=============================================================================
					// Test des parametres
					//=============================================================================

					correct = pp.testAndTestActDialog(this);
				}
				if(correct) 	{

					// The map is rebuilt only if the name changed and the map still holds this
					// exact object under the former name. Copying to a LinkedHashMap keeps the
					// iteration order. Each entry is put back with only this activity's key
					// replaced, so {A1, A2, A3} renamed A2→B becomes {A1, B, A3}.
					if(!formerName.equals(nameField.getText()) && task.getActivities().get(formerName) == activity) {
						// the activity keeps its place in its task's map, under the new name
						Map<String, Activity> byName = new LinkedHashMap<String, Activity>(task.getActivities());
						task.getActivities().clear();
						byName.forEach((name, a) -> task.getActivities().put(a == activity ? nameField.getText() : name, a));
					}
					// The fields are set only after the map rename, because the lookup above still
					// needs the former name as key.
					activity.setName(nameField.getText());
					activity.setStochastic(pp.phStochastic);
					activity.setCoefVariationByString(pp.phCoefVariation);
					activity.setMaxServiceTimeByString(pp.phMaxServTime);
					activity.setServiceTimeByString(pp.phServTime);
					activity.setThinkTimeByString(pp.phThinkTime);

					// A created activity is added only when it came from a TaskDialog without an
					// EntryDialog. In the other case the error dialog is shown, yet the fields are
					// already set and the window still closes.
					if (creation) {
						if (taskDial != null && entryDial == null)
							taskDial.addActivity(activity);
						else 
							new InfoDialog(parent, "ERROR", "Not implemented yet!!!");
					}
					terminateWindow();
				}
			}
			else new InfoDialog(parent, "ERROR", "You have to provide a name with two or more characters to this task");
		}
		// "Cancel" button
		if(e.getSource() == butCancel) terminateWindow();

	}


	/**
	 * With a TaskDialog, entries either in the model or still pending in that dialog count.
	 * Without one, only the model's entries count. For example, 0 model entries and
	 * taskDial.numberOfEntry 2 gives true.
	 */
	boolean isEntryAvailable() {
		if (taskDial != null) {
			if (model.getEntries().size() <= 0 && taskDial.numberOfEntry <= 0) return false;
			else return true;
		} else {
			if (model.getEntries().size() > 0) return true;
			else return false;
		}



	}

	//-------------------------
	// Verify that the required item is not already used
	//if the activity is already created and name isn't changed
	//no need to verify other activities for unicity
	//-------------------------
	boolean testUnicity(String key) {
		// The search runs only for a new activity or a changed name, and only with a TaskDialog.
		// It scans activities[0..numberOfActivity) and stops at the first equal name. Without a
		// TaskDialog it always returns true.
		boolean ok = true;
		// Test of equality in Activity List
		
		// when changing name
		if ((creation || !nameField.getText().equals(activity.getName())) && taskDial != null) {
			for(int i = 0; i<taskDial.numberOfActivity && ok; i++) ok = !taskDial.activities[i].getName().equals(key);
		}

		if (!ok) new InfoDialog(parent, "ERROR", "The key '"+key+"' is already used");
		return ok;
	}
}
