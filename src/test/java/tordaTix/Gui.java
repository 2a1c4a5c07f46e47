package tordaTix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** Drives windows in tests: runs on the event thread, finds shown windows and their components */
class Gui {

	interface Action {
		void run() throws Exception;
	}

	/** Runs on the event thread and waits for it */
	static void onEdt(Action a) throws Exception {
		// The action's exception is caught on the event thread and rethrown here unchanged, so
		// invokeAndWait does not wrap it. Errors such as failed assertions are not caught and
		// reach invokeAndWait wrapped.
		Exception[] thrown = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				a.run();
			} catch (Exception e) {
				thrown[0] = e;
			}
		});
		if (thrown[0] != null)
			throw thrown[0];
	}

	/** Starts something that blocks, such as opening a modal dialog, without waiting for it */
	static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/** Waits up to five seconds for a shown window of that type whose title contains the text */
	static <T extends Window> T window(Class<T> type, String title) throws Exception {
		// Polls because the window is usually opened by a task queued with later.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && titleOf(w).contains(title))
					return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("no window " + type.getSimpleName() + " \"" + title + "\"");
	}

	static String titleOf(Window w) {
		if (w instanceof java.awt.Dialog)
			return ((java.awt.Dialog) w).getTitle();
		if (w instanceof java.awt.Frame)
			return ((java.awt.Frame) w).getTitle();
		return "";
	}

	/** The first component of that type, depth first, that passes the test */
	static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child)))
				return type.cast(child);
			// Also searches inside a container that has the right type but failed the test.
			if (child instanceof Container) {
				T found = find((Container) child, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Clicks the button whose text, trimmed, is the given one, and waits for what it does */
	static void click(Container c, String text) throws Exception {
		onEdt(button(c, text)::doClick);
	}

	/** Clicks without waiting: for a button that opens a modal dialog or an InfoDialog */
	static void clickLater(Container c, String text) {
		AbstractButton b = button(c, text);
		later(b::doClick);
	}

	static AbstractButton button(Container c, String text) {
		// Compared after trimming, so a label with padding spaces still matches.
		AbstractButton b = find(c, AbstractButton.class, x -> text.equals(x.getText().trim()));
		if (b == null)
			throw new AssertionError("no button " + text);
		return b;
	}

	/** Closes every window that a test left open */
	static void closeAll() throws Exception {
		onEdt(() -> {
			// Disposed on the event thread, where Swing windows must be changed. This also closes
			// windows hidden by earlier clicks.
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}
}
