/*
 * Edits an FFA analysis in an internal selector-panel frame: a data set combo, a DSS file field
 * and a report file field sit in rows 3 to 5 of the selector panel, and four FFA panels are added
 * after them. setFFAAnalysis loads an analysis by clearing the form, rebuilding the data set
 * choices from the analysis's project, filling the form and selecting the stored data set.
 * saveForm writes back through the superclass and then copies the combo selection into the
 * analysis. The base title string is also the preferences key for the frame's size and location,
 * read by setLocation and written when the frame is hidden.
 */
package hec2.ssp.editors;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.editors.InternalSelectorPanelEditor;
import com.rma.swing.RmaFileChooserField;

import hec.gui.SelectorPanel;
import hec.lang.NamedType;

import hec2.ssp.model.Data;
import hec2.ssp.model.FFAAnalysis;
import hec2.ssp.ui.FfaFreqOrdPanel;
import hec2.ssp.ui.FfaHistoricPanel;
import hec2.ssp.ui.FfaOutliersPanel;
import hec2.ssp.ui.FfaOutputPanel;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;

/**
 * Editor for an FFA analysis.
 */
public class FFAEditor extends InternalSelectorPanelEditor
{
	/**
	 * Its choices are rebuilt from the project's Data managers on each non-null setFFAAnalysis
	 * call.
	 */
	private RmaJComboBox _dataSetCombo;
	private RmaFileChooserField _dssFilenameFld;
	private RmaFileChooserField _reportFileFld;
	/**
	 * Base title from resources; also the key for the stored size and location, so setLocation and
	 * setVisible must see the same value.
	 */
	private String _title;
	/**
	 * Null until setFFAAnalysis receives a non-null analysis, and reset to null when it receives
	 * null.
	 */
	private FFAAnalysis _analysis;
	/**
	 * Constructor.
	 */
	public FFAEditor()
	{
		super();
		// buildControls must run first because it sets _title, which setLocation uses as its
		// preferences key.
		buildControls();
		setLocation();
	}
	
	/**
	 * Build the ui for this editor
	 */
	protected void buildControls()
	{
		SelectorPanel selector = getSelectorPanel();
		selector.setNavPanelVisible(false);

		// Data Set
		JLabel label = SSPI18n.getI18n("FFAEditor.DataSetLabel").createJLabel();
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 3; gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		selector.add(label, gbc);
		
		_dataSetCombo = new RmaJComboBox();
		label.setLabelFor(_dataSetCombo);
		gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 3; gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5500;
		selector.add(_dataSetCombo, gbc);
		
		// Dss FilenameLabel
		label = SSPI18n.getI18n("FFAEditor.DssFileLabel").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 4; gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		selector.add(label, gbc);
		
		_dssFilenameFld = new RmaFileChooserField();
		String fileFilter = BrowserI18n.getI18n("DSS.FileFilter").getText();
		String fileFilterDesc = BrowserI18n.getI18n("DSS.FileFilter.Desc").getText();
		RMAFilenameFilter dssFilter = new RMAFilenameFilter(fileFilter, fileFilterDesc);
		// The filter list holds only the DSS filter, built from the localized pattern and
		// description.
		Vector filters = new Vector(1);
		filters.add(dssFilter);
		_dssFilenameFld.setFilters(filters);
		gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 4; gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5500;
		selector.add(_dssFilenameFld, gbc);
		
		// Report file
		label = SSPI18n.getI18n("FFAEditor.ReportFileLabel").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 5; gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		selector.add(label, gbc);
		
		_reportFileFld = new RmaFileChooserField();
		label.setLabelFor(_reportFileFld);
		_dssFilenameFld.setFilters(filters);
		gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 5; gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5500;
		selector.add(_reportFileFld, gbc);
		
		// The panels are added in this order: frequency ordinates, historic, outliers, output.
		addPanel(new FfaFreqOrdPanel());
		addPanel(new FfaHistoricPanel());
		addPanel(new FfaOutliersPanel());
		addPanel(new FfaOutputPanel());
		
		// pack sizes the frame to its preferred size before the constructor calls setLocation.
		pack();
		_title = SSPI18n.getI18n("FFAEditor.Title").getText();
		this.setTitle(_title);
	} 
	
	
	/*
	 * Sets the location and size of this frame
	 */
	protected void setLocation()
	{
		Browser.getBrowserFrame().getPreferences().setInternalFrameSizeLocation(this, _title);
	}

	/**
	 * Not implemented yet; always returns false.
	 */
	public boolean load()
	{
		System.out.println("FFAEditor.load TODO implement me");
		return false;
	}

	/**
	 * Not implemented yet.
	 */
	public void undo()
	{
		System.out.println("FFAEditor.undo TODO implement me");
	}

	/**
	 * Not implemented yet.
	 */
	public void redo()
	{
		System.out.println("FFAEditor.redo TODO implement me");
	}
	
	/**
	 * Saves the form and stores the selected data set in the analysis.
	 */
	public boolean saveForm(NamedType dobj)
	{
		// The superclass save runs first, and the combo selection is stored only when it returns
		// true; with nothing selected the cast passes null, and null is stored as the data set.
		boolean b = super.saveForm(dobj);
		if(b)
		{
			Data data = (Data)_dataSetCombo.getSelectedItem();
			_analysis.setDataSet(data);
		}
		return b;
	}

	/**
	 * Sets the FFA to be displayed and edited by this ui.
	 * @param analysis The FFA to be edited.
	 */
	public void setFFAAnalysis(FFAAnalysis analysis)
	{
		// The old contents are cleared before anything else, so a null analysis leaves an empty
		// form with the base title.
		clearForm();
		if(analysis == null)
		{
			this.setTitle(_title);
			_analysis = null;
			return;
		}
		// The analysis must have a project; each Data held by that project's managers becomes a
		// combo choice.
		List datalist = analysis.getProject().getManagerListForType(Data.class);
		RmaListModel newModel = new RmaListModel(true, datalist);
		_dataSetCombo.setModel(newModel);
		
		// Set before fillForm so the form is filled from the new analysis.
		_analysis = analysis;

		// The name is appended directly to the base title, with no separator.
		this.setTitle(_title + analysis.getName());
		fillForm(_analysis);
		Data data = _analysis.getDataSet();
		if(data != null)
		{
			_dataSetCombo.setSelectedItem(data);
		}
		else
		{
			// Index -1 clears the selection when the analysis has no data set, so a choice left
			// from an earlier analysis is not shown.
			_dataSetCombo.setSelectedIndex(-1);
		}
		this.fillForm(analysis);
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#setVisible(boolean)
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// Size and location are saved under _title only when the frame is hidden, matching the key
		// setLocation reads.
		if(visible == false)
		{
			Browser.getBrowserFrame().getPreferences().saveInternalFrameSizeLocation(this, _title);
		}
	}
}
