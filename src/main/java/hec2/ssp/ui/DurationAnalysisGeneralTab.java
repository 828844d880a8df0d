/*
 * Editor tab for a duration analysis: the user picks a standard or bin method, linear or
 * probability x scale, linear or log y scale, optional user start and end dates, and a duration
 * period with a table of day-month periods. fillPanel copies an analysis's input into the controls
 * and then runs the action methods, so the cached flags, editable states and the options tab match
 * what was loaded. savePanel reads the controls back into the input. The method radios push their
 * choice to the editor's options tab, and the period combo enables the table only for user-defined
 * periods. Each date check box decides whether its field can be edited, and updateDssRange shows
 * the time span of the selected data's record in the project's study DSS file.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.lang.NamedType;

import hec2.gfa.model.AxisScaleType;
import hec2.gfa.model.DurationAnalysisInput;
import hec2.gfa.model.DurationAnalysisMethod;
import hec2.gfa.model.DurationPeriod;
import hec2.gfa.model.TimePeriod;
import hec2.ssp.editors.DurationAnalysisEditor;
import hec2.ssp.model.Data;
import hec2.ssp.model.DurationAnalysis;
import hec2.ssp.model.SSPProject;
import hec2.ssp.util.SSPI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.swing.RmaInsets;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;

/**
 * Holds one analysis at a time in _analysis, set by fillPanel and used by savePanel when it is
 * given something that is not a DurationAnalysis; the three boolean flags copy the radio states
 * only when their action methods run.
 */
public class DurationAnalysisGeneralTab extends AbstractHelpPanel {
	/**
	 * These four values equal the indexes of ANNUAL, QUARTERLY, MONTHLY and USER_DEFINED in the
	 * array the period combo box is built from.
	 */
	public static final int DURATION_PERIOD_ANNUAL=0;
	public static final int DURATION_PERIOD_QUARTERLY=1;
	public static final int DURATION_PERIOD_MONTHLY=2;
	public static final int DURATION_PERIOD_USER_DEFINED=3;
	
	private String _tabname;

	private JRadioButton _standardRadio;
	private JRadioButton _binRadio;

	private JRadioButton _xLinearRadio;
	private JRadioButton _xProbabilityRadio;
	
	private JRadioButton _yLinearRadio;
	private JRadioButton _yLogRadio;
	
	private RmaJComboBox _durationPeriodComboBox;
	private RmaJTable _durationPeriodTable;
	
	private JLabel _dssRangeFld;
	
	private JCheckBox _startDateCheck;
	private RmaJCalendarField _startDateFld;
	private JCheckBox _endDateCheck;
	private RmaJCalendarField _endDateFld;
	
	// A duration analysis keeps no season, so these are never shown: unchecked and blank, they make
	// the seasonal getters report no seasonal dates.
	private JCheckBox _seasonCheck=new JCheckBox();
	private RmaJCalendarField _seasonStartFld=new RmaJCalendarField("DDMMM","");
	private RmaJCalendarField _seasonEndFld=new RmaJCalendarField("DDMMM","");

	private JPanel _leftPanel;
	private JPanel _rightPanel;
	
	private DurationAnalysisEditor _editor;
	/**
	 * Last analysis passed to fillPanel; it stays null until then, so before any fill savePanel
	 * saves nothing for an argument that is not an analysis.
	 */
	private DurationAnalysis _analysis;
	
	/**
	 * These start true to match the radios that buildControls selects by default.
	 */
	private boolean _standardMethod=true;
	private boolean _xLinearScale=true;
	private boolean _yLinearScale=true;
	
	/**
	 * buildControls runs before addListeners so the controls exist when listeners are attached;
	 * the date actions called while building therefore run directly, not through listeners.
	 */
	public DurationAnalysisGeneralTab(DurationAnalysisEditor editor) {
		super(new GridBagLayout());
		
		_editor=editor;
		buildControls();
		addListeners();
	}

	/**
	 * Puts a left column (method, x-scale and y-scale panels in rows 0 to 2) and a right column
	 * filled by the two helper methods; the y-scale panel's weighty of 1 takes the leftover
	 * height, so the three panels stay packed at the top.
	 */
	protected void buildControls() {
		_tabname=SSPI18n.getI18n("DurationAnalysisEditor.GeneralTab.Title").getText();
		
		_leftPanel=new JPanel(new GridBagLayout());
		GridBagConstraints gbc=new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.weightx=1d;
		gbc.weighty=1d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.insets=RmaInsets.INSETS0000;
		add(_leftPanel,gbc);
		
		JPanel methodPanel=new JPanel(new GridBagLayout());
		String title=SSPI18n.getI18n("DurationAnalysisEditor.Method.Panel.Tiltle").getText();
		methodPanel.setBorder(BorderFactory.createTitledBorder(title));
		gbc=new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.weightx=1d;
		gbc.weighty=0d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=RmaInsets.INSETS0000;
		_leftPanel.add(methodPanel,gbc);
		
		_standardRadio=SSPI18n.getI18n("DurationAnalysisEditor.Standard").createJRadioButton();
		gbc=new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.weightx=0.01d;
		gbc.weighty=0d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS0000;
		methodPanel.add(_standardRadio,gbc);
		// Standard, x linear and y linear start selected, matching the initial true values of the
		// three flags.
		_standardRadio.setSelected(true);
		
		_binRadio=SSPI18n.getI18n("DurationAnalysisEditor.Bin.Stats").createJRadioButton();
		gbc=new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridy=1;
		gbc.weightx=0d;
		gbc.weighty=0d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS0000;
		methodPanel.add(_binRadio,gbc);

		// Each pair of radios gets its own group so at most one of the pair is selected at a time;
		// the same local is reused for all three groups.
		ButtonGroup bg=new ButtonGroup();
		bg.add(_standardRadio);
		bg.add(_binRadio);
		
		JPanel xScalePanel=new JPanel(new GridBagLayout());
		title=SSPI18n.getI18n("DurationAnalysisEditor.Scale.Panel.Title").getText();
		xScalePanel.setBorder(BorderFactory.createTitledBorder(title));
		gbc=new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridy=1;
		gbc.weightx=0d;
		gbc.weighty=0d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=RmaInsets.INSETS0000;
		_leftPanel.add(xScalePanel,gbc);
		
		_xLinearRadio=SSPI18n.getI18n("DurationAnalysisEditor.Linear").createJRadioButton();
		gbc=new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.weightx=0d;
		gbc.weighty=0d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS0000;
		xScalePanel.add(_xLinearRadio,gbc);
		_xLinearRadio.setSelected(true);
		
		_xProbabilityRadio=SSPI18n.getI18n("DurationAnalysisEditor.Probablity").createJRadioButton();
		gbc=new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridy=1;
		gbc.weightx=0.01;
		gbc.weighty=0d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS0000;
		xScalePanel.add(_xProbabilityRadio,gbc);
		
		JPanel yScalePanel=new JPanel(new GridBagLayout());
		title=SSPI18n.getI18n("DurationAnalysisEditor.YScale.Panel.Title").getText();
		yScalePanel.setBorder(BorderFactory.createTitledBorder(title));
		gbc=new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridy=2;
		gbc.weightx=0d;
		gbc.weighty=1d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=RmaInsets.INSETS0000;
		_leftPanel.add(yScalePanel,gbc);
		
		_yLinearRadio=SSPI18n.getI18n("DurationAnalysisEditor.Linear").createJRadioButton();
		gbc=new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.weightx=0d;
		gbc.weighty=0d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS0000;
		yScalePanel.add(_yLinearRadio,gbc);
		_yLinearRadio.setSelected(true);
		
		_yLogRadio=SSPI18n.getI18n("DurationAnalysisEditor.Log").createJRadioButton();
		gbc=new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridy=1;
		gbc.weightx=0.01d;
		gbc.weighty=0d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS0000;
		yScalePanel.add(_yLogRadio,gbc);
		
		bg=new ButtonGroup();
		bg.add(_xLinearRadio);
		bg.add(_xProbabilityRadio);
		
		bg=new ButtonGroup();
		bg.add(_yLinearRadio);
		bg.add(_yLogRadio);
		
		// The constraints from the last radio are reused here with every field reset; gridx 2 puts
		// the right column beside the left one.
		_rightPanel=new JPanel(new GridBagLayout());
		gbc.gridx=2;
		gbc.gridy=0;
		gbc.weightx=1d;
		gbc.weighty=1d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.insets=RmaInsets.INSETS0000;
		add(_rightPanel,gbc);
		
		createTimeWindowModPanel();
		
		createDurationPeriodPanel();
	}
	
	/**
	 * Row 0 is a label, row 1 shows the DSS range text that updateDssRange fills, and rows 2 and 3
	 * each pair a check box with a date field for the user start and end dates.
	 */
	private void createTimeWindowModPanel() {
		JPanel timeWindowPanel=new JPanel(new GridBagLayout());
		String title=SSPI18n.getI18n("TimeWindowModPanel.Title").getText();
		timeWindowPanel.setBorder(BorderFactory.createTitledBorder(title));
		GridBagConstraints gbc=new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.weightx=1d;
		gbc.weighty=0d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.insets=RmaInsets.INSETS5505;
		_rightPanel.add(timeWindowPanel,gbc);
		
		JLabel label=SSPI18n.getI18n("TimeWindowModPanel.Label.EndPoints").createJLabel();
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.weightx=0d;
		gbc.weighty=0d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS5505;
		timeWindowPanel.add(label,gbc);
		
		label=SSPI18n.getI18n("TimeWindowModPanel.Label.DssRange").createJLabel();
		gbc.gridx=0;
		gbc.gridy=1;
		gbc.weightx=0d;
		gbc.weighty=0d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.insets(15, 5, 0, 5);
		timeWindowPanel.add(label,gbc);
		
		_dssRangeFld=new JLabel();
		gbc.gridx=1;
		gbc.gridy=1;
		gbc.weightx=1d;
		gbc.weighty=0d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=RmaInsets.insets(15, 5, 0, 5);
		timeWindowPanel.add(_dssRangeFld,gbc);
		
		_startDateCheck=SSPI18n.getI18n("TimeWindowModPanel.Checkbox.StartDate").createJCheckBox();
		gbc.gridx=0;
		gbc.gridy=2;
		gbc.weightx=0d;
		gbc.weighty=0d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS5505;
		timeWindowPanel.add(_startDateCheck,gbc);
		
		_startDateFld=new RmaJCalendarField("DDMMMYYYY","");
		gbc.gridx=1;
		gbc.gridy=2;
		gbc.weightx=1d;
		gbc.weighty=0d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=RmaInsets.INSETS5505;
		timeWindowPanel.add(_startDateFld,gbc);
		
		_endDateCheck=SSPI18n.getI18n("TimeWindowModPanel.Checkbox.EndDate").createJCheckBox();
		gbc.gridx=0;
		gbc.gridy=3;
		gbc.weightx=0d;
		gbc.weighty=0d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS5505;
		timeWindowPanel.add(_endDateCheck,gbc);
		
		_endDateFld=new RmaJCalendarField("DDMMMYYYY","");
		gbc.gridx=1;
		gbc.gridy=3;
		gbc.weightx=1d;
		gbc.weighty=0d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=RmaInsets.INSETS5505;
		timeWindowPanel.add(_endDateFld,gbc);

		// Both boxes start unticked, so these calls make both date fields non-editable until the
		// user ticks them.
		startDateCheckAction();
		endDateCheckAction();
	}

	/**
	 * The period combo goes in row 1 and the start/end table in row 2 of this panel, which sits
	 * below the time window panel in the right column.
	 */
	private void createDurationPeriodPanel() {
		JPanel durationPeriodPanel=new JPanel(new GridBagLayout());
		String title=SSPI18n.getI18n("Duration.Period.Panel.Tilte").getText();
		durationPeriodPanel.setBorder(BorderFactory.createTitledBorder(title));
		GridBagConstraints gbc=new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridy=1;
		gbc.weightx=1d;
		gbc.weighty=1d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.insets=RmaInsets.INSETS5505;
		_rightPanel.add(durationPeriodPanel,gbc);
		
		Object[] periods=new Object[]{DurationPeriod.ANNUAL,DurationPeriod.QUARTERLY,DurationPeriod.MONTHLY,DurationPeriod.USER_DEFINED};
		_durationPeriodComboBox=new RmaJComboBox(periods);
		_durationPeriodComboBox.setModifiable(true);
		gbc=new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridy=1;
		gbc.weightx=1d;
		gbc.weighty=0d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.insets=RmaInsets.INSETS5505;
		durationPeriodPanel.add(_durationPeriodComboBox,gbc);

		String[] headers=new String[]{
				SSPI18n.getI18n("Duration.Period.Start.Of.Period").getText(),
				SSPI18n.getI18n("Duration.Period.End.Of.Period").getText()
				};
		// The viewport override asks for a view five rows tall and 90 pixels wide, so the scroll
		// pane stays small and scrolls through the padding rows.
		_durationPeriodTable=new RmaJTable(this,headers){
			@Override
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d=super.getPreferredScrollableViewportSize();
				d.height=this.getRowHeight()*5;
				d.width=90;
				return d;
			}
		};
		_durationPeriodTable.setDateCellEditor(0, "DDMMM");
		_durationPeriodTable.setDateCellEditor(1, "DDMMM");
		gbc=new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridy=2;
		gbc.weightx=1d;
		gbc.weighty=1d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.insets=RmaInsets.INSETS5505;
		durationPeriodPanel.add(_durationPeriodTable.getScrollPane(),gbc);
		
		// Ten blank rows give room for entries; both columns start disabled because the combo
		// opens on ANNUAL, and durationComboBoxAction enables them only for USER_DEFINED.
		_durationPeriodTable.appendRows(10);
		_durationPeriodTable.setColumnEnabled(false, 0);
		_durationPeriodTable.setColumnEnabled(false, 1);
	}
	
	protected void addListeners() {
		// The combo's listener runs the period actions on each action event, so changing the
		// period enables or disables the table at once.
		_durationPeriodComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				durationCheckboxAction();
				durationComboBoxAction();
			}
		});
		
		_startDateCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startDateCheckAction();
			}
		});
		_endDateCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				endDateCheckAction();
			}
		});
		
		// One listener serves both radios of a pair, because each action reads the pair's current
		// selection instead of which button fired.
		ActionListener al=new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				methodRadioAction();
			}
		};
		_standardRadio.addActionListener(al);
		_binRadio.addActionListener(al);
		
		al=new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				xAxisScaleRadioAction();
			}
		};
		_xLinearRadio.addActionListener(al);
		_xProbabilityRadio.addActionListener(al);
		
		al=new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				yAxisScaleRadioAction();
			}
		};
		_yLinearRadio.addActionListener(al);
		_yLogRadio.addActionListener(al);
	}

	public DurationPeriod getDuration() {
		return (DurationPeriod)_durationPeriodComboBox.getSelectedItem();
	}
	
	private void durationCheckboxAction() {
	}
	
	/**
	 * Only USER_DEFINED makes both table columns editable; any other period, including a null
	 * selection, disables them.
	 */
	private void durationComboBoxAction() {
		if(DurationPeriod.USER_DEFINED.equals(_durationPeriodComboBox.getSelectedItem())) {
			_durationPeriodTable.setColumnEnabled(true, 0);
			_durationPeriodTable.setColumnEnabled(true, 1);
			_durationPeriodTable.repaint();
		}
		else {
			_durationPeriodTable.setColumnEnabled(false, 0);
			_durationPeriodTable.setColumnEnabled(false, 1);
			_durationPeriodTable.repaint();
		}
	}
	
	protected void xAxisScaleRadioAction() {
		_xLinearScale=_xLinearRadio.isSelected();
	}
	
	protected void yAxisScaleRadioAction() {
		_yLinearScale=_yLinearRadio.isSelected();
	}
	
	/**
	 * Besides caching the choice, the method is pushed to the editor's options tab so both tabs
	 * agree on standard versus bin; fillPanel calls this even when it gets no analysis.
	 */
	protected void methodRadioAction() {
		_standardMethod=_standardRadio.isSelected();
		_editor.getOptionsTab().setStandardMethod(_standardMethod);
	}
	
	/**
	 * The field stays visible but can be edited only while its box is ticked; its text is kept
	 * either way, and getUserEndDate ignores it when the box is unticked.
	 */
	protected void endDateCheckAction() {
		_endDateFld.setEditable(_endDateCheck.isSelected());
	}
	
	protected void startDateCheckAction() {
		_startDateFld.setEditable(_startDateCheck.isSelected());
	}
	
	public boolean isStandardMethod() {
		return _standardMethod;
	}
	
	protected String getHelpIDString() {
		return SSPI18n.getI18n("Duration.Analysis.General.Tab.Helpid").getText();
	}

	/**
	 * For anything other than a DurationAnalysis, only the current method choice is pushed to the
	 * options tab and no control changes. Otherwise each input value is copied into its control,
	 * then the action methods bring the flags, editable states and options tab in line.
	 */
	public void fillPanel(NamedType dobj) {
		if(!(dobj instanceof DurationAnalysis)) {
			methodRadioAction();
			return;
		}
		_analysis=(DurationAnalysis)dobj;
		DurationAnalysisInput input=_analysis.getDurationAnalysisInput();
		DurationAnalysisMethod dam=input.getDurationAnalysisMethod();
		// Any method other than BIN, including null, selects the standard radio.
		if(dam==DurationAnalysisMethod.BIN)
			_binRadio.setSelected(true);
		else
			_standardRadio.setSelected(true);
		
		AxisScaleType ast=input.getXAxisScale();
		// setSelected fires no action event, so _xLinearScale is synced by the
		// xAxisScaleRadioAction call at the end of this method.
		if(ast==AxisScaleType.LINEAR) {
			_xLinearRadio.setSelected(true);
		}
		else {
			_xProbabilityRadio.setSelected(true);
		}
		ast=input.getYAxisScale();
		if(ast==AxisScaleType.LINEAR) {
			// doClick fires the y-scale listener, so _yLinearScale is updated here rather than at
			// the end; any scale other than LINEAR selects log.
			_yLinearRadio.doClick(0);
		}
		else {
			_yLogRadio.doClick(0);
		}
		
		DurationPeriod dp=input.getDurationPeriod();
		_durationPeriodComboBox.setSelectedItem(dp);
		
		// The old rows are dropped first, so an analysis with no list shows no periods.
		List<TimePeriod> list=input.getTimePeriodList();
		_durationPeriodTable.deleteCells();
		// Null entries are skipped, as are periods whose formatted start or end is null or empty.
		// For example, a list of three usable periods gives three filled rows plus the five blank
		// rows appended below, eight rows in all.
		if(list!=null) {
			for(int i=0;i<list.size();i++) {
				TimePeriod tp=list.get(i);
				if(tp!=null) {
					HecTime startTime=tp.getStartDate();
					HecTime endTime=tp.getEndDate();
					String start=startTime.date(4);
					String end=endTime.date(4);
					if(start!=null&&start.length()!=0&&end!=null&&end.length()!=0) {
						// table cells hold only day and month (DDMMM)
						Vector<String> row=new Vector<String>(2);
						row.add(start.substring(0,5));
						row.add(end.substring(0,5));
						_durationPeriodTable.appendRow(row);
					}
				}
			}
		}
		// These blank rows leave room to add periods; savePanel skips them because their cells are
		// empty.
		_durationPeriodTable.appendRows(5);
		
		_endDateCheck.setSelected(input.useUserEndDate());
		_startDateCheck.setSelected(input.useUserStartDate());
		HecTime endTime=input.getUserEndDate();
		HecTime startTime=input.getUserStartDate();
		// A null date leaves the field's earlier text in place; with its box unticked, the getter
		// ignores that text.
		if(startTime!=null) {
			_startDateFld.setText(startTime.date(4));
		}
		if(endTime!=null) {
			_endDateFld.setText(endTime.date(4));
		}
		// These calls are needed because setSelected on the check boxes and radios fires no action
		// events; they make the date fields' editability, the table's enabled columns, the x-scale
		// flag and the options tab match what was just loaded.
		methodRadioAction();
		endDateCheckAction();
		startDateCheckAction();
		durationCheckboxAction();
		durationComboBoxAction();
		xAxisScaleRadioAction();
	}
	
	/**
	 * doClick is used instead of setSelected so the box's action listeners run; it is skipped when
	 * the box already has the wanted state, so listeners never fire without a change.
	 */
	protected void setCheckBoxState(JCheckBox checkBox,boolean value) {
		if(checkBox.isSelected()==value) {
			return;
		}
		checkBox.doClick(0);
	}
	
	public String getTabname() {
		return _tabname;
	}
	
	/**
	 * Saves into the given analysis, or into the last filled one when the argument is not a
	 * DurationAnalysis; with neither, nothing is saved. Every path returns true.
	 */
	public boolean savePanel(NamedType dobj) {
		DurationAnalysis da;
		if(dobj instanceof DurationAnalysis)
			da=(DurationAnalysis)dobj;
		else
			da=_analysis;
		if(da==null)
			return true;
		// Commits a cell still being edited so its value is in the model before the rows are read.
		_durationPeriodTable.commitEdit(true);
		DurationAnalysisInput input=da.getDurationAnalysisInput();
		// The analysis's own name, description and data set name are copied onto its input, so the
		// input carries them along with the settings.
		input.setAnalysisName(da.getName());
		input.setDescription(da.getDescription());
		input.setDataSetName(da.getDataSetName());
		DurationAnalysisMethod dam=_binRadio.isSelected()?DurationAnalysisMethod.BIN:DurationAnalysisMethod.STANDARD;
		input.setDurationAnalysisMethod(dam);
		AxisScaleType ast=_xLinearRadio.isSelected()?AxisScaleType.LINEAR:AxisScaleType.NORMAL_PROBABILITY;
		input.setXAxisScale(ast);
		ast=_yLinearRadio.isSelected()?AxisScaleType.LINEAR:AxisScaleType.LOGARITHMIC;
		input.setYAxisScale(ast);

		input.setDurationPeriod((DurationPeriod)_durationPeriodComboBox.getSelectedItem());
		List<TimePeriod> list=new ArrayList<TimePeriod>();
		int rows=_durationPeriodTable.getRowCount();
		// A row needs both cells filled to become a period. For example, eight rows with three
		// filled pairs give a list of three; the five blank padding rows add nothing.
		for(int r=0;r<rows;r++) {
			String start=(String)(_durationPeriodTable.getValueAt(r, 0));
			String end=(String)(_durationPeriodTable.getValueAt(r, 1));
			if(start==null||start.trim().length()==0) continue;
			if(end==null||end.trim().length()==0) continue;
			// cells are DDMMM only; the current year is appended to build a full date
			HecTime startTime=new HecTime();
			startTime.setCurrent();
			start=start+startTime.year();
			startTime.setDate(start);
			HecTime endTime=new HecTime();
			endTime.setCurrent();
			end=end+endTime.year();
			endTime.setDate(end);
			TimePeriod tp=new TimePeriod(startTime,endTime);
			list.add(tp);
		}
		input.setTimePeriodList(list);
				
		// The dates come from the getters, which return null for an unticked box, so an unused
		// user date is saved as null whatever its field shows.
		input.setUseUserEndDate(_endDateCheck.isSelected());
		input.setUseUserStartDate(_startDateCheck.isSelected());
		input.setUserEndDate(getUserEndDate());
		input.setUserStartDate(getUserStartDate());
		return true;
	}
	
	/**
	 * Shows the first and last times of the selected data's series in the project's study DSS
	 * file, or blank text when no data is selected or no range is found.
	 */
	public void updateDssRange() {
		Data data=_editor.getSelectedData();
		if(data==null) {
			_dssRangeFld.setText("");
			return;
		}
		SSPProject proj=(SSPProject)Browser.getBrowserFrame().getCurrentProject();
		DSSPathname pathname=new DSSPathname(data.getStudyDSSPath());
		// The D part is cleared from the data's stored path before the identifier for the
		// time-range lookup is built.
		pathname.setDPart("");
		DSSIdentifier dssId=new DSSIdentifier(proj.getStudyDssFile(),pathname.getPathname());
		HecTime[] times=DssFileManagerImpl.getDssFileManager().getTSTimeRange(dssId,0);
		if(times==null||times.length==0) {
			_dssRangeFld.setText("");
		}
		else {
			// Each end is shown only if it is defined: both defined gives "start - end", only the
			// start gives just the start, and only the end gives " - end" with a leading
			// separator.
			String time="";
			if(times[0].isDefined())
				time=time+times[0].date(104);
			if(times[1].isDefined())
				time=time+" - "+times[1].date(104);
			_dssRangeFld.setText(time);
		}
	}
	
	/**
	 * Returns null when the box is unticked; otherwise HecTime parses the field text as it stands,
	 * with no check here that it holds a valid date.
	 */
	public HecTime getUserStartDate() {
		if(_startDateCheck.isSelected()) {
			String txt=_startDateFld.getText();
			HecTime time=new HecTime(txt);
			return time;
		}
		return null;
	}
	
	public HecTime getUserEndDate() {
		if(_endDateCheck.isSelected()) {
			String txt=_endDateFld.getText();
			HecTime time=new HecTime(txt);
			return time;
		}
		return null;
	}
	
	public boolean isUsingSeasonalDates() {
		return _seasonCheck.isSelected();
	}
	public HecTime getSeasonalStartDate() {
		return new HecTime(_seasonStartFld.getText());
	}
	public HecTime getSeasonalEndDate() {
		return new HecTime(_seasonEndFld.getText());
	}
	
	/**
	 * Reads the radios directly rather than the cached flags, so the result matches the screen
	 * even before an action method has run.
	 */
	public AxisScaleType getXAxisScaleType() {
		AxisScaleType ast=_xLinearRadio.isSelected()?AxisScaleType.LINEAR:AxisScaleType.NORMAL_PROBABILITY;
		return ast;
	}
	
	/**
	 * Any selection other than linear, the log radio, maps to LOGARITHMIC, the same mapping
	 * savePanel uses.
	 */
	public AxisScaleType getYAxisScaleType() {
		AxisScaleType ast=_yLinearRadio.isSelected()?AxisScaleType.LINEAR:AxisScaleType.LOGARITHMIC;
		return ast;
	}
}
