/*
 * Modal dialog that shows one set of data filter options and returns another built from its
 * controls. The constructor builds the controls, then attaches listeners, then sizes and places
 * the dialog. fillForm loads the options and then runs checkAction, which decides which controls
 * are enabled. After the dialog is hidden, isCanceled tells whether OK closed it, and
 * getFilterOptions builds fresh options from whatever the controls hold. The five check boxes
 * share one listener, so toggling any of them re-runs checkAction. Until fillForm or a check box
 * runs checkAction, every control stays enabled.
 */
package hec2.ssp.editors;

import hec2.ssp.model.DataFilterOptions;
import hec2.ssp.util.SSPI18n;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJIntegerField;

/**
 * Modal dialog that edits the data filter options of a distribution fitting analysis: a time
 * window and value thresholds, and for time series a season, annual maximums or a partial
 * duration series.
 */
public class DataFilterEditor extends RmaJDialog
{
	/**
	 * Fixed at construction; checkAction uses it to disable the time window and all
	 * time-series-only filters.
	 */
	private boolean _isTimeSeries;
	/**
	 * Fallback time window for fillForm. It is used only when both this and _dataEnd are non-null.
	 */
	private Date _dataStart;
	private Date _dataEnd;
	private JSpinner _startFld;
	private JSpinner _endFld;
	private JCheckBox _minThresholdCheck;
	private RmaJDecimalField _minThresholdFld;
	private JCheckBox _maxThresholdCheck;
	private RmaJDecimalField _maxThresholdFld;
	private JCheckBox _seasonCheck;
	private JSpinner _seasonStartFld;
	private JSpinner _seasonEndFld;
	private JCheckBox _annualMaxCheck;
	private JSpinner _yearStartFld;
	private JCheckBox _partialDurationCheck;
	private RmaJDecimalField _minFlowFld;
	private RmaJIntegerField _recsBetweenPeaksFld;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Stays true until OK is pressed, so a window close counts as cancel.
	 */
	private boolean _canceled = true;

	/**
	 * @param startDate first time of the data, shown while the options hold no time window; may be null
	 * @param endDate last time of the data; may be null
	 */
	public DataFilterEditor(Frame parent, boolean isTimeSeries, Date startDate, Date endDate)
	{
		// Controls must exist before addListeners attaches to them. pack must follow both so the
		// size fits the controls, and placement must follow pack because it uses that size.
		super(parent, true);
		_isTimeSeries = isTimeSeries;
		_dataStart = startDate;
		_dataEnd = endDate;
		buildControls();
		addListeners();
		pack();
		setLocationRelativeTo(getParent());
	}

	protected void buildControls()
	{
		// Content pane rows: 0 holds the window and thresholds, 1 the seasonal panel, 2 the
		// partial duration panel, and 3 the command buttons.
		setTitle(SSPI18n.getI18n("DataFilterEditor.Title").getText());
		getContentPane().setLayout(new GridBagLayout());

		JPanel panel = new JPanel(new GridBagLayout());
		getContentPane().add(panel, gbc(0, 0, 1, GridBagConstraints.HORIZONTAL));
		// Shows day, month, year, hours and minutes; the spinner value is still a full Date.
		_startFld = dateSpinner("ddMMMyyyy HH:mm");
		addRow(panel, 0, SSPI18n.getI18n("DataFilterEditor.Label.StartTime").createJLabel(), _startFld);
		_endFld = dateSpinner("ddMMMyyyy HH:mm");
		addRow(panel, 1, SSPI18n.getI18n("DataFilterEditor.Label.EndTime").createJLabel(), _endFld);
		_minThresholdCheck = SSPI18n.getI18n("DataFilterEditor.Check.MinThreshold").createJCheckBox();
		_minThresholdFld = new RmaJDecimalField();
		addRow(panel, 2, _minThresholdCheck, _minThresholdFld);
		_maxThresholdCheck = SSPI18n.getI18n("DataFilterEditor.Check.MaxThreshold").createJCheckBox();
		_maxThresholdFld = new RmaJDecimalField();
		addRow(panel, 3, _maxThresholdCheck, _maxThresholdFld);

		// panel now refers to the seasonal box, which titledPanel has already placed at content
		// row 1.
		panel = titledPanel(1, "DataFilterEditor.Panel.Seasonal.Title");
		_seasonCheck = SSPI18n.getI18n("DataFilterEditor.Check.FilterBySeason").createJCheckBox();
		// A check box that heads a section sits alone in column 0 with no weight. Its fields
		// follow in the rows below.
		panel.add(_seasonCheck, gbc(0, 0, 0, GridBagConstraints.NONE));
		// Only day and month are shown, but the Date behind the spinner also carries a year and a
		// time.
		_seasonStartFld = dateSpinner("dd MMM");
		addRow(panel, 1, SSPI18n.getI18n("DataFilterEditor.Label.SeasonStart").createJLabel(), _seasonStartFld);
		_seasonEndFld = dateSpinner("dd MMM");
		addRow(panel, 2, SSPI18n.getI18n("DataFilterEditor.Label.SeasonEnd").createJLabel(), _seasonEndFld);
		_annualMaxCheck = SSPI18n.getI18n("DataFilterEditor.Check.FilterAnnualMax").createJCheckBox();
		panel.add(_annualMaxCheck, gbc(0, 3, 0, GridBagConstraints.NONE));
		_yearStartFld = dateSpinner("dd MMM");
		addRow(panel, 4, SSPI18n.getI18n("DataFilterEditor.Label.YearStart").createJLabel(), _yearStartFld);

		panel = titledPanel(2, "DataFilterEditor.Panel.PartialDuration.Title");
		_partialDurationCheck = SSPI18n.getI18n("DataFilterEditor.Check.FilterByPartialDuration").createJCheckBox();
		panel.add(_partialDurationCheck, gbc(0, 0, 0, GridBagConstraints.NONE));
		_minFlowFld = new RmaJDecimalField();
		addRow(panel, 1, SSPI18n.getI18n("DataFilterEditor.Label.MinThreshold").createJLabel(), _minFlowFld);
		_recsBetweenPeaksFld = new RmaJIntegerField();
		addRow(panel, 2, SSPI18n.getI18n("DataFilterEditor.Label.NumRecsBetweenPeaks").createJLabel(), _recsBetweenPeaksFld);

		// Placed at row 3, below both titled panels. addListeners reacts to its action IDs 4 and
		// 8.
		_cmdPanel = new ButtonCmdPanel(12);
		getContentPane().add(_cmdPanel, gbc(0, 3, 1, GridBagConstraints.HORIZONTAL));
	}

	private JSpinner dateSpinner(String pattern)
	{
		// A default SpinnerDateModel starts at the current time and has no bounds.
		JSpinner spinner = new JSpinner(new SpinnerDateModel());
		spinner.setEditor(new JSpinner.DateEditor(spinner, pattern));
		return spinner;
	}

	private JPanel titledPanel(int row, String titleKey)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(SSPI18n.getI18n(titleKey).getText()));
		getContentPane().add(panel, gbc(0, row, 1, GridBagConstraints.HORIZONTAL));
		return panel;
	}

	/**
	 * Only a real JLabel is linked to its field. The threshold rows pass check boxes as labels and
	 * skip this link.
	 */
	private void addRow(JPanel panel, int row, JComponent label, JComponent field)
	{
		if (label instanceof JLabel)
		{
			((JLabel)label).setLabelFor(field);
		}
		panel.add(label, gbc(0, row, 0, GridBagConstraints.NONE));
		panel.add(field, gbc(1, row, 1, GridBagConstraints.HORIZONTAL));
	}

	/**
	 * Labels get weight 0 and fields weight 1, so any extra width goes to the fields.
	 */
	private static GridBagConstraints gbc(int x, int y, double weightx, int fill)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.weightx = weightx;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = fill;
		gbc.insets = RmaInsets.INSETS5505;
		return gbc;
	}

	protected void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// Any other button ID leaves the dialog open and the flag unchanged.
				switch (e.getID())
				{
					case 4: // cancel
						// Hiding the dialog hands control back to whoever showed it; the caller
						// then reads isCanceled.
						_canceled = true;
						setVisible(false);
						break;
					case 8: // ok
						_canceled = false;
						setVisible(false);
						break;
					default:
						break;
				}
			}
		});
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// Resetting here matters when the dialog is shown again: an earlier OK would
				// otherwise leave the flag false.
				_canceled = true;
			}
		});
		// One shared listener; any check box toggle re-evaluates the enabled state of every field.
		ActionListener al = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				checkAction();
			}
		};
		_minThresholdCheck.addActionListener(al);
		_maxThresholdCheck.addActionListener(al);
		_seasonCheck.addActionListener(al);
		_annualMaxCheck.addActionListener(al);
		_partialDurationCheck.addActionListener(al);
	}

	/**
	 * Each field is editable only while its box is checked. The time window, season, annual
	 * maximum and partial duration filters apply to time series only.
	 */
	protected void checkAction()
	{
		// Example: a non-time series with the minimum threshold checked has only the two threshold
		// check boxes and the minimum field enabled.
		_startFld.setEnabled(_isTimeSeries);
		_endFld.setEnabled(_isTimeSeries);
		_minThresholdFld.setEnabled(_minThresholdCheck.isSelected());
		_maxThresholdFld.setEnabled(_maxThresholdCheck.isSelected());
		_seasonCheck.setEnabled(_isTimeSeries);
		// These fields need both flags. A season box loaded as checked stays selected but disabled
		// for a non-time series.
		_seasonStartFld.setEnabled(_isTimeSeries && _seasonCheck.isSelected());
		_seasonEndFld.setEnabled(_isTimeSeries && _seasonCheck.isSelected());
		_annualMaxCheck.setEnabled(_isTimeSeries);
		_yearStartFld.setEnabled(_isTimeSeries && _annualMaxCheck.isSelected());
		_partialDurationCheck.setEnabled(_isTimeSeries);
		_minFlowFld.setEnabled(_isTimeSeries && _partialDurationCheck.isSelected());
		_recsBetweenPeaksFld.setEnabled(_isTimeSeries && _partialDurationCheck.isSelected());
	}

	/**
	 * Shows the given options; null shows new options. A time window that is not set (its start
	 * not before its end) shows the time range of the data instead.
	 */
	public void fillForm(DataFilterOptions options)
	{
		if (options == null)
		{
			// With no options given, the form shows the defaults of a new DataFilterOptions.
			options = new DataFilterOptions();
		}
		Date start = options.getStartDate();
		Date end = options.getEndDate();
		// Example: a start equal to its end counts as unset, and the data range is shown instead.
		// If either data date is null, the window from the options is shown as it is.
		if (!start.before(end) && _dataStart != null && _dataEnd != null)
		{
			start = _dataStart;
			end = _dataEnd;
		}
		_startFld.setValue(start);
		_endFld.setValue(end);
		_minThresholdCheck.setSelected(options.isMinThresholdUsed());
		_minThresholdFld.setValue(options.getMinThreshhold());
		_maxThresholdCheck.setSelected(options.isMaxThresholdUsed());
		_maxThresholdFld.setValue(options.getMaxThreshhold());
		_seasonCheck.setSelected(options.isFilteredBySeason());
		_seasonStartFld.setValue(options.getSeasonStartDate());
		_seasonEndFld.setValue(options.getSeasonEndDate());
		_annualMaxCheck.setSelected(options.isFilteredByAnnualMaxes());
		_yearStartFld.setValue(options.getYearStartDate());
		_partialDurationCheck.setSelected(options.isFilteredByPartialDuration());
		_minFlowFld.setValue(options.getMinFlowThreshold());
		_recsBetweenPeaksFld.setValue(options.getNumberOfRecordsBetweenPeaks());
		// setSelected fires no ActionEvent, so this call is what brings the enabled states in line
		// with the loaded check boxes.
		checkAction();
	}

	/**
	 * @return new options built from the dialog's controls
	 */
	public DataFilterOptions getFilterOptions()
	{
		// Every call returns a new object. Each control is read whatever its enabled or checked
		// state, so disabled fields still pass on their values.
		DataFilterOptions options = new DataFilterOptions();
		options.setStartDate((Date)_startFld.getValue());
		options.setEndDate((Date)_endFld.getValue());
		options.setMinThresholdUsed(_minThresholdCheck.isSelected());
		options.setMinThreshhold(_minThresholdFld.getValue());
		options.setMaxThresholdUsed(_maxThresholdCheck.isSelected());
		options.setMaxThreshhold(_maxThresholdFld.getValue());
		options.setFilteredBySeason(_seasonCheck.isSelected());
		options.setSeasonStartDate((Date)_seasonStartFld.getValue());
		options.setSeasonEndDate((Date)_seasonEndFld.getValue());
		options.setFilteredByAnnualMaxes(_annualMaxCheck.isSelected());
		options.setYearStartDate((Date)_yearStartFld.getValue());
		options.setFilteredByPartialDuration(_partialDurationCheck.isSelected());
		options.setMinFlowThreshold(_minFlowFld.getValue());
		options.setNumberOfRecordsBetweenPeaks(_recsBetweenPeaksFld.getValue());
		return options;
	}

	/**
	 * True unless the dialog was last closed with OK.
	 */
	public boolean isCanceled()
	{
		return _canceled;
	}
}
