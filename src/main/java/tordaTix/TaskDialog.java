package tordaTix;

import common.lqnModel.Activity;
import common.lqnModel.Model;
import common.lqnModel.Task;

/** Edit a task (skeleton, to be filled) */
public class TaskDialog extends MyDialog {

	int numberOfEntry;
	int numberOfActivity;
	Activity[] activities = new Activity[0];

	TaskDialog(MainWindow parent, boolean creation, Task task, Model model) {
		super(parent, "Task Information", creation);
	}

	void addActivity(Activity a) {
	}
}
