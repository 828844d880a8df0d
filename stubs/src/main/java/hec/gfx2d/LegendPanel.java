// Stand-in for the plotting library's legend: one row, a line sample and its label, for each labelled line.
package hec.gfx2d;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.BasicStroke;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LegendPanel extends JPanel
{
	private final G2dPanel _panel;

	public LegendPanel(G2dPanel panel)
	{
		_panel = panel;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
	}

	/** Rebuilds the rows from the glyphs of the panel's viewports. */
	public void refreshLegendItems()
	{
		removeAll();
		for (Viewport vp : _panel.getViewports())
			for (G2dGlyph glyph : vp.getGlyphVector())
				for (G2dLine line : glyph.getLegendLines())
					add(new JLabel(line.getLabel(), sample(line.getProperties()), JLabel.LEFT));
		revalidate();
		repaint();
	}

	private static Icon sample(final G2dLineProperties p)
	{
		return new Icon()
		{
			public void paintIcon(Component c, Graphics graphics, int x, int y)
			{
				Graphics2D g = (Graphics2D)graphics.create();
				if (p._drawLine)
				{
					g.setColor(p._lineColor);
					g.setStroke(new BasicStroke(p._lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f, p._lineStylePattern, 0f));
					g.drawLine(x, y + 7, x + 30, y + 7);
				}
				if (p._drawPoints)
					G2dLine.drawSymbol(g, p, x + 15, y + 7);
				g.dispose();
			}

			public int getIconWidth()
			{
				return 32;
			}

			public int getIconHeight()
			{
				return 14;
			}
		};
	}
}
