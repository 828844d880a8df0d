package hec2.ssp.ui;

import hec.lang.NamedType;

import hec2.gfa.model.CoincidentFrequencyInput;
import hec2.gfa.model.OutputLabels;
import hec2.ssp.editors.CoincidentFrequencyAnalysisEditor;
import hec2.ssp.model.CoincidentFrequencyAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

/**
 * General tab of a coincident frequency analysis: whether variable A is given by a marginal or
 * by conditional frequency curves, the number of index values of variable B, the output labels
 * and the frequencies the curves are given at.
 */
public class CFAnalysisGeneralTab extends AbstractHelpPanel
{
	private String _tabname;
	private CoincidentFrequencyAnalysisEditor _editor;
	private CoincidentFrequencyAnalysis _analysis;
	private JRadioButton _marginalRadio;
	private JRadioButton _conditionalRadio;
	private JSpinner _numIndexFld;
	private RmaJTextField _dataNameFld;
	private RmaJTextField _dataUnitsFld;
	private UserSpecifiedFreqOrdinatesPanel _freqPanel;
	/** The standard frequencies, in percent, that compute uses when the user gives none. */
	private double[] _defaultFrequencies = new CoincidentFrequencyInput().getDefaultFrequencies();

	/**
	 * Controls are built before listeners are added, so setting their starting state here fires no
	 * actions.
	 */
	public CFAnalysisGeneralTab(CoincidentFrequencyAnalysisEditor editor)
	{
		super(new GridBagLayout());
		_editor = editor;
		buildControls();
		addListeners();
	}

	protected void buildControls()
	{
		_tabname = SSPI18n.getI18n("CF.Analysis.Gerneral.Tab.Title").getText();
		JPanel leftPanel = new JPanel(new GridBagLayout());
		add(leftPanel, gbc(0, 0, 1, 1, GridBagConstraints.BOTH, RmaInsets.INSETS0000));

		JPanel panel = titledPanel(leftPanel, 0, "CF.Analysis.Editor.Variable.A.Panel.Title");
		_marginalRadio = SSPI18n.getI18n("CF.Analysis.Marginal.Freq.Curve").createJRadioButton();
		_marginalRadio.setSelected(true);
		panel.add(_marginalRadio, gbc(0, 0, 1, 0, GridBagConstraints.NONE, RmaInsets.INSETS5505));
		_conditionalRadio = SSPI18n.getI18n("CF.Analysis.Conditional.Freq.Curve").createJRadioButton();
		panel.add(_conditionalRadio, gbc(0, 1, 1, 0, GridBagConstraints.NONE, RmaInsets.INSETS5505));
		ButtonGroup bg = new ButtonGroup();
		bg.add(_marginalRadio);
		bg.add(_conditionalRadio);

		panel = titledPanel(leftPanel, 1, "CF.Analysis.Variable.B.Panal.Title");
		// Starts at 1 with minimum 1 and step 1; the values are Integers, which the cast in
		// getIndex relies on.
		_numIndexFld = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
		addRow(panel, 0, SSPI18n.getI18n("CF.Analysis.Num.Index.Values.Spinner").createJLabel(), _numIndexFld);

		panel = titledPanel(leftPanel, 2, "CF.Analysis.Variable.Output.Label.Panel.Title");
		_dataNameFld = new RmaJTextField();
		addRow(panel, 0, SSPI18n.getI18n("CF.Analysis.Data.Name").createJLabel(), _dataNameFld);
		_dataUnitsFld = new RmaJTextField();
		addRow(panel, 1, SSPI18n.getI18n("CF.Analysis.Data.Units").createJLabel(), _dataUnitsFld);
		// The last row takes the spare height, keeping the panels at the top.
		leftPanel.add(new JPanel(), gbc(0, 3, 1, 1, GridBagConstraints.BOTH, RmaInsets.INSETS0000));

		// The editor is passed in so changed frequencies reach the variable A and response tabs.
		_freqPanel = new UserSpecifiedFreqOrdinatesPanel(_editor);
		add(_freqPanel, gbc(1, 0, 1, 1, GridBagConstraints.BOTH, RmaInsets.INSETS5505));
	}

	private JPanel titledPanel(JPanel parent, int row, String titleKey)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(SSPI18n.getI18n(titleKey).getText()));
		parent.add(panel, gbc(0, row, 1, 0, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505));
		return panel;
	}

	private void addRow(JPanel panel, int row, JLabel label, JComponent field)
	{
		label.setLabelFor(field);
		panel.add(label, gbc(0, row, 0, 0, GridBagConstraints.NONE, RmaInsets.INSETS5505));
		panel.add(field, gbc(1, row, 1, 0, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505));
	}

	/**
	 * Every cell anchors to the top left; only position, weights, fill and insets vary between
	 * callers.
	 */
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
		ActionListener al = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				variableATypeAction();
			}
		};
		_marginalRadio.addActionListener(al);
		_conditionalRadio.addActionListener(al);
		_numIndexFld.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				numberIndexAction();
			}
		});
	}

	/**
	 * The conditional curves of variable A and the probability table of variable B get one
	 * column or row per index value.
	 */
	protected void numberIndexAction()
	{
		_editor.getVariableATab().dataAFieldAction();
		_editor.getVariableBTab().setIndex(getIndex());
		setModified(true);
	}

	/**
	 * The variable A tab shows the marginal curve or the conditional curves of the analysis,
	 * whichever the choice here asks for.
	 */
	protected void variableATypeAction()
	{
		// Before the first fillPanel there is no analysis, so a radio click only changes the
		// selection and nothing is marked modified.
		if (_analysis != null)
		{
			_editor.getVariableATab().fillPanel(_analysis);
			setModified(true);
		}
	}

	@Override
	protected String getHelpIDString()
	{
		return SSPI18n.getI18n("Duration.Analysis.General.Tab.Helpid").getText();
	}

	@Override
	public String getTabname()
	{
		return _tabname;
	}

	/**
	 * Runs before the other tabs are filled, since they ask this tab for the variable A type,
	 * the number of index values and the frequencies.
	 */
	public void fillPanel(NamedType dobj)
	{
		if (!(dobj instanceof CoincidentFrequencyAnalysis))
		{
			return;
		}
		_analysis = (CoincidentFrequencyAnalysis)dobj;
		CoincidentFrequencyInput input = _analysis.getInputData();
		// setSelected does not fire the radios' action listeners, so filling never calls
		// variableATypeAction.
		if (input.isMarginal())
		{
			_marginalRadio.setSelected(true);
		}
		else
		{
			_conditionalRadio.setSelected(true);
		}
		// A stored 0 or negative count is shown as 1, the model's minimum. A changed value fires
		// numberIndexAction, which marks the tab modified; the setModified(false) at the end
		// clears that again.
		_numIndexFld.setValue(Math.max(1, _analysis.getNumberOfIndex()));
		OutputLabels labels = input.getOutputLabels();
		_dataNameFld.setText(labels.getParameterLabel());
		_dataUnitsFld.setText(labels.getUnitsLabel());
		// With no user list the table shows the standard frequencies.
		double[] freq = input.getUserSpecifiedFrequencies();
		// The first argument is true when the user's own list is in use rather than the standard
		// one.
		_freqPanel.fillPanel(!input.useStandardFrequencies(), freq != null ? freq : _defaultFrequencies);
		setModified(false);
	}

	/**
	 * Writes the controls into the given analysis, or into the one last filled. With neither,
	 * nothing is written and true is returned.
	 */
	public boolean savePanel(NamedType dobj)
	{
		// The analysis passed in wins over the one last filled.
		CoincidentFrequencyAnalysis cfa = _analysis;
		if (dobj instanceof CoincidentFrequencyAnalysis)
		{
			cfa = (CoincidentFrequencyAnalysis)dobj;
		}
		if (cfa == null)
		{
			return true;
		}
		CoincidentFrequencyInput input = cfa.getInputData();
		// Both flags are written and are always opposite to each other.
		input.setIsMarginal(isMarginal());
		input.setIsConditional(!isMarginal());
		cfa.setNumberOfIndex(getIndex());
		OutputLabels labels = input.getOutputLabels();
		labels.setParameterLabel(getDataName());
		// A label is used only when its trimmed text is not empty; for example a name of "  " is
		// saved as "" with the flag false.
		labels.setUseParameterLabel(getDataName().length() > 0);
		labels.setUnitsLabel(getDataUnits());
		labels.setUseUnitsLabel(getDataUnits().length() > 0);
		// The panel's list is saved even while the standard frequencies are in use, so it is still
		// there when the user switches back.
		input.setUseStandardFrequencies(!_freqPanel.useNonStandardValues());
		input.setUserSpecifiedFrequencies(_freqPanel.getFrequencyValuesArray());
		// The analysis is marked modified on every save, whether or not anything changed.
		cfa.setModified(true);
		setModified(false);
		return true;
	}

	public boolean isMarginal()
	{
		return _marginalRadio.isSelected();
	}

	/**
	 * The number of index values of variable B.
	 */
	public int getIndex()
	{
		return (Integer)_numIndexFld.getValue();
	}

	public String getDataName()
	{
		return _dataNameFld.getText().trim();
	}

	public String getDataUnits()
	{
		return _dataUnitsFld.getText().trim();
	}

	/**
	 * The frequencies in percent that the curves are given at: the user's list, or the standard
	 * one.
	 */
	public double[] getFrequencies()
	{
		if (_freqPanel.useNonStandardValues())
		{
			return _freqPanel.getFrequencyValuesArray();
		}
		// A copy, so callers cannot alter the defaults held by this tab.
		return _defaultFrequencies.clone();
	}
}
