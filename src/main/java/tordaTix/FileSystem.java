package tordaTix;

import common.lqnModel.Model;
import common.lqnXML.ModelFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

/** Opens, saves and solves the model file */
class FileSystem {

	MainWindow mainWindow;
	/** The model file in use, null before one is opened or saved */
	File file;
	/** What the solver printed on its last successful run */
	String report = "";

	FileSystem(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}

	Model open(File f) throws IOException {
		Model model = ModelFile.read(f);
		file = f;
		return model;
	}

	/** Saves to f, which becomes the file in use */
	void save(Model model, File f) throws IOException {
		ModelFile.write(model, f);
		file = f;
	}

	/**
	 * Saves the model, runs the simulator on it, merges the results into the model and has the
	 * main window show them (mainWindow.showResults()). Without wait the run goes on a thread,
	 * which shows a failure in an ERROR dialog.
	 */
	void solveModel(Model model, boolean analytic, String options, boolean wait) throws IOException {
		if (file == null)
			throw new IOException("The model must be saved to a file first");
		// The solver reads the file on disk, so unsaved edits would otherwise not be solved.
		save(model, file);
		if (wait) {
			run(model, analytic, options);
			return;
		}
		// Without wait the solver runs off the Swing thread; the error dialog goes back to it
		// through invokeLater.
		new Thread(() -> {
			try {
				run(model, analytic, options);
			} catch (IOException e) {
				SwingUtilities.invokeLater(() -> new InfoDialog(mainWindow, "ERROR", e.getMessage()));
			}
		}).start();
	}

	/** Runs the solver on the file in use; on success merges its output file and shows the report */
	private void run(Model model, boolean analytic, String options) throws IOException {
		List<String> command = new ArrayList<>();
		command.add(analytic ? "lqns" : "lqsim");
		// Each word between single spaces becomes one argument.
		command.addAll(Arrays.asList(options.split(" ")));
		command.add(file.getPath());
		Process p = new ProcessBuilder(command).start();
		String out = new String(p.getInputStream().readAllBytes());
		String err = new String(p.getErrorStream().readAllBytes());
		if (p.onExit().join().exitValue() != 0)
			throw new IOException(err.trim());
		// The output sits beside the model with its last extension replaced: model.lqnx gives
		// model.lqxo.
		ModelFile.mergeResults(model, new File(file.getParentFile(), file.getName().replaceFirst("\\.[^.]*$", "") + ".lqxo"));
		// The report is replaced only after a run that exits with 0.
		report = out;
		// invokeLater, since run may be on the worker thread.
		SwingUtilities.invokeLater(mainWindow::showResults);
	}
}
