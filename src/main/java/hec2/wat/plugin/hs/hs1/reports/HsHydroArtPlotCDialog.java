/*
 * Plots, in a dialog, how hydrograph events spread over the weeks of a season. One curve is the
 * weekly probability from the season's defined distribution; the other is the weekly share of
 * events read from compute result files. fillPanel starts a background task that builds the
 * defined curve with getDefPV and tallies each file's events into the same week slots with
 * getGenData. On the Swing event thread the task then builds the plot with buildPanel and loads
 * both curves into it. Both curves share one x layout: an empty slot before the first week, one
 * slot per week, and trailing zero points after the last.
 */
package hec2.wat.plugin.hs.hs1.reports;

import com.rma.client.Browser;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimplePairedValuesData;
import hec.gfx2d.ViewportLayout;
import hec.heclib.util.HecTime;
import hec.io.PairedDataContainer;
import hec.model.PairedValues;

import hec2.wat.plugin.hs.command.HsMethodCompute;
import hec2.wat.plugin.hs.command.HydrologicSamplingCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtEventCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtWaterYearCompute;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.reports.AbstractHsPlotDialog;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.util.Arrays;
import java.util.List;

import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

import org.jdom.Document;

import rma.stats.ContDist;
import rma.stats.EmpiricalDist;
import rma.stats.NormalDist;
import rma.stats.ShiftedGammaDist;
import rma.stats.TriangDist;
import rma.stats.UnifDist;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;

public class HsHydroArtPlotCDialog extends AbstractHsPlotDialog {

	/**
	 * SerialVersionId
	 */
	private static final long serialVersionUID = 3991872493690813632L;
	/**
	 * Plot panel created once in buildControls and given a fresh layout on each buildPanel call.
	 */
	private G2dPanel _pPanel;
	/**
	 * Curve data for the distribution-based series; recreated in buildPanel, so it can only be
	 * filled after that call.
	 */
	private SimplePairedValuesData _definedData;
	/**
	 * Curve data for the event-share series; drawn only when buildPanel adds its curve.
	 */
	private SimplePairedValuesData _cmputedData;
	
	public HsHydroArtPlotCDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	/**
	 * Left empty, so the dialog registers no listeners of its own here.
	 */
	@Override
	protected void addListeners() {		
	}
	
	@Override
	protected void buildControls() {
		super.buildControls();
		// Hides the base dialog's year controls, which this plot does not use.
		_yearsLbl.setVisible(false);
		_yearsFld.setVisible(false);
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		_pPanel = new G2dPanel();
		_pPanel.setIgnorePopupPlotEvents(true);
		
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.ipadx = 100;
		gbc.ipady = 100;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		// Row 5, spanning two columns, weighted 1.0 and filling both ways, so the plot grows with
		// the dialog.
		add(_pPanel, gbc);		
	}

	@Override
	public void fillPanel(HydrologicSamplingAlt hsAlt, RmaFile[] files) {
		
		// A null file array gives a monitor range of zero, and the task then plots only the
		// defined curve.
		int nFiles = files == null ? 0 : files.length;
		ProgressMonitor progressMonitor = new ProgressMonitor(Browser.getBrowserFrame(), "Building Plot", "Initializing...", 0, nFiles);
		progressMonitor.setMaximum(nFiles);
		
		// The work runs off the event thread, so fillPanel returns at once. The dialog is shown
		// later from done(), and only if a defined curve was built.
		FillPanelTask task = new FillPanelTask(progressMonitor, hsAlt, files);
		task.execute();			
	}
	
	/**
	 * done() passes true when no result files were given; the count fields are then hidden and
	 * only the defined curve is drawn. Both data objects are recreated here, so curve data must be
	 * set after this call.
	 */
	private void buildPanel(boolean hasComputeData) {
		
		_definedData = new SimplePairedValuesData(false);
		_definedData.setName(HydrologicSamplingI18n.getI18n("HSPlot.LegendU").getText());
		_cmputedData = new SimplePairedValuesData(false);
		_cmputedData.setName(HydrologicSamplingI18n.getI18n("HSPlot.LegendC").getText());
		
		// create plot components
		PlotLayout layout = new PlotLayout();
		layout.setHasLegend(true);
		layout.setHasToolbar(true);

		layout.setTitle(HydrologicSamplingI18n.getI18n("HSPlotC.Title").getText());
		ViewportLayout vlayout = layout.addViewport();
			
		G2dLineProperties lpr = new G2dLineProperties();
		lpr.setLineStepStyle(1);
		lpr.setPeriodStepStyle(1);
		vlayout.addCurve("Y1", _definedData, lpr);
		
		if(hasComputeData){
			_lifeCyLbl.setVisible(false);
			_lifeCyFld.setVisible(false);
			_evsLbl.setVisible(false);
			_evsFld.setVisible(false);	
		} else {
			G2dLineProperties lp = new G2dLineProperties();
			lp.setLineColor(Color.red);
			lp.setLineStepStyle(1);
			lp.setPeriodStepStyle(1);
			vlayout.addCurve("Y1", _cmputedData, lp);
		}
		
		vlayout.setAxisLabel("X1", HydrologicSamplingI18n.getI18n("HSPlotC.Week").getText());
		vlayout.setAxisLabel("Y1", HydrologicSamplingI18n.getI18n("HSPlotC.PercE").getText());
	
		// build the plot
		_pPanel.buildComponents(layout);
		_pPanel.setTitle(HydrologicSamplingI18n.getI18n("HSPlotC.Title").getText());
		_pPanel.setDisplayUnitsSystem(RmaJFrame.getUnitSystem());
		// Fixes a major tic every 1.0 on the first axis instead of letting the plot compute them.
		_pPanel.getAxisTics(0).getAxis().setComputeMajorTics(false);
		_pPanel.getAxisTics(0).getAxis().setMajorTicInterval(1.0);
	}
	
	/**
	 * Builds the weekly curve of the season's defined distribution. Season dates get year 1900
	 * appended and become day-of-year values. Null is returned if any needed date is undefined or
	 * an empirical season has no dates. The PDF of each day from start to end is summed into its
	 * week (day/7), so each y value approximates that week's probability.
	 */
	public PairedValues getDefPV(HsHydrographAlt hsHydro){
		HsHydrographAlt.SsnType ssn = hsHydro.getSeasonShape();
		HecTime dateStart = new HecTime(hsHydro.getStartSeason() + "1900", 3);
		if(!dateStart.isDefined()) 
			return null;
		int dayStart = dateStart.dayOfYear();
		HecTime dateEnd = new HecTime(hsHydro.getEndSeason() + "1900", 3);
		if(!dateEnd.isDefined()) 
			return null;
		int dayEnd = dateEnd.dayOfYear();
		// A season that ends before it starts crosses the year end, so the end day moves 365 days
		// on; peak and mean dates get the same shift.
		if(dateEnd.lessThan(dateStart)) dayEnd += 365;
		// One slot per week from start to end plus an empty slot on each side. Example: start day
		// 10 (week 1) and end day 40 (week 5) give 5-1+3 = 7 slots, x 0 to 6, of which slots 1 to
		// 5 receive data.
		double[] weekArr = new double[dayEnd/7 - dayStart/7 + 3];
		weekArr[0] = dayStart/7 - 1;
		weekArr[dayEnd/7 - dayStart/7 + 2] = dayEnd/7 + 1;
		double[] weekPArr = new double[dayEnd/7 - dayStart/7 + 3];
		Arrays.fill(weekPArr, 0.);
		double[] dayPArr = new double[dayEnd + 1];
		ContDist distrib;
		if(ssn == HsHydrographAlt.SsnType.Triangular){
			HecTime datePeak = new HecTime(hsHydro.getPeakSeason() + "1900", 3);
			if(!datePeak.isDefined()) 
				return null;
			int dayPeak = datePeak.dayOfYear();
			if(datePeak.lessThan(dateStart)) dayPeak += 365;
			distrib = new TriangDist(dayStart, dayPeak, dayEnd);
		} else if(ssn == HsHydrographAlt.SsnType.Normal){
			HecTime dateMean = new HecTime(hsHydro.getMeanSeason() + "1900", 3);
			if(!dateMean.isDefined()) 
				return null;
			int dayMean = dateMean.dayOfYear();
			if(dateMean.lessThan(dateStart)) dayMean += 365;
			double stdv = hsHydro.getStdvSeason();
			distrib = new NormalDist(dayMean, stdv);
		} else if(ssn == HsHydrographAlt.SsnType.Gamma) {
			double shape = hsHydro.getShapeSeason();
			double scale = hsHydro.getScaleSeason();	
			// The gamma shift is counted from the season start day.
			double shift = hsHydro.getShiftSeason() + dayStart;
			distrib = new ShiftedGammaDist(shape, scale, shift);
		} else if(ssn == HsHydrographAlt.SsnType.Empirical) {
			EmpiricalDist.InterpType eType = hsHydro.getEmpirTypeSeason();
			String[] dateArr = hsHydro.getDateArrSeason();
			double[] cumPArr = hsHydro.getCumlArrSeason();
			if(dateArr.length <= 0) 
				return null;
			double[] dayArr = new double[dateArr.length];
			// The first empirical point is pinned to the season start day; dateArr[0] itself is
			// never read.
			dayArr[0] = dayStart;	
			HecTime prevDate = dateStart;
			int wrapOffset = 0;
			for(int i=1; i<dateArr.length; i++){
				HecTime date = new HecTime(dateArr[i] + "1900", 3);
				if(!date.isDefined()) 
					return null;
				int day = date.dayOfYear();
				// Once a date falls before the one before it, it and every later date are taken
				// to be in the next year. Only one wrap is handled, so a date is at most 365 days
				// ahead.
				if(date.lessThan(prevDate)) wrapOffset = 365;
				day += wrapOffset;
				dayArr[i] = day;
				prevDate = date;
			} 
			distrib = new EmpiricalDist(eType, cumPArr, dayArr);	
		} else {
			// Any other season shape, including null, falls back to a uniform spread from start to
			// end.
			distrib = new UnifDist(dayStart, dayEnd);
		}
		
		// The slot index is the week minus the first slot's week; in the example above, day 40
		// goes to 40/7 - 0 = 5.
		for(int i=dayStart; i<=dayEnd; i++){
			int idx = i/7 - (int)weekArr[0];
			weekArr[idx] = i / 7;
			weekPArr[idx] += distrib.getPDF(i);
		}
		
		PairedDataContainer def_pdc = new PairedDataContainer(); 
		def_pdc.xOrdinates = weekArr;
		def_pdc.yOrdinates = new double[1][];
		def_pdc.yOrdinates[0] = weekPArr;
		def_pdc.numberOrdinates = weekArr.length;
		def_pdc.numberCurves = 1;
		// Appends one point a week past the last slot with y 0, so the step curve drops back to
		// zero. In the example, x then runs 0 to 7, with zeros at 0, 6 and 7.
		int len = def_pdc.numberOrdinates;
		double[] tmp = def_pdc.xOrdinates;
		def_pdc.xOrdinates = new double[len + 1];
		System.arraycopy(tmp, 0, def_pdc.xOrdinates, 0, len);		
		tmp = def_pdc.yOrdinates[0];
		def_pdc.yOrdinates[0] = new double[len + 1];
		System.arraycopy(tmp, 0, def_pdc.yOrdinates[0], 0, len);	
		def_pdc.xOrdinates[len] = def_pdc.xOrdinates[len - 1] + 1;
		def_pdc.yOrdinates[0][len] = 0.;
		def_pdc.numberOrdinates =  len + 1;
		
		PairedValues def_pv = new PairedValues();
		def_pv.setData(def_pdc);
		def_pv.setUnitSystem(RmaJFrame.getUnitSystem());
		def_pv.setParamXId(-1);
		def_pv.setParamYId(-1);	
		return def_pv;
	}
	
	/**
	 * Adds one result file's events into the week slots wArr and wPArr. The single-element arrays
	 * are running totals across files. totalLifeCycles grows by one for each file that parses as
	 * this compute type with a water-year list, and totalEvs grows by one for each event that
	 * lands in a slot. Null, unreadable or other-type files are skipped uncounted.
	 */
	public void getGenData(RmaFile f, double[] wArr, double[] wPArr, int[] totalLifeCycles, int[] totalEvs){
		
		if(f == null) 
			return;
		Document doc = XMLUtilities.loadDocument(f);
		if(doc == null) 
			return;
		HydrologicSamplingCompute report = new HydrologicSamplingCompute();
		if(!report.readXML(doc)) 
			return;
		HsMethodCompute methodReport = report.getHsMethodCompute();
		if(!(methodReport instanceof HsHydroArtCompute)) 
			return;
		HsHydroArtCompute hydroArtReport = (HsHydroArtCompute) methodReport;
		List<HsHydroArtWaterYearCompute> waterYears = hydroArtReport.getWaterYears();
		if(waterYears == null) 
			return;
		// Counted before events are read, so a life cycle with no events still adds to the total.
		totalLifeCycles[0]++;
		
		for(HsHydroArtWaterYearCompute wyReport : waterYears){
			if(wyReport == null) 
				continue;
			List<HsHydroArtEventCompute> events = wyReport.getEvents();
			if(events == null) 
				continue;
			for(HsHydroArtEventCompute evReport : events){
				int day = evReport.getEventDayOfYear();
				// Days before the first slot belong to the next year of a season that wraps.
				if(day / 7 < (int)wArr[0]) day += 365;
				int week = day / 7;
				int idx = week - (int)wArr[0];
				// Events outside the slot range are dropped and left out of totalEvs, so the
				// normalised shares sum to 1 over the slots.
				if(idx < 0 || idx >= wArr.length) continue;
				wPArr[idx]++;
				totalEvs[0]++;
			}
		}
	}
	
	/**
	 * Background job for fillPanel: doInBackground fills _defPv, _cmpPv and _counts, and done()
	 * reads them on the event thread after the work ends.
	 */
	class FillPanelTask extends SwingWorker<Void, Void> {
		ProgressMonitor _progressMonitor;
		HydrologicSamplingAlt _hsAlt;
		RmaFile[] _files;
		PairedValues _defPv;
		PairedValues _cmpPv;
		/**
		 * Life-cycle and event totals; stays null when there are no result files.
		 */
		int[] _counts;
		
		 public FillPanelTask(ProgressMonitor progressMonitor, HydrologicSamplingAlt hsAlt, RmaFile[] files) {
			 _progressMonitor = progressMonitor;
			 _progressMonitor.setNote("Initializing...");
			 _progressMonitor.setProgress(0);
			 _hsAlt = hsAlt;
			 _files = files;
		 }
	 
		 /*
		  * Main task. Executed in background thread.
		  */
		 @Override
		 public Void doInBackground() {
				
			PairedValues cmp_pv = new PairedValues();
			
			// Only hydrograph-based alternatives have a season to plot. For other types nothing is
			// set, and done() does not show the dialog.
			if(_hsAlt.getType() == HydrologicSamplingAlt.HsTypeEnum.Hydrograph || _hsAlt.getType() == HydrologicSamplingAlt.HsTypeEnum.Both){
				HsHydrographAlt hsHydro = _hsAlt.getHydrographAlt();
				PairedValues def_pv = getDefPV(hsHydro);
				// With an undefined season, _defPv stays null, so done() builds the plot but does
				// not show it.
				if(def_pv == null) return null;
				
				if(_files != null) {
					double[] weekArr = def_pv.getXArray();
					// Drops the trailing point getDefPV appended, so wArr holds the original week
					// slots that getGenData indexes into.
					double[] wArr = new double[weekArr.length-1];
					System.arraycopy(weekArr, 0, wArr, 0, weekArr.length-1);
					double[] wPArr = new double[weekArr.length-1];
					Arrays.fill(wPArr, 0.);
	
					int[] totalLifeCycles = {0};
					int[] totalEvs = {0};
				
					int nFiles = _files == null ? 0 : _files.length;
					_progressMonitor.setNote("Collecting Compute Data");
					for(int i=0; i<nFiles; i++) {
						// On cancel the loop stops early; files already read are still normalised
						// and plotted.
						_progressMonitor.setProgress(i);
						if (_progressMonitor.isCanceled()) {
							break;
						}
			
						RmaFile f = _files[i];
						getGenData(f, wArr, wPArr, totalLifeCycles, totalEvs);				
					}
					// Turns counts into each week's share of all counted events, or 0 for every
					// week when there are none. Example: 3 of 12 events in one week gives 0.25.
					for(int i=0; i<wPArr.length; i++)
						wPArr[i] = totalEvs[0] == 0 ? 0. : wPArr[i] / totalEvs[0];
					
					PairedDataContainer cmp_pdc = new PairedDataContainer();
					cmp_pdc.xOrdinates = wArr;
					cmp_pdc.yOrdinates = new double[1][];
					cmp_pdc.yOrdinates[0] = wPArr;	
					cmp_pdc.numberOrdinates = wArr.length;
					cmp_pdc.numberCurves = 1;	
					// Adds the same trailing zero point as the defined curve, so both curves end
					// at the same x.
					int len = cmp_pdc.numberOrdinates;
					double[] tmp = cmp_pdc.xOrdinates;
					cmp_pdc.xOrdinates = new double[len + 1];
					System.arraycopy(tmp, 0, cmp_pdc.xOrdinates, 0, len);		
					tmp = cmp_pdc.yOrdinates[0];
					cmp_pdc.yOrdinates[0] = new double[len + 1];
					System.arraycopy(tmp, 0, cmp_pdc.yOrdinates[0], 0, len);		
					cmp_pdc.xOrdinates[len] = cmp_pdc.xOrdinates[len - 1] + 1;
					cmp_pdc.yOrdinates[0][len] = 0.;
					cmp_pdc.numberOrdinates =  len + 1;
	
					
					cmp_pv.setData(cmp_pdc);
					cmp_pv.setUnitSystem(RmaJFrame.getUnitSystem());
					cmp_pv.setParamXId(-1);
					cmp_pv.setParamYId(-1);	
						
					_counts = new int[]{totalLifeCycles[0], totalEvs[0]};
				}
		
				// With no files, cmp_pv is still an empty PairedValues rather than null.
				_cmpPv = cmp_pv;
				_defPv = def_pv;
			} else {
				return null;
			}
			return null;
		}
	 
		 /*
		  * Executed in event dispatching
		  * thread
		  */
		 @Override
		 public void done() {
			// Runs on the event thread once the background work ends, whether or not it produced
			// data.
			_progressMonitor.close();
			// buildPanel must come before setData because it creates the _definedData and
			// _cmputedData objects.
			buildPanel(_files==null);
			_altFld.setText(_hsAlt.getName());
			if(_counts != null) {
				_lifeCyFld.setValue(_counts[0]);
				_evsFld.setValue(_counts[1]);
			}
			// The dialog is shown only when a defined curve was built.
			if(_defPv != null) {
				_definedData.setData(_defPv);
				_cmputedData.setData(_cmpPv);
				setVisible(true);
			}
		 }
	}
}
