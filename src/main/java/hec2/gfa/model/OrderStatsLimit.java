/*
 * Computes upper and lower confidence curves around an input frequency curve whose x values are
 * probabilities. Callers set the input curve, the equivalent years of record, the two confidence
 * levels and flow or stage mode, then ask for a curve. That request runs computeConfidenceCurves
 * lazily, and the result is cached until any setter clears _haveConfidenceCurves.
 * computeConfidenceCurves builds a descending probability grid and log-transforms flows. It then
 * has computeLimits fill a quantile and a standard error for each grid point. The standard error
 * comes from incomplete-beta order statistics in the middle of the grid and from density or
 * normal-theory formulas in the two tails. Each limit is the quantile plus a normal deviate times
 * that error.
 */
package hec2.gfa.model;

import hec.heclib.util.doubleContainer;

import hec2.gfa.GfaException;
import hec2.gfa.stats.StandardNormalDistribution;
import hec2.gfa.util.GFAI18n;

import java.text.NumberFormat;

import rma.stats.SpecialFunctions;

/**
 * Holds the inputs and the two cached confidence curves; the getters are the only public route
 * into the computation, and every setter that affects the result clears the cache flag.
 */
public class OrderStatsLimit {

	
	/**
	 * Indicator for debug info
	 */
    private boolean _trace;
    

	/**
	 * Is the input frequency curve for Flow?
	 */
    private boolean _isFlow;
    
    
	/**
	 * Is the input frequency curve for Stage?
	 */
    private boolean _isStage;
    

    /**
     * The Input frequency curve. It extends a frequency curve paired value
     * function with the limits of the valid probability.
     */
    PairedFrequencyCurve _inputFrequencyCurve;
    
    
    /**
     * The Equivalent frequency curve. It extends a frequency curve paired value
     * function with the limits of the valid probability.
     */
    PairedFrequencyCurve _equivalentFrequencyCurve;
    
    
    /**
     * The equivalent years of record of the gage
     */
    private int _equivalentYearsOfRecord;
    
    
    /**
     * The probability at which to compute the equivalent frequency curve
     */
    private double[] _probabilityArray;
	
	
	/**
	 * The level of confidence above the equivalent frequency curve
	 */
    private double _upperConfidenceLevel = 0.05;

	
    /**
     * The level of confidence below the equivalent frequency curve
     */    
    private double _lowerConfidenceLevel = 0.95;
        
    
    /**
     * The confidence curve above the equivalent frequency curve
     */
    private PairedValueFunction _upperConfidenceCurve;

	
    /**
     * The confidence curve below the equivalent frequency curve
     */    
    private PairedValueFunction _lowerConfidenceCurve;
        

    /**
     * Indicates if the confidence curves have already been computed
     */
    private boolean _haveConfidenceCurves = false;
    
    /**
     * Default constructor
     */
    public OrderStatsLimit() 
    {  
    	// computeConfidenceCurves also calls setTrace(false) at the start of every run, so the
    	// trace() checks in the helpers see false during each computation.
    	_trace = false;
    }
    
	
    /**
     * Accessor method for the trace indicator.
     * @return boolean indicating if debug info is desired
     */
    private boolean trace() {
        return _trace;
    }

    
    /**
     * Mutator method for the trace indicator
     * @param trace boolean indicating if debug info is desired
     */
    private void setTrace(boolean trace) {
        this._trace = trace;
    }

    /**
     * Stays null until setInputFrequencyCurve is called; computeConfidenceCurves dereferences it
     * at once, so that setter must run before either curve getter.
     */
    private PairedFrequencyCurve inputFrequencyCurve() {
        return _inputFrequencyCurve;
    }

    /**
     * Wraps the function so its moments can be cached, records its own probability extent as the
     * valid range, and forces the next getter to recompute.
     */
    public void setInputFrequencyCurve(PairedValueFunction freqCurve)
    {
        this._inputFrequencyCurve = new PairedFrequencyCurve(freqCurve);
        
        double pmin = freqCurve.getMinimumX();
        double pmax = freqCurve.getMaximumX();
        
        this._inputFrequencyCurve.setValidProbabilityRange(pmin, pmax);
        
        setHaveConfidenceCurves(false);
    }

    private boolean haveConfidenceCurves() {
        return _haveConfidenceCurves;
    }

    private void setHaveConfidenceCurves(boolean haveCurves) {
        this._haveConfidenceCurves = haveCurves;
    }

    public void setDesiredProbabilities(double[] prob)
    {
    	// A null array fails here with a NullPointerException; the input is copied, so later edits
    	// to the caller's array do not reach this object.
    	int size = prob.length;
    	_probabilityArray = new double[size];
    	System.arraycopy(prob, 0, _probabilityArray, 0, size);
        
        setHaveConfidenceCurves(false);
    }
    
    public double[] desiredProbabilities()
    {
        // Returns the stored array itself, not a copy.
        return _probabilityArray;
    }
    
    
    private double lowerConfidenceLevel() {
        return _lowerConfidenceLevel;
    }

    
    /**
     * The level is later turned into a standard normal deviate that multiplies the standard error;
     * the default is 0.95.
     */
    public void setLowerConfidenceLevel(double prob)
    {
        _lowerConfidenceLevel = prob;
        
        setHaveConfidenceCurves(false);
    }

    
    private double upperConfidenceLevel() {
        return _upperConfidenceLevel;
    }

    
    /**
     * Same use as the lower level, with a default of 0.05; any change discards the cached curves.
     */
    public void setUpperConfidenceLevel(double prob)
    {
        _upperConfidenceLevel = prob;
        
        setHaveConfidenceCurves(false);
    }

    
    private int equivalentYearsOfRecord() {
        return _equivalentYearsOfRecord;
    }

    
    /**
     * Used as the sample size nsyst in computeLimits; zero or a negative value makes that method
     * throw, which surfaces as a GfaException from the curve getters.
     */
    public void setEquivalentYearsOfRecord(int years) 
    {
        this._equivalentYearsOfRecord = years;
        
        setHaveConfidenceCurves(false);
    }

    
    public boolean isFlow() {
        return _isFlow;
    }

        
    public boolean isStage() {
        return _isStage;
    }

    
    /**
     * Setting true clears the flow flag, but setting false leaves it alone, so both flags can end
     * up false.
     */
    public void setIsStage(boolean isStage) {
        this._isStage = isStage;
        
        if(_isStage)
        	_isFlow = false;
    }

    
    /**
     * Flow mode log10-transforms the quantiles before the computation and antilogs the limits
     * afterwards; setting false does not turn stage mode on.
     */
    public void setIsFlow(boolean isFlow) {
        this._isFlow = isFlow;
        
        if(_isFlow)
        	_isStage = false;
    }

    
    /**
     * Returns upper confidence curve
     * @return The upper limit of the confidence limit
     */
    public PairedValueFunction getUpperConfidenceCurve()
    {
    	// The first call after any setter runs the whole computation and can throw GfaException;
    	// later calls return the cached curve.
    	if(!haveConfidenceCurves())
    		computeConfidenceCurves();
        return _upperConfidenceCurve;
    }
    
    
    /**
     * Returns lower confidence curve
     * @return The lower limit of the confidence limit
     */
    public PairedValueFunction getLowerConfidenceCurve()
    {
    	if(!haveConfidenceCurves())
    		computeConfidenceCurves();
        return _lowerConfidenceCurve;
    }
    
    
    /**
     * Builds the descending grid of probabilities at which limits are computed. It starts from a
     * fixed table and trims it to the range pmax down to pmin. pmax is prepended when the first
     * kept entry is below it, and pmin is appended when the last kept entry is above it. For pmax
     * 0.97 and pmin 0.01, the grid begins 0.97, 0.95 and ends at 0.01.
     */
    private double[] getWorkingProbabilityArray(double pmax, double pmin)
    {
		double[] prob = 
		{
			0.9999,0.999,0.998,0.996,0.995,0.9925,0.99,0.98,0.95,0.925,0.9,0.875,
			0.85,0.825,0.8,0.775,0.75,0.725,0.7,0.675,0.65,0.625,0.6,0.575,0.55,
			0.525,0.5,0.475,0.45,0.425,0.4,0.375,0.35,0.325,0.3,0.275,0.25,0.225,
			0.2,0.175,0.15,0.125,0.1,0.075,0.05,0.04,0.03,0.02,0.01,0.005,0.002,
			0.001,0.0001
		};
		
        // start defaults to 0 and end to the last index when their loops find nothing; the
        // backward loop stops before index 0, so it never selects the first entry.
        int start = 0;
        int end = prob.length-1;
        
        //Trim the probability array to the input 
        // frequency curve probability range.
        for(int i=0; i < prob.length; i++) 
        {
            if(prob[i] <= pmax) {
                start = i;
                break;
            }
        } 
        for(int i=prob.length-1; i > 0; i--) 
        {
            if(prob[i] >= pmin) {
                end = i;
                break;
            }
        }
        // Each end that does not exactly match pmax or pmin adds one slot; for pmax 0.99 and pmin
        // 0.01 both match table entries, giving 49 − 6 + 1 = 43 points.
        int n = end - start + 1;
        if(prob[start] < pmax) n++;
        if(prob[end] > pmin) n++;
        
        double[] workingProb = new double[n];
        
        //add the max probability if it's not in the list 
        int count = 0;
        if(prob[start] < pmax) 
        {   
            workingProb[count] = pmax;
            count++;
        }
        for(int i=start; i <= end; i++) {
            workingProb[count] = prob[i];
            count++;
        }
        //add the min probability if it's not in the list
        if(prob[end] > pmin) 
        {   
            workingProb[count] = pmin;
            count++;
        }
        
        // The grid stays in decreasing order; intqnt, index and the monotonic pass in
        // computeConfidenceCurves all depend on that.
        return workingProb;
    }
    
    
    private void computeConfidenceCurves() 
    {
    	setTrace(false);
    	
    	// Probabilities are the x values of the input curve; this extent bounds the working grid.
    	double pmax = inputFrequencyCurve().frequencyCurve().getMaximumX();
        double pmin = inputFrequencyCurve().frequencyCurve().getMinimumX();
        
        double[] pcurve = getWorkingProbabilityArray(pmax, pmin);
        
    	int ncurve = pcurve.length;
    	// At least three points are required because dense always takes a three-point stencil
    	// around each point.
    	if(ncurve < 3)
    	{
    		String msg = GFAI18n.getI18n("Gfa.OrderStats.Error.LessThanThreePoints").getText();
    		throw new GfaException(msg);
    	}
    	
    	int nsyst = equivalentYearsOfRecord();
    	int nfreq = inputFrequencyCurve().frequencyCurve().getXArray().length;
    	// nhyp is overwritten with nfreq inside computeLimits, so this zero has no effect.
    	int nhyp = 0;
    	
    	int ix = 0;
    	double pevent = 0.0;
    	
    	double[] xfreq = null;
    	double[] pfreq = null;
    	
		// The quantiles are read in increasing order and the probabilities in decreasing order, so
		// index i pairs a lower quantile with a higher probability.
		double[] xhyp = inputFrequencyCurve().frequencyCurve().getIncreasingYArray();
		double[] phyp = inputFrequencyCurve().frequencyCurve().getDecreasingXArray();
    	
		double[] xtmp = null;
		double[] ptmp = null;
    	double[] xmbeta = null;
    	double[] slbeta = null;
    	double[] xmbeq = null;
    	double[] sleq = null;
    	double[] xsyst = null;
    	double[] psyst = null;
    	double[] xcurve = new double[ncurve];
    	double[] scurve = new double[ncurve];
    	double[] sctmp = null;
    		
		// Flow quantiles are replaced by log10 values, so all quantile and standard error work
		// below happens in log space; a zero or negative flow yields a non-finite log.
		if( isFlow() ) //take logs of flows
		{
			double[] flow = xhyp;
			xhyp = new double[flow.length];
			for(int i=0; i < flow.length; i++)
				xhyp[i] = java.lang.Math.log10(flow[i]);
		}
		
		try
		{
			// Java passes array references by value, so arrays that computeLimits reassigns, such
			// as xfreq, psyst or xtmp, stay null here. Only xcurve and scurve, allocated above and
			// filled in place, carry results back.
			computeLimits(nsyst, nfreq, nhyp, ncurve, ix, pevent, pmax, pmin, 
					xfreq, pfreq, xhyp, phyp, xtmp, ptmp, xmbeta, slbeta, 
					xmbeq, sleq, xsyst, psyst, xcurve, pcurve, scurve, sctmp);
		}
		catch(ComputeException ce)
		{
			// A ComputeException is printed and reported as a GfaException, so no limits are
			// built from incomplete arrays.
			ce.printStackTrace();
			throw new GfaException(GFAI18n.getI18n("Gfa.OrderStats.Error.ComputeFailed").getText());
		}
		catch (Exception ex) 
		{
			// Any other exception is printed and rethrown unchanged; since the method declares no
			// checked exceptions, only unchecked ones can reach this point.
			ex.printStackTrace();
			throw ex;
		}
		
		double[] lowerLimit = new double[ncurve];
		double[] upperLimit = new double[ncurve];
		
		// Each confidence level becomes the standard normal deviate that scales the standard error
		// at every grid point.
		double upperFactor = StandardNormalDistribution.getDeviate(upperConfidenceLevel());
		double lowerFactor = StandardNormalDistribution.getDeviate(lowerConfidenceLevel());
		
		for(int i=0; i < ncurve; i++) 
		{
			// Limit = quantile + deviate × standard error. For flow this is in log10 units, so a
			// log quantile of 2.0, an error of 0.1 and a deviate magnitude of 1.645 move the limit
			// to 2.1645 or 1.8355.
			upperLimit[i] = xcurve[i] + upperFactor * scurve[i];
			lowerLimit[i] = xcurve[i] + lowerFactor * scurve[i];
		}
        
        if(isFlow()) 
        {   //antilog flow confidence limits
            for(int i=0; i < ncurve; i++) 
            {
            	// Back to flow units: 10^2.1645 ≈ 146 and 10^1.8355 ≈ 68.5 around a flow of 100.
            	lowerLimit[i] = Math.pow(10.0, lowerLimit[i]);
            	upperLimit[i] = Math.pow(10.0, upperLimit[i]);
            }
        }
        
        // Forces each limit to be non-decreasing along the descending-probability grid by lifting
        // any dip to the previous value. For example, 10, 9.5, 12 becomes 10, 10, 12.
        for(int i= 1; i < ncurve; i++)
        {
            if(upperLimit[i] < upperLimit[i-1]) 
                upperLimit[i] = upperLimit[i-1];
            if(lowerLimit[i] < lowerLimit[i - 1]) 
                lowerLimit[i] = lowerLimit[i - 1];
        }
        
        // Both curves pair the working grid probabilities with their limits on a normal
        // probability axis.
        _lowerConfidenceCurve = new PairedValueFunction();
        _lowerConfidenceCurve.setXAxisScaleType(AxisScaleType.NORMAL_PROBABILITY);
        _lowerConfidenceCurve.setArrays(pcurve, lowerLimit);
        
        _upperConfidenceCurve = new PairedValueFunction();
        _upperConfidenceCurve.setXAxisScaleType(AxisScaleType.NORMAL_PROBABILITY);
        _upperConfidenceCurve.setArrays(pcurve, upperLimit);
        
        // The flag is set only after both curves are built, so an exception earlier leaves it
        // false and the next getter retries the whole computation.
        setHaveConfidenceCurves(true);
        
    }

    
    
    /**
     * Fills xcurve with interpolated quantiles and scurve with standard errors at each pcurve
     * probability. The middle range comes from beta order statistics via btcomp and intsd. match
     * converts the errors at the range ends into equivalent sample sizes. unnorm then extends the
     * errors into the high- and low-probability tails, matching at the range edges.
     */
    private void computeLimits(int nsyst, int nfreq,int nhyp, int ncurve,
    							 int ix, double pevent, double pmax, double pmin,
    							 double[] xfreq, double[] pfreq, double[] xhyp, 
    							 double[] phyp, double[] xtmp, double[] ptmp, 
    							 double[] xmbeta, double[] slbeta, double[] xmbeq, 
    							 double[] sleq, double[] xsyst,	double[] psyst, 
    							 double[] xcurve, double[] pcurve, double[] scurve, 
    							 double[] sctmp) throws ComputeException
    {
    	double nxlsys = 0.0; //lower limit on number of equivalent events
    	double nxusys = 0.0; //upper limit on number of equivalent events
    	double nxleq = 0.0; //lower limit on number of equivalent events
    	double nxueq = 0.0;  //upper limit on number of equivalent events
    	double nmlsys = 0.0; //lower limit on number of equivalent events
    	double nmusys = 0.0; //upper limit on number of equivalent events
    	double nmleq = 0.0; //lower limit on number of equivalent events
    	double nmueq = 0.0;  //upper limit on number of equivalent events
    	    	
    	double[] stageConfLimit = null; //confidence limits on stage
    	
    	double[] newxsyst = new double[ncurve];
    	
    	// Thresholds handed to btcomp. They are tested against the first and last beta probability
    	// at each grid point to find the ilow and ihigh fallback indices.
    	double pmomx = 0.9;
    	double pmomn= 0.1;
    	int insyst = 1;
    	
    	nhyp = nfreq;
    	pevent = 0.0;
    	
    	int neq = 0; //could be used for expected value curve
    	
    	// iflag becomes 2 only when there are both equivalent years and input curve points.
    	// Otherwise the ERROR thrown below becomes a GfaException in computeConfidenceCurves.
    	int iflag = 0;
		// Decide which curve will be output
		if (nsyst > 0 && nhyp > 0)
		{
			iflag = 2;
		}
		
		if (iflag == 0) throw new ComputeException(ErrorType.ERROR);
		
		double xneq = neq;
		
		double a = 0.0;
		double b = 1.0;
		
		// get the systematic events and frequency curves
		
		double xnsyst = nsyst;
		
		psyst = new double[nsyst];
		xsyst = new double[nsyst];
		
		// Plotting positions rank/(n + 1) with a = 0 and b = 1, listed from the highest rank down.
		// For nsyst = 4 they are 0.8, 0.6, 0.4, 0.2.
		for(int i=0; i < nsyst; i++)
		{
			int k = i + 1;
			double rank = nsyst - k + 1;
			psyst[i] = (rank + a)/(xnsyst + b);
		}
					
		nfreq = nhyp;
		
		xfreq = new double[nfreq];
		pfreq = new double[nfreq];
		
		for(int i=0; i < nhyp; i++)
		{
			xfreq[i] = xhyp[i];
			pfreq[i] = phyp[i];
		}
		
		if (iflag == 2 || iflag == 4)
		{
			try 
			{
				// Reads the input curve's quantiles at the plotting positions into xsyst and at
				// the grid probabilities into newxsyst; intsd later interpolates against newxsyst.
				intqnt(nfreq, nsyst, pfreq, xfreq, psyst, xsyst);
				intqnt(nfreq, ncurve, pfreq, xfreq, pcurve, newxsyst);
			} 
			catch (ComputeException e) 
			{
				throw e;
			}
			
			if( trace() )
			{	
			}
		}
		
		//Get the mean and standard deviation
		double xm = 0.0;
		
		double sd = 0.0;
			
		
		// Rebuilds the curve from the copied arrays, which hold log10 values for flow, so the mean
		// and standard deviation below are in the same units as xcurve.
		PairedValueFunction freqCurve = new PairedValueFunction();
		freqCurve.setArrays(pfreq, xfreq);
		freqCurve.setXAxisScaleType(AxisScaleType.NORMAL_PROBABILITY);

		if(isFlow())
			freqCurve.setYAxisScaleType(AxisScaleType.LOGARITHMIC);
			
		PairedFrequencyCurve inputCurve = new PairedFrequencyCurve(freqCurve);
		inputCurve.setValidProbabilityRange(pmin, pmax);
		
		// Both moments come from the trapezoidal integration in
		// PairedFrequencyCurve.computeMoments; xm and sd are the reference mean and spread for
		// match and unnorm.
		xm = inputCurve.getMean();
		sd = inputCurve.getStandardDeviation();
		
		if( trace() )
		{
		}
		
		int mbegs = 0;
		int mends = 0;
		int mposs = 0;
		int mbegeq = 0;
		int mendeq = 0;
		int mposeq = 0;
		
		if (nsyst > 0)
		{
			//Compute the estimated standard deviation range from
			//incomplete beta function. One must be careful about
			//approaching asymptotes at x = 0 and 1.
			xmbeta = new double[ncurve];
			slbeta = new double[ncurve];
			
			IndexContainer msIndex = new IndexContainer();
			
			try 
			{
				xtmp = new double[ncurve];
				// For each grid probability, btcomp puts the mean and standard deviation of the
				// beta-weighted systematic quantiles into xmbeta and slbeta. It puts the grid
				// range where that spread is smallest into msIndex. ptmp is passed as null and
				// reassigned only inside btcomp.
				btcomp(msIndex, nsyst, pmin, pmax, xm, sd, pmomx, pmomn, pcurve, ptmp, xmbeta, slbeta, xsyst, 
						xtmp, newxsyst);
				
				// mposs is −999 when btcomp fell back to its ilow and ihigh indices; intsd then
				// copies the range without using a middle point.
				mbegs = msIndex.start();
				mposs = msIndex.mid();
				mends = msIndex.end();
			} 
			catch (ComputeException e) 
			{
				throw e;
			}
			
			if(trace())
			{
				NumberFormat probFmt = NumberFormat.getInstance();
				probFmt.setMaximumFractionDigits(6);
				probFmt.setMinimumFractionDigits(6);
				NumberFormat valueFmt = NumberFormat.getInstance();
				valueFmt.setMaximumFractionDigits(5);
				valueFmt.setMinimumFractionDigits(5);
				
				System.out.println();
				System.out.println("   ************************************************************");
				System.out.println("   * Statistics of uncertainty distribution systematic events *");
				System.out.println("   ************************************************************");
				System.out.println("   *         Frequency             Statistics of Uncertainty  *");
				System.out.println("   *           Curve                 from Incomplete Beta     *");
				System.out.println("   *  probability     quantile         mean          std dev  *");
				
				for (int i=1; i < nsyst-1; i++)
				{					
					
					if ( i == mbegs )
					{
						System.out.println("   *                                                          *");
						System.out.println("   * Begin data used in interpolation                         *");
						System.out.println("   *                                                          *");
					}
					
					System.out.println("   *   " + probFmt.format(psyst[i]) + "        " + 
										valueFmt.format(xsyst[i]) + "        " + 
										valueFmt.format(xmbeta[i]) + "        " + 
										valueFmt.format(slbeta[i]) + "  *");
					
					if ( i == mends )
					{
						System.out.println("   *                                                          *");
						System.out.println("   * End data used in interpolation                           *");
						System.out.println("   *                                                          *");
					}
				}
				System.out.println("   ************************************************************");
			}
		}
		
		// Use standard normal deviations of unit normal curve to fill out the observed
		//  expected and hypothetical curves above and below the beta computations
		// Only interpolation is used in this computation
		try 
		{
			// xcurve receives the input curve's quantiles at every grid probability; it is the
			// centre line that the confidence limits are built around.
			intqnt( nfreq, ncurve, pfreq, xfreq, pcurve, xcurve );
		} 
		catch (ComputeException e) 
		{
			throw e;
		}
		
		int ibegs = 0;
		int iends = 0;
		
		if ( iflag == 2 || iflag == 4)
		{
			// A positive end index means btcomp produced a usable beta range. Otherwise every
			// equivalent sample size falls back to the equivalent years of record.
			if (mends > 0)
			{
			
				// The probabilities at the two ends of the beta range are mapped back to grid
				// indices by index. Because they are taken from pcurve itself, ibegs and iends
				// normally equal mbegs and mends.
				double pmx = pcurve[mbegs];
				double pmn = pcurve[mends];
									 
				if( trace() )
				{
					System.out.println();
					System.out.println("limit: calling index systematic events");
					System.out.println("limit: mbegs,mends,pmx,pmn");
					System.out.println(mbegs + ", " + mends + ", " + pmx + ", " + pmn);
				}
				
				try 
				{
					IndexContainer sIndex = new IndexContainer();
					index(ncurve, sIndex, pmx, pmn, pcurve);
					ibegs = sIndex.start();
					iends = sIndex.end();
					
					if( trace() )
					{
						System.out.println("limit: ibegs, iends " + ibegs + ", "+ iends);
						System.out.println("limit: pcurve, xcurve" );
						
						for (int i=0; i < ncurve; i++)
							System.out.println(i + ", " + pcurve[i] + ", " + xcurve[i]);
					}
					
				} 
				catch (ComputeException e) 
				{
					throw e;
				}
	
				//Change the computed beta values in the high and
				// low frequencies to be more like what would be
				// expected from order statistics		
				if( trace() )
				{
					System.out.println();
					System.out.println("limit: calls intsd systematic events");
				}
				
				try 
				{
					// Interpolates the beta standard errors onto the grid points from ibegs to
					// iends. It also writes the range's quantiles into xtmp, the array later
					// handed to unnorm.
					intsd(mbegs, mends, mposs, ibegs, iends, newxsyst, slbeta, xtmp, xcurve, scurve);
					
					if( trace() )
					{
						System.out.println();
						System.out.println("limit: called intsd systematic events ");
						System.out.println("limit: mbegs, mends, mposs, ibegs, iends "); 
						System.out.println(mbegs + "  " + mends + "  " + mposs + "  " + ibegs + "  " + iends);
						System.out.println("limit: xcurve, scurve"); 
						
						for (int i=ibegs; i <= iends; i++)
							System.out.println(i + "  " +xcurve[i] + "  " + scurve[i]);
					}
				} 
				catch (ComputeException e) 
				{
					throw e;
				}
	
				double sul = 0;
				double suu = 0;
				
				if (iends > 0)
				{
					// The errors at the two edges of the beta range are converted by match into
					// equivalent sample sizes. Those sizes drive the tail formulas in unnorm, so
					// the tails join the middle.
					sul = scurve[ibegs];
					
					try 
					{
						doubleContainer nsu = new doubleContainer();
						doubleContainer nrm = new doubleContainer();
						
						// nsu is the density-based equivalent size for stage and equals nrm for
						// flow; nrm comes from the normal quantile variance formula.
						match(ibegs, ncurve, nsyst, nsu, nrm, xm, sd, sul, pcurve, xcurve);
						nxlsys = nsu.value;
						nmlsys = nrm.value;
					} 
					catch (ComputeException e) 
					{
						throw e;
					}
	
					suu = scurve[iends];
					
					try 
					{
						doubleContainer nsu = new doubleContainer();
						doubleContainer nrm = new doubleContainer();
						
						match(iends, ncurve, nsyst, nsu, nrm, xm, sd, suu, pcurve, xcurve);
						nxusys = nsu.value;
						nmusys = nrm.value;
					} 
					catch (ComputeException e) 
					{
						throw e;
					}
				}
				else
				{
					// With no interpolated range, the tails use the equivalent years of record
					// directly as their sample size.
					iends = 0;
					nxlsys = _equivalentYearsOfRecord;
					nmlsys = _equivalentYearsOfRecord;
					nxusys = _equivalentYearsOfRecord;
					nmusys = _equivalentYearsOfRecord;
				}
				
				if( trace() )
				{
					System.out.println();
					System.out.println("limit: equivalent standard deviation ");
					System.out.println("limit: systematic events ibegs,iends " + ibegs + ", "+ iends);
					System.out.println("limit: sul, suu, nxlsys, nxusys " + sul + ", " + suu + ", " + nxlsys + ", " + nxusys);
				}
			}
			else
			{
				iends = 0;
				nxlsys = _equivalentYearsOfRecord;
				nmlsys = _equivalentYearsOfRecord;
				nxusys = _equivalentYearsOfRecord;
				nmusys = _equivalentYearsOfRecord;
			}
		}
	    
		int ibegeq = 0;
		int iendeq = 0;
		int ib = 0;
		int ie = 0;
		double xn = 0;
		double xnrm = 0;
		
		if (iflag == 2 || iflag == 4)
		{
			// High-probability tail: grid indices 0 through ibegs − 1, clamped so ie is never
			// negative. The error and quantile at index ie + 1 are the matching point.
			ie = ibegs - 1;
			if (ie < 0) ie=0;
			xn = nxlsys;
			xnrm = nmlsys;
		}
		else
		{
			ie = ibegeq - 1;
			xn = nxleq;
			xnrm = nmleq;
		}
		
		// islope −1 marks the tail on the high-probability side of the matching point; unnorm
		// multiplies the regression slope by it.
		int islope = -1;
		
		double smatch = scurve[ie+1];
		double xmatch = xcurve[ie+1];
		
		try 
		{
			// Scratch array with one slot per grid point, since xtmp was allocated with length
			// ncurve.
			sctmp = new double[xtmp.length];
			unnorm(islope, xn, xnrm, ib, ie, ncurve, xm, sd, 
					smatch, xmatch, pcurve, xcurve, scurve, xtmp, sctmp);
		} 
		catch (ComputeException e) 
		{
			throw e;
		}
		
		if( trace() )
		{
			System.out.println();
			System.out.println("limit: computed sd err high frequencies");
			System.out.println("limit: ib, ie, xn " + ib + ", " + ie + ", " + xn);
			System.out.println("limit: xcurve, pcurve, scurve");
			
			for(int i=ib; i <= ie; i++)
				System.out.println( i + ", " +xcurve[i] + ", " + pcurve[i] + ", " + scurve[i]);
		}
		
		if (iflag == 2)
		{
			// Low-probability tail: from just past iends to the last grid point, matched at iends
			// with the upper-end equivalent sizes and islope +1.
			ib = iends + 1;
			ie = ncurve - 1;
			xn = nxusys;
			xnrm = nmusys;
			islope = 1;
			xmatch = xcurve[iends];
			smatch = scurve[iends];
			
			try 
			{
				unnorm(islope, xn, xnrm, ib, ie, ncurve, xm, sd, 
						smatch, xmatch, pcurve, xcurve, scurve, xtmp, sctmp);
			} catch (ComputeException e) {
				throw e;
			}
			
			if(trace())
			{
				System.out.println(); System.out.println("limit: computed sd err low freq systematic");
				System.out.println("limit: ib, ie, xn " + ib + ", " + ie + ", "+ xn);
				System.out.println("limit: xcurve, pcurve, scurve"); 
				
				for(int i=ib; i <= ie; i++)
					System.out.println(i + ", " +xcurve[i] + ", " + pcurve[i] + ", " + scurve[i]);
			}
		}
		else if (iflag == 3)
		{
			ib = iendeq + 1;
			ie = ncurve;
			xn = nxueq;
			xnrm = nmueq;
			islope = 1;
			smatch = scurve[iendeq];
			xmatch = xcurve[iendeq];
			
			try 
			{
				unnorm(islope, xn, xnrm, ib, ie, ncurve, xm, sd, 
						smatch, xmatch, pcurve, xcurve, scurve, xtmp, sctmp);
			} 
			catch (ComputeException e) 
			{
				throw e;
			}
			
			if( trace() )
			{
			}
		
		}
		else
		{
		
			double pmx = psyst[0];
			double pmn = psyst[nsyst-1];
			
			int ibsys = 0;
			int iesys = 0;
			
			IndexContainer sysIndex = new IndexContainer();
			
			try 
			{
				index(ncurve, sysIndex, pmx, pmn, pcurve);
				ibsys = sysIndex.start();
				iesys = sysIndex.end();
			} catch (ComputeException e) 
			{
			}
			
			ib = iends + 1;
			ie = iesys;
			xn = nxusys;
			xnrm = nmusys;
			smatch = scurve[iends];
			xmatch = xcurve[iends];
			islope = 1;
			
			try 
			{
				unnorm(islope, xn, xnrm, ib, ie, ncurve, xm, sd, 
						smatch, xmatch, pcurve, xcurve, scurve, xtmp, ptmp);
			} 
			catch (ComputeException e) 
			{
				throw e;
			}
			if( trace() ) 
			{
			}
			
			ib = iesys + 1;
			ie = ncurve;
			xn = nxueq;
			xnrm = nmueq;
			islope = 1;
			smatch = scurve[iesys];
			xmatch = xcurve[iesys];
			
			try 
			{
				unnorm(islope, xn, xnrm, ib, ie, ncurve, xm, sd, 
						smatch, xmatch, pcurve, xcurve, scurve, xtmp, ptmp);
			} 
			catch (ComputeException e) 
			{
				throw e;
			}
			
			if( trace())
			{
			}
			
			boolean found = false;
			
			int ibegh = 0;
			
			for (int i=0; i < ncurve; i++)
			{
				ibegh = i;
				if (pcurve[i] - pevent < 0.0000001 )
				{
					found = true;
				}
			}
			
			if (!found) return;
	
			// get a linear approximation to the error in the neighborhood
			//  of the event
			ib = iesys;
			ie = ibegh;
			xn = nxusys;
			xnrm = nmusys;
			islope = 1;
			smatch = scurve[iesys];
			xmatch = xcurve[iesys];
			
			try 
			{
				unnorm(islope, xn, xnrm, ib, ie, ncurve, xm, sd, 
						smatch, xmatch, pcurve, xcurve, sctmp, xtmp, ptmp);
			} 
			catch (ComputeException e) 
			{
				throw e;
			}
			
			double ps = 0.0;
			double pe = 0.0;
			double dp = 0.0;
			
			ps = pcurve[iesys];
			pe = pcurve[ibegh];
	
			if (ibegh <= iends) return;
	
			dp = ps - pe;
			if( trace() )
			{				
			}
			
			for (int i=iesys+1; i <= ibegh-1; i++)
			{
				double p = pcurve[i];
				double w = (p - pe)/dp;
				scurve[i] = w * sctmp[i] + (1.0-w) * scurve[i];
				
				if( trace() )
				{
				}
			}
		}
		
		// Trace dump of the final quantile, standard error and probability for every grid point;
		// flow values get five decimals because they are log10 values.
		if( trace() )
		{	
			NumberFormat valueFmt = NumberFormat.getInstance();
			
			if( isFlow() ) 
			{
				valueFmt.setMaximumFractionDigits(5);
				valueFmt.setMinimumFractionDigits(5);
			}
			else 
			{
				valueFmt.setMaximumFractionDigits(3);
				valueFmt.setMinimumFractionDigits(3);
			}
			
			NumberFormat probFmt = NumberFormat.getInstance();
			probFmt.setMaximumFractionDigits(5);
			probFmt.setMinimumFractionDigits(5);
			
			String line = "------------------------------------------------------------------";
			
			System.out.println(line);
			System.out.println("Leaving computeLimits()");
			System.out.println("     **************************************");
			System.out.println("     * Standard Error for Frequency Curve *");
			System.out.println("     **************************************");
			System.out.println("     *     Quantile    Std Err      Prob  *");
			
			for (int i=0; i < ncurve; i++)
			{
				String spacer;
				if(i < 10)
					spacer = " ";
				else
					spacer = "";
				
				System.out.println("     * " + spacer + i + 
					 "   " + valueFmt.format(xcurve[i]) + 
					 "    " + valueFmt.format(scurve[i]) + 
					 "    " + probFmt.format(pcurve[i]) + " *");
			}
			
			System.out.println("     **************************************");
		}
    }   //  end subroutine limit
    
    
    
    /**
     * For each grid probability, btclmt gives the beta probability that each ordered systematic
     * event falls at or below that level. Those probabilities paired with the systematic quantiles
     * form a curve. That curve's mean and standard deviation go into xmb and s. search then
     * locates the grid range with the smallest spread.
     */
    private void btcomp(IndexContainer mxIndex, int nsyst, double pmin, double pmax, double xm, double xsd, 
    					double pmomx, double pmomn, double[] p, double[] ptmp, double[] xmb, double[] s, 
    					double[] x, double[] xk, double[] newx) throws ComputeException
    {	
		
		int mxbeg = 0;
		int mpos = 0;
		int mxend = 0;

		
		// i50 stays 999 when no grid probability is below 0.5; search then picks the marked
		// minimum nearest that index.
		int i50 = 999;
		int ilow = 999;
		int ihigh = 0;
		
		for (int i=0; i < p.length; i++)
		{
			//Get the smallest index for probabilities 
		    // less than 50%
			if (p[i] < 0.5) i50 = Math.min(i50, i);
			
			try 
			{
				ptmp = btclmt(nsyst, p[i]);
			} 
			catch (ComputeException e) 
			{
				throw e;
			}
			
			// for starting beyond the 50% non-exceedance value
			if (p[i] > 0.5)
			{
				// ilow is the first index above 0.5 whose first beta probability exceeds pmomx.
				// ihigh, set below, is the last index under 0.5 whose last beta probability is
				// below pmomn.
				if (ptmp[0] > pmomx)
					ilow = Math.min(ilow, i);
			}
			
			//Find the highest index for probabilities
			// less than 50%.
			if (p[i] < 0.5)
			{
				if (ptmp[nsyst-1] < pmomn) ihigh = i;
			}
			
			// Both arrays have nsyst entries, one per ordered systematic event.
			PairedFrequencyCurve tmpCurve = new PairedFrequencyCurve(ptmp, x);
			tmpCurve.setValidProbabilityRange(pmin, pmax);
			xmb[i] = tmpCurve.getMean();
			s[i] = tmpCurve.getStandardDeviation();
		}
	
		//Find the range of minimum standard deviations. If not found
		// use the ilow and ihigh indices as the range
		try 
		{
			// If search cannot isolate a minimum, the range falls back to ilow and ihigh, and mid
			// −999 tells intsd to skip its middle-point handling.
			search(s.length, i50, mxIndex, s);
		} 
		catch (ComputeException e) 
		{
			mxIndex.setMid(-999);
			mxIndex.setStart(ilow);
			mxIndex.setEnd(ihigh);
			return;
		}	
		
		if( trace() )
		{
		}
		mxbeg = mxIndex.start();
		mpos = mxIndex.mid();
		mxend = mxIndex.end();
		
		if (ilow > mxbeg)
		{
			mxbeg = ilow;
			if (mpos < ilow) mpos = ilow;
		}
		
	} // end subroutine btcomp


    /**
     * This subroutine computes probabilities of the beta distribution
     * between the non-exceedance probability 0 and p.
     * @param nsyst The number of historical events
     * @param pe The non-exceedence probability
     * @return array of probabilities
     * @throws ComputeException if the incomplete beta function cannot be evaluated
     */
    private double[] btclmt(int nsyst, double pe) throws ComputeException
    {
    	// For k = 1 to nsyst, computes the regularized incomplete beta I(1 − pe; k, nsyst − k +
    	// 1). That is the probability that the k-th smallest of nsyst uniform values is at most 1
    	// − pe. With nsyst = 1 this is just 1 − pe.
    	double[] pc = null;
    	
		double pn = 1.0 - pe;
		
		double xn = nsyst;
	
		pc = new double[nsyst];
			
		for (int i=0; i < nsyst; i++)
		{
			int k = i + 1;  //make k count from 1
			double a = k;
			double b = xn - a + 1.0;
			
			try 
			{
				pc[i] = SpecialFunctions.regIncompleteBeta(a, b, pn);
			} 
			catch (ArithmeticException e) 
			{
				// A numerical failure in the library function becomes a typed ERROR so callers can
				// propagate it without catching ArithmeticException.
				throw new ComputeException(ErrorType.ERROR);
			}
		}
		return pc;
    }	// end subroutine btclmt
    
    
    /**
     * Finds the index range where sd levels off at its minimum and the point in it nearest medpos.
     * start is the first index from 1 where sd falls. end is the highest index where sd rises by
     * more than 0.01% over its predecessor. Points within 0.01% of the minimum are marked, and the
     * one closest to medpos becomes mid.
     */
    private void search(int npt, int medpos, IndexContainer mxIndex, double[] sd ) throws ComputeException
    {
    	    	
    	int[] ipos = new int[npt];
    	
		boolean found = false;
		boolean found2 = false;
		boolean found3 = false;
		
		int k = 0;
		
		for (int i=1; i < npt-2; i++)
		{
			if (sd[i+1] < sd[i])
			{
				mxIndex.setStart(i);
				found = true;
				break;
			}
		}
	
		if (!found)
		{
			// No decrease found: the range starts at index 0.
			mxIndex.setStart(0);
			System.out.println("search: mxbeg,npt = " + mxIndex.start() + ", " + npt);
		}
		
		// guard against pathological cases
		if (mxIndex.start() == npt -3)
		{
			// A start of npt − 3 leaves too few points for an end to be found, so the search
			// reports failure.
			mxIndex.setMid(-999);
			throw new ComputeException(ErrorType.ERROR);
		}
		
		int istop = mxIndex.start() + 1;
	
		found = false;
		
		for (int i=npt-2; i >= istop; i--)
		{
			mxIndex.setEnd(i);
			
			if ((sd[i] - sd[i-1])/sd[i] > 0.0001)
			{
				found = true;
				break;
			}
		}
			
		if (!found)
		{
			// With no rise found, the end is capped at npt − 1 or index 30, whichever is reached
			// first.
			if (npt < 30) 
				mxIndex.setEnd(npt - 1);
			else 
				mxIndex.setEnd(30);
			
			found = true;
		}
		
		if (!found) throw new ComputeException(ErrorType.ERROR);
	
		// check for right maximum at very end of hypothetical curve
		if (mxIndex.end() == istop)
		{
			// An end equal to istop gives a one-step range, treated as no usable minimum.
			mxIndex.setMid(-999);
			throw new ComputeException(ErrorType.ERROR);
		}
		
		if( trace() )
		{
			System.out.println("search: mxbeg, mxend " + mxIndex.start() + 
								", " + mxIndex.end());
		}
		
		double sdmin = 999999.0;
		
		int mxbeg = mxIndex.start();	//making a copy of the local indices
		int mxend = mxIndex.end();
		
		for (int i=mxbeg; i <= mxend; i++)
			sdmin = Math.min(sdmin, sd[i]);
	
		if( trace() )
		{
			System.out.println();
			System.out.println("search: minimum standard error sdmin " + sdmin);
		}
		
		for (int i=mxbeg; i <= mxend; i++)
		{
			ipos[i] = 0;
			double diff = Math.abs(sd[i]-sdmin)/sdmin;
			if (diff <= 0.0001)
				ipos[i] = 1;
		}
		
		if( trace() )
		{
			System.out.println();
			System.out.println("search: minimum points");
			System.out.println("search: ipos, sd(i)");
			for (int i=mxbeg; i <= mxend; i++)
			{
				System.out.println(i + ", " + ipos[i] + ", " + sd[i]);
			}
		}
		
		// put up a random criterion so that multiple
		//minima that are near each other do not cause
		//a random result
			
		int mpos = 9999;
		int mdifm = 9999;
			
		for (int i=mxbeg; i <= mxend; i++)
		{
			if (ipos[i] == 1)
			{
				// Ties are broken by distance to medpos. With minima at 10 and 14 and medpos 13,
				// index 14 wins, being 1 away instead of 3.
				int mdiff = java.lang.Math.abs(medpos - i);
				if (mdiff < mdifm)
				{
					mdifm = mdiff;
					mpos = i;
				}
			}
		}
		mxIndex.setMid(mpos);
		
		if( trace() )
		{
			System.out.println("search: medpos, mpos " + medpos + ", " + mpos);
		}
		
		// Still 9999 only when no point in the range was within tolerance of the minimum.
		if (mpos == 9999 )
		{
			throw new ComputeException(ErrorType.ERROR);
		}
    }

    
    /**
     * Estimates the probability density at grid point ipoint from a three-point stencil. Interior
     * points use their neighbours, and the first and last points shift the stencil inward. The
     * slope of probability against quantile is negative on a descending grid, so its negation is
     * returned as a positive density.
     */
    private double dense(int ipoint, int ncurve, double[] pcurve, double[] xcurve) throws ComputeException
    {
    	double dfdx = 0.0;	
    	
    	double tol = 0.000000001;
    		
		int ilow = 0;
		int imid = 0;
		int ihigh = 0;
		
		double w1, w2;
		double s = -9999.0;
		
		if (ipoint > 0 && ipoint < ncurve-1)
		{
			ilow = ipoint-1;
			imid = ipoint;
			ihigh = ipoint+1;
		}
		else if (ipoint == 0)
		{
			ilow = ipoint;
			imid = ipoint + 1;
			ihigh = ipoint + 2;
		}
		else if (ipoint == ncurve-1)
		{
			ilow = ipoint-2;
			imid = ipoint-1;
			ihigh = ipoint;
		}
		else
		{
			// Any ipoint outside 0 to ncurve − 1 is a hard ERROR, which match and unnorm rethrow.
			throw new ComputeException(ErrorType.ERROR);
		}
		
		double fx0 = pcurve[ilow];
		double fx1 = pcurve[imid];
		double fx2 = pcurve[ihigh];
		
		double x0 = xcurve[ilow];
		double x1 = xcurve[imid];
		double x2 = xcurve[ihigh];
		
		double h0 = x2 - x0;
		double h1 = x1 - x0;
		double h2 = x2 - x1;
		
		if (Math.abs(h0) > tol && Math.abs(h1) > tol && Math.abs(h2) > tol)
		{
			// centered slope if possible
			if (ipoint == 0 && ipoint == ncurve-1)
			{
				if (ipoint == 0)
				{
					s = 0.5 * ((fx1-fx0)/h1 + (fx2-fx1)/h2);
				}
			}
			else
			{
				// Weighted slope at the middle node: each one-sided slope is weighted by the other
				// interval's length. For p 0.9, 0.8, 0.6 at x 1, 2, 3 both weights are 0.5, so s =
				// −0.15 and dfdx = 0.15.
				w1 = h2/h0;
				w2 = h1/h0;
				s = w1 * (fx1-fx0)/h1 + w2 * (fx2-fx1)/h2;
			}
			
			dfdx = -s;
			
			//use backward difference as emergency measure
			if (dfdx < 0.0)		
			{
				if (ipoint == 0)
				{
					// If the weighted slope gives a negative density, a one-sided or chord slope
					// is tried before giving up with ERROR.
					s = (fx1-fx0)/(x1-x0);
				}
				else if (ipoint == ncurve - 1)
				{
					s = (fx2-fx1)/(x2-x1);
				}
				else
				{
					s = (fx2-fx0)/(x2-x0);
				}
					
				dfdx = -s;
				
				//Still negative ?
				if (dfdx < 0)
				{
					if (ipoint == 0 && ipoint == ncurve - 1)
					{
						dfdx = -9999.0;
						throw new ComputeException(ErrorType.INVALID_DENSITY);
					}
					throw new ComputeException(ErrorType.ERROR);
				}
			}
		}
		else
		{		
			// Two stencil quantiles within 1e-9 of each other give INVALID_DENSITY. match and
			// unnorm treat that as "no density here" rather than a fatal error.
			dfdx = -99999.0;
			throw new ComputeException(ErrorType.INVALID_DENSITY);
		}
		
    	return dfdx;
    }

    
    /**
     * Subroutine determines index of array where pmax and pmin
     * occur for both subdivisions limited by left and right side of uncertainty curve
     * @param ncurve The number of points in pcurve
     * @param index The index of where pmax and pmin occur
     * @param pmax The maximum probability
     * @param pmin The minimum probability
     * @param pcurve The array of probabilities
     * @throws ComputeException if it cannot find the indexes
     */
    private void index(int ncurve,  IndexContainer index,
					   double pmax, double pmin, double[] pcurve) throws ComputeException
    {
    	// start is one before the first grid point lying more than 1e-6 below pmax; on a strictly
    	// decreasing grid that is pmax's own index. end is the first point from there at or below
    	// pmin plus 1e-6. For a grid 0.99, 0.98, 0.95 and pmax 0.98, start is 1.
    	boolean found = false;
    	
		for (int i=0; i < ncurve; i++)
		{
			if (pmax - pcurve[i] > .000001 )
			{
				index.setStart(i - 1);
				found = true;
				break;
			}
		}
		
		if (!found) throw new ComputeException(ErrorType.INVALID_INDEX);
		found = false;
		
		for (int i=index.start(); i < ncurve; i++)
		{
			if (pcurve[i] - pmin < 0.000001)
			{
				index.setEnd(i);
				found = true;
				break;
			}
		}
			
		if (!found) throw new ComputeException(ErrorType.INVALID_INDEX);
    }

    
    /**
     * Copies the beta standard errors and their quantiles for the range mxbeg to mxend into ss and
     * xs. xs is the caller's xtmp and is filled in place. Each grid point from ibeg to iend is
     * then placed between two range quantiles, and its standard error is linearly interpolated
     * there.
     */
    private void intsd(int mxbeg, int mxend, int mpos, int ibeg, int iend,
    				   double[] xsyst, double[] sd, double[] xs, double[] xcurve, 
    				   double[] scurve) throws ComputeException
    {
    	double[] ss = new double[xs.length];
		double x = 0;
		double x1 = 0;
		double x2 = 0;
		double s1 = 0;
		double s2 = 0;
		double c = 0;
	
		if (mpos > 0)
		{
			xs[mxbeg] = xsyst[mxbeg];
			ss[mxbeg] = sd[mxbeg];
			xs[mpos] = xsyst[mpos];
			ss[mpos] = sd[mpos];
			xs[mxend] = xsyst[mxend];
			ss[mxend] = sd[mxend];
	
			for (int i=mxbeg+1; i < mxend; i++)
			{			
				ss[i] = sd[i];
				xs[i] = xsyst[i];
				
				//Skip this maximum test because the 
				// search function always constructs a 
				// maximum that will beat out any accidental 
				// maxima that might fall in the region of interest.
				
				if (i < mpos)
				{
					if (sd[i] < sd[i+1]);
						
				}
				else if (i > mpos)
				{
					if (ss[i] < ss[i-1]);
				}
			}
		}
		else
		{
			for (int i=mxbeg; i <= mxend; i++)
			{
				ss[i] = sd[i];
				xs[i] = xsyst[i];
			}
		}
		
		
		if( trace() )
		{
			System.out.println();
			System.out.println("intsd: mxbeg,mxend,mpos,ibeg,iend");
			System.out.println(mxbeg + ", " + mxend + ", " + mpos + ", " + ibeg + ", " + iend);
			System.out.println("intsd: xsyst,sd,xs,ss ");
			for (int i=mxbeg; i <= mxend; i++)
				System.out.println(xsyst[i] + ", " + sd[i] + ", " + xs[i] + ", " + ss[i]);
			System.out.println();
		}	
		
		int jbeg = mxbeg;
		boolean found = false;
		int k = 0;
		
		// jbeg only advances, so this relies on xcurve increasing over ibeg to iend.
		for(int i=ibeg; i <= iend; i++)
		{
			x = xcurve[i];
			for (int j=jbeg; j <= mxend; j++)
			{
				k=j;
				if (x - xs[j] < 0.000001)
				{
					found = true;
					break;
				}
			}
			// k = 0 is rejected because interpolation needs the point below, at j − 1.
			if (!found || k == 0) throw new ComputeException(ErrorType.ERROR);
			jbeg = k;
			int j = k;
			x = xcurve[i];
			x1 = xs[j-1];
			x2 = xs[j];
			// Linear in quantile. With xs 2.0 and 3.0, ss 0.10 and 0.20, and x 2.5, c = 0.5 and
			// the error is 0.15.
			c = (x - x1)/(x2 - x1);
			s1 = ss[j-1];
			s2 = ss[j];
			scurve[i] = s1 + c*(s2 - s1);
			
			if( trace() )
			{
				System.out.println("intsd: x,x1,x2,s1,s2,scurve");
				System.out.println(x + ", " + x1 + ", " + x2 + ", " + s1 + ", " + s2 + ", " + scurve[i]);
			}
		}
    }
    
    
    /**
     * Converts a standard error su at grid point ipoint into equivalent sample sizes. For stage,
     * nsu solves the sample quantile variance p(1 − p)/(n f²) for n; if the density is invalid, it
     * becomes nsamp. nrm solves the normal quantile variance s²(1 + z²/2)/n for n; flow uses nrm
     * for both.
     */
    private void match(int ipoint, int ncurve, int nsamp, doubleContainer nsu, doubleContainer nrm,
    					double xm, double s, double su, double[] pcurve, double[] xcurve) throws ComputeException
    {      
		int idense = 0;
		double dfdx = -1;
	
		if (isStage())
		{
			try 
			{
				dfdx = dense(ipoint, ncurve, pcurve, xcurve);
			} 
			catch (ComputeException e) 
			{
				// Only INVALID_DENSITY is absorbed here; ERROR from a bad index still propagates.
				if (e.type().equals(ErrorType.ERROR))
				{
					throw e;
				}
				idense = 1;
			}
		
			if( idense == 0)
			{			
				double p = pcurve[ipoint];
				p *= 1.0 - p;
				nsu.value = p/(su*su * dfdx*dfdx);
				
				if(nsu.value < 1.0)
					;
			}
			else
			{
				nsu.value = nsamp;
			}
		}

		double zp = (xcurve[ipoint] - xm)/s;
		
		// Example: s = 0.3, su = 0.1 and a quantile one standard deviation from the mean give 9 ×
		// 1.5 = 13.5.
		nrm.value = (s*s)/(su*su) * (1.0 + 0.5*zp*zp);
		
		if( isFlow())
			nsu.value = nrm.value;
		
		if(nsu.value < 1.0 )
			;
    }

    
    /**
     * Fills scurve over ib to ie from equivalent sample sizes. The first branch runs when
     * pcurve[0] is at least 0.99 and the last grid probability is at most 0.01. There, stage uses
     * a capped density formula smoothed by a regression through the matching point, and other
     * modes use the normal-theory formula. Otherwise every point uses the density formula with the
     * equivalent years of record. Arrays xt and yt are reassigned locally, so the caller's arrays
     * are not changed.
     */
    private void unnorm(int islope, double xn, double xnrm, int ib, int ie, int ncurve,
    					double xm, double s, double smp, double xmp, double[] pcurve,
    					double[] xcurve, double[] scurve, double[] xt, double[] yt) throws ComputeException
    {
		double z = 0;
		double p = 0;
		double p2 = 0;
		double sctmp = 0;
		double b = 0;
		double rsq = 0;
		double sderr = 0;
		double btmp = 0;
		
		int j = -1;
		int idense = 0;
		double dfdx = -1.0;
		
		int num = 0;
		
		int count = pcurve.length;
		
		double min = pcurve[0];
		double max = pcurve[count-1];

		//If extrapolating in probability
		if ( !(min < 0.99) && !(max > 0.01) )
		{
		
			if ( isStage() )
			{
				j = -1;
				idense = 0;
				dfdx = -1;
				
				int nval = ie - ib + 1;
				
				xt = new double[nval];
				yt = new double[nval];
				
				for (int i=ib; i <= ie; i++)
				{
					idense = 0;
					j++;
					
					int ipoint = i;
					
					try 
					{
						dfdx = dense(ipoint, ncurve, pcurve, xcurve);
					} 
					catch (ComputeException e) 
					{
						if (e.type().equals(ErrorType.ERROR))
						{
							throw e;
						}
						idense = 1;
					}
					if ( idense == 0 )
					{
						p = pcurve[i];
						p2 = 1.0 - p;
						p2 = Math.sqrt(p2*(1.0-p2));
						// sqrt(p(1 − p)) / (sqrt(n) · f). For p = 0.9, xn = 25 and density 0.6
						// this gives 0.3 / (5 × 0.6) = 0.1.
						scurve[i] = p2/(Math.sqrt(xn) * dfdx);
						
						// Put an upper limit on the standard deviation
						// that cannot exceed the standard deviation for
						// a lognormally distributed random variable.
						// Use Goodrich eqn
						z = xcurve[i];
						
						double zp = (z - xm)/s;
						sctmp = s * Math.sqrt((1.0 + 0.5 * zp * zp)/xnrm);
						
						scurve[i] = Math.min(scurve[i], sctmp);
						
						yt[j] = scurve[i];
						xt[j] = xcurve[i] - xmp;
					}
					else
					{
						// Points without a valid density get zero error and leave their xt and yt
						// slots at 0.0, so they enter the regression as (0, 0) pairs.
						scurve[i] = 0.0;
					}
				}
				
				// fix up the standard deviations about the matching point slope
				doubleContainer b1 = new doubleContainer();
				doubleContainer rsq1 = new doubleContainer();
				doubleContainer sderr1 = new doubleContainer();
				
				// Fits a slope through the fixed intercept smp, so the fitted line passes exactly
				// through the matching point's error.
				aregr(nval, smp, b1, rsq1, sderr1, xt, yt);
				
				b = b1.value;
				rsq = rsq1.value;
				sderr = sderr1.value;
				
				btmp = islope * b;
				
				if ( trace() )
				{
				}
				
				for(int i=ib; i <= ie; i++)
				{
					// Replaces each tail error with the fitted line. The parameter s is reused
					// here, so nothing after this loop can rely on it holding the curve's standard
					// deviation.
					s = smp + b * (xcurve[i] - xmp);
					if ( btmp > 0.0)
						scurve[i] = s;
					else
						scurve[i] = s;
					
					if( trace() )
					{
					}
				}
			}
			else
			{			
				for (int i=ib; i <= ie; i++)
				{
					z = xcurve[i];
					
					double zp = (z - xm)/s;
					// Normal-theory error. For s = 0.3, xn = 20 and a quantile two standard
					// deviations out: 0.3 × sqrt(3 / 20) ≈ 0.116.
					scurve[i] = s * Math.sqrt((1.0+0.5*zp*zp)/xn);
				}
			}
			
			return;
		}
		
		
		j = -1;
		idense = 0;
		dfdx = -1.0;
		
		xt = new double[count];
		yt = new double[count];
		
		// This path uses the equivalent years of record for every point rather than the matched
		// sizes xn and xnrm.
		num = equivalentYearsOfRecord();
		
		// idense is reset for each point, so only points with invalid density get 0.
		for (int i=ib; i <= ie; i++)
		{
			idense = 0;
			j++;
			
			try 
			{
				dfdx = dense(i, ncurve, pcurve, xcurve);
			} 
			catch (ComputeException e) 
			{
				if (e.type().equals(ErrorType.ERROR))
				{
					throw e;
				}
				idense = 1;
			}
			if ( idense == 0 )
			{
				p = pcurve[i];
				p2 = 1.0 - p;
				p2 = Math.sqrt(p2*(1.0-p2));
				scurve[i] = p2/(java.lang.Math.sqrt(num) * dfdx);
			
				yt[j] = scurve[i];
				xt[j] = xcurve[i] - xmp;
			}
			else
			{
				scurve[i] = 0.0;
			}
		}
    }

    
    //  --- subroutine for linear regression
    // n = number of points, a = known intercept, b = slope,
    // x = array of independent variables, y = array of dependent variables
    // b = slope, rsq = coefficient of determination, sderr = std error of estimate

    private void aregr(int n, double a, doubleContainer b, doubleContainer rsq, doubleContainer sderr, double[] x, double[] y)
    {
    	double sumxy = 0.0;
    	double sumx = 0.0;
    	double sumxx = 0.0;
    	double sumy = 0.0;
    	
    	
    	for ( int i=0; i < n; i++)
    	{
    		double xy = x[i] * y[i];
    		double xx = x[i] * x[i];
    		double xd = x[i];
    		sumxy = sumxy + xy;
    		sumx = sumx + xd;
    		sumxx = sumxx + xx;
    		sumy = sumy + y[i];
    	}
    	
    	b.value = (sumxy - a * sumx)/sumxx;
    	
    	double ym = sumy/n;
    	double sumr = 0.0;
    	sumy = 0.0;
    	
    	if( trace() )
    	{    
    	}
    	
    	for(int i=0; i < n; i++)
    	{	
    		// sumxx is reused to hold the current residual, and sumy, reset above, accumulates the
    		// total sum of squares about the mean.
    		sumxx = y[i] - (a + b.value*x[i]);
    	
        	if( trace() )
        	{    
        	}
    		
    		sumr = sumr + sumxx * sumxx;
    		
    		sumy = sumy + Math.pow((y[i] - ym), 2);
    	}
    	
    	if( trace() )
    	{    
    	}
    	
    	sderr.value = Math.sqrt(sumr/n);
    	
    	rsq.value = 1.0 - sumr/sumy;
    	
    	if( trace() )
    	{    
    	}
    } // end sub regr

   
    //	zc is the number of standard deviations for the confidence limits
	private void probStageSmooth(double zc, int nfr, double[] prob, double[] stage, double[] sdStage, double[] stageConfLimit)
	{
		if(!isStage())
			return;
		
		boolean constrainBoth = true;
        
		int i;
	        
        double[] xllo = new double[nfr];
        double[] xlhi = new double[nfr];
        double[] xlmid = new double[nfr];
        double[] xlmidOrig = new double[nfr];
        double[] xerrOrig = new double[nfr];
        double[] xerrAdjusted = new double[nfr];
        
        stageConfLimit[0] = stage[0] + sdStage[0] * zc;
        xerrOrig[0] = sdStage[0] * zc;

        xlhi[0] = stageConfLimit[0];
        xllo[0] = stageConfLimit[0];
        xlmid[0] = stageConfLimit[0];
        xlmidOrig[0] = stageConfLimit[0];

        for (i=1; i < nfr; i++)
        {
        	stageConfLimit[i] = stage[i] + sdStage[i] * zc;
        	xerrOrig[i] = sdStage[i] * zc;
        	xlmidOrig[i] = stageConfLimit[i];
        	if (constrainBoth) {
        	    xlhi[i] = stageConfLimit[i];
        	    xllo[i] = stageConfLimit[i];
        	    xlmid[i] = stageConfLimit[i];
        	}
        	if (stageConfLimit[i] < stageConfLimit[i-1])
        		stageConfLimit[i] = stageConfLimit[i-1] + 0.001;
        }

        if (constrainBoth) {

            //first go up from bottom and down from top and fix elements where conf interval crosses 
            for (i=1; i < nfr; i++)
            {
                double tmpl = xllo[i] - xllo[i-1];
                if (tmpl < 0.0)
                    xllo[i] = xllo[i-1] + 0.001;
                int j = nfr-i;
                double tmph = xlhi[j-1] - xlhi[j];
                if (tmph > 0.0)
                    xlhi[j-1] = xlhi[j] - 0.001;
            }

            for (i=0; i < nfr; i++)
            {
                  double tmph = Math.abs(xlhi[i] - stage[i]);
                  double tmpl = Math.abs(xllo[i] - stage[i]);
                  if (tmph < tmpl)
                      xlmid[i] = xlhi[i];
                  else
                      xlmid[i] = xllo[i];
                  stageConfLimit[i] =  xlmid[i];
                  xerrAdjusted[i] = stageConfLimit[i] - xlmidOrig[i];  //save adjustment
            }
        }
			
        if( trace() && isStage())
        {
            for (i=0; i < nfr; i++)
            { 
            }
        }
        
        if(isFlow()) 
        {
        	//antilog the conf flow limits from stage
            for(i=0; i < nfr; i++) 
            {
                stageConfLimit[i] = Math.pow(10.0, stageConfLimit[i]);
                xlmidOrig[i] = Math.pow(10.0, xlmidOrig[i]);
            }
            
            if( trace() )
            {				
            	
            }
        } 
	}


    /**
     * This subroutine interpolates to find quantiles xcurve
     * corresponding to a set of desired probabilities pcurve based on historic
     * quantiles xfreq corresponding to historical, regional pfreq 
     * @param nfreq The number of points in pfreq and xfreq
     * @param ncurve The number of desired probabilities
     * @param pfreq The probabilities of the frequency curve
     * @param xfreq The quantiles of the frequency curve
     * @param pcurve The desired probabilities
     * @param xcurve The interpolated quantiles
     * @throws ComputeException if cant find xcurve
     */
    private void intqnt(int nfreq, int ncurve, double[] pfreq, double[] xfreq, 
			  		    double[] pcurve, double[] xcurve) throws ComputeException
    {
		// For each grid probability p, finds the first input point j ≥ 1 whose probability is at
		// most p + 1e-5. It then interpolates between j − 1 and j linearly in standard normal
		// deviate. If the upper neighbour's probability is 0.99999 or more, it interpolates
		// linearly in probability instead. The scan restarts at index 1 for every p.
		int jbeg = 1;
		
		for (int i=0; i < ncurve; i++)
		{
			double p = pcurve[i];
			double xk = 0;
			double xk1 = 0;
			double xk2 = 0;
			try {
				xk = StandardNormalDistribution.getDeviate(p);
			}
			catch(IllegalArgumentException e) {
			    // A probability the deviate function rejects ends the whole method early, leaving
			    // this and all later xcurve entries as they were.
			    return;
			}
			
			boolean found = false;
			int jb = 0;
			
			for (int j=jbeg; j < nfreq; j++)
			{
				if (p -pfreq[j] > -0.00001)
				{
					jb = j;
					found = true;
					break;
				}
			}
			
			if (!found) throw new ComputeException(ErrorType.ERROR);
			
			if (jb == 0)
				xcurve[i] = xfreq[0];
			else
			{
				int j1 = jb;
				if ( pfreq[j1 - 1] < 0.99999)
				{
					xk = StandardNormalDistribution.getDeviate(pcurve[i]);
					xk1 = StandardNormalDistribution.getDeviate(pfreq[j1 - 1]);
					xk2 = StandardNormalDistribution.getDeviate(pfreq[j1]);
					// Example: pfreq 0.9 and 0.5 with quantiles 10 and 20, and p = 0.7. The
					// deviates have magnitudes 1.2816, 0 and 0.5244, with 0.9 and 0.7 on the same
					// side. That gives c ≈ 0.591 and a quantile of about 15.9.
					xcurve[i] = xfreq[j1 - 1] + ((xk - xk1)/(xk2 - xk1))*(xfreq[j1] - xfreq[j1-1]);
				}
				else
					xcurve[i] = xfreq[j1 - 1] + ((pcurve[i] - pfreq[j1 - 1])/(pfreq[j1] - pfreq[j1-1]))*(xfreq[j1] - xfreq[j1-1]);
			}
		}
    }

    
    /**
     * Inner class for computing confidence curves
     */
    private static class PairedFrequencyCurve 
    {
        private PairedValueFunction _curve;
        private Range _validRange;
        private double _mean;
        private double _standardDeviation;
        /**
         * True after each setFrequencyCurve call and false after computeMoments, so the mean and
         * standard deviation are computed at most once per curve.
         */
        private boolean _momentsAreDirty;

        
        private PairedFrequencyCurve(PairedValueFunction frequencyCurve)
        {
            setFrequencyCurve(frequencyCurve);
        }

        
        private PairedFrequencyCurve(double[] prob, double[] value)
        {
            PairedValueFunction freqCurve = new PairedValueFunction();
            freqCurve.setXAxisScaleType(AxisScaleType.NORMAL_PROBABILITY);
            freqCurve.setArrays(prob, value);
            setFrequencyCurve(freqCurve);
        }

        
        private PairedValueFunction frequencyCurve() {
            return _curve;
        }

        
        private void setFrequencyCurve(PairedValueFunction curve) {
            _curve = curve;
            setMomentsAreDirty(true);
        }

        
        private Range validProbabilityRange() {
            return _validRange;
        }

        
        private void setValidProbabilityRange(double minimum, double maximum) {
            _validRange = new Range(minimum, maximum);
        }

        
        private double getStandardDeviation() {
            if(momentsAreDirty())
                computeMoments();
                
            return _standardDeviation;
        }

        
        private void setStandardDeviation(double stdev) {
            this._standardDeviation = stdev;
        }

        
        private double getMean() {
            if(momentsAreDirty())
                computeMoments();
                
            return _mean;
        }

        
        private void setMean(double mean) {
            this._mean = mean;
        }

        
        private boolean momentsAreDirty() {
            return _momentsAreDirty;
        }

        
        private void setMomentsAreDirty(boolean dirty) {
            this._momentsAreDirty = dirty;
        }

        
        /**
         * Trapezoidal moments over probability: each interval's average value is weighted by its
         * probability width. Widths are negative on the decreasing x array, but they appear in
         * both numerator and denominator, so the sign cancels. For p 0.9, 0.5, 0.1 and values 1,
         * 2, 3 the mean is −1.6 / −0.8 = 2.
         */
        private void computeMoments() 
        {
            PairedValueFunction frequencyCurve = frequencyCurve();
            
            double[] pArray = frequencyCurve.getDecreasingXArray();
            double[] vals = frequencyCurve.getYArray();
            
            double sumP = 0.0;
            double sum = 0.0;         
            for(int i = 1; i < pArray.length; i++) 
            {
                double deltaP = pArray[i] - pArray[i - 1];
                sumP += deltaP;
                sum += 0.5 * (vals[i] + vals[i - 1]) * deltaP;
            }
            
            double mean = sum / sumP;
            setMean(mean);
            
            double sumX2 = 0.0;
            sumP = 0.0;
            double totProb = pArray[0] - pArray[pArray.length - 1];
            for(int i = 1; i < pArray.length; i++) 
            {
                double x1 = vals[i] - mean;
                x1 *= x1;
                double x2 = vals[i - 1] - mean;
                x2 *= x2;
                double x3 = 0.5 * (x1 + x2);
                
                // Widths are scaled by the total probability span. The same ratio cancels the sign
                // again. The example gives variance −0.5 / −1 = 0.5 and standard deviation ≈
                // 0.707. A single-point curve divides by zero and yields NaN.
                double deltaP = (pArray[i] - pArray[i - 1]) / totProb;
                sumP += deltaP;
                sumX2 += x3 * deltaP;
            }
            
            double stdDev = Math.sqrt(sumX2 / sumP);
            setStandardDeviation(stdDev);
            
            setMomentsAreDirty(false);
        }
    }
    
    
    
    /**
     * Holds start, middle and end indices found during the computations
     */
    private static class IndexContainer 
    {
        /**
         * Fields default to 0; a mid of −999 marks that no minimum point was isolated.
         */
        private int _start;
        private int _mid;
        private int _end;

        int start() {
            return _start;
        }

        int mid() {
            return _mid;
        }

        int end() {
            return _end;
        }

        void setStart(int start) {
            this._start = start;
        }

        void setMid(int mid) {
            this._mid = mid;
        }

        void setEnd(int end) {
            this._end = end;
        }
    }

    
    /**
     * Exception raised by the confidence curve computations
     */
    private static class ComputeException extends Exception 
    {
        /**
         * match and unnorm continue past INVALID_DENSITY but rethrow ERROR; INVALID_INDEX from
         * index always propagates.
         */
        ErrorType _errorType;

        
        ComputeException(ErrorType type) {
            _errorType = type;
        }


        ErrorType type() {
            return _errorType;
        }
    }
	
    
    /**
     * Lets callers tell a recoverable missing density apart from a hard failure.
     */
    private static enum ErrorType 
    {
        ERROR,
        INVALID_DENSITY,
        INVALID_INDEX;
    }
}
