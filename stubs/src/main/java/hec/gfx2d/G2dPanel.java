// Stand-in for the plotting library's plot panel: title, toolbar, viewports and legend built from a plot layout.
package hec.gfx2d;

import hec.geometry.Axis;
import hec.geometry.Scale;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/** Axis indexes of getViewportAxis and getAxisTics: 0 X1, 1 X2, 2 Y1, 3 Y2. */
public class G2dPanel extends JPanel
{
	private final JLabel _title = new JLabel("", JLabel.CENTER);
	private final JPanel _viewportPanel = new JPanel(new GridLayout(0, 1));
	private final List<Viewport> _viewports = new ArrayList<Viewport>();
	private final List<ObjectSelectionListener> _selectionListeners = new ArrayList<ObjectSelectionListener>();
	private final List<G2dDialog> _popups = new ArrayList<G2dDialog>();
	private final Action[] _actions;
	private final ViewportToolbar _toolbar;
	private final LegendPanel _legend = new LegendPanel(this);
	private PlotLayout _layout;
	private int _unitSystem;
	boolean _ignorePopupPlotEvents;

	public G2dPanel()
	{
		super(new BorderLayout());
		_actions = new Action[] {new AbstractAction("Full View")
		{
			public void actionPerformed(ActionEvent e)
			{
				resetAllDataLimits();
			}
		}, new AbstractAction("New Window")
		{
			public void actionPerformed(ActionEvent e)
			{
				createPopupPlot().setVisible(true);
			}
		}};
		_toolbar = new ViewportToolbar(this);
		_title.setFont(_title.getFont().deriveFont(Font.BOLD, 14f));
		JPanel north = new JPanel(new BorderLayout());
		north.add(_toolbar, BorderLayout.NORTH);
		north.add(_title, BorderLayout.CENTER);
		add(north, BorderLayout.NORTH);
		add(_viewportPanel, BorderLayout.CENTER);
		// below the viewports, as the plotting library lays it out, so a narrow plot keeps its width
		add(_legend, BorderLayout.SOUTH);
		setBackground(Color.WHITE);
		_viewportPanel.setBackground(Color.WHITE);
	}

	/** Whether a menu click on the plot is to show no plot menu. */
	protected boolean ignorePopupPlotEvent()
	{
		return _ignorePopupPlotEvents;
	}

	/** With true, a menu click on the plot shows no plot menu. */
	public void setIgnorePopupPlotEvents(boolean ignore)
	{
		_ignorePopupPlotEvents = ignore;
	}

	public static Color[] getLineColors()
	{
		return PlotDefaultsManager.getDefaults().getLineColors();
	}

	public static Color[] getFillColors()
	{
		return PlotDefaultsManager.getDefaults().getFillColors();
	}

	Action[] getPlotActions()
	{
		return _actions;
	}

	JPopupMenu createPlotMenu()
	{
		JPopupMenu menu = new JPopupMenu();
		for (Action a : _actions)
			menu.add(a);
		return menu;
	}

	/** One empty viewport with a toolbar and no legend. */
	public void buildDefaultComponents()
	{
		PlotLayout layout = new PlotLayout();
		layout.addViewport();
		layout.setHasLegend(false);
		layout.setHasToolbar(true);
		buildComponents(layout);
	}

	/** Replaces the viewports with those of the layout. */
	public void buildComponents(PlotLayout layout)
	{
		clearPanel();
		_layout = layout;
		setTitle(layout.getTitle());
		_toolbar.setVisible(layout.isToolbarShown());
		_legend.setVisible(layout.hasLegend());
		for (ViewportLayout vl : layout.getViewports())
		{
			Viewport vp = addViewport();
			vl.build(vp);
		}
		_legend.refreshLegendItems();
		revalidate();
		repaint();
	}

	/** One viewport with every data set on its Y1 axis, a legend and the toolbar. */
	public void buildComponents(List<? extends G2dObject> data)
	{
		PlotLayout layout = new PlotLayout();
		ViewportLayout vl = layout.addViewport();
		for (G2dObject obj : data)
			vl.addCurve("Y1", obj);
		layout.setHasLegend(true);
		layout.setHasToolbar(true);
		buildComponents(layout);
	}

	private Viewport addViewport()
	{
		Viewport vp = createViewport();
		_viewports.add(vp);
		_viewportPanel.add(vp);
		return vp;
	}

	protected Viewport createViewport()
	{
		return new Viewport(this);
	}

	/** Sets title, toolbar and legend, and one empty viewport for each plot with its X1 and Y1 axes. */
	public void configurePanel(G2dPanelProp prop)
	{
		clearPanel();
		setTitle(prop.hasTitle ? prop.titleProp.label : "");
		_toolbar.setVisible(prop.hasToolbar);
		_legend.setVisible(prop.hasLegend);
		for (G2dPlotProp plot : prop._plots)
		{
			Viewport vp = addViewport();
			for (String name : new String[] {"X1", "Y1"})
			{
				hec.geometry.AxisProp ap = name.equals("X1") ? plot.x1AxisProp : plot.y1AxisProp;
				Axis axis = Axis.create(name, ap.type);
				axis.setLabel(name.equals("X1") && !plot.hasX1Label ? "" : ap.name);
				axis.setNumTicLabelLevels(ap.numTicLabelLayers);
				axis.setReversed(ap.isReversed);
				vp.setAxis(name, axis);
			}
		}
		revalidate();
		repaint();
	}

	/** Removes the viewports and the title. */
	public void clearPanel()
	{
		_viewports.clear();
		_viewportPanel.removeAll();
		setTitle("");
		_legend.refreshLegendItems();
		revalidate();
		repaint();
	}

	public void setTitle(String title)
	{
		_title.setText(title);
		_title.setVisible(title != null && title.length() > 0);
	}

	public Viewport[] getViewports()
	{
		return _viewports.toArray(new Viewport[0]);
	}

	public Axis getViewportAxis(Viewport vp, int index)
	{
		return vp.getAxis(ViewportLayout.AXES[index]);
	}

	/** The tics of an axis of the first viewport, or null without viewports or such an axis. */
	public AxisTics getAxisTics(int index)
	{
		Axis axis = _viewports.isEmpty() ? null : getViewportAxis(_viewports.get(0), index);
		return axis == null ? null : new AxisTics(axis);
	}

	public Scale[] getScales()
	{
		List<Scale> scales = new ArrayList<Scale>();
		for (Viewport vp : _viewports)
			for (Scale s : vp.getScales())
				scales.add(s);
		return scales.toArray(new Scale[0]);
	}

	public ViewportToolbar getViewportToolbar()
	{
		return _toolbar;
	}

	public void addTool(ToolbarButtonProp prop)
	{
		_toolbar.addTool(prop);
		_toolbar.revalidate();
	}

	public LegendPanel getLegendPanel()
	{
		return _legend;
	}

	/** Adds an object on X1 and Y1 of the first viewport, drawn with the properties. */
	public void addPlotObject(G2dObject obj, G2dLineProperties props, boolean refreshLegend)
	{
		if (_viewports.isEmpty())
			addViewport();
		_viewports.get(0).addData(obj, "X1", "Y1", java.util.Collections.nCopies(Math.max(obj.getCurveCount(), 1), props));
		if (refreshLegend)
			_legend.refreshLegendItems();
		paintGfx();
	}

	public void paintGfx()
	{
		for (Viewport vp : _viewports)
			vp.repaint();
	}

	public void addObjectSelectionListener(ObjectSelectionListener l)
	{
		_selectionListeners.add(l);
	}

	void fireObjectSelection(Object selected)
	{
		ObjectSelectionEvent e = new ObjectSelectionEvent(this, selected);
		for (ObjectSelectionListener l : new ArrayList<ObjectSelectionListener>(_selectionListeners))
			l.objectSelectionChanged(e);
	}

	int getDisplayUnitsSystem()
	{
		return _unitSystem;
	}

	/** The unit system the data sets report their values in; 0 keeps their own units. */
	public void setDisplayUnitsSystem(int unitSys)
	{
		_unitSystem = unitSys;
		for (Viewport vp : _viewports)
			for (G2dGlyph g : vp.getGlyphVector())
				if (g.getG2dObject() instanceof G2dData)
					((G2dData)g.getG2dObject()).setUnitSystem(unitSys);
		paintGfx();
	}

	/** Every axis back to the limits of its data. */
	protected void resetAllDataLimits()
	{
		for (Viewport vp : _viewports)
			for (String name : ViewportLayout.AXES)
				if (vp.getAxis(name) != null)
					vp.getAxis(name).resetLimits();
		paintGfx();
	}

	/** Opens a window showing the plot of this panel's layout. */
	public void showPopupPlot()
	{
		createPopupPlot().setVisible(true);
	}

	/** A window showing the plot of this panel's layout. */
	protected G2dDialog createPopupPlot()
	{
		G2dDialog dialog = new G2dDialog(null, _title.getText());
		if (_layout != null)
			dialog.getPlotpanel().buildComponents(_layout);
		addPopupWindow(dialog);
		return dialog;
	}

	/** Popup windows close with the panel. */
	protected void addPopupWindow(G2dDialog dialog)
	{
		_popups.add(dialog);
	}

	public void removeNotify()
	{
		super.removeNotify();
		for (G2dDialog d : _popups)
			d.dispose();
		_popups.clear();
	}
}
