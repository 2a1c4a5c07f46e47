/*
 * Diagram arrow for one call. draw() records source, target and call, computes the endpoints and
 * the coefficients of the line a*x+b*y+c=0, draws the line and head, and registers the arrow with
 * a target entry. belongsTo() and select() reuse the stored endpoints and coefficients, so draw()
 * must have run first. remove() detaches the call from its phase and its destination.
 */
package tordaTix;

import common.lqnModel.BadIndexException;
import common.lqnModel.Call;
import common.lqnModel.GenericCall;
import common.lqnModel.Model;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Stroke;

class Arrow extends GraphicalObject {

	GenericCall call = null;
	GraphicalObject source = null; //can be an Entry, an Activity, a Task or a PhaseCallFractionBox
	GraphicalObject target = null; //can be a Task or an Entry
	float a,b,c;// parametre de la droite
	int x1,y1,x2,y2;
	int deparIndex; //index du numero de depart sur la tache source
	int numOfArrow; //nombre de fleches partant de la tache

	/**
	 * A one-element dash array gives equal on and off lengths: 10 here and 2 for dotted below.
	 */
	static final float dash1[] = {10.0f};
	static final BasicStroke dashed =
		new BasicStroke(1.0f,
				BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER,
				10.0f, dash1, 0.0f);

	static final float dash2[] = {2.0f};
	static final BasicStroke dotted =
		new BasicStroke(1.0f,
				BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER,
				10.0f, dash2, 0.0f);


	/**
	 * deparIndex and numOfArrow spread several arrows leaving the same source across its width.
	 */
	public Arrow(int deparI, int numArrI) {
		deparIndex =  deparI;
		numOfArrow = numArrI;
	}


	public Arrow() {
	}

	public void updateLayerInTask(Model model) throws BadIndexException {
	}

	// dessine la droite reliant les deux objets
	public void draw(Graphics g, GraphicalObject entrySource, GraphicalObject entryTarget, GenericCall callI, int yOffset) throws BadIndexException {
		// Recuperation des entrees
		if(entrySource instanceof GraphicalEntry || entrySource instanceof GraphicalActivity
				|| entrySource instanceof GraphicalTask || entrySource instanceof PhaseCallFractionBox)
			source = entrySource;

		if(entryTarget instanceof GraphicalTask || entryTarget instanceof GraphicalEntry)
			target = entryTarget;


		// Pointer sur la liaison
		call = callI;


		// dessin de la ligne qui relie la source a la cible
		// position en x de la fleche sortant de la source
		if (numOfArrow > 1)
			x1 = source.x  + source.width / 4 + (source.width / 2) / numOfArrow * deparIndex;
		else 
			x1 = source.x + source.width / 2;
		y1 = source.y + yOffset;

		// The arrow ends at the top centre of the target.
		x2 = target.x + target.width / 2;
		y2 = target.y;
		
		// A vertical line becomes x - x1 = 0. Otherwise the slope form is a*x - y + c = 0, so
		// (0,0)→(10,20) gives a=2, b=-1, c=0.
		if (x1 == x2) {
			a = 1;
			b = 0;
			c = -x1;
		} else {

			a = (float)(y1 - y2) / (float)(x1 - x2);
			b = -1;
			c = (float)(x1 * y2 - x2 * y1) / (float)(x1 - x2);
		}


		try {
			Graphics2D g2D = (Graphics2D) g;
			Stroke regularStroke = g2D.getStroke();
			g2D.drawLine(x1, y1, x2, y2);
			g2D.setStroke(regularStroke);
		} catch (java.lang.ClassCastException ex) {
			g.drawLine(x1,y1,x2,y2);
		}

		// Dessin de la tete de fleche
		drawArrowHead(new Point(x1, y1), new Point(x2, y2), g);

		// Une liaison vers une entree est arrivee
		if (target instanceof GraphicalEntry) {
			// The existCall check stops the same arrow being registered twice when draw runs
			// again.
			if(!((GraphicalEntry)target).existCall(this))
				((GraphicalEntry)target).addCall(this);
		}
	}


	public boolean belongsTo(int x, int y)  {
		// Hits count only for y1 ≤ y ≤ y2, so an arrow pointing upward never matches. The test is
		// vertical distance under 1.5 px, or horizontal distance for a vertical line. For a=2, c=0
		// the point (5,11) gives |10-11| = 1, which is a hit.
		if (y < y1 || y > y2) return false;
		float zero = Math.abs(a*x+b*y+c);
		if (zero < 1.5)
			return true;
		else return false;
	}

	String getName() {
		String s = "";
		// Only entry→entry and activity→entry arrows get a name; every other pairing returns "".
		if(source instanceof GraphicalEntry && target instanceof GraphicalEntry)
			s = ((GraphicalEntry)source).entry.getName()+" => "+((GraphicalEntry)target).entry.getName();
		if(source instanceof GraphicalActivity && target instanceof GraphicalEntry)
			s = ((GraphicalActivity)source).activity.getName()+" => "+((GraphicalEntry)target).entry.getName();
		return s;
	}


	/**
	 * The call must be a Call. The model and window arguments are not used here.
	 */
	public void remove(Model m, MainWindow mw) throws BadIndexException {
		((Call) call).getPhase().getCallsOut().remove(call);
		((Call) call).unsetDestinationLink();
	}

	//----------------------------------------------------
	// Selection de la fleche
	//----------------------------------------------------
	void select(Graphics g) {
		// The line and head are redrawn in SELECT_COLOR, then the previous colour is restored.
		Color regularColor = g.getColor();
		g.setColor(SELECT_COLOR);


		try {
			Graphics2D g2D = (Graphics2D) g;
			Stroke oldStroke = g2D.getStroke();
			g2D.drawLine(x1, y1, x2, y2);
			g2D.setStroke(oldStroke);
		} catch (java.lang.ClassCastException ex) {
			g.drawLine(x1, y1, x2, y2);

		}
		drawArrowHead(new Point(x1, y1), new Point(x2, y2), g);
		g.setColor(regularColor);

	}

	void drawArrowHead(Point st, Point end, Graphics g) {
		Point upLine = new Point(0,0);
		Point downLine = new Point(0,0);
		int direction;

		// When dy is 0 the double division gives ±Infinity and atan gives ±π/2, so horizontal
		// arrows still work.
		if (end.y - st.y>= 0) {
			direction = -1;	
		} else  {
			direction = 1;	
		} 

		double angle = Math.atan((double) (end.x - st.x)  / (double)(end.y - st.y));

		int len = 10;
		Point size = new Point(len,len);
		angle += Math.PI / 2.0d;
		double theta =  - (angle + Math.PI / 6.0d);

		// The two barbs lie 10 px back from the end at ±30° to the line. For st=(0,0),
		// end=(0,100): direction -1 and angle π/2, which gives barbs (-5,92) and (5,92).
		upLine.x = end.x - (int)((double)size.x * Math.cos(theta)*direction);
		upLine.y = end.y - (int)((double)size.y * Math.sin(theta)*direction);

		theta =  - (angle - Math.PI / 6.0d);
		downLine.x = end.x - (int)((double)size.x * Math.cos(theta)*direction);
		downLine.y = end.y - (int)((double)size.y * Math.sin(theta)*direction);
		
		// call is set by draw(), so a head is drawn only after draw has run. Rendezvous calls get
		// a filled triangle; the others get an open V.
		if(call.isRendezvous()) {
			int xPoints[] = new int[3];
			int yPoints[] = new int[3];

			xPoints[0] = end.x;
			xPoints[1] = upLine.x;
			xPoints[2] = downLine.x;

			yPoints[0] = end.y;
			yPoints[1] = upLine.y;
			yPoints[2] = downLine.y;

			Polygon arrowHead = new Polygon(xPoints, yPoints, 3);
			g.drawPolygon(arrowHead);
			g.fillPolygon(arrowHead);
		} else {
			g.drawLine(end.x, end.y, upLine.x, upLine.y);
			g.drawLine(end.x, end.y, downLine.x, downLine.y);
		}

	}

}
