/*
 * Edits the initial elevation of each segment of a CeQualW2Alt in a two-column table of segment
 * number and elevation. fillPanel reads the initial elevation control file from the directory of
 * the alternative's file, merges it into the alternative's data and lists the merged segments.
 * savePanel builds a new data object from the table rows and sets it on the alternative, replacing
 * what was there.
 */
package hec2.wat.plugin.ceQualW2.editor.alternative;

import com.rma.io.RmaFile;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.wat.plugin.ceQualW2.io.InitialElevationControlFile;
import hec2.wat.plugin.ceQualW2.model.CeQualW2Alt;
import hec2.wat.plugin.ceQualW2.model.IESegmentData;
import hec2.wat.plugin.ceQualW2.model.InitialElevationData;
import hec2.wat.plugin.ceQualW2.util.W2I18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.MleHeadRenderer;
import rma.util.RMAIO;

public class W2InitialElevationPanel extends AbstractEditorPanel
{
	private static final long serialVersionUID = 1144200089351745619L;
	
	private String _title;

	// Controls.
	private RmaJTable _table;

	private W2AltEditor _parent;

	// @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
	// Construction
	// @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
	/**
	 * Standard constructor.
	 */
	public W2InitialElevationPanel(W2AltEditor editor)
	{
		super(new GridBagLayout());
		_parent = editor;
		buildControls();
		addListeners();
	}

	/**
	 * Build the controls embedded in the panel.
	 */
	private void buildControls()
	{
		// The title of the panel.
		_title = W2I18n.getI18n("W2InitialElevPanel.Title").getText();

		// The table of segments and their initial elevations.
		String[] headers = {W2I18n.getI18n("W2InitialElevPanel.Header.Segment").getText(),
				W2I18n.getI18n("W2InitialElevPanel.Header.Elevation").getText()};
		_table = new RmaJTable(this, headers)
		{
			private static final long serialVersionUID = 3213145586383820912L;

			// Segment numbers in column 0 cannot be edited; only the elevation column can.
			public boolean isCellEditable(int row, int col)
			{
				if (col == 0)
				{
					return false;
				}
				return true;
			}
		};
		MleHeadRenderer renderer = _table.setMlHeaderRenderer();
		renderer.setSeparatorToken("|");
		// Column 0 is also disabled and given an integer editor, which matches the whole segment
		// numbers that fillSegmentTable writes.
		_table.setColumnEnabled(false, 0);
		_table.setIntegerCellEditor(0);
		_table.setDoubleCellEditor(1);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		// With fill NONE the scroll pane keeps its preferred size. The weights give the spare
		// space to its cell, and NORTHWEST holds the pane in the top left corner.
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_table.getScrollPane(), gbc);
		
		// The table shows three blank rows until fillPanel runs.
		emptySegmentTable();
	}

	private void addListeners()
	{
		// Nothing to do.
	}

	public String getTabname()
	{
		return _title;
	}

	// ---------------------------------------------------------------------
	// Method: fillPanel :
	// Parameter:
	// Action: Read data from file, merge with data in object, and write
	// the data into the table fields.
	// ---------------------------------------------------------------------
	public void fillPanel(NamedType dobj)
	{
		if (dobj instanceof CeQualW2Alt)
		{
			CeQualW2Alt w2Alt = (CeQualW2Alt) dobj;
			
			// Get data from alternative.
			InitialElevationData ie = w2Alt.getInitialElevation();
			// With no stored data, a fresh empty object is used. It is not set on the alternative
			// here.
			if(ie == null)
			{
				ie = new InitialElevationData();
			}
			
			// Get data from file.
			RmaFile file = w2Alt.getFile();
			String dir = RMAIO.getDirectoryFromPath(file.getPath());
			InitialElevationControlFile iecFile = new InitialElevationControlFile();
			InitialElevationData fileIE = new InitialElevationData();
			// If readControlFile returns false, fileIE stays empty and the merge works with that
			// empty object.
			if (iecFile.readControlFile(dir))
			{
				fileIE = iecFile.getData();
			}


			// Merge file data into alternative data; differences are not reported.
			if (ie.mergeChanges(fileIE))
			{
			}

			// Fill in the segment elevation data.
			List<IESegmentData> segList = ie.getSegElevationList();
			fillSegmentTable(segList);
		}
	}
	
	public void emptySegmentTable()
	{
		fillSegmentTable(null);
	}
	
	public void fillSegmentTable(List<IESegmentData> segList)
	{
		// A null list counts as empty. Three blank rows follow the data, so 4 segments give 7
		// rows.
		int num = segList==null ? 0 : segList.size();
		// Set size of table.
		_table.clearCells();
		_table.setNumRows(num+3);
		for(int i=0; i<num; ++i)
		{
			IESegmentData seg = segList.get(i);
			// For example, segment 12 at elevation 250.5 is shown as "12" and "250.5".
			_table.setCell(Integer.toString(seg.getSegment()), i, 0);
			_table.setCell(Double.toString(seg.getElevation()), i, 1);
		}
	}

	// ---------------------------------------------------------------------
	// Method: savePanel :
	// Parameter:
	// Action: Absorb data from fields into object of interest.
	// ---------------------------------------------------------------------
	@Override
	public boolean savePanel(NamedType dobj)
	{
		if (dobj instanceof CeQualW2Alt)
		{
			CeQualW2Alt w2Alt = (CeQualW2Alt) dobj;
			// The alternative's previous initial elevation object is replaced by one built only
			// from the table.
			InitialElevationData ie = new InitialElevationData();
			w2Alt.setInitialElevation(ie);
			List<IESegmentData> seList = ie.getSegElevationList();

			// Read the segment elevation table.
			seList.clear();
			// Finishes an open cell edit so that its value is included below.
			_table.commitEdit(true);
			int num = _table.getNumRows();
			for (int i = 0; i < num; ++i)
			{
				Object segObj = _table.getCell(i, 0);
				Object elevObj = _table.getCell(i, 1);
				// Only rows with non-empty text in both cells are kept, so rows left blank are
				// skipped. The segment text must be a whole number: "12" parses, but "12.0" makes
				// Integer.parseInt throw NumberFormatException, which is not caught here.
				if (segObj instanceof String
						&& ((String) segObj).length() > 0
						&& elevObj instanceof String
						&& ((String) elevObj).length() > 0)
				{
					int seg = Integer.parseInt((String) segObj);
					double elev = Double.parseDouble((String) elevObj);
					IESegmentData se = new IESegmentData(seg, elev);
					seList.add(se);
				}
			}
			
			return true;
		}
		return false;
	}
}
