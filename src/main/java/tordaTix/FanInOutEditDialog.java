/*
 * Edits one fan-in or fan-out pair for the FanInOutDialog f. The first constructor is add mode:
 * index -1 and a task chosen from a combo. The second is edit mode: the row's index and its name,
 * shown fixed in a disabled field. Ok trims the value and shows an error if it is empty. Otherwise
 * it passes the name and value to f.setRow and closes.
 */
package tordaTix;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits one fan-in/fan-out pair of the calling FanInOutDialog f: a task picked from a combo for a
 * new pair, or a fixed name for row index. Ok writes the pair back into f.
 */
public class FanInOutEditDialog extends MyDialog implements ActionListener{
	JComboBox choice;
	JTextField nameField;
	JPanel editPanel;
	JTextField valueField;
	JLabel taskLabel, valueLabel, mainLabel;
	FanInOutDialog f;
	
	int index;
	FanInOutEditDialog(FanInOutDialog f, JFrame parent, boolean creation, String title, String s,Vector<String> set){
		super(parent, title, creation);
		this.f=f;
		// Index -1 makes f.setRow append a row and makes actionPerformed read the name from the
		// combo.
		index=-1;
		choice=new JComboBox(set);
		editPanel= new JPanel();
		editPanel.setLayout(new GridLayout(2,2,2,2));
		mainLabel = new JLabel("        " +title +"        ");
		taskLabel = new JLabel(" Task  ");
		valueLabel = new JLabel(" Value ");
		valueField = new JTextField();
		editPanel.add(taskLabel);
		editPanel.add(choice);
		editPanel.add(valueLabel);
		editPanel.add(valueField);
		// setSelectedIndex(0) needs a non-empty set. FanInOutDialog opens this dialog only when
		// its task list has at least one name.
		choice.setSelectedIndex(0);
		getContentPane().setLayout(new BorderLayout(10, 10));
		getContentPane().add("North",mainLabel);
		getContentPane().add("Center",editPanel);
		getContentPane().add("South", butPanel);
		butOk.addActionListener(this);
		butCancel.addActionListener(this);
		this.validateWindow();
		}
	
   	FanInOutEditDialog(FanInOutDialog f, JFrame parent, boolean creation, String title, String s,int i, String name, String value,Vector set){
		super(parent, title, creation);
		this.f=f;
		this.index=i;
		nameField= new JTextField(name);
		editPanel= new JPanel();
		editPanel.setLayout(new GridLayout(2,2,2,2));
		mainLabel = new JLabel("        " +title +"        ");
		taskLabel = new JLabel(" Task  ");
		valueLabel = new JLabel(" Value ");
		valueField = new JTextField(value);
		editPanel.add(taskLabel);
		editPanel.add(nameField);
		editPanel.add(valueLabel);
		editPanel.add(valueField);
		// Only the value can change. setRow keeps the stored name for an existing row.
		nameField.setEnabled(false);
		getContentPane().setLayout(new BorderLayout(10, 10));
		getContentPane().add("North",mainLabel);
		getContentPane().add("Center",editPanel);
		getContentPane().add("South", butPanel);
		butOk.addActionListener(this);
		butCancel.addActionListener(this);
		this.validateWindow();
	}

	public void actionPerformed(ActionEvent e){ 
		if(e.getSource()==this.butOk){
			String value=valueField.getText();
			value = value.trim();
			
			// An empty or blank value shows the error and leaves the dialog open for correction.
			if(value.isEmpty())
				new InfoDialog(parent, "ERROR", "Value field cannot be left empty");
			else{
				// The name comes from the combo in add mode and from the fixed name field in edit
				// mode.
				f.setRow(index, index == -1 ? (String)choice.getSelectedItem() : nameField.getText(), value);
				terminateWindow();
			}
		}
		if (e.getSource()==this.butCancel){
			terminateWindow();
		}
	}
}
