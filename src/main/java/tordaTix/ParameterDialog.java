/*
 * Edits or creates a name and value pair for a Parameter owned either by a SlotDialog's slot or by
 * a ComponentDialog's parameter map. The constructor records which owner called it, lays out two
 * text fields above the inherited Ok and Cancel buttons, and prefills the fields when editing. On
 * Ok, a new parameter is added to the owner's map and name list. An edited one is renamed in both
 * if its new name is not already a key, and gets the new value.
 */
package tordaTix;

import common.lqnXML.Parameter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ParameterDialog extends MyDialog implements ActionListener {

    SlotDialog slotDia;
    ComponentDialog comDialog;
    Parameter parameter;
    JTextField name;
    JTextField value;
    JLabel nameLabel;
    JLabel valueLabel;
    JPanel namePanel;
    JPanel valuePanel;
    String formerName;
    /**
     * True when opened from a SlotDialog, false from a ComponentDialog; it is always checked
     * together with the matching non-null owner reference.
     */
    private boolean whoCalled;

//For constructing a new Parameter dialog
    public ParameterDialog(JFrame parentI, MyDialog diag, Parameter aParam, boolean creation) {
        super(parentI, "Parameter Infromation", creation);

        //Test whether the dialog has been called from a slot or component
        if (diag instanceof SlotDialog) {
            slotDia = (SlotDialog) diag;  // coerce class
            comDialog = null;
            whoCalled = true;
        } else if (diag instanceof ComponentDialog) {
            slotDia = null;
            comDialog = (ComponentDialog) diag;  // coerce class
            whoCalled = false;
        }

        //construct the main dialog
        parameter = aParam;
        name = new JTextField(15);
        value = new JTextField(15);
        nameLabel = new JLabel("Name ", JLabel.LEFT);
        valueLabel = new JLabel("Value ", JLabel.LEFT);
        namePanel = new JPanel();
        namePanel.setLayout(new FlowLayout());
        valuePanel = new JPanel();
        valuePanel.setLayout(new FlowLayout());
        addPanels();
        butOk.addActionListener(this);
        butCancel.addActionListener(this);

        //When editing, populate the fields from the existing parameter
        if (!creation && parameter != null) {
            // Prefilling also records formerName, which the rename check on Ok compares against.
            editButProcess();
        }
        validateWindow();
    }

    //Lay out the panels of the dialog
    private void addPanels() {
        namePanel.add(nameLabel);
        namePanel.add(name);
        valuePanel.add(valueLabel);
        valuePanel.add(value);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add("North", namePanel);
        getContentPane().add("Center", valuePanel);
        getContentPane().add("South", butPanel);
    }

    //Fill the fields with the parameter being edited
    private void editButProcess() {
        name.setText(parameter.getName());
        formerName = parameter.getName();
        value.setText(parameter.getValue());
    }

    //List of possible actions
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == butOk) {
            String pName = name.getText();
            String val = value.getText();
            // An empty name or value makes Ok do nothing, leaving the dialog open.
            if (pName.length() > 0 && val.length() > 0) {
                if (creation) {
                    parameter = new Parameter(pName, val);
                    // As with a rename, a name that is already a key is refused with a warning.
                    if ((slotDia != null && whoCalled && slotDia.slot.getParameters().containsKey(pName))
                            || (comDialog != null && !whoCalled && comDialog.param.containsKey(pName))) {
                        new InfoDialog(parent, "Warning", "Not a unique Name");
                    } else if (slotDia != null && whoCalled) {
                        slotDia.slot.addParameter(parameter);
                        slotDia.paramNames.add(pName);
                    } else if (comDialog != null && !whoCalled) {
                        comDialog.param.put(pName, parameter);
                        comDialog.paramNames.add(pName);
                    }

                } else {
//test if the name was changed. If so change in the Hashtable
// First test that a dialog is and which one is open
                    if (!formerName.equals(pName)) {
                        if (slotDia != null && whoCalled) {
                            if (!slotDia.slot.getParameters().containsKey(pName)) {
                                parameter.setName(pName);
                                int ind = slotDia.paramNames.getSelectedIndex();
                                slotDia.paramNames.replaceItem(pName, ind);
                                slotDia.slot.getParameters().put(pName, parameter);
                                slotDia.slot.getParameters().remove(formerName);
                            } else {
                                new InfoDialog(parent, "Warning", "Not a unique Name");
                            }
                        } else if (comDialog != null && !whoCalled) {
                            if (!comDialog.param.containsKey(pName)) {
                                parameter.setName(pName);
                                int ind = comDialog.paramNames.getSelectedIndex();
                                comDialog.paramNames.replaceItem(pName, ind);
                                comDialog.param.put(pName, parameter);
                                comDialog.param.remove(formerName);
                            } else {
                                new InfoDialog(parent, "Warning", "Not a unique Name");
                            }
                        }

                    }
                    // Runs even when a rename is refused, so the value is updated under the old
                    // name.
                    parameter.setValue(val);
                }

                terminateWindow();

            }
        }
        // Cancel closes without touching the parameter or its owner.
        if (e.getSource() == butCancel) {
            terminateWindow();
        }
    }
}
