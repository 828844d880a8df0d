/*
 * Shows the operator a one-column table of exceedance percentages and lets them edit it. The table
 * starts with default values from the resource bundle. fillPanel replaces those with saved
 * ordinates, or restores the defaults when none are given. Cells can be edited only while the
 * checkbox is selected. getFrequencyValues commits any pending edit and then reads the rows back
 * as numbers.
 */
package hec2.ssp.ui;

import hec.data.ParamDouble;

import hec2.ssp.editors.DurationAnalysisEditor;
import hec2.ssp.util.SSPI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.MleHeadRenderer;
import rma.util.DoubleVector;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * panel for direct table entry of user specified exceedance values.
 */
public class UserSpecifiedExceedancePanel extends JPanel
{
	private JCheckBox _changeDefaultValuesCheckbox;
	private RmaJTable _exceedanceTable;
	
	private DurationAnalysisEditor _editor;	// grab for various global variables
	
	/**
	 * default ctor
	 */
	public UserSpecifiedExceedancePanel(DurationAnalysisEditor editor)
	{
		super( new GridBagLayout());
		
		_editor = editor;

		buildControls();
		addListeners();
	}
	
	/**
	 * @gui
	 */
	protected void buildControls()
	{	
		String title = SSPI18n.getI18n("DA.User.Specified.Exceedence.Panel.Title").getText();
		setBorder(BorderFactory.createTitledBorder(title));
		_changeDefaultValuesCheckbox = SSPI18n.getI18n("DA.User.Specified.Exceedence.Panel.Values").createJCheckBox();
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_changeDefaultValuesCheckbox, gbc);

		String headers[] = new String[]
			{
				SSPI18n.getI18n("DA.User.Specified.Exceedence.Panel.Percent.Col").getText(),
			};
		
		_exceedanceTable = new RmaJTable(this, headers)
		{
			public boolean isCellEditable(int row, int col)
			{
				// Editability is checked against the checkbox on every query, so toggling the
				// checkbox needs no table rebuild, only a repaint.
				return _changeDefaultValuesCheckbox.isSelected();
			}
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = 10 * getRowHeight();
				d.height = 150;
				d.width -=50;
				return d;
			}
		};
		MleHeadRenderer renderer = _exceedanceTable.setMlHeaderRenderer();
		// The multi-line header renderer breaks header text into lines at each "|" token.
		renderer.setSeparatorToken("|");
		_exceedanceTable.setDoubleCellEditor(0);
		
		// no-op cell editor listener
		_exceedanceTable.addCellEditorListener(new CellEditorListener()
		{
			public void editingStopped(ChangeEvent e)
			{
			}
			public void editingCanceled(ChangeEvent e)
			{
			}
		});
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = .8;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_exceedanceTable.getScrollPane(), gbc);
		
		// Defaults are loaded at construction, before any call to fillPanel, so the table is never
		// empty at first display; the repaint after it matches the table to the checkbox's initial
		// state.
		fillDefaultFrequencyOrdinates();
		useNonStandardValuesAction();
	}
	
	/**
	 * default frequency ordinates
	 */
	protected void fillDefaultFrequencyOrdinates()
	{
		// Existing rows are removed first so repeated calls replace the rows rather than append
		// more.
		_exceedanceTable.deleteCells();
		String values[] = SSPI18n.getI18n("DA.Exceedence.Panel.Table.Default.Values").getStringArray();
		for (int i=0; i<values.length; i++)
		{
			Vector row = new Vector(3);
			// Each resource string is parsed with new Double, so a non-numeric entry throws
			// NumberFormatException here.
			row.add(new Double(values[i]));
			_exceedanceTable.appendRow(row);
		}
		
	}
	
	/**
	 * @gui
	 */
	protected void addListeners()
	{
		_changeDefaultValuesCheckbox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				useNonStandardValuesAction();
			}
		});
	}
	
	/**
	 * @gui
	 */
	public void useNonStandardValuesAction()
	{
		_exceedanceTable.repaint();
	}	
	
	/**
	 * fill the panel with the frequency values from settings metadata
	 */
	public void fillPanel(boolean useNonStandardValues, double[] frequencyOrdinates)
	{
		// Setting the checkbox from code fires no action event, but isCellEditable reads the
		// checkbox directly, so editability still follows it.
		_changeDefaultValuesCheckbox.setSelected(useNonStandardValues);
		_exceedanceTable.deleteCells();
		// A null array falls back to the defaults; an empty array leaves the table with no rows.
		if (frequencyOrdinates == null)
		{
			fillDefaultFrequencyOrdinates();
			return;
		}
		for (int i=0; i < frequencyOrdinates.length; i++)
		{
			Vector<ParamDouble> row = new Vector<ParamDouble>(1);
			row.add(new ParamDouble(frequencyOrdinates[i],-1) );
			_exceedanceTable.appendRow(row);
		}
	}
	
	public boolean useNonStandardValues()
	{
		return _changeDefaultValuesCheckbox.isSelected(); 
	}
	
	/**
	 * @return resulting user edited frequency ordinates
	 * @gui
	 */
	public DoubleVector getFrequencyValues()
	{
		DoubleVector tmp = new DoubleVector();
		double percent;
		// The cell being edited is committed first so a value still being typed is included in the
		// result.
		_exceedanceTable.commitEdit(true);
		for (int i = 0; i < _exceedanceTable.getRowCount(); i++)
		{
			percent = RMAIO.parseDouble( _exceedanceTable.getValueAt(i, 0));
			
			// Rows whose cell parses to the undefined constant are dropped, so five rows with one
			// such cell yield four values.
			if (!RMAConst.isUndefinedValue(percent))
			{
				tmp.add(percent);
			}
		}
		// Clearing the modified flag after the read makes the current contents the new unmodified
		// baseline.
		_exceedanceTable.setModified(false);
		return tmp;
	}

	/**
	 * @return resulting user edited frequency ordinates
	 * @gui
	 */	
	public double[] getFrequencyValuesArray()
	{
		return getFrequencyValues().toArray();
	}
	
	/**
	 * @return default frequency ordinates
	 */
	public double[] getDefaultFrequencyValuesArray()
	{
		// Reads straight from the resource bundle rather than the table, so operator edits never
		// show up here.
		double[] values = SSPI18n.getI18n("DA.Exceedence.Panel.Table.Default.Values").getDoubleArray();
		return values;
	}
	
}
