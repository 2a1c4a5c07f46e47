package tordaTix;

import common.lqnModel.Call;
import common.lqnModel.Entry;
import common.lqnModel.Model;
import common.lqnModel.Task;

import java.util.Vector;

import javax.swing.JFrame;

/** Edit an entry (skeleton, to be filled) */
public class EntryDialog extends MyDialog {

	static final int MAXPHASES = 3;
	static final int MAXCALL = 1000;

	EntryDialog(JFrame parent, boolean creation, Entry entry, Task task, Model model) {
		super(parent, "Entry Information", creation);
	}

	void addCall(String dest, Vector<Call> calls) {
	}

	void removeCall(String dest) {
	}

	void modifyCall(String dest, Vector<Call> calls) {
	}
}
