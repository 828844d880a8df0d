// Stand-in for the framework's dialog that edits a map glyph's drawing properties, one tab a map scale.
package com.rma.editors;

import com.rma.factories.DrawPropPanelFactory;
import com.rma.map.AbstractDrawPropData;
import com.rma.map.DrawPropMapGlyph;
import com.rma.ui.DrawPropPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import rma.swing.ButtonCmdPanel;

public class DrawPropDialog extends JDialog
{
	private final List<DrawPropPanel> _panels = new ArrayList<>();

	public DrawPropDialog(Frame parent, boolean modal, DrawPropMapGlyph glyph)
	{
		super(parent, modal);
		JTabbedPane tabs = new JTabbedPane();
		for (Object o : glyph.getDrawingProperties())
		{
			DrawPropPanel panel = o == null ? null : DrawPropPanelFactory.createPanel((AbstractDrawPropData) o);
			if (panel != null)
			{
				_panels.add(panel);
				tabs.addTab(panel.getTabName() + " 1:" + ((AbstractDrawPropData) o).getMapScale(), panel);
			}
		}
		getContentPane().add(tabs, BorderLayout.CENTER);
		ButtonCmdPanel buttons = new ButtonCmdPanel(12);
		buttons.addCmdPanelListener(e -> {
			for (int i = 0; e.getID() == 8 && i < _panels.size(); i++)
				_panels.get(i).saveDrawPropData().save();
			setVisible(false);
			if (getParent() != null)
				getParent().repaint();
		});
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}
}
