/*
 * GUI test of EntryDialog for entry order of task Server, opened through
 * GraphicalEntry.openDialog: a call to check, reached through EntryCallDialog, is added in phase
 * 2, edited in both phases and deleted, each step checked on the model and the list. Last, it sets
 * phase 2's service time and presses Ok.
 */
package tordaTix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.lqnModel.Entry;
import common.lqnModel.GenericCall;
import common.lqnModel.Model;
import common.lqnModel.Phase;
import common.lqnModel.Processor;
import common.lqnModel.Task;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EntryDialogTest {

	@AfterEach
	void close() throws Exception {
		// Closing every window after each test keeps a failed test's dialogs from reaching the
		// next one.
		Gui.closeAll();
	}

	/** Mean calls of order's phase i to check, "-" for none */
	static String mean(Entry order, int i) {
		// The first call in phase i going to check; the helper returns "-" when the phase has
		// none.
		for (GenericCall c : order.getPhase(i).getCallsOut())
			if (c.getDestinationName().equals("check"))
				return c.getMeanCallsByString();
		return "-";
	}

	@Test
	void phaseValuesAndCallsThroughEntryCallDialog() throws Exception {
		Model model = new Model("m");
		Processor p = new Processor("P1", "fcfs", "1");
		model.getProcessors().put("P1", p);
		Task server = new Task("Server", p, "fcfs", "1"), db = new Task("DB", p, "fcfs", "1");
		p.getTasks().add(server);
		p.getTasks().add(db);
		Entry order = new Entry("order", server), check = new Entry("check", db);
		server.getEntries().add(order);
		db.getEntries().add(check);
		// Two phases built by hand, at indices 0 and 1, so the dialog shows two mean-call fields.
		order.getPhases().add(new Phase("order_1", 0));
		order.getPhases().add(new Phase("order_2", 1));
		check.getPhases().add(new Phase("check_1", 0));
		MainWindow mw = new MainWindow();
		// The assertions on order show that the dialog opened from this graphical entry edits
		// order.
		GraphicalEntry ge = new GraphicalTask(server).entryList[0];
		Gui.later(() -> ge.openDialog(mw, model));
		EntryDialog d = Gui.window(EntryDialog.class, "Entry");

		// Add: 2 mean calls in phase 2 only
		Gui.clickLater(d.list, "Add");
		EntryCallDialog c = Gui.window(EntryCallDialog.class, "Call");
		Gui.onEdt(() -> {
			c.destinationEntryChooser.setSelectedItem("check");
			// Field index 1 is phase 2; phase 1 is left empty, and mean(order, 0) must then find
			// no call.
			c.meanCallsTextFields[1].setText("2");
		});
		Gui.click(c, "Ok");
		assertEquals("-", mean(order, 0));
		assertEquals("2", mean(order, 1));
		assertTrue(check.getCallers().contains(order));
		assertEquals(1, d.list.items.size());

		// Edit: phase 1 shows a zero-mean call, phase 2 the call
		Gui.onEdt(() -> d.list.select(0));
		Gui.clickLater(d.list, "Edit");
		EntryCallDialog e = Gui.window(EntryCallDialog.class, "Call");
		// A phase without a call shows mean 0.
		assertEquals("0", e.meanCallsTextFields[0].getText());
		assertEquals("2", e.meanCallsTextFields[1].getText());
		Gui.onEdt(() -> {
			e.meanCallsTextFields[0].setText("1");
			e.meanCallsTextFields[1].setText("3");
		});
		Gui.click(e, "Ok");
		// Editing adds a call to phase 1 and updates the one in phase 2.
		assertEquals("1", mean(order, 0));
		assertEquals("3", mean(order, 1));

		// Delete: from every phase, unlinked, row gone
		Gui.click(d.list, "Delete");
		assertEquals("-", mean(order, 0));
		assertEquals("-", mean(order, 1));
		assertTrue(check.getCallers().isEmpty());
		assertEquals(0, d.list.items.size());

		// pp[1] is phase 2's panel, matching the phase getPhase(1) checks after Ok.
		Gui.onEdt(() -> d.pp[1].serviceTimeField.setText("0.5"));
		Gui.click(d, "Ok");
		assertEquals("0.5", order.getPhase(1).getServiceTimeByString());
		// Expects phase 2 to be stochastic after Ok.
		assertTrue(order.getPhase(1).isStochastic());
	}
}
