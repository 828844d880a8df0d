package hec2.ssp.ui;

import hec.lang.NamedType;

import hec2.gfa.model.Event;
import hec2.gfa.model.FrequencyAnalysisInput;
import hec2.gfa.model.HistoricData;
import hec2.gfa.model.OutputLabels;
import hec2.ssp.editors.GeneralFrequencyEditor;
import hec2.ssp.model.GeneralFrequencyAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import rma.swing.RmaInsets;

/**
 * Options tab of a general frequency analysis: output labels, low outlier threshold, historic
 * data and user-specified frequency ordinates.
 */
public class GeneralFreqOptionsTab extends AbstractHelpPanel implements OptionsPanel
{
	private String _tabName;
	private GeneralFrequencyEditor _editor;
	private GeneralFrequencyAnalysis _analysis;
	private OutputLabelingPanel _outputLabelPanel;
	private LowOutlierPanel _outlierPanel;
	private HistoricDataPanel _historicPanel;
	private UserSpecifiedFreqOrdinatesPanel _freqOrdPanel;

	public GeneralFreqOptionsTab(GeneralFrequencyEditor editor)
	{
		super(new GridBagLayout());
		_editor = editor;
		buildControls();
	}

	/**
	 * One GridBagConstraints is reused, so each panel inherits every field not reset before it.
	 * The ordinates panel keeps gridy 0, gridheight 2, weighty 1 and BOTH fill from the historic
	 * panel.
	 */
	protected void buildControls()
	{
		_tabName = SSPI18n.getI18n("GeneralFreqOptionsTab.Title").getText();

		_outputLabelPanel = new OutputLabelingPanel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = .8;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_outputLabelPanel, gbc);

		_outlierPanel = new LowOutlierPanel();
		gbc.gridy = 1;
		// The outlier row takes all spare height, so the labels panel above keeps its preferred
		// height.
		gbc.weighty = 1;
		add(_outlierPanel, gbc);

		_historicPanel = new HistoricDataPanel();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridheight = 2;
		gbc.weightx = 2;
		gbc.fill = GridBagConstraints.BOTH;
		add(_historicPanel, gbc);

		_freqOrdPanel = new UserSpecifiedFreqOrdinatesPanel();
		gbc.gridx = 2;
		gbc.weightx = .8;
		add(_freqOrdPanel, gbc);
	}

	@Override
	protected String getHelpIDString()
	{
		return SSPI18n.getI18n("GeneralFreqOptionsTab.HelpID").getText();
	}

	@Override
	public String getTabname()
	{
		return _tabName;
	}

	/**
	 * Anything other than a general frequency analysis leaves the controls as they are.
	 */
	public void fillPanel(NamedType dobj)
	{
		if (!(dobj instanceof GeneralFrequencyAnalysis))
		{
			return;
		}
		_analysis = (GeneralFrequencyAnalysis)dobj;
		FrequencyAnalysisInput input = _analysis.getFrequencyAnalysisInput();
		// An analysis that never stored labels shows the labels of its data set.
		OutputLabels labels = input.getOutputLabels();
		if (labels != null)
		{
			_outputLabelPanel.setOutputLabels(labels);
		}
		_outlierPanel.fillPanel(input.isUseLowOutlierThreshold(), input.getLowOutlierThreshold());
		HistoricData hd = input.getHistoricData();
		// The historic data is read without a null check, so the input must always hold one.
		_historicPanel.fillPanel(hd.isUseHistoricData(), input.getHighOutlierThreshold(),
			hd.getHistoricPeriodStartYear(), hd.getHistoricPeriodEndYear(), hd);
		_freqOrdPanel.fillPanel(input.isUseNonStandardFrequencies(), input.getNonStandardFrequencyArray());
		setModified(false);
	}

	/**
	 * Writes the controls into the given analysis, or into the one last filled. With neither,
	 * nothing is written and true is returned.
	 */
	public boolean savePanel(NamedType dobj)
	{
		GeneralFrequencyAnalysis gfa = _analysis;
		if (dobj instanceof GeneralFrequencyAnalysis)
		{
			gfa = (GeneralFrequencyAnalysis)dobj;
		}
		if (gfa == null)
		{
			return true;
		}
		FrequencyAnalysisInput input = gfa.getFrequencyAnalysisInput();
		// A fresh OutputLabels built from the controls replaces the stored one.
		input.setOutputLabels(_outputLabelPanel.getOuputLabels());
		input.setUseLowOutlierThreshold(_outlierPanel.usingLowOutlier());
		input.setLowOutlierThreshold(_outlierPanel.getLowOutlierValue());
		input.setHistoricData(_historicPanel.getHistoricData());
		input.setHighOutlierThreshold(_historicPanel.getHighThreshholdFlowValue());
		input.setUseNonStandardFrequencies(_freqOrdPanel.useNonStandardValues());
		input.setNonStandardFrequencyArray(_freqOrdPanel.getFrequencyValuesArray());
		gfa.setModified(true);
		setModified(false);
		return true;
	}

	/**
	 * Called when the editor's data set changes; shows its parameter and units as the data labels.
	 */
	public void updateDataInfo(String cpart, String units)
	{
		_outputLabelPanel.setDataLabel(cpart);
		_outputLabelPanel.setDataUnits(units);
	}

	/**
	 * Reflects the controls as they stand, including edits not yet saved.
	 */
	public OutputLabels getOutputLabels()
	{
		return _outputLabelPanel.getOuputLabels();
	}

	/**
	 * The user's ordinates when "use values" is checked, otherwise the standard ordinates.
	 */
	public double[] getFrequencyOrdinates()
	{
		if (_freqOrdPanel.useNonStandardValues())
		{
			return _freqOrdPanel.getFrequencyValuesArray();
		}
		return _freqOrdPanel.getDefaultFrequencyOrdinates();
	}

	/**
	 * Null while historic data is switched off.
	 */
	@Override
	public List<Event> getHistoricFlows()
	{
		if (_historicPanel.useHistoricData())
		{
			return _historicPanel.getHistoricFlows();
		}
		return null;
	}

	@Override
	public void setHistoricEventsEnabled(boolean enabled)
	{
		_historicPanel.setHistoricEventsEnabled(enabled);
	}
}
