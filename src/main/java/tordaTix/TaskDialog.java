/*
 * Edits a task in a modal dialog with fields for name and multiplicity and buttons that open
 * ActivityDialog for a new activity or FanInOutDialog for fan-in and fan-out. Activities appended
 * through addActivity collect in the array past firstNewActivity and reach the task only on Ok,
 * together with the trimmed name and multiplicity. On Ok the rename is first carried into every
 * task's fan-in and fan-out maps, and only then set on the task. Cancel leaves name, multiplicity
 * and activity list of the task as they were.
 */
package tordaTix;

import common.lqnModel.Activity;
import common.lqnModel.Model;
import common.lqnModel.Task;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Edit a task: name, multiplicity, new activities, fan-in and fan-out */
public class TaskDialog extends MyDialog implements ActionListener {

	int numberOfEntry;
	/**
	 * Count of filled slots; addActivity keeps it equal to the array length.
	 */
	int numberOfActivity;
	/**
	 * Empty so toArray below allocates a typed Activity array of the map's size.
	 */
	Activity[] activities = new Activity[0];
	int firstNewActivity; // activities from this index on were added in this dialog
	Task task;
	Model model;
	JTextField nameField = new JTextField(15);
	JTextField multiplicityField = new JTextField(15);
	JButton btActivity = new JButton("Add Activity");
	JButton btFanIn = new JButton("Fan-In");
	JButton btFanOut = new JButton("Fan-Out");

	TaskDialog(MainWindow parent, boolean creation, Task task, Model model) {
		super(parent, "Task Information", creation);
		this.task = task;
		this.model = model;
		numberOfEntry = task.getNumOfEntries();
		activities = task.getActivities().values().toArray(activities);
		// With 3 existing activities both become 3, so Ok hands the task nothing unless
		// addActivity ran.
		numberOfActivity = firstNewActivity = activities.length;

		JPanel itemPanel = new JPanel(new GridLayout(0, 1, 2, 2));
		itemPanel.add(doItemPanel("Name", nameField, task.getName()));
		itemPanel.add(doItemPanel("Multiplicity", multiplicityField, task.getMultiServer()));
		JPanel buttons = new JPanel();
		buttons.add(btActivity);
		buttons.add(btFanIn);
		buttons.add(btFanOut);
		getContentPane().setLayout(new BorderLayout(10, 10));
		getContentPane().add("North", itemPanel);
		getContentPane().add("Center", buttons);
		getContentPane().add("South", butPanel);
		btActivity.addActionListener(this);
		btFanIn.addActionListener(this);
		btFanOut.addActionListener(this);
		butOk.addActionListener(this);
		butCancel.addActionListener(this);
		validateWindow();
	}

	void addActivity(Activity a) {
		// Grows by exactly one: with 3 activities the copy has length 4, slot 3 gets a and the
		// count becomes 4.
		activities = Arrays.copyOf(activities, numberOfActivity + 1);
		activities[numberOfActivity++] = a;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btActivity)
			new ActivityDialog(this, null, parent, true, new Activity("", task), task, model);
		if (e.getSource() == btFanIn)
			new FanInOutDialog(parent, false, task, model, true, "Fan-In of Task " + task.getName());
		if (e.getSource() == btFanOut)
			new FanInOutDialog(parent, false, task, model, false, "Fan-Out of Task " + task.getName());
		if (e.getSource() == butOk) {
			String name = nameField.getText().trim();
			// the other tasks' fan-in and fan-out maps are keyed by this task's name
			for (Task t : model.getTasks().values())
				for (HashMap<String, Integer> fan : List.of(t.getFanInMap(), t.getFanOutMap()))
					if (fan.containsKey(task.getName()))
						fan.put(name, fan.remove(task.getName()));
			// Only after the loop, since the loop finds the entries to move under the old name
			// from task.getName().
			task.setName(name);
			task.setMultiServer(multiplicityField.getText().trim());
			// Only the activities added in this dialog, indices firstNewActivity up to
			// numberOfActivity.
			for (int i = firstNewActivity; i < numberOfActivity; i++)
				task.addActivity(activities[i]);
			terminateWindow();
		}
		if (e.getSource() == butCancel)
			terminateWindow();
	}
}
