package hec2.ssp.ui;

import com.rma.client.Browser;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.lang.NamedType;

import hec2.gfa.model.DataSampleType;
import hec2.gfa.model.FrequencyAnalysisInput;
import hec2.ssp.editors.GeneralFrequencyEditor;
import hec2.ssp.model.Data;
import hec2.ssp.model.GeneralFrequencyAnalysis;
import hec2.ssp.model.SSPProject;
import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.swing.RmaInsets;
import rma.swing.RmaJIntegerField;

/**
 * General tab of a general frequency analysis: log transform, data sample type, plotting
 * position, confidence limits and the time window of the data set.
 */
public class GeneralFreqGeneralTab extends AbstractHelpPanel implements LogTransEditor
{
	private String _tabName;
	private GeneralFrequencyEditor _editor;
	private GeneralFrequencyAnalysis _analysis;
	private LogTransPanel _logTransPanel;
	private JRadioButton _annualMaxRadio;
	private JRadioButton _partialDurationRadio;
	private RmaJIntegerField _periodOfRecordFld;
	private PlottingPositionPanel _plottingPosPanel;
	private ConfidenceLimitsPanel _confidencePanel;
	private TimeWindowModPanel _timeWindowPanel;

	public GeneralFreqGeneralTab(GeneralFrequencyEditor editor)
	{
		// _editor is set after super, so the tab must not reach the editor from the superclass
		// constructor.
		super(new GridBagLayout());
		// Set before buildControls, because the log transform panel reports its first state to
		// this tab, which passes it on to the editor.
		_editor = editor;
		buildControls();
		addListeners();
	}

	/**
	 * Three columns: the left panels, the plotting position panel, then the time window.
	 */
	protected void buildControls()
	{
		_tabName = SSPI18n.getI18n("GeneralFreqGeneralTab.Title").getText();

		JPanel leftPanel = new JPanel(new GridBagLayout());
		add(leftPanel, gbc(0, 0, 1, 1, GridBagConstraints.BOTH, RmaInsets.INSETS0000));
		_logTransPanel = new LogTransPanel(this);
		leftPanel.add(_logTransPanel, gbc(0, 0, 1, 0, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505));
		leftPanel.add(createDataSamplePanel(), gbc(0, 1, 1, 0, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505));
		_confidencePanel = new ConfidenceLimitsPanel();
		// The tiny weighty gives this last row all spare height, so with HORIZONTAL fill the
		// panels above stay packed at the top.
		leftPanel.add(_confidencePanel, gbc(0, 2, 1, .0001, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505));

		_plottingPosPanel = new PlottingPositionPanel(false);
		add(_plottingPosPanel, gbc(1, 0, 1, 1, GridBagConstraints.BOTH, RmaInsets.INSETS5505));

		JPanel rightPanel = new JPanel(new GridBagLayout());
		add(rightPanel, gbc(2, 0, 1, 1, GridBagConstraints.BOTH, RmaInsets.INSETS0000));
		_timeWindowPanel = new TimeWindowModPanel();
		rightPanel.add(_timeWindowPanel, gbc(0, 0, 1, .0001, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505));

		setupHelpButton();
	}

	private JPanel createDataSamplePanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(SSPI18n.getI18n("DataSamplePanel.Title").getText()));
		_annualMaxRadio = SSPI18n.getI18n("DataSamplePanel.Radio.AnnualMax").createJRadioButton();
		_annualMaxRadio.setSelected(true);
		panel.add(_annualMaxRadio, gbc(0, 0, 1, 0, GridBagConstraints.NONE, RmaInsets.INSETS5505));
		_partialDurationRadio = SSPI18n.getI18n("DataSamplePanel.Radio.PartialDuration").createJRadioButton();
		panel.add(_partialDurationRadio, gbc(0, 1, 1, 0, GridBagConstraints.NONE, RmaInsets.INSETS5505));
		ButtonGroup bg = new ButtonGroup();
		bg.add(_annualMaxRadio);
		bg.add(_partialDurationRadio);

		JPanel recordPanel = new JPanel(new GridBagLayout());
		panel.add(recordPanel, gbc(0, 2, 1, 0, GridBagConstraints.HORIZONTAL, RmaInsets.insets(0, 20, 0, 0)));
		JLabel label = SSPI18n.getI18n("DataSamplePanel.Label.PeriodOfRecord").createJLabel();
		recordPanel.add(label, gbc(0, 0, 0, 0, GridBagConstraints.NONE, RmaInsets.INSETS5505));
		_periodOfRecordFld = new RmaJIntegerField();
		label.setLabelFor(_periodOfRecordFld);
		recordPanel.add(_periodOfRecordFld, gbc(1, 0, 1, 0, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505));
		// Listeners are not attached yet, so the initial state is set by hand: annual maximum is
		// selected, so the period field starts disabled.
		dataSampleRadioAction();
		return panel;
	}

	/**
	 * Every cell is anchored NORTHWEST; only position, weights, fill and insets vary.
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
		// One listener serves both radios, because either change only re-evaluates which one is
		// selected.
		ActionListener al = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dataSampleRadioAction();
			}
		};
		_annualMaxRadio.addActionListener(al);
		_partialDurationRadio.addActionListener(al);
	}

	/**
	 * The period of record only applies to a partial duration sample.
	 */
	protected void dataSampleRadioAction()
	{
		_periodOfRecordFld.setEnabled(_partialDurationRadio.isSelected());
	}

	/**
	 * Called by the log transform panel; the editor passes the change to its analytical and
	 * graphical tabs.
	 */
	public void logTransfromationChanged(boolean logTransformOn)
	{
		_editor.logTransformChanged(logTransformOn);
	}

	@Override
	protected String getHelpIDString()
	{
		return SSPI18n.getI18n("GeneralFreqGeneralTab.HelpID").getText();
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
		_logTransPanel.setUseLogTransform(input.isUseLogTransform());

		// doClick runs the radio listener, so the period field follows the restored sample type.
		if (input.getDataSampleType() == DataSampleType.PARTIAL_DURATION)
		{
			// A zero press time avoids a visible delay, and the action event fires even when the
			// button is already selected.
			_partialDurationRadio.doClick(0);
		}
		else
		{
			_annualMaxRadio.doClick(0);
		}
		// The period is restored whatever the sample type, so a value kept under annual maximum
		// survives into a later switch.
		_periodOfRecordFld.setValue(input.getPeriodOfRecord());

		_plottingPosPanel.fillPanel(input.getPlottingPositionType(), input.getPlottingPositionParameters());
		// Limit type 0 means the default confidence level and 1 user values, matching the == 0
		// test in savePanel.
		_confidencePanel.fillPanel(input.isUseDefaultConfidenceLevel() ? 0 : 1,
			input.getUpperConfidenceLevel(), input.getLowerConfidenceLevel());
		// Undefined dates leave their boxes unchecked, meaning the whole record is used.
		_timeWindowPanel.fillPanel(input.getStartDate(), input.getEndDate());
		updateDssRange();
		// Cleared last, so the control changes made while filling do not leave the tab marked
		// modified.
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
		input.setUseLogTransform(_logTransPanel.isUsingLogTransform());
		input.setDataSampleType(_partialDurationRadio.isSelected() ? DataSampleType.PARTIAL_DURATION : DataSampleType.ANNUAL_MAXIMUM);
		// The period is written even for an annual maximum sample, while its field is disabled.
		input.setPeriodOfRecord(_periodOfRecordFld.getValue());
		input.setPlottingPositionType(_plottingPosPanel.getPlottingPositionType());
		input.setPlottingPositionParameters(_plottingPosPanel.getPlottingPositionParameters());
		input.setUseDefaultConfidenceLevel(_confidencePanel.getConfidenceLimitType() == 0);
		input.setUpperConfidenceLevel(_confidencePanel.getUpperLimit());
		input.setLowerConfidenceLevel(_confidencePanel.getLowerLimit());
		// An unchecked date is stored undefined, which saveData leaves out of the file.
		HecTime time = _timeWindowPanel.getStartTime();
		input.setStartDate(time != null ? time : new HecTime());
		time = _timeWindowPanel.getEndTime();
		input.setEndDate(time != null ? time : new HecTime());
		// The analysis is marked modified on every save, whether or not any value changed.
		gfa.setModified(true);
		setModified(false);
		return true;
	}

	/**
	 * Shows the time range of the selected data set in the study DSS file; blank with no data set.
	 */
	public void updateDssRange()
	{
		Data data = _editor.getSelectedData();
		// Without a selected data set or its study DSS path there is no range to show, so the
		// panel is cleared.
		if (data == null || data.getStudyDSSPath() == null)
		{
			_timeWindowPanel.updateDssRange(null);
			return;
		}
		// The current project is cast to SSPProject, so another project type here throws
		// ClassCastException.
		SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
		DSSPathname pathname = new DSSPathname(data.getStudyDSSPath());
		// The D part is cleared so the range covers the whole record, not one block.
		pathname.setDPart("");
		_timeWindowPanel.updateDssRange(new DSSIdentifier(proj.getStudyDssFile(), pathname.getPathname()));
	}
}
