/*
 * Edits the general options of a Bulletin17BAnalysis in a three-column Swing tab: statistics
 * method, skew and expected probability on the left, plotting position and low outlier test in the
 * middle, and confidence limits with an optional start/end time window on the right. fillPanel
 * copies an analysis into the sub-panels and savePanel copies them back, both through the shared
 * _ffa reference. The chosen statistics method drives what can be edited: EMA_17C locks plotting
 * position, expected probability, low outlier test and time window to fixed values and enables the
 * parent's tab 2, while the other method reopens them. The tab starts disabled except for the
 * method selector, and date edits are pushed to the parent's perception threshold panel.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.lang.NamedType;

import hec2.gfa.model.PlottingPositionType;
import hec2.ssp.editors.Bullentin17BEditor;
import hec2.ssp.model.Bulletin17BAnalysis;
import hec2.ssp.model.Data;
import hec2.ssp.model.FFAAnalysis;
import hec2.ssp.model.LowOutlierTest;
import hec2.ssp.model.SSPProject;
import hec2.ssp.model.StatisticsAndLimitsMethod;
import hec2.ssp.util.SSPI18n;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCalendarField;

/**
 * Implements ResultsPanel so the editor can call updateResultsPanel to hand confidence limits and
 * the expected-probability flag to the results panel.
 */
public class Bullentin17bGeneralTab extends AbstractHelpPanel implements ResultsPanel
{
    private SkewPanel _skewPanel;
    private ExpectedProbabilityPanel _probabilityCurvePanel;
    private PlottingPositionPanel _plottingPanel;
    private ConfidenceLimitsPanel _confidencePanel;
	private String _tabName;
    /**
     * Analysis being edited; fillPanel sets it to null for any other object, after which savePanel
     * writes nothing and updateResultsPanel does nothing.
     */
    private Bulletin17BAnalysis _ffa;
    /**
     * Owning editor; supplies the tabbed pane whose tabs 1 to 3 this tab enables, plus the
     * options, results and perception threshold panels and the selected data.
     */
    private Bullentin17BEditor _parent;
    private JLabel _dssRangeFld;
	private JCheckBox _startDateCheck;
	private RmaJCalendarField _startDateFld;
	private JCheckBox _endDateCheck;
	private RmaJCalendarField _endDateFld;
	private JPanel _rightPanel;
	private StatisticsAndLimitsMethodPanel _statsLimitsMethodPanel;
	private LowOutlierTestPanel _lowOutlierTestPanel;
	private EnabledJPanel _timeWindowPanel;
	private JPanel _leftPanel;
	private JPanel _centerPanel;

    
	/**
	 * _parent must be set before buildControls, because createTimeWindowPanel runs the date check
	 * actions, which reach the perception threshold panel through it; addListeners must follow
	 * buildControls, since it attaches to the controls built there.
	 */
	public Bullentin17bGeneralTab(Bullentin17BEditor parent)
	{
		super(new GridBagLayout());
		_parent = parent;
		_tabName = SSPI18n.getI18n("FfaGeneralPanel.TabName").getText();
		
		buildControls();
		addListeners();
	}

	protected void buildControls()
	{	
		// Three side-by-side columns with equal weightx, so extra width is split evenly among
		// them.
		_leftPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0d;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		add(_leftPanel, gbc);

		createStatsAndLimitsMethodPanel();
		createSkewPanel();
		createProbabilityPanel();
		
		_centerPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0d;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		add(_centerPanel, gbc);

		createPlottingPanel();
		createLowOutlierTestPanel();
		
		_rightPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0d;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		add(_rightPanel, gbc);

		createConfidencePanel();

		createTimeWindowPanel();

		setupHelpButton();
        
        // Call this method on the next turn of the event dispatch thread

        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                // The tab opens disabled with only the method selector usable; picking a method
                // reaches statsLimitsMethodChanged, which enables it. setEnabled touches the
                // parent's tabs 1 and 3, so those tabs must exist by the time this runs.
                setEnabled(false);
            }
        });

	}
	
	/**
	 * Row 0 of the center column; its weighty of 0.001 against the plotting panel's 1.0 leaves
	 * nearly all spare height to the plotting panel below.
	 */
	protected void createLowOutlierTestPanel()
	{
		_lowOutlierTestPanel = new LowOutlierTestPanel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_centerPanel.add(_lowOutlierTestPanel, gbc);
		
	}
	
	protected void createStatsAndLimitsMethodPanel()
	{
		_statsLimitsMethodPanel = new StatisticsAndLimitsMethodPanel();
		_statsLimitsMethodPanel.setStatsAndLimitsMethod(null);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_leftPanel.add(_statsLimitsMethodPanel, gbc);
	}

	/**
	 * Spans rows 1 and 2 with BOTH fill, so it grows into the center column's remaining height.
	 */
	protected void createPlottingPanel()
	{
		_plottingPanel = new PlottingPositionPanel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.d;
		gbc.gridheight = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 10, 0, 5);
		_centerPanel.add(_plottingPanel, gbc);
	}
	
	protected void createSkewPanel()
	{
		_skewPanel = new SkewPanel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_leftPanel.add(_skewPanel, gbc);
	}
	
	/**
	 * Last row of the left column: the rows above have zero weighty, so this tiny weight takes all
	 * spare height, and with HORIZONTAL fill and NORTHWEST anchor the column stays packed at the
	 * top. It starts at code 1, the value savePanel stores when expected probability is not
	 * computed.
	 */
	protected void createProbabilityPanel()
	{
		_probabilityCurvePanel = new ExpectedProbabilityPanel(this);
		_probabilityCurvePanel.fillpanel(1);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0001d;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_leftPanel.add(_probabilityCurvePanel, gbc);
	}

	
	/**
	 * gridx 2 is the only column used inside _rightPanel, so it acts as a single column; the time
	 * window goes below it in row 1.
	 */
	protected void createConfidencePanel()
	{
		_confidencePanel = new ConfidenceLimitsPanel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_rightPanel.add(_confidencePanel, gbc);
	}
	
	
	/**
	 * Builds the time window box: a read-only DSS range label in row 1, then start and end check
	 * boxes, each beside a DDMMMYYYY calendar field. The closing check actions sync each field's
	 * editability with its box and push the dates to the perception threshold panel.
	 */
	private void createTimeWindowPanel()
	{
		_timeWindowPanel = new EnabledJPanel(new GridBagLayout());
        String title = SSPI18n.getI18n("TimeWindowModPanel.Title").getText();
		_timeWindowPanel.setBorder(BorderFactory.createTitledBorder(title));

		// Time window panel
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		// The tiny weighty takes the right column's spare height, since the confidence panel above
		// has zero, keeping both panels at the top.
		gbc.weighty = 0.00001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_rightPanel.add(_timeWindowPanel, gbc);

		JLabel label = SSPI18n.getI18n("TimeWindowModPanel.Label.DssRange").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(15, 5, 0, 5);
		_timeWindowPanel.add(label, gbc);

		_dssRangeFld = new JLabel();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(15, 5, 0, 5);
		_timeWindowPanel.add(_dssRangeFld, gbc);

		_startDateCheck = SSPI18n.getI18n("TimeWindowModPanel.Checkbox.StartDate").createJCheckBox();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_timeWindowPanel.add(_startDateCheck, gbc);

		_startDateFld = new RmaJCalendarField("DDMMMYYYY", "");
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_timeWindowPanel.add(_startDateFld, gbc);

		_endDateCheck = SSPI18n.getI18n("TimeWindowModPanel.Checkbox.EndDate").createJCheckBox();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_timeWindowPanel.add(_endDateCheck, gbc);

		_endDateFld = new RmaJCalendarField("DDMMMYYYY", "");
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_timeWindowPanel.add(_endDateFld, gbc);

		startDateCheckAction();
		endDateCheckAction();
	}
	
	/**
	 * Ticking a date box re-syncs its field, leaving a date field pushes the typed dates to the
	 * perception threshold panel, and a method radio choice switches the tab's mode.
	 */
	private void addListeners()
	{
		_startDateCheck.addActionListener(
			new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					startDateCheckAction();
				}
			}
		);
		
		_endDateCheck.addActionListener(
			 new ActionListener()
			 {
				 @Override
				 public void actionPerformed(ActionEvent e)
				 {
					 endDateCheckAction();					 
				 }
			 }
		);
		
		_statsLimitsMethodPanel.addActionListener(
			new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Only radio buttons carry a method; other events from the method panel are
					// ignored.
					if (!(e.getSource() instanceof JRadioButton))
					{
						return;
					}
					
					JRadioButton rb = (JRadioButton)e.getSource();
					statsLimitsMethodChanged(rb);
					
				}
			}
		);
		
		_startDateFld.addFocusListener(
			new FocusListener()
			{
				@Override
				public void focusGained(FocusEvent e)
				{					
				}

				@Override
				public void focusLost(FocusEvent e)
				{
					updatePerceptionThresholdsPanelTimes();
				}

			}
		);

		_endDateFld.addFocusListener(
			new FocusListener()
			{
				@Override
				public void focusGained(FocusEvent e)
				{					
				}

				@Override
				public void focusLost(FocusEvent e)
				{
					updatePerceptionThresholdsPanelTimes();
				}

			}
		);
		
	}
	
	
	/**
	 * The method panel is re-enabled after super.setEnabled whatever the flag, so a method can
	 * always be picked to enable the tab again. Tabs 1 and 3 follow the flag; tab 2 is left to
	 * statsLimitsMethodChanged. On enabling, the skew and confidence radio handlers run again so
	 * those panels refresh from their current selection.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_statsLimitsMethodPanel.setEnabled(true);

		_parent.getTabbedPane().setEnabledAt(1, enabled);
		_parent.getTabbedPane().setEnabledAt(3, enabled);
		
		if (enabled)
		{
			_skewPanel.generalizedSkewRadioAction();
			_confidencePanel.confidenceLimitsRadioAction();
		}
	}

	/**
	 * Maps the clicked button to a method by its component name: a button named EMA_17C selects
	 * EMA_17C, any other name selects METHODS_17B, and null disables the whole tab.
	 */
	protected void statsLimitsMethodChanged(JRadioButton rb)
	{
		if (rb == null)
		{
			setEnabled(false);
		}
		else
		{
			if (StatisticsAndLimitsMethod.EMA_17C.name().equals(rb.getName()))
			{
				statsLimitsMethodChanged(StatisticsAndLimitsMethod.EMA_17C);
			}
			else
			{
				statsLimitsMethodChanged(StatisticsAndLimitsMethod.METHODS_17B);
			}
		}
	}
	
	/**
	 * A null method changes nothing. Otherwise the tab is enabled, tab 2 is enabled only for
	 * EMA_17C, and the options panel's historic events are enabled only for the other method.
	 */
	protected void statsLimitsMethodChanged(StatisticsAndLimitsMethod method)
	{
		if (method == null)
		{
			return;
		}

		setEnabled(true);
		boolean enabled = StatisticsAndLimitsMethod.EMA_17C == method;
		_parent.getTabbedPane().setEnabledAt(2, enabled);
		_parent.getOptionsPanel().setHistoricEventsEnabled(!enabled);
		
        // Deferred until pending events run, so it sees the tab selection current then: choosing
        // the non-EMA method while tab 2 is shown moves the view to tab 0 and resets the low
        // outlier test to MultipleGrubbsBeck.
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                if (!enabled && _parent.getTabbedPane().getSelectedIndex() == 2)
                {
                	_parent.getTabbedPane().setSelectedIndex(0);
                	_lowOutlierTestPanel.setLowOutlierTestType(LowOutlierTest.MultipleGrubbsBeck);
                }
            }
        });

		
		// EMA_17C fixes the low outlier test to MultipleGrubbsBeck with single Grubbs-Beck
		// unselectable, expected probability to code 1 and plotting position to HIRSCH_STEDINGER,
		// then disables the probability and plotting panels and the time window. Clearing both
		// date boxes makes getUserStartDate and getUserEndDate return null, so a later save stores
		// no window.
		if (enabled)
		{
			_lowOutlierTestPanel.setMultipleGrubbBeckEnabled(true);
			_lowOutlierTestPanel.setSingleGrubbsBeckEnabled(false);
			
			
			_probabilityCurvePanel.fillpanel(1);
			_probabilityCurvePanel.setEnabled(false);
			_lowOutlierTestPanel.setLowOutlierTestType(LowOutlierTest.MultipleGrubbsBeck);
			
			_plottingPanel.setRadioEnabled(true, PlottingPositionType.HIRSCH_STEDINGER);			
			_plottingPanel.fillPanel(PlottingPositionType.HIRSCH_STEDINGER,null);
			_plottingPanel.setEnabled(false);
			_timeWindowPanel.setEnabled(false);
			
			_startDateCheck.setSelected(false);
			_endDateCheck.setSelected(false);
		}
		else
		{
			// Reopens those controls, turns off the HIRSCH_STEDINGER choice, and reruns the check
			// actions so date-field editability and the pushed dates match the boxes again.
			_plottingPanel.setEnabled(true);
			_plottingPanel.setRadioEnabled(false, PlottingPositionType.HIRSCH_STEDINGER);
			_lowOutlierTestPanel.setSingleGrubbsBeckEnabled(true);
			
			_probabilityCurvePanel.setEnabled(true);
			_timeWindowPanel.setEnabled(true);
			
			startDateCheckAction();
			endDateCheckAction();
		}
	
	}
	
	/**
	 * Passes the checked dates, null for an unchecked box, to the perception threshold panel; when
	 * the editor has no such panel, nothing is sent.
	 */
	protected void updatePerceptionThresholdsPanelTimes()
	{
		HecTime start = getUserStartDate();
		HecTime end = getUserEndDate();
		if (_parent.getPerceptionThresholdPanel() != null)
		{
			_parent.getPerceptionThresholdPanel().setAbsoluteStartEndDates(start, end);
		}
	}

	
	protected void endDateCheckAction()
	{
		_endDateFld.setEditable(_endDateCheck.isSelected());
		
		updatePerceptionThresholdsPanelTimes();
	}

	
	protected void startDateCheckAction()
	{
		_startDateFld.setEditable(_startDateCheck.isSelected());
		
		updatePerceptionThresholdsPanelTimes();
	}

	/**
	 * Acts only for a loaded analysis without results yet; with no analysis, or one that already
	 * has results, the results panel is left alone.
	 */
	@Override
	public void updateResultsPanel()
	{
		// Go ask the FFA panels for their info
		if (_ffa != null && !_ffa.hasResults())
		{
			Bullentin17bResultsPanel resultsPanel = _parent.getResultsPanel();

			// Set the confidence limits on the analysis panel
			int confType = _confidencePanel.getConfidenceLimitType();
			resultsPanel.updateConfidenceLimits(confType,  _confidencePanel.getUpperLimit(), _confidencePanel.getLowerLimit());

			// Let the results panel know if we are computing expected probability or not
			boolean computesProbablity = _probabilityCurvePanel.isComputingProbability();
			resultsPanel.setComputesExpectedProbability(computesProbablity);
		}
	}
	
	@Override
	public String getTabname()
	{
		return _tabName;
	}
	
	/**
	 * Any object that is not a Bulletin17BAnalysis resets the plotting position to the median one
	 * and drops the analysis. Otherwise each stored value goes to its sub-panel, and a date that
	 * is not defined shows as an empty field.
	 */
	public void fillPanel(NamedType dobj)
	{
		if (!(dobj instanceof Bulletin17BAnalysis))
		{
			int plottingPosition = FFAAnalysis.MEDIAN_PLOT_POSITION;
			_plottingPanel.setPlottingPosition(plottingPosition);
			_ffa =null;
			return;
		}

		_ffa = (Bulletin17BAnalysis)dobj;
		
		int plottingPosition = _ffa.getPlottingPosition();
		_plottingPanel.setPlottingPosition(plottingPosition);
		_plottingPanel.setOtherValues(_ffa.getOtherA(), _ffa.getOtherB());
		
		int skewType = _ffa.getSkew();
		_skewPanel.fillPanel(skewType, _ffa.getRegionalSkew(), _ffa.getMse());
		
		int probCurve = _ffa.getComputeExpectedProb(); 
		_probabilityCurvePanel.fillpanel(probCurve);

		_confidencePanel.fillPanel(_ffa.getConfidenceLimitType(), _ffa.getConfidenceUpperLimit(), _ffa.getConfidenceLowerLimit());
		
		HecTime date = _ffa.getStartDate();
		if (date.isDateDefined())
		{
			_startDateFld.setText(date.date(4));
		}
		else
		{
			_startDateFld.setText("");
		}
		
		date = _ffa.getEndDate();
		if (date.isDateDefined())
		{
			_endDateFld.setText(date.date(4));
		}
		else
		{
			_endDateFld.setText("");
		}
		setCheckBoxState(_endDateCheck, _ffa.isUsingEndDate());
		setCheckBoxState(_startDateCheck, _ffa.isUsingStartDate());
		
		// The low outlier type is loaded before the deferred statsLimitsMethodChanged below, so in
		// EMA_17C mode it ends as MultipleGrubbsBeck whatever was stored.
		_statsLimitsMethodPanel.setStatsAndLimitsMethod(_ffa.getStatsAndLimitsMethod());
		_lowOutlierTestPanel.setLowOutlierTestType(_ffa.getLowOutlierTestType());
		
		updatePerceptionThresholdsPanelTimes();
		
		// Clear the modified flag only after the queued panel updates have run
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
            	statsLimitsMethodChanged(_ffa.getStatsAndLimitsMethod());
                // Two more hops let events queued by statsLimitsMethodChanged, including its own
                // deferred tab check, run before the flag is cleared.
                EventQueue.invokeLater(new Runnable()
                {
					@Override
					public void run()
					{
		                EventQueue.invokeLater(new Runnable()
		                {
		                    public void run()
		                    {
		                    	setModified(false);
		                    }
		                });
					}

                });
            }
        });

	}
	
	/**
	 * With no analysis loaded it saves nothing and still reports success. Otherwise every
	 * sub-panel value is copied into _ffa, which is marked modified while the tab's own flag is
	 * cleared.
	 */
	public boolean savePanel(NamedType dobj)
	{
		if (_ffa == null)
		{
			return true;
		}
		
		int plottingPos = _plottingPanel.getPlottingPosition();
		_ffa.setPlottingPosition(plottingPos);
		_ffa.setOtherA(_plottingPanel.getOtherAValue());
		_ffa.setOtherB(_plottingPanel.getOtherBValue());

		int skewType = _skewPanel.getSkewType();
		_ffa.setSkew(skewType);
		_ffa.setStatsAndLimitsMethod(_statsLimitsMethodPanel.getStatsAndLimitsMethod());
		_ffa.setLowOutlierTestType(_lowOutlierTestPanel.getLowOutlierTestType());
		
		_ffa.setRegionalSkew(_skewPanel.getRegionalSkew());
		_ffa.setMse(_skewPanel.getRegionalSkewMse());			

		// The stored code is inverted from the flag: 0 when computing, 1 when not; fillPanel hands
		// this code straight back to the probability panel.
		if (_probabilityCurvePanel.isComputingProbability())
		{
			_ffa.setComputeExpectedProb(0);
		}
		else
		{
			_ffa.setComputeExpectedProb(1);
		}

		_ffa.setConfidenceLimitType(_confidencePanel.getConfidenceLimitType());
		_ffa.setConfidenceUpperLimit(_confidencePanel.getUpperLimit());
		_ffa.setConfidenceLowerLimit(_confidencePanel.getLowerLimit());

		// An unchecked box stores null for its date, since getUserStartDate and getUserEndDate
		// return null then.
		_ffa.setUseStartDate(_startDateCheck.isSelected());
		_ffa.setStartDate(getUserStartDate());
		_ffa.setUseEndDate(_endDateCheck.isSelected());
		_ffa.setEndDate(getUserEndDate());
		_ffa.setModified(true);
		
		setModified(false);
		return true;
	}
	
	/**
	 * Parses the field text into a HecTime only while the start box is ticked; an unticked box
	 * gives null, meaning no start date.
	 */
	public HecTime getUserStartDate()
	{
		if(_startDateCheck.isSelected())
		{
			String txt = _startDateFld.getText();
			HecTime time = new HecTime(txt);
			return time;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Same rule as getUserStartDate, for the end box and field.
	 */
	public HecTime getUserEndDate()
	{
		if(_endDateCheck.isSelected())
		{
			String txt = _endDateFld.getText();
			HecTime time = new HecTime(txt);
			return time;
		}
		else
		{
			return null;
		}
	}
	
	@Override
	protected String getHelpIDString()
	{
		return SSPI18n.getI18n("FfaGeneralPanel.HelpID").getText();
	}
	
	/**
	 * Shows the stored time range of the selected data's series in the time window; with no
	 * selection the label is emptied.
	 */
	public void updateDssRange()
	{
		Data data = _parent.getSelectedData();
		if (data == null)
		{
			_dssRangeFld.setText("");
			return;
		}
		
        SSPProject proj = (SSPProject) Browser.getBrowserFrame().getCurrentProject();
    	DSSPathname pathname = new DSSPathname(data.getStudyDSSPath());
    	// The D part of a DSS pathname holds the block start date; it is blanked so the identifier
    	// names the record set without a particular block.
    	pathname.setDPart("");
        DSSIdentifier dssId = new DSSIdentifier(proj.getStudyDssFile(), pathname.getPathname());
        HecTime[] times = DssFileManagerImpl.getDssFileManager().getTSTimeRange(dssId, 0);            	

        // No times found clears the label. Otherwise start and end are joined with " - ", each
        // only if defined: both give "start - end", only a start gives "start", and only an end
        // gives " - end".
        if (times == null || times.length == 0)
        {
			_dssRangeFld.setText("");        	
        }
        else
        {
        	String time = "";
        	if (times[0].isDefined())
        	{
        		time += times[0].date(104);
        	}
        	
        	if (times[1].isDefined())
        	{
        		time += " - " + times[1].date(104);
        	}
        	
        	_dssRangeFld.setText(time);        	
        }
        
	}

    
}
