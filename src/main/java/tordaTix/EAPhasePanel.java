/*
 * Builds the column of widgets for one phase and reads them back into its fields. The column holds
 * a phase label, an S/D radio pair, four text fields pre-filled through MyDialog.setItem, and a
 * Results button. The values start in the ph* string fields and are shown in the text fields.
 * setAndTest and testAndTestActDialog copy the current widget values back into those fields and
 * into phStochastic. setEnabled switches editing on or off for the text fields and the radio pair.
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

class EAPhasePanel {
	int index;
	JPanel panel;
	JTextField thinkTimeField, serviceTimeField, maxServiceTimeField, covField;
	ButtonGroup cbg;
	String phThinkTime, phMaxServTime, phCoefVariation, phServTime;
	boolean phStochastic;
	JButton btResults;

	EAPhasePanel(int phaseIndex, boolean phStochastic, String coefVariation,
			String maxServTime, String servTime, String thinkTime) {
		this.index = phaseIndex;

		panel = new JPanel();
		// One column with as many rows as there are components, so the order of the add calls
		// below is the top-to-bottom order on screen.
		panel.setLayout(new GridLayout(0, 1, 2, 2));

		thinkTimeField = new JTextField(8);
		serviceTimeField =new JTextField(8);
		maxServiceTimeField =new JTextField(8);
		covField = new JTextField(8);
		cbg= new ButtonGroup();

		panel.add(new JLabel("Phase "+index, JLabel.CENTER));
		// Exactly one of the two buttons starts selected, and a ButtonGroup never lets the user
		// clear its selection. So cbg.getSelection() is never null in the readers below, and its
		// action command is always "S" or "D".
		JRadioButton jbr= new JRadioButton("S",phStochastic);
		jbr.setActionCommand("S");
		cbg.add(jbr);
		panel.add(jbr);
		jbr=new JRadioButton("D",!phStochastic);
		jbr.setActionCommand("D");
		cbg.add(jbr);
		panel.add(jbr);

		this.phThinkTime = thinkTime;
		this.phServTime = servTime;
		this.phMaxServTime = maxServTime;
		this.phCoefVariation = coefVariation;

		panel.add(MyDialog.setItem(thinkTimeField, phThinkTime));
		panel.add(MyDialog.setItem(serviceTimeField, phServTime));
		panel.add(MyDialog.setItem(maxServiceTimeField, phMaxServTime));
		panel.add(MyDialog.setItem(covField, phCoefVariation));
		
		btResults = new JButton("Results");
		panel.add(btResults);
	}

	/**
	 * Text fields are made read-only rather than disabled. The radio buttons, which have no
	 * editable state, are disabled instead.
	 */
	public void setEnabled(boolean b){
		panel.setEnabled(b);
		thinkTimeField.setEditable(b);
		serviceTimeField.setEditable(b);
		maxServiceTimeField.setEditable(b);
		covField.setEditable(b);
		// The group holds only the two JRadioButtons added in the constructor, so the cast holds
		// for every element.
		for (Enumeration<AbstractButton> e2 = cbg.getElements() ; e2.hasMoreElements() ;) {
			((JRadioButton)e2.nextElement()).setEnabled(b);

		}
	}
	/**
	 * Copies the widgets into the ph* fields only when phasedEntry is set and leaves them
	 * untouched otherwise. Either way it returns true.
	 */
	boolean setAndTest(EntryDialog md, boolean phasedEntry){
		boolean correct=true;
		if(phasedEntry){
			phStochastic= ((cbg.getSelection().getActionCommand().equals("S"))); 
			phThinkTime=thinkTimeField.getText().trim();
			if(correct)
				phServTime=serviceTimeField.getText().trim();
			if (correct)
				phMaxServTime=maxServiceTimeField.getText();
			if(correct)
				phCoefVariation=covField.getText().trim();
		}else{
			correct=true;
		}
		return correct;
	}

/**
 * Does the same copy as the phased branch of setAndTest, without a condition, and returns true.
 */
public boolean testAndTestActDialog (ActivityDialog ad){
	boolean correct=true;
	
	phStochastic= ((cbg.getSelection().getActionCommand().equals("S"))); 
	phThinkTime=thinkTimeField.getText().trim();
	phServTime=serviceTimeField.getText().trim();
	phMaxServTime=maxServiceTimeField.getText();
	phCoefVariation=covField.getText().trim();
	
	return correct;
	
}
}
