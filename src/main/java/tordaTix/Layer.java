package tordaTix;

import common.lqnModel.BadIndexException;
import common.lqnModel.Model;

import java.awt.Graphics;
import java.awt.Rectangle;

class Layer extends GraphicalObject {
	int numberOfTask=0;
	int layer;
	private int layerWidth;
	GraphicalTask[] taskList;
	
	final static int TASK_INDENT=100;
	final static int V_INTERVAL=90;
	
	
	Layer(int l) {
		layer=l;
		// A layer holds at most 15 tasks; addTask throws BadIndexException once it is full.
		taskList=new GraphicalTask[15];
		layerWidth = 0;
	};
	
	void updateLayer(int newLayer) {
		layer=newLayer;
		for (int i=0;i<numberOfTask;i++)
			taskList[i].task.setLayer(newLayer);
	}
	
	
	String getName() {
		// layer is zero-based, so layer 0 is labelled "Layer 1".
		return "Layer "+(layer + 1);
	};
	
	public void remove(Model m, MainWindow mw) throws BadIndexException {
		for (int j=0;j<numberOfTask;j++) 
			taskList[j].remove(m,mw);
	};	
	
	void addTask(GraphicalTask t) throws BadIndexException {
		if (numberOfTask<15) {
			taskList[numberOfTask]=t;
			numberOfTask++;
		} else {
			throw new BadIndexException();
		}
	}
	void removeTask(GraphicalTask t) throws BadIndexException {
		boolean found=false;
		int i=0;
		while (i<numberOfTask && !found) {
			found=((taskList[i] == t));
			i++;
		}
		if (!found) {
            throw new BadIndexException("Task "+t.getName()+" not found");
        }
		// i is one past the found task; shift from the found position
		for (int j=i-1;j<numberOfTask-1;j++) {
			taskList[j]=taskList[j+1];
		}
		numberOfTask--;
	}

	public int draw(Graphics g,Rectangle box,int boxMargin,int horizontalGap,boolean onScreen) {
		x = box.x;
		y = box.y;
		
		// The layer label box is drawn only on screen. Printed output starts tasks at the original
		// box.x.
		if (onScreen) {
			width = drawBox(g,getName(),LAYER_COLOR,box,boxMargin,onScreen);
			box.x=box.x+width+horizontalGap;
		} 
        
        for (int j=0;j<numberOfTask;j++) {
			//	A "row" determines whether the task is to be displayed on the same "layer" or in a "next layer"
			//	and the y-coordinate of the task is set depending on its row.
			if (taskList[j].row > 1) {
				// The vertical offset is taken from the layer's top, so the tasks of one row line up.
				box.y = y + 50 * taskList[j].row;
				// When the row number rises, x resets to TASK_INDENT.
				if (j-1 >= 0 && taskList[j-1].row < taskList[j].row)
					box.x = TASK_INDENT;	//	indentation for next row
				taskList[j].draw(g,box,boxMargin,onScreen);
				box.x+=horizontalGap;
				System.out.println("Printing on the next layer");
			} else {
				taskList[j].draw(g,box,boxMargin,onScreen);
				box.x+=horizontalGap;	
			}
		}
        // Returns the x just past the last task plus one horizontal gap.
        return box.x;
	}

	
	
	/**
	 * Hit-test against the bounds recorded during the last draw, with right and bottom edges
	 * excluded.
	 */
	GraphicalTask findTask(int x, int y) {
		for (int i=0;i<numberOfTask;i++) {
			if (x>=taskList[i].x && x<(taskList[i].x+taskList[i].width) && y>=taskList[i].y && y<(taskList[i].y+taskList[i].height)) 
				return taskList[i];
		}
		return null;
	}

		GraphicalTask findGTask(String taskName) {
			for (int i=0;i<numberOfTask;i++) 
				if (taskList[i].task.getName().equals(taskName))
					return taskList[i];
			return null;
		}
		public GraphicalTask getTask(String taskName) {
			for (int i=0;i<numberOfTask;i++) {
				if (taskList[i].task.getName().equals(taskName))
					return taskList[i];
			}
			return null;
		}
		
		// Set the layer width
		public void setLayerWidth(int width) {
			layerWidth = width;
		}
		
		// Get the layer width
		public int getLayerWidth() {
			return layerWidth;
		}
		
		// Rearrange tasks on the layer into rows
		public void rearrangeLayers(int windowSize) {
			int end = layerWidth;	// Right end of the layer
			int start = x;	// Left start of the layer
			int taskWidth = 0;	//	Is the width of the task
			int rowNum = 1; //	Will be used to tell each task where to be displayed
			int rowMargin = 50;	//	Vertical margin between task boxes
			// The logic here is to move tasks to the next row while the layer is wider than the window
			int i = 0;	//this will be used for counting the tasks
			while (end-start > windowSize && i < numberOfTask){			
				if (start+taskList[i].x+taskList[i].width < windowSize) {
					taskList[i].row = rowNum;
					i++;
				} else {
					taskList[i].row = ++rowNum;
					taskWidth = end-taskList[i].x;
					start = TASK_INDENT;
					end = start+taskWidth;
					i++;
				}
			}
			// For 3 rows of height 40 this gives 3*40 + 2*50 = 220.
			height = rowNum * height + ((rowNum-1)*rowMargin);
		}
		
		
		/***************************************************** 
		 *  BNS modification of method draw(....)
		 ******************************************************/
	
public int drawBNS(Graphics g,Rectangle box,int boxMargin,int horizontalGap,boolean onScreen) {

		x = box.x;
		y = box.y;
		
		if (onScreen) {
			width = drawBox(g,getName(),LAYER_COLOR,box,boxMargin,onScreen);
			box.x=box.x+width+horizontalGap;
		} 
        
		for (int j=0;j<numberOfTask;j++) {
				//	A "row" determines whether the task is to be displayed on the same "layer" or in a "next layer"
				//	and the y-coordinate of the task is set depending on its row.
				if (taskList[j].row > 1) {
					box.y = y + 50 * taskList[j].row;
					if (j-1 >= 0 && taskList[j-1].row < taskList[j].row)
						box.x = TASK_INDENT;	//	indentation for next row
					
				      // Both flags give the saturation breakdown, entries alone give the entry
				      // boxes, and neither gives the single BNS task box.
				      if (taskList[j].DISPLAY_ENTRIES && taskList[j].DISPLAY_SB) {
		            	 taskList[j].drawSaturationBreakdown(g," ",TASK_COLOR,box,boxMargin,onScreen);
					  } else if (taskList[j].DISPLAY_ENTRIES) {
							taskList[j].drawBNSwithEntries(g, TASK_COLOR, box, boxMargin, onScreen);
		          	  } else {
							taskList[j].drawBoxBNS(g,taskList[j].getName(),TASK_COLOR,box,boxMargin,onScreen);
	                  }	 
				      // These bounds are what findTask hit-tests against.
				      taskList[j].x = box.x;
					  taskList[j].y = box.y;
		              taskList[j].width = box.width;	
		              taskList[j].height = box.height;	
					
					
					box.x+=horizontalGap;
				} else {
				     if (taskList[j].DISPLAY_ENTRIES && taskList[j].DISPLAY_SB) {
			          	 taskList[j].drawSaturationBreakdown(g," ",TASK_COLOR,box,boxMargin,onScreen);
					  } else if (taskList[j].DISPLAY_ENTRIES) {
							taskList[j].drawBNSwithEntries(g, TASK_COLOR, box, boxMargin, onScreen);
					  } else {
							taskList[j].drawBoxBNS(g,taskList[j].getName(),TASK_COLOR,box,boxMargin,onScreen);
	                  }
						 	
	                  taskList[j].x = box.x;
				      taskList[j].y = box.y;
					  taskList[j].width = box.width;
			          taskList[j].height = box.height;
					  box.x+=horizontalGap;	
				}
			}
	        return box.x;
		}	
public GraphicalTask[] getGraphicalTasks()
{ return taskList; }

}
