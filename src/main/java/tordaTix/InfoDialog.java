/*
 * Shows a blocking Swing message dialog, choosing its icon type from the title: "Warning",
 * "About..." and "ERROR" get warning, information and error styles, and any other title gets a
 * plain dialog.
 */
package tordaTix;

import java.awt.Frame;

import javax.swing.JOptionPane;

public class InfoDialog {

	InfoDialog(Frame parent, String title, String message) {
		// Titles match exactly and case-sensitively, so "warning" gets a plain dialog; a null
		// title throws NullPointerException here.
		if (title.equals("Warning")) {
			JOptionPane.showMessageDialog(parent, message, title,
					JOptionPane.WARNING_MESSAGE);
		} else if (title.equals("About...")) {
			JOptionPane.showMessageDialog(parent, message, title,
					JOptionPane.INFORMATION_MESSAGE);
		} else if (title.equals("ERROR")) {
			JOptionPane.showMessageDialog(parent, message, title,
					JOptionPane.ERROR_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(parent, message, title,
					JOptionPane.PLAIN_MESSAGE);
		}
	}
}
