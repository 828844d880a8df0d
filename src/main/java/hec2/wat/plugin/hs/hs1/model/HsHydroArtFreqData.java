/*
 * Holds one set of distribution settings and turns them into an rma.stats clipped distribution.
 * The settings are a distribution choice with its parameters, optional min/max clipping, error and
 * uncertainty options, a duration, and a list of probabilities. dataOK checks the current values
 * and appends localized messages to the caller's error string. getClipDist builds a new
 * distribution object from whichever type is selected. saveData and loadData write and read the
 * same fields as JDOM attributes and child elements, but only for the selected distribution and
 * uncertainty mode, so a load leaves the other modes' fields at their prior values.
 */
package hec2.wat.plugin.hs.hs1.model;

import com.rma.util.XMLUtilities;

import hec2.wat.plugin.hs.model.ArraySorting;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

import rma.stats.ClipData;
import rma.stats.ClipDist;
import rma.stats.EmpiricalClipDist;
import rma.stats.EmpiricalDist;
import rma.stats.GevClipDist;
import rma.stats.NormalClipDist;
import rma.stats.Pearson3ClipDist;

/**
 * Array fields are stored and returned by reference through the setters and getters. Only clone
 * makes independent copies of them.
 */
public class HsHydroArtFreqData implements Cloneable {

    /**
     * Each constant's name() is saved as the Distribution attribute and also names the child
     * element that holds its parameters. Renaming a constant therefore stops saved data from
     * loading, because valueOf throws on an unknown name.
     */
    public enum DistribType {
        PearsonTypeIII,
        Normal,
        GEV,
        Empirical;
    }

    /**
     * Saved by name, but loadData always ends by forcing Order_Statistics, whatever value was
     * read.
     */
    public enum ErrType {
        Simple,
        Order_Statistics;
    }

    /**
     * With None, dataOK skips every uncertainty check and saveData writes only the UncertType
     * attribute.
     */
    public enum UncertType {
        None,
        EYR,
        UserDef;
    }

    /**
     * Only Peak exempts the duration value from dataOK's positivity check.
     */
    public enum DuratGranul {
        Peak,
        Days,
        Hours,
        Minutes;
    }

    // Basic frequency settings
    private DistribType _distribution = DistribType.PearsonTypeIII;
    // Pearson Type III
    private double _pe3Mean = -Float.MAX_VALUE;
    /**
     * Like the mean above, this starts at -Float.MAX_VALUE, which is <= 0, so dataOK rejects an
     * untouched Pearson setup until both mean and stdv are positive. Skew is never range-checked.
     */
    private double _pe3Stdv = -Float.MAX_VALUE;
    private double _pe3Skew = -Float.MAX_VALUE;
    // Normal
    private double _norMean = -Float.MAX_VALUE;
    /**
     * Starts below zero like the mean, so dataOK rejects Normal settings until both are set
     * positive.
     */
    private double _norStdv = -Float.MAX_VALUE;

    // GEV
    private double _gevLoctn = -Float.MAX_VALUE;
    /**
     * Location and scale must be positive to pass dataOK; the shape below is accepted at any
     * value.
     */
    private double _gevScale = -Float.MAX_VALUE;
    private double _gevShape = -Float.MAX_VALUE;

    // Empirical
    private EmpiricalDist.InterpType _empirType = EmpiricalDist.InterpType.LINEAR;
    /**
     * Paired by index with _precArrEmpir. The methods below loop over one array's length and index
     * both at the same positions, so the two arrays should be equally long.
     */
    private double[] _excdArrEmpir = new double[0];
    private double[] _precArrEmpir = new double[0];

    // Optional clipping
    private boolean _hasMinClip = false;
    /**
     * Infinite defaults impose no bound even if a flag is turned on. The values are passed to
     * ClipData and saved whether or not their flags are set.
     */
    private double _minClipValue = Double.NEGATIVE_INFINITY;
    private boolean _hasMaxClip = false;
    private double _maxClipValue = Double.POSITIVE_INFINITY;

    // Error type
    private ErrType _errType = ErrType.Order_Statistics;

    // Uncertainty type
    private UncertType _uncertType = UncertType.EYR;
    /**
     * NaN until set, which dataOK rejects when the uncertainty type is EYR; loadData falls back to
     * 50 when the attribute is absent.
     */
    private double _eyr = Double.NaN;

    // Randomize skew flag
    private boolean _randSkew = true;

    // Uncertainty descriptions
    private double[] _uncertExcdArr = new double[]{0.90, 0.10};
    /**
     * Paired by index with _uncertExcdArr. This array's length drives the loops in dataOK, clone
     * and saveData, so the exceedence array must be at least as long.
     */
    private double[] _uncertSDevArr = new double[]{1.0, 10.0};

    // Duration
    private DuratGranul _durGranul = DuratGranul.Peak;
    /**
     * Ignored by dataOK when the granularity is Peak; for any other granularity it must be greater
     * than zero.
     */
    private double _durVal = 1.0;

    // Precipitation particular probabilities
    private double _prcpParticProbs[] = DEFAULT_PRCP_PARTICULAR_PROBS;
    /**
     * Thirteen ascending probabilities. The instance field above, and loadData when the table is
     * missing, both refer to this same array rather than a copy. Writing into the array returned
     * by getPrcpParticularProbs on such an object therefore changes the shared default.
     */
    public static final double DEFAULT_PRCP_PARTICULAR_PROBS[] = {0.001,0.002,0.005,0.01,0.02,0.05,0.1,0.2,0.5,0.8,0.9,0.95,0.99};

    /**
     * Simple setter
     *
     * @param durationGranul
     */
    public void setDurationGranul(DuratGranul durationGranul) {
        _durGranul = durationGranul;
    }

    /**
     * Simple getter
     *
     * @return durationGranul
     */
    public DuratGranul getDurationGranul() {
        return _durGranul;
    }

    /**
     * Simple setter
     *
     * @param durationVal
     */
    public void setDurationVal(double durationVal) {
        _durVal = durationVal;
    }

    /**
     * Simple getter
     *
     * @return durationVal
     */
    public double getDurationVal() {
        return _durVal;
    }

    /**
     * Simple setter
     *
     * @param dist
     */
    public void setDistribution(DistribType dist) {
        _distribution = dist;
    }

    /**
     * Simple getter
     *
     * @return
     */
    public DistribType getDistribution() {
        return _distribution;
    }

    /**
     * Simple setter
     *
     * @param uncertType
     */
    public void setUncertType(UncertType uncertType) {
        _uncertType = uncertType;
    }

    /**
     * Simple getter
     *
     * @return
     */
    public UncertType getUncertType() {
        return _uncertType;
    }

    /**
     * Simple setter
     *
     * @param eyr
     */
    public void setEYR(double eyr) {
        _eyr = eyr;
    }

    /**
     * Simple getter
     *
     * @return
     */
    public double getEYR() {
        return _eyr;
    }

    /**
     * Simple setter
     *
     * @param randSkew
     */
    public void setRandSkew(boolean randSkew) {
        _randSkew = randSkew;
    }

    /**
     * Simple getter
     *
     * @return
     */
    public boolean getRandSkew() {
        return _randSkew;
    }

    /**
     * Simple setter
     *
     * @param uncertExcdArray
     */
    public void setUncertExcdArray(double[] uncertExcdArray) {
        // Keeps the caller's array itself, so later changes the caller makes to it are seen by
        // dataOK, saveData and getClipDist.
        _uncertExcdArr = uncertExcdArray;
    }

    /**
     * Simple getter
     *
     * @return
     */
    public double[] getUncertExcdArray() {
        return _uncertExcdArr;
    }

    /**
     * Simple setter
     *
     * @param uncertSDevArray
     */
    public void setUncertSDevArray(double[] uncertSDevArray) {
        _uncertSDevArr = uncertSDevArray;
    }

    /**
     * Simple getter
     *
     * @return
     */
    public double[] getUncertSDevArray() {
        return _uncertSDevArr;
    }

    /**
     * Simple setter
     *
     * @param mean
     */
    public void setPe3Mean(double mean) {
        _pe3Mean = mean;
    }

    /**
     * Simple getter
     *
     * @return
     */
    public double getPe3Mean() {
        return _pe3Mean;
    }

    /**
     * Simple setter
     *
     * @param stdv
     */
    public void setPe3Stdv(double stdv) {
        _pe3Stdv = stdv;
    }

    /**
     * Simple getter
     *
     * @return
     */
    public double getPe3Stdv() {
        return _pe3Stdv;
    }

    /**
     * Simple setter
     *
     * @param skew
     */
    public void setPe3Skew(double skew) {
        _pe3Skew = skew;
    }

    /**
     * Simple getter
     *
     * @return
     */
    public double getPe3Skew() {
        return _pe3Skew;
    }

    /**
     * Simple setter
     *
     * @param mean
     */
    public void setNorMean(double mean) {
        _norMean = mean;
    }

    /**
     * Simple getter
     *
     * @return
     */
    public double getNorMean() {
        return _norMean;
    }

    /**
     * Simple setter
     *
     * @param stdv
     */
    public void setNorStdv(double stdv) {
        _norStdv = stdv;
    }

    /**
     * Simple getter
     *
     * @return
     */
    public double getNorStdv() {
        return _norStdv;
    }

    /**
     * Simple setter
     *
     * @param eType
     */
    public void setEmpirType(EmpiricalDist.InterpType eType) {
        _empirType = eType;
    }

    /**
     * Simple getter
     *
     * @return
     */
    public EmpiricalDist.InterpType getEmpirType() {
        return _empirType;
    }

    /**
     * Simple setter
     *
     * @param precArr
     */
    public void setPrecArrEmpir(double[] precArr) {
        // Stored by reference; dataOK and saveData take their loop length from this array and read
        // the exceedence array at the same indices.
        _precArrEmpir = precArr;
    }

    /**
     * Simple getter
     *
     * @return
     */
    public double[] getPrecArrEmpir() {
        return _precArrEmpir;
    }

    /**
     * Simple setter
     *
     * @param excdArr
     */
    public void setExcdArrEmpir(double[] excdArr) {
        _excdArrEmpir = excdArr;
    }

    /**
     * Simple getter
     *
     * @return
     */
    public double[] getExcdArrEmpir() {
        return _excdArrEmpir;
    }

    /**
     * Simple setter
     *
     * @param loctn
     */
    public void setGEVLoctn(double loctn) {
        _gevLoctn = loctn;
    }

    /**
     * Simple getter
     *
     * @return
     */
    public double getGEVLoctn() {
        return _gevLoctn;
    }

    /**
     * Simple setter
     *
     * @param scale
     */
    public void setGEVScale(double scale) {
        _gevScale = scale;
    }

    /**
     * Simple getter
     *
     * @return
     */
    public double getGEVScale() {
        return _gevScale;
    }

    /**
     * Simple setter
     *
     * @param shape
     */
    public void setGEVShape(double shape) {
        _gevShape = shape;
    }

    /**
     * Simple getter
     *
     * @return
     */
    public double getGEVShape() {
        return _gevShape;
    }

    /**
     * Simple setter
     *
     * @param hasClip
     */
    public void setHasMinClip(boolean hasClip) {
        _hasMinClip = hasClip;
    }

    /**
     * Simple getter
     *
     * @return
     */
    public boolean getHasMinClip() {
        return _hasMinClip;
    }

    /**
     * Simple setter
     *
     * @param hasClip
     */
    public void setHasMaxClip(boolean hasClip) {
        _hasMaxClip = hasClip;
    }

    /**
     * Simple getter
     *
     * @return
     */
    public boolean getHasMaxClip() {
        return _hasMaxClip;
    }

    /**
     * Simple setter
     *
     * @param clipVal
     */
    public void setMinClipValue(double clipVal) {
        _minClipValue = clipVal;
    }

    /**
     * Simple getter
     *
     * @return
     */
    public double getMinClipValue() {
        return _minClipValue;
    }

    /**
     * Simple setter
     *
     * @param clipVal
     */
    public void setMaxClipValue(double clipVal) {
        _maxClipValue = clipVal;
    }

    /**
     * Simple getter
     *
     * @return
     */
    public double getMaxClipValue() {
        return _maxClipValue;
    }

    /**
     * Simple setter
     *
     * @param err
     */
    public void setErrType(ErrType err) {
        _errType = err;
    }

    /**
     * Simple getter
     *
     * @return
     */
    public ErrType getErrType() {
        return _errType;
    }

    /**
     * Assign/fetch precipitation particular probabilities
     * @param probs
     */
    public void setPrcpParticularProbs(double[] probs) {
        _prcpParticProbs = probs;
    }
    /**
     * Returns the stored array without copying, which may be the shared static default.
     */
    public double[] getPrcpParticularProbs() {
        return _prcpParticProbs;
    }

    /**
     * Standard clone method
     *
     * @return
     * @throws CloneNotSupportedException
     */
    @Override
    public HsHydroArtFreqData clone() throws CloneNotSupportedException {
        // super.clone already copies every field, sharing the arrays. The assignments that follow
        // set the same scalar and enum values again, then give the clone fresh arrays so edits to
        // either object stay separate.
        HsHydroArtFreqData clonedFreq = (HsHydroArtFreqData) super.clone();
        clonedFreq._distribution = _distribution;
        clonedFreq._pe3Mean = _pe3Mean;
        clonedFreq._pe3Stdv = _pe3Stdv;
        clonedFreq._pe3Skew = _pe3Skew;
        clonedFreq._norMean = _norMean;
        clonedFreq._norStdv = _norStdv;
        clonedFreq._empirType = _empirType;
        // The length comes from the value array alone, and a null value array yields two empty
        // arrays. The exceedence array is read at the same indices, so it must be at least that
        // long; any extra entries are dropped from the copy.
        int sizeE = (_precArrEmpir == null) ? 0 : _precArrEmpir.length;
        double[] newPrecArray = new double[sizeE];
        double[] newExcdArray = new double[sizeE];
        for (int i = 0; i < sizeE; ++i) {
            newPrecArray[i] = _precArrEmpir[i];
            newExcdArray[i] = _excdArrEmpir[i];
        }
        clonedFreq._excdArrEmpir = newExcdArray;
        clonedFreq._precArrEmpir = newPrecArray;
        clonedFreq._gevLoctn = _gevLoctn;
        clonedFreq._gevScale = _gevScale;
        clonedFreq._gevShape = _gevShape;
        clonedFreq._hasMinClip = _hasMinClip;
        clonedFreq._hasMaxClip = _hasMaxClip;
        clonedFreq._minClipValue = _minClipValue;
        clonedFreq._maxClipValue = _maxClipValue;
        clonedFreq._errType = _errType;
        clonedFreq._uncertType = _uncertType;
        clonedFreq._eyr = _eyr;
        clonedFreq._randSkew = _randSkew;
        // Same scheme as above, driven by the standard deviation array: a null array gives empty
        // copies, and the exceedence copy is cut to that length.
        int sizeU = (_uncertSDevArr == null) ? 0 : _uncertSDevArr.length;
        double[] newExcdArr = new double[sizeU];
        double[] newSDevArr = new double[sizeU];
        for (int i = 0; i < sizeU; ++i) {
            newExcdArr[i] = _uncertExcdArr[i];
            newSDevArr[i] = _uncertSDevArr[i];
        }
        clonedFreq._uncertExcdArr = newExcdArr;
        clonedFreq._uncertSDevArr = newSDevArr;
        clonedFreq._durGranul = _durGranul;
        clonedFreq._durVal = _durVal;
        // Precipitation particular probabilities
        int sizePP = (_prcpParticProbs == null) ? 0 : _prcpParticProbs.length;
        // A null list becomes an empty array in the clone rather than staying null.
        double[] newPrcpParticProbs = new double[sizePP];
        for (int i = 0; i < sizePP; ++i) {
            newPrcpParticProbs[i]= _prcpParticProbs[i];
        }
        clonedFreq._prcpParticProbs = newPrcpParticProbs;


        return clonedFreq;
    }

    /**
     * Method to verify frequency settings
     *
     * @param error
     *
     * @return
     */
    public boolean dataOK(String[] error) {
        // Verify input
        if ((error == null) || (error.length < 1)) {
            // Returns false without writing any message, since there is no slot to write one into.
            return false;
        }

        // Frequency setup    	
        String freqString =  HydrologicSamplingI18n.getI18n("HSPanel.Label.FreqCPanel").getText();
        // Each section keeps its own flag and every section runs, so one call can append several
        // messages. Each message is prefixed with the localized label and a colon and appended
        // with +=, so whatever error[0] held at the start stays in front.
        boolean pe3OK = true;
        boolean norOK = true;
        boolean empOK = true;
        boolean gevOK = true;
        // A null distribution skips every parameter check and leaves all four distribution flags
        // true.
        if (getDistribution() != null) {
            if (getDistribution() == DistribType.PearsonTypeIII) {
                // Both checks run even when the first one fails, so a fresh object with both
                // values at -Float.MAX_VALUE gets two messages here.
                if (getPe3Mean() <= 0.0) {
                    pe3OK = false;
                    error[0] += freqString + ":"  + HydrologicSamplingI18n.getI18n("HSPane.PMnErr.Messg").getText();
                }
                if (getPe3Stdv() <= 0.0) {
                    pe3OK = false;
                    error[0] += freqString + ":" +  HydrologicSamplingI18n.getI18n("HSPane.PSdErr.Messg").getText();
                }
            } else if (getDistribution() == DistribType.Normal) {
                if (getNorMean() <= 0.0) {
                    norOK = false;
                    error[0] += freqString + ":" +  HydrologicSamplingI18n.getI18n("HSPane.NMnErr.Messg").getText();
                }
                if (getNorStdv() <= 0.0) {
                    norOK = false;
                    error[0] += freqString + ":" +  HydrologicSamplingI18n.getI18n("HSPane.NSdErr.Messg").getText();
                }
            } else if (getDistribution() == DistribType.GEV) {
                // Only location and scale are tested; the GEV shape passes at any value.
                if (getGEVLoctn() <= 0.0) {
                    gevOK = false;
                    error[0] += freqString + ":" +  HydrologicSamplingI18n.getI18n("HSPane.GLcErr.Messg").getText();
                }
                if (getGEVScale() <= 0.0) {
                    gevOK = false;
                    error[0] += freqString + ":" +  HydrologicSamplingI18n.getI18n("HSPane.GScErr.Messg").getText();
                }
            } else if (getDistribution() == DistribType.Empirical) {
                double[] excdArr = getExcdArrEmpir();
                double[] precArr = getPrecArrEmpir();
                // The row count comes from the value array, and excdArr is read at the same
                // positions.
                int size = precArr.length;
                double excd;
                double prec;
                if (size > 0) {
                    // Every empirical row, starting at index 0, is range-checked before the
                    // order checks below.
                    for (int i = 0; i < size; ++i) {
                        // Data verification
                        excd = excdArr[i];
                        prec = precArr[i];
                        // Exceedence bounds are inclusive, so 0.0 and 1.0 pass while -0.1 or 1.01
                        // fail. Values must be strictly positive, so 0.0 fails.
                        if ((excd < 0.0) || (excd > 1.0)) {
                            empOK = false;
                            error[0] += freqString + ":" +  HydrologicSamplingI18n.getI18n("HSPane.EmPRErr.Messg").getText();
                        }
                        if (prec <= 0.0) {
                            empOK = false;
                            error[0] += freqString + ":" +  HydrologicSamplingI18n.getI18n("HSPane.EmRRErr.Messg").getText();
                        }
                        // Stops at the first row that fails, so this loop adds at most two
                        // messages.
                        if (!empOK) {
                            break;
                        }
                    }
                    if (empOK) {
                        // Values, verify order
                        int orderExcd = ArraySorting.getArrayOrder(excdArr, -2);
                        // A result whose absolute value is 0 or 1 is rejected, so only results of
                        // magnitude 2 or more pass, for both arrays.
                        if (Math.abs(orderExcd) <= 1) {
                            empOK = false;
                            error[0] += freqString + ":" +  HydrologicSamplingI18n.getI18n("HSPane.EmPOErr.Messg").getText();
                        }
                        int orderFreq = ArraySorting.getArrayOrder(precArr, 2);
                        if (Math.abs(orderFreq) <= 1) {
                            empOK = false;
                            error[0] += freqString + ":" +  HydrologicSamplingI18n.getI18n("HSPane.EmROErr.Messg").getText();
                        }
                        // Values, verify relative order
                        if (empOK && (orderExcd * orderFreq >= 0)) {
                            // This is reached only after both order checks passed, so neither
                            // result is zero and the product test rejects only matching signs. For
                            // example, -2 and 2 give -4 and pass, while 2 and 2 give 4 and fail.
                            empOK = false;
                            error[0] += freqString + ":" +  HydrologicSamplingI18n.getI18n("HSPane.EmPROErr.Messg").getText();
                        }
                    }
                } else {
                    // An empty value table is its own error, and no range or order checks run for
                    // it.
                    empOK = false;
                    error[0] += freqString + ":" +  HydrologicSamplingI18n.getI18n("HSPane.EmSErr.Messg").getText();
                }
            }
        }

        // Clipping
        boolean clpOK = true;
        // The bounds are compared only when both flags are on. Equal bounds also fail, for example
        // min 5 with max 5.
        if (getHasMinClip() && getHasMaxClip()) {
            if (getMinClipValue() >= getMaxClipValue()) {
                clpOK = false;
                error[0] += freqString + ":" +  HydrologicSamplingI18n.getI18n("HSPane.ClpErr.Messg").getText();
            }
        }

        // Uncertainty
        boolean uncertOK = true;
        if (getUncertType() == UncertType.EYR) {
            double eyr = getEYR();
            // NaN and +Infinity both compare false against 2.0, so they need the separate tests.
            // Thus 1.5, NaN and +Infinity fail, while 2.0 and 50 pass.
            if (eyr < 2.0 || Double.isNaN(eyr) || Double.isInfinite(eyr)) {
                uncertOK = false;
                error[0] += freqString + ":" +  HydrologicSamplingI18n.getI18n("HSPane.ERErr.Messg").getText();
            }
        } else if (getUncertType() == UncertType.UserDef) {
            double[] excdArr = getUncertExcdArray();
            double[] sDevArr = getUncertSDevArray();
            // User-defined rows are checked from index 0, like the empirical table, and the
            // exceedence array must be at least as long as the standard deviation array.
            int size = sDevArr.length;
            double excd;
            double sDev;
            if (size > 0) {
                // Uses the same first-failure break as the empirical loop: exceedence must lie in
                // [0, 1] inclusive and the standard deviation must be strictly positive.
                for (int i = 0; i < size; ++i) {
                    // Data verification
                    excd = excdArr[i];
                    sDev = sDevArr[i];
                    if ((excd < 0.0) || (excd > 1.0)) {
                        uncertOK = false;
                        error[0] += freqString + ":" +  HydrologicSamplingI18n.getI18n("HSPane.UPRErr.Messg").getText();
                    }
                    if (sDev <= 0.0) {
                        uncertOK = false;
                        error[0] += freqString + ":" +  HydrologicSamplingI18n.getI18n("HSPane.USRErr.Messg").getText();
                    }
                    if (!uncertOK) {
                        break;
                    }
                }

                if (uncertOK) {
                    // Values, verify order
                    int orderExcd = ArraySorting.getArrayOrder(excdArr, -1);
                    // Unlike the empirical check, any nonzero result passes here, including 1 and
                    // -1, and the standard deviation array's order is never checked.
                    if (orderExcd == 0) {
                        uncertOK = false;
                        error[0] += freqString + ":" +  HydrologicSamplingI18n.getI18n("HSPane.UPOErr.Messg").getText();
                    }
                }
            } else {
                // An empty standard deviation table fails, and the exceedence array is not
                // examined at all.
                uncertOK = false;
                error[0] += freqString + ":" +  HydrologicSamplingI18n.getI18n("HSPane.UnSErr.Messg").getText();
            }
        }

        // Custom duration
        boolean duratOK = true;
        // Any granularity other than Peak needs a value above zero; for example, Hours with 0
        // fails.
        if ((getDurationGranul() != DuratGranul.Peak) && (getDurationVal() <= 0.0)) {
            duratOK = false;
            error[0] += freqString + ":" +  HydrologicSamplingI18n.getI18n("HSPane.DuRErr.Messg").getText();
        }

        // Tally error
        return pe3OK && norOK && empOK && gevOK && clpOK && uncertOK && duratOK;
    }

    /**
     * Builds a new clipped distribution from the selected type's stored parameters without
     * validating them, since checking is dataOK's job. It then copies the four clip settings onto
     * the ClipData of the new object. Returns null only when the distribution is null, because
     * each of the four enum constants has its own branch.
     */
    public ClipDist getClipDist() {
        Object o = null;
        if (getDistribution() == DistribType.PearsonTypeIII) {
            double mean = getPe3Mean();
            double stdv = getPe3Stdv();
            double skew = getPe3Skew();
            // Create a ClipDistribution
            o = new Pearson3ClipDist(mean, stdv, skew);
        } else if (getDistribution() == DistribType.Normal) {
            double mean = getNorMean();
            double stdv = getNorStdv();
            // Create a ClipDistribution
            o = new NormalClipDist(mean, stdv);
        } else if (getDistribution() == DistribType.GEV) {
            double loctn = getGEVLoctn();
            double scale = getGEVScale();
            double shape = getGEVShape();
            o = new GevClipDist(loctn, scale, shape);
        } else if (getDistribution() == DistribType.Empirical) {
            // Empirical data is stored as exceedence probabilities
            EmpiricalDist.InterpType interpType = getEmpirType();
            // The two arrays are sorted independently, with -1 and 1 passed to the same helper, so
            // after this step entries are paired by sorted position rather than by their original
            // row.
            double[] excProbArr = ArraySorting.getSortedArray(getExcdArrEmpir(), -1);
            double[] precEmpArr = ArraySorting.getSortedArray(getPrecArrEmpir(), 1);
            // Convert to cumulative probabilities
            int size = excProbArr.length;
            // The length is taken from the exceedence array and also used to index the value
            // array. Each exceedence p becomes the cumulative 1 - p, so 0.01 gives 0.99 and 0.9
            // gives 0.1.
            double[] cumProbArr = new double[size];
            double[] revPrecArr = new double[size];
            for (int i = 0; i < size; ++i) {
                cumProbArr[i] = 1.0 - excProbArr[i];
                revPrecArr[i] = precEmpArr[i];
            }
            // Create a ClipDistribution
            o = new EmpiricalClipDist(interpType, cumProbArr, revPrecArr);
        }
        if (o != null) {
            // Min and max values are copied even when their flags are off. With defaults, the
            // flags are false and the values are negative and positive infinity.
            ClipData clipData = ((ClipDist) o).getClipData();
            clipData.setMinClip(getHasMinClip());
            clipData.setMinVal(getMinClipValue());
            clipData.setMaxClip(getHasMaxClip());
            clipData.setMaxVal(getMaxClipValue());
        }
        return (ClipDist) o;
    }

    /**
     * Saves the frequency settings into the given element
     *
     * @param freqElem
     *
     * @return
     */
    public boolean saveData(Element freqElem) {
        // Distribution settings
        // put here general distribution information so loadData will know what kind of distribution
	freqElem.setAttribute("Distribution", getDistribution().name());
        // Calling name() here and below requires a non-null distribution, error type, uncertainty
        // type and granularity. The child element is named after the distribution, which is how
        // loadData finds it again.
        Element distElem = new Element(getDistribution().name());
        if (getDistribution() == DistribType.PearsonTypeIII) {
            distElem.setAttribute("Pe3Mean", String.valueOf(getPe3Mean()));
            distElem.setAttribute("Pe3Stdv", String.valueOf(getPe3Stdv()));
            distElem.setAttribute("Pe3Skew", String.valueOf(getPe3Skew()));
        } else if (getDistribution() == DistribType.Normal) {
            distElem.setAttribute("NorMean", String.valueOf(getNorMean()));
            distElem.setAttribute("NorStdv", String.valueOf(getNorStdv()));
        } else if (getDistribution() == DistribType.GEV) {
            distElem.setAttribute("GEVLoctn", String.valueOf(getGEVLoctn()));
            distElem.setAttribute("GEVScale", String.valueOf(getGEVScale()));
            distElem.setAttribute("GEVShape", String.valueOf(getGEVShape()));
        } else if (getDistribution() == DistribType.Empirical) {
            // loadData parses this text with InterpType.valueOf, so it must come back as the
            // constant's name.
            distElem.setAttribute("Interpolation", String.valueOf(getEmpirType()));
            double[] excdArr = getExcdArrEmpir();
            double[] preciArr = getPrecArrEmpir();
            // The entry count follows the value array, so excdArr must have at least that many
            // entries.
            int size = preciArr.length;
            for (int i = 0; i < size; ++i) {
                Element entryEmpirElem = new Element("Entry");
                entryEmpirElem.setAttribute("Excd", String.valueOf(excdArr[i]));
                entryEmpirElem.setAttribute("Prec", String.valueOf(preciArr[i]));
                distElem.addContent(entryEmpirElem);
            }
        }
        // Clip settings are written on the distribution child, not on freqElem, for every
        // distribution type; loadData reads them from the same place.
        distElem.setAttribute("HasMinClip", String.valueOf(getHasMinClip()));
        distElem.setAttribute("MinClipVal", String.valueOf(getMinClipValue()));
        distElem.setAttribute("HasMaxClip", String.valueOf(getHasMaxClip()));
        distElem.setAttribute("MaxClipVal", String.valueOf(getMaxClipValue()));
        freqElem.addContent(distElem);

        // Error method
        freqElem.setAttribute("ErrorType", getErrType().name());

        // Uncertainty type
        freqElem.setAttribute("UncertType", getUncertType().name());
        // Have uncertainty EYR settings
        if (getUncertType() == UncertType.EYR) {
            // RandomizeSkew is saved only in EYR mode. In UserDef or None mode the flag is not
            // stored, and a later load leaves the object's current value.
            freqElem.setAttribute("EqYearsRecord", String.valueOf(getEYR()));
            freqElem.setAttribute("RandomizeSkew", String.valueOf(getRandSkew()));
        } // We have user defined
        else if (getUncertType() == UncertType.UserDef) {
            Element uTableElem = new Element("UncertUserDefTable");
            double[] excdArr = getUncertExcdArray();
            double[] sDevArr = getUncertSDevArray();
            // Rows are driven by the standard deviation array's length, each written as one Entry
            // with Excd and SDev attributes.
            int size = sDevArr.length;
            for (int i = 0; i < size; ++i) {
                Element entryTableElem = new Element("Entry");
                entryTableElem.setAttribute("Excd", String.valueOf(excdArr[i]));
                entryTableElem.setAttribute("SDev", String.valueOf(sDevArr[i]));
                uTableElem.addContent(entryTableElem);
            }
            freqElem.addContent(uTableElem);
        }

        // Custom duration settings
        freqElem.setAttribute("DurationGranul", getDurationGranul().name());
        freqElem.setAttribute("DurationValue", String.valueOf(getDurationVal()));

        // Precipitation Particular Probabilities
        Element ppTableElem = new Element("PrecipParticularProbabilities");
        double prcpParticProbs[] = getPrcpParticularProbs();
        // A null list still writes an empty table element, which loadData reads back as an empty
        // array rather than the defaults.
        int sizePP = (prcpParticProbs == null) ? 0 : prcpParticProbs.length ;
        for (int i = 0; i < sizePP; ++i) {
            Element entryPrcpProbElem = new Element("Entry");
            entryPrcpProbElem.setAttribute("Prob", String.valueOf(prcpParticProbs[i]));
            ppTableElem.addContent(entryPrcpProbElem);
        }
        freqElem.addContent(ppTableElem);
        // Always reports success; a failure can only surface as an exception, such as a null enum
        // field above.
        return true;
    }

    /**
     * Loads the frequency settings from the given element
     *
     * @param freqElem
     *
     * @return
     */
    public boolean loadData(Element freqElem) {
        // Distribution settings

        String distrStr = freqElem.getAttributeValue("Distribution");
        // if null, Pearson is the default
        setDistribution(distrStr == null ? DistribType.PearsonTypeIII : DistribType.valueOf(distrStr));
        // the element for the chosen distribution should exist
        Element distElem = freqElem.getChild(getDistribution().name());
        // When false is returned here, the distribution has already been switched to the saved
        // type while every other field keeps its previous value. A Distribution attribute that is
        // not a constant name throws IllegalArgumentException from valueOf before this point.
        if (distElem == null) {
            return false;
        }
        if (getDistribution() == DistribType.PearsonTypeIII) {
            // The third arguments act as fallback values for missing attributes, so a Pearson
            // element without attributes gives mean 5.0, stdv 2.0 and skew 0.2. Parameters of the
            // unselected distributions are left untouched.
            setPe3Mean(XMLUtilities.getAttributeValueAsDouble(distElem, "Pe3Mean", 5.0));
            setPe3Stdv(XMLUtilities.getAttributeValueAsDouble(distElem, "Pe3Stdv", 2.0));
            setPe3Skew(XMLUtilities.getAttributeValueAsDouble(distElem, "Pe3Skew", 0.2));
        } else if (getDistribution() == DistribType.Normal) {
            setNorMean(XMLUtilities.getAttributeValueAsDouble(distElem, "NorMean", 5.0));
            setNorStdv(XMLUtilities.getAttributeValueAsDouble(distElem, "NorStdv", 2.0));
        } else if (getDistribution() == DistribType.GEV) {
            setGEVLoctn(XMLUtilities.getAttributeValueAsDouble(distElem, "GEVLoctn", 3.0));
            setGEVScale(XMLUtilities.getAttributeValueAsDouble(distElem, "GEVScale", 1.0));
            setGEVShape(XMLUtilities.getAttributeValueAsDouble(distElem, "GEVShape", 0.0));
        } else if (getDistribution() == DistribType.Empirical) {
            // Interpolation
            setEmpirType(EmpiricalDist.InterpType.valueOf(distElem.getAttributeValue("Interpolation", EmpiricalDist.InterpType.LINEAR.name())));
            // Exceedence to recurrence frequency relations
            List<?> entries = distElem.getChildren();
            // getChildren returns every child element whatever its name, and each one is read as
            // an entry. A missing Excd falls back to 0.5 and a missing Prec to 5.0.
            int size = entries.size();
            double[] excdArr = new double[size];
            double[] precArr = new double[size];
            Element entryElem;
            for (int i = 0; i < size; ++i) {
                entryElem = (Element) entries.get(i);
                excdArr[i] = XMLUtilities.getAttributeValueAsDouble(entryElem, "Excd", 0.5);
                precArr[i] = XMLUtilities.getAttributeValueAsDouble(entryElem, "Prec", 5.0);
            }
            setExcdArrEmpir(excdArr);
            setPrecArrEmpir(precArr);
        }
        setHasMinClip(XMLUtilities.getAttributeValueAsBoolean(distElem, "HasMinClip", false));
        // A missing clip value becomes NaN rather than the infinite field defaults.
        setMinClipValue(XMLUtilities.getAttributeValueAsDouble(distElem, "MinClipVal", Double.NaN));
        setHasMaxClip(XMLUtilities.getAttributeValueAsBoolean(distElem, "HasMaxClip", false));
        setMaxClipValue(XMLUtilities.getAttributeValueAsDouble(distElem, "MaxClipVal", Double.NaN));
        // Error method - always forced to Order Statistics
	String errTypeStr = freqElem.getAttributeValue("ErrorType");
        // The parse still runs, so an unknown ErrorType name throws, but the next line overwrites
        // whatever was parsed with Order_Statistics.
        setErrType(errTypeStr == null ? ErrType.Order_Statistics : ErrType.valueOf(errTypeStr));
	setErrType(ErrType.Order_Statistics);
        // Uncertainty type
	String uTypeStr = freqElem.getAttributeValue("UncertType");
        setUncertType(uTypeStr == null ? UncertType.EYR : UncertType.valueOf(uTypeStr));
        // Have uncertainty EYR settings
        if (getUncertType() == UncertType.EYR) {
            // The fallback of 50 passes dataOK's minimum of 2. This branch leaves the user-defined
            // table arrays as they were.
            setEYR(XMLUtilities.getAttributeValueAsDouble(freqElem, "EqYearsRecord", 50.0));
            setRandSkew(XMLUtilities.getAttributeValueAsBoolean(freqElem, "RandomizeSkew", true));
        } else if (getUncertType() == UncertType.UserDef) {
            // We have user defined
            Element uTableElem = freqElem.getChild("UncertUserDefTable");
            // A UserDef element must carry an UncertUserDefTable child, or this line throws
            // NullPointerException. Missing Excd falls back to 0.5 and missing SDev to 100.0.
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

        // Custom duration settings and precipitation particular probabilities
        String dGranStr = freqElem.getAttributeValue("DurationGranul");
        // A missing granularity means Peak, and DurationValue falls back to 1.0.
        setDurationGranul(dGranStr == null ? DuratGranul.Peak : DuratGranul.valueOf(dGranStr));
        setDurationVal(XMLUtilities.getAttributeValueAsDouble(freqElem, "DurationValue", 1.0));
        Element ppTableElem = freqElem.getChild("PrecipParticularProbabilities");
        double[] prcpParticProbs;
        if (ppTableElem == null) {
            // The static default array itself is assigned, not a copy.
            prcpParticProbs = HsHydroArtFreqData.DEFAULT_PRCP_PARTICULAR_PROBS;
        } else {
            List<?> entryPrcpProbElemList = ppTableElem.getChildren();
            int sizePP = (entryPrcpProbElemList == null) ? 0 : entryPrcpProbElemList.size();
            prcpParticProbs = new double[sizePP];
            Element entryPrcpProbElem;
            for (int i = 0; i < sizePP; ++i) {
                entryPrcpProbElem = (Element) entryPrcpProbElemList.get(i);
                prcpParticProbs[i] = XMLUtilities.getAttributeValueAsDouble(entryPrcpProbElem, "Prob", 0.5);
            }
            // Loaded values are sorted ascending with duplicates kept, so 0.5, 0.01, 0.9 loads as
            // 0.01, 0.5, 0.9.
            Arrays.sort(prcpParticProbs);
        }
        setPrcpParticularProbs(prcpParticProbs);

        // Return indication that we are good
        return true;
    }
}
