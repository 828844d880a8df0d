package hec2.wat.plugin.hs.hs1.ui;

import com.rma.swing.DateSelectorTextField;

import hec.heclib.util.HecTime;

import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.stats.UnifDist;
import rma.swing.RmaInsets;

/**
 * Panel for controlling uniform distribution of hydrographs by start and end season
 *
 */
public class HsHydroArtEveUniformPanel extends HsHydroArtEveDistribPanel {

	private static final long serialVersionUID = 1132452355852977513L;
	private DateSelectorTextField _startSeasonFld;
	private DateSelectorTextField _endSeasonFld;
	

	/**
	 * Constructor
	 * 
	 */
	public HsHydroArtEveUniformPanel(HsHydroArtEvePlotPanel plotPanel) {
		super(plotPanel);
	}

	/**
	 * Constructor
	 * 
	 */
	public HsHydroArtEveUniformPanel(GridBagLayout layout, HsHydroArtEvePlotPanel plotPanel) {
		super(layout, plotPanel);
	}

	/* (non-Javadoc)
	 * @see hec2.wat.plugin.hs.hs1.ui.HsHydroArtEveDistribPanel#addListeners()
	 */
	protected void addListeners() {
		// changedUpdate is left empty because it reports attribute changes only, not text edits.
		_startSeasonFld.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				startSsnChangedAction();
			}
			public void changedUpdate(DocumentEvent e) {
			}
			public void removeUpdate(DocumentEvent e) {
				startSsnChangedAction();
			}
		});
		_endSeasonFld.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				endSsnChangedAction();
			}
			public void changedUpdate(DocumentEvent e) {
			}
			public void removeUpdate(DocumentEvent e) {
				endSsnChangedAction();
			}
		});
	}

	/**
	 * Action handler for change in starting season parameter
	 * 
	 */
	protected void startSsnChangedAction() {
		// The text is a day and month only, so a fixed year is appended to parse it; 1900 is used
		// for both ends so they can be compared within one cycle.
		HecTime dateStart = new HecTime(_startSeasonFld.getText() + "1900", 3);
		// An unparsable or partly typed date clears the plot instead of drawing a stale or invalid
		// season.
		if (!dateStart.isDefined()) {
			clearPlot();
			return;
		}
		HecTime dateEnd = new HecTime(_endSeasonFld.getText() + "1900", 3);
		if (!dateEnd.isDefined()) {
			clearPlot();
			return;
		}
		// intentionally not modifying the fields
		if (dateEnd.lessThan(dateStart)) {
			// season wraps into the following year
			dateEnd.set(_endSeasonFld.getText() + "1901");
		}
		// Both handlers do the same work because either field changing needs the whole season
		// rebuilt from both.
		redrawPlot(dateStart, dateEnd);
	}

	/**
	 * Action handler for change in ending season parameter
	 * 
	 */
	protected void endSsnChangedAction() {
		HecTime dateStart = new HecTime(_startSeasonFld.getText() + "1900", 3);
		if (!dateStart.isDefined()) {
			clearPlot();
			return;
		}
		HecTime dateEnd = new HecTime(_endSeasonFld.getText() + "1900", 3);
		if (!dateEnd.isDefined()) {
			clearPlot();
			return;
		}
		// intentionally not modifying the fields
		if (dateEnd.lessThan(dateStart)) {
			// season wraps into the following year
			dateEnd.set(_endSeasonFld.getText() + "1901");
		}
		redrawPlot(dateStart, dateEnd);
	}

	/* (non-Javadoc)
	 * @see hec2.wat.plugin.hs.hs1.ui.HsHydroArtEveDistribPanel#redrawPlot()
	 */
	public void redrawPlot() {
		// Drawing is driven from the field text, so a full redraw is a start-season change.
		startSsnChangedAction();
	}

	/**
	 * Redraws plot with uniform distribution of hydrographs by start and end season
	 * 
	 * @param dateStart
	 * @param dateEnd
	 */
	protected void redrawPlot(HecTime dateStart, HecTime dateEnd) {
		// plot distribution defined by specific given date
		// (this will not be the actual start/end, just any known date in one cycle)
		UnifDist d = new UnifDist(dateStart.julian(), dateEnd.julian() + 1);
		redrawPlot(d, dateStart, dateEnd);
	}

	/* (non-Javadoc)
	 * @see hec2.wat.plugin.hs.hs1.ui.HsHydroArtEveDistribPanel#buildControls()
	 */
	protected void buildControls() {
	
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
	
		setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.UnifSeason").getText()));
	
		// start of season
		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.StrtSeason").createJLabel();
		gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 0; gbc.weighty = 0; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
	
		_startSeasonFld = new DateSelectorTextField(5);
		// The year here is ignored on display; only day and month define the default full-year
		// season.
		_startSeasonFld.setCurrentTime(new HecTime("01Jan2000", 3));
		gbc.gridx = 1; gbc.weightx = 0; gbc.weighty = 0; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_startSeasonFld, gbc);
	
	
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.UnitDate").createJLabel();
		gbc.gridx = 2; gbc.weightx = 0; gbc.weighty = 0; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
	
		// end of season
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.EndSeason").createJLabel();
		gbc.gridx = 0; gbc.gridy = 2; gbc.weightx = 0; gbc.weighty = 0; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
	
		_endSeasonFld = new DateSelectorTextField(5);
		_endSeasonFld.setCurrentTime(new HecTime("31Dec2000", 3));
		gbc.gridx = 1; gbc.weightx = 0; gbc.weighty = 0; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_endSeasonFld, gbc);
	
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.UnitDate").createJLabel();
		gbc.gridx = 2; gbc.weightx = 1; gbc.weighty = 1; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
	
	}

	/**
	 * Populate the panel with data.
	 * 
	 * @param hAlt
	 */
	public void fillPanel(HsHydrographAlt hAlt) {
		if (hAlt == null)
			hAlt = new HsHydrographAlt();
		// Setting the text fires the document listeners, so filling the panel redraws the plot.
		_startSeasonFld.setText(String.valueOf(hAlt.getStartSeason()));
		_endSeasonFld.setText(String.valueOf(hAlt.getEndSeason()));
	}

	/**
	 * Update data behind the panel from what's shown.
	 * 
	 * @param hydroAlt to save to
	 * @return Boolean true if successfully saved
	 */
	public boolean savePanel(HsHydrographAlt hydroAlt) {
		if (hydroAlt == null)
			return false;
		// Season values are saved as the raw field text, unvalidated; an unparsable date is stored
		// as typed.
		hydroAlt.setStartSeason(_startSeasonFld.getText());
		hydroAlt.setEndSeason(_endSeasonFld.getText());
		return true;
	}

}
