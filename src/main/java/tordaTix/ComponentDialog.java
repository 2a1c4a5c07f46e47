package tordaTix;

import common.lqnXML.Parameter;

import java.util.HashMap;

import javax.swing.JFrame;

/** Edit the parameters of a component (skeleton, to be filled) */
public class ComponentDialog extends MyDialog {

	HashMap<String, Parameter> param;
	java.awt.List paramNames = new java.awt.List();

	ComponentDialog(JFrame parent, String name, HashMap<String, Parameter> param, boolean creation) {
		super(parent, "Component Information", creation);
		this.param = param;
	}
}
