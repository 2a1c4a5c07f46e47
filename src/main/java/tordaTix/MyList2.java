/*
 * An untitled panel with a single-selection string list over a row of Add, Edit and Delete
 * buttons; callers fill items and attach listeners to the button fields.
 */
package tordaTix;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** A list with Add, Edit and Delete buttons */
public class MyList2 extends JPanel {

	DefaultListModel<String> items = new DefaultListModel<String>();
	JList<String> list = new JList<String>(items);
	JButton btAdd, btEdit, btDelete;

	MyList2() {
		setLayout(new BorderLayout(2, 2));
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(6);
		add(new JScrollPane(list), BorderLayout.CENTER);
		btAdd = new JButton("Add");
		btEdit = new JButton("Edit");
		btDelete = new JButton("Delete");
		// One row and any number of columns, so the three buttons sit side by side below the list.
		JPanel buttons = new JPanel(new GridLayout(1, 0, 2, 2));
		buttons.add(btAdd);
		buttons.add(btEdit);
		buttons.add(btDelete);
		add(buttons, BorderLayout.SOUTH);
	}

	int getSelectedIndex() {
		return list.getSelectedIndex();
	}

	/**
	 * Counts the model's rows, not just those visible in the six-row viewport.
	 */
	int getItemCount() {
		return items.size();
	}
}
