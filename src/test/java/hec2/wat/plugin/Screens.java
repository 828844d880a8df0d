package hec2.wat.plugin;

import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** What the screen tests share: the components of a window, a window once it shows, a modal dialog worked on as the user does. */
public final class Screens {
	/**
	 * Static helpers only; never instantiated.
	 */
	private Screens() {
	}

	/** The components of the type in the container, depth first. */
	public static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container)child, type));
		}
		return found;
	}

	/** The first button of the text in the container. */
	public static AbstractButton button(Container c, String text) {
		for (AbstractButton b : find(c, AbstractButton.class)) {
			if (text.equals(b.getText()))
				return b;
		}
		// An AssertionError, so a missing button fails the test and names the text.
		throw new AssertionError("no button " + text);
	}

	/** The window of the type once it shows (within ten seconds). */
	public static <T extends Window> T showing(Class<T> type) throws InterruptedException {
		// 200 tries 50 ms apart give the ten seconds.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				// isShowing skips windows of the type that earlier tests left hidden.
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/**
	 * Runs what opens a modal dialog of the type on a thread of its own, works on the dialog and
	 * presses its OK on the event thread, and waits until the opener returns.
	 */
	public static <T extends Window> void inDialog(Runnable open, Class<T> type, Consumer<T> work) throws Exception {
		// A modal dialog blocks whoever opens it until it closes, so the opener runs on its own
		// thread while this one polls for the dialog.
		Thread t = new Thread(open);
		t.start();
		T shown = showing(type);
		// The work and the OK click run on the event thread, and this thread waits until both are
		// done.
		SwingUtilities.invokeAndWait(() -> {
			work.accept(shown);
			button(shown, "OK").doClick();
		});
		t.join(10000);
		// Fails if the opener is still blocked after ten seconds, e.g. when OK did not close the
		// dialog.
		assertFalse(t.isAlive());
	}
}
