/*
 * Provides the shared position, size and drawing helpers for the model's on-screen shapes, with
 * subclasses overriding the no-op draw, getName, openDialog, remove and updateLayerInTask.
 * Subclass draw methods record their bounds in x, y, width and height, which select and drawCorner
 * later read to outline the shape in red and mark its corners. The box helpers return the width
 * they drew, so callers add it to box.x to lay out the next box to the right. Each helper that
 * changes the Graphics colour sets the previous colour back before returning.
 */
package tordaTix;

import common.lqnModel.BadIndexException;
import common.lqnModel.Model;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Implements a generic graphical object.
 */


public class GraphicalObject{
    static final Color SELECT_COLOR = Color.red;
    static final Color TASK_COLOR = Color.lightGray;
    static final Color ENTRY_COLOR = Color.GRAY;
    static final Color PHASE_COLOR = Color.PINK;
    static final Color LAYER_COLOR = Color.cyan;
    public static final int G_TASK_BOX_WIDTH=50;
    public static final int G_ENTRY_BOX_WIDTH=50;
    public static final int DIVIDER_BOX_WIDTH=10;
    static final Color TASK_IDLE_COLOR =Color.GREEN;
    private static int FRAC_BOX_WIDTH_1= 10;
    private static int FRAC_BOX_WIDTH_2= 20;
    private static int FRAC_BOX_WIDTH_3= 30;
    private static int FRAC_BOX_WIDTH_4= 40;
    
    static final Color ACTIVITY_COLOR = Color.yellow;
    /**
     * Bounds of the last drawing; select and drawCorner use them, so a draw must set them first.
     */
    int x;
    int y;
    int width;
    int height;

    String getName(){return null;};

    public int draw(Graphics g, Rectangle box,int margin,boolean onScreen)
    {
        return 0;
    }


    public void openDialog(MainWindow mw, Model m){};


    public void remove(Model m,MainWindow mw) throws BadIndexException{};
    public void updateLayerInTask(Model m) throws BadIndexException{};

    void select(Graphics g)
    {
        Color regularColor = g.getColor();
        g.setColor(SELECT_COLOR);
        g.drawRect(x, y, width, height);
        g.setColor( regularColor );
        drawCorner(g, SELECT_COLOR);
    } 


 /**
  * Passes a null colour, so the box is outlined but never filled.
  */
 int drawBox(Graphics g, String title,Rectangle box, int margin,boolean onScreen) 
    {
	return drawBox(g,title,null,box,margin,onScreen);
     
    }

    int drawBox(Graphics g, String title, Color regularColor,
		   Rectangle box, int margin,boolean onScreen) 
    {
	Color reg = g.getColor();
        FontMetrics fm = g.getFontMetrics(g.getFont());
        // Example: a 40-pixel title with margin 5 needs 50; a 30-wide box grows to 50, while a
        // 60-wide box stays 60.
        int width = fm.stringWidth(title) + 2*margin;
	if (width < box.width) {
	    width = box.width;
	}
        g.drawRect(box.x,box.y,width,box.height);
       if (regularColor!= null && onScreen){
            // Fill the slot area with selected regularColor
          
	    g.setColor(regularColor);
	    // Fill is inset by one pixel so the outline drawn above stays visible.
	    g.fillRect(box.x+1,box.y + 1, width-1, box.height-1);
	    g.setColor(reg);
       }

       //draw first the box then the label
       g.drawString(title,box.x + margin,box.y + box.height - margin); 
       return width;
    }


    /**
     * Always drawn DIVIDER_BOX_WIDTH wide and filled black, whatever onScreen is.
     */
    int drawDividerBox(Graphics g,Rectangle box){
        Color reg = g.getColor();
        g.drawRect(box.x,box.y,DIVIDER_BOX_WIDTH,box.height);
	g.setColor(Color.BLACK);
        g.fillRect(box.x+1,box.y + 1, DIVIDER_BOX_WIDTH-1, box.height-1);
        g.setColor(reg);

        return DIVIDER_BOX_WIDTH;
    }

   /**
    * Draws a 4-pixel filled square inside each corner of the stored bounds.
    */
   void drawCorner(Graphics g, Color drawColor) // package private
    {
        final int cSize = 4;
        Color regularColor = g.getColor();
        g.setColor(drawColor);

        g.drawRect(x, y, cSize, cSize);
        g.fillRect(x+1, y+1, cSize-1, cSize-1);

        g.drawRect(x+width-cSize, y, cSize, cSize);
        g.fillRect(x-cSize+1+width, y+1, cSize-1, cSize-1);

        g.drawRect(x, y+height-cSize, cSize, cSize);
        g.fillRect(x+1, y-cSize+1+height, cSize-1, cSize-1);

        g.drawRect(x-cSize+width, y-cSize+height, cSize, cSize);
        g.fillRect(x-cSize+1+width, y-cSize+1+height, cSize-1, cSize-1);
        g.setColor(regularColor);
    }

    
    public int drawFractionBox(double fractionFactor, Graphics g, Color fillColor,
                               Rectangle box, int margin, boolean onScreen){

        Color reg = g.getColor();

         // A width of 0 draws nothing; GraphicalPhase.drawPhase stops laying out boxes when it
         // gets 0.
         int width=this.getWidthBasedOnFraction(fractionFactor);

        if(width!=0){
            g.drawRect(box.x,box.y,width,box.height);
            if((fillColor != null) && onScreen){
                g.setColor(fillColor);
                g.fillRect(box.x + 1, box.y + 1,width-1,box.height-1);
                g.setColor(reg);
            }
        }
       return  width;       
    }


    /**
     * Maps a fraction to a quarter bucket, so 0.3 gives 20. Values at or below 0, such as the -1
     * GraphicalPhase uses when there are no results, and values above 1 give 0.
     */
    public int getWidthBasedOnFraction(double frac){
        int wid=0;

     if(frac > 0 && frac <= 0.25)
      wid=FRAC_BOX_WIDTH_1;
      else if(frac> 0.25 && frac <= 0.5)
          wid=FRAC_BOX_WIDTH_2;
      else if(frac > 0.5 && frac <= 0.75)
          wid=FRAC_BOX_WIDTH_3;
      else if(frac> 0.75 && frac <= 1)
          wid=FRAC_BOX_WIDTH_4;
  
     return wid;

    }

}
