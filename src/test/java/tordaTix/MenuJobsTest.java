/*
 * Works a temporary copy of examples/shop.lqnx through the main window's menus. It checks
 * observation labels set in a dialog and written to the file, replication fields that are checked
 * before they are stored, saving and then reopening through the file chooser, and the Help and
 * About windows. Each test gets a fresh copy and window from open. The class-level timeout of 60
 * seconds fails any test whose dialog is never found or closed.
 */
package tordaTix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.lqnModel.Model;
import common.lqnModel.Task;
import common.lqnXML.ModelFile;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(60)
class MenuJobsTest {

	@TempDir
	Path dir;
	File file;
	MainWindow mw;

	@BeforeEach
	void open() throws Exception {
		file = dir.resolve("shop.lqnx").toFile();
		// Save writes to this copy in the temporary folder, so the example file itself never
		// changes.
		Files.copy(Path.of("examples/shop.lqnx"), file.toPath());
		Gui.onEdt(() -> {
			mw = new MainWindow();
			mw.setVisible(true);
			mw.open(file);
		});
	}

	@AfterEach
	void close() throws Exception {
		Gui.closeAll();
	}

	/** The item of the menu bar's menu; the items live in the menu's popup */
	JMenuItem item(String menu, String text) {
		// A missing menu ends in a NullPointerException inside find, while a missing item gives
		// null.
		JMenu m = Gui.find(mw.getJMenuBar(), JMenu.class, x -> menu.equals(x.getText()));
		return Gui.find(m.getPopupMenu(), JMenuItem.class, x -> text.equals(x.getText()));
	}

	/** Waits for a shown dialog with a label holding the text, such as a JOptionPane with no title given */
	static JDialog dialogWith(String text) throws Exception {
		// Polls all windows 100 times, 50 ms apart, as Gui.window does. Labels with null text are
		// skipped.
		for (int i = 0; i < 100; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()
						&& Gui.find((JDialog) w, JLabel.class, l -> l.getText() != null && l.getText().contains(text)) != null)
					return (JDialog) w;
		throw new AssertionError("no dialog with " + text);
	}

	@Test
	void observationLabelsOnNodesAndInSavedFile() throws Exception {
		// item runs on the test thread because the method reference is bound there. Only doClick
		// runs on the event thread, and it waits, so the dialog it shows must not block the click.
		Gui.onEdt(item("Model", "Observation Selection")::doClick);
		ObservationSelectionDialog d = Gui.window(ObservationSelectionDialog.class, "Observation");
		Task server = mw.model.getTasks().get("Server");
		// Each row holds the node, the observation name and the text field for its label. Only
		// Server's utilization label is changed.
		for (ArrayList<Object> row : d.selections)
			if (row.get(0) == server && row.get(1).equals("utilization"))
				Gui.onEdt(() -> ((JTextField) row.get(2)).setText("u2"));
		Gui.click(d, "Ok");
		assertEquals(Map.of("utilization", "u2"), server.getObservationsSelection());
		// Client's throughput label x1 comes from the example file. The other nodes checked have
		// none.
		assertEquals(Map.of("throughput", "x1"), mw.model.getTasks().get("Client").getObservationsSelection());
		assertTrue(mw.model.getTasks().get("DB").getObservationsSelection().isEmpty());
		assertTrue(mw.model.getEntry("order").getObservationsSelection().isEmpty());
		assertTrue(mw.model.getProcessors().get("P2").getObservationsSelection().isEmpty());

		// Save writes to the copied file, and ModelFile.read checks that both labels reached it.
		Gui.onEdt(item("File", "Save")::doClick);
		Model saved = ModelFile.read(file);
		assertEquals(Map.of("utilization", "u2"), saved.getTasks().get("Server").getObservationsSelection());
		assertEquals(Map.of("throughput", "x1"), saved.getTasks().get("Client").getObservationsSelection());
	}

	@Test
	void replicationHelperValidatesAndStores() throws Exception {
		Gui.onEdt(item("Model", "Replication Helper")::doClick);
		ReplicationHelper h = Gui.window(ReplicationHelper.class, "Replication");
		// The first row of the helper's grid shows Client in column 0 and Server in column 5.
		// Columns 1 and 3 hold the text fields typed into below.
		assertEquals("Client", ((JLabel) h.lines[0][0]).getText());
		assertEquals("Server", ((JLabel) h.lines[0][5]).getText());
		// Validation shows a message without a known title, so the click must not wait, and
		// dialogWith finds the message by its text.
		Gui.clickLater(h, "Validate Constraints");
		Gui.click(dialogWith("at line 1 is violated"), "OK");
		Gui.onEdt(() -> {
			((JTextField) h.lines[0][1]).setText("3");
			((JTextField) h.lines[0][3]).setText("6");
			((JTextField) h.lines[1][3]).setText("x");
		});
		// a field that is not a whole number stops Ok before any task changes
		Gui.clickLater(h, "Ok");
		Gui.click(dialogWith("whole numbers"), "OK");
		// Draining the queue makes sure Ok's handler has returned before the model is read.
		Gui.onEdt(() -> {});
		// The refused Ok leaves Client's replication at 1 and keeps the helper open.
		assertEquals(1, mw.model.getTasks().get("Client").getReplication());
		assertTrue(h.isShowing());
		Gui.onEdt(() -> ((JTextField) h.lines[1][3]).setText("1"));
		Gui.click(h, "Ok");
		// Once every field holds a whole number, Ok stores the replication and the fan pair listed
		// below and closes the helper.
		Task client = mw.model.getTasks().get("Client"), server = mw.model.getTasks().get("Server");
		assertEquals(3, client.getReplication());
		assertEquals(1, server.getReplication());
		assertEquals(Map.of("Server", 2), client.getFanOutMap());
		assertEquals(Map.of("Client", 6), server.getFanInMap());
		assertFalse(h.isShowing());
	}

	@Test
	void saveThenOpenReadsTheChange() throws Exception {
		Model before = mw.model;
		// The change is made straight on the model, with no dialog; Save must still write it.
		before.getTasks().get("Server").setMultiServer("4");
		Gui.onEdt(item("File", "Save")::doClick);
		JMenuItem open = item("File", "Open");
		// Open shows a file chooser dialog, so it is clicked later. approveSelection closes the
		// chooser, and the empty onEdt waits until the file has been opened.
		Gui.later(open::doClick);
		JDialog d = Gui.window(JDialog.class, "Open");
		JFileChooser chooser = Gui.find(d, JFileChooser.class, c -> true);
		Gui.onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		Gui.onEdt(() -> {});
		// Reopening builds a new Model from the file instead of keeping the old one.
		assertNotSame(before, mw.model);
		assertEquals("4", mw.model.getTasks().get("Server").getMultiServer());
		assertEquals(file, mw.fileSystem.file);
	}

	@Test
	void helpAndAbout() throws Exception {
		Gui.onEdt(item("Help", "Help")::doClick);
		ScrollWindow help = Gui.window(ScrollWindow.class, "Help");
		// The Help window must show help.txt, loaded from beside MainWindow on the class path,
		// unchanged.
		String text = new String(MainWindow.class.getResourceAsStream("help.txt").readAllBytes());
		assertFalse(text.isBlank());
		assertEquals(text, help.ta.getText());
		// The Help menu stays disabled while its window is open and is enabled again by Close.
		assertFalse(mw.helpMenu.isEnabled());
		Gui.click(help, "Close");
		assertTrue(mw.helpMenu.isEnabled());
		assertFalse(help.isShowing());

		JMenuItem about = item("Help", "About");
		Gui.later(about::doClick);
		Gui.click(Gui.window(JDialog.class, "About..."), "OK");
	}
}
