// Stand-in for the host's table of the levees of a shapefile: which shapes to import as levees along the stream alignment, under which names and in which direction.
package hec2.ui;

import com.rma.client.Browser;
import com.rma.model.StreamAlignmentContainer;

import hec.map.WorldPt;
import hec.map.aishape.AiShapeGlyph;
import hec.map.aishape.AiShapeObject;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.StreamElement;
import hec.watershed.model.Levee;
import hec.watershed.model.StreamSegmentIdentifier;

import hec2.util.Hec2I18n;
import hec2.watershed.model.LeveeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import rma.swing.RmaJTable;

/**
 * One row per shape of the shapefile: import flag, name (the name field's value, else "Levee n"),
 * reverse flag and the streams it lies along. A levee follows its shape's points (all of its parts
 * in order, or the reverse of that order): each point is stationed on the nearest reach of the
 * stream alignment; a new stream segment starts where the reach changes, or where a part begins
 * farther along the stream than the gap size from where the last one ended. A levee whose name is
 * taken is imported only when existing levees are replaced.
 */
public class ShapeLeveeTableModel extends AbstractTableModel
{
	private AiShapeGlyph _shapes;
	private StreamAlignmentGlyph _alignGlyph;
	private LeveeManager _leveeMgr;
	private int _nameField = -1;
	private boolean _replaceExisting;
	private boolean[] _import = new boolean[0];
	private boolean[] _reverse = new boolean[0];
	private final List<Levee> _imported = new ArrayList<Levee>();

	public ShapeLeveeTableModel(RmaJTable table)
	{
		table.setModel(this);
	}

	public void setShapeSource(AiShapeGlyph shapes)
	{
		_shapes = shapes;
		fillModel();
	}

	public void setStreamAlignmentGlyph(StreamAlignmentGlyph alignGlyph)
	{
		_alignGlyph = alignGlyph;
		fireTableDataChanged();
	}

	public void setLeveeManager(LeveeManager leveeMgr)
	{
		_leveeMgr = leveeMgr;
	}

	/** The attribute field the levees are named by (-1: none). */
	public void setNameFieldIndex(int field)
	{
		_nameField = field;
		fireTableDataChanged();
	}

	public boolean getReplaceExisting()
	{
		return _replaceExisting;
	}

	public void setReplaceExisting(boolean replace)
	{
		_replaceExisting = replace;
	}

	/** A row per shape, none flagged for import or reversed. */
	public void fillModel()
	{
		int n = _shapes == null ? 0 : _shapes.getShapes().size();
		_import = new boolean[n];
		_reverse = new boolean[n];
		fireTableDataChanged();
	}

	public void setImportAll(boolean flag)
	{
		Arrays.fill(_import, flag);
		fireTableDataChanged();
	}

	public int getRowCount()
	{
		return _import.length;
	}

	public int getColumnCount()
	{
		return 4;
	}

	public String getColumnName(int column)
	{
		return Hec2I18n.getI18n("ShapeLeveeTableModel.Columns").getStringArray()[column];
	}

	public Class<?> getColumnClass(int column)
	{
		return column == 0 || column == 2 ? Boolean.class : String.class;
	}

	public boolean isCellEditable(int row, int column)
	{
		return column == 0 || column == 2;
	}

	public Object getValueAt(int row, int column)
	{
		switch (column)
		{
			case 0: return _import[row];
			case 1: return getLeveeName(row);
			case 2: return _reverse[row];
			default:
				Levee levee = buildLevee(row, 0);
				List<String> streams = new ArrayList<String>();
				if (levee != null)
					for (StreamSegmentIdentifier s : levee.getStreamSegmentList())
						if (!streams.contains(s.streamName))
							streams.add(s.streamName);
				return String.join(", ", streams);
		}
	}

	public void setValueAt(Object value, int row, int column)
	{
		if (column == 0)
			_import[row] = Boolean.TRUE.equals(value);
		else if (column == 2)
			_reverse[row] = Boolean.TRUE.equals(value);
		fireTableRowsUpdated(row, row);
	}

	/** The stations and stream of each segment of the stream column's levee, else null. */
	public String getToolTip(int column, int row)
	{
		if (column != 3 || row < 0 || row >= getRowCount())
			return null;
		Levee levee = buildLevee(row, 0);
		if (levee == null || levee.getStreamSegmentList().isEmpty())
			return Hec2I18n.getI18n("ShapeLeveeTableModel.Tip.NoStream").getText();
		List<String> tips = new ArrayList<String>();
		for (StreamSegmentIdentifier s : levee.getStreamSegmentList())
			tips.add(Hec2I18n.getI18n("ShapeLeveeTableModel.Tip.Stations").format(String.format("%.1f", s.startStation),
				String.format("%.1f", s.endStation), s.streamName));
		return String.join(", ", tips);
	}

	private String getLeveeName(int row)
	{
		Object value = _shapes.getShapes().get(row).getAttribute(_nameField);
		String name = value == null ? "" : value.toString().trim();
		return name.isEmpty() ? "Levee " + (row + 1) : name;
	}

	/** The levee of the row's shape along the stream alignment; null when there is no alignment or no reach. */
	private Levee buildLevee(int row, double gapSize)
	{
		StreamAlignmentContainer align = _alignGlyph == null ? null : _alignGlyph.getStreamAlignment();
		if (align == null)
			return null;
		AiShapeObject shape = _shapes.getShapes().get(row);
		List<WorldPt[]> parts = new ArrayList<WorldPt[]>();
		for (WorldPt[] part : shape.getParts())
		{
			List<WorldPt> points = new ArrayList<WorldPt>(Arrays.asList(part));
			if (_reverse[row])
				Collections.reverse(points);
			parts.add(points.toArray(new WorldPt[0]));
		}
		if (_reverse[row])
			Collections.reverse(parts);
		Levee levee = new Levee();
		levee.setName(getLeveeName(row));
		StreamSegmentIdentifier seg = null;
		WorldPt onReach = new WorldPt();
		for (WorldPt[] part : parts)
		{
			for (int i = 0; i < part.length; i++)
			{
				StreamElement reach = align.findNearestReach(part[i], onReach);
				if (reach == null)
					return null;
				double station = reach.getStationByLocation(part[i]);
				if (seg != null && seg.streamName.equals(reach.getName()) && (i > 0 || Math.abs(station - seg.endStation) <= gapSize))
					seg.endStation = station;
				else
				{
					seg = new StreamSegmentIdentifier(reach.getName(), station, station);
					levee.getStreamSegmentList().add(seg);
				}
			}
		}
		if (seg != null)
			levee.setStreamName(levee.getStreamSegmentList().get(0).streamName);
		return levee;
	}

	/** Imports the flagged levees, joining pieces within the gap size; false when one could not be imported. */
	public boolean importShapes(double gapSize)
	{
		boolean all = true;
		for (int row = 0; row < getRowCount(); row++)
		{
			if (!_import[row])
				continue;
			Levee levee = buildLevee(row, gapSize);
			if (levee == null)
			{
				all = false;
				continue;
			}
			Levee old = _leveeMgr.getLevee(levee.getName());
			if (old != null && !_replaceExisting)
			{
				message(Hec2I18n.getI18n("ShapeLeveeTableModel.Msg.Exists").format(levee.getName()));
				all = false;
				continue;
			}
			if (old != null)
			{
				_leveeMgr.removeLevee(old);
				_imported.remove(old);
			}
			_leveeMgr.addLevee(levee);
			_imported.add(levee);
			message(Hec2I18n.getI18n("ShapeLeveeTableModel.Msg.Imported").format(levee.getName(), levee.getStreamSegmentList()));
		}
		return all;
	}

	/** Imports the flagged levees, each piece of a levee a segment of its own unless it touches the last one. */
	public boolean importShapes()
	{
		return importShapes(0);
	}

	private static void message(String text)
	{
		if (Browser.getBrowserFrame() != null)
			Browser.getBrowserFrame().addMessage(text);
		else
			System.out.println(text);
	}

	/** The levees imported so far. */
	public List<Levee> getImportedLevees()
	{
		return _imported;
	}

	/** Highlights the shapes of the selected rows on the map. */
	public void rowSelected(int[] rows)
	{
		if (_shapes == null)
			return;
		_shapes.setHighlighted(rows);
		_shapes.getMapPanel().paintMap();
	}

	public void clearHighlights(boolean repaint)
	{
		if (_shapes == null)
			return;
		_shapes.setHighlighted(new int[0]);
		if (repaint)
			_shapes.getMapPanel().paintMap();
	}
}
