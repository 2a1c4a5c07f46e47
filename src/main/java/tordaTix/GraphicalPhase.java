package tordaTix;

import common.lqnModel.Entry;
import common.lqnModel.GenericCall;
import common.lqnModel.Phase;
import common.lqnModel.Task;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.HashMap;

public class GraphicalPhase extends GraphicalObject {

    public Phase soulPhase;
    public int numberCallsOut;
    public Entry parentEntry;
    public Task grandTask;

    public double CPUutilization;
    public HashMap callOutBoxes;

    /**
     * Without results CPUutilization is -1, which gives a zero fraction width, so drawPhase stops
     * after the label box.
     */
    public GraphicalPhase(Phase myPhase, Entry myEntry) {

        this.soulPhase = myPhase;

        this.parentEntry = myEntry;
        this.grandTask = this.parentEntry.getTask();
        this.callOutBoxes = new HashMap(5);

        if (this.soulPhase.hasResults()){
            this.CPUutilization = this.soulPhase.getDoubleResultAttr("utilization");
            this.soulPhase.computeFTBforEachCalls();
        }
        else
            this.CPUutilization = -1;
    }


    public int drawPhase(Graphics g, Rectangle box, int margin,boolean onScreen){

        //  draw the phase box
        int width=0;
        String s=null;
        this.x = box.x;
        this.y = box.y;

        // Phase indices start at 0, so index 0 is shown as P_1.
        int nr=soulPhase.getIndex()+1;
        s="P_"+nr;
        width=super.drawBox(g,s,PHASE_COLOR,box,margin,onScreen);

        // box.x is moved in place, so the caller's rectangle ends at the right edge of what was
        // drawn.
        box.x+=width;

        //  draw the fraction corresponding to the fraction of time spent on CPU
        width=drawFractionBox(CPUutilization,g,Color.RED,box,margin,true);
        if(width==0)
            return width;
        box.x+=width;

        Enumeration ec=this.soulPhase.getCallsOut().elements();
        while(ec.hasMoreElements()){
            GenericCall gc=(GenericCall)ec.nextElement();

            //  draw the fraction corresponding to the fraction of time spent while BLOCKED
            width=drawFractionBox(gc.getFracOfBlockTime(),g,Color.BLUE,box,margin,true);
            
            //insert a PhaseCallFractionBox into the table
            Entry ent=gc.getDestination();
            Task task=ent.getTask();
            String dest=gc.getDestinationName();
            PhaseCallFractionBox gCallBox=new PhaseCallFractionBox(box,dest,ent,task);
            gCallBox.width=width;
            // Keyed by destination name, so a later call to the same destination replaces the
            // earlier box.
            this.callOutBoxes.put(dest,gCallBox);

            // A zero-width call box stops drawing; later calls get no box and this.width is not
            // updated.
            if(width==0)
                return width;
            box.x+=width;
        }
        // this.width spans the phase from its left edge to the final box.x, and the return value is
        // only the last segment's width.
        this.width=box.x-this.x;
        return width;
    }

}
