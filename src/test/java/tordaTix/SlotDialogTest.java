/*
 * Checks the parameter dialogs that pseudo tasks open. A SLOT_TYPE task edits its slot's
 * parameters and a SUB_MODEL_TYPE task edits its component's map, both through the same
 * editParameters routine. Each run adds x = 7 and checks that an empty name and a second x are
 * refused. It then renames n to m with value 5, checking the map and the name list after each
 * step.
 */
package tordaTix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.lqnModel.Model;
import common.lqnModel.Processor;
import common.lqnModel.Task;
import common.lqnXML.Parameter;
import common.lqnXML.Slot;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SlotDialogTest {

	@AfterEach
	void close() throws Exception {
		Gui.closeAll();
	}

	/** Adds x, renames n to m and changes its value, through the dialog the pseudo task opens */
	static void editParameters(Model model, Task t, Class<? extends MyDialog> type, Map<String, Parameter> params) throws Exception {
		// The main window is never shown; it only owns the dialog.
		MainWindow mw = new MainWindow();
		GraphicalTask gt = new GraphicalTask(t);
		// openDialog runs later, so the test can drive the dialog it shows instead of waiting for
		// it.
		Gui.later(() -> gt.openDialog(mw, model));
		MyDialog d = Gui.window(type, "Information");
		// The first java.awt.List in the dialog holds the parameter names.
		java.awt.List names = (java.awt.List) Gui.find(d, java.awt.List.class, x -> true);

		Gui.clickLater(d, "Add");
		ParameterDialog add = Gui.window(ParameterDialog.class, "Parameter");
		Gui.onEdt(() -> add.value.setText("7"));
		// click waits, so an empty name must not raise a message that blocks. The duplicate below
		// does raise one and needs clickLater.
		Gui.click(add, "Ok");
		assertTrue(add.isShowing(), "an empty name keeps the dialog open");
		Gui.onEdt(() -> add.name.setText("x"));
		Gui.click(add, "Ok");
		assertEquals("7", params.get("x").getValue());
		// a second x is refused: neither the value nor the list changes
		Gui.clickLater(d, "Add");
		ParameterDialog again = Gui.window(ParameterDialog.class, "Parameter");
		Gui.onEdt(() -> {
			again.name.setText("x");
			again.value.setText("8");
		});
		Gui.clickLater(again, "Ok");
		Gui.click(Gui.window(JDialog.class, "Warning"), "OK");
		Gui.onEdt(() -> {});
		assertEquals("7", params.get("x").getValue());
		// The list still holds just n and x.
		assertEquals(2, names.getItemCount());

		// Row 0 is n, the parameter given before the dialog opened.
		Gui.onEdt(() -> names.select(0));
		Gui.clickLater(d, "Edit");
		ParameterDialog edit = Gui.window(ParameterDialog.class, "Parameter");
		assertEquals("n", edit.name.getText());
		Gui.onEdt(() -> {
			edit.name.setText("m");
			edit.value.setText("5");
		});
		Gui.click(edit, "Ok");
		assertEquals(Set.of("m", "x"), params.keySet());
		assertEquals("5", params.get("m").getValue());
		// The renamed parameter keeps its place in the list.
		assertEquals("m", names.getItem(0));
		// Ok closes the dialog, so the next call finds only its own window.
		Gui.click(d, "Ok");
	}

	@Test
	void slotAndComponentParameters() throws Exception {
		Model model = new Model("m");
		Processor p = new Processor("P3", "fcfs", "1");
		model.getProcessors().put("P3", p);
		Task s = new Task("S1_slot", p, "fcfs", "1"), c = new Task("C1_comp", p, "fcfs", "1");
		s.setWhatPseudo("SLOT_TYPE");
		c.setWhatPseudo("SUB_MODEL_TYPE");
		Slot slot = new Slot("S1");
		slot.addParameter(new Parameter("n", "1"));
		model.getSlots().put("S1", slot);
		HashMap<String, Parameter> comp = new HashMap<String, Parameter>();
		comp.put("n", new Parameter("n", "1"));
		model.getComponents().put("C1", comp);
		// The slot's own parameter map is passed, so the assertions see what the dialog writes
		// there.
		editParameters(model, s, SlotDialog.class, slot.getParameters());
		editParameters(model, c, ComponentDialog.class, comp);
	}
}
