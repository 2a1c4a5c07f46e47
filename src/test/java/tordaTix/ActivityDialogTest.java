/*
 * GUI test that opens an ActivityDialog on activity a1 of task T and drives it through the Gui
 * helper: it adds a call through EntryCallDialog, moves it to another entry as send-no-reply,
 * checks that reopening shows that type, shows the call's results, and finally renames the
 * activity. The closing assertions check the call, both entries' caller lists and the renamed
 * activity's place in its task.
 */
package tordaTix;

import static org.junit.jupiter.api.Assertions.*;

import common.lqnModel.*;

import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ActivityDialogTest {

	@AfterEach
	void close() throws Exception {
		// Closing every window after each test keeps a failed test's dialogs from reaching the
		// next one.
		Gui.closeAll();
	}

	/**
	 * Selects the first call row before pressing the button, so Edit acts on it, and returns the
	 * call dialog found by its title.
	 */
	EntryCallDialog callDialog(ActivityDialog ad, String button) throws Exception {
		Gui.onEdt(() -> ad.list.select(0));
		Gui.clickLater(ad, button);
		return Gui.window(EntryCallDialog.class, "Call");
	}

	@Test
	void addsEditsAndShowsACallOfAnActivityThenRenamesIt() throws Exception {
		Model model = new Model("m");
		Processor p = new Processor("P", "fcfs", "1");
		model.getProcessors().put("P", p);
		Task t = new Task("T", p, "fcfs", "1"), s = new Task("S", p, "fcfs", "1");
		p.getTasks().addAll(List.of(t, s));
		Entry d = new Entry("d", s), d2 = new Entry("d2", s);
		s.getEntries().addAll(List.of(d, d2));
		Activity a = new Activity("a1", t);
		t.addActivity(a);
		t.addActivity(new Activity("a2", t));
		MainWindow main = new MainWindow();
		Gui.later(() -> new ActivityDialog(null, null, main, false, a, t, model));
		ActivityDialog ad = Gui.window(ActivityDialog.class, "Activity");
		Gui.onEdt(ad.list.btResults::doClick); // no call yet: nothing to show

		// a new call starts on the first entry, from the activity
		EntryCallDialog add = callDialog(ad, "Add");
		assertEquals("a1", add.sourceField.getText());
		// The first text field holds the mean for the activity's single value.
		Gui.onEdt(() -> add.meanCallsTextFields[0].setText("2"));
		Gui.click(add, "Ok");
		assertEquals(List.of(a), d.getCallers());

		EntryCallDialog edit = callDialog(ad, "Edit");
		Gui.onEdt(() -> {
			edit.destinationEntryChooser.setSelectedItem("d2");
			edit.meanCallsTextFields[0].setText("3");
		});
		Gui.click(edit, "Send-no-reply");
		Gui.click(edit, "Ok");
		// reopened, the call shows its own type
		EntryCallDialog again = callDialog(ad, "Edit");
		// The type chosen on the earlier edit must come back selected.
		assertTrue(Gui.button(again, "Send-no-reply").isSelected());
		Gui.click(again, "Cancel");
		// the call's results, as a simulation leaves them
		a.getCallsOut().get(0).getResults().put("waiting", "0.25");
		Gui.onEdt(ad.list.btResults::doClick);
		JTable results = Gui.find(Gui.window(ViewResultTable.class, "Results"), JTable.class, x -> true);
		// Row 0, column 1 is the value of the only result, waiting.
		assertEquals("0.25", results.getValueAt(0, 1));
		// renamed, the activity keeps its place in its task's map under the new name
		Gui.onEdt(() -> ad.nameField.setText("a1b"));
		Gui.click(ad, "Ok");
		// Expects the renamed key still before a2 in the task's map.
		assertEquals(List.of("a1b", "a2"), List.copyOf(t.getActivities().keySet()));
		assertSame(a, t.getActivities().get("a1b"));

		assertEquals(1, a.getCallsOut().size());
		GenericCall c = a.getCallsOut().get(0);
		assertEquals(d2, c.getDestination());
		assertFalse(c.isRendezvous());
		assertEquals("3", c.getMeanCallsByString());
		assertEquals(List.of(a), d2.getCallers());
		// Moving the call to d2 must unlink a1 from d's callers.
		assertTrue(d.getCallers().isEmpty());
		// The list row shows the call's new destination.
		assertEquals("d2", ad.list.items.get(0));
	}
}
