package hec2.ssp.ui;

import hec.data.Parameter;
import hec.lang.NamedType;

import hec2.gfa.model.AxisScaleType;
import hec2.gfa.model.ConfidenceLimitType;
import hec2.gfa.model.CurveCombinationCurve;
import hec2.gfa.model.CurveCombinationInput;
import hec2.gfa.model.OutputLabels;
import hec2.ssp.editors.CurveCombinationAnalysisEditor;
import hec2.ssp.model.CurveCombinationAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTextField;
import rma.util.RMAConst;

/**
 * General tab of a curve combination analysis: number of curves, data type, output labels, Y
 * axis scale, confidence limit option and levels, the PMF settings and the frequencies that
 * every curve is given at.
 */
public class CCAnalysisGeneralTab extends AbstractHelpPanel
{
	/** The confidence limit options in the order of their radio buttons. */
	private static final String[] CONFIDENCE_KEYS = {"CC.Analysis.None", "CC.Analysis.User.Defined.Confidence",
		"CC.Analysis.User.Defined.Weights", "CC.Analysis.Order.Statistics"};
	/**
	 * Entry i pairs with CONFIDENCE_KEYS[i] and _confidenceRadios[i]. Both arrays must keep the
	 * same length and order.
	 */
	private static final ConfidenceLimitType[] CONFIDENCE_TYPES = {ConfidenceLimitType.NONE,
		ConfidenceLimitType.USER_CONFIDENCE_LIMITS, ConfidenceLimitType.USER_WEIGHTS, ConfidenceLimitType.ORDER_STATISTICS};

	private String _tabname;
	private CurveCombinationAnalysisEditor _editor;
	private CurveCombinationAnalysis _analysis;
	private JSpinner _numCurvesFld;
	private JRadioButton _flowRadio;
	private JRadioButton _stageRadio;
	private RmaJTextField _dataNameFld;
	private RmaJTextField _dataUnitsFld;
	private JRadioButton _linearRadio;
	private JRadioButton _logRadio;
	private JRadioButton[] _confidenceRadios = new JRadioButton[CONFIDENCE_TYPES.length];
	private RmaJDecimalField _upperLimitFld;
	private RmaJDecimalField _lowerLimitFld;
	private JCheckBox _computePmfCheck;
	private RmaJDecimalField _pmpDepthFld;
	private RmaJDecimalField _maxRegPrecipFld;
	private RmaJDecimalField _lowEndPmfFld;
	private RmaJDecimalField _highEndPmfFld;
	private UserSpecifiedFreqOrdinatesPanel _freqPanel;
	/** The standard frequencies, in percent, that compute uses when the user gives none. */
	private double[] _defaultFrequencies = new CurveCombinationInput().getDefaultFrequencies();

	public CCAnalysisGeneralTab(CurveCombinationAnalysisEditor editor)
	{
		super(new GridBagLayout());
		_editor = editor;
		buildControls();
		addListeners();
	}

	protected void buildControls()
	{
		_tabname = SSPI18n.getI18n("CC.Analysis.General.Tab.Title").getText();
		JPanel leftPanel = new JPanel(new GridBagLayout());
		add(leftPanel, gbc(0, 0, 1, 1, GridBagConstraints.BOTH, RmaInsets.INSETS0000));
		JPanel centerPanel = new JPanel(new GridBagLayout());
		add(centerPanel, gbc(1, 0, 1, 1, GridBagConstraints.BOTH, RmaInsets.INSETS0000));

		JPanel panel = new JPanel(new GridBagLayout());
		leftPanel.add(panel, gbc(0, 0, 1, 0, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505));
		// Starts at 2, never below 2, step 1; fillPanel likewise grows an analysis to at least two
		// curves.
		_numCurvesFld = new JSpinner(new SpinnerNumberModel(2, 2, Integer.MAX_VALUE, 1));
		addRow(panel, 0, SSPI18n.getI18n("CC.Analysis.Number.Of.Curves").createJLabel(), _numCurvesFld);

		panel = titledPanel(leftPanel, 1, "CC.Analysis.General.Tab.Data.Type");
		_flowRadio = SSPI18n.getI18n("CC.Analysis.General.Tab.Flow").createJRadioButton();
		_stageRadio = SSPI18n.getI18n("CC.Analysis.General.Tab.Stage").createJRadioButton();
		addRadios(panel, new JRadioButton[]{_flowRadio, _stageRadio});

		panel = titledPanel(leftPanel, 2, "CC.Analysis.Output.Labeling.Panel");
		_dataNameFld = new RmaJTextField();
		addRow(panel, 0, SSPI18n.getI18n("CC.Analysis.Data.Name").createJLabel(), _dataNameFld);
		_dataUnitsFld = new RmaJTextField();
		addRow(panel, 1, SSPI18n.getI18n("CC.Analysis.Data.Units").createJLabel(), _dataUnitsFld);

		panel = titledPanel(leftPanel, 3, "CC.Analysis.Y.Axis.Scale.Panel");
		_linearRadio = SSPI18n.getI18n("CC.Analysis.Linear").createJRadioButton();
		_logRadio = SSPI18n.getI18n("CC.Analysis.Log").createJRadioButton();
		addRadios(panel, new JRadioButton[]{_linearRadio, _logRadio});
		// The last row of the column takes the spare height, keeping the panels at the top.
		leftPanel.add(new JPanel(), gbc(0, 4, 1, 1, GridBagConstraints.BOTH, RmaInsets.INSETS0000));

		panel = titledPanel(centerPanel, 0, "CC.Analysis.Confidence.Limit.Panel");
		for (int i = 0; i < CONFIDENCE_KEYS.length; i++)
		{
			_confidenceRadios[i] = SSPI18n.getI18n(CONFIDENCE_KEYS[i]).createJRadioButton();
		}
		// addRadios selects the first button, so a new tab starts with NONE.
		addRadios(panel, _confidenceRadios);
		_upperLimitFld = new RmaJDecimalField();
		// Blank is allowed; the getters then return an undefined value.
		_upperLimitFld.setEmptyOk(true);
		// The limit fields go in the rows after the radios: rows 4 and 5 for four options.
		addRow(panel, CONFIDENCE_KEYS.length, SSPI18n.getI18n("CC.Analysis.Confidence.Upper.Limits").createJLabel(), _upperLimitFld);
		_lowerLimitFld = new RmaJDecimalField();
		_lowerLimitFld.setEmptyOk(true);
		addRow(panel, CONFIDENCE_KEYS.length + 1, SSPI18n.getI18n("CC.Analysis.Confidence.Lower.Limits").createJLabel(), _lowerLimitFld);

		panel = titledPanel(centerPanel, 1, "CC.Analysis.Frequency.Of.PMF.Panel");
		_computePmfCheck = SSPI18n.getI18n("CC.Analysis.Compute.Frequency").createJCheckBox();
		panel.add(_computePmfCheck, gbc(0, 0, 0, 0, GridBagConstraints.NONE, RmaInsets.INSETS5505));
		_pmpDepthFld = new RmaJDecimalField();
		addRow(panel, 1, SSPI18n.getI18n("CC.Analysis.PMP.Depth").createJLabel(), _pmpDepthFld);
		_maxRegPrecipFld = new RmaJDecimalField();
		addRow(panel, 2, SSPI18n.getI18n("CC.Analysis.Max.Reg.Precip").createJLabel(), _maxRegPrecipFld);
		_lowEndPmfFld = new RmaJDecimalField();
		addRow(panel, 3, SSPI18n.getI18n("CC.Analysis.Low.End.PMF.Range").createJLabel(), _lowEndPmfFld);
		_highEndPmfFld = new RmaJDecimalField();
		addRow(panel, 4, SSPI18n.getI18n("CC.Analysis.High.End.PMF.Range").createJLabel(), _highEndPmfFld);
		centerPanel.add(new JPanel(), gbc(0, 2, 1, 1, GridBagConstraints.BOTH, RmaInsets.INSETS0000));

		// The editor is passed in so changed frequencies reach the curve and confidence tabs.
		_freqPanel = new UserSpecifiedFreqOrdinatesPanel(_editor);
		add(_freqPanel, gbc(2, 0, 1, 1, GridBagConstraints.BOTH, RmaInsets.INSETS5505));
	}

	private JPanel titledPanel(JPanel parent, int row, String titleKey)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(SSPI18n.getI18n(titleKey).getText()));
		parent.add(panel, gbc(0, row, 1, 0, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505));
		return panel;
	}

	/**
	 * Stacks the radio buttons in one column and groups them; the first starts selected.
	 */
	private void addRadios(JPanel panel, JRadioButton[] radios)
	{
		ButtonGroup bg = new ButtonGroup();
		for (int i = 0; i < radios.length; i++)
		{
			bg.add(radios[i]);
			panel.add(radios[i], gbc(0, i, 1, 0, GridBagConstraints.NONE, RmaInsets.INSETS5505));
		}
		// The array must not be empty.
		radios[0].setSelected(true);
	}

	private void addRow(JPanel panel, int row, JLabel label, JComponent field)
	{
		// Wide enough for a value where the panel leaves a field no room of its own.
		if (field instanceof JTextField)
		{
			((JTextField)field).setColumns(5);
		}
		label.setLabelFor(field);
		panel.add(label, gbc(0, row, 0, 0, GridBagConstraints.NONE, RmaInsets.INSETS5505));
		panel.add(field, gbc(1, row, 1, 0, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505));
	}

	private static GridBagConstraints gbc(int x, int y, double weightx, double weighty, int fill, Insets insets)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = fill;
		gbc.insets = insets;
		return gbc;
	}

	protected void addListeners()
	{
		_numCurvesFld.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				// Every step of the spinner resizes the curve and confidence tabs at once.
				numberCurvesChangedAction();
			}
		});
		ActionListener al = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				confidenceLimitTypeAction();
			}
		};
		for (int i = 0; i < _confidenceRadios.length; i++)
		{
			_confidenceRadios[i].addActionListener(al);
		}
		_computePmfCheck.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				computePmfAction();
			}
		});
		// Run once so the fields' enabled state matches the starting selections: NONE disables the
		// limits and an unchecked PMF box disables the PMF fields.
		confidenceLimitTypeAction();
		computePmfAction();
	}

	/**
	 * The curve and confidence tabs show one panel per curve.
	 */
	protected void numberCurvesChangedAction()
	{
		int count = getCurveCount();
		_editor.getFrequencyCurvesTab().setCurves(count);
		_editor.getConfidenceLimitsTab().setCurves(count);
		setModified(true);
	}

	/**
	 * The confidence limits tab (index 2) is only of use with a confidence limit option, and it
	 * shows its order statistics view only for that option.
	 */
	protected void confidenceLimitTypeAction()
	{
		ConfidenceLimitType type = getConfidenceLimitType();
		boolean enabled = type != ConfidenceLimitType.NONE;
		_upperLimitFld.setEnabled(enabled);
		_lowerLimitFld.setEnabled(enabled);
		// The tabs are added only after all of them are built, and there are none before the first.
		if (_editor.getTabbedPane() != null && _editor.getTabbedPane().getTabCount() > 2)
		{
			// Index 2 is taken to be the confidence limits tab.
			_editor.getTabbedPane().setEnabledAt(2, enabled);
			_editor.getConfidenceLimitsTab().setOrderStatistics(type == ConfidenceLimitType.ORDER_STATISTICS);
		}
	}

	protected void computePmfAction()
	{
		boolean enabled = _computePmfCheck.isSelected();
		_pmpDepthFld.setEnabled(enabled);
		_maxRegPrecipFld.setEnabled(enabled);
		_lowEndPmfFld.setEnabled(enabled);
		_highEndPmfFld.setEnabled(enabled);
	}

	@Override
	protected String getHelpIDString()
	{
		return SSPI18n.getI18n("CC.Analysis.General.Tab.HelpID").getText();
	}

	@Override
	public String getTabname()
	{
		return _tabname;
	}

	/**
	 * Runs before the curve and confidence tabs are filled: an analysis with fewer than two
	 * curves gets new empty curves, and those tabs get one panel per curve.
	 */
	public void fillPanel(NamedType dobj)
	{
		if (!(dobj instanceof CurveCombinationAnalysis))
		{
			return;
		}
		_analysis = (CurveCombinationAnalysis)dobj;
		CurveCombinationInput input = _analysis.getInput();
		List<CurveCombinationCurve> curves = input.getCurveList();
		while (curves.size() < 2)
		{
			// Added to the list getCurveList returns, at the input's current frequencies.
			curves.add(newCurve(input.getFrequencies()));
		}
		_numCurvesFld.setValue(curves.size());
		// setValue fires the spinner's listener only when the value changes, so this call covers
		// the case where it was already equal.
		numberCurvesChangedAction();

		if (_analysis.isFlow())
		{
			_flowRadio.setSelected(true);
		}
		else
		{
			_stageRadio.setSelected(true);
		}
		OutputLabels labels = input.getOutputLabels();
		_dataNameFld.setText(labels.getParameterLabel());
		_dataUnitsFld.setText(labels.getUnitsLabel());
		if (input.getYAxisScaleType() == AxisScaleType.LOGARITHMIC)
		{
			_logRadio.setSelected(true);
		}
		else
		{
			_linearRadio.setSelected(true);
		}

		for (int i = 0; i < CONFIDENCE_TYPES.length; i++)
		{
			_confidenceRadios[i].setSelected(CONFIDENCE_TYPES[i] == input.getConfidenceLimitOption());
		}
		// setSelected fires no action event, so the dependent fields are updated here.
		confidenceLimitTypeAction();
		setLevel(_upperLimitFld, input.getUpperConfidenceLevel());
		setLevel(_lowerLimitFld, input.getLowerConfidenceLevel());

		_computePmfCheck.setSelected(_analysis.getComputeFrequencyOfPMF());
		// As above, setSelected does not run the box's action listener.
		computePmfAction();
		_pmpDepthFld.setValue(_analysis.getPMFDepth());
		_maxRegPrecipFld.setValue(_analysis.getMaxRegPrecip());
		_lowEndPmfFld.setValue(_analysis.getLowEndPMFRange());
		_highEndPmfFld.setValue(_analysis.getHighEndPMFRange());

		// With no user list the table shows the standard frequencies.
		double[] freq = input.getUserSpecifiedFrequencies();
		// The box is checked when the input does not use the default frequencies.
		_freqPanel.fillPanel(!input.useDefaultFrequencies(), freq != null ? freq : _defaultFrequencies);
		// Clears the modified flag set by numberCurvesChangedAction while filling.
		setModified(false);
	}

	/**
	 * An unset level (negative infinity, as a new input has it) shows as a blank field.
	 */
	private static void setLevel(RmaJDecimalField field, double level)
	{
		if (Double.isInfinite(level) || RMAConst.isUndefinedValue(level))
		{
			field.setText("");
		}
		else
		{
			field.setValue(level);
		}
	}

	/**
	 * Runs before the curve tabs save: the curve list is first cut or grown to the number of
	 * curves, so each curve panel has its curve.
	 */
	public boolean savePanel(NamedType dobj)
	{
		// Falls back to the analysis from fillPanel. With neither, nothing is written and the save
		// still succeeds.
		CurveCombinationAnalysis cca = _analysis;
		if (dobj instanceof CurveCombinationAnalysis)
		{
			cca = (CurveCombinationAnalysis)dobj;
		}
		if (cca == null)
		{
			return true;
		}
		CurveCombinationInput input = cca.getInput();
		List<CurveCombinationCurve> curves = input.getCurveList();
		int count = getCurveCount();
		// Cuts from the end: with four curves and a count of two, curves 3 and 4 are removed.
		while (curves.size() > count)
		{
			curves.remove(curves.size() - 1);
		}
		while (curves.size() < count)
		{
			// New curves take the frequencies now on the panel, not those stored in the input.
			curves.add(newCurve(getFrequencies()));
		}

		cca.setIsFlow(isFlow());
		input.setParamID(isFlow() ? Parameter.PARAMID_FLOW : Parameter.PARAMID_STAGE);
		OutputLabels labels = input.getOutputLabels();
		labels.setParameterLabel(getParameterName());
		// The label is marked as used only when the trimmed text is not empty; the same holds for
		// units.
		labels.setUseParameterLabel(getParameterName().length() > 0);
		labels.setUnitsLabel(getUnits());
		labels.setUseUnitsLabel(getUnits().length() > 0);
		input.setYAxisScaleType(isYAxisLinear() ? AxisScaleType.LINEAR : AxisScaleType.LOGARITHMIC);
		input.setConfidenceLimitOption(getConfidenceLimitType());
		// A blank field stores an undefined level.
		input.setUpperConfidenceLevel(getUpperLimits());
		input.setLowerConfidenceLevel(getLowerLimits());

		cca.setComputeFrequencyOfPMF(_computePmfCheck.isSelected());
		cca.setPMFDepth(_pmpDepthFld.getValue());
		cca.setMaxRegPrecip(_maxRegPrecipFld.getValue());
		cca.setLowEndPMFRange(_lowEndPmfFld.getValue());
		cca.setHighEndPMFRange(_highEndPmfFld.getValue());

		input.setUseDefaultFrequencies(useDefaultFrequencies());
		// The panel's list is stored even while default frequencies are selected.
		input.setUserSpecifiedFrequencies(_freqPanel.getFrequencyValuesArray());
		cca.setModified(true);
		setModified(false);
		return true;
	}

	/**
	 * A curve not yet given: the curve panels show it at the analysis frequencies, with no
	 * weights yet.
	 */
	private static CurveCombinationCurve newCurve(double[] frequencies)
	{
		CurveCombinationCurve curve = new CurveCombinationCurve();
		curve.setFrequencies(frequencies);
		double[] weights = new double[frequencies.length];
		// Negative infinity marks a weight as unset. The confidence weights get their own copy so
		// the two arrays are not shared.
		Arrays.fill(weights, Double.NEGATIVE_INFINITY);
		curve.setOrdinateWeights(weights);
		curve.setConfidenceWeights(weights.clone());
		return curve;
	}

	public int getCurveCount()
	{
		// A SpinnerNumberModel built from ints holds Integer values.
		return (Integer)_numCurvesFld.getValue();
	}

	public boolean isFlow()
	{
		return _flowRadio.isSelected();
	}

	public boolean isYAxisLinear()
	{
		return _linearRadio.isSelected();
	}

	public String getParameterName()
	{
		return _dataNameFld.getText().trim();
	}

	public String getUnits()
	{
		return _dataUnitsFld.getText().trim();
	}

	public ConfidenceLimitType getConfidenceLimitType()
	{
		for (int i = 0; i < _confidenceRadios.length; i++)
		{
			if (_confidenceRadios[i].isSelected())
			{
				return CONFIDENCE_TYPES[i];
			}
		}
		// Reached only if no radio is selected.
		return ConfidenceLimitType.NONE;
	}

	/**
	 * The upper confidence level as a fraction; undefined while the field is blank.
	 */
	public double getUpperLimits()
	{
		return _upperLimitFld.getValueUndefined();
	}

	public double getLowerLimits()
	{
		return _lowerLimitFld.getValueUndefined();
	}

	public boolean useDefaultFrequencies()
	{
		return !_freqPanel.useNonStandardValues();
	}

	/**
	 * The frequencies in percent that every curve is given at: the user's list, or the standard
	 * one.
	 */
	public double[] getFrequencies()
	{
		if (_freqPanel.useNonStandardValues())
		{
			return _freqPanel.getFrequencyValuesArray();
		}
		// A copy, so a curve given this array cannot change the defaults.
		return _defaultFrequencies.clone();
	}

	/**
	 * Returns the number of decimals that shows the value without rounding it, at least one and
	 * at most six: 50 gives 1, 0.2 gives 1, 0.01 gives 2 and 0.00001 gives 5.
	 */
	public static int findPrecision(double value)
	{
		int precision = 1;
		// The value is scaled by ten per decimal until it is whole. The tolerance, relative to the
		// scaled value and never under 1e-6, absorbs binary rounding. For example, 0.125 gives
		// 1.25, then 12.5, then 125, so the result is 3. Anything needing more than six decimals,
		// such as 1e-7, gives 6.
		double scaled = Math.abs(value) * 10;
		while (precision < 6 && Math.abs(scaled - Math.rint(scaled)) > 1e-6 * Math.max(1, scaled))
		{
			scaled *= 10;
			precision++;
		}
		return precision;
	}
}
