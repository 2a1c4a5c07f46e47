/*
 * Drives a fan-out dialog for the reference task C, which sits on one processor with S, D and E,
 * and works only through the Gui helpers. The test adds a pair and edits it, first with a blank
 * value and then a valid one. It then deletes the first pair and checks that Ok writes the
 * remaining list back into C's fan-out map.
 */
package tordaTix;

import static org.junit.jupiter.api.Assertions.*;

import common.lqnModel.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FanInOutDialogTest {

	@AfterEach
	void close() throws Exception {
		Gui.closeAll();
	}

	/**
	 * Row -1 clears the selection. The click does not wait because the button opens a dialog,
	 * which is then found by its title.
	 */
	FanInOutEditDialog open(FanInOutDialog fd, String button, String title, int row) throws Exception {
		Gui.onEdt(() -> fd.list.list.setSelectedIndex(row));
		Gui.clickLater(fd, button);
		return Gui.window(FanInOutEditDialog.class, title);
	}

	@Test
	void editsTheFanOutOfATask() throws Exception {
		Model model = new Model("m");
		Processor p = new Processor("P", "fcfs", "1");
		model.getProcessors().put("P", p);
		Task c = new Task("C", p, "ref", "1");
		p.getTasks().addAll(List.of(c, new Task("S", p, "fcfs", "1"), new Task("D", p, "fcfs", "1"),
				new Task("E", p, "fcfs", "1")));
		c.setFanOutMap(new HashMap<String, Integer>(Map.of("S", 2)));
		MainWindow main = new MainWindow();
		Gui.later(() -> new FanInOutDialog(main, false, c, model, false, "Fan-Out"));
		FanInOutDialog fd = Gui.window(FanInOutDialog.class, "Fan-Out");
		assertEquals("S 2", fd.list.items.get(0));
		Gui.onEdt(() -> fd.list.list.clearSelection());
		// The Edit click waits, so it must return without opening any dialog.
		Gui.onEdt(fd.list.btEdit::doClick); // nothing selected: nothing to edit

		FanInOutEditDialog add = open(fd, "Add", "Add", -1);
		assertEquals(2, add.choice.getItemCount()); // D and E
		Gui.onEdt(() -> add.valueField.setText("2"));
		Gui.click(add, "Ok");

		// After the add, row 1 holds D, since S stays first in the list.
		FanInOutEditDialog edit = open(fd, "Edit", "Edit", 1);
		Gui.onEdt(() -> edit.valueField.setText(" "));
		Gui.clickLater(edit, "Ok");
		// A blank value raises an ERROR message. That message must be dismissed before the edit
		// dialog, which stays open, can take a new value.
		Gui.click(Gui.window(JDialog.class, "ERROR"), "OK");
		assertTrue(edit.isShowing());
		Gui.onEdt(() -> edit.valueField.setText("3"));
		Gui.click(edit, "Ok");
		assertEquals("D 3", fd.list.items.get(1));

		Gui.onEdt(() -> fd.list.list.setSelectedIndex(0));
		Gui.click(fd, "Delete");
		Gui.click(fd, "Ok");
		// Deleting row 0 removed S, so Ok leaves only D with 3.
		assertEquals(Map.of("D", 3), c.getFanOutMap());
	}
}
