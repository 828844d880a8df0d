/*
 * Holds the flow-frequency setup for one inflow site: the distribution and its parameters,
 * optional min/max clipping, the uncertainty settings, the compute duration, the output durations
 * and the probabilities for reporting flows. Callers usually fill it through the setters or
 * loadData, check it with dataOK, and then call getClipDist to get a ready-to-sample distribution
 * with the clip limits applied. saveData and loadData map the same fields to and from a JDOM
 * element. loadData also reads two older layouts, an empirical table and a DSS paired-data record,
 * and turns both into the Empirical distribution. clone deep-copies the arrays, lists and
 * durations, so a copy can be edited without changing the original.
 */
package hec2.wat.plugin.hs.hs1.model;

import com.rma.util.XMLUtilities;

import hec.heclib.dss.HecTimeSeries;
import hec.io.PairedDataContainer;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.model.ArraySorting;
import hec2.wat.plugin.hs.model.DSSRecord;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

import rma.stats.ClipData;
import rma.stats.ClipDist;
import rma.stats.EmpiricalClipDist;
import rma.stats.EmpiricalDist;
import rma.stats.GevClipDist;
import rma.stats.Log10NormalClipDist;
import rma.stats.LogPearson3ClipDist;

/**
 * This class contains flow frequency distribution and uncertainty data for an inflow computation point.
 */
public class HsHydroArtFlowData implements Comparable<HsHydroArtFlowData>, Cloneable {

	/**
	 * Site identity. compareTo sorts by it, every dataOK message contains it, and it is stored as
	 * the CompPtName attribute.
	 */
	private String _siteName;		
	
	/**
	 * Decides which parameter group dataOK checks, getClipDist uses and saveData writes. The
	 * groups for the other types are kept but ignored.
	 */
	private DistribType _distribution = DistribType.LogPearsonTypeIII;
		
	/**
	 * NaN until set or loaded. dataOK rejects NaN, because !(NaN > 0) is true.
	 */
	private double _lp3Mean = Double.NaN;
	private double _lp3Stdv = Double.NaN;
	private double _lp3Skew = Double.NaN;
	
	/**
	 * Log-normal parameters. Like the LP3 group, they stay NaN until set or loaded.
	 */
	private double _lNoMean = Double.NaN;
	private double _lNoStdv = Double.NaN;
	
	/**
	 * The default tables pair exceedance 0.9 with 1000 and 0.1 with 10000, so exceedance falls as
	 * flow rises. dataOK requires that inverse pattern.
	 */
	private EmpiricalDist.InterpType _empirType = EmpiricalDist.InterpType.LINEAR;
	private double[] _excdArrEmpir = {0.9, 0.1};
	private double[] _flowArrEmpir = {1000.0, 10000.0};

	/**
	 * GEV parameters. dataOK checks only location and scale for being positive.
	 */
	private double _gevLoctn = Double.NaN;
	private double _gevScale = Double.NaN;
	private double _gevShape = Double.NaN;
	
	/**
	 * Each limit applies only when its flag is true. The infinite defaults leave the range open,
	 * but loadData uses NaN for a missing value.
	 */
	private boolean _hasMinClip = false;
	private double _minClipValue = Double.NEGATIVE_INFINITY;
	private boolean _hasMaxClip = false;
	private double _maxClipValue = Double.POSITIVE_INFINITY;
	
	/**
	 * The enum names are written as the Distribution attribute and as the child element name, so
	 * renaming a constant breaks reading saved data.
	 */
	public enum DistribType {LogPearsonTypeIII, LogNormal, GEV, Empirical};
	
	/**
	 * Kept only so loadData can recognize the two older distribution names and convert them to
	 * Empirical.
	 */
	@Deprecated
	public enum DistType {LogPearsonTypeIII, UserDefinedDSSFile, UserDefinedTable};
	/**
	 * Saved and parsed, but loadData always ends with Order_Statistics.
	 */
	public enum ErrType {Simple, Order_Statistics};
	private ErrType _errType = ErrType.Order_Statistics;
	
	/**
	 * EYR uses the equivalent-years value and the skew flag. UserDef uses the exceedance and std.
	 * dev. table. None stores no extra data.
	 */
	public enum UncertType {None, EYR, UserDef};	
	private UncertType _uncertType = UncertType.EYR;
	/**
	 * dataOK accepts only finite values of at least 2. loadData uses 50 when the attribute is
	 * missing.
	 */
	private double _eyr = Double.NaN;	
	private boolean _randSkew = true;	
	/**
	 * Parallel arrays. dataOK, clone and saveData read both up to the length of the std. dev.
	 * array.
	 */
	private double[] _uncertExcdArr = {0.9, 0.1};
	private double[] _uncertSDevArr = {10.0, 100.0};

	/**
	 * A single mutable object. The duration setters change it in place instead of replacing it.
	 */
	private HsDuration _computeDuration = new HsDuration(HsDuration.DuratGranul.Peak, 1.0);
	
	/**
	 * An ArrayList subclass whose instance initializer adds Peak 0 and Days 3. loadData uses the
	 * same two entries when no DurationOutputList element is present.
	 */
	private List<HsDuration> _durOutputList = new ArrayList<HsDuration>() {
		private static final long serialVersionUID = 8526138174895303882L;
		{
			add(new HsDuration(HsDuration.DuratGranul.Peak, 0.0));
			add(new HsDuration(HsDuration.DuratGranul.Days, 3.0));
		}
	};
		
//	Enum type defined for compatibility with older versions.
//	Enum type here should not be edited!!!!	
	@Deprecated
	public enum MaxDurType {Peak, avg_1_day, avg_2_day, avg_3_day, avg_4_day, avg_5_day, avg_6_day, avg_7_day};
	
	/**
	 * Uses the constant's position as its day count: Peak gives 0 and avg_3_day gives 3.
	 */
	@Deprecated
	public static final int getMaxDurDays(MaxDurType dur) {return Arrays.asList(MaxDurType.values()).indexOf(dur);}
	
    /**
     * Multiplies the value by the minutes in one unit and rounds up. For example, Hours 1.5 gives
     * ceil(90.0) = 90, Minutes 2.3 gives 3, Days 0.5 gives 720, and Peak always gives 0.
     */
    public static final int getDurationInMinutes(HsDuration durat) {
    	HsDuration.DuratGranul duratGranul = durat.getDuratGranul();
		double duratVal = durat.getDuratVal();
    	int durMinutes = 0;
		switch (duratGranul) {
			case Days:
				durMinutes = 24*60; // 60 minutes * 24 hours
				break;
			case Hours:
				durMinutes = 60;
				break;
			case Minutes:
				durMinutes = 1;
				break;
			default:
				// Peak duration has no fixed length; return 0 minutes.
				durMinutes = 0;
				break;
		}
		// Round the duration up to whole minutes.
		durMinutes = (int)Math.ceil(duratVal * durMinutes);
		return durMinutes;		
    }
    
    /**
     * Uses the compute duration, not the output-duration list.
     */
    public int getDurationInMinutes () {return getDurationInMinutes(_computeDuration);}
    
    /**
     * Divides as doubles and rounds up. For example, 90 minutes in 60-minute units gives ceil(1.5)
     * = 2. A zero unit gives Infinity, which the int cast turns into Integer.MAX_VALUE, or 0 when
     * the duration is also 0.
     */
    public int getDurationInGivenUnits(double unitInMinutes) {
    	int durMinutes = getDurationInMinutes();
		int dur = (int)Math.ceil(durMinutes / unitInMinutes);		 
    	return dur;
    }
    
    /**
     * Converts the interval from the E part into a count of those intervals, using the same
     * rounding up as getDurationInGivenUnits.
     */
    public int getDurationInEPartUnits(String ePart) {
    	// Determine epart time interval in minutes.
    	int ePartInMinutes = HecTimeSeries.getIntervalFromEPart(ePart); 
    	return getDurationInGivenUnits(ePartInMinutes);
    }
	
	/**
	 * All fields keep their declared defaults, and the site name stays null.
	 */
	public HsHydroArtFlowData() {
	}
	
	public HsHydroArtFlowData(String siteName) {
		_siteName = siteName;
	}
	
	// site name
	public void setSiteName(String siteName) {_siteName = siteName;}		
	public String getSiteName() {return _siteName;}    
	
	// compute duration
	public void setDurationGranul(HsDuration.DuratGranul durationGranul) {_computeDuration.setDuratGranul(durationGranul);}	
	/**
	 * Granularity and value are read from and written to the same shared HsDuration object.
	 */
	public HsDuration.DuratGranul getDurationGranul() {return _computeDuration.getDuratGranul();}
	
	public void setDurationVal(double durationVal) {_computeDuration.setDuratVal(durationVal);}
	public double getDurationVal() {return _computeDuration.getDuratVal();}
	
	// output durations list
	public void setDurOutputList(List<HsDuration> duratOutputList) {_durOutputList = duratOutputList;}
	/**
	 * The setter keeps the caller's list itself, so later changes made through either reference
	 * show up in both places.
	 */
	public List<HsDuration> getDurOutputList() {return _durOutputList;}
	
	// distribution	
	public void setDistribution(DistribType dist) {_distribution = dist;}	
	public DistribType getDistribution() {return _distribution;}
	
	// uncertainty type
	public void setUncertType(UncertType uncertType) {_uncertType = uncertType;}
	public UncertType getUncertType() {return _uncertType;}

	// equivalent years of record for uncertainty
	public void setEYR(double eyr) {_eyr = eyr;}
	public double getEYR() {return _eyr;}

	// randomize skew
	public void setRandSkew(boolean randSkew) {_randSkew = randSkew;}
	public boolean getRandSkew() {return _randSkew;}

	// uncertainty exceedance array
	public void setUncertExcdArray(double[] uncertExcdArray) {_uncertExcdArr = uncertExcdArray;}
	/**
	 * The arrays are returned and stored without copying. Only clone makes separate copies.
	 */
	public double[] getUncertExcdArray() {return _uncertExcdArr;}
	
	// uncertainty std. dev. array
	public void setUncertSDevArray(double[] uncertSDevArray) {_uncertSDevArr = uncertSDevArray;}	
	public double[] getUncertSDevArray() {return _uncertSDevArr;}
	
	public void setLP3Mean(double mean) {_lp3Mean = mean;}
	public double getLP3Mean() {return _lp3Mean;}
	
	public void setLP3Stdv(double stdv) {_lp3Stdv = stdv;}
	public double getLP3Stdv() {return _lp3Stdv;}
	
	public void setLP3Skew(double skew) {_lp3Skew = skew;}
	public double getLP3Skew() {return _lp3Skew;}
	
	public void setLNoMean(double mean) {_lNoMean = mean;}
	public double getLNoMean() {return _lNoMean;}
	
	public void setLNoStdv(double stdv) {_lNoStdv = stdv;}
	public double getLNoStdv() {return _lNoStdv;}
	
	public void setEmpirType(EmpiricalDist.InterpType eType) {_empirType = eType;}
	public EmpiricalDist.InterpType getEmpirType() {return _empirType;}
	
	/**
	 * dataOK, saveData and clone loop over the length of the flow array and index the exceedance
	 * array with the same index.
	 */
	public void setFlowArrEmpir(double[] flowArr) {_flowArrEmpir = flowArr;}	
	public double[] getFlowArrEmpir() {return _flowArrEmpir;}
	
	public void setExcdArrEmpir(double[] excdArr) {_excdArrEmpir = excdArr;}
	public double[] getExcdArrEmpir() {return _excdArrEmpir;}
	
	public void setGEVLoctn(double loctn) {_gevLoctn = loctn;}
	public double getGEVLoctn() {return _gevLoctn;}
	
	public void setGEVScale(double scale) {_gevScale = scale;}
	public double getGEVScale() {return _gevScale;}
	
	public void setGEVShape(double shape) {_gevShape = shape;}
	public double getGEVShape() {return _gevShape;}
	
	public void setHasMinClip(boolean hasClip) {_hasMinClip = hasClip;}
	/**
	 * When both clip flags are set, dataOK requires the min value to be strictly below the max
	 * value.
	 */
	public boolean getHasMinClip() {return _hasMinClip;}
	
	public void setHasMaxClip(boolean hasClip) {_hasMaxClip = hasClip;}
	public boolean getHasMaxClip() {return _hasMaxClip;}
	
	public void setMinClipValue(double clipVal) {_minClipValue = clipVal;}
	/**
	 * getClipDist copies both flags and both values into the distribution's ClipData.
	 */
	public double getMinClipValue() {return _minClipValue;}
	
	public void setMaxClipValue(double clipVal) {_maxClipValue = clipVal;}
	public double getMaxClipValue() {return _maxClipValue;}
	
	public void setErrType(ErrType err) {_errType = err;}
	/**
	 * Not used by dataOK or getClipDist.
	 */
	public ErrType getErrType() {return _errType;}
		
	/**
	 * Referring to the constant declared below is legal because static fields are set when the
	 * class loads. Until it is replaced, the field shares that same array object.
	 */
	private double[] _flowParticProbs = HsHydroArtFlowData.DEFAULT_FLOW_PARTICULAR_PROBS;
	/**
	 * Listed in ascending order, which matches the order loadData creates by sorting what it
	 * reads.
	 */
	public static final double[] DEFAULT_FLOW_PARTICULAR_PROBS = {.001, .002, .005, .01, .02, .05, .1, .2, .5, .8, .9, .95, .99};
	
	public void setFlowParticularProbs(double[] probs) {_flowParticProbs = probs;}
	public double[] getFlowParticularProbs() {return _flowParticProbs;}
		
	@Override
	public HsHydroArtFlowData clone() throws CloneNotSupportedException {
		// super.clone copies every field shallowly. The code below then gives the copy its own
		// arrays, lists and durations.
		HsHydroArtFlowData clonedPff = (HsHydroArtFlowData) super.clone(); 
		clonedPff._siteName = _siteName; 
		clonedPff._distribution = _distribution; 
		clonedPff._lp3Mean = _lp3Mean;
		clonedPff._lp3Stdv = _lp3Stdv;
		clonedPff._lp3Skew = _lp3Skew;
		clonedPff._lNoMean = _lNoMean;
		clonedPff._lNoStdv = _lNoStdv;
		clonedPff._empirType = _empirType;
		// The size comes from the flow array, and a null array becomes an empty one. For example,
		// flows {1000, 10000} produce two new arrays of length 2.
		int sizeE = (_flowArrEmpir == null) ? 0 : _flowArrEmpir.length;
		double[] newFlowArray = new double[sizeE];
		double[] newExcdArray = new double[sizeE];
		for (int i = 0; i < sizeE; ++i) {
			newFlowArray[i] = _flowArrEmpir[i];
			newExcdArray[i] = _excdArrEmpir[i];
		}
		clonedPff._excdArrEmpir = newExcdArray; 
		clonedPff._flowArrEmpir = newFlowArray;
		clonedPff._gevLoctn = _gevLoctn;
		clonedPff._gevScale = _gevScale;
		clonedPff._gevShape = _gevShape;
		clonedPff._hasMinClip = _hasMinClip;
		clonedPff._hasMaxClip = _hasMaxClip;
		clonedPff._minClipValue = _minClipValue; 
		clonedPff._maxClipValue = _maxClipValue;
		clonedPff._errType = _errType;
		clonedPff._uncertType = _uncertType;
		clonedPff._eyr = _eyr;
		clonedPff._randSkew = _randSkew;
		// Uses the std. dev. array length for both uncertainty arrays, the same rule dataOK uses.
		int sizeU = (_uncertSDevArr == null) ? 0 : _uncertSDevArr.length;
		double[] newExcdArr = new double[sizeU];
		double[] newSDevArr = new double[sizeU];
		for (int i = 0; i < sizeU; ++i) {
			newExcdArr[i] = _uncertExcdArr[i];
			newSDevArr[i] = _uncertSDevArr[i];
		}
		clonedPff._uncertExcdArr = newExcdArr; 
		clonedPff._uncertSDevArr = newSDevArr;
		// Cloned because the duration setters change this object in place, so sharing it would
		// link the copy to the original.
		clonedPff._computeDuration = _computeDuration.clone();
		// A plain ArrayList with each entry cloned, so changing one entry in the copy does not
		// affect the original.
		List<HsDuration> newDurOutputList = new ArrayList<HsDuration>();
		int sizeDO = (_durOutputList == null) ? 0 : _durOutputList.size();
		for (int i = 0; i < sizeDO; ++i) {
			HsDuration entry = _durOutputList.get(i);
			newDurOutputList.add(entry.clone());		
		}
		clonedPff._durOutputList = newDurOutputList;
		// Even the shared default array is copied, so the clone never refers to
		// DEFAULT_FLOW_PARTICULAR_PROBS.
		int sizeFP = (_flowParticProbs == null) ? 0 : _flowParticProbs.length;
		double[] newFlowParticProbs = new double[sizeFP];
		for (int i = 0; i < sizeFP; ++i) newFlowParticProbs[i] = _flowParticProbs[i]; 
		clonedPff._flowParticProbs = newFlowParticProbs;
		
		return clonedPff;  
    }	
	
	/**
	 * Checks the fields against the selected distribution and uncertainty type and appends one
	 * message per problem to error[0]. It keeps checking after a failure, so several messages can
	 * build up. Returns true only if every group passes.
	 */
	public boolean dataOK(String[] error) {
		boolean res = true;
		
		// Returns false without writing anything when there is no slot for messages.
		if ((error == null) || (error.length < 1)) return false;
		
		// Each message starts with this label and the site name, separated by colons.
		final String infString = HydrologicSamplingI18n.getI18n("HSPanel.Label.InflowPanel").getText();
		
		// flow frequency distribution check
		boolean lp3OK = true;
		boolean norOK = true;
		boolean empOK = true;
		boolean gevOK = true;		
		if (getDistribution() != null) {
			if (getDistribution() == DistribType.LogPearsonTypeIII) {
				// Written as !(x > 0) so that NaN also fails.
				if (!(getLP3Mean() > 0)) {
					lp3OK = false;
					error[0] += infString + ":" + getSiteName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.LPMnErr.Messg").getText();	
				}
				if (!(getLP3Stdv() > 0)) {
					lp3OK = false;
					error[0] += infString + ":" + getSiteName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.LPSdErr.Messg").getText();
				}					
			} else if (getDistribution() == DistribType.LogNormal) {
				if (!(getLNoMean() > 0)) {
					norOK = false;
					error[0] += infString + ":" + getSiteName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.LNMnErr.Messg").getText();
				}
				if (!(getLNoStdv() > 0)) {
					norOK = false;
					error[0] += infString + ":" + getSiteName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.LNSdErr.Messg").getText();
				}
			} else if (getDistribution() == DistribType.GEV) {
				// The GEV shape is not checked, so any value passes, including NaN.
				if (!(getGEVLoctn() > 0)) {
					gevOK = false;
					error[0] += infString + ":" + getSiteName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.GLcErr.Messg").getText();
				}
				if (!(getGEVScale() > 0)) {
					gevOK = false;
					error[0] += infString + ":" + getSiteName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.GScErr.Messg").getText();
				}
			} else if (getDistribution() == DistribType.Empirical) {
				double[] excdArr = getExcdArrEmpir();
				double[] flowArr = getFlowArrEmpir();
				// The loop follows the flow array length, and an empty table is reported with its
				// own message.
				int size = flowArr.length;
				if (size > 0) {
					for (int i = 0; i < size; ++i) {  
						double excd = excdArr[i];
						double flow = flowArr[i];
						if ((excd < 0) || (excd > 1)) {
							empOK = false;
							error[0] += infString + ":" + getSiteName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.EmPRErr.Messg").getText();
						}
						if (flow <= 0) {
							empOK = false;
							error[0] += infString + ":" + getSiteName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.EmFRErr.Messg").getText();
						}		
						// Stops at the first bad pair, after reporting both the range error and
						// the flow error for that pair.
						if (!empOK) break;
					}
					
					if (empOK) {
						// The result is accepted only when its absolute value is above 1. The sign
						// of each result is then used to compare the two arrays' directions.
						int orderExcd = ArraySorting.getArrayOrder(excdArr, -2);
						if (Math.abs(orderExcd) <= 1) {
							empOK = false;
							error[0] += infString + ":" + getSiteName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.EmPOErr.Messg").getText();								
						} 
						int orderFlow = ArraySorting.getArrayOrder(flowArr, 2);
						if (Math.abs(orderFlow) <= 1) {
							empOK = false;
							error[0] += infString + ":" + getSiteName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.EmFOErr.Messg").getText();								
						}
						// check that exceedance probabilities are inversely related to flows
						if (empOK) {
							// A product of zero or more means both arrays run in the same
							// direction. For example, exceedance {0.9, 0.1} with flows {1000,
							// 10000} passes only if the two results have opposite signs.
							if ((orderExcd * orderFlow) >= 0) {
								empOK = false;
								error[0] += infString + ":" + getSiteName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.EmPFOErr.Messg").getText();
							}
						}
					}
				} else {
					empOK = false;
					error[0] += infString + ":" + getSiteName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.EmSErr.Messg").getText();
				}
			}
		}
				
		// flow clip check				
		boolean clpOK = true;
		// Checked only when both limits are active. Equal values fail. A NaN value makes the
		// comparison false, so it passes.
		if (getHasMinClip() && getHasMaxClip() && (getMinClipValue() >= getMaxClipValue())) {
			clpOK = false;
			error[0] += infString + ":" + getSiteName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.ClpErr.Messg").getText();		
		}
		
		// uncertainty check
		boolean uncertOK = true;
		if (getUncertType() == UncertType.EYR) {
			double eyr = getEYR();
			// NaN is tested separately because NaN < 2 is false. For example, 50 passes, while 1.5
			// and infinity fail.
			if ((eyr < 2) || Double.isNaN(eyr) || Double.isInfinite(eyr)) {
				uncertOK = false;
				error[0] += infString + ":" + getSiteName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.ERErr.Messg").getText();
			}
		} else if (getUncertType() == UncertType.UserDef) {
			double[] excdArr = getUncertExcdArray();
			double[] sDevArr = getUncertSDevArray();
			// Both arrays are indexed up to the std. dev. length, and an empty table gets its own
			// message.
			int size = sDevArr.length;
			if (size > 0) {
				for (int i = 0; i < size; ++i) {  
					double excd = excdArr[i];
					double sDev = sDevArr[i];
					if ((excd < 0) || (excd > 1)) {
						uncertOK = false;
						error[0] += infString + ":" + getSiteName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.UPRErr.Messg").getText();
					}
					if (sDev <= 0) {
						uncertOK = false;
						error[0] += infString + ":" + getSiteName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.USRErr.Messg").getText();
					}		
					if (!uncertOK) break;
				}
				if (uncertOK) {
					// Unlike the empirical check, this accepts any nonzero result.
					int orderExcd = ArraySorting.getArrayOrder(excdArr, -1);
					if (orderExcd == 0) {
						uncertOK = false;
						error[0] += infString + ":" + getSiteName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.UPOErr.Messg").getText();								
					}
				}
			} else {
				uncertOK = false;
				error[0] += infString + ":" + getSiteName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.UnSErr.Messg").getText();
			}
		}
		// durations check
		boolean duratOK = true;
		// Peak durations skip the value check, so the default Peak 1.0, or any other value, is
		// accepted.
		if (getDurationGranul() != HsDuration.DuratGranul.Peak) {
			if (getDurationVal() <= 0) {
				duratOK = false;
				error[0] += infString + ":" + getSiteName() + ":" + HydrologicSamplingI18n.getI18n("HSPane.DuRErr.Messg").getText();
			}
		}
		
		// Combines the separate flags. Only one distribution flag can have changed, because only
		// the selected group is checked.
		res = lp3OK & norOK & empOK & gevOK & clpOK & uncertOK & duratOK;
		
		return res;
	}
	
	/**
	 * Returns null when the distribution is null. Otherwise it builds the matching ClipDist from
	 * the parameter group and copies in the clip settings.
	 */
	public ClipDist getClipDist() {
		ClipDist o = null;
		if (getDistribution() == DistribType.LogPearsonTypeIII) {
			double mean = getLP3Mean();
			double stdv = getLP3Stdv();
			double skew = getLP3Skew();
			o = new LogPearson3ClipDist(mean, stdv, skew);
		} else if (getDistribution() == DistribType.LogNormal) {
			double mean = getLNoMean();
			double stdv = getLNoStdv();
			o = new Log10NormalClipDist(mean, stdv);					
		} else if (getDistribution() == DistribType.GEV) {
			double loctn = getGEVLoctn();
			double scale = getGEVScale();
			double shape = getGEVShape();	
			o = new GevClipDist(loctn, scale, shape);					
		} else if (getDistribution() == DistribType.Empirical) {
			EmpiricalDist.InterpType interpType = getEmpirType();
			// Each array is sorted separately and the values are then paired by position, so a
			// pair's position in the table may change.
			double[] excProbArr = ArraySorting.getSortedArray(getExcdArrEmpir(), -1);
			double[] flowEmpArr = ArraySorting.getSortedArray(getFlowArrEmpir(), 1);							
			int size = excProbArr.length;
			double[] cumProbArr = new double[size];
			double[] revFlowArr = new double[size];						
			for (int i = 0; i < size; ++i) {
				// Converts exceedance to cumulative probability. For example, exceedance 0.9
				// becomes 0.1.
				cumProbArr[i] = 1. - excProbArr[i];
				revFlowArr[i] = flowEmpArr[i];
			}							
			o = new EmpiricalClipDist(interpType, cumProbArr, revFlowArr);
		}
		
		// Clip values are copied even when their flags are false, and ClipData gets whatever the
		// fields hold.
		if (o != null) {
			ClipData clipData = o.getClipData();
			clipData.setMinClip(getHasMinClip());
			clipData.setMinVal(getMinClipValue());
			clipData.setMaxClip(getHasMaxClip());
			clipData.setMaxVal(getMaxClipValue());
		}
		
		return o;
	}	
   
	/**
	 * Writes the fields as attributes and children of the given element, using the names loadData
	 * reads. Always returns true.
	 */
	public boolean saveData(Element pffElem) {
		
		pffElem.setAttribute("CompPtName", getSiteName());
				
		// The enum name is used both as this attribute and as the distribution child's tag.
		// loadData finds the child through the attribute.
		pffElem.setAttribute("Distribution", getDistribution().name());
		Element distElem = new Element(getDistribution().name());
		if (getDistribution() == DistribType.LogPearsonTypeIII) {
			distElem.setAttribute("LP3Mean", String.valueOf(getLP3Mean()));
			distElem.setAttribute("LP3Stdv", String.valueOf(getLP3Stdv()));
			distElem.setAttribute("LP3Skew", String.valueOf(getLP3Skew()));
		} else if (getDistribution() == DistribType.LogNormal) {
			distElem.setAttribute("LNoMean", String.valueOf(getLNoMean()));
			distElem.setAttribute("LNoStdv", String.valueOf(getLNoStdv()));
		}  else if (getDistribution() == DistribType.GEV) {
			distElem.setAttribute("GEVLoctn", String.valueOf(getGEVLoctn()));
			distElem.setAttribute("GEVScale", String.valueOf(getGEVScale()));
			distElem.setAttribute("GEVShape", String.valueOf(getGEVShape()));
		}  else if (getDistribution() == DistribType.Empirical) {
			distElem.setAttribute("Interpolation", String.valueOf(getEmpirType()));
			double[] excdArr = getExcdArrEmpir();
			double[] flowArr = getFlowArrEmpir();
			// A null flow array writes no Entry children. Each entry holds one exceedance and flow
			// pair.
			int sizeE = (flowArr == null) ? 0 : flowArr.length;
			for (int i = 0; i < sizeE; ++i) {
				Element entryEmpirElem = new Element("Entry");
				entryEmpirElem.setAttribute("Excd", String.valueOf(excdArr[i]));
				entryEmpirElem.setAttribute("Flow", String.valueOf(flowArr[i]));
				distElem.addContent(entryEmpirElem);
			}
		}
		// The clip attributes go on the distribution child for every type, and loadData's
		// current-format branch reads them from there.
		distElem.setAttribute("HasMinClip", String.valueOf(getHasMinClip()));
		distElem.setAttribute("MinClipVal", String.valueOf(getMinClipValue()));
		distElem.setAttribute("HasMaxClip", String.valueOf(getHasMaxClip()));
		distElem.setAttribute("MaxClipVal", String.valueOf(getMaxClipValue()));
		pffElem.addContent(distElem);
		
		// Stored, although loadData resets the error type to Order_Statistics after parsing it.
		pffElem.setAttribute("ErrorType", getErrType().name());
		
		pffElem.setAttribute("UncertType", getUncertType().name());
		// The EYR values go on the outer element. The UserDef table becomes its own child. None
		// writes nothing more.
		if (getUncertType() == UncertType.EYR) {
			pffElem.setAttribute("EqYearsRecord", String.valueOf(getEYR()));
			pffElem.setAttribute("RandomizeSkew", String.valueOf(getRandSkew()));			
		} else if (getUncertType() == UncertType.UserDef) {
			Element uTableElem = new Element("UncertUserDefTable");
			double[] excdArr = getUncertExcdArray();
			double[] sDevArr = getUncertSDevArray();
			int sizeU = (sDevArr == null) ? 0 : sDevArr.length;
			for (int i = 0; i < sizeU; ++i) {
				Element entryTableElem = new Element("Entry");
				entryTableElem.setAttribute("Excd", String.valueOf(excdArr[i]));
				entryTableElem.setAttribute("SDev", String.valueOf(sDevArr[i]));
				uTableElem.addContent(entryTableElem);
			}
			pffElem.addContent(uTableElem);
		}
		
		// The compute duration is saved as two attributes, and the output durations as Entry
		// children below.
		pffElem.setAttribute("DurationGranul", getDurationGranul().name());
		pffElem.setAttribute("DurationValue", String.valueOf(getDurationVal()));
		// save duration output list		
		Element doTableElem = new Element("DurationOutputList");	
		List<HsDuration> durOutputList = getDurOutputList();
		int sizeDO = (durOutputList == null) ? 0 : durOutputList.size();
		for (int i = 0; i < sizeDO; ++i) {
			Element entryDurOutputElem = new Element("Entry");
			entryDurOutputElem.setAttribute("Granul", durOutputList.get(i).getDuratGranul().name());		
			entryDurOutputElem.setAttribute("Value", String.valueOf(durOutputList.get(i).getDuratVal()));
			doTableElem.addContent(entryDurOutputElem);
		}
		pffElem.addContent(doTableElem);
		// save probabilities list		
		Element fpTableElem = new Element("FlowParticularProbabilities");
		double [] flowParticProbs = getFlowParticularProbs();
		// The probabilities are saved in their current order, and loadData sorts them again when
		// reading.
		int sizeFP = (flowParticProbs == null) ? 0 : flowParticProbs.length;
		for (int i = 0; i < sizeFP; ++i) {
			Element entryFlowProbElem = new Element("Entry");
			entryFlowProbElem.setAttribute("Prob", String.valueOf(flowParticProbs[i]));
			fpTableElem.addContent(entryFlowProbElem);
		}
		pffElem.addContent(fpTableElem);

		return true;
	}
	
	/**
	 * Reads three layouts: the older UserDefinedTable and UserDefinedDSSFile forms, both turned
	 * into a linear Empirical table, and the current layout. Returns false when the expected
	 * distribution child is missing, with the earlier fields already set. The uncertainty,
	 * duration and probability fields are read only when the method gets that far.
	 */
	public boolean loadData (Element pffElem) {
		
		setSiteName(pffElem.getAttributeValue("CompPtName"));	    	
		
		String distrStr = pffElem.getAttributeValue("Distribution");
		// The older table forms skip the clip attributes, so the clip fields keep their existing
		// values.
		if (DistType.UserDefinedTable.name().equals(distrStr)) {
			setDistribution(DistribType.Empirical);
			setEmpirType(EmpiricalDist.InterpType.LINEAR);

			Element distElem = pffElem.getChild(DistType.UserDefinedTable.name());    		
			if (distElem == null) return false;
			
			List<?> children = distElem.getChildren();
			if (children == null) return false;
			int size = children.size();
			double[] excdArr = new double[size];
			double[] flowArr = new double[size];  
			Element child;
			for (int i = 0; i < size; ++i) {
				child = (Element) children.get(i);
				// The older table stores exceedance in percent. For example, 10 becomes 0.1, and a
				// missing value becomes 0.0.
				excdArr[i] = XMLUtilities.getAttributeValueAsDouble(child, "ExcProb", 0.0) / 100.0;
				flowArr[i] = XMLUtilities.getAttributeValueAsDouble(child, "Flow", 0.0);
			}
			setExcdArrEmpir(excdArr);
			setFlowArrEmpir(flowArr);			
		} else if (DistType.UserDefinedDSSFile.name().equals(distrStr)) {
			setDistribution(DistribType.Empirical);
			setEmpirType(EmpiricalDist.InterpType.LINEAR);
			
			Element distElem = pffElem.getChild(DistType.UserDefinedDSSFile.name());
    		if (distElem == null) return false;
    		
	    	String relDssFile = distElem.getAttributeValue("DSSFile");
	    	// The stored file path is resolved against the project before the record is opened.
	    	String dssFile = HydrologicSamplingPlugin.getInstance().getWatProject().getAbsolutePath(relDssFile);
	    	String apart = distElem.getAttributeValue("DSSPathA");
	    	String bpart = distElem.getAttributeValue("DSSPathB");
	    	String cpart = distElem.getAttributeValue("DSSPathC");
	    	String dpart = distElem.getAttributeValue("DSSPathD");
	    	String epart = distElem.getAttributeValue("DSSPathE");
	    	String fpart = distElem.getAttributeValue("DSSPathF");

	    	DSSRecord pdDss = new DSSRecord(dssFile, apart, bpart, cpart, dpart, epart, fpart);			
			PairedDataContainer pdcData = pdDss.getPD();
			
			// The x ordinates become the exceedance values and the first y curve becomes the
			// flows. Both arrays are used as they are.
			setExcdArrEmpir(pdcData.xOrdinates);
			setFlowArrEmpir(pdcData.yOrdinates[0]);
			
		} else {
			// A missing attribute means LogPearsonTypeIII. An unknown name makes valueOf throw
			// IllegalArgumentException.
			setDistribution(distrStr == null ? DistribType.LogPearsonTypeIII : DistribType.valueOf(distrStr));
			Element distElem = pffElem.getChild(getDistribution().name());    		
    		if (distElem == null) return false;
			if (getDistribution() == DistribType.LogPearsonTypeIII) {
				setLP3Mean(XMLUtilities.getAttributeValueAsDouble(distElem, "LP3Mean", 4.0));
				setLP3Stdv(XMLUtilities.getAttributeValueAsDouble(distElem, "LP3Stdv", 0.3));
				setLP3Skew(XMLUtilities.getAttributeValueAsDouble(distElem, "LP3Skew", 0.2));
			} else if (getDistribution() == DistribType.LogNormal) {
				setLNoMean(XMLUtilities.getAttributeValueAsDouble(distElem, "LNoMean", 4.0));
				setLNoStdv(XMLUtilities.getAttributeValueAsDouble(distElem, "LNoStdv", 0.4));
			} else if (getDistribution() == DistribType.Empirical) {
				// A missing Interpolation attribute means LINEAR. Each child becomes one pair,
				// with defaults of 0.5 and 5000 when an attribute is absent.
				setEmpirType(EmpiricalDist.InterpType.valueOf(distElem.getAttributeValue("Interpolation",EmpiricalDist.InterpType.LINEAR.name())));

	    		List<?> entries = distElem.getChildren();
	    		int size = entries.size();
	    		double[] excdArr = new double[size];
	    		double[] flowArr = new double[size];
	    		Element entryElem;
	    		for (int i = 0; i < size; ++i) {
	    			entryElem = (Element) entries.get(i);
	    			excdArr[i] = XMLUtilities.getAttributeValueAsDouble(entryElem, "Excd", 0.5);
					flowArr[i] = XMLUtilities.getAttributeValueAsDouble(entryElem, "Flow", 5000.0);
				}
	    		setExcdArrEmpir(excdArr);
	    		setFlowArrEmpir(flowArr);	    		
	    		
			}  else if (getDistribution() == DistribType.GEV) {
				setGEVLoctn(XMLUtilities.getAttributeValueAsDouble(distElem, "GEVLoctn", 10000.0));
				setGEVScale(XMLUtilities.getAttributeValueAsDouble(distElem, "GEVScale", 5000.0));
				setGEVShape(XMLUtilities.getAttributeValueAsDouble(distElem, "GEVShape", -0.3));			
			} 		
			setHasMinClip(XMLUtilities.getAttributeValueAsBoolean(distElem, "HasMinClip", false));
			// A missing clip value becomes NaN, not the infinite field default.
			setMinClipValue(XMLUtilities.getAttributeValueAsDouble(distElem, "MinClipVal", Double.NaN));
			setHasMaxClip(XMLUtilities.getAttributeValueAsBoolean(distElem, "HasMaxClip", false));
			setMaxClipValue(XMLUtilities.getAttributeValueAsDouble(distElem, "MaxClipVal", Double.NaN));		
		}
				
		String errTypeStr = pffElem.getAttributeValue("ErrorType");
		setErrType(errTypeStr == null ? ErrType.Order_Statistics : ErrType.valueOf(errTypeStr));
		// This line replaces the parsed value, so the error type always ends as Order_Statistics.
		// The parse above still runs, so an unknown name still throws.
		setErrType(ErrType.Order_Statistics);
		
		String uTypeStr = pffElem.getAttributeValue("UncertType");
		// A missing attribute means EYR, and then a missing EqYearsRecord means 50.
		setUncertType(uTypeStr == null ? UncertType.EYR : UncertType.valueOf(uTypeStr));
		if (getUncertType() == UncertType.EYR) {
			setEYR(XMLUtilities.getAttributeValueAsDouble(pffElem, "EqYearsRecord", 50.0));
			setRandSkew(XMLUtilities.getAttributeValueAsBoolean(pffElem, "RandomizeSkew", true));			
		} else if (getUncertType() == UncertType.UserDef) {
			// The UserDef branch expects an UncertUserDefTable child. Missing Excd and SDev values
			// default to 0.5 and 100.
			Element uTableElem = pffElem.getChild("UncertUserDefTable");
    		List<?> entries = uTableElem.getChildren();
    		int size = entries.size();
    		double[] excdArr = new double[size];
    		double[] sDevArr = new double[size];
    		Element entryElem;
    		for (int i = 0; i < size; ++i) {
    			entryElem = (Element) entries.get(i);
    			excdArr[i] = XMLUtilities.getAttributeValueAsDouble(entryElem, "Excd", 0.5);
    			sDevArr[i] = XMLUtilities.getAttributeValueAsDouble(entryElem, "SDev", 100.0);    			
			}
    		setUncertExcdArray(excdArr);
    		setUncertSDevArray(sDevArr);						
		}
												
		String dGranStr = pffElem.getAttributeValue("DurationGranul");
		// A missing granularity means Peak, and a missing value means 1.0.
		setDurationGranul(dGranStr == null ? HsDuration.DuratGranul.Peak : HsDuration.DuratGranul.valueOf(dGranStr));
		setDurationVal(XMLUtilities.getAttributeValueAsDouble(pffElem, "DurationValue", 1.0));
		
		// For compatibility with older versions. Obsolete.
		String maxDurStr = pffElem.getAttributeValue("MaxDuration");
		// Read after the current attributes, so an older MaxDuration setting overrides them. For
		// example, avg_3_day gives Days 3.0, and Peak gives Peak 1.0.
		if (maxDurStr != null) {
			MaxDurType md = MaxDurType.valueOf(maxDurStr); 
			switch (md) {
				case avg_1_day:
					setDurationGranul(HsDuration.DuratGranul.Days);
					setDurationVal(1.0);
				break;
				case avg_2_day:
					setDurationGranul(HsDuration.DuratGranul.Days);
					setDurationVal(2.0);
				break;
				case avg_3_day:
					setDurationGranul(HsDuration.DuratGranul.Days);
					setDurationVal(3.0);
				break;
				case avg_4_day:
					setDurationGranul(HsDuration.DuratGranul.Days);
					setDurationVal(4.0);
				break;
				case avg_5_day:
					setDurationGranul(HsDuration.DuratGranul.Days);
					setDurationVal(5.0);
				break;
				case avg_6_day:
					setDurationGranul(HsDuration.DuratGranul.Days);
					setDurationVal(6.0);
				break;
				case avg_7_day:
					setDurationGranul(HsDuration.DuratGranul.Days);
					setDurationVal(7.0);
				break;
				default:
					setDurationGranul(HsDuration.DuratGranul.Peak);
					setDurationVal(1.0);
				break;
			}
		}
		
		List<HsDuration> durOutputList = new ArrayList<HsDuration>();
		Element doTableElem = pffElem.getChild("DurationOutputList");
		// Without the element, the list gets the field's default pair, Peak 0 and Days 3.
		if (doTableElem == null) {
			durOutputList.add(new HsDuration(HsDuration.DuratGranul.Peak, 0.0));
			durOutputList.add(new HsDuration(HsDuration.DuratGranul.Days, 3.0));
		} else {
    		List<?> entryDurOutputElemList = doTableElem.getChildren();
    		int sizeDO = (entryDurOutputElemList == null) ? 0 : entryDurOutputElemList.size();    		
    		for (int i = 0; i < sizeDO; ++i) {
    			Element entryDurOutputElem = (Element) entryDurOutputElemList.get(i);
    			String doGranStr = entryDurOutputElem.getAttributeValue("Granul");
    			// An entry with no Granul attribute becomes Peak, and one with no Value attribute
    			// becomes 1.0.
    			HsDuration.DuratGranul granul = doGranStr == null ? HsDuration.DuratGranul.Peak : HsDuration.DuratGranul.valueOf(doGranStr);
    			double value = XMLUtilities.getAttributeValueAsDouble(entryDurOutputElem, "Value", 1.0);
    			durOutputList.add(new HsDuration(granul, value));
			}
		}
		setDurOutputList(durOutputList);
		
		double[] flowParticProbs;
		Element fpTableElem = pffElem.getChild("FlowParticularProbabilities");
		if (fpTableElem == null) {
			// Without the element, the field holds the shared default array itself, not a copy.
			flowParticProbs = DEFAULT_FLOW_PARTICULAR_PROBS;
		} else {
    		List<?> entryFlowProbElemList = fpTableElem.getChildren();
    		int sizeFP = (entryFlowProbElemList == null) ? 0 : entryFlowProbElemList.size();
    		flowParticProbs = new double[sizeFP];
    		for (int i = 0; i < sizeFP; ++i) {
    			Element entryFlowProbElem = (Element) entryFlowProbElemList.get(i);
    			flowParticProbs[i] = XMLUtilities.getAttributeValueAsDouble(entryFlowProbElem, "Prob", 0.5);
			}
    		// Sorted ascending. For example, entries 0.5, 0.01 and 0.99 load as {0.01, 0.5, 0.99},
    		// and an empty element gives an empty array.
    		Arrays.sort(flowParticProbs);		
		}
		setFlowParticularProbs(flowParticProbs);
    		
		// Reaching this line means every section was read, so the method returns true.
		return true;
	}
	
	@Override
	public int compareTo(HsHydroArtFlowData anotherPFF) {
		// Orders by site name using String's natural, case-sensitive order. Both names must be
		// non-null, or String.compareTo throws NullPointerException.
		return this.getSiteName().compareTo(anotherPFF.getSiteName());
	}	

}
