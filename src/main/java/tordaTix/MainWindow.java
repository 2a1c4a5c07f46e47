package tordaTix;

import common.lqnModel.Task;

import javax.swing.JFrame;
import javax.swing.JMenu;

/** The editor's main window (skeleton, to be filled) */
public class MainWindow extends JFrame {

	boolean resultOn;
	JMenu helpMenu;
	MyList listTask;
	FileSystem fileSystem;

	void updateTask(Task task, int index) {
	}

	public static void main(String[] args) {
	}
}
