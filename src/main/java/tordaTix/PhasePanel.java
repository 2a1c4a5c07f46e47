/*
 * Builds one column of a dialog for a single phase: a title, a stochastic or deterministic choice,
 * four text fields for think time, service time, maximum service time and coefficient of
 * variation, and a Results button. The constructor fills the fields from the given strings.
 * setAndTest and testAndTestActDialog copy the edited text and the chosen button back into the ph
 * fields.
 */
package tordaTix;

import java.awt.GridLayout;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class PhasePanel {

    int index;
    JPanel panel;
    JTextField thinkTimeField;
    JTextField serviceTimeField;
    JTextField maxServiceTimeField;
    JTextField covField;
    ButtonGroup cbg;
    String phThinkTime;
    String phMaxServTime;
    String phCoefVariation;
    String phServTime;
    boolean phStochastic;
    JButton btResults;

    PhasePanel(int indexI, boolean phStochastic, String phCoefVariationI, String phMaxServTimeI, String phServTimeI, String phThinkTimeI) {
        index = indexI;
        this.phStochastic = phStochastic;
        panel = new JPanel();
        panel.setLayout(new GridLayout(0, 1, 2, 2));
        thinkTimeField = new JTextField(8);
        serviceTimeField = new JTextField(8);
        maxServiceTimeField = new JTextField(8);
        covField = new JTextField(8);
        cbg = new ButtonGroup();

        panel.add(new JLabel("Phase " + index, JLabel.CENTER));
        // The two radio buttons start in opposite states from phStochastic, so exactly one is
        // selected and getSelection in the setters is never null.
        JRadioButton jbr = new JRadioButton("S", phStochastic);
        jbr.setActionCommand("S");
        cbg.add(jbr);
        panel.add(jbr);
        jbr = new JRadioButton("D", !phStochastic);
        jbr.setActionCommand("D");
        cbg.add(jbr);
        panel.add(jbr);

        phThinkTime = phThinkTimeI;
        phServTime = phServTimeI;
        phMaxServTime = phMaxServTimeI;
        phCoefVariation = phCoefVariationI;

        panel.add(MyDialog.setItem(thinkTimeField, phThinkTime));
        panel.add(MyDialog.setItem(serviceTimeField, phServTime));
        panel.add(MyDialog.setItem(maxServiceTimeField, phMaxServTime));
        panel.add(MyDialog.setItem(covField, phCoefVariation));

        btResults = new JButton("Results");
        panel.add(btResults);
    }

    /**
     * Makes the text fields read-only rather than disabled and disables both radio buttons; the
     * Results button keeps its state.
     */
    public void setEnabled(boolean b) {
        panel.setEnabled(b);
        thinkTimeField.setEditable(b);
        serviceTimeField.setEditable(b);
        maxServiceTimeField.setEditable(b);
        covField.setEditable(b);
        Enumeration<AbstractButton> e = cbg.getElements();
        while (e.hasMoreElements()) {
            ((JRadioButton) e.nextElement()).setEnabled(b);
        }
    }

    /**
     * When phasedEntry is false nothing is read and the stored values stay as they were. The
     * result is always true.
     */
    boolean setAndTest(EntryDialog md, boolean phasedEntry) {
        boolean correct = true;
        if (phasedEntry) {
            phStochastic = cbg.getSelection().getActionCommand().equals("S");

            phThinkTime = thinkTimeField.getText().trim();

            if (correct) {
                phServTime = serviceTimeField.getText().trim();
            }

            if (correct) {
                phMaxServTime = maxServiceTimeField.getText();
            }
            if (correct) {
                phCoefVariation = covField.getText().trim();
            }
        } else {
            correct = true;
        }
        return correct;
    }

    /**
     * Reads the same fields as setAndTest without the phasedEntry condition, and returns true.
     */
    public boolean testAndTestActDialog(ActivityDialog ad) {
        boolean correct = true;
        phStochastic = cbg.getSelection().getActionCommand().equals("S");
        phThinkTime = thinkTimeField.getText().trim();
        phServTime = serviceTimeField.getText().trim();
        phMaxServTime = maxServiceTimeField.getText();
        phCoefVariation = covField.getText().trim();
        return correct;
    }
}
