/*
 * Provides the General tab of a volume-duration editor as a set of Swing controls: log transform,
 * maximum or minimum analysis, plotting positions, analysis-year type, a record time window and an
 * optional season. fillPanel loads these controls from a VolumeFrequencyAnalysis, and savePanel
 * writes them back through setTimeSpecs, which checks the date entries and warns the user when one
 * is missing. The analysis seen by fillPanel is kept so that savePanel can fall back on it. Radios
 * and check boxes are set with doClick so their listeners run, which keeps field editability in
 * step and passes the max/min choice to the editor's options tab. The constructor builds the
 * controls before it adds the listeners, so the create methods call the sync actions directly.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.lang.NamedType;

import hec2.gfa.model.AnalysisYearType;
import hec2.gfa.model.PlottingPositionParameters;
import hec2.gfa.model.PlottingPositionType;
import hec2.gfa.model.VolumeDurationAnalysisInput;
import hec2.gfa.model.VolumeDurationTimeSpecs;
import hec2.ssp.editors.VolumeDurationEditor;
import hec2.ssp.model.Data;
import hec2.ssp.model.SSPProject;
import hec2.ssp.model.VolumeFrequencyAnalysis;
import hec2.ssp.model.YearlyDataPlot;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJCalendarField;

/**
 * Lays the tab out as three GridBagLayout columns: a left column with the log-transform, max/min
 * and year-spec panels, the plotting-position panel in the middle, and a right column with the
 * time-window panel. Each column has a weight of 1, so extra width is shared among them.
 */
public class VolumeDurationGeneralTab extends AbstractHelpPanel
{
	private String _tabname;
	/**
	 * Set only by fillPanel. While it stays null and savePanel gets an object of another type,
	 * nothing is saved and savePanel returns true.
	 */
	private VolumeFrequencyAnalysis _analysis;
	/**
	 * Owning editor. It supplies the selected Data used for plotting and for the DSS range and
	 * record times, and the options tab that receives the max/min choice.
	 */
	private VolumeDurationEditor _editor;
	private JRadioButton _analyzeMaxRadio;
	private JRadioButton _analyzeMinRadio;
	private PlottingPositionPanel _plottingPosPanel;
	private JRadioButton _waterYearRadio, _calendarYearRadio, _otherYearRadio;
	/**
	 * Day-and-month field (DDMMM, no year) for the start of a user-defined analysis year. It is
	 * enabled only while the other-year radio is selected.
	 */
	private RmaJCalendarField _otherYearFld;
	/**
	 * Display-only label that shows the time range of the selected data in the study DSS file;
	 * updateDssRange sets it.
	 */
	private JLabel _dssRangeFld;
	private JCheckBox _startDateCheck;
	private RmaJCalendarField _startDateFld;
	private JCheckBox _endDateCheck;
	private RmaJCalendarField _endDateFld;
	private JCheckBox _seasonCheck;
	private RmaJCalendarField _seasonStartFld;
	private RmaJCalendarField _seasonEndFld;
	private JPanel _leftPanel;
	private JPanel _rightPanel;
	private LogTransPanel _logTransPanel;
	private JButton _plotDataBtn;

	/**
	 * Controls must exist before addListeners attaches handlers to them, so buildControls runs
	 * first.
	 */
	public VolumeDurationGeneralTab(VolumeDurationEditor editor)
	{
		super(new GridBagLayout());
		_editor = editor;
		buildControls();
		addListeners();
	}

	/**
	 * _leftPanel and _rightPanel are created and added here before the create methods that fill
	 * them run, because those methods add their panels to these fields.
	 */
	protected void buildControls()
	{
		_tabname = SSPI18n.getI18n("VolumeDurationEditor.GeneralTab.Title")
			.getText();
		_leftPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		add(_leftPanel, gbc);

		// These two take rows 0 and 1 of the left column, so they must run after _leftPanel
		// exists.
		createLogTransformPanel();
		createMaxMinAnalysisPanel();
		_plottingPosPanel = new PlottingPositionPanel(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_plottingPosPanel, gbc);

		_rightPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 2; gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		add(_rightPanel, gbc);
		// The year-spec panel goes to row 3 of the left column, even though it is created after
		// the right panel. Only the time-window panel goes into _rightPanel, at row 1.
		createYearSpecPanel();
		createTimeWindowModPanel();
	}

	protected void createLogTransformPanel()
	{
		_logTransPanel = new LogTransPanel(_editor);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_leftPanel.add(_logTransPanel, gbc);
	}

	/**
	 * The min radio gets a tiny weighty while every other row has 0, so that row takes all spare
	 * height and both radios stay pinned to the top-left.
	 */
	protected void createMaxMinAnalysisPanel()
	{
		JPanel maxMinAnalysisPanel = new JPanel(new GridBagLayout());
		String title = SSPI18n.getI18n("MinMaxAnalysisPanel.Title").getText();
		maxMinAnalysisPanel.setBorder(BorderFactory.createTitledBorder(title));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_leftPanel.add(maxMinAnalysisPanel, gbc);

		_analyzeMaxRadio = SSPI18n.getI18n(
			"MinMaxAnalysisPanel.Radio.AnalyzeMax").createJRadioButton();
		// setSelected does not fire an ActionEvent, so this default does not reach the options
		// tab; fillPanel uses doClick for that.
		_analyzeMaxRadio.setSelected(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		maxMinAnalysisPanel.add(_analyzeMaxRadio, gbc);

		_analyzeMinRadio = SSPI18n.getI18n(
			"MinMaxAnalysisPanel.Radio.AnalyzeMin").createJRadioButton();
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0.0001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		maxMinAnalysisPanel.add(_analyzeMinRadio, gbc);

		// The group makes the two radios exclusive, so analyzeRadioAction, usingMaximum and
		// savePanel read only the max radio and treat false as minimum.
		ButtonGroup bg = new ButtonGroup();
		bg.add(_analyzeMaxRadio);
		bg.add(_analyzeMinRadio);
	}

	private void createYearSpecPanel()
	{
		JPanel yearSpecPanel = new JPanel(new GridBagLayout());
		String title = SSPI18n.getI18n("YearSpecPanel.Title").getText();
		yearSpecPanel.setBorder(BorderFactory.createTitledBorder(title));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 3;
		gbc.weightx = 1;
		gbc.weighty = 0.00001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_leftPanel.add(yearSpecPanel, gbc);

		_waterYearRadio = SSPI18n.getI18n("YearSpecPanel.Radio.WaterYear")
			.createJRadioButton();
		_waterYearRadio.setSelected(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		yearSpecPanel.add(_waterYearRadio, gbc);
		_calendarYearRadio = SSPI18n.getI18n("YearSpecPanel.Radio.CalendarYear")
			.createJRadioButton();
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		yearSpecPanel.add(_calendarYearRadio, gbc);
		// Bordered sub-panel that groups the other-year radio with its Starting label and day
		// field, so they read as one choice.
		JPanel otherYearPanel = new JPanel(new GridBagLayout());
		otherYearPanel.setBorder(BorderFactory.createTitledBorder(""));
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 2;
		gbc.weightx = 0.0001;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		yearSpecPanel.add(otherYearPanel, gbc);

		_otherYearRadio = SSPI18n.getI18n("YearSpecPanel.Radio.OtherYear")
			.createJRadioButton();
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		otherYearPanel.add(_otherYearRadio, gbc);


		JLabel label = SSPI18n.getI18n("YearSpecPanel.Label.Starting")
			.createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 20, 0, 5);
		otherYearPanel.add(label, gbc);

		// setTimeSpecs parses this text into the analysis-year start day whatever year type is
		// selected.
		_otherYearFld = new RmaJCalendarField("DDMMM", "");
		gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0.001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		otherYearPanel.add(_otherYearFld, gbc);

		// The button goes at row 3 of the year-spec panel; rows 0 to 2 hold the water, calendar
		// and other-year choices.
		_plotDataBtn = SSPI18n.getI18n("YearSpecPanel.Button.PlotData")
			.createJButton();
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 3;
		gbc.weightx = 1;
		gbc.weighty = 0.001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		yearSpecPanel.add(_plotDataBtn, gbc);

		ButtonGroup bg = new ButtonGroup();
		bg.add(_waterYearRadio);
		bg.add(_calendarYearRadio);
		bg.add(_otherYearRadio);

		// Disables the other-year field to match the default water-year choice. It is called
		// directly because the radio listeners are not added until later.
		yearSpecRadioAction();
	}

	private void createTimeWindowModPanel()
	{
		JPanel timeWindowPanel = new JPanel(new GridBagLayout());
		String title = SSPI18n.getI18n("TimeWindowModPanel.Title").getText();
		timeWindowPanel.setBorder(BorderFactory.createTitledBorder(title));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_rightPanel.add(timeWindowPanel, gbc);

		JLabel label = SSPI18n.getI18n(
			"TimeWindowModPanel.Label.EndPoints").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		timeWindowPanel.add(label, gbc);

		label = SSPI18n.getI18n(
			"TimeWindowModPanel.Label.DssRange").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(15,5,0,5);
		timeWindowPanel.add(label, gbc);

		_dssRangeFld = new JLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(15,5,0,5);
		timeWindowPanel.add(_dssRangeFld, gbc);

		_startDateCheck = SSPI18n.getI18n(
			"TimeWindowModPanel.Checkbox.StartDate").createJCheckBox();
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		timeWindowPanel.add(_startDateCheck, gbc);

		_startDateFld = new RmaJCalendarField("DDMMMYYYY", "");
		gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		timeWindowPanel.add(_startDateFld, gbc);

		_endDateCheck = SSPI18n.getI18n(
			"TimeWindowModPanel.Checkbox.EndDate").createJCheckBox();
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 3;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		timeWindowPanel.add(_endDateCheck, gbc);

		_endDateFld = new RmaJCalendarField("DDMMMYYYY", "");
		gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 3;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		timeWindowPanel.add(_endDateFld, gbc);

		label = SSPI18n.getI18n("TimeWindowModPanel.Label.Season")
			.createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 4;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(15,5,0,5);
		timeWindowPanel.add(label, gbc);

		label = SSPI18n.getI18n(
			"TimeWindowModPanel.Label.DefineSubset").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 5;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(15,5,0,5);
		timeWindowPanel.add(label, gbc);

		// keeps the gridwidth of 2 from the label above
		JPanel panel = new JPanel(new GridBagLayout());
		// The season panel spans both columns of the time-window panel below the DefineSubset
		// label.
		gbc.gridx = 0; gbc.gridy = 6;
		gbc.weightx = 1;
		gbc.weighty = 0.0001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		timeWindowPanel.add(panel, gbc);

		label = SSPI18n.getI18n(
			"TimeWindowModPanel.Label.SeasonStart").createJLabel();
		gbc = new GridBagConstraints();
		// The season labels sit in columns 1 and 2 because column 0 of the next row holds the
		// season check box, so each label lines up above its field.
		gbc.gridx = 1; gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);

		label = SSPI18n.getI18n(
			"TimeWindowModPanel.Label.SeasonEnd").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 2; gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);

		// Controls whether both season fields can be edited, through seasonCheckAction.
		_seasonCheck = new JCheckBox();
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_seasonCheck, gbc);

		_seasonStartFld = new RmaJCalendarField("DDMMM", "");
		gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_seasonStartFld, gbc);

		_seasonEndFld = new RmaJCalendarField("DDMMM", "");
		gbc = new GridBagConstraints();
		gbc.gridx = 2; gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_seasonEndFld, gbc);

		// The note spans all three columns. Its small weights give it the panel's spare space, so
		// the rows above keep their natural size at the top-left.
		label = SSPI18n.getI18n(
			"TimeWindowModPanel.Label.SeasonNote").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 2;
		gbc.weightx = 0.0001;
		gbc.weighty = 0.0001;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);

		// Makes the date and season fields non-editable to match the check boxes, which start
		// unselected; the listeners do not exist yet.
		startDateCheckAction();
		endDateCheckAction();
		seasonCheckAction();
	}

	/**
	 * Each handler only calls a named method, so user clicks, fillPanel's doClick calls and the
	 * direct calls during construction all run the same logic. The three year radios share one
	 * listener, and so do the two max/min radios.
	 */
	protected void addListeners()
	{
		_plotDataBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				plotData();
			}
		});
		_startDateCheck.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				startDateCheckAction();
			}
		});
		_endDateCheck.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				endDateCheckAction();
			}
		});
		_seasonCheck.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				seasonCheckAction();
			}
		});

		ActionListener al = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				yearSpecRadioAction();
			}
		};
		_waterYearRadio.addActionListener(al);
		_calendarYearRadio.addActionListener(al);
		_otherYearRadio.addActionListener(al);

		al = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				analyzeRadioAction();
			}
		};
		_analyzeMaxRadio.addActionListener(al);
		_analyzeMinRadio.addActionListener(al);
	}

	/**
	 * Passes the max/min choice to the editor's options tab so both tabs agree. It runs on user
	 * clicks and on the doClick calls in fillPanel.
	 */
	protected void analyzeRadioAction()
	{
		boolean isMax = _analyzeMaxRadio.isSelected();
		_editor.getOptionsTab().analyzeMaximums(isMax);
	}

	/**
	 * Does nothing when the editor has no selected data.
	 */
	public void plotData()
	{
		Data data = _editor.getSelectedData();
		if (data == null)
		{
			return;
		}
		YearlyDataPlot.plot(data);
	}

	/**
	 * A disabled field keeps its text, and setTimeSpecs still stores that text as the
	 * analysis-year start day.
	 */
	protected void yearSpecRadioAction()
	{
		boolean enabled = _otherYearRadio.isSelected();
		_otherYearFld.setEnabled(enabled);
	}

	/**
	 * setEditable is used rather than setEnabled, so the fields stay visible but cannot be typed
	 * into. getSeasonalStartDate and getSeasonalEndDate read their text whether or not the box is
	 * checked.
	 */
	protected void seasonCheckAction()
	{
		boolean selected = _seasonCheck.isSelected();
		_seasonStartFld.setEditable(selected);
		_seasonEndFld.setEditable(selected);
	}

	/**
	 * The field keeps its text when unchecked, but getUserEndDate then returns null instead of
	 * parsing it.
	 */
	protected void endDateCheckAction()
	{
		_endDateFld.setEditable(_endDateCheck.isSelected());
	}

	/**
	 * The same rule as the end date applies: unchecked means getUserStartDate returns null.
	 */
	protected void startDateCheckAction()
	{
		_startDateFld.setEditable(_startDateCheck.isSelected());
	}

	/**
	 * The help ID is read from the resource bundle, not hard-coded.
	 */
	@Override
	protected String getHelpIDString()
	{
		return SSPI18n.getI18n("VolumeDurationEditor.GeneralTab.HelpID")
			.getText();
	}

	/**
	 * Objects that are not a VolumeFrequencyAnalysis are ignored, and _analysis is left unchanged.
	 * Every date field written here uses the same HecTime date style and is written only when the
	 * stored time is non-null; most writes also require it to be defined.
	 */
	public void fillPanel(NamedType dobj)
	{
		if (!(dobj instanceof VolumeFrequencyAnalysis))
		{
			return;
		}
		_analysis = (VolumeFrequencyAnalysis)dobj;
		// Log transform
		VolumeDurationAnalysisInput input =
			_analysis.getVolumnDurationAnalysisInput();
		boolean useLogTransform = input.isUseLogTransform();
		_logTransPanel.setUseLogTransform(useLogTransform);

		// Plotting positions
		PlottingPositionType ppType = input.getPlottingPositionType();
		PlottingPositionParameters params = input.getPlottingPositionParameters();
		_plottingPosPanel.fillPanel(ppType, params);

		// TimeSpecs
		VolumeDurationTimeSpecs timeSpecs = _analysis.getTimeSpecs();
		// The other-year field is filled here before the year radio is clicked. It is filled again
		// after the check boxes when the type is OTHER, and that second write checks only for
		// null.
		HecTime time = timeSpecs.getAnalysisYearStartDay();
		if (time != null && time.isDefined())
		{
			_otherYearFld.setText(time.date(4));
		}
		AnalysisYearType ayt = timeSpecs.getAnalysisYearType();
		if (ayt == AnalysisYearType.OTHER)
		{
			// doClick fires the shared year listener, so the other-year field becomes enabled or
			// disabled to match the loaded type.
			_otherYearRadio.doClick(0);
		}
		else if (ayt == AnalysisYearType.CALENDAR)
		{
			_calendarYearRadio.doClick(0);
		}
		else
		{
			// either explicitly WATER_YEAR or not set
			_waterYearRadio.doClick(0);
		}

		// The check boxes are set before the date texts, so their listeners have already fixed
		// editability. setText works on a non-editable field, so the texts still load.
		setCheckBoxState(_startDateCheck, timeSpecs.useUserStartDate());
		setCheckBoxState(_endDateCheck, timeSpecs.useUserEndDate());
		time = timeSpecs.getUserStartDate();
		if (time != null && time.isDefined())
		{
			_startDateFld.setText(time.date(4));
		}
		time = timeSpecs.getUserEndDate();
		if (time != null && time.isDefined())
		{
			_endDateFld.setText(time.date(4));
		}
		time = timeSpecs.getAnalysisYearStartDay();
		if (ayt == AnalysisYearType.OTHER && time != null)
		{
			_otherYearFld.setText(time.date(4));
		}
		setCheckBoxState(_seasonCheck, timeSpecs.isUseSeason());

		time = timeSpecs.getSeasonStartDay();
		if (time != null && time.isDefined())
		{
			_seasonStartFld.setText(time.date(4));
		}
		time = timeSpecs.getSeasonEndDay();
		if (time != null && time.isDefined())
		{
			_seasonEndFld.setText(time.date(4));
		}
		// The max/min choice is set last with doClick, which also runs analyzeRadioAction and
		// pushes the loaded choice into the options tab.
		boolean useMax = _analysis.useMaximumAnalysis();
		if (useMax)
		{
			_analyzeMaxRadio.doClick(0);
		}
		else
		{
			_analyzeMinRadio.doClick(0);
		}
	}

	/**
	 * doClick toggles the box, so clicking when the state already equals value would invert it.
	 * The guard clicks only on a mismatch, so value ends up selected and the listener runs once.
	 */
	@Override
	protected void setCheckBoxState(JCheckBox checkBox, boolean value)
	{
		if (checkBox.isSelected() == value)
		{
			return;
		}
		checkBox.doClick(0);
	}

	@Override
	public String getTabname()
	{
		return _tabname;
	}

	/**
	 * Writes to dobj when it is a VolumeFrequencyAnalysis, otherwise to the analysis from the last
	 * fillPanel. Log transform, plotting positions and max/min are stored before the time specs
	 * are checked. So a false return still leaves those stored, and the time specs may be partly
	 * updated.
	 */
	public boolean savePanel(NamedType dobj)
	{
		VolumeFrequencyAnalysis gfa;
		if (dobj instanceof VolumeFrequencyAnalysis)
		{
			gfa = (VolumeFrequencyAnalysis)dobj;
		}
		else
		{
			gfa = _analysis;
		}
		if (gfa == null)
		{
			return true;
		}
		VolumeDurationAnalysisInput input =
			gfa.getVolumnDurationAnalysisInput();
		boolean useLogTrans = _logTransPanel.isUsingLogTransform();
		input.setUseLogTransform(useLogTrans);
		input.setPlottingPositionType(_plottingPosPanel.getPlottingPositionType());
		input.setPlottingPositionParameters(
			_plottingPosPanel.getPlottingPositionParameters());

		VolumeDurationTimeSpecs timeSpecs = gfa.getTimeSpecs();
		gfa.setUseMaximumAnalysis(_analyzeMaxRadio.isSelected());
		if (!setTimeSpecs(timeSpecs))
		{
			return false;
		}
		return true;
	}

	/**
	 * Shows the DSS time range of the selected series, or blank text when no data is selected or
	 * the range is empty.
	 */
	public void updateDssRange()
	{
		Data data = _editor.getSelectedData();
		if (data == null)
		{
			_dssRangeFld.setText("");
			return;
		}
		// The current project must be an SSPProject, because the study DSS file name comes from
		// it.
		SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
		DSSPathname pathname = new DSSPathname(data.getStudyDSSPath());
		// Clears the pathname's D part, which holds the block date in a DSS pathname. setTimeSpecs
		// builds the same identifier the same way.
		pathname.setDPart("");
		DSSIdentifier dssId = new DSSIdentifier(proj.getStudyDssFile(), pathname.getPathname());
		HecTime[] times =
			DssFileManagerImpl.getDssFileManager().getTSTimeRange(dssId, 0);
		if (times == null || times.length == 0)
		{
			_dssRangeFld.setText("");
		}
		else
		{
			// A non-empty result must have at least two entries. If both ends are defined the text
			// is "start - end"; if only the end is defined it is " - end", with the leading
			// separator.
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

	/**
	 * @return The user start date or null if the use start date checkbox
	 * is not selected.
	 */
	public HecTime getUserStartDate()
	{
		// The text is parsed on each call. Whether it held a valid date is checked later, in
		// setTimeSpecs, through isDateDefined.
		if (_startDateCheck.isSelected())
		{
			String txt = _startDateFld.getText();
			HecTime time = new HecTime(txt);
			return time;
		}
		return null;
	}

	/**
	 * @return The user end date or null if the use end date checkbox
	 * is not selected.
	 */
	public HecTime getUserEndDate()
	{
		if (_endDateCheck.isSelected())
		{
			String txt = _endDateFld.getText();
			HecTime time = new HecTime(txt);
			return time;
		}
		return null;
	}

	public boolean usingMaximum()
	{
		return _analyzeMaxRadio.isSelected();
	}

	/**
	 * Anything not water year or calendar year is treated as OTHER, which matches the three-radio
	 * group.
	 */
	public AnalysisYearType getYearSpecType()
	{
		if (_waterYearRadio.isSelected())
		{
			return AnalysisYearType.WATER_YEAR;
		}
		else if (_calendarYearRadio.isSelected())
		{
			return AnalysisYearType.CALENDAR;
		}
		else
		{
			return AnalysisYearType.OTHER;
		}
	}

	public boolean isUsingSeasonalDates()
	{
		return _seasonCheck.isSelected();
	}

	public boolean isUsingLogTransform()
	{
		return _logTransPanel.isUsingLogTransform();
	}

	/**
	 * Unlike the user start and end dates, this parses the field even when the season box is
	 * unchecked, so setTimeSpecs stores season days in either case.
	 */
	public HecTime getSeasonalStartDate()
	{
		return new HecTime(_seasonStartFld.getText());
	}

	public HecTime getSeasonalEndDate()
	{
		return new HecTime(_seasonEndFld.getText());
	}

	/**
	 * Fills a new specs object. It returns null when no data is selected or a check fails, and in
	 * the second case a warning dialog has already been shown.
	 */
	public VolumeDurationTimeSpecs getTimeSpecs()
	{
		VolumeDurationTimeSpecs timeSpec = new VolumeDurationTimeSpecs();
		if (setTimeSpecs(timeSpec))
		{
			return timeSpec;
		}
		return null;
	}

	/**
	 * Writes year type, start day, record bounds, season and user dates in that order, and checks
	 * as it goes. With no selected data it returns false without a dialog, after the year type and
	 * start day are already written. On a failed check the values set before it stay set; for
	 * example, a missing season end leaves useSeason stored but the season days unchanged.
	 */
	private boolean setTimeSpecs(VolumeDurationTimeSpecs timeSpec)
	{
		AnalysisYearType ayt = getYearSpecType();
		timeSpec.setAnalysisYearType(ayt);
		HecTime time = new HecTime(_otherYearFld.getText());
		timeSpec.setAnalysisYearStartDay(time);

		Data data = _editor.getSelectedData();
		if (data == null)
		{
			return false;
		}
		DSSPathname pathname = new DSSPathname(data.getStudyDSSPath());
		pathname.setDPart("");
		SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
		String dssFile = proj.getStudyDssFile();
		DSSIdentifier dssId = new DSSIdentifier(dssFile, pathname.getPathname());
		HecTime[] times =
			DssFileManagerImpl.getDssFileManager().getTSTimeRange(dssId, 0);
		if (times != null && times.length != 0)
		{
			// Widens the DSS range by one day on each side before storing it as the record bounds.
			// For example, a range of 01Oct1950 to 30Sep2000 is stored as 30Sep1950 to 01Oct2000.
			times[0].subtractDays(1);
			times[1].addDays(1);
			timeSpec.setRecordStartTime(times[0]);
			timeSpec.setRecordEndTime(times[1]);
		}
		timeSpec.setUseSeason(isUsingSeasonalDates());
		HecTime seasonStart = getSeasonalStartDate();
		HecTime seasonEnd = getSeasonalEndDate();
		// Season dates are required only while the season box is checked; an undefined date is
		// otherwise stored as-is.
		if (!seasonStart.isDateDefined() && isUsingSeasonalDates())
		{
			selectFrameAndTab();
			String msg = SSPI18n.getI18n(
				"VolumeDurationEditor.GeneralTab.Msg.MissingSeasonStartDate"
				).getText();
			JOptionPane.showMessageDialog(this, msg, "",
				JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (!seasonEnd.isDateDefined() && isUsingSeasonalDates())
		{
			selectFrameAndTab();
			String msg = SSPI18n.getI18n(
				"VolumeDurationEditor.GeneralTab.Msg.MissingSeasonEndDate"
				).getText();
			JOptionPane.showMessageDialog(this, msg, "",
				JOptionPane.WARNING_MESSAGE);
			return false;
		}
		timeSpec.setSeasonStartDay(seasonStart);
		timeSpec.setSeasonEndDay(seasonEnd);
		timeSpec.setUseUserStartDate(_startDateCheck.isSelected());
		timeSpec.setUseUserEndDate(_endDateCheck.isSelected());
		HecTime start = getUserStartDate();
		timeSpec.setUserStartDate(start);
		HecTime end = getUserEndDate();
		timeSpec.setUserEndDate(end);
		// While the box is checked, getUserStartDate returns a parsed HecTime, so this test
		// rejects a date that did not parse to a defined date. The dates were already written to
		// timeSpec above.
		if (_startDateCheck.isSelected() &&
			(start== null || !start.isDateDefined()))
		{
			selectFrameAndTab();
			String msg = SSPI18n.getI18n(
				"VolumeDurationEditor.GeneralTab.Msg.MissingStartTime").getText();
			JOptionPane.showMessageDialog(this, msg, "", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (_endDateCheck.isSelected() &&
			(end == null || !end.isDateDefined()))
		{
			selectFrameAndTab();
			String msg = SSPI18n.getI18n(
				"VolumeDurationEditor.GeneralTab.Msg.MissingEndTime").getText();
			JOptionPane.showMessageDialog(this, msg, "", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Brings the enclosing internal frame to the front and selects this tab before a warning, so
	 * the user sees the field that failed. A missing frame or tabbed pane is skipped.
	 */
	private void selectFrameAndTab()
	{
		JInternalFrame parent =
			(JInternalFrame)SwingUtilities.getAncestorOfClass(JInternalFrame.class,
				this);
		if (parent != null)
		{
			parent.toFront();
		}
		JTabbedPane tabPane = (JTabbedPane)SwingUtilities.getAncestorOfClass(JTabbedPane.class,
				this);
		if (tabPane != null)
		{
			tabPane.setSelectedComponent(this);
		}
	}
}
