package tordaTix;

import common.lqnModel.Model;
import common.lqnModel.Task;

import javax.swing.JFrame;
import javax.swing.JMenu;

/** The editor's main window (skeleton, to be filled) */
public class MainWindow extends JFrame {

	boolean resultOn;
	JMenu helpMenu;
	MyList listTask;
	FileSystem fileSystem = new FileSystem(this);
	Model model;

	/** Opens the task's dialog, then renames the list row */
	void updateTask(Task task, int index) {
	}

	/** Repaints the model and shows the Results window with the last solver report */
	void showResults() {
	}

	public static void main(String[] args) {
	}
}
