/*
 * Lets the user pick one of four simulation run types (single, A, B, C) and whether to wait, then
 * builds an option string from the fields for that type and passes it, with the model, to the
 * parent's fileSystem.solveModel. RunTypeListener enables only the fields the selected type uses,
 * and actionPerformed reads the same fields in a fixed order per type. The parent and butPanel
 * fields it assigns are inherited, not declared here. Close only hides the dialog, so its settings
 * stay for the next run.
 */
package tordaTix;

import common.lqnModel.Model;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SimulationControlDialog extends MyDialog implements ActionListener {
	
	Date creationDate;
	JPanel simulationPanel,simulationControlPanel,simulationProgressPanel,controlItem,runTypePanel,runWaitPanel,runParamPanel;
	JPanel butSimPanel;
    JTextField simTimeField,maxBlocksField,blocksField,blockTimeField,precisionField,skipField,skipLoopsField;
	JRadioButton runTypeButtonSingle,runTypeButtonA,runTypeButtonB,runTypeButtonC,runWaitButtonYes,runWaitButtonNo;
    JButton butClose,butSim;
    Model model;
    /**
     * runString is rebuilt on every Sim press from the run type selected at that moment.
     */
    String runString,result;
    
	SimulationControlDialog(JFrame parentI,boolean creationI,Model modelI,Date creationDateI){
            super(parentI,"Model Simulation with LQSim: Control and Progress Window",creationI);       
            setModal(false);
            parent= (MainWindow)parentI;
            model=modelI;
            getContentPane().setLayout(new BorderLayout(2,2)); 
            setLocation(parentI.getLocation());
            creationDate=creationDateI;
            runString="";
            result = "";
     		simulationPanel = new JPanel();
            simulationPanel.setLayout(new BorderLayout(2,2));
            
     		simulationControlPanel  = new JPanel(); 
     		simulationControlPanel.setLayout(new BorderLayout(10,10));  // North, East, South, West 
	        
            runTypePanel = new JPanel();
            runTypePanel.setLayout(new GridLayout(0,1,10,10));  // only one column
                    
            runParamPanel = new JPanel();
            runParamPanel.setLayout(new GridLayout(0,1,10,10));

            simulationProgressPanel = new JPanel(); 
           
            // Button choice
	        ButtonGroup runTypeButtonGroup = new ButtonGroup();
	        runTypeButtonSingle =new JRadioButton("Single Run (T = time)");
	        runTypeButtonA =new JRadioButton("Automatic (A, with parameters t, p, s)");
	        runTypeButtonB =new JRadioButton("Block-defined (B, with parameters b, t, s)");
	        runTypeButtonC =new JRadioButton("Confidence Interval Driven (C, with p, loops, t)");
	        
	        runTypeButtonGroup.add(runTypeButtonSingle);
		    runTypeButtonGroup.add(runTypeButtonA);
		    runTypeButtonGroup.add(runTypeButtonB);
		    runTypeButtonGroup.add(runTypeButtonC);
           
		    runTypePanel.add(runTypeButtonSingle);
		    runTypePanel.add(runTypeButtonA);
		    runTypePanel.add(runTypeButtonB);
		    runTypePanel.add(runTypeButtonC);
		   	
		    runWaitPanel = new JPanel();
		    runWaitPanel.setLayout(new GridLayout(0,2));
		    ButtonGroup runWaitButtonGroup = new ButtonGroup();
	        runWaitButtonYes =new JRadioButton("Wait for Results");
	        runWaitButtonNo  =new JRadioButton("Do Not Wait");

		    runWaitButtonGroup.add(runWaitButtonYes);
		    runWaitButtonGroup.add(runWaitButtonNo);
		    runWaitPanel.add(runWaitButtonYes);
		    runWaitPanel.add(runWaitButtonNo); 
		    
		    // The wait choice sits as one row in the run-type column, below the four run types.
		    runTypePanel.add(runWaitPanel);
		    
		    butSim=new JButton("Save Model and Run Simulation");                 
            butSimPanel  = new JPanel();
            butSimPanel.setLayout(new FlowLayout(FlowLayout.CENTER,2,2));
            butSimPanel.add(butSim);

            runTypePanel.add(butSim);
            butSim.addActionListener(this);
            
            //Texfields
		    simTimeField = new JTextField(15);
		    maxBlocksField= new JTextField(15);   // used for A,B,C
		    blocksField= new JTextField(15);      // used for B only  		  
		    blockTimeField = new JTextField(15);  // used for A,B,C
		    precisionField=new JTextField(15);    // used for A,C
            skipField=new JTextField(15);         // used for A,B  
            skipLoopsField=new JTextField(15);    // used for C   
            
		    // Replaces the one-column grid set earlier with two columns, so each label and its
		    // field share a row; GridLayout ignores the BorderLayout.EAST constraints passed with
		    // the labels.
		    runParamPanel.setLayout(new GridLayout(0,2,10,10));
		  	

	   
    	  
 		    //     labels and textfields      
		    runParamPanel.add(new JLabel("Simulation time T"  ,SwingConstants.LEFT),BorderLayout.EAST);
		    runParamPanel.add(simTimeField);
		    // used for a,b,c
		    runParamPanel.add(new JLabel("Block Duration t",SwingConstants.LEFT),BorderLayout.EAST);
		    runParamPanel.add(blockTimeField);
		    // used for a,c
		    runParamPanel.add(new JLabel("Precision p (default 0.05 for 5%)",SwingConstants.LEFT),BorderLayout.EAST);
		    runParamPanel.add(precisionField);
		    // used by B
		    runParamPanel.add(new JLabel("Number of blocks b",SwingConstants.LEFT),BorderLayout.EAST);
		    runParamPanel.add(blocksField);
		    // used for a,b
		    runParamPanel.add(new JLabel("<html> Initial Period to Skip <br> for Statistics Gathering (s = time)",SwingConstants.LEFT),BorderLayout.EAST);
		    runParamPanel.add(skipField);
		    // used for c
		    runParamPanel.add(new JLabel("<html>Initial Period to Skip for Statistics <br> Gathering (loops = User loops)",SwingConstants.LEFT));
		    runParamPanel.add(skipLoopsField);
		    // used for A,B,C
		    runParamPanel.add(new JLabel("Max Statistical Blocks M",SwingConstants.LEFT),BorderLayout.EAST);
		    runParamPanel.add(maxBlocksField);
		    
		    //      textfields grayed out   
		    // Initial values
	        runTypeButtonGroup.clearSelection();
			runTypeButtonSingle.setSelected(true);
			runWaitButtonGroup.clearSelection();
			runWaitButtonYes.setSelected(true);

		    // These match what RunTypeListener would compute for Single: only the simulation time
		    // field is enabled.
		    simTimeField.setEnabled(true);
		    maxBlocksField.setEnabled(false);
		    blocksField.setEnabled(false);
		    blockTimeField.setEnabled(false);
		    precisionField.setEnabled(false);
		    skipField.setEnabled(false);
		    skipLoopsField.setEnabled(false); 
		    // Listeners for the Buttons :  have to have this one for each in the ButtonGroup 
		    RunTypeListener runTypeListener = new RunTypeListener();
	        runTypeButtonSingle.addItemListener(runTypeListener);
	        runTypeButtonA.addItemListener(runTypeListener);
	        runTypeButtonB.addItemListener(runTypeListener);
	        runTypeButtonC.addItemListener(runTypeListener);
    
	        simulationControlPanel.add(runTypePanel,BorderLayout.WEST);
            simulationControlPanel.add(runParamPanel,BorderLayout.EAST);
            simulationPanel.add(simulationControlPanel,BorderLayout.NORTH);
            simulationPanel.add(simulationProgressPanel,BorderLayout.SOUTH);
 
            simulationControlPanel.setVisible(true); 
            this.getContentPane().add("North",simulationPanel);

            // Finishing up 
            butClose = new JButton("  Close  ");
            butPanel  = new JPanel();
            butPanel.setLayout(new FlowLayout(FlowLayout.CENTER,2,2));

            butPanel.add(butClose);
            this.getContentPane().add("South",butPanel);
            butClose.addActionListener(this);
            pack(); 
            this.setVisible(true);  
	}
	
    
	public void actionPerformed(ActionEvent e) {
		// Waiting is the default; it is turned off only when Do Not Wait is selected.
		boolean runWait=true;
		if (e.getSource()==butClose){
			// Hides without disposing, so the same dialog and its entered values can be shown
			// again.
			this.setVisible(false);
		}
		if(e.getSource()==butSim) {
			//     convert the status of the window into a proper sim-solver string for 'runString'
			// the input is a string like : "-A10,0.05,1 -M50" for option 'A' : 
			if (runWaitButtonNo.isSelected()) runWait=false;
			// Field order per type: Single uses T; A uses t, p, s; B uses b, t, s; C uses p,
			// loops, t. Empty fields still add their comma, for example A with t=100, p=0.05 and s
			// empty gives "-A100,0.05,".
			if (runTypeButtonSingle.isSelected()) runString="-T"+ simTimeField.getText();
			if (runTypeButtonA.isSelected())      runString="-A"+ blockTimeField.getText()+","+ precisionField.getText()+","+ skipField.getText(); 
			if (runTypeButtonB.isSelected())      runString="-B"+ blocksField.getText()+ ","+blockTimeField.getText()  + "," + skipField.getText();
			if (runTypeButtonC.isSelected())      runString="-C"+precisionField.getText()+","+skipLoopsField.getText()+","+blockTimeField.getText();
			// Strips one trailing comma, so "-A100,0.05," becomes "-A100,0.05". A single-run
			// string is at least "-T", so the length is never zero here.
			if (runString.charAt(runString.length()-1)==',') runString = runString.substring(0,runString.length()-1);
			// -M is added only for A, B or C and only when a value is typed; for example B with
			// b=10, t=1000, s=500, M=50 gives "-B10,1000,500 -M50".
			if ( (!runTypeButtonSingle.isSelected())&&(maxBlocksField.getText().length()>0) ) runString= runString+" -M"+maxBlocksField.getText();
			System.out.println("ready to simulate  "+runString);
            try{
            	// The false argument and runWait are passed through unchanged; an IOException is
            	// printed and shown to the user in an InfoDialog, leaving the dialog open.
            	parent.fileSystem.solveModel(model,false,runString,runWait);                	
            }
            catch (IOException ex){
                ex.printStackTrace();
                new InfoDialog(parent,"ERROR",ex.toString());
            }		
		} // if sim pressed
	} // end of actionPerformed
	
	/**
	 * Returns the date given at construction, not the time of any later run.
	 */
	public java.util.Date getDate(){
            return creationDate;
    } 	

	// String runString, from buttons status, simTimeField, maxBlocksField, precisionField, blocksField, skipField, blockTimeField 

    class RunTypeListener implements ItemListener {
     	
        /**
         * Enables T for Single; t and M for A, B and C; p for A and C; b for B only; s for A and
         * B; loops for C only, matching the fields each run type reads in actionPerformed.
         */
        public void itemStateChanged(ItemEvent e) 
        {
        	simTimeField.setEnabled(runTypeButtonSingle.isSelected());  
        	maxBlocksField.setEnabled(!runTypeButtonSingle.isSelected());
        	blocksField.setEnabled(runTypeButtonB.isSelected());
        	blockTimeField.setEnabled(!runTypeButtonSingle.isSelected());
        	precisionField.setEnabled(runTypeButtonA.isSelected()||runTypeButtonC.isSelected());
        	skipField.setEnabled((runTypeButtonA.isSelected()||runTypeButtonB.isSelected()));
        	skipLoopsField.setEnabled(runTypeButtonC.isSelected());
        }
    }  // END OF CLASS RunTypeListener
} // end of  class main
