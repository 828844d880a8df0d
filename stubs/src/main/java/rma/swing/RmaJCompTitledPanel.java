// Stand-in for the widget library's component-titled panel: a framed panel whose title is a component (such as a radio button) set into the frame's top line.
package rma.swing;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** The caller fills getContentPane(); the title component stays the caller's to listen to. */
public class RmaJCompTitledPanel extends JPanel
{
	private static final int PAD = 6;

	private final JComponent _title;
	private final JPanel _content = new JPanel();

	public RmaJCompTitledPanel(JComponent title)
	{
		super(null);
		_title = title;
		add(title);
		add(_content);
	}

	public JPanel getContentPane()
	{
		return _content;
	}

	@Override
	public void doLayout()
	{
		Dimension t = _title.getPreferredSize();
		_title.setBounds(PAD + 2, 0, Math.min(t.width, getWidth() - 2 * PAD), t.height);
		_content.setBounds(PAD, t.height, getWidth() - 2 * PAD, getHeight() - t.height - PAD);
	}

	@Override
	public Dimension getPreferredSize()
	{
		if (isPreferredSizeSet())
		{
			return super.getPreferredSize();
		}
		Dimension t = _title.getPreferredSize();
		Dimension c = _content.getPreferredSize();
		return new Dimension(Math.max(t.width + 2 * PAD + 2, c.width + 2 * PAD), t.height + c.height + PAD);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		int y = _title.getHeight() / 2;
		BorderFactory.createEtchedBorder().paintBorder(this, g, 1, y, getWidth() - 2, getHeight() - y - 1);
	}
}
