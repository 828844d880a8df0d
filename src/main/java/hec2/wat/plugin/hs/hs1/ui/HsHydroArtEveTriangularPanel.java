/*
 * Collects start, peak and end season dates for a triangular distribution and redraws the linked
 * plot whenever any of them is edited. Each field's document listener reparses all three dates and
 * moves any date earlier than the start into the following year, so a season can cross the new
 * year. It keeps the peak no later than the end by changing a different field depending on which
 * one was edited. The dates become a TriangDist over julian days, which is passed to the inherited
 * redrawPlot. fillPanel and savePanel copy the three field texts to and from an HsHydrographAlt.
 */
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

import rma.stats.TriangDist;
import rma.swing.RmaInsets;

/**
 * Retrieves triangular distribution date seasons from the user. 
 */
public class HsHydroArtEveTriangularPanel extends HsHydroArtEveDistribPanel {

	private static final long serialVersionUID = -2601677873268818771L;
	private DateSelectorTextField _startSeasonFld;
	private DateSelectorTextField _peakSeasonFld;
	private DateSelectorTextField _endSeasonFld;

	/**
	 * @see hec2.wat.plugin.hs.hs1.ui.HsHydroArtEveDistribPanel#HsHydroArtEveDistribPanel(HsHydroArtEvePlotPanel)
	 */
	public HsHydroArtEveTriangularPanel(HsHydroArtEvePlotPanel plotPanel) {
		super(plotPanel);
	}

	/**
	 * @see hec2.wat.plugin.hs.hs1.ui.HsHydroArtEveDistribPanel#HsHydroArtEveDistribPanel(GridBagLayout, HsHydroArtEvePlotPanel)
	 */
	public HsHydroArtEveTriangularPanel(GridBagLayout layout, HsHydroArtEvePlotPanel plotPanel) {
		super(layout, plotPanel);
	}

	@Override
	protected void addListeners() {
		// Insertions and removals both trigger the handler. setText replaces text as a removal
		// followed by an insertion, so one replacement can run it twice. changedUpdate only
		// reports attribute changes, which leave the text alone.
		_startSeasonFld.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				startSsnChangedAction();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {}

			@Override
			public void removeUpdate(DocumentEvent e) {
				startSsnChangedAction();
			}
		});

		_peakSeasonFld.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				peakSsnChangedAction();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {}

			@Override
			public void removeUpdate(DocumentEvent e) {
				peakSsnChangedAction();
			}
		});

		_endSeasonFld.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				endSsnChangedAction();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {}

			@Override
			public void removeUpdate(DocumentEvent e) {
				endSsnChangedAction();
			}
		});
	}

	/**
	 * Respond to the start season changing.
	 */
	protected void startSsnChangedAction() {
		// The year 1900 is appended to the field text before parsing; an undefined result from any
		// of the three fields clears the plot instead of drawing it.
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

		// Wraps an end that falls before the start into the next year: with start 01Nov and end
		// 28Feb, 28Feb1900 is earlier, so the end becomes 28Feb1901 and the season spans the year
		// end.
		if (dateEnd.lessThan(dateStart)) {
			dateEnd.set(_endSeasonFld.getText() + "1901");
		}

		HecTime datePeak = new HecTime(_peakSeasonFld.getText() + "1900", 3);
		if (!datePeak.isDefined()) {
			clearPlot();
			return;
		}

		// The peak is wrapped the same way, so with start 01Nov a peak of 15Jan becomes 15Jan1901.
		if (datePeak.lessThan(dateStart)) {
			datePeak.set(_peakSeasonFld.getText() + "1901");
		}

		// The start was just edited, so the peak gives way: with start 01Mar, peak 15Jun and end
		// 01May, the peak is reset to 01Mar and its field is updated to match.
		if (datePeak.greaterThan(dateEnd)) {
			datePeak = dateStart;
			_peakSeasonFld.setCurrentTime(dateStart);
		}

		redrawPlot(dateStart, datePeak, dateEnd);
	}

	/**
	 * Respond to the peak season changing.
	 */
	protected void peakSsnChangedAction() {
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

		if (dateEnd.lessThan(dateStart)) {
			dateEnd.set(_endSeasonFld.getText() + "1901");
		}

		HecTime datePeak = new HecTime(_peakSeasonFld.getText() + "1900", 3);
		if (!datePeak.isDefined()) {
			clearPlot();
			return;
		}

		if (datePeak.lessThan(dateStart)) {
			datePeak.set(_peakSeasonFld.getText() + "1901");
		}

		// The peak was just edited here, so the end is pushed out to the peak rather than the peak
		// being moved back.
		if (datePeak.greaterThan(dateEnd)) {
			dateEnd = datePeak;
			_endSeasonFld.setCurrentTime(datePeak);
		}

		redrawPlot(dateStart, datePeak, dateEnd);
	}

	/**
	 * Respond to the end season changing.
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

		if (dateEnd.lessThan(dateStart)) {
			dateEnd.set(_endSeasonFld.getText() + "1901");
		}

		HecTime datePeak = new HecTime(_peakSeasonFld.getText() + "1900", 3);
		if (!datePeak.isDefined()) {
			clearPlot();
			return;
		}

		if (datePeak.lessThan(dateStart)) {
			datePeak.set(_peakSeasonFld.getText() + "1901");
		}

		// The end was just edited here, so the peak is pulled back to the new end.
		if (datePeak.greaterThan(dateEnd)) {
			datePeak = dateEnd;
			_peakSeasonFld.setCurrentTime(dateEnd);
		}

		redrawPlot(dateStart, datePeak, dateEnd);
	}

	@Override
	public void redrawPlot() {
		// The no-argument form reuses the start-season handler, which reads all three fields and
		// applies the same wrapping and peak rule.
		startSsnChangedAction();
	}

	/**
	 * Mathematically redraw the plot after a date change is entered.
	 * 
	 * @param dateStart - The date to start the triangular distribution from.
	 * @param datePeak - The date the distribution peak will occur.
	 * @param dateEnd - The date to end the triangular distribution at.
	 */
	protected void redrawPlot(HecTime dateStart, HecTime datePeak, HecTime dateEnd) {
		// Adding 1 to the end's julian day makes the distribution cover the whole end day. This
		// matches the range HsHydroArtEvePlotPanel.redraw samples, which runs to end.julian() + 1.
		TriangDist d = new TriangDist(dateStart.julian(), datePeak.julian(), dateEnd.julian() + 1);
		redrawPlot(d, dateStart, dateEnd);
	}

	/**
	 * Dynamically generate the controls for this panel.
	 */
	@Override
	protected void buildControls() {
		// Lays out three rows, each holding a label, a date field and a unit label.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1; // always the same
		gbc.insets = RmaInsets.INSETS5505;

		setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.TrianSeason").getText()));

		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.StrtSeason").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		_startSeasonFld = new DateSelectorTextField(5);
		// Together these defaults give a full-year season that peaks at 01Jul.
		_startSeasonFld.setCurrentTime(new HecTime("01Jan2000", 3)); // leapyear
		gbc.gridx = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_startSeasonFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.UnitDate").createJLabel();
		gbc.gridx = 2;
		// The unit-label column takes all extra width, so the date fields keep their natural size.
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.PeakSeason").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		_peakSeasonFld = new DateSelectorTextField(5);
		_peakSeasonFld.setCurrentTime(new HecTime("01Jul2000", 3)); // leapyear
		gbc.gridx = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_peakSeasonFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.UnitDate").createJLabel();
		gbc.gridx = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.EndSeason").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		_endSeasonFld = new DateSelectorTextField(5);
		_endSeasonFld.setCurrentTime(new HecTime("31Dec2000", 3)); // leapyear
		gbc.gridx = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_endSeasonFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.UnitDate").createJLabel();
		gbc.gridx = 2;
		gbc.weightx = 1.0;
		// Only the last row has weighty 1.0, so all spare height goes below it and, with NORTHWEST
		// anchoring, the rows stay packed at the top.
		gbc.weighty = 1.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
	}

	@Override
	public void fillPanel(HsHydrographAlt hAlt) {
		// A null alternative is replaced by a new default HsHydrographAlt, so the fields are
		// filled with its season values rather than left unchanged.
		if (hAlt == null) {
			hAlt = new HsHydrographAlt();
		}

		// Each setText goes through the field's document, so once the listeners are attached the
		// plot is redrawn as the fields change one by one.
		_startSeasonFld.setText(String.valueOf(hAlt.getStartSeason()));
		_peakSeasonFld.setText(String.valueOf(hAlt.getPeakSeason()));
		_endSeasonFld.setText(String.valueOf(hAlt.getEndSeason()));
	}

	@Override
	public boolean savePanel(HsHydrographAlt hydroAlt) {
		// Returns false without touching anything when there is nothing to save into; otherwise
		// the raw field texts are stored unparsed and the result is true.
		if (hydroAlt == null) {
			return false;
		}

		hydroAlt.setStartSeason(_startSeasonFld.getText());
		hydroAlt.setPeakSeason(_peakSeasonFld.getText());
		hydroAlt.setEndSeason(_endSeasonFld.getText());

		return true;
	}
}
