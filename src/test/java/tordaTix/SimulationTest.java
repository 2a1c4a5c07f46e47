/*
 * Runs the simulator twice on a copy of shop.lqnx through a SimulationControlDialog. The first run
 * uses a time of 1000 and checks that results reach every task, entry, phase, activity and call,
 * and that an .lqxo file and a report with the option appear. The second run uses an empty time
 * and no waiting, and checks that the solver's error text is shown in an ERROR dialog.
 */
package tordaTix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import common.lqnModel.Activity;
import common.lqnModel.Entry;
import common.lqnModel.GenericCall;
import common.lqnModel.Model;
import common.lqnModel.ModelNode;
import common.lqnModel.Phase;
import common.lqnModel.Task;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Needs the lqsim stand-in (stubs/lqsim) on PATH */
class SimulationTest {

	@TempDir
	Path dir;

	@AfterEach
	void close() throws Exception {
		Gui.closeAll();
	}

	@Test
	void singleRunMergesResultsAndEmptyTimeWithoutWaitShowsTheSolversError() throws Exception {
		File f = dir.resolve("shop.lqnx").toFile();
		Files.copy(Path.of("examples/shop.lqnx"), f.toPath());
		// One-element arrays let the event-thread lambdas hand the window and the dialog back to
		// the test.
		MainWindow[] w = new MainWindow[1];
		SimulationControlDialog[] d = new SimulationControlDialog[1];
		Gui.onEdt(() -> w[0] = new MainWindow());
		// The model is opened from the copy in the temporary folder, so the .lqxo output is
		// written there.
		Model model = w[0].fileSystem.open(f);
		Gui.onEdt(() -> {
			d[0] = new SimulationControlDialog(w[0], false, model, new Date());
			d[0].simTimeField.setText("1000");
		});
		// The click waits, and the assertions below expect the results to be merged into the model
		// by the time it returns.
		Gui.click(d[0], "Save Model and Run Simulation");

		List<ModelNode> nodes = new ArrayList<>();
		for (Task t : model.getTasks().values()) {
			nodes.add(t);
			for (Entry e : t.getEntries()) {
				nodes.add(e);
				nodes.addAll(e.getPhases());
			}
			nodes.addAll(t.getActivities().values());
		}
		// A copy is looped over because calls are added to nodes during the loop.
		for (ModelNode n : new ArrayList<>(nodes))
			if (n instanceof Phase)
				nodes.addAll(((Phase) n).getCallsOut());
		// These two checks make sure the example has activities and calls, so the results check
		// covers them.
		assertTrue(nodes.stream().anyMatch(n -> n instanceof Activity));
		assertTrue(nodes.stream().anyMatch(n -> n instanceof GenericCall));
		for (ModelNode n : nodes)
			assertTrue(n.hasResults(), n.getName());
		assertTrue(dir.resolve("shop.lqxo").toFile().isFile());
		assertTrue(w[0].fileSystem.report.contains("options: -T1000"), w[0].fileSystem.report);

		Gui.onEdt(() -> {
			// An empty time makes the solver reject -T without a value. Its error line must reach
			// the message shown.
			d[0].simTimeField.setText("");
			d[0].runWaitButtonNo.setSelected(true);
		});
		Gui.click(d[0], "Save Model and Run Simulation");
		JDialog error = Gui.window(JDialog.class, "ERROR");
		String message = Gui.find(error, JOptionPane.class, p -> true).getMessage().toString();
		assertTrue(message.contains("lqsim: option -T needs a value"), message);
	}
}
