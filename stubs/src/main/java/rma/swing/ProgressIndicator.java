// Stand-in for the widget library's progress dialog: shown, it runs its task in the background and stays up (after a short delay) until the task hides it.
package rma.swing;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class ProgressIndicator extends JDialog
{
	private final JProgressBar _bar = new JProgressBar(0, 100);
	private final long _delayMillis;
	private Runnable _runnable;
	private boolean _started;
	private volatile boolean _hidden;

	/**
	 * @param delayMillis how long the task runs before the dialog shows
	 * @param message what the dialog says
	 */
	public ProgressIndicator(Frame parent, long delayMillis, String message)
	{
		super(parent, message, false);
		_delayMillis = delayMillis;
		JLabel label = new JLabel(message);
		label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getContentPane().add(label, BorderLayout.NORTH);
		getContentPane().add(_bar, BorderLayout.CENTER);
		pack();
	}

	public void setIndeterminate(boolean indeterminate)
	{
		_bar.setIndeterminate(indeterminate);
	}

	/** The task run when the dialog is first shown. */
	public void setRunnable(Runnable runnable)
	{
		_runnable = runnable;
	}

	/** Shown the first time, starts the task; hidden (by the task when it ends), closes. */
	public void setVisible(boolean visible)
	{
		if (!visible)
		{
			_hidden = true;
			SwingUtilities.invokeLater(() -> super.setVisible(false));
			return;
		}
		if (_started || _runnable == null)
		{
			super.setVisible(true);
			return;
		}
		_started = true;
		Thread t = new Thread(() -> {
			try
			{
				Thread.sleep(_delayMillis);
			}
			catch (InterruptedException e)
			{
			}
			SwingUtilities.invokeLater(() -> {
				if (!_hidden)
					super.setVisible(true);
			});
		}, "ProgressIndicator delay");
		t.setDaemon(true);
		t.start();
		new Thread(_runnable, "ProgressIndicator task").start();
	}
}
