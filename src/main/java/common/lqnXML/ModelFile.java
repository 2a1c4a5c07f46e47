package common.lqnXML;

import common.lqnModel.Model;

import java.io.File;
import java.io.IOException;

/** Reads and writes the XML model file, and merges a solver's results (skeleton, to be filled) */
public class ModelFile {

  /** Reads a model file, results and observation labels included */
  public static Model read(File file) throws IOException {
    throw new IOException("not written yet");
  }

  /** Writes the model's structure and observation labels, not its results */
  public static void write(Model model, File file) throws IOException {
    throw new IOException("not written yet");
  }

  /** Attaches the results of a solver output file to the nodes of the model, matched by name */
  public static void mergeResults(Model model, File output) throws IOException {
    throw new IOException("not written yet");
  }
}
