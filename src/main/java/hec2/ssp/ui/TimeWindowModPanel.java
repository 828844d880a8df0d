package hec2.ssp.ui;

import com.rma.io.DssFileManagerImpl;
import com.rma.swing.DateRangeInputVerifier;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;

import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJPanel;

/**
 * make a panel to display the start and end time of the dss records
 * for the paramtypes of an alternative.
 * allow the operator to override.
 */
public class TimeWindowModPanel extends RmaJPanel
{
	private JLabel _dssRangeFld;
	
	private JCheckBox _startDateCheck;
	private RmaJCalendarField _startDateFld;
	
	private JCheckBox _endDateCheck;
	private RmaJCalendarField _endDateFld;
	
	private DateRangeInputVerifier _startDateVerifier;
	private DateRangeInputVerifier _endDateVerifier;
	
	/**
	 * Holds the last range read by updateDssRange; it is only used when the lookup returned
	 * exactly two entries.
	 */
	private HecTime[] _times;
	
	/**
	 * ctor
	 */
	public TimeWindowModPanel()
	{
		super(new GridBagLayout() );
		
		// buildControls must run first: addListeners dereferences the checkboxes and date fields
		// it creates.
		buildControls();
		addListeners();
	}

	/**
	 * @gui
	 */
	protected void buildControls()
	{		
		String title = SSPI18n.getI18n("TimeWindowModPanel.Title").getText();
		setBorder(BorderFactory.createTitledBorder(title));
		JLabel label;
		GridBagConstraints gbc;
		
		label = SSPI18n.getI18n("TimeWindowModPanel.Label.DssRange").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(15, 5, 0, 5);
		add(label, gbc);
		
		_dssRangeFld = new JLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(15, 5, 0, 5);
		add(_dssRangeFld, gbc);

		
		_startDateCheck = SSPI18n.getI18n("TimeWindowModPanel.Checkbox.StartDate").createJCheckBox();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_startDateCheck, gbc);
		
		_startDateFld = new RmaJCalendarField("DDMMMYYYY","");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_startDateFld, gbc);

		_endDateCheck = SSPI18n.getI18n("TimeWindowModPanel.Checkbox.EndDate").createJCheckBox();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_endDateCheck, gbc);
		
		_endDateFld = new RmaJCalendarField("DDMMMYYYY","");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		// The tiny vertical weight on the last row takes up the spare height, so the rows stay
		// packed at the top.
		gbc.weighty = .0001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_endDateFld, gbc);		
		
		// sync the editability of the date fields with
		// the current state of their checkboxes
		startDateCheckAction();
		endDateCheckAction();		
	}

	/**
	* @gui
	*/
	protected void addListeners()
	{
		_startDateCheck.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				startDateCheckAction();
			}
		});		
		_endDateCheck.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				endDateCheckAction();
			}
		});
				
		/*
		 * Wrap the JCalendar verifier with our own verifier
		 * so we can check for proper range in the input string 
		 * and fill if bad
		 */
		 InputVerifier iv = _endDateFld.getInputVerifier();
		 // The wrapper receives the field's existing verifier, so the field keeps its own date
		 // checks and also gets the range check.
		 _endDateVerifier = new DateRangeInputVerifier(iv);
		 _endDateFld.setInputVerifier(_endDateVerifier);
		
		 iv = _startDateFld.getInputVerifier();
		 _startDateVerifier = new DateRangeInputVerifier(iv);
		 _startDateFld.setInputVerifier(_startDateVerifier);
		
	}

	/**
	 * @gui
	 */
	protected void endDateCheckAction()
	{
		_endDateFld.setEditable(_endDateCheck.isSelected());
	}

	/**
	 * @gui
	 */
	protected void startDateCheckAction()
	{	
		_startDateFld.setEditable(_startDateCheck.isSelected());
		
	}
	
	/**
	 * Both arguments must be non-null. An undefined date empties its field, and an empty field
	 * unchecks its box, so that end is then not overridden.
	 */
	public void fillPanel(HecTime startDate, HecTime endDate)
	{
		if (startDate.isDateDefined())
			_startDateFld.setText(startDate.date(4));
		else
			_startDateFld.setText("");
		// The box is set through setCheckBoxState, not setSelected, so the field's editability is
		// updated along with it.
		setCheckBoxState(_startDateCheck, _startDateFld.getText().length() > 0);	
		if (endDate.isDateDefined())
			_endDateFld.setText(endDate.date(4));
		else
			_endDateFld.setText("");
		setCheckBoxState(_endDateCheck, _endDateFld.getText().length() > 0);			
	}
	
	/**
	 * method because on the panel duplicates ui action
	 * when needed to be set by the program
	 */
	protected void setCheckBoxState(JCheckBox checkBox, boolean value)
	{
		if (checkBox.isSelected() == value)
			return;
		
		// doClick fires the action listeners, which run start/endDateCheckAction. A plain
		// setSelected would not fire them, and the field's editable state would fall out of step
		// with the box.
		checkBox.doClick(0);
	}


	/**
	 * @return the start day selected by the operator in the userdefined panel,
	 * 	null if the start date checkbox is not selected.
	 */
	public HecTime getStartTime()
	{
		// The field text is parsed only while the box is checked. An unchecked box always yields
		// null, whatever the field shows.
		if (_startDateCheck.isSelected())
		{
			String txt = _startDateFld.getText();
			HecTime time = new HecTime(txt);
			return time;
		}
		return null;
	}

	/**
	 * @return the end day selected by the operator in the userdefined panel,
	 * 	null if the end date checkbox is not selected.
	 */
	public HecTime getEndTime()
	{
		if (_endDateCheck.isSelected())
		{
			String txt = _endDateFld.getText();
			HecTime time = new HecTime(txt);
			return time;
		}
		return null;
	}
	
	/**
	 * update the label indicating the dss range of the dsspathname.
	 */
	public void updateDssRange(DSSIdentifier dssId)
	{
		if (dssId == null)
		{
			_dssRangeFld.setText("");
			return;
		}
		
		_times = DssFileManagerImpl.getDssFileManager().getTSTimeRange(dssId, 0);
		if (_times == null || _times.length != 2)
		{
			_dssRangeFld.setText("");
			return;
		}
		// Either end may be undefined. If only the end is defined the label reads " - " plus the
		// end date, and if neither is defined the label is empty.
		String time = "";
		if (_times[0].isDefined())
			time += _times[0].date(104);
		if (_times[1].isDefined())
			time += " - " + _times[1].date(104);
		_dssRangeFld.setText(time);
	}
	public boolean isStartTimeOverridden()
	{
		return _startDateCheck.isSelected();
	}
	public boolean isEndTimeOverridden()
	{
		return _endDateCheck.isSelected();
	}
}
