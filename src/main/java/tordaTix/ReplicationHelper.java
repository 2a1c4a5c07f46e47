package tordaTix;

import common.lqnModel.Model;
import common.lqnModel.Task;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Dialog with one row per call: the source task, its replication, fan-out, fan-in, the destination
 * replication and the destination task. Each row should satisfy sourceRep * fanOut = fanIn *
 * destRep.
 */
public class ReplicationHelper extends MyDialog implements ActionListener {
	    JPanel windowPanel;
	    JPanel helperPanel;
	    JPanel mainPanel;
	    JPanel linePanel;
	    JPanel buttonPanel;
	    JFrame parent;
	    JButton butValidate;
	    Object[] lineObjects;
	    Vector<Vector<Task>> callList = new Vector<Vector<Task>>();
	    Vector<Task> aCallPair;
	    HashMap taskList;
	    Model model;
	    Date creationDate;
	    Task source,dest;
	    int fanin,fanout,numCallsByTask;
	    Object[][] lines;
	   
	        
	    HashMap<Task,Integer> fanInMap  = new HashMap<Task,Integer>();
	    HashMap<Task,Integer> fanOutMap = new HashMap<Task,Integer>();
	    HashMap<String,Integer> fanInMapByName  = new HashMap<String,Integer>();
	    HashMap<String,Integer> fanOutMapByName = new HashMap<String,Integer>();
	    HashMap<Task,Task> sourceMap = new HashMap<Task,Task>();
	    HashMap<Task,Task> destMap   = new HashMap<Task,Task>();

        /**
         * Non-modal, so the main window stays usable while the dialog is open. The content is
         * built and shown at once.
         */
        ReplicationHelper(JFrame parentI,boolean creationI,Model modelI,Date creationDateI) {
            super(parentI,"Replication and FanIn/FanOut Parameter Helper",creationI);       
            setModal(false);
            // The parent must be a MainWindow, or this cast throws ClassCastException.
            parent = (MainWindow)parentI;
            model = modelI;
            getContentPane().setLayout(new BorderLayout(2,2)); 
            setLocation(parentI.getLocation());
            creationDate = creationDateI;
            windowPanel = new JPanel();
            windowPanel.setLayout(new BorderLayout(2,2));
            buildWindow(parent,model,creationDate);
         }
        
	    /**
	     * Rebuilds the rows from the model's current calls, for when the model changed while the
	     * dialog was open.
	     */
	    public void rebuildWindow(JFrame parent,Model model,Date creationDate){
	            // Drops the previous panel first so the rebuilt one is the only one in the content
	            // pane.
	            remove(windowPanel); 
	            windowPanel = new JPanel();
	            windowPanel.setLayout(new BorderLayout(2,2));
	            buildWindow(parent,model,creationDate);
	    }
	    /**
	     * Rows follow the iteration order of callList. actionPerformed walks callList again and
	     * matches rows by position, so callList must not be replaced without rebuilding.
	     */
	    public void buildWindow(JFrame parent,Model model,Date creationDate){  
	     	 	   
            JTextArea repConstraintsArea = new JTextArea(
            		"Replication and Fan-out/Fan-in Values must satisfy these Constraints for every Call: \n"
                  	+"Source replication X FanOut  =  FanIn X Destination replication \n " );
            repConstraintsArea.setFont(new Font("SansSerif",Font.BOLD,16));
     		mainPanel = new JPanel(); 
	        mainPanel.setLayout(new GridLayout(0,1,10,10));  // only one column

      	    String[] headings={"Source Task", "Source Replications", "    FanOut", "    FanIn", "Dest Replications","  Dest Task"};
            linePanel = makeLine(headings);
		    mainPanel.add(linePanel); // each line goes to the Help_Gui window 
		    
            taskList  = model.getTasks(); // currently not used 
            callList = model.getCallsByTask();	
        
            numCallsByTask = callList.size();
            // One row per call, six components per row, in the same order as the columns of the
            // heading line.
            lines = new Object[numCallsByTask][6]; // to the six components for each line
            int iLine = 0; 
            for (Iterator<Vector<Task>> itc = callList.iterator(); itc.hasNext();) { // loop over all calls 
            	aCallPair = itc.next();
            	// Each call pair holds the source task at index 0 and the destination task at
            	// index 1.
            	source = aCallPair.elementAt(0);
            	dest   = aCallPair.elementAt(1);
            	fanin=0;fanout=0;
          
            	// Fan-in is read from the destination's map, keyed by the source name. Fan-out is
            	// read from the source's map, keyed by the destination name. A missing entry means
            	// 1.
            	fanInMapByName = dest.getFanInMap();
            	fanOutMapByName =source.getFanOutMap();
            	// initialize fanInMap, fanOutMap and source-destination and dest-source HashMaps         	  
            	if (fanOutMapByName.containsKey(dest.getName())) {
            	     fanout = (fanOutMapByName.get(dest.getName())).intValue();  
            	}
            	else { // no FanOut specification exists
            		fanout = 1;
            	}
            	if (fanInMapByName.containsKey(source.getName())) {
            	    fanin = (fanInMapByName.get(source.getName())).intValue();  
             	}
            	else { // no Fanin  specification exists
            		 	fanin = 1; // default to 1 if not present
            	}
            	
            	// These maps are keyed by task, so a task in several calls keeps only the values
            	// from its last call.
            	fanOutMap.put(source,fanout);	
                fanInMap.put(dest,fanin);
                
                sourceMap.put(source,dest);
                destMap.put(dest,source);
                System.out.println(source.getName() + Integer.toString(source.getReplication())+Integer.toString(fanout)+Integer.toString(fanin)+Integer.toString(dest.getReplication())+dest.getName() );
           
         
        	   Object[] lineObjects = new Object[6];            	   
               lineObjects[0] = new JLabel(source.getName());   // first in the array is the JLabel for the name of the source task        
               lineObjects[1] = new JTextField(8);      // is the JTextfield for the source replication 
               (((JTextField)lineObjects[1])).setText(Integer.toString(source.getReplication()));
               lineObjects[2] = new JTextField(8);      // JTextfield for source fanOut to the destination task                        	   
               // Zero or negative stored fan values are shown as 1.
               if (fanout <=1) fanout =1;               // default value
               (((JTextField)lineObjects[2])).setText(Integer.toString(fanout));
               lineObjects[3] = new JTextField(8);      // JTextfield for source fanIn to the destination task  
               if (fanin<=1) fanin=1;
               (((JTextField)lineObjects[3])).setText(Integer.toString(fanin));   
               lineObjects[4] = new JTextField(8);      // JTextfield for destination replication 
               (((JTextField)lineObjects[4]) ).setText(Integer.toString(dest.getReplication()));
               lineObjects[5] = new JLabel(dest.getName());   // last is the name of the destination task          
               linePanel = makeLine(lineObjects);       // each line has six fields 
 		       mainPanel.add(linePanel);                // each line goes to the Help_Gui window 
               for (int i=0;i<6;i++){
            	   // actionPerformed reads these by index: 1 source replication, 2 fan-out, 3
            	   // fan-in, 4 destination replication.
            	   lines[iLine][i] = lineObjects[i];
               }   
            iLine++;   // to move to the next line
            } // end for calls    
    
 	  
            // Finishing up 
		    butValidate = new JButton("Validate Constraints");
            butOk     = new JButton("  Ok  ");
            butCancel = new JButton("Cancel");
            butPanel  = new JPanel();
            butPanel.setLayout(new FlowLayout(FlowLayout.CENTER,2,2));
 
            butPanel.add(butValidate);
            butPanel.add(butOk);
            butPanel.add(butCancel);
 
            butValidate.addActionListener(this);
            butOk.addActionListener(this);
            butCancel.addActionListener(this);
  
            windowPanel.add("North",repConstraintsArea);
            windowPanel.add("Center",mainPanel);
            windowPanel.add("South",butPanel);
            getContentPane().add(windowPanel);
            pack(); 
            this.setVisible(true);  
          } // end buildWindow
        
		    /**
		     * Builds a six-column row. Items must hold at least six entries.
		     */
		    private JPanel makeLine(Object[] items) {
				    JPanel line = new JPanel();
				    JLabel label;
				    line.setLayout(new GridLayout(0,6));    		    
				    // The kind of items[1] tells the header (strings) from a call row (text
				    // fields). Any other kind gives an empty panel.
				    if (items[1] instanceof String){ // the first line of 6 labels 
			        	for(int i=0;i<6;i++){
			        		label = new JLabel((String)items[i]);
			        		line.add(label);
			        	}
				    }
				    if (items[1] instanceof JTextField){ // the regular lines following the header, line has six objects
			        	for(int i=0;i<6;i++){
			         	   line.add((Component) items[i]);  // could be a label or a textfield
		 		        }
				     }	  				
			    return line; // returns the panel 
			    } // end makeLine  	
   
		    /**
		     * Validate only reports, Cancel only hides, and Ok writes the edited values into the
		     * tasks.
		     */
		    public void actionPerformed(ActionEvent e) {
		    	  int iLine=0; int sourceRep=0,fanIn=0,destRep=0,fanOut=0;

		    	  // Validate and Ok read every field as a whole number: one that is not stops
		    	  // both with a message, before any task is changed.
		    	  if (e.getSource()!=butCancel)
		    		  try {
		    			  for (Object[] line : lines)
		    				  for (int i=1;i<5;i++) Integer.parseInt(((JTextField) line[i]).getText());
		    		  } catch (NumberFormatException ex) {
		    			  JOptionPane.showMessageDialog(null, "Replications, fan-outs and fan-ins must be whole numbers: " + ex.getMessage());
		    			  return;
		    		  }

		        if(e.getSource()==butValidate){
		         // loop over each of the calls and check consistency	 	
		         for (Iterator<Vector<Task>> itc = callList.iterator(); itc.hasNext();) { // loop over all calls 
		          	 	aCallPair = itc.next();
		        	    source = aCallPair.elementAt(0);
		        	    dest   = aCallPair.elementAt(1);
		        	
		        	    // Each field holds a plain integer, checked above.
		        	    fanOut =Integer.parseInt(((JTextField) lines[iLine][2]).getText()); 
		        	    sourceRep = Integer.parseInt(((JTextField) lines[iLine][1]).getText());
		        	    fanIn     = Integer.parseInt(((JTextField) lines[iLine][3]).getText()); 
		                destRep   = Integer.parseInt(((JTextField) lines[iLine][4]).getText()); 
		                // Example: source replication 2 with fan-out 3 gives 6, and fan-in 3 with
		                // destination replication 2 also gives 6, so the row passes. Each failing
		                // row shows its own dialog with a 1-based line number.
		                if (sourceRep*fanOut != destRep*fanIn){
			        	System.out.println(Integer.toString(iLine));
			            JOptionPane.showMessageDialog(null,
					    		  "The consistency condition rep*fanOut = rep*fanIn at line "  
					    				 + Integer.toString(iLine+1)+" is violated\n"); 
			        	}	            	
		        	    iLine++;
		         } // end for loop over calls  	 
		        }		     
		        if(e.getSource()==butCancel) {
		            this.setVisible(false);
		         }
		             
		        if(e.getSource()==butOk){

		        	// transfer the fields and map them into the Model object
		        	
		        	
		        	/* build a big HashMap
		        	 * key = Task,
		        	 * value = HashMap< String of the corresponding other Task name , fan value> 
		        	 * this is done for fanInMap and fanOutMap */
		        	
		        	HashMap<Task,HashMap<String,Integer>> allFanInByName = new HashMap<Task,HashMap<String,Integer>> ();
		        	HashMap<Task,HashMap<String,Integer>> allFanOutByName = new HashMap<Task,HashMap<String,Integer>> ();
		        	HashMap<Task,Integer> taskReplications = new HashMap<Task,Integer> ();
		        	boolean replicasConflict = false;
		        	String replicasConflictTaskName = "";

		        	
		        	
		        	// iLine starts at 0 here and goes up once per call, so the fields read belong
		        	// to the same call as in buildWindow.
		        	for (Iterator<Vector<Task>> itc = callList.iterator(); itc.hasNext();) { // loop over all calls 
	        	 	aCallPair = itc.next();
	        	    source = aCallPair.elementAt(0);
	        	    dest   = aCallPair.elementAt(1);
	        	
	        	    fanOut =Integer.parseInt(((JTextField) lines[iLine][2]).getText()); 
	        	    sourceRep = Integer.parseInt(((JTextField) lines[iLine][1]).getText());
	        	    fanIn     = Integer.parseInt(((JTextField) lines[iLine][3]).getText()); 
	                destRep = Integer.parseInt(((JTextField) lines[iLine][4]).getText());
	                // transfer the values
	                if (!taskReplications.keySet().contains(source)){
	                	taskReplications.put(source,sourceRep);  // first time replication is mentioned
	                	}
	                else { // already in -also must be consistent
	                	if (sourceRep != (taskReplications.get(source)).intValue())  {
	                		replicasConflict = true;
	                		replicasConflictTaskName = source.getName();
	                	}	
	                }
	                if (!taskReplications.keySet().contains(dest)){
	                	taskReplications.put(dest,destRep);  // first time replication is mentioned	                	
	                	}
	                else { // already in -also must be consistent
	                	if (destRep != (taskReplications.get(dest)).intValue())  {
	                		replicasConflict = true;
	                		replicasConflictTaskName = dest.getName();
	                	}
	                }   
	                // A value of 1 or less leaves the task's existing replication unchanged.
	                if (sourceRep>1) source.setReplication(sourceRep);  // add only if larger than 1
	                if (destRep  >1) dest.setReplication(destRep);
	
              System.out.println(dest.getName());
	          System.out.println(source.getName());
	          System.out.println(fanIn);
	          System.out.println(allFanInByName.get(dest));
              // Groups fan-in by destination task as source name to fanIn. A repeated
              // source/destination pair keeps the value of its later row.
              if (allFanInByName.containsKey(dest)){
	              	  allFanInByName.get(dest).put(source.getName(),fanIn);
	              	  }         
	              else {
	            	  HashMap<String,Integer> dummy = new HashMap<String,Integer>(); 
	            	  allFanInByName.put(dest,dummy );  // the destination task can have multiple calls
	            	  allFanInByName.get(dest).put(source.getName(),fanIn);            	 
	            	} 
               
              	if (allFanOutByName.containsKey(source)){
              		allFanOutByName.get(source).put(dest.getName(),fanOut);
              	}         
	              else {
	            	  HashMap<String,Integer> dummy = new HashMap<String,Integer>();            	  
	            	  allFanOutByName.put(source,dummy );// a source can have multiple destinations 
	            	  allFanOutByName.get(source).put(dest.getName(),fanOut);            	  
	            	} 
                iLine++;  // update line number each time through the loop over calls
	         } // end for loop 
		        	
		        System.out.println("big fanin map " + allFanInByName);
		          
              // now transfer the big HashMaps 
    	      Iterator it = allFanInByName.entrySet().iterator();
    	      while (it.hasNext()) {
    	       	Map.Entry<Task,HashMap<String,Integer>> pair = (Map.Entry)it.next();
    	       	
    	  	    (pair.getKey()).setFanInMap(pair.getValue()); // values are in the form <source task name, fanIn>
    	       } // end while
    	      
    	      it = allFanOutByName.entrySet().iterator();
    	      while (it.hasNext()) {
    	         Map.Entry<Task,HashMap<String,Integer>> pair = (Map.Entry)it.next();
    	       	(pair.getKey()).setFanOutMap(pair.getValue());
    	       } 
		          
        	    // The warning comes after all values are already written to the tasks, and the
        	    // dialog closes either way.
        	    if (replicasConflict) {
		          JOptionPane.showMessageDialog(null,
			 		 	    		  "At least one task replication level, (for task "  
			 		    				 + replicasConflictTaskName+") is specified inconsistently\n"); 
		          }
		          
		        this.setVisible(false);
		         }
		        // This runs for every button past the number check, so the model date changes on
		        // Validate and Cancel too.
		        model.setDate(new java.util.Date());  // transfers the changes made to the model 
		    } // end actionPerformed
    
	    /**
	     * Returns the date passed in at construction, not the model's date.
	     */
	    public java.util.Date getDate(){
	            return creationDate;
	        }	
} // end of class
