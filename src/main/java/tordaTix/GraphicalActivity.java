/*
 * Draws an activity as a box and keeps the Arrow calls leaving it, up to EntryDialog.MAXCALL. It
 * also keeps its parent GraphicalEntry and GraphicalTask, whose task is passed to ActivityDialog
 * when the activity is opened.
 */
package tordaTix;

import common.lqnModel.Activity;
import common.lqnModel.BadIndexException;
import common.lqnModel.Model;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A class which model the representation of Activity inside an Entry
 */

class GraphicalActivity extends GraphicalObject {
	transient Activity activity;
	GraphicalEntry father;
	int numberOfCall;
	GraphicalTask grandFather;
	//  Vector of Arrow 
	private transient Vector callList;

	public GraphicalActivity(Activity activity, GraphicalEntry entry, GraphicalTask task) {
		this.activity = activity;
		father= entry;
		grandFather=task;
		numberOfCall=0;
		callList = new Vector();
	}

	public void updateLayerInTask(Model model) throws BadIndexException {
	}

	public int getNumberCall(){
		return numberOfCall;
	}

	public void addCall (Arrow c) {
		// Once EntryDialog.MAXCALL arrows are stored, further arrows are ignored without any
		// signal.
		if( numberOfCall < EntryDialog.MAXCALL ){
			callList.add(c);
			numberOfCall++;
		}
	}

	public Arrow getCall(int index) {
		// Any index outside 0..numberOfCall-1 returns null instead of throwing.
		if ( index >= 0 && index < numberOfCall ) {
			return((Arrow)callList.elementAt(index));
		} else {
			return(null);  
		}
	}

	public boolean existCall(Arrow call) {
		for(int i=0; i<numberOfCall; i++) {
			// Arrows are compared by name, so two different arrows with equal names count as the
			// same call.
			if(getCall(i).getName().equals(call.getName()) ) return true;
		}
		return false;
	}

	public String getName() {
		return(activity.getName());
	}

	public void openDialog(MainWindow parent, Model model) {
		new ActivityDialog(null, null, parent, false, activity,  grandFather.task, model);
	}

	/**
	 * Records the box position, takes the width from drawBox and the height from box. The width is
	 * returned so the caller can place the next box.
	 */
	public int draw(Graphics g, Rectangle box, int margin, boolean onScreen) {
		x = box.x; y = box.y;
		width = drawBox(g, activity.getName(), ACTIVITY_COLOR, box, margin, onScreen);
		height = box.height;
		return(width);
	}
	
	public Activity getActivity (){
		return activity;	}

}
