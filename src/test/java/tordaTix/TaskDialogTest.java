/*
 * Renames task Server to Srv in a TaskDialog, sets its multiplicity to 3 and adds activity a9. It
 * checks that the dialog holds the activity until Ok, and that Ok applies every change, rekeying
 * Client's fan-out and DB's fan-in from Server to Srv.
 */
package tordaTix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.lqnModel.Entry;
import common.lqnModel.Model;
import common.lqnModel.Processor;
import common.lqnModel.Task;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TaskDialogTest {

	@AfterEach
	void close() throws Exception {
		Gui.closeAll();
	}

	@Test
	void nameWithItsFanPairsMultiplicityAndNewActivity() throws Exception {
		Model model = new Model("m");
		Processor p = new Processor("P1", "fcfs", "1");
		model.getProcessors().put("P1", p);
		Task server = new Task("Server", p, "fcfs", "1");
		p.getTasks().add(server);
		server.getEntries().add(new Entry("order", server));
		Task client = new Task("Client", p, "ref", "1"), db = new Task("DB", p, "fcfs", "1");
		p.getTasks().addAll(List.of(client, db));
		// Both fan maps name Server, so the rename must reach tasks other than the one being
		// edited.
		client.getFanOutMap().put("Server", 2);
		db.getFanInMap().put("Server", 3);
		MainWindow mw = new MainWindow();
		Gui.later(() -> new TaskDialog(mw, false, server, model));
		TaskDialog d = Gui.window(TaskDialog.class, "Task");
		Gui.onEdt(() -> {
			d.nameField.setText("Srv");
			d.multiplicityField.setText("3");
		});
		Gui.clickLater(d, "Add Activity");
		ActivityDialog a = Gui.window(ActivityDialog.class, "Activity");
		Gui.onEdt(() -> a.nameField.setText("a9"));
		Gui.click(a, "Ok");
		// The dialog counts the new activity while the task itself still has none.
		assertEquals(1, d.numberOfActivity);
		assertFalse(server.hasActivities());
		// Ok applies the name, the multiplicity and the activity together.
		Gui.click(d, "Ok");
		assertEquals("Srv", server.getName());
		assertEquals("3", server.getMultiServer());
		assertTrue(server.getActivities().containsKey("a9"));
		assertEquals(Map.of("Srv", 2), client.getFanOutMap());
		assertEquals(Map.of("Srv", 3), db.getFanInMap());
	}
}
