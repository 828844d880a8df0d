package hec2.wat.plugin.hs.ui;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.Viewport;
import hec.geometry.Axis;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The plot panel of the Hydrologic Sampling editors and plots: its popup plot windows come
 * without the Tabulate item, as the data shown are plot curves, not records.
 */
public class G2dPanelFix extends G2dPanel
{
	private static final long serialVersionUID = 1L;

	@Override
	protected G2dDialog createPopupPlot()
	{
		G2dDialog dialog = super.createPopupPlot();
		removeJMenuItem(dialog, "Tabulate");
		return dialog;
	}

	/**
	 * Takes every menu item of that text out of the menus of the plot window.
	 */
	public static void removeJMenuItem(G2dDialog dialog, String text)
	{
		JMenuBar bar = dialog == null ? null : dialog.getJMenuBar();
		// A null dialog, or a window with no menu bar, is left as it is.
		for (int m = 0; bar != null && m < bar.getMenuCount(); m++)
		{
			JMenu menu = bar.getMenu(m);
			// The loop runs backwards so that a removal does not shift the items still to be
			// checked.
			for (int i = menu.getMenuComponentCount() - 1; i >= 0; i--)
			{
				Component c = menu.getMenuComponent(i);
				// The match is exact and case-sensitive. A JMenu is a JMenuItem, so a submenu with
				// that text is removed too; items inside submenus are not searched.
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
				{
					menu.remove(i);
				}
			}
		}
	}

	/**
	 * Lets each axis of the panel take its limits from the data again, as a new layout is drawn
	 * with the limits of the data it was given.
	 */
	public static void fixPlotPanel(G2dPanel panel)
	{
		for (Viewport vp : panel.getViewports())
		{
			for (String name : new String[] {"X1", "X2", "Y1", "Y2"})
			{
				Axis axis = vp.getAxis(name);
				if (axis != null)
				{
					axis.resetLimits();
				}
			}
		}
		// The panel is repainted so that the reset limits show.
		panel.paintGfx();
	}
}
