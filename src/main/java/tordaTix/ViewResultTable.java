/*
 * Opens a frame with one node's results as a two-column table, one row per result name, sorted by
 * name and not editable.
 */
package tordaTix;

import common.lqnModel.ModelNode;

import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** A window with the results of one node, a row per result */
public class ViewResultTable extends JFrame {

	ViewResultTable(ModelNode node) {
		super("Results of " + node.getName());
		// A TreeMap copy sorts the rows by result name whatever the order of the node's map.
		Map<String, String> results = new TreeMap<String, String>(node.getResults());
		Object[][] rows = new Object[results.size()][];
		int i = 0;
		for (Map.Entry<String, String> r : results.entrySet())
			rows[i++] = new Object[] {r.getKey(), r.getValue()};
		JTable table = new JTable(rows, new String[] {"Result", "Value"});
		// Disabling the table blocks editing and selecting of cells.
		table.setEnabled(false);
		getContentPane().add(new JScrollPane(table));
		pack();
		// A null reference centres the frame on the screen.
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
