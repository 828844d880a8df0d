// Stand-in for the data library's progress dialog: a small window telling what a long task is doing.
package hec.util;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/** Shown on the first status message; any thread may set the message. */
public class ProgressDialog extends JDialog
{
	private final JLabel _status = new JLabel(" ");
	private final JProgressBar _bar = new JProgressBar();

	/**
	 * @param max the progress bar's maximum; -1 for a bar that only shows that work goes on
	 */
	public ProgressDialog(Frame parent, int max, boolean modal)
	{
		super(parent, modal);
		_bar.setIndeterminate(max < 0);
		if (max > 0)
			_bar.setMaximum(max);
		_status.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getContentPane().add(_status, BorderLayout.CENTER);
		getContentPane().add(_bar, BorderLayout.SOUTH);
		setSize(360, 110);
		setLocationRelativeTo(parent);
	}

	public void setStatusMessage(String msg)
	{
		System.out.println("ProgressDialog:" + msg);
		SwingUtilities.invokeLater(() ->
		{
			_status.setText(msg);
			if (!isVisible() && !java.awt.GraphicsEnvironment.isHeadless())
				setVisible(true);
		});
	}

	public void setVisible(boolean visible)
	{
		if (SwingUtilities.isEventDispatchThread())
			super.setVisible(visible);
		else
			SwingUtilities.invokeLater(() -> super.setVisible(visible));
	}
}
