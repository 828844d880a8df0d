// Stand-in for the widget library's colour combo box: a combo of colours shown as swatches, with any colour settable.
package rma.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RmaJColorComboBox extends RmaJComboBox
{
	public RmaJColorComboBox()
	{
		super(new Object[] {Color.BLACK, Color.DARK_GRAY, Color.GRAY, Color.LIGHT_GRAY, Color.WHITE, Color.RED,
				Color.PINK, Color.ORANGE, Color.YELLOW, Color.GREEN, Color.MAGENTA, Color.CYAN, Color.BLUE});
		setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
			{
				JLabel label = (JLabel) super.getListCellRendererComponent(list, " ", index, selected, focus);
				label.setOpaque(true);
				label.setBackground(value instanceof Color ? (Color) value : list.getBackground());
				label.setBorder(BorderFactory.createLineBorder(selected ? list.getSelectionBackground() : list.getBackground(), 2));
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
