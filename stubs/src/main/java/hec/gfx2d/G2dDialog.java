// Stand-in for the plotting library's plot window: a frame holding a plot panel, with File and View menus.
package hec.gfx2d;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * A frame, so that plot windows can be iconified and tiled. A modal one keeps its owner
 * disabled until it closes.
 */
public class G2dDialog extends JFrame
{
	private static final List<G2dDialog> _dialogs = new ArrayList<G2dDialog>();

	protected G2dPanel _gfxPanel = new G2dPanel();
	protected JMenu _viewMenu;

	public G2dDialog()
	{
		this(null, "");
	}

	public G2dDialog(Frame owner, String title)
	{
		this(owner, title, false);
	}

	public G2dDialog(final Frame owner, String title, boolean modal)
	{
		super(title);
		// A new window shows one empty viewport, so its axes are there before a layout arrives.
		_gfxPanel.buildDefaultComponents();
		getContentPane().add(_gfxPanel, BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(760, 560);
		setLocationRelativeTo(owner);
		makeMenus();
		_dialogs.add(this);
		if (modal && owner != null)
			addWindowListener(new WindowAdapter()
			{
				public void windowOpened(WindowEvent e)
				{
					owner.setEnabled(false);
				}

				public void windowClosed(WindowEvent e)
				{
					owner.setEnabled(true);
					owner.toFront();
				}
			});
	}

	/** A plot of the containers, all on the Y1 axis of one viewport. */
	public G2dDialog(Frame owner, String title, boolean modal, Vector<?> containers)
	{
		this(owner, title, modal);
		PlotLayout layout = new PlotLayout();
		ViewportLayout viewport = layout.addViewport();
		for (Object dc : containers)
			viewport.addCurve("Y1", dc);
		layout.setHasToolbar(true);
		configurePlotLayout(layout);
	}

	/** The File menu (Close) and the View menu (legend and toolbar switches). */
	public void makeMenus()
	{
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		file.setMnemonic('F');
		JMenuItem close = new JMenuItem("Close");
		close.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		file.add(close);
		bar.add(file);
		_viewMenu = new JMenu("View");
		_viewMenu.setMnemonic('V');
		final JCheckBoxMenuItem legend = new JCheckBoxMenuItem("Legend", true);
		legend.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				getLegend().setVisible(legend.isSelected());
				_gfxPanel.revalidate();
			}
		});
		_viewMenu.add(legend);
		final JCheckBoxMenuItem toolbar = new JCheckBoxMenuItem("Toolbar", true);
		toolbar.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_gfxPanel.getViewportToolbar().setVisible(toolbar.isSelected());
				_gfxPanel.revalidate();
			}
		});
		_viewMenu.add(toolbar);
		bar.add(_viewMenu);
		setJMenuBar(bar);
	}

	public G2dPanel getPlotpanel()
	{
		return _gfxPanel;
	}

	public void configurePlotLayout(PlotLayout layout)
	{
		_gfxPanel.buildComponents(layout);
	}

	public Vector<Viewport> getViewports()
	{
		return new Vector<Viewport>(java.util.Arrays.asList(_gfxPanel.getViewports()));
	}

	public LegendPanel getLegend()
	{
		return _gfxPanel.getLegendPanel();
	}

	/** The plot windows that are open and shown, oldest first. */
	public static List<G2dDialog> getVisibleDialogs()
	{
		List<G2dDialog> visible = new ArrayList<G2dDialog>();
		for (G2dDialog d : _dialogs)
			if (d.isVisible())
				visible.add(d);
		return visible;
	}

	public void dispose()
	{
		_dialogs.remove(this);
		super.dispose();
	}
}
