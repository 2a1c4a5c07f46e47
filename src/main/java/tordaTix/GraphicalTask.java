package tordaTix;

import common.lqnModel.Activity;
import common.lqnModel.BadIndexException;
import common.lqnModel.BottleNeckStrength;
import common.lqnModel.Entry;
import common.lqnModel.Model;
import common.lqnModel.Task;
import common.lqnXML.Parameter;
import common.lqnXML.Slot;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

class GraphicalTask extends GraphicalObject {

	Task task; // Task it represents
	GraphicalEntry[] entryList; // Array of entries
	int numberOfEntry;
	GraphicalActivity[] activityList; // Array of activities
	Vector entriesWStartActs; // Vector of Entries with start activities
	int numberOfActivity;
	int row;

	public boolean DISPLAY_SB;
	
	/** Checked for each graphical task to decide whether its entries are shown */
	public boolean DISPLAY_ENTRIES;


	/**
	 * Builds one GraphicalEntry per model entry and, when at least one entry has a start activity,
	 * one GraphicalActivity per model activity. Entries with start activities are also collected
	 * in entriesWStartActs.
	 */
	GraphicalTask(Task t) throws BadIndexException {

		Entry tempEntry;
		task = t;
		numberOfEntry = t.getNumOfEntries();
		entriesWStartActs = new Vector();

		entryList = new GraphicalEntry[numberOfEntry];
		
		DISPLAY_SB = false;
		DISPLAY_ENTRIES = false;

		for (int i = 0; i < numberOfEntry; i++) {
			tempEntry = t.getEntries().elementAt(i);
			entryList[i] = new GraphicalEntry(tempEntry, this);
			/* Each task is displayed through a graphic entry and activity;
			   there is an error if there are a number of activities and no entries with start activities. */
			if (tempEntry.hasStartActivity())
				entriesWStartActs.add(entryList[i]);
		}
		// An activity will be graphically represented only
		// if it is attached to an entry with a Start Activity
		numberOfActivity = t.getNumOfActivities();
		// Activities are created only if some entry has a start activity. Otherwise activityList
		// stays unassigned, and the branch below only prints the current stack trace.
		if (numberOfActivity > 0 && entriesWStartActs.size() > 0) {

			activityList = new GraphicalActivity[numberOfActivity];
			int i = 0;
			GraphicalEntry present;
			// With several start entries, each activity goes to the most recent entry whose start
			// activity it matched, in the order the activity map iterates. Activities seen before
			// any match go to the first start entry.
			present = (GraphicalEntry) entriesWStartActs.get(0);
			GraphicalEntry ge;
			Activity act;
			for (Iterator ia = t.getActivities().values().iterator(); ia
					.hasNext();) {
				act = (Activity) ia.next();
				if (entriesWStartActs.size() > 1) {
					ge = this.isStartActivity(act);
					if (ge != null)
						present = ge;
					activityList[i] = new GraphicalActivity(act, present, this);
				} else
					activityList[i] = new GraphicalActivity(act,
							(GraphicalEntry) entriesWStartActs.get(0), this);
				i++;
			}
		} else if (numberOfActivity > 0 && entriesWStartActs.size() == 0) {
			Thread.dumpStack();
		}

		row = 1;
	}

	public void updateLayerInTask(Model model) throws BadIndexException {
	};
	
	public String getName() {
		return task.getName();
	};

	/**
	 * Unlike removeFromGraph, this also deletes the task from the model and from the main window's
	 * task list.
	 */
	public void remove(Model m, MainWindow mw) throws BadIndexException {
		for (int i = numberOfEntry - 1; i >= 0; i--)
			entryList[i].remove(m, mw);
        for (int i = 0; activityList != null && i < numberOfActivity; i++) {
            activityList[i].remove(m, mw);
        }
		m.removeTask(task);
        mw.listTask.remove(getName());
	}

	public void removeFromGraph(Model m, MainWindow mw) throws BadIndexException {
		for (int i = numberOfEntry - 1; i >= 0; i--)
			entryList[i].remove(m, mw);
		for (int i = 0; activityList != null && i < numberOfActivity; i++) {
			activityList[i].remove(m, mw);
		}
	};


	public void openDialog(MainWindow parent, Model model) {
		try {
			if (task.isPseudo()) {
				if (task.getWhatPseudo().equals("SLOT_TYPE")) {
					String tName = task.getName();
					// The slot name is everything before the last underscore, e.g. "S1_task" gives
					// "S1". A name without an underscore makes substring throw
					// StringIndexOutOfBoundsException, which the catch below does not handle.
					String slotName = tName.substring(0,tName.lastIndexOf("_"));
					Slot sl = model.getSlots().get(slotName);
					if(sl != null) new SlotDialog(parent,sl,false);	
				} else if (task.getWhatPseudo().equals("SUB_MODEL_TYPE")) {
					String compName = task.getName().substring(0, task.getName().lastIndexOf("_"));
					HashMap<String, Parameter> param = model.getComponents().get(compName);
					if (param != null) new ComponentDialog(parent, compName, param, false);
				}
			} else {
				int index=parent.listTask.getIndex(task.getName());
				// A task missing from the window's list is reported through the ERROR dialog in
				// the catch below.
				if (index==-1) {
					// Error
					throw new BadIndexException("Task "+task.getName()+" not found in the list");
				}
		 		parent.updateTask(task,index);
			}
		} catch (BadIndexException ex) {
			new InfoDialog(parent, "ERROR", ex.toString());
		}

	};

 	/**
 	 * Draws entries left to right with each start activity under its entry, then the task box,
 	 * then the remaining activities on the second row. The draw moves box.x, restores box.y and
 	 * always returns 0; the drawn extent is left in width.
 	 */
 	public int draw(Graphics g, Rectangle box, int margin, boolean onScreen) {
 
		Vector startAct = new Vector();
		x = box.x;
		y = box.y;
		width = 0;
		for (int i = 0; i < numberOfEntry; i++) {
			box.x += entryList[i].draw(g, box, margin, onScreen);
			if (entryList[i].entry.hasStartActivity()) {
				boolean found = false;
				for (int j = 0; j < numberOfActivity && !found; j++) {
					if (activityList[j].getName().equals(entryList[i].entry.getStartActivity().getName())) {
						found = true;
						startAct.addElement(activityList[j]);
						// The start activity's box begins at the entry's left edge, since box.x
						// has already moved past the entry, and one box height lower.
						Rectangle startActivityBox = new Rectangle(box);
						startActivityBox.x -= entryList[i].width;
						startActivityBox.y += box.height;
						activityList[j].draw(g, startActivityBox, margin,
								onScreen);
						// Sometimes we get activity boxes that are wider than the entry box
						// we need to re-draw in such cases
						if (activityList[j].width > entryList[i].width) {
							Color regularColor = g.getColor();
							g.setColor(Color.white);
							// This method will draw a white rectangle over the first attempt,
							// but we will end up with a correct border in the end.
							g.fillRect(entryList[i].x, entryList[i].y, entryList[i].width + 1, entryList[i].height);
							g.setColor(regularColor);
							// The entry is redrawn at the activity's width so the two boxes line
							// up. box.width is restored afterwards because later entries reuse the
							// same rectangle.
							int defaultBoxWidth = box.width;
							box.width = activityList[j].width;
							box.x -= entryList[i].width;
							box.x += entryList[i].draw(g, box, margin, onScreen);
							box.width = defaultBoxWidth; 
						}
					}
				}
			}
		}
		int taskBoxWidth = drawBox(g, task.getName(), TASK_COLOR, box, margin,
				onScreen); 
		
		// box.x moves past the task box only when every activity is a start activity. Otherwise
		// the non-start activities on the row below begin at the task box's left edge.
		if (startAct.size() == numberOfActivity)
			box.x += taskBoxWidth;

		// A task with activities spans two rows: entries and task box on top, activities below.
		if (numberOfActivity == 0)
			height = box.height;
		else
			height = 2 * box.height;

		box.y += box.height;
		for (int i = 0; i < numberOfActivity; i++) {
				if (startAct.size() > 0 && !startAct.contains(activityList[i]))
					box.x += activityList[i].draw(g, box, margin, onScreen);
		}
		box.y -= box.height;

		width = box.x - x;
		
		return 0;
	};

	/**
	 * Entries are matched by reference. The array keeps its length; only the first numberOfEntry
	 * slots are live, and later ones are shifted down one place.
	 */
	void removeEntry(GraphicalEntry e) throws BadIndexException {

		int i = 0;
		while (i < numberOfEntry && entryList[i] != e)
			i++;
		if (i == numberOfEntry) {
			// GraphicalEntry not found in TASK
			throw new BadIndexException("Entry "+getName()+" not found");
		}

		int index = i;
		numberOfEntry--;
		// Check if we deleted the last object of the array ...
		if (index != numberOfEntry) // if not, we must shift entries.
			for (i = index; i < numberOfEntry; i++)
				entryList[i] = entryList[i + 1];

	}

	/**
	 * Hit-test on x only, with a half-open range: an entry at x=10 and width 40 covers 10 through
	 * 49.
	 */
	GraphicalEntry findEntry(int x) {
		for (int i = 0; i < numberOfEntry; i++) {
			if (x >= entryList[i].x && x < (entryList[i].x + entryList[i].width))
				return entryList[i];
		}
		return null;
	}

	/**
	 * Unlike removeEntry, this matches with equals.
	 */
	void removeActivity(GraphicalActivity a) throws BadIndexException {

		int i = 0;
		while (i < numberOfActivity && !activityList[i].equals(a))
			i++;
		if (i == numberOfActivity) {
			// Activity not found in TASK
			throw new BadIndexException("Activity "+getName()+" not found");
		}

		int index = i;
		numberOfActivity--;
		// Check if we deleted the last object of the array ...
		if (index != numberOfActivity) // if not, we must shift entries.
			for (i = index; i < numberOfActivity; i++)
				activityList[i] = activityList[i + 1];

	}

	GraphicalActivity findActivity(int x) {
		for (int i = 0; activityList != null && i < numberOfActivity; i++) {
			if (x >= activityList[i].x
					&& x < (activityList[i].x + activityList[i].width))
				return activityList[i];
		}
		return null;
	}

	/**
	 * Matches on the start activity's name, not on the object. Returns the first such entry, or
	 * null.
	 */
	public GraphicalEntry isStartActivity(Activity act) {
		GraphicalEntry ge;
		for (Enumeration e=entriesWStartActs.elements();e.hasMoreElements();) {
			ge=(GraphicalEntry)e.nextElement();
			if (ge.entry.getStartActivity().getName().equals(act.getName()))
				return ge;
		}
		return null;
	}

public void getSB() {

	for (int i = 0; i < numberOfEntry; i++) 
			{
				entryList[i].createGraphicalPhasesWithFTB();
			}
		
}



	///////////////////////////////////////////////////////////////////////////
	/* methods for BNS display; code copied from "draw" above, then modified */
	///////////////////////////////////////////////////////////////////////////
	
	int drawBoxBNS(Graphics g, String label, Color fillColor, Rectangle box,
			int margin, boolean onScreen) {

		Color regularColor = g.getColor();

		// The box is the label width plus a margin on each side, but never narrower than
		// box.width.
		int width = g.getFontMetrics(g.getFont()).stringWidth(label) + (2 * margin);
		if (width < box.width)
			width = box.width;

		g.drawRect(box.x, box.y, width, box.height);
		
		if (task.getBNS() != null && !task.getBNS().getBNType().equals(BottleNeckStrength.NONE_TYPE) && onScreen) {
		
					
			float redW; 

				GradientPaint gpaint = new GradientPaint(box.x + 1, box.y + 1, Color.RED,
				box.x + width, box.y + height, Color.WHITE,
				false);

			try {
				double bnsVal = task.getBNS().getBNSValue();

				// The red part grows in quarters of the box width with the BNS value. For width
				// 200, a value of 1.1 gives 50 red pixels, 1.3 gives 100 and 1.6 gives 150. Above
				// 1.75 the box is fully red, and up to 1.0 it is fully light gray.
				if (bnsVal>1.0 && bnsVal<=1.25) {
		
					((Graphics2D) g).setPaint (Color.RED); 
					redW = (float) ((width)*.25);					
					((Graphics2D) g).fill (new RoundRectangle2D.Float (box.x + 1, box.y + 1,
										  redW, box.height - 1, 0, 0));															  
					((Graphics2D) g).setPaint (Color.lightGray); 
					((Graphics2D) g).fill (new RoundRectangle2D.Float (box.x + redW + 1, box.y + 1,
					              width - redW - 1, box.height - 1, 0, 0));							

				}
				else if (bnsVal>1.25 && bnsVal<=1.5) {
					
					((Graphics2D) g).setPaint (Color.RED); 
					redW = (float) ((width)*.5);					
					((Graphics2D) g).fill (new RoundRectangle2D.Float (box.x + 1, box.y + 1,
										  redW, box.height - 1, 0, 0));															  
					((Graphics2D) g).setPaint (Color.lightGray); 
					((Graphics2D) g).fill (new RoundRectangle2D.Float (box.x + redW + 1, box.y + 1,
										  width - redW - 1, box.height - 1, 0, 0));							
				}
				else if (bnsVal>1.5 && bnsVal<=1.75) {
					
					((Graphics2D) g).setPaint (Color.RED); 
					redW = (float) ((width)*.75);					
					((Graphics2D) g).fill (new RoundRectangle2D.Float (box.x + 1, box.y + 1,
										  redW, box.height - 1, 0, 0));															  
					((Graphics2D) g).setPaint (Color.lightGray); 
					((Graphics2D) g).fill (new RoundRectangle2D.Float (box.x + redW + 1, box.y + 1,
										  width - redW - 1, box.height - 1, 0, 0));							
				}
				else if (bnsVal>1.75) {
					
					((Graphics2D) g).setPaint (Color.RED); 
					((Graphics2D) g).fill (new RoundRectangle2D.Float (box.x + 1, box.y + 1,
										  width - 1, box.height - 1, 0, 0));															  
				}
				else {
					
					((Graphics2D) g).setPaint (Color.lightGray); 
					((Graphics2D) g).fill (new RoundRectangle2D.Float (box.x + 1, box.y + 1,
										  width - 1, box.height - 1, 0, 0));															  
				}

			} 
			catch (ClassCastException e) {
				System.out.println ("Sorry, couldn't cast graphics object to Graphics2D!!!");
			}
			finally {
				// Resets the colour so the label and later drawing do not use the last fill paint.
				g.setColor (Color.BLACK);
			}
		}
		else if (fillColor != null && (onScreen)) {
			g.setColor(fillColor);
			g.fillRect(box.x + 1, box.y + 1, width - 1, box.height - 1);
			g.setColor(regularColor);
		}
		;

		g.drawString(label, box.x + margin, box.y + box.height - margin);
		return width;
	}; // end drawBoxBNS

	
	/**
	 * As in drawBNSwithEntries, iterate over all graphical entries within the task but, for
	 * each entry, draw its phases;
	 * 
	 * for each entry, create its graphical phases, then draw those within a single entry box.
	 */
   public int drawSaturationBreakdown(Graphics g, String label, Color fillColor, Rectangle box, int margin, boolean onScreen) {

		int ent_width=0;

		numberOfEntry = 0;
		for (Enumeration ee = task.getEntries().elements(); ee.hasMoreElements();) {

			ent_width = 0 ;

			Entry entry = (Entry)ee.nextElement();
			GraphicalEntry ge = new GraphicalEntry(entry, this);
			entryList[numberOfEntry++] = ge;
			
			ge.createGraphicalPhasesWithFTB();
			
			ge.x = box.x;
			ge.y = box.y;
			ge.height = box.height;	

			// draw an empty entry box with entry name
			ent_width += this.drawBox(g, entry.getName(), ENTRY_COLOR, box,	margin, true);
			// update the x for next element
			box.x += ent_width;

			// retrieve all graphical phases that belong to current entry ge and draw
			// them next to the entry box

			for (Enumeration eph = ge.graphPhase.elements(); eph.hasMoreElements();) {
			
				GraphicalPhase gPhase = (GraphicalPhase)eph.nextElement(); 
				System.out.println(ge.entry.getName()+" P -- "+ gPhase.soulPhase.getIndex() );
				
				// drawPhase moves box.x past what it drew
				gPhase.drawPhase(g, box, margin, onScreen);
			}
			
			ent_width = box.x - ge.x;

			// now draw the border around the entry and its phases
			g.drawRect(ge.x, ge.y, box.x-ge.x, ge.height);

			ge.width = ent_width;

		} // end retrieve and draw graphical entry for each task
			

		// draw the idle box, then the task box
		width = drawIdleBox(g, label, TASK_IDLE_COLOR, box, margin, onScreen);
		box.x += width;

		width += drawBox(g, task.getName(), TASK_COLOR, box, margin, onScreen);

		return width;

	}

	private int drawIdleBox(Graphics g, String label, Color fillColor, Rectangle box, int margin, boolean onScreen) {

		double idleFrac = task.hasResults() ? 1 - task.getSaturation() : 0;
		return drawFractionBox(idleFrac, g, fillColor, box, margin, onScreen);
	}
 	
   /**
    * Like drawSaturationBreakdown, this rebuilds entryList on every call.
    */
   public int drawBNSwithEntries(Graphics g, Color fillColor, Rectangle box, int margin, boolean onScreen) {
   //   Draw each entry side by side, then the task box
	 numberOfEntry = 0;
	 int width = 0;
	 for (Enumeration ee = task.getEntries().elements(); ee.hasMoreElements();) {
   		 Entry ent=(Entry)ee.nextElement();
         GraphicalEntry ge=new GraphicalEntry(ent, this);	// create new Graphical Entry
		 entryList[numberOfEntry++] = ge;
         width = ge.drawSTDEntryBoxWithLabel(g, fillColor, box, margin, onScreen);
         // The entry's position is recorded before box.x advances, so findEntry and getGraEntry
         // see the box where it was drawn.
         ge.x = box.x;
         ge.y = box.y;
         ge.width = width;
         ge.height = box.height;
         box.x = box.x + width;
       };
    	    width += super.drawBox(g, task.getName(), TASK_COLOR, box, margin, onScreen);
   	   return width;
   };
   
    
   // By default only the BNS for the whole task is shown, without entries
    public void clearSBandEntDisplays() {
		DISPLAY_SB = false;	
	 	DISPLAY_ENTRIES = false;	
    }; 	
    
    // Show both the saturation breakdown and the entries
   public void setSBandEntDisplaysON() {
		DISPLAY_SB = true;	
	 	DISPLAY_ENTRIES = true;		
    }; 	
	
   // Show the entries
  public void setEntDisplayFlageON() {
		DISPLAY_ENTRIES = true;	
    }; 

    /**
     * Searches only the live prefix of entryList and returns null when no entry has that name.
     */
    public GraphicalEntry getGraEntry(String entName) {
   	    for (int i=0;i<numberOfEntry;i++) {   	     
              if (entryList[i].entry.getName().equals(entName)) 
             	return entryList[i];  
        }     
    	return null;
    };

}
