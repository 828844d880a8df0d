// Stand-in for the widget library's font button: a button showing its text in the chosen font; a click lets the user choose another font.
package rma.swing;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import rma.util.RMAUtil;

/**
 * The chosen font is the button's own font (setFont, getFont). Choosing a font marks the editor
 * above as modified.
 */
public class RmaJFontButton extends JButton
{
	public RmaJFontButton(String text)
	{
		super(text);
		addActionListener(e -> chooseFont());
	}

	private void chooseFont()
	{
		Font font = getFont();
		String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		JComboBox<String> family = new JComboBox<>(families);
		family.setSelectedItem(font.getFamily());
		JComboBox<String> style = new JComboBox<>(new String[] {"Plain", "Bold", "Italic", "Bold Italic"});
		style.setSelectedIndex(font.getStyle());
		JSpinner size = new JSpinner(new SpinnerNumberModel(font.getSize(), 4, 96, 1));
		JPanel panel = new JPanel();
		panel.add(family);
		panel.add(style);
		panel.add(size);
		if (JOptionPane.showConfirmDialog(this, panel, getText(), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
		{
			setFont(new Font((String) family.getSelectedItem(), style.getSelectedIndex(), (Integer) size.getValue()));
			RMAUtil.setParentModified(this);
		}
	}
}
