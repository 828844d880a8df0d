/*
 * Shows a titled panel with a checkbox and a one-column table of percent frequency ordinates, and
 * the table's cells can be edited only while the checkbox is selected. The constructors build the
 * controls, load default ordinates from localized resources and then attach listeners. When an
 * editor is supplied, toggling the checkbox, stopping a cell edit and changing table data each
 * call its updateFrequencyTables. The fillPanel overloads load a stored checkbox state and values,
 * and getFrequencyValues commits any pending edit and returns only the defined values.
 */
package hec2.ssp.ui;

import hec.data.ParamDouble;

import hec2.ssp.editors.AbstractFrequencyEditor;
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
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.util.DoubleVector;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Panel for user specified frequency ordinates
 */
@SuppressWarnings("serial")
public class UserSpecifiedFreqOrdinatesPanel extends JPanel
{
    private JCheckBox	_useNonStandardValuesCheck;
    private RmaJTable   _frequencyTable;
    private AbstractFrequencyEditor _editor;
    
    /**
     * With no editor, listener callbacks only repaint the table and notify nothing else.
     */
    public UserSpecifiedFreqOrdinatesPanel()
    {
        super(new GridBagLayout());
        buildControls();
        addListeners();
    }
 
	/**
	 * The editor may be null, in which case the panel behaves like the no-argument form.
	 */
	public UserSpecifiedFreqOrdinatesPanel(AbstractFrequencyEditor editor)
	{
		super(new GridBagLayout());
		_editor = editor;
		buildControls();
		addListeners();
	}

    /**
     * Runs before addListeners, so the default fill and the first useNonStandardValuesAction
     * happen with no listeners attached, although that action still calls the editor directly when
     * one exists.
     */
    protected void buildControls()
    {
        String title = SSPI18n.getI18n("FfaOptionsPanel.SpecFreqPanel.Title").getText();
    	setBorder(BorderFactory.createTitledBorder(title));

    	_useNonStandardValuesCheck = SSPI18n.getI18n("FfaOptionsPanel.SpecFreqPanel.UseValues").createJCheckBox();
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_useNonStandardValuesCheck, gbc);
		String[] headers = {
				SSPI18n.getI18n("FfaOptionsPanel.SpecFreqPanel.PercentCol").getText()
		};

		// Every cell's editability is read from the checkbox at each call, so a toggle needs only
		// a repaint to take effect.
		_frequencyTable = new RmaJTable(this, headers)
		{
			public boolean isCellEditable(int row, int col) 
			{
    			return _useNonStandardValuesCheck.isSelected();
    		}

			// Sets the viewport height to 150 pixels and makes it 50 pixels narrower than the
			// superclass's preferred width.
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = 10 * getRowHeight();
				d.height = 150;
				d.width -= 50;
				return d;
			}			
		};
		_frequencyTable.setEditable(true);
		_frequencyTable.setDoubleCellEditor(0);
		_frequencyTable.appendRows(10);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.8;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_frequencyTable.getScrollPane(), gbc);
		fillDefaultFrequencyOrdinates();
        useNonStandardValuesAction();
    }
    
    protected void fillDefaultFrequencyOrdinates()
    {
        // Clears existing cells first, so each call leaves exactly one row per default value.
        _frequencyTable.deleteCells();
        
        double[] values = getDefaultFrequencyOrdinates();
        for (int i=0; i<values.length; i++)
        {
            Vector<ParamDouble> row = new Vector<ParamDouble>(1);
            row.add(new ParamDouble(values[i], -1));
            _frequencyTable.appendRow(row);
        }
    }
    
    protected double[] getDefaultFrequencyOrdinates()
    {
        // The default list lives in the localized resource under this key, so changing the
        // defaults needs no code change here.
        double[] values = SSPI18n.getI18n("FreqOrdPanel.Table.DefaultValues").getDoubleArray();
        return values;
    }
    
    /**
     * Unlike fillPanel, leaves the checkbox alone and makes no direct call to
     * useNonStandardValuesAction.
     */
    public void setDefaultTableValues(double[] values)
    {
        _frequencyTable.deleteCells();
        for (int i=0; i<values.length; i++)
        {
            Vector<ParamDouble> row = new Vector<ParamDouble>(3);
            row.add(new ParamDouble(values[i], -1));
            _frequencyTable.appendRow(row);
        }
    }
    
    protected void addListeners()
    {
        _useNonStandardValuesCheck.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                useNonStandardValuesAction();
            }
        });

       	// Both table listeners are attached only when an editor exists, since their only job is to
       	// refresh it.
       	if (_editor != null)
       	{
			_frequencyTable.addCellEditorListener(new CellEditorListener()
			{
				@Override
				public void editingStopped(ChangeEvent e)
				{
					_editor.updateFrequencyTables();
				}
	
				@Override
				public void editingCanceled(ChangeEvent e)
				{
				}
			});
       	}
 
       	if (_editor != null)
       	{
       		_frequencyTable.addTableChangeListener(new TableChangeListener()
			{
				@Override
				public void tableDataChanged(TableUpdateEvent event)
				{
					_editor.updateFrequencyTables();
					
				}
			});
       	}
    }
    
    /**
     * The repaint makes cells re-evaluate isCellEditable against the new checkbox state before the
     * editor is refreshed.
     */
    public void useNonStandardValuesAction()
    {
    	_useNonStandardValuesCheck.isSelected();
		_frequencyTable.repaint();
		if (_editor != null)
			_editor.updateFrequencyTables();
    }

	/**
	 * This overload appends plain Double rows and has no default fallback, so an empty vector
	 * leaves the table empty.
	 */
	public void fillPanel(boolean useNonStandardValues, DoubleVector frequencyOrdinates) 
	{
        _useNonStandardValuesCheck.setSelected(useNonStandardValues);

        _frequencyTable.deleteCells();
        for (int i = 0; i < frequencyOrdinates.size(); i++)
		{		
			Vector<Double> v = new Vector<Double>(1);
			v.add(new Double(frequencyOrdinates.get(i)));
			_frequencyTable.appendRow(v);
		}
		useNonStandardValuesAction();
	}
	@SuppressWarnings("deprecation")
	public boolean useNonStandardValues()
	{
		return _useNonStandardValuesCheck.isSelected();
	}
	
	
	
	
	@SuppressWarnings("deprecation")
	public DoubleVector getFrequencyValues()
	{
		DoubleVector tmp = new DoubleVector();
		double percent;
        // Commits the cell still being edited so its value is read. For example, rows 2, undefined
        // and 10 return [2, 10].
        _frequencyTable.commitEdit(true);
		for (int i = 0; i < _frequencyTable.getRowCount(); i++)
		{
			percent = RMAIO.parseDouble(_frequencyTable.getValueAt(i, 0));
			// Rows whose parsed value RMAConst reports as undefined are skipped rather than
			// returned.
			if (!RMAConst.isUndefinedValue(percent))
				tmp.add(percent);
		}
		// Reading the values marks the table as unmodified.
		_frequencyTable.setModified(false);
		return tmp;
	}


	public double[] getFrequencyValuesArray()
	{
		return getFrequencyValues().toArray();
	}
	
	/**
	 * If the array is null or empty, the default ordinates are used, while the checkbox is still
	 * set to the value passed in.
	 */
	public void fillPanel(boolean useNonStandardValues,
			double[] nonStandardFrequencyArray)
	{
        _useNonStandardValuesCheck.setSelected(useNonStandardValues);

        _frequencyTable.deleteCells();
        if (nonStandardFrequencyArray != null && nonStandardFrequencyArray.length > 0)
        {
		    for (int i = 0; i < nonStandardFrequencyArray.length; i++)
		    {
		        Vector<ParamDouble> v = new Vector<ParamDouble>(1);
		        v.add(new ParamDouble(nonStandardFrequencyArray[i], -1));
		        _frequencyTable.appendRow(v);
		    }
        }
        else
        {
            fillDefaultFrequencyOrdinates();
        }
		useNonStandardValuesAction();
	}
}
