// Stand-in for the plotting library's plot toolbar: full view and new window buttons, plus the tools callers add.
package hec.gfx2d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class ViewportToolbar extends JToolBar
{
	private final G2dPanel _panel;
	private final Vector<AbstractButton> _buttons = new Vector<AbstractButton>();

	public ViewportToolbar(G2dPanel panel)
	{
		_panel = panel;
		setFloatable(false);
		for (javax.swing.Action a : panel.getPlotActions())
			addButton(new JButton(a));
	}

	private void addButton(AbstractButton b)
	{
		_buttons.add(b);
		add(b);
	}

	public Vector<AbstractButton> getButtonVector()
	{
		return _buttons;
	}

	/**
	 * A toggle button: while it is selected, each viewport of the panel gets its own instance of
	 * the tool's mouse adapter, made with the viewport as edit component and drawing panel.
	 */
	void addTool(ToolbarButtonProp prop)
	{
		final JToggleButton b = new JToggleButton();
		b.setIcon(icon(prop.up));
		b.setPressedIcon(icon(prop.down));
		b.setRolloverIcon(icon(prop.over));
		b.setSelectedIcon(icon(prop.on));
		if (b.getIcon() == null)
			b.setText(prop.toolTipText);
		b.setToolTipText(prop.toolTipText);
		final String adapterClass = prop.adapter;
		final Vector<Object[]> installed = new Vector<Object[]>();
		b.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				for (Object[] i : installed)
				{
					((Viewport)i[0]).removeMouseListener((G2dMouseAdapter)i[1]);
					((Viewport)i[0]).removeMouseMotionListener((G2dMouseAdapter)i[1]);
				}
				installed.clear();
				if (!b.isSelected())
					return;
				try
				{
					Constructor<?> ctor = Class.forName(adapterClass).getConstructor(G2dEditComponent.class, JPanel.class);
					for (Viewport vp : _panel.getViewports())
					{
						G2dMouseAdapter tool = (G2dMouseAdapter)ctor.newInstance(vp, vp);
						vp.addMouseListener(tool);
						vp.addMouseMotionListener(tool);
						installed.add(new Object[] {vp, tool});
					}
				}
				catch (ReflectiveOperationException ex)
				{
					throw new IllegalStateException("cannot create tool " + adapterClass, ex);
				}
			}
		});
		addButton(b);
	}

	private static ImageIcon icon(String path)
	{
		URL url = path == null ? null : ViewportToolbar.class.getClassLoader().getResource(path);
		return url == null ? null : new ImageIcon(url);
	}
}
