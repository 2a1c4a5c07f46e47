package tordaTix;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base of the editor's dialogs: modal, with Ok and Cancel buttons in butPanel. creation tells a
 * new object from an edited one.
 */
public class MyDialog extends JDialog {

	MainWindow parent;
	boolean creation;
	JButton butOk;
	JButton butCancel;
	JPanel butPanel;

	MyDialog(JFrame parentI, String title, boolean creationI) {
		// The third argument makes the dialog modal, so setVisible(true) in validateWindow blocks
		// the caller until the dialog is closed.
		super(parentI, title, true);
		// Throws ClassCastException unless parentI is a MainWindow.
		parent = (MainWindow) parentI;
		creation = creationI;
		butOk = new JButton("  Ok  ");
		butCancel = new JButton("Cancel");
		butPanel = new JPanel();
		butPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));
		butPanel.add(butOk);
		butPanel.add(butCancel);
	}

	/** Lays out, places over the parent and shows the dialog */
	void validateWindow() {
		pack();
		setLocationRelativeTo(getParent());
		// Modal: this returns only after terminateWindow, so listeners must be added before
		// calling it.
		setVisible(true);
	}

	void terminateWindow() {
		setVisible(false);
		dispose();
	}

	/** A row with the label on the left and the field, holding value, on the right */
	JPanel doItemPanel(String label, JTextField field, String value) {
		JPanel item = new JPanel();
		item.setLayout(new GridLayout(1, 2, 2, 2));
		item.add(new JLabel(label + " :", JLabel.RIGHT));
		item.add(setItem(field, value));
		return item;
	}

	/**
	 * Returns field so it can be set and placed in one expression.
	 */
	static JTextField setItem(JTextField field, String value) {
		field.setText(value);
		return field;
	}
}
