/*
 * Edits the distribution type, skew and expected-probability options of a general frequency
 * analysis's input. buildControls places the log-distribution panel in an inner panel on the left,
 * and the skew and expected-probability panels on the right. fillPanel copies the model's input
 * into these panels, and savePanel writes them back only when the tab is marked modified. Each new
 * distribution selection is passed to the parent tab, which relays it to the results and plot
 * tabs. When the statistics-and-limits method is EMA_17C, the distribution is forced to Pearson
 * III and its combo is locked.
 */
package hec2.ssp.ui;

import hec.lang.NamedType;

import hec2.gfa.model.DistributionType;
import hec2.gfa.model.FrequencyAnalysisInput;
import hec2.gfa.model.SkewType;
import hec2.ssp.model.GeneralFrequencyAnalysis;
import hec2.ssp.model.StatisticsAndLimitsMethod;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

import rma.swing.RmaInsets;

/**
 * 
 * General Frequency Settings Tab
 */
public class GFAnalyticalSettingsTab extends AbstractHelpPanel
{
	private String _tabname;
	private SkewPanel _skewPanel;
	private ExpectedProbabilityPanel _probPanel;
	private LogDistributionPanel _logDistPanel;
	private GeneralFrequencyAnalysis _freqAnalysis;
	private GeneralFreqAnalyticalTab _parent;
	private StatisticsAndLimitsMethodPanel _statsAndLimitsPanel;

	/**
	 * Constructor to build the panel
	 */
	public GFAnalyticalSettingsTab(GeneralFreqAnalyticalTab parent)
	{
		super(new GridBagLayout());
		_parent = parent;
		// _parent is assigned before this call because buildControls ends by calling
		// logDistributionChangedAction, which uses the parent. addListeners must come after, since
		// it attaches to panels that buildControls creates.
		buildControls();
		addListeners();
	}

	protected void buildControls()
	{
		_tabname = SSPI18n.getI18n("AnalyticalSettingsTab.Title").getText();
		JPanel _ret = new JPanel(new GridBagLayout());
		// div pane setup
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = .30;
		gbc.weighty = 1;
		gbc.gridheight = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		// The inner panel fills column 0 of this tab and spans both rows, so it takes the full
		// height beside the right-hand panels.
		add(_ret, gbc);

		// order is important - the distribution panel uses the skew panel
		_skewPanel = new SkewPanel();
		_logDistPanel = new LogDistributionPanel(_skewPanel, false);
		
		//top left fill
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = .001;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		// The log-distribution panel sits at the top of the inner panel, with a very small
		// vertical weight so it stays near its preferred height.
		_ret.add(_logDistPanel, gbc);

		_statsAndLimitsPanel = new StatisticsAndLimitsMethodPanel();
		// Starting at METHODS_17B keeps the distribution combo enabled until EMA_17C is chosen.
		_statsAndLimitsPanel.setStatsAndLimitsMethod(StatisticsAndLimitsMethod.METHODS_17B);

		// bottom left slot, left empty
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = .01;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		// The skew panel goes directly on this tab at column 1, row 0, to the right of the inner
		// panel.
		this.add(_skewPanel, gbc);
		
		_probPanel = new ExpectedProbabilityPanel(null);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0.001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		// The expected-probability panel sits under the skew panel at column 1, row 1.
		this.add(_probPanel, gbc);
		
		// Pushes the starting distribution string to the parent, which relays it to its results
		// and plot tabs; those tabs are built before this one, so they already exist.
		logDistributionChangedAction();
		// Option 1 is the same choice fillPanel makes when the model does not compute expected
		// probability, so the panel starts in that state.
		_probPanel.fillpanel(1);
	}

	protected void addListeners()
	{
		_logDistPanel.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e)
			{
				// A change of selection can deliver an event for the item being left as well as
				// the item being chosen. Returning on DESELECTED makes the parent update once per
				// change, with the new selection.
				if (e.getStateChange() == ItemEvent.DESELECTED)
					return;

				logDistributionChangedAction();

			}
			
		});
		
		_statsAndLimitsPanel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				statsAndLimitsTypeChanged();
			}});

		_statsAndLimitsPanel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
			}});
	}

	protected void statsAndLimitsTypeChanged()
	{
		StatisticsAndLimitsMethod _method = _statsAndLimitsPanel.getStatsAndLimitsMethod();
		// EMA_17C fixes the distribution to Pearson III and locks the combo; any other method
		// unlocks it but leaves the current choice as it is.
		if (_method == StatisticsAndLimitsMethod.EMA_17C)
		{
			_logDistPanel.fillPanel(DistributionType.PEARSON3);
			_logDistPanel.setDistributionComboEnabled(false);
		}
		else
		{
			_logDistPanel.setDistributionComboEnabled(true);
		}
	}

	protected void logDistributionChangedAction()
	{
		_parent.setDistribution(_logDistPanel.getDistributionString());
	}

	protected String getHelpIDString()
	{
		return SSPI18n.getI18n("AnalyticalSettingsTab.HelpID").getText();
	}

	public void fillPanel(NamedType dobj)
	{
		// Null and any other type are ignored, so the panels and _freqAnalysis keep their current
		// values.
		if (!(dobj instanceof GeneralFrequencyAnalysis))
			return;

		// Remembered so that savePanel can still write to this analysis when it is given an object
		// of another type.
		_freqAnalysis = (GeneralFrequencyAnalysis) dobj;

		FrequencyAnalysisInput input = _freqAnalysis.getFrequencyAnalysisInput();
		DistributionType dtype = input.getDistributionType();

		_logDistPanel.fillPanel(dtype);

		/////////////////////////////////////////////////////////////////////////
		// add the skewtype combo with an appropriate skew value (if there)
		/////////////////////////////////////////////////////////////////////////
		SkewType stype = input.getSkewType();

		_skewPanel.fillPanel(stype, input.getRegionalSkew(), input.getRegionalSkewMSE());

		boolean computeProb = input.isComputeExpectedProbability();

		// Expected-probability flag true selects option 0 and false selects option 1.
		_probPanel.fillpanel(computeProb ? 0 : 1);

		// Runs after the distribution has been filled, so under EMA_17C the shown Pearson III
		// replaces whatever distribution the model holds.
		statsAndLimitsTypeChanged();
	}

	public String getTabname()
	{
		return _tabname;
	}

	public boolean savePanel(NamedType dobj)
	{
		// An unmodified tab leaves the model alone and still reports success.
		if (!isModified())
			return true;

		GeneralFrequencyAnalysis gfa;
		if (dobj instanceof GeneralFrequencyAnalysis)
			gfa = (GeneralFrequencyAnalysis) dobj;
		else
			gfa = _freqAnalysis;

		// With neither a usable argument nor a previously filled analysis there is nothing to
		// write, and success is still reported.
		if (gfa == null)
			return true;

		FrequencyAnalysisInput input = gfa.getFrequencyAnalysisInput();

		input.setDistributionType(_logDistPanel.getDistributionType());
		input.setSkewType(_skewPanel.getSkewTypeObj());
		input.setRegionalSkew(_skewPanel.getRegionalSkew());
		input.setRegionalSkewMSE(_skewPanel.getRegionalSkewMse());
		input.setComputeExpectedProbability(_probPanel.isComputingProbability());
		
		// The analysis is flagged as changed and this tab's own flag is cleared, so a repeated
		// save does nothing until the next edit.
		gfa.setModified(true);

		setModified(false);
		return true;
	}

	public void logTransformChanged(boolean logTransformOn)
	{
		_logDistPanel.setLogTransform(logTransformOn);
	}

	public LogDistributionPanel getLogDistributionPanel()
	{
		return _logDistPanel;
	}
	
	
}
