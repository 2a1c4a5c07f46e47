/*
 * Opens examples/shop.lqnx in a shown MainWindow and checks what its drawing builds from the
 * model: layers and arrows, removal of an entry or a task together with the calls into them, the
 * bottleneck views that draw only from results, and the activity graph's order and widths across
 * repaints. The paint helper renders the drawing into an off-screen 1000×600 image and counts
 * pixels of one exact colour. The press helper sends a left-button press straight to the drawing.
 * Both run on the event thread.
 */
package tordaTix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.lqnModel.Activity;
import common.lqnModel.Model;
import common.lqnModel.Phase;
import common.lqnXML.ModelFile;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainWindowTest {

	@TempDir
	Path dir;
	MainWindow mw;
	/**
	 * Only pixels inside these 1000×600 are counted, so anything drawn beyond them is missed.
	 */
	BufferedImage image = new BufferedImage(1000, 600, BufferedImage.TYPE_INT_RGB);

	@AfterEach
	void close() throws Exception {
		Gui.closeAll();
	}

	/**
	 * The window is built, shown and opened in one event-thread task, so no test sees it without a
	 * model.
	 */
	void open() throws Exception {
		Gui.onEdt(() -> {
			mw = new MainWindow();
			mw.setVisible(true);
			mw.open(new File("examples/shop.lqnx"));
		});
	}

	/** Paints the drawing into the image and counts its pixels of that colour */
	int paint(Color c) throws Exception {
		Gui.onEdt(() -> mw.drawing.paint(image.getGraphics()));
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				n += image.getRGB(x, y) == c.getRGB() ? 1 : 0;
		return n;
	}

	void press(int x, int y) throws Exception {
		// The press has no modifiers, a click count of 1 and BUTTON1, and is not a popup trigger.
		// Because dispatchEvent handles it at once, mw.selected is already set when press returns.
		Gui.onEdt(() -> mw.drawing.dispatchEvent(new MouseEvent(mw.drawing, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	@Test
	void layersArrowsAndDeletingEntriesOrATaskRemovesTheCallsIntoThem() throws Exception {
		open();
		// The drawing is painted once before layers, arrows and box coordinates are read. The
		// count that paint returns is not used here.
		paint(Color.red);
		Model m = mw.model;
		Map<String, Integer> layers = new TreeMap<String, Integer>();
		m.getTasks().values().forEach(t -> layers.put(t.getName(), t.getLayer()));
		// The model gives three layer numbers, 0 to 2, with three tasks sharing layer 2. This
		// matches the three layers and seven arrows checked next.
		assertEquals(Map.of("Client", 0, "Server", 1, "DB", 2, "S1_slot", 2, "C1_comp", 2), layers);
		assertEquals(3, mw.layers.size());
		assertEquals(7, mw.arrows.size());
		// Each arrow starts at the bottom edge of its source box and ends at the top edge of its
		// target.
		for (Arrow a : mw.arrows) {
			assertEquals(a.source.y + a.source.height, a.y1);
			assertEquals(a.target.y, a.y2);
		}
		paint(Color.red);
		GraphicalEntry ge = mw.graphical.get(m.getTasks().get("DB")).getGraEntry("check");
		// Pressing two pixels inside the entry box's top-left corner selects that entry.
		press(ge.x + 2, ge.y + 2);
		assertSame(ge, mw.selected);
		Gui.later(() -> mw.drawing.dispatchEvent(new KeyEvent(mw.drawing, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
		// The empty invokeAndWait returns only after the queued Delete key event has run, because
		// the event queue runs tasks in order.
		Gui.onEdt(() -> {}); // later: an error dialog would not block the test
		assertNull(m.getEntry("check"));
		assertTrue(m.getEntry("order").getPhase(0).getCallsOut().isEmpty()); // order called check
		// Of the seven arrows, the one from order into check is gone.
		assertEquals(6, mw.arrows.size());

		// DB's two entries left are both called; an activity that no entry starts leaves activityList null
		Gui.onEdt(() -> {
			m.getTasks().get("DB").addActivity(new Activity("idle", m.getTasks().get("DB")));
			mw.rebuild();
		});
		paint(Color.red);
		GraphicalTask db = mw.graphical.get(m.getTasks().get("DB"));
		// BOX_H below the task's top falls in the activities' row. Pressing there selects the task
		// itself, not one of its entries.
		press(db.x + 2, db.y + MainWindow.BOX_H + 2); // the activities' row
		assertSame(db, mw.selected);
		Gui.onEdt(() -> mw.listTask.select(mw.listTask.getIndex("DB")));
		// Delete is clicked later and the queue is then drained, as with the key event above.
		Gui.later(mw.listTask.btDelete::doClick);
		Gui.onEdt(() -> {});
		assertNull(m.getTasks().get("DB"));
		assertNull(m.getEntry("read"));
		assertNull(m.getEntry("log"));
		// The task list gives -1 for a name it no longer holds.
		assertEquals(-1, mw.listTask.getIndex("DB"));
		assertTrue(m.getTasks().get("Server").getActivities().get("a3").getCallsOut().isEmpty()); // a3 called read
		assertTrue(m.getEntry("order").getPhase(1).getCallsOut().isEmpty()); // order called log
		// The arrows into read and log go with DB, leaving four of six.
		assertEquals(4, mw.arrows.size());
		File saved = dir.resolve("saved.lqnx").toFile();
		// Saving and reading back checks that the written file holds the same task names after the
		// deletion.
		mw.fileSystem.save(m, saved);
		assertEquals(m.getTasks().keySet(), ModelFile.read(saved).getTasks().keySet());
	}

	@Test
	void bottleneckViewShowsStrengthAndIdleFractionOnlyFromResults() throws Exception {
		open();
		Gui.onEdt(() -> mw.bnsItem.doClick());
		// Right after opening, no results are set, so neither the strength view nor the breakdown
		// draws red or green.
		assertEquals(0, paint(Color.red));
		Gui.onEdt(() -> mw.breakdownItem.doClick());
		assertEquals(0, paint(Color.green)); // no results: no idle fraction
		// Results are set by hand: Client's utilization is 5 against 1 for P1 and for Server, and
		// order's first phase has utilization 0.2, service time 1 and a call waiting 0.5.
		Gui.onEdt(() -> {
			mw.model.getTasks().get("Client").getResults().put("utilization", "5");
			mw.model.getProcessors().get("P1").getResults().put("utilization", "1");
			mw.model.getTasks().get("Server").getResults().put("utilization", "1");
			Phase first = mw.model.getEntry("order").getPhase(0);
			first.getResults().putAll(Map.of("utilization", "0.2", "service-time", "1"));
			first.getCallsOut().get(0).getResults().put("waiting", "0.5");
		});
		assertTrue(paint(Color.green) > 0); // Server idle half of the time
		// order's first phase: red, then the blue box of its call to check; the second phase starts where that ends
		GraphicalEntry order = mw.graphical.get(mw.model.getTasks().get("Server")).getGraEntry("order");
		PhaseCallFractionBox toCheck = (PhaseCallFractionBox) ((GraphicalPhase) order.graphPhase.get(0)).callOutBoxes.get("check");
		// The product in the comment is 0.2 × 1 × 0.5 / 1 = 0.1, so a width of 10 means 100 pixels
		// per unit of that fraction.
		assertEquals(10, toCheck.width); // 0.2 * 1 call * 0.5 waiting / 1
		// The second phase's box starts exactly where the call box of the first phase ends.
		assertEquals(toCheck.x + toCheck.width, ((GraphicalPhase) order.graphPhase.get(1)).x);
		Gui.onEdt(() -> mw.entriesItem.doClick());
		assertEquals(0, paint(Color.green)); // entries without the breakdown
		Gui.onEdt(() -> mw.tasksItem.doClick());
		assertTrue(paint(Color.red) > 0); // Client five times as saturated as P1
	}

	@Test
	void activityGraphIsDrawnAlikeOnEveryRepaint() throws Exception {
		open();
		Gui.onEdt(() -> mw.activityItem.doClick());
		List<List<String>> drawings = new ArrayList<List<String>>();
		Gui.onEdt(() -> {
			GraphicalEntry checkout = mw.graphical.get(mw.model.getTasks().get("Server")).getGraEntry("checkout");
			// Both paints run in one event-thread task, so nothing else changes the drawing
			// between them. The list of drawn activities after each paint must match.
			for (int i = 0; i < 2; i++) {
				mw.drawing.paint(image.getGraphics());
				List<String> drawn = new ArrayList<String>();
				for (Object a : checkout.graphicalActivities)
					drawn.add(((GraphicalActivity) a).getName());
				drawings.add(drawn);
			}
		});
		assertEquals(List.of("a1", "a2", "a3", "a4", "a5", "a6", "a7"), drawings.get(0));
		assertEquals(drawings.get(0), drawings.get(1));
		// the next activity box starts where a box as wide as its name ends
		Gui.onEdt(() -> {
			GraphicalEntry checkout = mw.graphical.get(mw.model.getTasks().get("Server")).getGraEntry("checkout");
			Activity a1 = mw.model.getTasks().get("Server").getActivities().get("a1");
			// a1 is renamed to a longer name. drawActivity then moves checkout.x on by at least
			// that name's width in the image's font.
			a1.setName("startcheckcard");
			int from = checkout.x;
			checkout.drawActivity(a1, image.getGraphics());
			assertTrue(checkout.x - from >= image.getGraphics().getFontMetrics().stringWidth("startcheckcard"));
		});
	}
}
