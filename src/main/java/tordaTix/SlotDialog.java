package tordaTix;

import common.lqnXML.Slot;

import javax.swing.JFrame;

/** Edit the parameters of a slot (skeleton, to be filled) */
public class SlotDialog extends MyDialog {

	Slot slot;
	java.awt.List paramNames = new java.awt.List();

	SlotDialog(JFrame parent, Slot slot, boolean creation) {
		super(parent, "Slot Information", creation);
		this.slot = slot;
	}
}
