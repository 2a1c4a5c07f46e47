/*
 * A titled panel pairs a single-selection string list with a column of Add, Edit, Delete and
 * Results buttons whose tooltips name the item kind. Callers hook listeners onto the button fields
 * and keep the rows in step through add, remove and deleteSelectedItem, which all work on the
 * shared items model, so the list on screen changes with it.
 */
package tordaTix;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** A titled list of names with Add, Edit, Delete and Results buttons */
public class MyList extends JPanel {

	/**
	 * The model behind list: adding or removing here redraws the JList, since a JList listens to
	 * its model.
	 */
	DefaultListModel<String> items = new DefaultListModel<String>();
	JList<String> list = new JList<String>(items);
	JButton btAdd, btEdit, btDelete, btResults;

	MyList(String title, String itemName) {
		setLayout(new BorderLayout(2, 2));
		setBorder(BorderFactory.createTitledBorder(title));
		// One selected row at most, so getSelectedIndex names the single row Edit, Delete or
		// Results acts on.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(6);
		add(new JScrollPane(list), BorderLayout.CENTER);
		btAdd = new JButton("Add");
		btEdit = new JButton("Edit");
		btDelete = new JButton("Delete");
		btResults = new JButton("Results");
		btAdd.setToolTipText("Add " + itemName);
		btEdit.setToolTipText("Edit " + itemName);
		btDelete.setToolTipText("Delete " + itemName);
		btResults.setToolTipText("Results of " + itemName);
		// Zero rows and one column: the buttons stack vertically at equal size, east of the list.
		JPanel buttons = new JPanel(new GridLayout(0, 1, 2, 2));
		buttons.add(btAdd);
		buttons.add(btEdit);
		buttons.add(btDelete);
		buttons.add(btResults);
		add(buttons, BorderLayout.EAST);
	}

	/**
	 * Overloads Container.add with a lone String; the row goes at the end of the model.
	 */
	void add(String item) {
		items.addElement(item);
	}

	void select(int index) {
		list.setSelectedIndex(index);
	}

	int getSelectedIndex() {
		return list.getSelectedIndex();
	}

	/** Removes the selected row and returns its index */
	int deleteSelectedItem() {
		// Precondition: a row is selected; with none the index is -1 and
		// DefaultListModel.remove(-1) throws.
		int index = list.getSelectedIndex();
		items.remove(index);
		return index;
	}

	/**
	 * First matching row, or -1 when the name is absent.
	 */
	int getIndex(String item) {
		return items.indexOf(item);
	}

	/**
	 * Removes only the first equal row and does nothing when none matches.
	 */
	void remove(String item) {
		items.removeElement(item);
	}
}
