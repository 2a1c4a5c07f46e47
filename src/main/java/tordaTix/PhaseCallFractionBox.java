package tordaTix;

import common.lqnModel.BadIndexException;
import common.lqnModel.Entry;
import common.lqnModel.GenericCall;
import common.lqnModel.Task;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Rectangle drawn inside a phase for a call fraction. It holds the destination name, entry and
 * task.
 */
public class PhaseCallFractionBox extends GraphicalObject {

    private String destination;
    public Task destTask;
    public Entry destEntry;

    /**
     * Box for drawing a call fraction inside a phase.
     */
    public PhaseCallFractionBox(Rectangle box, String inDest, Entry inEnt, Task inTask) {
        x = box.x;
        y = box.y;
        width = box.width;
        height = box.height;

        destination = inDest;
        destTask = inTask;
        destEntry = inEnt;
    }

    /**
     * Set the call destination.
     */
    public void setDestination(String inDest) {
        destination = inDest;
    }

    /**
     * Get the call destination.
     */
    public String getDestination() {
        return (destination);
    }

    //re-draw the arrow for a general object
    public void drawArrow(Graphics g, GraphicalObject ge) {
        // Draws with a new, empty GenericCall and this box's height. On BadIndexException, only a
        // message is printed and no arrow appears.
        Arrow tArrow = new Arrow();
        GenericCall gc = new GenericCall();
        try {
            tArrow.draw(g, this, ge, gc, height);
        } catch (BadIndexException be) {
            System.out.print("BadIndexExcreption");
        }
    }
}
