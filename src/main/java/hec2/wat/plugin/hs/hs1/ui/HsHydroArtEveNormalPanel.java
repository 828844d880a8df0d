package hec2.wat.plugin.hs.hs1.ui;

import com.rma.swing.DateSelectorTextField;

import hec.heclib.util.HecTime;

import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.stats.ClipData;
import rma.stats.NormalClipDist;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.util.RMAConst;

/**
 * Panel for selecting season stuff for normally-distributed events.
 */
public class HsHydroArtEveNormalPanel extends HsHydroArtEveDistribPanel
{
	

	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 8617314933576049495L;
	/**
	 * Normal distribution: average season for event
	 */
	private  DateSelectorTextField _meanSeasonFld;

	/**
	 * Normal distribution: season standard deviation
	 */
	private  RmaJDecimalField _stdvSeasonFld;

	/**
	 * Normal distribution: season start
	 */
	private  DateSelectorTextField _startSeasonFld;

	/**
	 * Normal distribution: season end
	 */
	private  DateSelectorTextField _endSeasonFld;
	
	/**
	 * Constructor.
	 * @param plotPanel plot associated with this risk panel
	 */
	public HsHydroArtEveNormalPanel(HsHydroArtEvePlotPanel plotPanel)
	{
		super(plotPanel);
	}
	
	/**
	 * Constructor.
	 * @param layout layout manager to use
	 * @param plotPanel plot associated with this risk panel
	 */
	public HsHydroArtEveNormalPanel(GridBagLayout layout, HsHydroArtEvePlotPanel plotPanel)
	{
		super(layout, plotPanel);
	}


	/**
	 * Must run after the fields are built, as each listener is attached to a field's document.
	 */
	protected void addListeners()
	{
		// Each field re-checks and redraws on insert and remove. A typed edit fires a remove and
		// an insert, so the action may run on a half-edited value that fails to parse and briefly
		// clears the plot.
		_meanSeasonFld.getDocument().addDocumentListener(
			new DocumentListener()
			{
				/* (non-Javadoc)
				 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
				 */
				public void insertUpdate(DocumentEvent e)
				{
					meanSsnChangedAction();
				}

				/* (non-Javadoc)
				 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
				 */
				public void removeUpdate(DocumentEvent e)
				{
					meanSsnChangedAction();
				}

				/* (non-Javadoc)
				 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
				 */
				public void changedUpdate(DocumentEvent e)
				{
				}
			});

		_stdvSeasonFld.getDocument().addDocumentListener(
			new DocumentListener()
			{
				/* (non-Javadoc)
				 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
				 */
				public void insertUpdate(DocumentEvent e)
				{
					stdvSsnChangedAction();
				}

				/* (non-Javadoc)
				 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
				 */
				public void removeUpdate(DocumentEvent e)
				{
					stdvSsnChangedAction();
				}

				/* (non-Javadoc)
				 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
				 */
				public void changedUpdate(DocumentEvent e)
				{
				}
			});

		_startSeasonFld.getDocument().addDocumentListener(
			new DocumentListener()
			{
				/* (non-Javadoc)
				 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
				 */
				public void insertUpdate(DocumentEvent e)
				{
					startSsnChangedAction();
				}

				/* (non-Javadoc)
				 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
				 */
				public void removeUpdate(DocumentEvent e)
				{
					startSsnChangedAction();
				}

				/* (non-Javadoc)
				 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
				 */
				public void changedUpdate(DocumentEvent e)
				{
				}
			});

		_endSeasonFld.getDocument().addDocumentListener(
			new DocumentListener()
			{
				/* (non-Javadoc)
				 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
				 */
				public void insertUpdate(DocumentEvent e)
				{
					endSsnChangedAction();
				}

				/* (non-Javadoc)
				 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
				 */
				public void removeUpdate(DocumentEvent e)
				{
					endSsnChangedAction();
				}

				/* (non-Javadoc)
				 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
				 */
				public void changedUpdate(DocumentEvent e)
				{
				}
			});
	}




	protected void startSsnChangedAction()
	{
		// need year in order to do dates properly
		HecTime dateStart = new HecTime(_startSeasonFld.getText() + "1900", 
									3);
		// Any date that fails to parse clears the plot and stops; the plot is only drawn once all
		// three dates and the deviation are valid.
		if (!dateStart.isDefined())
		{
			clearPlot();
			return;
		}

		// Each field holds only a day and month, so a fixed year is appended to parse it. If the
		// end falls before the start, the season wraps the new year and the end moves to the
		// following year; e.g. start 01Oct and end 31Mar gives 01Oct1900 to 31Mar1901.
		HecTime dateEnd = new HecTime(_endSeasonFld.getText() + "1900",
									3);
		if (!dateEnd.isDefined())
		{
			clearPlot();
			return;
		}
		else if (dateEnd.lessThan(dateStart))
		{
			// if season end is different year than season start, adjust
			dateEnd.set(_endSeasonFld.getText() + "1901");
		}

		// A mean before the start is taken to lie in the following year, like a wrapped end; e.g.
		// start 01Oct with mean 15Jan gives 15Jan1901.
		HecTime dateMean = new HecTime(_meanSeasonFld.getText() + "1900",
									3);
		if (!dateMean.isDefined())
		{
			clearPlot();
			return;
		}
		else if (dateMean.lessThan(dateStart))
			dateMean.set(_meanSeasonFld.getText() + "1901");
		// offset avg season if it is before start season, but no make avg < end
		// need > b/c of boundary assumptions
		if (dateMean.greaterThan(dateEnd))
		{
			// When the start field changes and the mean falls after the end, the mean snaps to the
			// start and the mean field is rewritten; that rewrite fires this panel's mean
			// listener, which then redraws again.
			dateMean = dateStart;
			_meanSeasonFld.setCurrentTime(dateStart);
		}

		double daysStdv = _stdvSeasonFld.getValueUndefined();
		// An empty, undefined or non-positive deviation cannot define a normal distribution, so
		// the plot is cleared instead.
		if (RMAConst.isUndefinedValue(daysStdv) || daysStdv <= 0.0)
		{
			clearPlot();
			return;
		}

		redrawPlot(dateMean, daysStdv, dateStart, dateEnd);

	}

	protected void meanSsnChangedAction()
	{
		// need year in order to do dates properly
		HecTime dateStart = new HecTime(_startSeasonFld.getText() + "1900", 
									3);
		if (!dateStart.isDefined())
		{
			clearPlot();
			return;
		}

		HecTime dateEnd = new HecTime(_endSeasonFld.getText() + "1900",
									3);
		if (!dateEnd.isDefined())
		{
			clearPlot();
			return;
		}
		else if (dateEnd.lessThan(dateStart))
		{
			// if season end is different year than season start, adjust
			dateEnd.set(_endSeasonFld.getText() + "1901");
		}

		HecTime dateMean = new HecTime(_meanSeasonFld.getText() + "1900",
									3);
		if (!dateMean.isDefined())
		{
			clearPlot();
			return;
		}
		else if (dateMean.lessThan(dateStart))
			dateMean.set(_meanSeasonFld.getText() + "1901");
		// offset avg season if it is before start season, but no make avg < end
		// need > b/c of boundary assumptions
		if (dateMean.greaterThan(dateEnd))
		{
			// When the mean field changes and it falls after the end, the end is moved up to the
			// mean rather than pulling the mean back, so the user's new mean is kept.
			dateEnd = dateMean;
			_endSeasonFld.setCurrentTime(dateMean);
		}

		double daysStdv = _stdvSeasonFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(daysStdv) || daysStdv <= 0.0)
		{
			clearPlot();
			return;
		}

		redrawPlot(dateMean, daysStdv, dateStart, dateEnd);

	}

	protected void stdvSsnChangedAction()
	{
		// need year in order to do dates properly
		HecTime dateStart = new HecTime(_startSeasonFld.getText() + "1900", 
									3);
		if (!dateStart.isDefined())
		{
			clearPlot();
			return;
		}

		HecTime dateEnd = new HecTime(_endSeasonFld.getText() + "1900",
									3);
		if (!dateEnd.isDefined())
		{
			clearPlot();
			return;
		}
		else if (dateEnd.lessThan(dateStart))
		{
			// if season end is different year than season start, adjust
			dateEnd.set(_endSeasonFld.getText() + "1901");
		}

		HecTime dateMean = new HecTime(_meanSeasonFld.getText() + "1900",
									3);
		if (!dateMean.isDefined())
		{
			clearPlot();
			return;
		}
		else if (dateMean.lessThan(dateStart))
			dateMean.set(_meanSeasonFld.getText() + "1901");

		// Unlike the other three actions, a change to the standard deviation never rewrites a date
		// field; the mean is only shifted a year, and the plot is drawn even if it lies past the
		// end.
		double daysStdv = _stdvSeasonFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(daysStdv) || daysStdv <= 0.0)
		{
			clearPlot();
			return;
		}

		redrawPlot(dateMean, daysStdv, dateStart, dateEnd);
	}

	protected void endSsnChangedAction()
	{
		// need year in order to do dates properly
		HecTime dateStart = new HecTime(_startSeasonFld.getText() + "1900", 
									3);
		if (!dateStart.isDefined())
		{
			clearPlot();
			return;
		}

		HecTime dateEnd = new HecTime(_endSeasonFld.getText() + "1900",
									3);
		if (!dateEnd.isDefined())
		{
			clearPlot();
			return;
		}
		else if (dateEnd.lessThan(dateStart))
		{
			// if season end is different year than season start, adjust
			dateEnd.set(_endSeasonFld.getText() + "1901");
		}

		HecTime dateMean = new HecTime(_meanSeasonFld.getText() + "1900",
									3);
		if (!dateMean.isDefined())
		{
			clearPlot();
			return;
		}
		else if (dateMean.lessThan(dateStart))
			dateMean.set(_meanSeasonFld.getText() + "1901");
		// offset avg season if it is before start season, but no make avg < end
		// need > b/c of boundary assumptions
		if (dateMean.greaterThan(dateEnd))
		{
			// When the end field changes and the mean falls after it, the mean is pulled back to
			// the end so the mean never lies outside the season.
			dateMean = dateEnd;
			_meanSeasonFld.setCurrentTime(dateEnd);
		}

		double daysStdv = _stdvSeasonFld.getValueUndefined();
		if (RMAConst.isUndefinedValue(daysStdv) || daysStdv <= 0.0)
		{
			clearPlot();
			return;
		}

		redrawPlot(dateMean, daysStdv, dateStart, dateEnd);
	}

	/**
	 * Redraw the plot on this panel.
	 */
	public void redrawPlot()
	{
		// Starts from the start-season action because it runs the full check of all fields and may
		// correct the mean before drawing.
		startSsnChangedAction();
	}
	
	/**
	 * Manages plot redraws so that all the panel logic is kept out of the
	 * plot panel. Can't just call redrawPlot(), b/c if start ssn has been
	 * set since last clearPlot(), it will redraw plot by calling redrawPlot()
	 * (circular call).
	 * @param dateMean mean season
	 * @param daysStDv standard deviation of season (expressed as days)
	 * @param dateStart start of the season
	 * @param dateEnd end of the season
	 */
	protected void redrawPlot(HecTime dateMean, double daysStDv, HecTime dateStart,
			HecTime dateEnd)
	{
		// The normal distribution is built on julian day numbers, so the standard deviation is in
		// days and all three dates must share one base year for the clip bounds to line up with
		// the mean.
		NormalClipDist d = new NormalClipDist(dateMean.julian(), daysStDv);
		ClipData clip = d.getClipData();
		clip.setMinClip(true);
		clip.setMinVal(dateStart.julian());
		clip.setMaxClip(true);
		// The clip maximum is one past the end day's julian value so events can fall anywhere
		// within the last day; e.g. an end of 31Dec clips at the start of 01Jan.
		clip.setMaxVal(dateEnd.julian() + 1);  // clip at the end of the last day
		
		redrawPlot(d, dateStart, dateEnd);
	}


	protected void buildControls()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		// The titled border and the three-column grid of label, field and unit label are laid out
		// row by row; the last unit label takes the spare vertical weight so the rows stay at the
		// top.
		this.setBorder(BorderFactory.createTitledBorder(
								HydrologicSamplingI18n.getI18n("HSPanel.Label.NormalSeason").getText()));
					

		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.MeanSeason").createJLabel();
		gbc.gridx = 0;   gbc.gridy = 0;
		gbc.weightx = 0.0;  gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		// The default year is dropped by the field; only day and month are used, and the actions
		// add their own year.
		_meanSeasonFld = new DateSelectorTextField(5);
		_meanSeasonFld.setCurrentTime(new HecTime("01Jul2000", 
								3));
		gbc.gridx = 1;
		gbc.weightx = 0.0;  gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_meanSeasonFld, gbc);
								
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.UnitDate").createJLabel();
		gbc.gridx = 2;
		gbc.weightx = 1.0;  gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.StdvSeason").createJLabel();
		gbc.gridx = 0;   gbc.gridy = 1;
		gbc.weightx = 0.0;  gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		// Starts at 20 days; empty input is rejected and the minimum keeps the deviation above
		// zero, matching the check in the change actions.
		_stdvSeasonFld = new RmaJDecimalField();
		_stdvSeasonFld.setValue(20.0);
		_stdvSeasonFld.setEmptyOk(false);
		_stdvSeasonFld.setMinValue(0.001);
		gbc.gridx = 1;
		gbc.weightx = 0.0;  gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_stdvSeasonFld, gbc);
								
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.UnitDays").createJLabel();
		gbc.gridx = 2;
		gbc.weightx = 1.0;  gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		JSeparator sep = new JSeparator();
		gbc.gridx = 0;   gbc.gridy = 2;
		gbc.weightx = 1.0;  gbc.weighty = 0.0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(sep, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.StrtSeason").createJLabel();
		gbc.gridx = 0;   gbc.gridy = 3;
		gbc.weightx = 0.0;  gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		_startSeasonFld = new DateSelectorTextField(5);
		_startSeasonFld.setCurrentTime(new HecTime("01Jan2000", 
								3));
		gbc.gridx = 1;
		gbc.weightx = 0.0;  gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_startSeasonFld, gbc);
								
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.UnitDate").createJLabel();
		gbc.gridx = 2;
		gbc.weightx = 1.0;  gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.EndSeason").createJLabel();
		gbc.gridx = 0;   gbc.gridy = 4;
		gbc.weightx = 0.0;  gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);

		_endSeasonFld = new DateSelectorTextField(5);
		_endSeasonFld.setCurrentTime(new HecTime("31Dec2000", 
								3));
		gbc.gridx = 1;
		gbc.weightx = 0.0;  gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_endSeasonFld, gbc);
								
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.UnitDate").createJLabel();
		gbc.gridx = 2;
		gbc.weightx = 1.0;  gbc.weighty = 1.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label, gbc);
	}

	/**
	 * Fill the panel from the given input data.
	 * @param hAlt input alternative
	 */
	public void fillPanel(HsHydrographAlt hAlt)
	{
		// A null alternative fills the fields from a fresh alternative's values rather than
		// leaving the previous contents.
		if (hAlt == null)
			hAlt = new HsHydrographAlt();
			
		_meanSeasonFld.setText(String.valueOf(hAlt.getMeanSeason()));
		_stdvSeasonFld.setValue(hAlt.getStdvSeason());
		_startSeasonFld.setText(String.valueOf(hAlt.getStartSeason()));
		_endSeasonFld.setText(String.valueOf(hAlt.getEndSeason()));
	}
	
	/**
	 * Save the panel to the given input alternative Hydrograph data.
	 * @param hydroAlt input alternative to be updated from panel
	 * @return true for successful save, otherwise false
	 */
	public boolean savePanel(HsHydrographAlt hydroAlt)
	{
		// Returns false without writing anything when there is no alternative; otherwise the four
		// fields are stored as their raw text and value without checking them.
		if (hydroAlt == null)
			return false;
			
		hydroAlt.setMeanSeason(_meanSeasonFld.getText());
		hydroAlt.setStdvSeason(_stdvSeasonFld.getValue());
		hydroAlt.setStartSeason(_startSeasonFld.getText());
		hydroAlt.setEndSeason(_endSeasonFld.getText());
		
		return true;
	}

}
