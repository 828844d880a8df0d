/*
 * A Swing panel where the user enters a shifted gamma distribution (shape, scale in days, shift in
 * days) and a season given as start and end day-month dates, for the date of an artificial
 * hydrograph event. buildControls creates and lays out the five input fields, and addListeners
 * then attaches document listeners to them. Every edit runs the same validation and either clears
 * the plot or builds a clipped distribution and hands it to the inherited plotting method.
 * fillPanel and savePanel copy the five values between the fields and an HsHydrographAlt.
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
import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.stats.ClipData;
import rma.stats.ShiftedGammaClipDist;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.util.RMAConst;

/**
 * Panel for entering parameters for a Gamma distribution 
 * date of hydrograph event (for artificial hydrographs).  
 */
public class HsHydroArtEveGammaPanel extends HsHydroArtEveDistribPanel 
{
	private static final long serialVersionUID = 3955440104910078415L;
	/**
	 * These fields are assigned only in buildControls, so they are null until it has run.
	 */
	private RmaJDecimalField _shapeSeasonFld;
	private RmaJDecimalField _scaleSeasonFld;
	private RmaJDecimalField _shiftSeasonFld;
	/**
	 * Date fields whose text holds a day and month with no year; the validation code appends a
	 * year before parsing.
	 */
	private DateSelectorTextField _startSeasonFld;
	private DateSelectorTextField _endSeasonFld;
	/**
	 * 
	 * @param plotPanel Panel containing the plot object.
	 */
	public HsHydroArtEveGammaPanel(HsHydroArtEvePlotPanel plotPanel) {
		// Layout and plot wiring are handled by the superclass constructor.
		super(plotPanel);
	}	
	/**
	 * 
	 * @param gbl {@link java.awt} Gridbag Layout object - passed to 
	 * {@link javax.swing.JPanel#setLayout(LayoutManager)}; 
	 * @param plotPanel Panel containing the plot object.
	 */
	public HsHydroArtEveGammaPanel(GridBagLayout gbl, HsHydroArtEvePlotPanel plotPanel) 
	{
		// The given layout is passed on to the superclass along with the plot panel.
		super(gbl, plotPanel);
	}
	/**
	 * Add listeners to controls and buttons after they have been created.
	 */
	@Override
	protected void addListeners() 
	{
		// Only insert and remove events trigger a recompute, because changedUpdate reports
		// attribute changes rather than text edits.
		_shapeSeasonFld.getDocument().addDocumentListener(
				new DocumentListener() 
				{
					public void insertUpdate(DocumentEvent e) 
					{
						paramsSsnChangedAction();
					}
					public void changedUpdate(DocumentEvent e) {}
					public void removeUpdate(DocumentEvent e) 
					{
						paramsSsnChangedAction();
					}
				});
		_scaleSeasonFld.getDocument().addDocumentListener(
				new DocumentListener() 
				{
					public void insertUpdate(DocumentEvent e) 
					{
						paramsSsnChangedAction();
					}
					public void changedUpdate(DocumentEvent e) {}
					public void removeUpdate(DocumentEvent e) 
					{
						paramsSsnChangedAction();
					}
				});
		_shiftSeasonFld.getDocument().addDocumentListener(
				new DocumentListener() 
				{
					public void insertUpdate(DocumentEvent e) 
					{
						paramsSsnChangedAction();
					}
					public void changedUpdate(DocumentEvent e) {}
					public void removeUpdate(DocumentEvent e) 
					{
						paramsSsnChangedAction();
					}
				});
		_startSeasonFld.getDocument().addDocumentListener(
				new DocumentListener() 
				{
					public void insertUpdate(DocumentEvent e) 
					{
						startSsnChangedAction();
					}
					public void changedUpdate(DocumentEvent e) {}
					public void removeUpdate(DocumentEvent e) 
					{
						startSsnChangedAction();
					}
				});
		_endSeasonFld.getDocument().addDocumentListener(
			new DocumentListener() 
			{
				public void insertUpdate(DocumentEvent e) 
				{
					endSsnChangedAction();
				}
				public void changedUpdate(DocumentEvent e) {}
				public void removeUpdate(DocumentEvent e) 
				{
					endSsnChangedAction();
				}
			}
		);
	}
	
	/**
	 * Rebuilds the plot from every field, not just the start date, so any field can be the
	 * trigger. Any missing or invalid input clears the plot instead of leaving a stale curve.
	 */
	protected void startSsnChangedAction()
	{
		// The fixed year 1900 puts both dates in one reference year so they can be compared, e.g.
		// "01Nov" becomes 01Nov1900.
		HecTime dateStart = new HecTime(_startSeasonFld.getText() + "1900", 3);
		if(!dateStart.isDefined())
		{
			clearPlot();
			return;
		}
		HecTime dateEnd = new HecTime(_endSeasonFld.getText() + "1900", 3);
		if(!dateEnd.isDefined())
		{
			clearPlot();
			return;
		}
		// A season that wraps past the year end is handled by moving the end into the next year.
		// Start 01Nov with end 31Mar gives 31Mar1900, which is before 01Nov1900, so the end
		// becomes 31Mar1901.
		if(dateEnd.lessThan(dateStart))
		{
			dateEnd.set(_endSeasonFld.getText() + "1901");
		}
		double unitlessShape = _shapeSeasonFld.getValueUndefined();
		// Shape and scale must be strictly positive for a gamma distribution. Shift may be any
		// defined value, including a negative one.
		if(RMAConst.isUndefinedValue(unitlessShape) || unitlessShape <= 0)
		{
			clearPlot();
			return;
		}
		double daysScale = _scaleSeasonFld.getValueUndefined();
		if(RMAConst.isUndefinedValue(daysScale) || daysScale <= 0)
		{
			clearPlot();
			return;
		}
		double daysShift = _shiftSeasonFld.getValueUndefined();
		if(RMAConst.isUndefinedValue(daysShift))
		{
			clearPlot();
			return;
		}
		redrawPlot(unitlessShape, daysScale, daysShift, dateStart, dateEnd);
	}

	/**
	 * Same validation and redraw as startSsnChangedAction, run when shape, scale or shift is
	 * edited.
	 */
	protected void paramsSsnChangedAction()
	{
		HecTime dateStart = new HecTime(_startSeasonFld.getText() + "1900", 3);
		if(!dateStart.isDefined())
		{
			clearPlot();
			return;
		}
		HecTime dateEnd = new HecTime(_endSeasonFld.getText() + "1900", 3);
		if(!dateEnd.isDefined())
		{
			clearPlot();
			return;
		}
		if(dateEnd.lessThan(dateStart))
		{
			dateEnd.set(_endSeasonFld.getText() + "1901");
		}
		double unitlessShape = _shapeSeasonFld.getValueUndefined();
		if(RMAConst.isUndefinedValue(unitlessShape) || unitlessShape <= 0)
		{
			clearPlot();
			return;
		}
		double daysScale = _scaleSeasonFld.getValueUndefined();
		if(RMAConst.isUndefinedValue(daysScale) || daysScale <= 0)
		{
			clearPlot();
			return;
		}
		double daysShift = _shiftSeasonFld.getValueUndefined();
		if(RMAConst.isUndefinedValue(daysShift))
		{
			clearPlot();
			return;
		}
		redrawPlot(unitlessShape, daysScale, daysShift, dateStart, dateEnd);
	}

	/**
	 * Same validation and redraw as startSsnChangedAction, run when the end date is edited.
	 */
	protected void endSsnChangedAction()
	{
		HecTime dateStart = new HecTime(_startSeasonFld.getText() + "1900", 3);
		if(!dateStart.isDefined())
		{
			clearPlot();
			return;
		}
		HecTime dateEnd = new HecTime(_endSeasonFld.getText() + "1900", 3);
		if(!dateEnd.isDefined())
		{
			clearPlot();
			return;
		}
		if(dateEnd.lessThan(dateStart))
		{
			dateEnd.set(_endSeasonFld.getText() + "1901");
		}
		double unitlessShape = _shapeSeasonFld.getValueUndefined();
		if(RMAConst.isUndefinedValue(unitlessShape) || unitlessShape <= 0)
		{
			clearPlot();
			return;
		}
		double daysScale = _scaleSeasonFld.getValueUndefined();
		if(RMAConst.isUndefinedValue(daysScale) || daysScale <= 0)
		{
			clearPlot();
			return;
		}
		double daysShift = _shiftSeasonFld.getValueUndefined();
		if(RMAConst.isUndefinedValue(daysShift))
		{
			clearPlot();
			return;
		}
		redrawPlot(unitlessShape, daysScale, daysShift, dateStart, dateEnd);
	}
	
	@Override
	public void redrawPlot()
	{
		// Redrawing re-reads and re-validates all fields, so an invalid entry clears the plot here
		// too.
		startSsnChangedAction();
	}
	
	protected void redrawPlot(double unitlessShape, double daysScale, double daysShift, HecTime dateStart, HecTime dateEnd)
	{
		// Adding the start's Julian day to the shift expresses the distribution on the same
		// Julian-day axis as the season. Shift 0 places the distribution's origin on the season's
		// first day.
		ShiftedGammaClipDist d = new ShiftedGammaClipDist(unitlessShape, daysScale, daysShift + dateStart.julian());
		ClipData clip = d.getClipData();
		clip.setMinClip(true);
		clip.setMinVal(dateStart.julian());
		clip.setMaxClip(true);
		// The upper clip is one day past the end, so the whole final day is included. For
		// 01Jan1900 to 31Dec1900 the clip range spans 365 days from the start's Julian value.
		clip.setMaxVal(dateEnd.julian() + 1);
		redrawPlot(d, dateStart, dateEnd);
	}

	@Override
	protected void buildControls()
	{
		// Rows 0 to 2 hold shape, scale and shift, row 3 a separator spanning three columns, and
		// rows 4 and 5 the start and end dates. Column 2 holds unit labels.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
		this.setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.GammaSeason").getText()));
		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShapeSeason").createJLabel();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 0.0d; gbc.weighty = 0.0d; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(label, gbc);
		_shapeSeasonFld = new RmaJDecimalField();
		// Defaults are shape 2, scale 20 days and shift 0. Shape and scale are given a 0.001
		// minimum, which fits the positive-only check in the redraw actions.
		_shapeSeasonFld.setValue(2d);
		_shapeSeasonFld.setEmptyOk(false);
		_shapeSeasonFld.setMinValue(0.001d);
		gbc.gridx = 1;
		gbc.weightx = 0.0d; gbc.weighty = 0.0d; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(_shapeSeasonFld, gbc);
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ScaleSeason").createJLabel();
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.weightx = 0.0d; gbc.weighty = 0.0d; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(label, gbc);
		_scaleSeasonFld = new RmaJDecimalField();
		_scaleSeasonFld.setValue(20d);
		_scaleSeasonFld.setEmptyOk(false);
		_scaleSeasonFld.setMinValue(0.001d);
		gbc.gridx = 1;
		gbc.weightx = 0.0d; gbc.weighty = 0.0d; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(_scaleSeasonFld, gbc);
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.UnitDays").createJLabel();
		gbc.gridx = 2;
		// A weightx of 1.0 on the unit column gives it any extra width, so the label and field
		// columns keep their preferred sizes.
		gbc.weightx = 1.0d; gbc.weighty = 0.0d; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(label, gbc);
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShiftSeason").createJLabel();
		gbc.gridx = 0; gbc.gridy = 2;
		gbc.weightx = 0.0d; gbc.weighty = 0.0d; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(label, gbc);
		_shiftSeasonFld = new RmaJDecimalField();
		// No minimum value is set for the shift, so a negative offset can be entered.
		_shiftSeasonFld.setValue(0d);
		_shiftSeasonFld.setEmptyOk(false);
		gbc.gridx = 1;
		gbc.weightx = 0.0d; gbc.weighty = 0.0d; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(_shiftSeasonFld, gbc);
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.UnitDays").createJLabel();
		gbc.gridx = 2;
		gbc.weightx = 1.0d; gbc.weighty = 0.0d; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(label, gbc);

		JSeparator sep = new JSeparator();
		gbc.gridx = 0; gbc.gridy = 3;
		gbc.weightx = 1.0d; gbc.weighty = 0.0d; gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(sep, gbc);
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.StrtSeason").createJLabel();
		gbc.gridx = 0; gbc.gridy = 4;
		gbc.weightx = 0.0d; gbc.weighty = 0.0d; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(label, gbc);
		_startSeasonFld = new DateSelectorTextField(5);
		// Only the day and month of these dates matter, because the actions rebuild the year
		// themselves.
		_startSeasonFld.setCurrentTime(new HecTime("01Jan2000", 3));
		gbc.gridx = 1;
		gbc.weightx = 0.0d; gbc.weighty = 0.0d; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(_startSeasonFld, gbc);
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.UnitDate").createJLabel();
		gbc.gridx = 2; 
		gbc.weightx = 1.0d; gbc.weighty = 0.0d; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL; 
		this.add(label, gbc);
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.EndSeason").createJLabel();
		gbc.gridx = 0; gbc.gridy = 5;
		gbc.weightx = 0.0d; gbc.weighty = 0.0d; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(label, gbc);
		_endSeasonFld = new DateSelectorTextField(5);
		_endSeasonFld.setCurrentTime(new HecTime("31Dec2000", 3));
		gbc.gridx = 1;
		gbc.weightx = 0.0d; gbc.weighty = 0.0d; gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(_endSeasonFld, gbc);
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.UnitDate").createJLabel();
		gbc.gridx = 2; 
		// A weighty of 1.0 on the last row gives it the spare vertical space, and the NORTHWEST
		// anchor keeps the controls at the top.
		gbc.weightx = 1.0d; gbc.weighty = 1.0d;  gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL; 
		this.add(label, gbc);
	}

	@Override
	public void fillPanel(HsHydrographAlt hAlt) {
		// A null alternative is replaced by a freshly constructed one, so the fields show its
		// values.
		if(hAlt == null)
		{
			hAlt = new HsHydrographAlt();
		}
		// If these setters fire the document listeners, each one triggers a recompute while later
		// fields still hold old values. The last field set sees the complete set.
		_shapeSeasonFld.setValue(hAlt.getShapeSeason());
		_scaleSeasonFld.setValue(hAlt.getScaleSeason());
		_shiftSeasonFld.setValue(hAlt.getShiftSeason());
		_startSeasonFld.setText(String.valueOf(hAlt.getStartSeason()));
		_endSeasonFld.setText(String.valueOf(hAlt.getEndSeason()));
	}

	@Override
	public boolean savePanel(HsHydrographAlt hydroAlt) {
		// Returns false and changes nothing when there is no target.
		if(hydroAlt == null)
		{
			return false;
		}
		// Values are copied as entered, without the positivity and date checks the redraw actions
		// apply. The date fields are stored as their raw text.
		hydroAlt.setShapeSeason(_shapeSeasonFld.getValue());
		hydroAlt.setScaleSeason(_scaleSeasonFld.getValue());
		hydroAlt.setShiftSeason(_shiftSeasonFld.getValue());
		hydroAlt.setStartSeason(_startSeasonFld.getText());
		hydroAlt.setEndSeason(_endSeasonFld.getText());
		return true;
	}
}
