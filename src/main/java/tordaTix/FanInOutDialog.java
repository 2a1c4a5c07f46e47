package tordaTix;

import common.lqnModel.Model;
import common.lqnModel.Task;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JList;

/**
 * Lists a task's fan-in or fan-out values. N and V are parallel vectors of task names and values,
 * one pair per list row.
 */
public class FanInOutDialog extends MyDialog implements ActionListener{    
	MyList2 list;
	boolean caseFanIn;
	String taskName,s1,s2,s3;
	Task task;
	Model model;
	int number;
	Vector calls=new Vector();
	Vector<String> N=new Vector<String>();
	Vector<String> V=new Vector<String>();
	static int MAXCALL= 1000;
	
	FanInOutDialog(JFrame parent, boolean creation, Task task, Model model, boolean fanIn, String title){
		super(parent, title, creation);
		this.task=task;
		this.model=model;
		caseFanIn=fanIn;
		taskName=task.getName();	
		model.getTaskList(taskName);
		
		N=new Vector<String>();
		V=new Vector<String>();
	}
	
public void actionPerformed(ActionEvent e)
	{
		if((e.getSource() == list.btEdit) || (e.getSource() == list)){
			// The selected row indexes both N and V, so they must stay aligned with the list.
			int i= list.getSelectedIndex();
			String n= N.elementAt(i);
			String v= V.elementAt(i);
			// This local V shadows the field and holds the tasks that model.getTaskList offers
			// given N. If it is empty, an error is shown instead of the edit dialog.
			Vector V=model.getTaskList(taskName,N);
			if (caseFanIn){
				if(V.size() == 0)new InfoDialog(parent,"ERROR","No other task available to edit Fan-In property");
				else new FanInOutEditDialog(this,parent,true,"Edit Fan-In for Task " + task.getName(),taskName,i,n,v,V);
			}
			else{
				if(V.size() == 0)new InfoDialog(parent,"ERROR","No other task available to edit Fan-Out property");
				else new FanInOutEditDialog(this,parent,true,"Edit Fan-Out for Task " + task.getName(),taskName,i,n,v,V);
			}	
			if (list.getItemCount()>0 )
						list.setEnabled(true);		
		}
		
		if (e.getSource()==list.btAdd){
		}

		if (e.getSource()==list.btDelete){
		}
		
		if (e.getSource()==butOk){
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
