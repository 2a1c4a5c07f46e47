/*
 * Dialog that edits the calls from one entry or activity to one destination entry. The constructor
 * decides the mode from the source's runtime type: an entry gets one mean-calls value per phase,
 * and an activity uses only the first field. It fills the fields from the existing calls, fills
 * the destination combo with the model's entries in sorted key order, and closes at once with an
 * error if that combo stays empty. On Ok, actionPerformed builds or changes Call objects and
 * passes them back to the calling EntryDialog or ActivityDialog. Cancel closes without changes.
 */
package tordaTix;

import common.lqnModel.Activity;
import common.lqnModel.Call;
import common.lqnModel.Entry;
import common.lqnModel.GenericCall;
import common.lqnModel.Model;
import common.lqnModel.ModelNode;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class EntryCallDialog extends MyDialog implements ActionListener{
	JPanel itemPanel, centerPanel, labelForCenterPanel, scrbrPanel,
			callTypePanel, checkboxPanel, northPanel;
	JTextField sourceField;
	JTextField [] meanCallsTextFields;
	Vector<Call> callsToOneDestOverPhases;
	ButtonGroup cbg;
	JComboBox destinationEntryChooser;
	Entry entry;
	Vector<String> meanCalls;
	int phasesToShow;
	Activity activity;
	Model model;
	EntryDialog entryDial;
	ActivityDialog actiDial;
	ModelNode source;
	Entry destinationEntry;
	boolean callerIsEntry;
	int phasesWithValues;
	String destination;
	/**
	 * Creates a dialog to edit Call informations for an entry or an activity
	 */
	EntryCallDialog(JFrame parent, boolean creation, ModelNode sourceNode, Model model,
			Vector callsByPhase, int numberOfPhase, String destination) {
			// Passes null as the calling dialog, so entryDial or actiDial ends up null.
			this(null, parent, creation, sourceNode, model, callsByPhase, numberOfPhase, destination);
		}

	EntryCallDialog(MyDialog callingDialog, JFrame parent, boolean creation, ModelNode sourceNode, Model model,
			Vector callsByPhase, int numberOfPhase, String destination) {
		super(parent,"Call Information",creation);
		boolean goOn=true;
		this.model = model;
		
		// phasesWithValues bounds the Ok loop that builds one Call per phase for an entry source.
		phasesWithValues=numberOfPhase;
		callsToOneDestOverPhases=callsByPhase;	

		this.creation = creation;
		boolean isRendezvous=true;

		// Any source that is not an Entry is cast to Activity. The calling dialog is cast to the
		// matching dialog type, and a null caller passes through either cast as null.
		if(sourceNode instanceof Entry){
			entry=(Entry)sourceNode;
			activity=null;
			callerIsEntry=true;
			entryDial = (EntryDialog)callingDialog;
			actiDial = null;
			phasesToShow = EntryDialog.MAXPHASES;
		}
		else {
			activity = (Activity)sourceNode;
			entry=null;
			callerIsEntry=false;
			entryDial = null;
			actiDial = (ActivityDialog)callingDialog;
			phasesToShow=1;
		}


		// In creation mode the vector passed in is replaced by an empty one. All mean-calls fields
		// then show "0.0" and the call type stays Rendez Vous.
		if (creation){
			callsToOneDestOverPhases=new Vector<Call>();
		}
		else {
			callsToOneDestOverPhases = callsByPhase;
		}


		getContentPane().setLayout(new BorderLayout(10, 10));
		sourceField =new JTextField(15);
		destinationEntryChooser= new JComboBox();
		
		sourceField.setEditable(false);

		northPanel = new JPanel();
		northPanel.setLayout(new BorderLayout());

		itemPanel = new JPanel();
		itemPanel.setLayout(new GridLayout(0, 1, 2, 2));

		itemPanel.add(doItemPanel("From Entry/Activity", sourceField,sourceNode.getName() ));
		JPanel item = new JPanel(); 
		item.setLayout(new GridLayout(1, 2, 2, 2));
		item.add(new JLabel("To Entry :", JLabel.RIGHT));
		item.add(destinationEntryChooser);

		itemPanel.add(item);
		northPanel.add("North", itemPanel);

		callTypePanel= new JPanel();

		checkboxPanel = new JPanel();


		callTypePanel.setLayout(new GridLayout(1, 2, 2, 2));
		callTypePanel.add(new JLabel("Call Type :", JLabel.RIGHT));
		checkboxPanel.setLayout(new GridLayout(2, 1, 2, 2));

		cbg= new ButtonGroup();

		JRadioButton jbch= new JRadioButton("Rendez Vous",isRendezvous);
		jbch.setActionCommand("Rendez Vous");
		cbg.add(jbch);
		checkboxPanel.add(jbch);
		jbch=new JRadioButton("Send-no-reply",!isRendezvous);
		jbch.setActionCommand("Send-no-reply");
		cbg.add(jbch);
		checkboxPanel.add(jbch);
		callTypePanel.add(checkboxPanel); 

		northPanel.add("Center",callTypePanel);

		meanCallsTextFields= new JTextField[EntryDialog.MAXPHASES];
		
		centerPanel=new JPanel();
		centerPanel.setLayout(new GridLayout(1,4, 2, 2));

		labelForCenterPanel = new JPanel(); 
		labelForCenterPanel.setLayout(new GridLayout(0, 1, 2, 2));			
		labelForCenterPanel.add(new JLabel(""));
		labelForCenterPanel.add(new JLabel("Mean Calls",JLabel.RIGHT));

		centerPanel.add(labelForCenterPanel);

		//one mean-calls field per phase
		for ( int i=0;i<EntryDialog.MAXPHASES;i++){
			meanCallsTextFields[i]= new JTextField(8);
			centerPanel.add(meanCallsTextFields[i]);
		}
		
		Call aCall;
		// Field i shows the call stored at index i, so the vector may hold at most MAXPHASES
		// calls. The call type of the last call wins: with a rendezvous call followed by a
		// send-no-reply call, Send-no-reply ends up selected.
		for (int i=0;i<callsToOneDestOverPhases.size();i++ ){
			aCall=callsToOneDestOverPhases.get(i);
			meanCallsTextFields[i].setText(aCall.getMeanCallsByString());
			isRendezvous=aCall.isRendezvous();
		}
		// jbch is the Send-no-reply button: show the edited call's type
		jbch.setSelected(!isRendezvous);
		
		// Fields without a stored call default to "0.0". With one stored call, every field from
		// index 1 up gets "0.0".
		for (int i=callsToOneDestOverPhases.size();i<EntryDialog.MAXPHASES;i++ ){
			meanCallsTextFields[i].setText("0.0");
		}
		getContentPane().add("North", northPanel);
	    getContentPane().add("Center", centerPanel);
	    getContentPane().add("South", butPanel); 
	    
	    // The TreeMap copy orders the entries by the map's keys, which fixes the order of the
	    // combo items.
	    Map entryMap = model.getEntries();
		Map sortedMap = new TreeMap(entryMap); 
		Iterator iE = sortedMap.values().iterator();
			while (iE.hasNext()) {
				Entry currentEntry = (Entry)iE.next();
				
				destinationEntryChooser.addItem(currentEntry.getName());
		}
			
			// An empty combo means the model has no entries. In that case goOn is cleared, and the
			// dialog is terminated instead of shown.
			if (destinationEntryChooser.getItemCount()>0) {
				if (creation){
					destinationEntryChooser.setSelectedIndex(0);
				}
				else
					this.destination=destination;
				// On a non-editable combo, an item that is not in the list leaves the current
				// selection unchanged; a new call has no destination yet and keeps index 0.
				if (!creation) destinationEntryChooser.setSelectedItem(destination);
			}
			else{
			new InfoDialog(parent,"ERROR","You have already called all the available entries from this entry");
				goOn=false; //because no other entries are available
			}
		
		butOk.addActionListener(this);
		butCancel.addActionListener(this);
		
		if(goOn)
			validateWindow();
		else
			terminateWindow();
	

	}

	public void actionPerformed(ActionEvent e) {
		
		if (e.getSource() == butOk){
			
			Vector <Call>calls=new Vector<Call>();
			
			String dName=(String) destinationEntryChooser.getSelectedItem();
			
			meanCalls=new Vector<String> ();
			
			
			// source is the entry, or null for an activity source. Only the entry loop below uses
			// it.
			source=entry;

			destinationEntry=model.getEntry(dName);

			// An activity source has one call: a new one goes through actiDial, an edited one is
			// changed in place and relinked to its destination.
			if (!callerIsEntry) {
				String mean = meanCallsTextFields[0].getText().trim();
				if (creation) actiDial.addCall(new Call(activity, destinationEntry, chkbxGetValue(), mean));
				else {
					// The edited call is the first one in the vector. Its link is removed while it
					// still points to the old destination and is set again after the new
					// destination is stored.
					Call c = callsToOneDestOverPhases.get(0);
					c.unsetDestinationLink();
					c.setDestination(destinationEntry);
					c.setDestinationLink();
					c.setRendezvous(chkbxGetValue());
					c.setMeanCallsByString(mean);
					// Replaces the list row at the call's position in actiDial.calls with the new
					// destination name. The call must be in that vector, or indexOf returns -1 and
					// set throws.
					actiDial.list.items.set(actiDial.calls.indexOf(c), dName);
				}
			} else
			for(int i=0;i<phasesWithValues;i++){
				// Each pass adds one value to meanCalls, so addOrUpdateCallVector receives the
				// values of phases 0..i. With phasesWithValues 2, it gets [m0] and then [m0, m1],
				// and calls holds two Call objects.
				meanCalls.add(meanCallsTextFields[i].getText().trim());
				
				Call aCall =new Call( source, destinationEntry,  chkbxGetValue(), meanCalls.get(i));
				calls.add(aCall);
				entry.addOrUpdateCallVector(destinationEntry, chkbxGetValue(), meanCalls);
			}
			// When an existing call is edited and the destination changes, for example from E1 to
			// E2, the old row is removed with removeCall("E1") and the calls are added under "E2".
			// With the same destination the calls are modified in place.
			if (entryDial != null) {
				if (creation)
					entryDial.addCall(dName,calls);
				else if ((!dName.equals(destination))&& (entryDial!=null)){
					entryDial.removeCall(destination);
					entryDial.addCall(dName, calls);
				}
				else
					entryDial.modifyCall(dName,calls);
			}
			terminateWindow();
		}

		if (e.getSource() == butCancel){
			terminateWindow();
		}
		
	}
	boolean chkbxGetValue(){
		// True when Rendez Vous is selected. The group always has a selection because one button
		// starts selected.
		return cbg.getSelection().getActionCommand().equals("Rendez Vous");
	}

		/**
		 * Returns true as soon as a call with a non-null destination has a destination name equal
		 * to key. Calls without a destination are skipped.
		 */
		boolean existsInCallList(Vector list, String key) {
			Enumeration eCall = list.elements();
			GenericCall aCall;
			while (eCall.hasMoreElements()) {
				aCall = ((GenericCall) eCall.nextElement());
				if (aCall.getDestination()!=null)
					if (aCall.getDestinationName().equals(key))
						return true;
			}
			return false;
		}

	}
