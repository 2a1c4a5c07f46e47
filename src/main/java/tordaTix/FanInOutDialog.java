/*
 * Edits a task's fan-in or fan-out map as a list of name/value rows. The constructor loads the map
 * into names, values and the list through setRow, in the map's iteration order. Add and Edit open
 * a FanInOutEditDialog, which calls setRow back on Ok. Delete removes the selected row from all
 * three collections. Only Ok writes to the task: it rebuilds a HashMap from the rows and stores it
 * as the fan-in or fan-out map. Cancel leaves the task untouched.
 */
package tordaTix;

import common.lqnModel.Model;
import common.lqnModel.Task;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JList;

/**
 * Lists a task's fan-in or fan-out values. The fields names and values are parallel vectors of
 * task names and values, one pair per list row.
 */
public class FanInOutDialog extends MyDialog implements ActionListener{    
	MyList2 list;
	boolean caseFanIn;
	String taskName;
	Task task;
	Model model;
	int number;
	Vector calls=new Vector();
	Vector<String> names=new Vector<String>();
	Vector<String> values=new Vector<String>();
	static int MAXCALL= 1000;
	
	FanInOutDialog(JFrame parent, boolean creation, Task task, Model model, boolean fanIn, String title){
		super(parent, title, creation);
		this.task=task;
		this.model=model;
		caseFanIn=fanIn;
		taskName=task.getName();	
		list=new MyList2();
		for (Map.Entry<String,Integer> p : (caseFanIn ? task.getFanInMap() : task.getFanOutMap()).entrySet())
			setRow(-1, p.getKey(), p.getValue().toString());
		list.btAdd.addActionListener(this);
		list.btEdit.addActionListener(this);
		list.btDelete.addActionListener(this);
		butOk.addActionListener(this);
		butCancel.addActionListener(this);
		getContentPane().setLayout(new BorderLayout(10, 10));
		getContentPane().add("Center", list);
		getContentPane().add("South", butPanel);
		validateWindow();
	}

	/** Adds a row (index -1) or sets the value of row index */
	void setRow(int index, String n, String v){
		// Adding appends to all three collections. Setting keeps the name and rebuilds the row
		// text from n and v, so setRow(1, "T2", "5") makes row 1 read "T2 5".
		if (index == -1){
			names.add(n);
			values.add(v);
			list.items.addElement(n + " " + v);
		}
		else{
			values.set(index, v);
			list.items.set(index, n + " " + v);
		}
	}
	
public void actionPerformed(ActionEvent e)
	{
		// The edit path also runs when the event source is the list itself, but only while a row
		// is selected.
		if(((e.getSource() == list.btEdit) || (e.getSource() == list)) && list.getSelectedIndex() != -1){
			// The selected row indexes both names and values, so they must stay aligned with the
			// list.
			int i= list.getSelectedIndex();
			String n= names.elementAt(i);
			String v= values.elementAt(i);
			// The tasks that model.getTaskList offers given names. If there are none, an error is
			// shown instead of the edit dialog.
			Vector otherTasks=model.getTaskList(taskName,names);
			if (caseFanIn){
				if(otherTasks.size() == 0)new InfoDialog(parent,"ERROR","No other task available to edit Fan-In property");
				else new FanInOutEditDialog(this,parent,true,"Edit Fan-In for Task " + task.getName(),taskName,i,n,v,otherTasks);
			}
			else{
				if(otherTasks.size() == 0)new InfoDialog(parent,"ERROR","No other task available to edit Fan-Out property");
				else new FanInOutEditDialog(this,parent,true,"Edit Fan-Out for Task " + task.getName(),taskName,i,n,v,otherTasks);
			}	
			if (list.getItemCount()>0 )
						list.setEnabled(true);		
		}
		
		if (e.getSource()==list.btAdd){
			String kind= caseFanIn ? "Fan-In" : "Fan-Out";
			// getTaskList receives names, the tasks already in rows. With no task left to offer,
			// an error is shown instead of the add dialog.
			Vector<String> set=model.getTaskList(taskName,names);
			if(set.size() == 0)new InfoDialog(parent,"ERROR","No other task available to add a "+kind+" pair");
			else new FanInOutEditDialog(this,parent,true,"Add "+kind+" for Task " + task.getName(),taskName,set);
		}

		// Removing the same index from names, values and items keeps the three aligned, which the
		// edit path relies on.
		if (e.getSource()==list.btDelete && list.getSelectedIndex() != -1){
			int i= list.getSelectedIndex();
			names.remove(i);
			values.remove(i);
			list.items.remove(i);
		}
		
		if (e.getSource()==butOk){
			HashMap<String,Integer> map=new HashMap<String,Integer>();
			// Every value must parse as an int, or Integer.valueOf throws NumberFormatException
			// here; the edit dialog rejects only empty values. If a name appears twice, the later
			// row overwrites the earlier one in the map.
			for (int i=0;i<names.size();i++) map.put(names.get(i), Integer.valueOf(values.get(i)));
			if (caseFanIn) task.setFanInMap(map); else task.setFanOutMap(map);
			terminateWindow();
		}
		if (e.getSource()==butCancel){
			terminateWindow();
		}
		
	}
		
		class entryWindowMouseListener extends MouseAdapter{
			public void mouseClicked(MouseEvent e){
				if (e.getClickCount() == 2){
					e.getSource(); 
					JList target=list.list;
				}
				
			}
		}
}
