/*
 * Edits the AutoPort settings of a CE-QUAL-W2 alternative in a Swing panel: a compute check box, a
 * table of selected structures, and a card panel holding the temperature input of one structure.
 * fillPanel clones the alternative's AutoPortData, merges in what the AutoPort control file in the
 * alternative's directory holds, and rebuilds the branch table from the result. _apData and
 * _selectedStructureIdx are shared by every handler, and saveToTable writes the widgets into the
 * structure at the current index, so it must run before that index changes. savePanel saves the
 * widgets and hands a clone of _apData to the alternative.
 */
package hec2.wat.plugin.ceQualW2.editor.alternative;

import com.rma.client.Browser;
import com.rma.io.RmaFile;
import com.rma.swing.RmaFileChooserField;

import hec.gui.AbstractEditorPanel;
import hec.gui.MoverDialog;
import hec.lang.NamedType;

import hec2.wat.plugin.ceQualW2.io.AutoPortControlFile;
import hec2.wat.plugin.ceQualW2.model.APStructureData;
import hec2.wat.plugin.ceQualW2.model.APTempData;
import hec2.wat.plugin.ceQualW2.model.AutoPortData;
import hec2.wat.plugin.ceQualW2.model.CeQualW2Alt;
import hec2.wat.plugin.ceQualW2.util.W2I18n;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;
import rma.swing.table.MleHeadRenderer;
import rma.util.RMAIO;

public class W2AutoPortSelectionPanel extends AbstractEditorPanel
{

	private static final long serialVersionUID = 2562428578922569705L;

	/**
	 * Tab title, read once from the W2I18n resources in buildControls and returned by getTabname.
	 */
	private String _title;

	private JCheckBox _computeCheck;
	/**
	 * Holds the branch table, the temperature-type radios and the card panel; computeCheckAction
	 * enables or disables it together with the compute check box.
	 */
	private EnabledJPanel _panel;
	private JButton _selectButton;

	/**
	 * The AutoPortData object being edited
	 */
	private AutoPortData _apData;
	/**
	 * Index of the structure selected in the branch table, -1 if none
	 */
	private int _selectedStructureIdx = -1;

	private RmaJTable _branchTable;
	private JRadioButton _singleTempRadio;
	private JRadioButton _tempTableRadio;
	private JRadioButton _tempProfileRadio;
	/**
	 * CardLayout panel with three cards, each keyed by the name of its radio button, so
	 * tempTypeRadioAction can pick a card straight from the selected radio's getName().
	 */
	private EnabledJPanel _tempCardPanel;
	private EnabledJPanel _singleTempPanel;
	private RmaJDecimalField _singleTempFld;
	private EnabledJPanel _tempTablePanel;
	private RmaJTable _tempTable;
	private EnabledJPanel _tempProfilePanel;
	private RmaFileChooserField _tempProfileFld;
	
	private W2AltEditor _parent;
	/**
	 * Create new w2 autoport panel
	 * @param editor
	 */
	public W2AutoPortSelectionPanel(W2AltEditor editor)
	{
		super(new GridBagLayout());
		_parent = editor;
		// buildControls runs before addListeners, so its closing calls to computeCheckAction and
		// branchTableListChangedAction set the initial state without any listener firing.
		buildControls();
		addListeners();
	}
	/**
	 * Add all the parts to the panel.
	 */
	private void buildControls()
	{
		_title = W2I18n.getI18n("W2AutoPortPanel.Title").getText();

		_computeCheck = W2I18n.getI18n("W2AutoPortPanel.CheckBox.Compute")
			.createJCheckBox();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_computeCheck, gbc);

		_selectButton = W2I18n.getI18n("W2AutoPortPanel.Button.Select")
			.createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(10, 5, 0, 5);
		add(_selectButton, gbc);

		// Panel to contain things that become enabled/disabled depending on the
		// compute check box
		_panel = new EnabledJPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_panel, gbc);
		
		// Branch table
		String[] colHdrs =
		{ W2I18n.getI18n("W2AutoPortPanel.Header.Branch").getText(),
			W2I18n.getI18n("W2AutoPortPanel.Header.Location").getText(),
			W2I18n.getI18n("W2AutoPortPanel.Header.TargetType").getText(),
			W2I18n.getI18n("W2AutoPortPanel.Header.Segment").getText()};
		_branchTable = new RmaJTable(this, colHdrs)
		{

			private static final long serialVersionUID = 4644024625344757214L;

			@Override
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				// The viewport asks for exactly six rows of height, whatever the number of rows in
				// the table.
				d.height = getRowHeight() * 6;
				return d;
			}

			public boolean isCellEditable(int row, int col)
			{
				// Branch and Location are never editable
				if(col <= 1)
				{
					return false;
				}
				// Target type is editable if compute check is selected
				if(col == 2)
				{
					return _computeCheck.isSelected();
				}
				// Segment is editable if Compute is selected and target type is
				// segment or at-site outlet release
				Object targetObj = _branchTable.getCell(row, 2);
				// Segment stays read-only unless column 2 holds an APTargetType of SEGMENT or
				// AT_SITE_OUTLET_RELEASE; a cell holding anything else, such as null, fails the
				// instanceof test. Example: compute checked and AT_SITE_OUTLET_RELEASE in column 2
				// makes the segment cell editable.
				boolean enableSegment = (targetObj instanceof APStructureData.APTargetType)
					&& (APStructureData.APTargetType.SEGMENT
						.equals((APStructureData.APTargetType)targetObj)
						|| APStructureData.APTargetType.AT_SITE_OUTLET_RELEASE
							.equals((APStructureData.APTargetType)targetObj));

				return (_computeCheck.isSelected() && enableSegment);
			}
		};
		MleHeadRenderer renderer = _branchTable.setMlHeaderRenderer();
		renderer.setSeparatorToken("|");
		
		_branchTable.setIntegerCellEditor(0);
		// Column 2 edits through a combo box of every APTargetType value, which is the type
		// saveToTable expects when it reads that column back.
		_branchTable.setComboBoxEditor(2,
			APStructureData.APTargetType.values(), false);
		_branchTable.setIntegerCellEditor(3);

		int hght = _branchTable.getRowHeight() + 5;
		_branchTable.setRowHeight(hght); // make the rows a bit bigger

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_panel.add(_branchTable.getScrollPane(), gbc);

		// Temperature type selection radio buttons
		_singleTempRadio = W2I18n
			.getI18n("W2AutoPortPanel.Radio.SingleTemp")
			.createJRadioButton();
		// Single temperature is the starting choice; the ButtonGroup built at the end of this
		// method keeps only one of the three radios selected.
		_singleTempRadio.setSelected(true); // default
		// The radio names double as the card keys in _tempCardPanel, so the three names must
		// differ from one another.
		_singleTempRadio.setName("Singletemp");

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_panel.add(_singleTempRadio, gbc);

		_tempTableRadio = W2I18n
			.getI18n("W2AutoPortPanel.Radio.TempTable")
			.createJRadioButton();
		_tempTableRadio.setName("TempTable");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_panel.add(_tempTableRadio, gbc);

		_tempProfileRadio = W2I18n
			.getI18n("W2AutoPortPanel.Radio.TempProfile")
			.createJRadioButton();
		_tempProfileRadio.setName("TempProfile");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_panel.add(_tempProfileRadio, gbc);

		_tempCardPanel = new EnabledJPanel(new CardLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_panel.add(_tempCardPanel, gbc);

		_singleTempPanel = new EnabledJPanel(new GridBagLayout());
		_tempCardPanel.add(_singleTempRadio.getName(), _singleTempPanel);
		JLabel label = W2I18n.getI18n("W2AutoPortPanel.Single.Label")
			.createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_singleTempPanel.add(label, gbc);

		_singleTempFld = new RmaJDecimalField();
		label.setLabelFor(_singleTempFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_singleTempPanel.add(_singleTempFld, gbc);

		_tempTablePanel = new EnabledJPanel(new GridBagLayout());
		_tempCardPanel.add(_tempTableRadio.getName(), _tempTablePanel);

		String[] colNames =
		{ W2I18n.getI18n("W2AutoPortPanel.Header.Layer").getText(),
			W2I18n.getI18n("W2AutoPortPanel.Header.Temp").getText()};
		_tempTable = new RmaJTable(this, colNames)
		{

			private static final long serialVersionUID = 5151077080493844031L;

			@Override
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				// The temperature table's viewport asks for four rows of height.
				d.height = getRowHeight() * 4;
				return d;
			}
		};
		renderer = _tempTable.setMlHeaderRenderer();
		renderer.setSeparatorToken("|");
		
		_tempTable.setIntegerCellEditor(0);
		_tempTable.setDoubleCellEditor(1);

		hght = _tempTable.getRowHeight() + 5;
		_tempTable.setRowHeight(hght); // make the rows a bit bigger

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_tempTablePanel.add(_tempTable.getScrollPane(), gbc);
		
		_tempProfilePanel = new EnabledJPanel(new GridBagLayout());
		_tempCardPanel.add(_tempProfileRadio.getName(), _tempProfilePanel);

		label = W2I18n.getI18n("W2AutoPortPanel.Profile.Label")
			.createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_tempProfilePanel.add(label, gbc);

		_tempProfileFld = new RmaFileChooserField();
		label.setLabelFor(_tempProfileFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_tempProfilePanel.add(_tempProfileFld, gbc);
		
		ButtonGroup bg = new ButtonGroup();
		bg.add(_singleTempRadio);
		bg.add(_tempTableRadio);
		bg.add(_tempProfileRadio);
		
		// Nothing is loaded yet: with _apData null computeCheckAction sees zero structures, and
		// the first saveToTable inside branchTableListChangedAction creates an empty AutoPortData,
		// so _apData is non-null once construction ends.
		computeCheckAction();
		branchTableListChangedAction(new ArrayList<APStructureData>());
	}
	/**
	 * Add listeners
	 */
	private void addListeners()
	{
		_computeCheck.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				computeCheckAction();
			}
		});
		_selectButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				selectAction();
			}
		});
		// Each selection change goes through branchSelectionAction, which saves the edits of the
		// previously selected structure before switching.
		_branchTable.getSelectionModel().addListSelectionListener(
			new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					branchSelectionAction();
				}
			});
		// One listener serves all three radios, since tempTypeRadioAction works out the card from
		// whichever radio is selected.
		ActionListener al1 = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				tempTypeRadioAction();
			}
		};
		_singleTempRadio.addActionListener(al1);
		_tempTableRadio.addActionListener(al1);
		_tempProfileRadio.addActionListener(al1);
	}
	/**
	 * Handle state of rest of panel when compute checkbox is toggled (selected
	 * or unselected)
	 */
	protected void computeCheckAction()
	{
		// hasStructure needs a row index inside the structure count; with no data num is 0, so the
		// temperature-type controls stay disabled.
		boolean enabled = _computeCheck.isSelected();
		int num = _apData == null ? 0 : _apData.getNumberOfStructures();
		boolean hasStructure = _selectedStructureIdx >= 0 && _selectedStructureIdx < num;

		_selectButton.setEnabled(enabled);
		_panel.setEnabled(enabled);

		_branchTable.commitEdit(true);
		_branchTable.setEnabled(enabled);
		_branchTable.repaint();

		// The temperature-type radios and card panel need both compute and a structure row, while
		// the select button, inner panel and both tables follow the check box alone. Example:
		// compute checked with row 4 of a two-structure table selected gives enabled tables but
		// disabled radios.
		_singleTempRadio.setEnabled(enabled && hasStructure);
		_tempTableRadio.setEnabled(enabled && hasStructure);
		_tempProfileRadio.setEnabled(enabled && hasStructure);
		_tempCardPanel.setEnabled(enabled && hasStructure);
		
		_tempTable.commitEdit(true);
		_tempTable.setEnabled(enabled);
		_tempTable.repaint();
	}

	/**
	 * Have the user choose which structures to show in the list
	 */
	protected void selectAction()
	{
		List<APStructureData> avlbList = new ArrayList<APStructureData>();
		
		// The dialog opens with the current structure list on its selected side, or an empty list
		// when no data is loaded.
		List<APStructureData> seldList = null;
		if (_apData == null)
		{
			seldList = new ArrayList<APStructureData>();
		}
		else
		{
			seldList = _apData.getStructureList();
		}
		// Show mover dialog
		MoverDialog movParamDialog = new MoverDialog(
			Browser.getBrowserFrame(), true);
		movParamDialog.setDesc(W2I18n.getI18n("W2AutoPortPanel.Label.SelStruc").getText());
		movParamDialog.setAvailableListLabel(W2I18n.getI18n("W2AutoPortPanel.Label.AvlbStruc")
			.getText());
		movParamDialog.setSelectedListLabel(W2I18n.getI18n("W2AutoPortPanel.Label.SeldStruc")
			.getText());
		movParamDialog.setSortEnabled(true);
		movParamDialog.setData(avlbList, seldList);
		movParamDialog.setVisible(true);
		// Check if user clicked Cancel
		if (movParamDialog.isCanceled())
		{
			return;
		}
		// Get the selected structures from the dialog
		Object[] selectedStrucObjs = movParamDialog.getSelectedObjects();
		int num = selectedStrucObjs == null ? 0 : selectedStrucObjs.length;
		List<APStructureData> selectedStrucList = new ArrayList<APStructureData>();
		for (int i = 0; i < num; i++)
		{
			Object selectedStrucObj = selectedStrucObjs[i];
			// Entries that are not APStructureData are dropped, so the new list holds only
			// structures.
			if (selectedStrucObj instanceof APStructureData)
			{
				selectedStrucList.add((APStructureData) selectedStrucObj);
			}
		}
		// Release mover dialog resources
		movParamDialog.dispose();
		// update list of structures
		branchTableListChangedAction(selectedStrucList);
	}

	/**
	 * Replaces the structure list in _apData and rebuilds the branch table from it. saveToTable
	 * runs first so edits to the selected structure land in the old list before it is replaced; a
	 * null list stops right after that save. The table gets num + 3 rows, e.g. two structures give
	 * five rows with the last three blank. The rows are filled from newStrucList by index up to
	 * the count _apData reports, so the two are expected to agree.
	 */
	protected void branchTableListChangedAction(List<APStructureData> newStrucList)
	{
		// Commit current data to AutoPortData object
		saveToTable();

		if (newStrucList == null)
		{
			return;
		}
		_apData.setStructureList(newStrucList);
		

		// Update the contents of the branch table based on the list of newStrucList
		int num = _apData == null ? 0 : _apData.getNumberOfStructures();
		_branchTable.clearCells();
		_branchTable.setNumRows(num + 3);
		for (int i = 0; i < num; i++)
		{
			APStructureData struc = newStrucList.get(i);
			// Branch goes in as a String, the type saveToTable parses back; location, target type
			// and segment go in as the structure returns them.
			_branchTable.setValueAt("" + struc.getBranch(), i, 0);
			_branchTable.setValueAt(struc.getLocation(), i, 1);
			_branchTable.setValueAt(struc.getTargetType(), i, 2);
			_branchTable.setValueAt(struc.getSegment(), i, 3);

		}
		// Reset before branchSelectionAction so its saveToTable writes no widget values into a
		// structure of the new list at a stale index.
		_selectedStructureIdx = -1;
		branchSelectionAction(); // to force a fill of temp data
	}

	/**
	 * Adopts the table's selected row as _selectedStructureIdx. A row within the structure count
	 * fills the card panel from that structure; a padding row or no selection (-1) shows the
	 * values of a fresh APStructureData. computeCheckAction runs last because enabling the radios
	 * depends on the new index.
	 */
	protected void branchSelectionAction()
	{
		// Must come before the index is reassigned, or the widgets of the old structure would be
		// saved into the newly selected one.
		saveToTable();
		
		_selectedStructureIdx = _branchTable.getSelectedRow();
		if (_selectedStructureIdx >= 0
			&& _selectedStructureIdx < _apData.getNumberOfStructures())
		{
			fillCardPanel(_apData.getStructureList().get(
				_selectedStructureIdx));
		}
		else
		{
			emptyCardPanel();
		}
		computeCheckAction();
	}

	/**
	 * Show the card associated with the selected radio button. The button
	 * name is used as the name of the card.
	 */
	protected void tempTypeRadioAction()
	{
		// Single temperature is the fallback card when neither of the other two radios is
		// selected.
		String cardName = _singleTempRadio.getName();
		if (_tempTableRadio.isSelected())
		{
			cardName = _tempTableRadio.getName();
		}
		else if (_tempProfileRadio.isSelected())
		{
			cardName = _tempProfileRadio.getName();
		}
		((CardLayout) _tempCardPanel.getLayout())
			.show(_tempCardPanel, cardName);
	}

	/**
	 * Return the name of the tab
	 * 
	 * @return String
	 */
	public String getTabname()
	{
		return _title;
	}
	/**
	 * Fill each input component in the panel with its data value.
	 * 
	 * @param dobj NamedType
	 */
	public void fillPanel(NamedType dobj)
	{
		// Only a CeQualW2Alt is loaded; any other type leaves the panel as it was.
		if (dobj instanceof CeQualW2Alt)
		{
			CeQualW2Alt w2Alt = (CeQualW2Alt) dobj;
			AutoPortData ap = w2Alt.getAutoPort();
			// An alternative without AutoPort data is edited starting from a new empty
			// AutoPortData.
			if (ap == null)
			{
				ap = new AutoPortData();
			}

			try
			{
				// The panel edits this clone, and the alternative receives new data only through
				// savePanel.
				_apData = ap.clone();
			}
			catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
			
			RmaFile file = w2Alt.getFile();
			// The AutoPort control file is looked for in the directory that holds the
			// alternative's file.
			String dir = RMAIO.getDirectoryFromPath(file.getPath());
			
			AutoPortControlFile apfile = new AutoPortControlFile();
			AutoPortData fileAP = new AutoPortData();
			// When the control file cannot be read, an empty AutoPortData is merged instead.
			if(apfile.readControlFile(dir))
			{
				fileAP = apfile.getData();
			}
			if (_apData.mergeChanges(fileAP))
			{
			}
			
			// Cleared before anything calls saveToTable, so widget values left from an earlier
			// alternative are not written into a structure of this one.
			_selectedStructureIdx = -1;
			_computeCheck.setSelected(_apData.isCompute());
			computeCheckAction();
			// The first step inside saveToTable writes the checkbox back into _apData. No structure
			// is selected yet, so none is saved. The list is then rebuilt from _apData.
			branchTableListChangedAction(_apData.getStructureList());
		}

	}

	/**
	 * Shows the field values of a newly constructed APStructureData; branchSelectionAction uses it
	 * when no structure row is selected.
	 */
	public void emptyCardPanel()
	{
		fillCardPanel(new APStructureData());
	}
	/**
	 * Fill the card panel with the data from a particular structure
	 */
	public void fillCardPanel(APStructureData strucData)
	{
		// A null structure or SINGLE type picks the single-temperature card, TABLE picks the table
		// card, and any other type the profile card.
		if (strucData == null || APStructureData.APTempType.SINGLE.equals(strucData.getTempType()))
		{
			_singleTempRadio.setSelected(true);
			// tempTypeRadioAction switches the visible card, even while the radios are disabled.
			// setSelected alone would not change the card.
			tempTypeRadioAction();
		}
		else if (strucData == null || APStructureData.APTempType.TABLE.equals(strucData.getTempType()))
		{
			_tempTableRadio.setSelected(true);
			tempTypeRadioAction();
		}
		else
		{
			_tempProfileRadio.setSelected(true);
			tempTypeRadioAction();
		}
		_singleTempFld.setValue(strucData == null ? 0.0 : strucData.getSingleTemp());
		
		// Layers and temperatures are written as Strings through Integer.toString and
		// Double.toString, the form saveToTable parses back; three blank rows follow the data, so
		// two layers give five rows.
		int num = strucData == null ? 0 : strucData.getTempTableSize();
		List<APTempData> tempList = num == 0 ? null : strucData.getTempTable();
		_tempTable.clearCells();
		_tempTable.setNumRows(num + 3);
		for (int i = 0; i < num; i++)
		{
			APTempData tempData = tempList.get(i);
			_tempTable.setCell(Integer.toString(tempData.getLayer()), i, 0);
			_tempTable.setCell(Double.toString(tempData.getTemp()), i, 1);

		}
		// A null structure leaves the profile field empty.
		_tempProfileFld.setText(strucData == null ? "" : strucData.getTempProfile());
		
	}
	/**
	 * Save data in the panel.
	 * 
	 * @param dobj
	 *            NamedType
	 */
	public boolean savePanel(NamedType dobj)
	{
		// Copies the current widget values into _apData first, whatever type dobj has.
		saveToTable();

		if (dobj instanceof CeQualW2Alt)
		{
			CeQualW2Alt w2Alt = (CeQualW2Alt) dobj;

			try
			{
				// Returns true only for a CeQualW2Alt; if cloning fails the stack trace is
				// printed, setAutoPort is skipped and true is still returned.
				AutoPortData ap = _apData.clone();
				w2Alt.setAutoPort(ap);
			}
			catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}

			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * @return boolean
	 */
	public boolean saveToTable()
	{

		// Writes the widgets back into _apData: the compute flag every time, and the selected
		// structure's row values, temperature type, single temperature, layer table and profile
		// path only when _selectedStructureIdx is a structure row. A missing _apData is created
		// first, and the result is always true.
		if (_apData == null)
		{
			_apData = new AutoPortData();
		}
		_apData.setCompute(_computeCheck.isSelected());
		
		int num = _apData == null ? 0 : _apData.getNumberOfStructures();
		List<APStructureData> strucList = num ==  0 ? null : _apData.getStructureList();
		
		if (_selectedStructureIdx >= 0 && _selectedStructureIdx < num)
		{
			APStructureData struc = strucList.get(_selectedStructureIdx);
			_branchTable.commitEdit(true);
			
			// Branch is read only from a String cell and parsed with Integer.parseInt, which
			// throws NumberFormatException on non-numeric text; any other cell value gives 0.
			Object branchObj = _branchTable.getValueAt(_selectedStructureIdx, 0);
			int branch = 0;
			if(branchObj instanceof String)
			{
				branch = Integer.parseInt((String)branchObj);
			}
			Object loctnObj = _branchTable.getValueAt(_selectedStructureIdx, 1);
			String location = "";
			if(loctnObj instanceof String)
			{
				location = (String)loctnObj;
			}
			Object targtObj = _branchTable.getValueAt(_selectedStructureIdx, 2);
			// Target type falls back to SEGMENT and segment to 0 when their cells do not hold an
			// APTargetType or an Integer.
			APStructureData.APTargetType targetType = APStructureData.APTargetType.SEGMENT;
			if(targtObj instanceof APStructureData.APTargetType)
			{
				targetType = (APStructureData.APTargetType)targtObj;
			}
			Object segmtObj = _branchTable.getValueAt(_selectedStructureIdx, 3);
			int segment = 0;
			if(segmtObj instanceof Integer)
			{
				segment = (Integer)segmtObj;
			}
			struc.setBranch(branch);
			struc.setLocation(location);
			struc.setTargetType(targetType);
			struc.setSegment(segment);
			
			// The selected radio decides the stored temperature type, with PROFILE when neither
			// single nor table is selected.
			if (_singleTempRadio.isSelected()) struc.setTempType(APStructureData.APTempType.SINGLE);
			else if (_tempTableRadio.isSelected()) struc.setTempType(APStructureData.APTempType.TABLE);
			else struc.setTempType(APStructureData.APTempType.PROFILE);
			
			struc.setSingleTemp(_singleTempFld.getValue());
			
			// The list from getTempTable is cleared and refilled from the table; a row is kept
			// only when both cells are non-empty Strings. Example: rows ("3", "12.5") and ("", "")
			// give one APTempData with layer 3 and temperature 12.5.
			List<APTempData> tempList = struc.getTempTable(); 
			tempList.clear();
			_tempTable.commitEdit(true);
			// num now counts every table row, blank padding rows included, and those rows are
			// skipped by the check below.
			num = _tempTable.getNumRows();
			for (int i = 0; i < num; i++)
			{
				Object layrObj = _tempTable.getCell(i, 0);
				Object tempObj = _tempTable.getCell(i, 1);
				
				if(layrObj instanceof String && ((String)layrObj).length() > 0
						&& tempObj instanceof String && ((String)tempObj).length() > 0)
				{
					int layr = Integer.parseInt((String)layrObj);
					double temp = Double.parseDouble((String)tempObj);
					APTempData t = new APTempData(layr, temp);
					tempList.add(t);
				}
			}
			
			struc.setTempProfile(_tempProfileFld.getText());
		
		}
		return true;
	}
	
}
