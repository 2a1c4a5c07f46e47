/*
 * Shows, from its own constructor, a modal list of a slot's parameter names. Add opens a
 * ParameterDialog with no parameter; Edit passes the parameter looked up by the selected name; Ok
 * and Cancel both close the dialog.
 */
package tordaTix;

import common.lqnXML.Slot;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Lists the parameters of a slot; ParameterDialog adds and edits them */
public class SlotDialog extends MyDialog implements ActionListener {

	Slot slot;
	java.awt.List paramNames = new java.awt.List();
	JButton btAdd = new JButton("Add");
	JButton btEdit = new JButton("Edit");

	SlotDialog(JFrame parent, Slot slot, boolean creation) {
		super(parent, "Slot Information", creation);
		this.slot = slot;
		// Names are read once, in the key order of the slot's parameter map.
		for (String n : slot.getParameters().keySet())
			paramNames.add(n);
		JPanel buttons = new JPanel();
		buttons.add(btAdd);
		buttons.add(btEdit);
		// butPanel is nested here so Add, Edit, Ok and Cancel share one row.
		buttons.add(butPanel);
		getContentPane().setLayout(new BorderLayout(10, 10));
		getContentPane().add("North", new JLabel("Parameters of slot " + slot.getName()));
		getContentPane().add("Center", paramNames);
		getContentPane().add("South", buttons);
		btAdd.addActionListener(this);
		btEdit.addActionListener(this);
		butOk.addActionListener(this);
		butCancel.addActionListener(this);
		// Must come last: setVisible(true) on a modal dialog blocks until it closes, so listeners
		// added afterwards would miss every click.
		validateWindow();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btAdd)
			new ParameterDialog(parent, this, null, true);
		// java.awt.List gives -1 with no selection, so Edit without a chosen name does nothing.
		if (e.getSource() == btEdit && paramNames.getSelectedIndex() != -1)
			new ParameterDialog(parent, this, slot.getParameters().get(paramNames.getSelectedItem()), false);
		if (e.getSource() == butOk || e.getSource() == butCancel)
			terminateWindow();
	}
}
