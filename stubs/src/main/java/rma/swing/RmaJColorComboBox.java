// Stand-in for the widget library's colour combo box: a combo of colours shown as swatches, with any colour settable.
package rma.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

public class RmaJColorComboBox extends RmaJComboBox<Color>
{
	public RmaJColorComboBox()
	{
		super(new Color[] {Color.BLACK, Color.DARK_GRAY, Color.GRAY, Color.LIGHT_GRAY, Color.WHITE, Color.RED,
				Color.PINK, Color.ORANGE, Color.YELLOW, Color.GREEN, Color.MAGENTA, Color.CYAN, Color.BLUE});
		setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus)
			{
				JLabel label = (JLabel) super.getListCellRendererComponent(list, " ", index, selected, focus);
				Color color = value instanceof Color ? (Color) value : null;
				label.setIcon(new Icon()
				{
					public void paintIcon(Component c, Graphics g, int x, int y)
					{
						if (color != null)
						{
							g.setColor(color);
							g.fillRect(x, y, getIconWidth(), getIconHeight());
							g.setColor(Color.BLACK);
							g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
						}
					}

					public int getIconWidth()
					{
						return 60;
					}

					public int getIconHeight()
					{
						return 12;
					}
				});
				return label;
			}
		});
	}

	public Color getSelectedColor()
	{
		return (Color) getSelectedItem();
	}

	/** Selects the colour, adding it to the list first when it is not there. */
	public void setSelectedColor(Color color)
	{
		for (int i = 0; i < getItemCount(); i++)
		{
			if (getItemAt(i).equals(color))
			{
				setSelectedIndex(i);
				return;
			}
		}
		addItem(color);
		setSelectedItem(color);
	}
}
