/*
 * Shows read-only text in a scrolling, non-modal dialog with a Close button, filled through
 * setText. Closing it, by the button or the window's close box, runs closeWindow, which uses the
 * mode given at construction to update shared state on the parent MainWindow before disposing the
 * dialog.
 */
package tordaTix;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ScrollWindow extends JDialog implements ActionListener {
	    /**
	     * Values for processClosing: RESULT clears the parent's resultOn flag on close, HELP
	     * re-enables its help menu, and any other value does neither.
	     */
	    static final int HELP=0; 
	    static final int RESULT=1; 

	    JButton butOk;
	    JTextArea ta;
	    JScrollPane scrp;
	    MainWindow parent;
	    int processClosing;
	
	    ScrollWindow (JFrame parentI,String title,int processClosingI){
	        super(parentI,title,false);
	        parent=(MainWindow)parentI;
	        processClosing=processClosingI; 
	      
	        getContentPane().setLayout(new BorderLayout(15,15)); 
	        ta = new JTextArea(15,70);
	        ta.setFont(new Font("Courier",Font.PLAIN,12));
	        ta.setEditable(false);
	        ta.setBackground(Color.white);
	        ta.setLineWrap(true);
	        scrp=new JScrollPane(ta);
	        getContentPane().add(scrp,"Center");
	        
	        butOk=new JButton("Close");
	        butOk.addActionListener(this);
	        JPanel p=new JPanel();
	        p.setLayout(new FlowLayout(FlowLayout.CENTER,15,15));
	        p.add(butOk);
	        getContentPane().add(p,"South");
 
	        pack();
	        this.setVisible(true); 
	        // Without this mask processEvent would not receive WINDOW_CLOSING, so closing from the
	        // title bar would skip closeWindow's updates to the parent.
	        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	       }
	     
	    public void removeAll(){
	        setText("");
	    }    
	    public void setText(String s) {
	          ta.setText(s);
	          // Scrolls the view back to the first line whenever new text is set.
	          ta.setCaretPosition(0);
	        
	    }    
	    
	    protected void processEvent(AWTEvent e){
	        if (e.getID() == WindowEvent.WINDOW_CLOSING){
	            closeWindow();
	        }
	        super.processEvent(e);
	    }
	    public void actionPerformed(ActionEvent e) {
	        if(e.getSource()==butOk)
	            closeWindow();
	    }
	    
	    void closeWindow(){
	        if(processClosing==RESULT)
	            parent.resultOn=false;
	        if(processClosing==HELP)
	            parent.helpMenu.setEnabled(true);
	        this.setVisible(false);
	        this.dispose();
	    }
} // end of class
