/*
 * Edits one entry: its name, one PhasePanel per phase, and a list with one row per destination its
 * phases call. Editing a row hands callsTo's per-phase calls to EntryCallDialog; addCall and
 * modifyCall ignore the calls they receive and only resync that row through keepRow. Phase fields
 * are editable and written back on OK only for an entry without a start activity. For other
 * entries the phase panels are disabled and Add is off.
 */
package tordaTix;

import common.lqnModel.Call;
import common.lqnModel.Entry;
import common.lqnModel.GenericCall;
import common.lqnModel.Model;
import common.lqnModel.Phase;
import common.lqnModel.Task;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Edit an entry: its name, its phases and the calls its phases make, one row per destination */
public class EntryDialog extends MyDialog implements ActionListener {

	static final int MAXPHASES = 3;
	static final int MAXCALL = 1000;

	JTextField nameField;
	PhasePanel[] pp;
	MyList list;
	Entry entry;
	Task task;
	Model model;
	boolean phasedEntry;

	EntryDialog(JFrame parent, boolean creation, Entry entry, Task task, Model model) {
		super(parent, "Entry Information", creation);
		this.entry = entry;
		this.task = task;
		this.model = model;
		// An entry with a start activity counts as not phased, which disables its phase panels and
		// the Add button and keeps OK from writing phase fields.
		phasedEntry = !entry.hasStartActivity();
		getContentPane().setLayout(new BorderLayout(10, 10));
		nameField = new JTextField(15);

		JPanel phasePanel = new JPanel(new GridLayout(1, 0, 2, 2));
		JPanel labels = new JPanel(new GridLayout(0, 1, 2, 2));
		for (String l : new String[] {"", "Stochastic", "Deterministic", "Think Time", "Service Time", "Max Serv Time", "COV", ""})
			labels.add(new JLabel(l, JLabel.RIGHT));
		phasePanel.add(labels);
		// Panels are numbered from 1 (i + 1); actionPerformed maps a panel's index back to
		// getPhase(index - 1).
		pp = new PhasePanel[entry.getPhases().size()];
		for (int i = 0; i < pp.length; i++) {
			Phase ph = entry.getPhase(i);
			pp[i] = new PhasePanel(i + 1, ph.isStochastic(), ph.getCoefVariationByString(), ph.getMaxServiceTimeByString(),
					ph.getServiceTimeByString(), ph.getThinkTimeByString());
			pp[i].setEnabled(phasedEntry);
			pp[i].btResults.addActionListener(this);
			phasePanel.add(pp[i].panel);
		}
		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.add("North", doItemPanel("Name", nameField, entry.getName()));
		northPanel.add("South", phasePanel);

		list = new MyList("Calls", "a call");
		// A destination called from several phases has several calls but gets only one row;
		// getIndex returns -1 when it is not yet listed.
		for (GenericCall c : entry.getCallsOut())
			if (list.getIndex(c.getDestinationName()) == -1)
				list.add(c.getDestinationName());
		list.select(0);
		list.btAdd.setEnabled(phasedEntry);

		getContentPane().add("North", northPanel);
		getContentPane().add("Center", list);
		getContentPane().add("South", butPanel);
		butOk.addActionListener(this);
		butCancel.addActionListener(this);
		list.btAdd.addActionListener(this);
		list.btEdit.addActionListener(this);
		list.btDelete.addActionListener(this);
		list.btResults.addActionListener(this);
		validateWindow();
	}

	/**
	 * The calls argument is unused: the row follows only the entry's current calls.
	 */
	void addCall(String dest, Vector<Call> calls) {
		keepRow(dest);
	}

	/** Removes the calls to dest from every phase, unlinking them, and its row */
	void removeCall(String dest) {
		// One "0" per phase, so three phases give ["0", "0", "0"].
		Vector<String> zeros = new Vector<String>();
		for (int i = 0; i < pp.length; i++)
			zeros.add("0");
		entry.addOrUpdateCallVector(model.getEntry(dest), true, zeros);
		list.remove(dest);
	}

	void modifyCall(String dest, Vector<Call> calls) {
		keepRow(dest);
	}

	/** Lists dest once while some phase calls it */
	void keepRow(String dest) {
		// Every outgoing call is scanned, and the row stays if any call goes to dest. A dest no
		// longer called loses its row; a newly called one is appended.
		boolean called = false;
		for (GenericCall c : entry.getCallsOut())
			called |= c.getDestinationName().equals(dest);
		if (!called)
			list.remove(dest);
		else if (list.getIndex(dest) == -1)
			list.add(dest);
	}

	/**
	 * The calls to dest, one per phase up to the last phase calling it, with a zero-mean call
	 * where a phase has none: EntryCallDialog fills its fields by position.
	 */
	Vector<Call> callsTo(String dest) {
		Vector<Call> calls = new Vector<Call>();
		// last ends as the 1-based position of the last phase that calls dest. Example: three
		// phases, only phase 2 calls dest, gives [null, c2, null] and last = 2. setSize then cuts
		// this to [null, c2], and slot 0 is filled with a zero-mean call.
		int last = 0;
		for (Phase ph : entry.getPhases()) {
			Call found = null;
			for (GenericCall c : ph.getCallsOut())
				if (c.getDestinationName().equals(dest))
					found = (Call) c;
			calls.add(found);
			if (found != null)
				last = calls.size();
		}
		calls.setSize(last);
		for (int i = 0; i < last; i++)
			if (calls.get(i) == null)
				calls.set(i, new Call(entry, model.getEntry(dest), calls.lastElement().isRendezvous(), "0"));
		return calls;
	}

	public void actionPerformed(ActionEvent e) {
		// The selected row is read before dispatch; it is null with no selection, which makes Edit
		// and Delete do nothing.
		String dest = list.list.getSelectedValue();
		if (e.getSource() == list.btAdd)
			new EntryCallDialog(this, parent, true, entry, model, null, pp.length, null);
		if (e.getSource() == list.btEdit && dest != null) {
			Vector<Call> calls = callsTo(dest);
			new EntryCallDialog(this, parent, false, entry, model, calls, calls.size(), dest);
		}
		if (e.getSource() == list.btDelete && dest != null)
			removeCall(dest);
		if (e.getSource() == list.btResults)
			new ViewResultTable(entry);
		for (PhasePanel p : pp)
			if (e.getSource() == p.btResults)
				new ViewResultTable(entry.getPhase(p.index - 1));
		if (e.getSource() == butOk) {
			// The trimmed name is written for every entry, phased or not.
			entry.setName(nameField.getText().trim());
			// setAndTest reads a phase panel's fields back only for a phased entry.
			for (int i = 0; phasedEntry && i < pp.length; i++) {
				// setAndTest runs before the panel's ph* fields are copied into the phase below.
				pp[i].setAndTest(this, phasedEntry);
				Phase ph = entry.getPhase(i);
				ph.setStochastic(pp[i].phStochastic);
				ph.setThinkTimeByString(pp[i].phThinkTime);
				ph.setServiceTimeByString(pp[i].phServTime);
				ph.setMaxServiceTimeByString(pp[i].phMaxServTime);
				ph.setCoefVariationByString(pp[i].phCoefVariation);
			}
			// The window closes only after all fields have been written back.
			terminateWindow();
		}
		if (e.getSource() == butCancel)
			terminateWindow();
	}
}
