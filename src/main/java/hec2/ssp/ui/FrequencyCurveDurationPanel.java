/*
 * Edits one duration's frequency curve: a title, a Manual/LP3 radio choice, mean, standard
 * deviation and skew fields with a Compute button, and a two-column table of frequency percent and
 * curve value. In manual mode the statistics panel is disabled and the curve column is editable.
 * In LP3 mode the fields are enabled, and Compute fills the curve column from a
 * BalancedHydrographAnalysis. Data enters through setFrequencyCurveData and setFrequencies and
 * leaves through getFrequencyCurveData or getPairedValueFunction. Most methods that read or change
 * the table first commit any open cell edit, so they see the typed value. The inner table model
 * shows curve values with the precision ResultsDisplay gives for the parameter set through
 * updateDataInfo.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;

import hec.data.DataSetIllegalArgumentException;
import hec.data.ParamDouble;
import hec.data.Parameter;

import hec2.gfa.model.BalancedHydrographAnalysis;
import hec2.gfa.model.PairedValueFunction;
import hec2.gfa.model.ResultsDisplay;
import hec2.gfa.model.ResultsDisplayListener;
import hec2.gfa.model.ResultsPrecision;
import hec2.ssp.editors.AbstractFrequencyEditor;
import hec2.ssp.editors.BalancedHydrographEditor;
import hec2.ssp.model.FreqCurveData;
import hec2.ssp.util.SSPI18n;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.util.DoubleArray;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 Panel for editing frequency curve duration table. There is one table
 for every duration.
 */
public class FrequencyCurveDurationPanel extends EnabledJPanel
{

	private JLabel _titleLabel;
	private JPanel _fieldPanel;
	private JPanel _contentPane;
	private JRadioButton _manualRadio, _lp3Radio;
	private RmaJDecimalField _meanFld, _stdDevFld, _skewFld;
	private JButton _computeBtn;
	private RmaJTable _freqTable;

	private String _durationDay;
	private AbstractFrequencyEditor _editor;
	private FreqTableModel _freqTableModel;
	private String _parameterName;
	private String _dataUnits;

	/**
	 Create the panel for the given editor
	 */
	public FrequencyCurveDurationPanel(AbstractFrequencyEditor editor)
	{
		super(new GridBagLayout());
		_editor = editor;
		buildControls();
		// addListeners attaches to buttons that buildControls creates, so this order is required.
		addListeners();
	}

	/**
	 Build the user interface
	 */
	protected void buildControls()
	{
		// Title Label row
		_titleLabel = new JLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_titleLabel, gbc);

		// Manual Radio Button row
		_manualRadio = SSPI18n.getI18n("FreqCurveDurationPanel.Radio.Manual").createJRadioButton();
		_manualRadio.setSelected(true);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_manualRadio, gbc);

		// Use LP3 Radio Button row
		_lp3Radio = SSPI18n.getI18n("FreqCurveDurationPanel.Radio.LP3").createJRadioButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0505;
		add(_lp3Radio, gbc);

		// Field Panel row
		_fieldPanel = new EnabledJPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		add(_fieldPanel, gbc);

		// Row 1 - inner field panel
		JLabel label = SSPI18n.getI18n("FreqCurveDurationPanel.Label.Stats").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_fieldPanel.add(label, gbc);

		// Row 2 - inner field panel
		label = SSPI18n.getI18n("FreqCurveDurationPanel.Label.Mean").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_fieldPanel.add(label, gbc);

		_meanFld = new RmaJDecimalField();
		label.setLabelFor(_meanFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_fieldPanel.add(_meanFld, gbc);

		// Row 3 - inner field panel
		label = SSPI18n.getI18n("FreqCurveDurationPanel.Label.StdDev").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_fieldPanel.add(label, gbc);

		_stdDevFld = new RmaJDecimalField();
		label.setLabelFor(_stdDevFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_fieldPanel.add(_stdDevFld, gbc);

		// add the skew row
		label = SSPI18n.getI18n("FreqCurveDurationPanel.Label.Skew").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_fieldPanel.add(label, gbc);

		_skewFld = new RmaJDecimalField();
		label.setLabelFor(_skewFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_fieldPanel.add(_skewFld, gbc);

		_computeBtn = SSPI18n.getI18n("FreqCurveDurationPanel.Button.Compute").createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_fieldPanel.add(_computeBtn, gbc);

		// Table Row
		String[] headers = new String[]
		{
			SSPI18n.getI18n("FreqCurveDurationPanel.Header.FreqInPercent").getText(),
			SSPI18n.getI18n("FreqCurveDurationPanel.Header.FreqCurve").getText()
		};

		// The preferred viewport is 150 wide and 12 rows tall. Column 0 (percent) is never
		// editable, and column 1 is editable only while Manual is selected.
		_freqTable = new RmaJTable(this, headers)
		{
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				d.width = 150;
				d.height = this.getRowHeight() * 12;
				return d;
			}
			public boolean isCellEditable(int row, int col)
			{
				if (col == 0)
				{
					return false;
				}
				// The radio is read on every call, so switching mode changes editability without
				// rebuilding the table; radioAction repaints afterwards.
				return _manualRadio.isSelected();
			}
		};
		_freqTableModel = new FreqTableModel(headers);
		_freqTable.setModel(_freqTableModel);
		_freqTable.setDoubleCellEditor();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_freqTable.getScrollPane(), gbc);

		// Grouping makes the two radios mutually exclusive. The final radioAction call sets the
		// initial state: Manual is preselected, so the statistics panel starts disabled.
		ButtonGroup bg = new ButtonGroup();
		bg.add(_manualRadio);
		bg.add(_lp3Radio);
		radioAction();
	}

	/**
	 Add action listeners
	 */
	protected void addListeners()
	{
		_computeBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				computeAction();
			}
		});

		ActionListener radioAl = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				radioAction();
			}
		};
		_manualRadio.addActionListener(radioAl);
		_lp3Radio.addActionListener(radioAl);
	}

	/**
	 Do compute action
	 */
	protected boolean computeAction()
	{
		_freqTable.commitEdit(true);
		// When the button is disabled, this returns true without computing.
		if (!_computeBtn.isEnabled())
		{
			return true;
		}
		double mean = _meanFld.getValueUndefined();
		double stdev = _stdDevFld.getValueUndefined();
		double skew = _skewFld.getValueUndefined();
		// If any of the three statistics is undefined, a warning naming the duration is shown and
		// false is returned, leaving the table unchanged.
		if (RMAConst.isUndefinedValue(mean) || RMAConst.isUndefinedValue(stdev) || RMAConst.isUndefinedValue(skew)) {
			String msg = SSPI18n.getI18n("FreqCurveDurationPanel.Msg.MissingStats").format(_durationDay);
			String title = SSPI18n.getI18n("FreqCurveDurationPanel.Msg.MissingStats.Title").getText();
			JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		BalancedHydrographAnalysis bha = new BalancedHydrographAnalysis();
		// Only rows with a valid percent in column 0 are passed as frequencies.
		PairedValueFunction pv = bha.computeFrequencyCurve(mean, stdev, skew, getFrequencies());
		ResultsDisplay.getInstance();
		_editor.getSelectedData();
		if (pv != null)
		{
			double[] freqCurve = pv.getYArray();
			// Curve value i is written into row i, column 1, and the editor is then marked
			// modified.
			for (int i = 0; i < freqCurve.length; i++)
			{
				_freqTable.setValueAt(new Double(freqCurve[i]), i, 1);
			}
			_editor.setModified(true);
			return true;
		}
		return false;
	}

	/**
	 The Manual and Use LP3 Radio Buttons were clicked
	 */
	protected void radioAction()
	{
		// Commits any open cell edit before the curve column's editability changes.
		_freqTable.commitEdit(true);
		if (_manualRadio.isSelected())
		{
			_fieldPanel.setEnabled(false);
		}
		else
		{
			_fieldPanel.setEnabled(true);
		}
		_freqTable.repaint();
	}

	/**
	 Return a PairedValueFunction which represents this data.
	 */
	public PairedValueFunction getPairedValueFunction()
	{
		_freqTable.commitEdit(true);
		PairedValueFunction pvf = new PairedValueFunction();
		pvf.setArrays(getFrequencies(), getCurveValues());
		return pvf;
	}

	/**
	 Get all the curve values
	 */
	private double[] getCurveValues()
	{
		// Produces one entry per table row, so entries stay aligned with rows. A row with an
		// invalid percent or value gets NEGATIVE_INFINITY; for example, rows (10, 500) and (20,
		// blank) give [500, -inf].
		DoubleArray da = new DoubleArray();
		int rowCnt = _freqTable.getRowCount();
		for (int r = 0; r < rowCnt; r++)
		{
			Object obj = _freqTable.getValueAt(r, 0);
			double x = RMAIO.parseDouble(obj);
			obj = _freqTable.getValueAt(r, 1);
			double y = RMAIO.parseDouble(obj);
			if (RMAConst.isValidValue(x) && RMAConst.isValidValue(y))
			{
				da.add(y);
			}
			else
			{
				da.add(Double.NEGATIVE_INFINITY);
			}
		}
		return da.toArray();
	}

	/**
	 Get all the frequencies
	 */
	private double[] getFrequencies()
	{
		// Invalid percents are dropped rather than marked, so the result can be shorter than the
		// row count.
		DoubleArray da = new DoubleArray();
		int rowCnt = _freqTable.getRowCount();
		for (int r = 0; r < rowCnt; r++)
		{
			Object obj = _freqTable.getValueAt(r, 0);
			double x = RMAIO.parseDouble(obj);
			if (RMAConst.isValidValue(x))
			{
				da.add(x);
			}
		}
		return da.toArray();
	}

	/**
	 Set the duration number
	 */
	public void setDurationDay(String d)
	{
		// The name is stored before the parent check, so getDurationDay works even before the
		// panel is added to a container.
		_durationDay = d;
		Container parent = getParent();
		if (parent == null)
		{
			return;
		}
		// curveNum is this panel's 1-based position among its parent's children, for example 3 for
		// the third child. It stays 0 if the panel is not found.
		Component[] comps = parent.getComponents();
		int curveNum = 0;
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] == this)
			{
				curveNum = i + 1;
				break;
			}
		}
		String txt = SSPI18n.getI18n("FreqCurveDurationPanel.Label.Title").format(new Object[]
				{
					new Integer(curveNum), d
		});
		_titleLabel.setText(txt);
	}

	/**
	 Get the day/month name
	 */
	public String getDurationDay()
	{
		return _durationDay;
	}

	/**
	 Get values in a FreqCurveData object
	 */
	public FreqCurveData getFrequencyCurveData()
	{
		FreqCurveData fcd = new FreqCurveData();
		fcd.setMean(_meanFld.getValue());
		fcd.setStdDev(_stdDevFld.getValue());
		fcd.setSkew(_skewFld.getValue());
		fcd.setFrequencyCurve(getPairedValueFunction());
		// The stored duration string is parsed back to a number here.
		fcd.setDurationDay(RMAIO.parseDouble(_durationDay));
		fcd.setIsManualEntry(_manualRadio.isSelected());
		return fcd;
	}

	/**
	 Set values to match those in the FreqCurveData object
	 */
	public void setFrequencyCurveData(FreqCurveData data)
	{
		_meanFld.setValue(data.getMean());
		_stdDevFld.setValue(data.getStdDev());
		_skewFld.setValue(data.getSkew());
		// The table is cleared first. doClick(0) fires the radio listener, so the statistics
		// panel's enabled state follows the loaded mode.
		_freqTable.deleteCells();
		if (data.isManualEntry())
		{
			_manualRadio.doClick(0);
		}
		else
		{
			_lp3Radio.doClick(0);
		}
		PairedValueFunction pvFunc = data.getFrequencyCurve();
		// The title is rebuilt from the numeric duration converted to text.
		setDurationDay(String.valueOf(data.getDurationDay()));
		double[] xarray = pvFunc.getXArray();
		double[] yarray = pvFunc.getYArray();
		double size = Math.min(xarray.length, yarray.length);
		// Rows are appended pair by pair, up to the shorter of the two arrays.
		for (int i = 0; i < size; i++)
		{
			Vector<Double> row = new Vector<Double>();
			row.add(new Double(xarray[i]));
			row.add(new Double(yarray[i]));
			_freqTable.appendRow(row);
		}
		// The loaded rows are then reconciled with the general tab's frequency percents. This cast
		// requires the editor to be a BalancedHydrographEditor.
		setFrequencies(
				((BalancedHydrographEditor) _editor).getGeneralTab().getFrequencyPercents());
	}

	/**
	 Table model for the frequency curve table.
	 */
	public class FreqTableModel extends RmaTableModel implements ResultsDisplayListener
	{
		/**
		 * A single ParamDouble is reused for formatting, and getValueAt hands out clones so
		 * callers never share it.
		 */
		private ParamDouble _paramDouble = new ParamDouble();
		private Parameter _param;
		private int _precision;

		public FreqTableModel(String[] headers)
		{
			super(headers);
			// Uses the current project's unit system, and registers for precision changes so the
			// table repaints when they happen.
			_paramDouble.setUnitSystem(Browser.getBrowserFrame().getCurrentProject().getUnitSystem());
			ResultsDisplay.getInstance().addResultsDisplayListener(this);
		}

		// Curve values are returned as ParamDouble copies with the display precision
		public Object getValueAt(int row, int col)
		{
			Object value = super.getValueAt(row, col);
			if (col == 0)
			{
				return value;
			}
			if (col == 1)
			{
				// column of doubles
				double val = RMAIO.parseDouble(value);
				// The Parameter is built lazily from the panel's name. An invalid name leaves it
				// null, so the build is retried on the next call.
				if (_param == null && _parameterName != null)
				{
					try
					{
						_param = new Parameter(_parameterName);
					}
					catch (DataSetIllegalArgumentException dd)
					{
						_param = null;
					}
				}
				if (_param != null)
				{
					_paramDouble.setParameterId(_param.getParameterId());

					// When no Parameter exists, _precision keeps its previous value, which starts
					// at 0.
					_precision = ResultsDisplay.getInstance().getPrecisionForParam(_param.getParameterId());
				}
				_paramDouble.setValue(val);
				// A precision of -1 from ResultsDisplay falls back to one decimal place.
				if (_precision == -1)
				{
					_precision = 1;
				}
				_paramDouble.setPrecision(_precision);
				try
				{
					return this._paramDouble.clone();
				}
				catch (Exception e)
				{
					// A failed clone shows as a null cell.
					return null;
				}
			}
			return value;
		}

		/**
		 * Rebuilds the Parameter after the name changes. On failure the previous Parameter is
		 * kept, and all rows are refreshed either way.
		 */
		public void updateDataInfo()
		{
			if (_parameterName == null)
			{
				return;
			}
			try
			{
				_param = new Parameter(_parameterName);
			}
			catch (DataSetIllegalArgumentException dd)
			{
				System.out.println("updateDataInfo: failed to get Parameter for " + _parameterName);
			}
			fireTableDataChanged();
		}

		public void resultsPrecisionChanged(ResultsPrecision obj)
		{
			// Repaints so cells reformat with the new precision.
			_freqTable.repaint();
		}
	}

	/**
	 Update the info for the Exceedance Duration Table
	 */
	public void updateDataInfo(String cpart, String units)
	{
		// The name must be stored before the model refresh, which reads it.
		_parameterName = cpart;
		_dataUnits = units;
		_freqTableModel.updateDataInfo();
		_freqTable.repaint();
	}

	/**
	 Set the frequency percents for the frequency curve table
	 */
	public void setFrequencies(double[] frequencyPercents)
	{
		// Reconciles the table's rows with a new list of percents. Curve values are carried over
		// wherever a new percent matches an old one within 0.001. For example, old percents [10,
		// 50] with values [900, 400] and new percents [10, 20, 50] give rows 10→900, 20→blank,
		// 50→400.
		double[] dv = frequencyPercents; // from screen
		double[] exceedanceValues = getFrequencies(); // this model
		if (RMAIO.compareArrays(dv, exceedanceValues, 1.e-3) == true)
		{
			// Percents equal within 0.001 leave the table, and any user-entered values, untouched.
			return; // no change
		}

		// Old percents and values are captured before deleteCells, because the table is their only
		// storage.
		double[] userValues = getCurveValues();
		_freqTable.deleteCells();
		// With no valid user values, only the percent column is refilled.
		if (isValid(userValues))
		{
			_freqTable.appendRows(dv.length);
			for (int i = 0; i < dv.length; i++)
			{
				boolean found = false;
				for (int j = 0; j < exceedanceValues.length; j++)
				{
					if (RMAIO.compareTo(dv[i], exceedanceValues[j], 1.e-3) == 0)
					{
						// Cells are stored as ParamDouble with the flow parameter id and a
						// precision of one decimal.
						ParamDouble pd = new ParamDouble(dv[i], Parameter.PARAMID_FLOW, 1);
						_freqTable.setValueAt(pd, i, 0);

						pd = new ParamDouble(userValues[j], Parameter.PARAMID_FLOW, 1);
						_freqTable.setValueAt(pd, i, 1);
						found = true;
						break;
					}
				}
				if (found == false)
				{
					ParamDouble pd = new ParamDouble(dv[i], Parameter.PARAMID_FLOW, 1);
					_freqTable.setValueAt(pd, i, 0);
					pd = new ParamDouble(Double.NEGATIVE_INFINITY, Parameter.PARAMID_FLOW, 1);
				}
			}
		}
		else
		{
			if (dv != null)
			{
				_freqTable.appendRows(dv.length);
				for (int i = 0; i < dv.length; i++)
				{
					ParamDouble pd = new ParamDouble(dv[i], Parameter.PARAMID_FLOW, 1);
					_freqTable.setValueAt(pd, i, 0);
				}
			}
		}
	}

	/**
	 Check if any value in array is valid (not Double.NEGATIVEINFINITY)
	 */
	public static boolean isValid(double[] yvals)
	{
		// Returns true as soon as one valid value is found; a null or empty array is false.
		if (yvals == null || yvals.length == 0)
		{
			return false;
		}
		for (int i = 0; i < yvals.length; i++)
		{
			if (RMAConst.isValidValue(yvals[i]))
			{
				return true;
			}
		}
		return false;
	}
}
