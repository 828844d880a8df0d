/*
 * Edits the habitat volume settings of a CeQualW2Alt: a compute check box and a table of fish
 * groups with a minimum temperature, a maximum temperature and a minimum dissolved oxygen for
 * each. fillPanel merges the habitat control file found beside the alternative's file into the
 * alternative's data and shows the result. savePanel rebuilds the data from the table and replaces
 * the alternative's object with it. The check box decides whether the numeric columns can be
 * edited, so computeCheckAction has to run again whenever the box is set from code. buildControls
 * creates the table before it calls computeCheckAction or fillFishTable, which both use it.
 */
package hec2.wat.plugin.ceQualW2.editor.alternative;

import com.rma.io.RmaFile;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.wat.plugin.ceQualW2.io.HabitatControlFile;
import hec2.wat.plugin.ceQualW2.model.CeQualW2Alt;
import hec2.wat.plugin.ceQualW2.model.FishGroupData;
import hec2.wat.plugin.ceQualW2.model.HabitatVolumeData;
import hec2.wat.plugin.ceQualW2.util.W2I18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.MleHeadRenderer;
import rma.util.RMAIO;

public class W2HabitatVolumePanel extends AbstractEditorPanel
{
	private static final long serialVersionUID = 8009993579903159802L;
	
	/**
	 * Tab text, looked up in buildControls and returned by getTabname.
	 */
	private String _title;

	// Controls.
	private JCheckBox _computeCheck;
	private RmaJTable _table;

	private W2AltEditor _parent;

	// @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
	// Construction
	// @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
	/**
	 * Standard constructor.
	 */
	public W2HabitatVolumePanel(W2AltEditor editor)
	{
		super(new GridBagLayout());
		_parent = editor;
		// buildControls has to run before addListeners, because the listener is attached to the
		// check box that buildControls creates.
		buildControls();
		addListeners();
	}

	/**
	 * Build the controls embedded in the panel.
	 */
	private void buildControls()
	{
		// The title of the panel.
		_title = W2I18n.getI18n("W2HabitatVolPanel.Title").getText();

		// The check box to compute habitat volume.
		_computeCheck = W2I18n.getI18n("W2HabitatVolPanel.Checkbox.Compute").createJCheckBox();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		// REMAINDER ends the grid row, so the check box and the table each get a row of their own.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_computeCheck, gbc);

		// The table for selecting fish and related parameters.
		String[] headers = {W2I18n.getI18n("W2HabitatVolPanel.Header.FishGroup").getText(),
				W2I18n.getI18n("W2HabitatVolPanel.Header.MinTemp").getText(),
				W2I18n.getI18n("W2HabitatVolPanel.Header.MaxTemp").getText(),
				W2I18n.getI18n("W2HabitatVolPanel.Header.MinDO").getText()};
		_table = new RmaJTable(this, headers)
		{
			// Column 0, the fish group name, is never editable, and the three numeric columns can
			// be edited only while compute is checked.
			public boolean isCellEditable(int row, int col)
			{
				if (col == 0)
				{
					return false;
				}
				return _computeCheck.isSelected();
			}
		};
		MleHeadRenderer renderer = _table.setMlHeaderRenderer();
		renderer.setSeparatorToken("|");
		_table.setDoubleCellEditor(1);
		_table.setDoubleCellEditor(2);
		_table.setDoubleCellEditor(3);

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// The check box row has weights of 0; this row has weights of 1.0 and fill BOTH, so the
		// table's scroll pane takes all the spare width and height.
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_table.getScrollPane(), gbc);
		
		// Sets the table's enabled state from the box's starting state and shows an empty table of
		// three blank rows.
		computeCheckAction();
		emptyFishTable();
	}

	private void addListeners()
	{
		// Process changes in compute check.
		_computeCheck.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				computeCheckAction();
			}
		});
	}
	
	/**
	 * Keeps the table in step with the check box, enabled only while it is checked.
	 * commitEdit(true) is asked to finish any cell edit in progress before the table changes
	 * state.
	 */
	protected void computeCheckAction()
	{
		boolean enabled = _computeCheck.isSelected();
		_table.setEnabled(enabled);
		_table.commitEdit(true);
		_table.repaint();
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
			HabitatVolumeData hv = w2Alt.getHabitatVolume();
			if(hv == null)
			{
				// With no stored data, a fresh empty object is used. It is not set on the
				// alternative here; only savePanel stores a new one.
				hv = new HabitatVolumeData();
			}
			
			// Get data from file.
			RmaFile file = w2Alt.getFile();
			// The control file is read from the directory that holds the alternative's file. If
			// readControlFile returns false, fileHV stays empty and the merge works with that
			// empty object.
			String dir = RMAIO.getDirectoryFromPath(file.getPath());
			HabitatControlFile hfile = new HabitatControlFile();
			HabitatVolumeData fileHV = new HabitatVolumeData();
			if (hfile.readControlFile(dir))
			{
				fileHV = hfile.getData();
			}


			// Merge file data into alternative data; differences are not reported.
			if (hv.mergeChanges(fileHV))
			{
			}

			// Fill in the fish group data.
			_computeCheck.setSelected(hv.isCompute());
			// setSelected does not fire an ActionEvent, so the listener does not run and the
			// table's enabled state is updated here instead.
			computeCheckAction();
			List<FishGroupData> fgList = hv.getFishGroupList();
			fillFishTable(fgList);
		}
	}
	
	public void emptyFishTable()
	{
		fillFishTable(null);
	}
	
	public void fillFishTable(List<FishGroupData> fgList)
	{
		// A null list is treated as empty, which is how emptyFishTable clears the table.
		int num = fgList==null ? 0 : fgList.size();
		// Set size of table.
		_table.clearCells();
		// Three blank rows follow the data. For example, 2 fish groups give 5 rows, with rows 2 to
		// 4 left blank.
		_table.setNumRows(num+3);
		for(int i=0; i<num; ++i)
		{
			FishGroupData fg = fgList.get(i);
			_table.setCell(fg.getFishGroupName(), i, 0);
			// Values are written with Double.toString, so 10 shows as "10.0" and 12.5 as "12.5".
			_table.setCell(Double.toString(fg.getMinTemp()), i, 1);
			_table.setCell(Double.toString(fg.getMaxTemp()), i, 2);
			_table.setCell(Double.toString(fg.getMinDO()), i, 3);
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
			// The alternative's previous habitat object is replaced, not edited in place.
			HabitatVolumeData hv = new HabitatVolumeData();
			w2Alt.setHabitatVolume(hv);
			hv.setCompute(_computeCheck.isSelected());
			List<FishGroupData> fgList = hv.getFishGroupList();

			// Read the fish group table.
			fgList.clear();
			// Finishes any open cell edit so that a value still being typed is read below.
			_table.commitEdit(true);
			int num = _table.getNumRows();
			for (int i = 0; i < num; ++i)
			{
				Object fgObj = _table.getCell(i, 0);
				Object minTObj = _table.getCell(i, 1);
				Object maxTObj = _table.getCell(i, 2);
				Object minDOObj = _table.getCell(i, 3);
				// A row is kept only when all four cells hold non-empty text. A row such as
				// "Trout", "8", "", "5" is skipped, and so are rows left blank. The compute flag
				// does not change which rows are read.
				if (fgObj instanceof String
						&& ((String) fgObj).length() > 0
						&& minTObj instanceof String
						&& ((String) minTObj).length() > 0
						&& maxTObj instanceof String
						&& ((String) maxTObj).length() > 0
						&& minDOObj instanceof String
						&& ((String) minDOObj).length() > 0)
				{
					String fgName = (String) fgObj;
					// Text that Double.parseDouble cannot read throws NumberFormatException out of
					// this method, because nothing here catches it.
					double minT = Double.parseDouble((String) minTObj);
					double maxT = Double.parseDouble((String) maxTObj);
					double minDO = Double.parseDouble((String) minDOObj);
					FishGroupData fg = new FishGroupData(fgName, minT, maxT, minDO);
					fgList.add(fg);
				}
			}
			
			// Returns true once the alternative is updated, and false for any other object, which
			// is left unchanged.
			return true;
		}
		return false;
	}
}
