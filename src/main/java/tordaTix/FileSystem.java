package tordaTix;

import common.lqnModel.Model;

import java.io.File;
import java.io.IOException;

/** Opens, saves and solves the model file (skeleton, to be filled) */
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
		throw new IOException("not written yet");
	}

	/** Saves to f, which becomes the file in use */
	void save(Model model, File f) throws IOException {
		throw new IOException("not written yet");
	}

	/**
	 * Saves the model, runs the simulator on it, merges the results into the model and has the
	 * main window show them (mainWindow.showResults()).
	 */
	void solveModel(Model model, boolean analytic, String options, boolean wait) throws IOException {
	}
}
