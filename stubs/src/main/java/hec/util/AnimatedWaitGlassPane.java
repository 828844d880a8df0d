// Stand-in for the data library's wait pane: a glass pane that greys the window and turns a dot beside a message while active.
package hec.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.Timer;

public class AnimatedWaitGlassPane extends JComponent
{
	private int _step;
	private final Timer _timer = new Timer(100, e -> {
		_step++;
		repaint();
	});
	private Color _color = Color.BLACK;
	private String _message = "";

	public AnimatedWaitGlassPane()
	{
		// the clicks stay on the pane while it covers the window
		addMouseListener(new MouseAdapter() {});
	}

	public void setColor(Color color)
	{
		_color = color;
	}

	public void setMessage(String message)
	{
		_message = message == null ? "" : message;
		repaint();
	}

	public void setActive(boolean active)
	{
		if (active)
			_timer.start();
		else
			_timer.stop();
	}

	protected void paintComponent(Graphics g)
	{
		g.setColor(new Color(255, 255, 255, 160));
		g.fillRect(0, 0, getWidth(), getHeight());
		int x = getWidth() / 2, y = getHeight() / 2;
		double a = _step * Math.PI / 6;
		g.setColor(_color);
		g.fillOval(x - 40 + (int) (10 * Math.cos(a)) - 3, y + (int) (10 * Math.sin(a)) - 3, 6, 6);
		g.drawString(_message, x - 20, y + 5);
	}
}
