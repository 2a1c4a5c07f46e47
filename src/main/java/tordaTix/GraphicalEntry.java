package tordaTix;

import common.lqnModel.Activity;
import common.lqnModel.BadIndexException;
import common.lqnModel.Entry;
import common.lqnModel.Model;
import common.lqnModel.Phase;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Implements a graphical entry.
 */


class GraphicalEntry extends GraphicalObject {
    transient Entry entry;
    GraphicalTask father;
    private transient Vector callList;
    int numberOfCall;
    private boolean arrowOverDrawn;
    int margin;
    Vector graphicalActivities;

    final int RECT_WIDTH=30;
    final int RECT_LENGTH=20;
    final int  CIRCLE_DIMEN=15;
    public Vector graphPhase; //Stores the information  for each of its graphicalPhase

    GraphicalEntry(Entry e, GraphicalTask gt) {
        this.entry = e;
        this.father = gt;
        callList = new Vector();
        graphicalActivities=new Vector();
        numberOfCall = 0;
        arrowOverDrawn = false;
        this.graphPhase=new Vector(1);
    }

    public void updateLayerInTask(Model m) throws BadIndexException {
    }

    /**Method that returns the # of "call" out from this entry.
   *@return the # of call.
     * @uml.property  name="numberOfCall"
   */
    public int getNumberCall(){
        return numberOfCall;
    }

    /** Method that adds an arrow (the intuitive notion of call)
   *@param c call to  add.
   */
    public void addCall(Arrow c) throws BadIndexException {
        // The 100000 cap bounds callList; numberOfCall grows with callList here, and the index
        // checks in getCall rely on the two staying equal.
        if (numberOfCall < 100000){
            this.callList.add(c);
            numberOfCall++;
        }
        else
            throw new BadIndexException("Maximum number of calls exceeded: "+ this.getName());
    }

    public Arrow getCall(int index) throws BadIndexException{
        Arrow call;
        // Bounds are checked against numberOfCall rather than callList.size(), so an index past
        // numberOfCall is rejected even if callList holds more elements.
        if( index<0 || index>= numberOfCall)
            throw new BadIndexException();
        call=(Arrow)callList.elementAt(index);
        return call;
    }

    public boolean existCall(Arrow call) throws BadIndexException{
        int i;
        Arrow call_i;
        for (i=0;i<numberOfCall;i++){
            call_i=getCall(i);
            // Calls match by name, not by identity, so a different Arrow with the same name counts
            // as already present.
            if(call_i.getName().equals(call.getName()))
                return true;
        }
        return false;
    }

    /** Method that removes this entry from its parent task.
   *@param m the model of the lqn.
   */
    public void remove(Model m, MainWindow mw) throws BadIndexException
    {
        int i;

        // Outgoing calls are removed first, then the entry is detached from the model task and
        // then from its graphical task.
        for (i=0;i<this.getNumberCall();i++)
            getCall(i).remove(m,mw);
        father.task.removeEntry(this.entry);
        father.removeEntry(this);
    }

    /** Method that returns the name of the entry.
   *@return its name.
   */
    public String getName(){
        return this.entry.getName();
    }

    /** Method that opens the entry dialog.
   * @param m the model of lqn.
   * @param parent the main window 
   */
    public void openDialog(MainWindow parent, Model m){
        //Open dialog here.
        new EntryDialog(parent, false, this.entry,
                this.father.task, m);

    }



    /**
     * Records the drawn bounds so select and drawCorner outline this entry; width can exceed
     * box.width when the name is wider.
     */
    public int draw(Graphics g,Rectangle box,int margin,boolean onScreen) {
        
        this.x = box.x;
	this.y = box.y;
	this.width = drawBox(g, entry.getName(), box, margin, onScreen);
	this.height = box.height;
	return this.width;

    }



    public void setArrowOver(boolean t){
        arrowOverDrawn = t;
    }

    public boolean getArrowOver(){
        return arrowOverDrawn;
    }


    public int drawActivities(Graphics g,Activity startActivity){

	int tx=x;
	int ty=y;
	// x and y are shared with drawActivity, so moving y down 50 places the first activity below
	// the entry; both are restored at the end.
	y+= 50;
       
        Line2D line = new Line2D.Double(tx, ty, tx, y);

        // draw the arrow    
        Graphics2D g2 = ((Graphics2D) g);
        Color color = g2.getColor();
        g2.setColor( Color.blue ); 

        g2.draw( line );
        // Two short strokes from the tip, 5 px sideways and 7 px back, form the arrowhead.
        line = new Line2D.Double( tx, y, tx + 5, y - 7 );
        g2.draw( line );
        line = new Line2D.Double( tx, y, tx - 5, y - 7 );
        g2.draw( line );       
        
        // Restores the caller's colour so later drawing is not blue.
        g2.setColor( color );

	graphicalActivities.clear(); // this drawing's activities replace the last one's
	draw(startActivity,g);

	x=tx;
	y=ty;

	return width;


    }


    // recursively draws the activity graph starting at a
    public Activity draw(Activity a,Graphics g){
	// Every path ends in null, so callers get no result from the return value.
	if (a==null){
	    return null;   
	}



	Activity current=a;
	Vector nextActs=a.getNext();
	int ANDactsDrawn=0;
	int ORactsDrawn=0;


	String nextConnectionType=current.getNextConnection();

	System.out.println("Name of the activity" + a.getName());
	System.out.println("Next connetion  " + nextConnectionType);


	String previousConnectionType = current.getPrevConnection();



	// A join activity waits until all its predecessors are marked: it returns unmarked until the
	// last arriving branch draws it, then goes on with its next connection below.
	if (previousConnectionType != null && previousConnectionType.endsWith("join") && !current.getMarked()){

	    // draw only once all previous activities have been drawn
	    boolean printed = true;
	    Vector previous=current.getPrevious();
	    Enumeration e = previous.elements();
	    while (e.hasMoreElements() && printed){

				    Activity activ = (Activity) e.nextElement();
				    if(activ.getMarked() == false){
					printed = false;
				    }
	    }
	    if(printed == true){

				    drawActivity(current,g);

				    if (previousConnectionType.equals("ANDjoin")){}

			else if(previousConnectionType.equals("ORjoin")){}
			    current.setMarked();
	    }
	    else return null;
	}
	
    else if(previousConnectionType!=null &&previousConnectionType.equals("ORjoin")&& !current.getMarked())
	return null;
	
		    
	// No next connection makes this a leaf, which ends this branch of the recursion.
	if(nextConnectionType==null){
	    
	    System.out.print(current.getName());

	    // Reached only with no previous connection or an already marked activity; a marked join
	    // target is not drawn again here.
	    if ((previousConnectionType == null) || previousConnectionType.equals("next") ||
		previousConnectionType.equals("ANDfork") || previousConnectionType.equals("ORfork") ){
	    drawActivity(current,g);
	    }


	    current.setMarked();
	    return null;// terminate the recursion here when the activity has no next

	    

	}
	else{
	    


		if(nextConnectionType.equals("next")){
		    
		    System.out.print(current.getName());
		    
		    if ((previousConnectionType == null) || previousConnectionType.equals("next") ||
			previousConnectionType.equals("ANDfork") || previousConnectionType.equals("ORfork") ){
			drawActivity(current,g);
		    }

		    current.setMarked();
		    System.out.print(" -> ");
            current=(Activity)nextActs.firstElement();
		    System.out.println("current: " +current);
		    return draw(current,g);//go to the next activity

		}

		else if(nextConnectionType.equals("ANDjoin")){

		    System.out.print(current.getName());

		    if ((previousConnectionType == null) || previousConnectionType.equals("next") ||
			previousConnectionType.equals("ANDfork") || previousConnectionType.equals("ORfork") ){ 
			drawActivity(current,g);
		    }

		    current.setMarked();
		    current=(Activity)nextActs.firstElement();
		    return draw(current,g);

		}
		else if(nextConnectionType.equals("ANDfork")){

		    System.out.print(current.getName());

		    if ((previousConnectionType == null) || previousConnectionType.equals("next") ||
			previousConnectionType.equals("ANDfork") || previousConnectionType.equals("ORfork") ){
			drawActivity(current,g);
		    }	  

		    current.setMarked();
		    System.out.print(" &fork ");
		    // draw each fork branch
		    while(ANDactsDrawn<nextActs.size()){
			current=(Activity) nextActs.elementAt(ANDactsDrawn);
			draw(current,g);
			ANDactsDrawn++;
			x=x+10;
		    }
		    x=x-10;
		    return null;		    
		}

		else if(nextConnectionType.equals("ORjoin")){

		    System.out.print(current.getName());

		    if ((previousConnectionType == null) || previousConnectionType.equals("next") ||
			previousConnectionType.equals("ANDfork") || previousConnectionType.equals("ORfork") ){
			drawActivity(current,g);
		    }
		    current.setMarked();
		    current=(Activity)nextActs.firstElement();
		    return draw(current,g);

		}

		else if(nextConnectionType.equals("ORfork")){

		    System.out.print(current.getName());

		    if ((previousConnectionType == null) || previousConnectionType.equals("next") ||
			previousConnectionType.equals("ANDfork") || previousConnectionType.equals("ORfork") ){
			drawActivity(current,g);
		    }
		    current.setMarked();
		    System.out.print(" |fork ");

		    while(ORactsDrawn<nextActs.size()){
						    current=(Activity) nextActs.elementAt(ORactsDrawn);
						    draw(current,g);
						    ORactsDrawn++;
						    x=x+10;} 
		    x=x-10;
		    return null;
		    
		}

	}
	


	return null;

    }


    /**
     * Each call makes a new GraphicalActivity and appends it, and drawActivities empties the list
     * first; x advances by the drawn box's width so the next box starts where this one ends.
     */
    public void drawActivity(Activity a,Graphics g){
	GraphicalActivity graphicalAct=new GraphicalActivity(a,this,father);
	this.graphicalActivities.add(graphicalAct);
	Rectangle box=new Rectangle(x,y,RECT_WIDTH,RECT_LENGTH);
	x+=graphicalAct.drawBox(g,a.getName(),box,margin,true);
    }


//Creats for this entry a list of phases using FTB algo.
    public void createGraphicalPhasesWithFTB(){
       GraphicalPhase  gph;
       Phase ph;
       Enumeration ep;

       // Appends to graphPhase, so a second call adds every phase again.
       ep=this.entry.getAllPhases().elements();
       while(ep.hasMoreElements()){
           ph=(Phase) ep.nextElement();
           gph=new GraphicalPhase(ph,this.entry);
           graphPhase.add(gph);
       }
    }

    public int drawSTDEntryBoxWithLabel(Graphics g,Color fillColor,Rectangle box,int margin,boolean onScreen){


	String entName=this.entry.getName();
	return super.drawBox(g,entName,fillColor,box,margin,onScreen);
    }

}
