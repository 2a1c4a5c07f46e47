/*
 * Main editor window. The File menu opens, saves and exports the model through FileSystem, and the
 * View items each rebuild the drawing. The Tasks list edits, deletes or shows results for a task.
 * rebuild turns the model into layers, per-task graphical objects and arrows, and resets the
 * selection and the arranged flag. Drawing paints them, and its mouse and key handlers select,
 * open dialogs and delete, each followed by rebuild. Failing jobs run through act and are reported
 * in ERROR dialogs.
 */
package tordaTix;

import common.lqnModel.Activity;
import common.lqnModel.BadIndexException;
import common.lqnModel.DOTGraphModel;
import common.lqnModel.GenericCall;
import common.lqnModel.LqnTextExport;
import common.lqnModel.Model;
import common.lqnModel.Task;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The editor's main window: the model drawn in layers by call depth, with one arrow per call, and
 * the list of its tasks. A click selects, a double click opens the dialog, Delete removes.
 */
public class MainWindow extends JFrame {

	static final int BOX_H = 20;
	static final int MARGIN = 5;

	/**
	 * results opens the Results window only while this is false, and sets it when it does.
	 */
	boolean resultOn;
	JMenu helpMenu;
	MyList listTask;
	FileSystem fileSystem = new FileSystem(this);
	Model model = new Model("untitled");

	Vector<Layer> layers = new Vector<Layer>();
	Vector<Arrow> arrows = new Vector<Arrow>();
	/**
	 * Filled by rebuild before any arrow is made, because addArrows and shown look up targets by
	 * task.
	 */
	HashMap<Task, GraphicalTask> graphical = new HashMap<Task, GraphicalTask>();
	GraphicalObject selected;
	boolean arranged; // rows of the layers set for the window's width since the last rebuild
	Drawing drawing = new Drawing();
	JCheckBoxMenuItem bnsItem = new JCheckBoxMenuItem("Bottleneck view");
	JRadioButtonMenuItem tasksItem = new JRadioButtonMenuItem("Tasks", true);
	JRadioButtonMenuItem entriesItem = new JRadioButtonMenuItem("Entries");
	JRadioButtonMenuItem breakdownItem = new JRadioButtonMenuItem("Saturation breakdown");
	JCheckBoxMenuItem activityItem = new JCheckBoxMenuItem("Activity graphs");

	/**
	 * Lets lambdas that throw checked exceptions run through act.
	 */
	interface Job {
		void run() throws Exception;
	}

	public MainWindow() {
		super("tordaTix");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		item(file, new JMenuItem("Open"), e -> {
			File f = choose("Open", "Model file", "lqnx");
			if (f != null)
				open(f);
		});
		// Save reuses the file in use and asks for one only when there is none. FileSystem.save
		// then makes the chosen file the one in use.
		item(file, new JMenuItem("Save"), e -> act(() -> {
			File f = fileSystem.file != null ? fileSystem.file : choose("Save", "Model file", "lqnx");
			if (f != null)
				fileSystem.save(model, f);
		}));
		item(file, new JMenuItem("Export Graph"), e -> act(() -> {
			File f = choose("Export Graph", "PNG image", "png");
			if (f != null)
				new DOTGraphModel(model).writeDOTGraph(f.toPath());
		}));
		item(file, new JMenuItem("Export LQN Text"), e -> act(() -> {
			File f = choose("Export LQN Text", "LQN text", "lqn");
			if (f != null)
				Files.writeString(f.toPath(), LqnTextExport.toText(model));
		}));
		item(file, new JMenuItem("Exit"), e -> System.exit(0));
		JMenu modelMenu = new JMenu("Model");
		item(modelMenu, new JMenuItem("Replication Helper"), e -> new ReplicationHelper(this, false, model, new Date()));
		item(modelMenu, new JMenuItem("Observation Selection"), e -> new ObservationSelectionDialog(this, false, model, new Date()));
		JMenu solve = new JMenu("Solve");
		item(solve, new JMenuItem("Simulate"), e -> new SimulationControlDialog(this, false, model, new Date()));
		item(solve, new JMenuItem("Results"), e -> results());
		JMenu view = new JMenu("View");
		item(view, bnsItem, e -> rebuild());
		ButtonGroup display = new ButtonGroup();
		for (JRadioButtonMenuItem choice : new JRadioButtonMenuItem[] {tasksItem, entriesItem, breakdownItem}) {
			display.add(choice);
			item(view, choice, e -> rebuild());
		}
		view.addSeparator();
		item(view, activityItem, e -> rebuild());
		helpMenu = new JMenu("Help");
		item(helpMenu, new JMenuItem("Help"), e -> act(() -> {
			// If reading the resource fails, act reports it and the Help menu stays enabled. It is
			// disabled only after the window has opened.
			String text = new String(MainWindow.class.getResourceAsStream("help.txt").readAllBytes());
			new ScrollWindow(this, "Help", ScrollWindow.HELP).setText(text);
			helpMenu.setEnabled(false);
		}));
		item(helpMenu, new JMenuItem("About"), e -> new InfoDialog(this, "About...",
				"tordaTix: an editor for layered queueing models, their simulation and their results."));
		for (JMenu m : new JMenu[] {file, modelMenu, solve, view, helpMenu})
			bar.add(m);
		setJMenuBar(bar);

		listTask = new MyList("Tasks", "a task");
		// Tasks cannot be added from this list.
		listTask.btAdd.setEnabled(false);
		ActionListener taskAction = e -> {
			// One listener serves all three buttons; without a selected row it does nothing.
			int index = listTask.getSelectedIndex();
			if (index < 0)
				return;
			// The row text is the key into getTasks, so rows must keep the current task names,
			// which is why updateTask rewrites its row.
			Task task = model.getTasks().get(listTask.items.get(index));
			if (e.getSource() == listTask.btEdit)
				updateTask(task, index);
			else if (e.getSource() == listTask.btResults)
				new ViewResultTable(task);
			else {
				// rebuild runs even when the removal fails.
				act(() -> graphical.get(task).remove(model, this));
				rebuild();
			}
		};
		listTask.btEdit.addActionListener(taskAction);
		listTask.btDelete.addActionListener(taskAction);
		listTask.btResults.addActionListener(taskAction);

		getContentPane().setLayout(new BorderLayout(2, 2));
		getContentPane().add("Center", new JScrollPane(drawing));
		JPanel side = new JPanel(new BorderLayout());
		side.add("North", listTask);
		getContentPane().add("East", side);
		setSize(1100, 700);
	}

	static void item(JMenu menu, JMenuItem item, ActionListener l) {
		menu.add(item);
		item.addActionListener(l);
	}

	/** Runs the job, showing what fails in an ERROR dialog */
	void act(Job job) {
		try {
			job.run();
		} catch (Exception ex) {
			new InfoDialog(this, "ERROR", ex.getMessage());
		}
	}

	/** Asks for a file, starting beside the model file in use; null when cancelled */
	File choose(String title, String kind, String extension) {
		// A null file in use makes the chooser start in its default directory.
		JFileChooser fc = new JFileChooser(fileSystem.file);
		fc.setFileFilter(new FileNameExtensionFilter(kind, extension));
		return fc.showDialog(this, title) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
	}

	void open(File f) {
		act(() -> {
			// If reading fails, the model and list stay unchanged, yet rebuild still runs.
			model = fileSystem.open(f);
			listTask.items.clear();
			for (String name : model.getTasks().keySet())
				listTask.add(name);
		});
		rebuild();
	}

	/**
	 * Builds the graphical objects of the model: a layer per call depth (a task that no other task
	 * calls is in layer 0, any other one below its deepest caller), an arrow per call.
	 */
	void rebuild() {
		act(() -> {
			// The old graphical objects are dropped, so the selection pointing at one of them is
			// cleared.
			layers.clear();
			arrows.clear();
			graphical.clear();
			selected = null;
			arranged = false;
			// A LinkedHashMap keeps the model's task order, and that order is the order of tasks
			// within each layer.
			LinkedHashMap<Task, Integer> depth = new LinkedHashMap<Task, Integer>();
			for (Task t : model.getTasks().values())
				depth.put(t, 0);
			// Each pair is caller then callee. Each pass pushes the callee one below its caller,
			// skipping self-calls. For A→B→C the result is A 0, B 1, C 2. For a cycle between only
			// A and B the cap of 1 gives both depth 1.
			Vector<Vector<Task>> calls = model.getCallsByTask();
			// depth stays below the number of tasks, so that call cycles end
			for (int i = 0; i < depth.size(); i++)
				for (Vector<Task> c : calls)
					if (c.get(0) != c.get(1))
						depth.put(c.get(1), Math.min(depth.size() - 1, Math.max(depth.get(c.get(1)), depth.get(c.get(0)) + 1)));
			// The TreeMap orders layers by depth, and updateLayer numbers them consecutively from
			// 0, whatever depths occur.
			TreeMap<Integer, Layer> byDepth = new TreeMap<Integer, Layer>();
			for (Task t : depth.keySet()) {
				graphical.put(t, new GraphicalTask(t));
				byDepth.computeIfAbsent(depth.get(t), Layer::new).addTask(graphical.get(t));
			}
			for (Layer l : byDepth.values()) {
				l.updateLayer(layers.size());
				layers.add(l);
			}
			for (GraphicalTask gt : graphical.values()) {
				// Display flags are reset, then set for the chosen View item; Tasks sets neither.
				gt.clearSBandEntDisplays();
				if (entriesItem.isSelected())
					gt.setEntDisplayFlageON();
				if (breakdownItem.isSelected())
					gt.setSBandEntDisplaysON();
				// Arrows start at entries and at activities; a task without activities has a null
				// activityList.
				for (int i = 0; i < gt.numberOfEntry; i++)
					addArrows(gt.entryList[i], gt.entryList[i].entry.getCallsOut());
				for (int i = 0; gt.activityList != null && i < gt.numberOfActivity; i++)
					addArrows(gt.activityList[i], gt.activityList[i].activity.getCallsOut());
			}
		});
		// Repaints even when the rebuild failed.
		drawing.repaint();
	}

	void addArrows(GraphicalObject source, Vector<GenericCall> calls) throws BadIndexException {
		for (int i = 0; i < calls.size(); i++) {
			Arrow a = new Arrow(i, calls.size());
			a.source = source;
			a.call = calls.get(i);
			// The target is found through the destination's task and then the entry name;
			// graphical already holds every task at this point.
			a.target = graphical.get(a.call.getDestination().getTask()).getGraEntry(a.call.getDestinationName());
			// registered here too, as Arrow.draw registers only one arrow per name
			((GraphicalEntry) a.target).addCall(a);
			arrows.add(a);
		}
	}

	/** What the bottleneck view shows of a called entry: the entry, or its task */
	GraphicalObject shown(Task task, String entry) {
		GraphicalTask gt = graphical.get(task);
		// The task's DISPLAY_ENTRIES flag decides whether arrows end at the entry or at the whole
		// task box.
		return gt.DISPLAY_ENTRIES ? gt.getGraEntry(entry) : gt;
	}

	/** Opens the task's dialog, then renames the list row */
	void updateTask(Task task, int index) {
		new TaskDialog(this, false, task, model);
		// The row is rewritten with the task's possibly new name, since the list listener uses it
		// as a map key.
		listTask.items.set(index, task.getName());
		rebuild();
	}

	void results() {
		if (!resultOn) {
			resultOn = true;
			new ScrollWindow(this, "Results", ScrollWindow.RESULT).setText(fileSystem.report);
		}
	}

	/** Repaints the model and shows the Results window with the last solver report */
	void showResults() {
		// FileSystem calls this through invokeLater after a solve, so it runs on the event thread.
		rebuild();
		results();
	}

	GraphicalObject find(int x, int y) {
		// Hit tests go in order: a layer's own area, then its tasks, then arrows, so boxes win
		// over arrows. Within a task the top BOX_H pixels hold entries and the part below holds
		// activities, falling back to the task itself.
		for (Layer l : layers) {
			if (x >= l.x && x < l.x + l.width && y >= l.y && y < l.y + l.height)
				return l;
			GraphicalTask gt = l.findTask(x, y);
			if (gt != null) {
				GraphicalObject o = y < gt.y + BOX_H ? gt.findEntry(x) : gt.findActivity(x);
				return o != null ? o : gt;
			}
		}
		// Arrows are not selectable in the bottleneck view, where the stored arrows are not drawn.
		if (!bnsItem.isSelected())
			for (Arrow a : arrows)
				if (a.belongsTo(x, y))
					return a;
		return null;
	}

	/** The drawing of the model */
	class Drawing extends JPanel {

		Drawing() {
			setBackground(Color.white);
			setFocusable(true);
			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					// Focus is taken so that the Delete key reaches the key listener.
					requestFocusInWindow();
					selected = find(e.getX(), e.getY());
					repaint();
					if (e.getClickCount() == 2 && selected != null) {
						selected.openDialog(MainWindow.this, model);
						// rebuild clears the selection that was just used.
						rebuild();
					}
				}
			});
			addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					// Delete is ignored in the bottleneck view.
					if (e.getKeyCode() == KeyEvent.VK_DELETE && selected != null && !bnsItem.isSelected()) {
						act(() -> selected.remove(model, MainWindow.this));
						rebuild();
					}
				}
			});
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			boolean bns = bnsItem.isSelected();
			// y moves down V_INTERVAL per layer, and right tracks the widest layer for the
			// preferred size.
			int y = 10, right = 0;
			for (Layer l : layers) {
				Rectangle box = new Rectangle(10, y, GraphicalObject.G_TASK_BOX_WIDTH, BOX_H);
				l.height = BOX_H;
				l.setLayerWidth(bns ? l.drawBNS(g, box, MARGIN, Layer.TASK_INDENT, true) : l.draw(g, box, MARGIN, 20, true));
				// On the first paint after a rebuild, a layer wider than the scroll viewport is
				// rearranged to its width and repainted. arranged is set only after the loop, so
				// later paints leave the rows alone until the next rebuild.
				if (!arranged && l.getLayerWidth() > getParent().getWidth()) {
					l.rearrangeLayers(getParent().getWidth());
					repaint();
				}
				right = Math.max(right, l.getLayerWidth());
				y = box.y + Layer.V_INTERVAL;
			}
			arranged = true;
			// The normal view draws every stored arrow. The bottleneck view with breakdown draws
			// from the phase call-fraction boxes, and with Entries it redraws each call from its
			// calling entry. With Tasks it draws no arrows.
			try {
				if (!bns)
					for (Arrow a : arrows)
						a.draw(g, a.source, a.target, a.call, a.source.height);
				else if (breakdownItem.isSelected())
					for (GraphicalTask gt : graphical.values())
						for (int i = 0; i < gt.numberOfEntry; i++)
							for (Object p : gt.entryList[i].graphPhase)
								for (Object b : ((GraphicalPhase) p).callOutBoxes.values())
									((PhaseCallFractionBox) b).drawArrow(g, shown(((PhaseCallFractionBox) b).destTask, ((PhaseCallFractionBox) b).getDestination()));
				else if (entriesItem.isSelected())
					for (Arrow a : arrows) {
						// An activity's call is drawn from the activity's father entry, which is
						// then looked up by name in its task.
						GraphicalEntry from = a.source instanceof GraphicalActivity ? ((GraphicalActivity) a.source).father : (GraphicalEntry) a.source;
						GraphicalEntry source = from.father.getGraEntry(from.getName());
						new Arrow().draw(g, source, shown(a.call.getDestination().getTask(), a.call.getDestinationName()), a.call, BOX_H);
					}
			} catch (BadIndexException ex) {
				// A bad index is only printed, and painting goes on.
				ex.printStackTrace();
			}
			// Activity graphs are drawn outside the bottleneck view, once per entry with a start
			// activity. Marks on every activity of the task are cleared before each entry is
			// drawn.
			if (activityItem.isSelected() && !bns)
				for (GraphicalTask gt : graphical.values())
					for (int i = 0; i < gt.numberOfEntry; i++)
						if (gt.entryList[i].entry.hasStartActivity()) {
							for (Activity a : gt.task.getActivities().values())
								a.clearMarked();
							gt.entryList[i].drawActivities(g, gt.entryList[i].entry.getStartActivity());
						}
			// The selection is drawn last, on top of the rest.
			if (selected != null)
				selected.select(g);
			Dimension size = new Dimension(right + 20, y);
			// Revalidating only when the size changes lets the scroll pane follow the drawing
			// without a paint loop.
			if (!size.equals(getPreferredSize())) {
				setPreferredSize(size);
				revalidate();
			}
		}
	}

	public static void main(String[] args) {
		// The window is built on the event thread, and the first argument, if any, is opened as a
		// model file.
		SwingUtilities.invokeLater(() -> {
			MainWindow mw = new MainWindow();
			mw.setVisible(true);
			if (args.length > 0)
				mw.open(new File(args[0]));
		});
	}
}
