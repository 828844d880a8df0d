// Stand-in for the framework's panel that edits one set of map drawing properties.
package com.rma.ui;

import com.rma.map.AbstractDrawPropData;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class DrawPropPanel extends JPanel
{
	public DrawPropPanel(LayoutManager layout)
	{
		super(layout);
	}

	public abstract void fillPanel(AbstractDrawPropData data);

	/** The properties as edited. */
	public abstract AbstractDrawPropData saveDrawPropData();

	public abstract String getTabName();
}
