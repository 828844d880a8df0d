package hec2.wat.plugin.hs.hs2.ui;

import com.rma.swing.DateSelectorTextField;

import hec.heclib.util.HecTime;

import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.model.HsHydroMethod;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;

/**
 * I am the "main" panel for the hydrologic sampling
 */
public class HsHydroHstPanel extends EnabledJPanel
{
	private static final long serialVersionUID = -5459614872484752249L;
	/**
	 * private members
	 */
	private HsHydroHstTabbedPane _histPanel;
	private DateSelectorTextField _startWYFld;
	private RmaJCheckBox _inclForecastChkBox;
	private RmaJCheckBox _useIPOverrideChkBox;

	/**
	 * construct main panel and initializes controls
	 */
	public HsHydroHstPanel() {
		// Controls must exist before listeners are attached and before the actions read their
		// state; the two action calls sync the tabbed pane with the initial checkbox values.
		initControls();
		addListeners();
		inclForecastChangedAction();
		useIPOverrideChangedAction();
	}

	/**
	 * add action listeners
	 */
	private void addListeners()
	{
		// Typing or deleting in the Start WY field recomputes the season end on every edit;
		// attribute-only changes are ignored.
		_startWYFld.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				startWYChangedAction();
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				startWYChangedAction();
			}
		});
		
		_inclForecastChkBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				inclForecastChangedAction();
			}
		});
		
		_useIPOverrideChkBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				useIPOverrideChangedAction();
			}});
	}

	/**
	 * add contents into panel
	 */
	private void initControls()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridwidth = 0;
		gbc.fill = GridBagConstraints.BOTH;
		add(new JSeparator(), gbc);

		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.StartWY").createJLabel();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		_startWYFld = new DateSelectorTextField(5);
		_startWYFld.setCurrentTime(new HecTime("01Jan2000", 3));

		gbc.gridx++;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_startWYFld, gbc);
		
		// Include Forecasts checkbox
		_inclForecastChkBox = new RmaJCheckBox(HydrologicSamplingI18n.getI18n("HSPanel.Label.InclFc").getText());
		_inclForecastChkBox.setSelected(false); 
		
		gbc.gridx++;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NORTHEAST;
		add(_inclForecastChkBox,gbc);
		
		_useIPOverrideChkBox = new RmaJCheckBox(HydrologicSamplingI18n.getI18n("HSPanel.Label.UseIPO").getText());
		_useIPOverrideChkBox.setSelected(false);
		
		gbc.gridx++;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NORTHEAST;
		add(_useIPOverrideChkBox,gbc);

		// add tabbed pane
		_histPanel = new HsHydroHstTabbedPane();
		_histPanel.setBackground(java.awt.Color.WHITE);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 4;
		gbc.fill = GridBagConstraints.BOTH;
		add(_histPanel, gbc);
	}

	/**
	 * update radio buttons because Start WY has changed
	 */
	protected void startWYChangedAction()
	{
		String wyStart = _startWYFld.getText();	// get user selected Start WY
		// The field holds only day and month, so a fixed year is appended to make a parseable
		// date; an unparseable entry leaves the season unchanged.
		HecTime date = new HecTime(_startWYFld.getText() + "1900", 3);// parse the start day in year 1900
		if (!date.isDefined())
		{
			return;
		}
		// Subtracting one day from the start gives the last day of the season, e.g. a start of
		// 01Oct gives an end of 30Sep; a start of 01Jan wraps back to 31Dec.
		date.subtractDays(1);			// the season ends the day before it starts
		String wyEnd = date.date(4);
		// The formatted date carries the year after the day and month, so only the first five
		// characters are kept to match the start field's form.
		if (wyEnd.length() > 5)
			wyEnd = wyEnd.substring(0, 5);	// keep only day and month
		_histPanel.updateSeason(wyStart, wyEnd);
	}

	/**
	 * update forecast-dependent buttons because a change was made to the 
	 * checkbox for including volume forecasts in the analysis
	 */
	protected void inclForecastChangedAction()
	{
		boolean enableForecast = _inclForecastChkBox.isSelected();
		_histPanel.setHasForecast(enableForecast);
	}
	
	/**
	 * update IP override-dependent buttons because a change was made to the 
	 * checkbox for using the IP override in the analysis
	 */
	protected void useIPOverrideChangedAction()
	{
		boolean useIPOverride = _useIPOverrideChkBox.isSelected();
		_histPanel.setUseIPOverride(useIPOverride);
	}
	
	/**
	 * fill widgets with alternative information
	 * @param hydroAlt
	 */
	public void fillPanel(HsHydrographAlt hydroAlt)
	{
		// A null alternative is shown with default values rather than leaving the widgets
		// unchanged.
		HsHydrographAlt hAlt = hydroAlt;
		if (hAlt == null)
			hAlt = new HsHydrographAlt();

		// Setting the text fires the document listener, and the season is also updated explicitly
		// afterwards.
		_startWYFld.setText(String.valueOf(hAlt.getStartSeason()));
		startWYChangedAction();

		HsHydroHst hydroHst = null;
		HsHydroMethod method = hAlt.getMethod();
		// Any method that is not an HsHydroHst is replaced by a default one, so the checkboxes
		// always get a value.
		if (method instanceof HsHydroHst)
			hydroHst = (HsHydroHst) method;
		if (hydroHst == null)
			hydroHst = new HsHydroHst();
		
		_inclForecastChkBox.setSelected(hydroHst.hasForecast());
		inclForecastChangedAction();
		
		_useIPOverrideChkBox.setSelected(hydroHst.useIPOverride());
		useIPOverrideChangedAction();

		_histPanel.fillPanel(hAlt.getStartSeason(), hAlt.getEndSeason(), hydroHst);
		
		_histPanel.detectEnabledPanels();
		// detectEnabledPanels can change which tabs are enabled, so the forecast state is pushed
		// to the tabbed pane again afterwards.
		inclForecastChangedAction(); // reapply the forecast state after detecting enabled panels
	}

	public void display(HydrologicSamplingAlt.HsTypeEnum type) {
		_histPanel.display(type);
		
	}

	/**
	 * save user entered information into alternative
	 * @param hydroAlt
	 * @return true if saved, false if failed
	 */
	public boolean savePanel(HsHydrographAlt hydroAlt) {
		// Nothing is written when there is no alternative to save into.
		if (hydroAlt == null)
			return false;

		// set alternative variables
		hydroAlt.setRateModality(HsHydrographAlt.RateType.Annual);		// fixed default values
		hydroAlt.setPartialRate(1.);
		hydroAlt.setEventSep(28);
		hydroAlt.setSeasonShape(HsHydrographAlt.SsnType.Uniform);

		hydroAlt.setStartSeason(_startWYFld.getText());
		hydroAlt.setPeakSeason("");	// no peak season
		// Recomputes the end of the season the same way as startWYChangedAction; unlike there, an
		// unparseable start is not checked before subtracting.
		HecTime t = new HecTime(_startWYFld.getText() + "1900", 3); 
		t.subtractDays(1);			// the season ends the day before it starts
		String s = t.date(4);
		if (s.length() > 5)
			s = s.substring(0, 5);	// keep only day and month
		hydroAlt.setEndSeason(s);

		HsHydroHst method = new HsHydroHst();
		// If the tabbed pane fails to save, the alternative keeps its previous method, but the
		// start and end season fields set above remain changed.
		if (!_histPanel.savePanel(method))
			return false;
		hydroAlt.setMethod(method);
		
		// The flags are set after the method is attached to the alternative, so they land on the
		// same object the alternative holds.
		method.setHasForecast(_inclForecastChkBox.isSelected());
		method.setUseIPOverride(_useIPOverrideChkBox.isSelected());

		return true;
	}
	
	public HsHydroHstTabbedPane getHstTabbedPane()
	{
		return this._histPanel;
	}
}
