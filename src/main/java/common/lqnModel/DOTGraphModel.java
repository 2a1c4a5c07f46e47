package common.lqnModel;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Class which represents the data of a Graphviz DOT object.
 * It shows the calls, tasks, processors, every task with its entries and the processor it runs on.
 */
public class DOTGraphModel {

        /**
         * graph representation in DOT language
         */
        String graphString = "";

        

	String colour;
	/**
	 * DOTGraph's constructor.
	 * When object is created, it automatically fills <code> graphString</code>
	 * with a valid DOT language code that can be interpreted and compiled by Graphviz.
	 * At first the method cycles among the model's tasks. After this it cycles among the task's entries.
	 * Every entry has a calls list and it draws a line to create a call among tasks.
	 * @param m Model. It is the input Model.
	 */
	public DOTGraphModel(Model m) {

                final StringBuilder sb = new StringBuilder();

                //Preamble
		sb.append("digraph G {\n");
		sb.append("\tsplines=line\n\n");

                //Task
		for (Task task : m.getTasks().values()) {
			// Task and processor names go unquoted into DOT identifiers, so they must be valid DOT
			// IDs for the graph to parse.
			sb.append(String.format(
				"\tTASK_%s [fontsize=\"12\", fontname=\"DejaVuSans\", shape=none, label=<\n" +
				"\t<TABLE BORDER=\"0\" CELLBORDER=\"0\" CELLSPACING=\"6\" CELLPADDING=\"8\">\n" +
				"\t\t<TR>\n",
				task.getName()));

			//Entry
			for (Entry entry : task.getEntries()) {

					// A multiserver value that is not an integer gets a different colour for both
					// the entry cells and the task cell.
					if (!Model.isInteger(task.getMultiServer())) {
						this.colour = "#8888bb";
					}
					else {
						this.colour = "grey";
					}
					float entryThinkTime = 0;
					float entryDemand = 0;
					String thinktimeLabel = "";
					String demandLabel = "[";
					//Phase
					for (Phase phase : entry.getAllPhases()) {
						// Service times are parsed as floats, so a non-numeric string throws
						// NumberFormatException; the list keeps a trailing ", " before the closing
						// bracket, for example "[0.5000, 1.0000, ] ".
						demandLabel += String.format("%.4f, ", Float.valueOf(phase.getServiceTimeByString()));
						// Think times of all phases are summed, and the Z line is added only when
						// the total is above zero.
						entryThinkTime += Float.valueOf(phase.getThinkTimeByString());
					}
					demandLabel += "] ";
					if (entryThinkTime > 0) {
						thinktimeLabel = String.format("<BR/>Z = %.4f", entryThinkTime);
					}

					sb.append(String.format(
						"\t\t<TD ROWSPAN=\"1\" PORT=\"%s\" BGCOLOR=\"%s\"><B>%s</B><BR/>demand = %s %s</TD>\n",
						entry.getName(), this.colour, entry.getName(), demandLabel, thinktimeLabel));
			}

			//add the task in the same row
			String colour;
			if (!Model.isInteger(task.getMultiServer())) {
				colour = "#444455";
			}
			else {
				colour = "#555555";
			}

			//task
			sb.append(String.format(
				"\t\t<TD ROWSPAN=\"1\" PORT=\"task\" BGCOLOR=\"%s\"><FONT COLOR=\"#ffffff\"><B>%s</B></FONT><BR/> </TD>\n",
				colour, task.getName()));
			sb.append("\t\t</TR>\n\t</TABLE>>];\n\n");

			//connect to proc
			sb.append(String.format(
				"\tTASK_%s:task -> %s [style=dotted, dir=none, len=0.1]\n",
				task.getName(), task.getProcessor().getName()));

			//call
			for (Entry entryFrom : task.getEntries()) {
				// Each call edge runs from the caller's entry port to the target entry port, so
				// every destination needs a task.
				for (GenericCall entryCall : entryFrom.getCallsOut()) {
					Entry entryTo = entryCall.getDestination();
					sb.append(String.format(
						"\tTASK_%s:%s -> TASK_%s:%s [fontname=\"DejaVuSans\", color=\"#333333\", penwidth=\"1.5\", label=\"x %.2f\"]\n",
						entryFrom.getTask().getName(), entryFrom.getName(),
						entryTo.getTask().getName(), entryTo.getName(),
						entryCall.getMeanCalls()));
				}
			}
		}

                //Ending
                sb.append("}\n");
                this.graphString=sb.toString();
                // The whole graph is also printed to standard output on every construction.
                System.out.println(this.graphString);
	}

	public String getDOTGraph() {
		return graphString;
	}


        public void writeDOTGraph(final Path outputPngFile) {
          // A directory target is refused before any temporary file is written.
          if (Files.isDirectory(outputPngFile)) {
              throw new IllegalArgumentException("Given outputPngFile is a directory.");
          }
          final String[] dotOutputCommand;
          final Path tempFile;
          try {
                  // The temporary file is deleted once dot has read it.
                  tempFile = Files.createTempFile("model",null);
                  final BufferedWriter writer=Files.newBufferedWriter(tempFile);
                  writer.write(this.graphString);
                  writer.newLine();
                  writer.close();

                  // passed as separate arguments so paths with spaces stay intact
                  dotOutputCommand=new String[] {"dot", "-Tpng", "-o", outputPngFile.toString(), tempFile.toString()};
          } catch (final IOException e) {
                  throw new RuntimeException(e);
          }
          try {
                  // dot's exit is awaited, so the PNG is there when this returns; a failing run throws.
                  final Process dot = Runtime.getRuntime().exec(dotOutputCommand);
                  final int exit = dot.waitFor();
                  Files.delete(tempFile);
                  if (exit != 0) throw new RuntimeException("dot exited with " + exit);
          } catch (final IOException | InterruptedException e) {
                  e.printStackTrace();
                  throw new RuntimeException("solver didn't execute");
          }
        }
}
