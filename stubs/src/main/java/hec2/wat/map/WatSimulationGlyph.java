// Stand-in for the host's map glyph of a simulation: the graphic elements that the plug-ins give for its model alternatives.
package hec2.wat.map;

import com.rma.model.StreamAlignmentContainer;

import hec.geometry.WorldPt;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldRect;
import hec.model.StreamElement;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.CenteredPolygonElement;
import hec2.map.graphicElements.SegmentedReachElement;
import hec2.map.graphicElements.StreamPointElement;
import hec2.map.graphicElements.XSectionElement;
import hec2.plugin.action.OutputElement;
import hec2.plugin.action.OutputElementGroupImpl;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The elements are asked for once, when the glyph is made, each model alternative carrying the
 * simulation's compute options. A reach is drawn along its stream of the project's stream alignment
 * between its stations (or along its own line), then its segments' polygons; a cross section along
 * its cut line; points are drawn in their fill colour, and the simulation's name at the top left. A
 * double click on an element that allows editing tells GraphicElementMouseHandler's edit listeners and calls its plug-in's
 * displayEditor; the popup menu lists its output actions, which the plug-in's displayOutput shows.
 */
public class WatSimulationGlyph extends MapGlyph
{
	/** An element as drawn: its points in project coordinates, an area when closed. */
	private static class Drawn
	{
		final GraphicElement element;
		final WatPlugin plugin;
		final ModelAlternative modelAlt;
		final List<WorldPt> pts;
		final boolean closed;

		Drawn(GraphicElement element, WatPlugin plugin, ModelAlternative modelAlt, List<? extends WorldPt> pts, boolean closed)
		{
			this.element = element;
			this.plugin = plugin;
			this.modelAlt = modelAlt;
			this.pts = new ArrayList<WorldPt>(pts);
			this.closed = closed;
		}
	}

	private final WatSimulation _sim;
	private final List<Drawn> _drawn = new ArrayList<Drawn>();

	public WatSimulationGlyph(MapPanel panel, WatSimulation sim)
	{
		super(panel, sim);
		_sim = sim;
		List<StreamAlignmentContainer> alignments = sim.getProject().getManagerListForType(StreamAlignmentContainer.class);
		for (ModelAlternative listed : sim.getModelAlternativeList())
		{
			if (!(WatPluginManager.getPlugin(listed.getProgram()) instanceof WatPlugin))
				continue;
			WatPlugin plugin = (WatPlugin) WatPluginManager.getPlugin(listed.getProgram());
			ModelAlternative modelAlt = (ModelAlternative) listed.clone();
			modelAlt.setComputeOptions(sim.getComputeOptions(modelAlt));
			List<GraphicElement> elements = plugin.getGraphicElements(modelAlt);
			for (int i = 0; elements != null && i < elements.size(); i++)
				add(elements.get(i), plugin, modelAlt, alignments.isEmpty() ? null : alignments.get(0));
		}
		_drawn.removeIf(d -> d.pts.isEmpty());
		WorldRect extent = new WorldRect();
		for (Drawn d : _drawn)
			for (WorldPt p : d.pts)
				extent.grow(p);
		if (!extent.isEmpty())
			panel.growRegionExtents(extent);
	}

	private void add(GraphicElement ge, WatPlugin plugin, ModelAlternative modelAlt, StreamAlignmentContainer alignment)
	{
		if (ge instanceof SegmentedReachElement)
		{
			SegmentedReachElement reach = (SegmentedReachElement) ge;
			if (reach.getLine() != null)
				_drawn.add(new Drawn(ge, plugin, modelAlt, reach.getLine().pts, false));
			else if (alignment != null)
			{
				for (StreamElement stream : alignment.getReaches())
					if (stream.getName().equals(reach.getStreamName()))
						_drawn.add(new Drawn(ge, plugin, modelAlt, streamPart(stream, reach.getDownstreamStation(), reach.getUpstreamStation()), false));
			}
			for (int i = 0; reach.getSegmentList() != null && i < reach.getSegmentList().size(); i++)
				add(reach.getSegmentList().get(i), plugin, modelAlt, alignment);
		}
		else if (ge instanceof XSectionElement && ((XSectionElement) ge).getLine() != null)
			_drawn.add(new Drawn(ge, plugin, modelAlt, ((XSectionElement) ge).getLine().pts, false));
		else if (ge instanceof CenteredPolygonElement && ((CenteredPolygonElement) ge).getRegion() != null)
			_drawn.add(new Drawn(ge, plugin, modelAlt, ((CenteredPolygonElement) ge).getRegion().pts, true));
		else if (ge instanceof StreamPointElement && ((StreamPointElement) ge).getPoint() != null)
			_drawn.add(new Drawn(ge, plugin, modelAlt, List.of(((StreamPointElement) ge).getPoint()), false));
	}

	/** The points of the stream between two stations (distances from its downstream end), upstream first. */
	private static List<WorldPt> streamPart(StreamElement stream, double station1, double station2)
	{
		WorldPt[] p = stream.getPoints();
		double length = 0;
		for (int i = 0; i + 1 < p.length; i++)
			length += Math.hypot(p[i + 1].e - p[i].e, p[i + 1].n - p[i].n);
		// distances along the stream from its upstream end
		double from = length - Math.max(station1, station2), to = length - Math.min(station1, station2), along = 0;
		List<WorldPt> pts = new ArrayList<WorldPt>();
		for (int i = 0; i + 1 < p.length; i++)
		{
			double len = Math.hypot(p[i + 1].e - p[i].e, p[i + 1].n - p[i].n);
			if (len > 0 && from <= along + len && to >= along)
			{
				for (double t : new double[] {Math.max(0, from - along) / len, Math.min(len, to - along) / len})
					pts.add(new WorldPt(p[i].e + t * (p[i + 1].e - p[i].e), p[i].n + t * (p[i + 1].n - p[i].n)));
			}
			along += len;
		}
		return pts;
	}

	private static Path2D toView(Drawn d, MapScale scale)
	{
		Path2D path = new Path2D.Double();
		for (int i = 0; i < d.pts.size(); i++)
		{
			if (i == 0)
				path.moveTo(scale.e2x(d.pts.get(i).e), scale.n2y(d.pts.get(i).n));
			else
				path.lineTo(scale.e2x(d.pts.get(i).e), scale.n2y(d.pts.get(i).n));
		}
		if (d.closed)
			path.closePath();
		return path;
	}

	public void draw(Graphics g, MapScale scale)
	{
		Graphics2D g2 = (Graphics2D) g;
		for (Drawn d : _drawn)
		{
			Path2D path = toView(d, scale);
			int x = scale.e2x(d.pts.get(0).e), y = scale.n2y(d.pts.get(0).n);
			if (d.element instanceof StreamPointElement)
			{
				g2.setColor(((StreamPointElement) d.element).getFillColor());
				g2.fillOval(x - 5, y - 5, 11, 11);
				g2.setColor(Color.BLACK);
				g2.drawOval(x - 5, y - 5, 11, 11);
				g2.drawString(d.element.getName(), x + 8, y - 4);
			}
			else if (d.closed)
			{
				g2.setColor(new Color(255, 160, 0, 90));
				g2.fill(path);
				g2.setColor(new Color(200, 100, 0));
				g2.setStroke(new BasicStroke(1f));
				g2.draw(path);
			}
			else
			{
				g2.setColor(new Color(0, 130, 0));
				g2.setStroke(new BasicStroke(3f));
				g2.draw(path);
				g2.drawString(d.element.getName(), x + 4, y - 4);
			}
		}
		// the names of the simulations shown, one under the other at the top left
		g2.setColor(Color.BLACK);
		g2.drawString(getMap().getName(), 10, 20 + 15 * getMapPanel().glyphList().indexOf(this));
	}

	/** The topmost element at the view point: in an area, or within 5 pixels of a point or a line. */
	private Drawn find(LocalPt pt)
	{
		for (int i = _drawn.size() - 1; i >= 0; i--)
		{
			Drawn d = _drawn.get(i);
			Path2D path = toView(d, getMapPanel().scale());
			if (d.closed ? path.contains(pt.x, pt.y) : d.element instanceof StreamPointElement ? path.getCurrentPoint().distance(pt.x, pt.y) <= 5 : near(path, pt))
				return d;
		}
		return null;
	}

	private static boolean near(Path2D path, LocalPt pt)
	{
		double[] c = new double[6], last = null;
		for (java.awt.geom.PathIterator it = path.getPathIterator(null); !it.isDone(); it.next())
		{
			it.currentSegment(c);
			if (last != null && Line2D.ptSegDist(last[0], last[1], c[0], c[1], pt.x, pt.y) <= 5)
				return true;
			last = new double[] {c[0], c[1]};
		}
		return false;
	}

	public boolean objectDoubleClick(LocalPt pt, int modifiers)
	{
		Drawn d = find(pt);
		if (d == null || !d.element.allowsEditing())
			return false;
		GraphicElementMouseHandler.fireEditingElement(d.element);
		return d.plugin.displayEditor(d.element);
	}

	/** The element's output actions, each shown for the simulation by its plug-in's displayOutput. */
	public boolean objectPopupMenu(LocalPt pt, int modifiers)
	{
		Drawn d = find(pt);
		if (d == null || d.element.getOutputActions().isEmpty())
			return false;
		JPopupMenu popup = new JPopupMenu(d.element.getName());
		for (OutputElement action : d.element.getOutputActions())
			popup.add(actionItem(action, d));
		popup.show(getMapPanel().viewport(), pt.x, pt.y);
		return true;
	}

	/** The item of an output action of the element; a group of actions is a submenu of theirs. */
	private JMenuItem actionItem(OutputElement action, Drawn d)
	{
		if (action instanceof OutputElementGroupImpl)
		{
			JMenu menu = new JMenu(action.getName());
			for (OutputElement a : ((OutputElementGroupImpl) action).getOutputElements())
				menu.add(actionItem(a, d));
			return menu;
		}
		OutputElement element = action.clone();
		if (element instanceof OutputElementImpl)
			((OutputElementImpl) element).setGraphicElement(d.element);
		return outputItem(action.getName(), element, d.plugin, d.modelAlt);
	}

	/** The menu item that shows the output for the model alternative (which holds the options of its compute). */
	protected JMenuItem outputItem(String name, OutputElement element, WatPlugin plugin, ModelAlternative modelAlt)
	{
		JMenuItem item = new JMenuItem(name);
		item.addActionListener(e -> new WatProject.OutputNode(_sim, plugin, modelAlt, element).displayOutput());
		return item;
	}
}
