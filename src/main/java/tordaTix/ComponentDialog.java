/*
 * Lists a component's parameter names and opens a ParameterDialog to add a parameter or edit the
 * selected one. The dialog keeps a reference to the caller's map, not a copy, and looks up the
 * selected row's text in it. OK and Cancel are handled alike: each only closes the window.
 */
package tordaTix;

import common.lqnXML.Parameter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Lists the parameters of a component; ParameterDialog adds and edits them */
public class ComponentDialog extends MyDialog implements ActionListener {

	HashMap<String, Parameter> param;
	java.awt.List paramNames = new java.awt.List();
	JButton btAdd = new JButton("Add");
	JButton btEdit = new JButton("Edit");

	ComponentDialog(JFrame parent, String name, HashMap<String, Parameter> param, boolean creation) {
		super(parent, "Component Information", creation);
		this.param = param;
		// The rows are filled once here, in the HashMap's iteration order, which has no set order.
		for (String n : param.keySet())
			paramNames.add(n);
		JPanel buttons = new JPanel();
		buttons.add(btAdd);
		buttons.add(btEdit);
		// The inherited OK/Cancel panel shares the south row with Add and Edit.
		buttons.add(butPanel);
		getContentPane().setLayout(new BorderLayout(10, 10));
		getContentPane().add("North", new JLabel("Parameters of component " + name));
		getContentPane().add("Center", paramNames);
		getContentPane().add("South", buttons);
		btAdd.addActionListener(this);
		btEdit.addActionListener(this);
		butOk.addActionListener(this);
		butCancel.addActionListener(this);
		validateWindow();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btAdd)
			new ParameterDialog(parent, this, null, true);
		// Edit does nothing when no row is selected; the row text is the map key.
		if (e.getSource() == btEdit && paramNames.getSelectedIndex() != -1)
			new ParameterDialog(parent, this, param.get(paramNames.getSelectedItem()), false);
		if (e.getSource() == butOk || e.getSource() == butCancel)
			terminateWindow();
	}
}
