package hec2.gfa.util;

import hec2.gfa.GfaException;

/**
 * A class for constructing and interpolating the spline curve 
 *   that goes through a given set of data points.
 * First call the constructor with the set of data points.
 * IMPORTANT: The x array must be increasing.
 * Use this class interpolate the y values from the function. 
 * Call interpolate with different x values to obtain interpolated y values.
 * Extrapolation is controlled as follows: if extrap = 0 or less, extrapolate
 *   along the tangent at the end point,
 *   if extrap = 1 hold the end point value constant,
 *   if extrap = 2 or larger the out of range value is flagged as an error.
 */
public class SplineCurve 
{
    private double[] tangents;
    private int ido;
    private double[] xArray;
    private double[] yArray;
        
    
    /**
     * Constructs interpolating spline function for given data points.
     * The parameter x is an array of x-coordinates that must be strictly 
     *   increasing.
     * The parameter y is an array of y-coordinates.
     * The arrays x:n and y:n are the x-y coordinates of the data points.
     * Throws GfaException if x array not strictly increasing.
     */
    public SplineCurve(double[] x, double[] y) throws GfaException
    {
        int size = x.length;
        xArray = new double[size];
        yArray = new double[size];
        System.arraycopy(x,0,xArray,0,size);
        System.arraycopy(y,0,yArray,0,size);
        fit(xArray,yArray);
    }
                
    
    /**
     * Fits a spline curve to the given data points.
     * Computes the tangents at the n data points 
     *   and stores them in the instance variable tangents.
     */
    private void fit(double[] x, double[] y) throws GfaException 
    {
        // An empty or single-point array leaves every tangent zero and returns before any x check,
        // so such input is never rejected.
        int nval = x.length;
        tangents = new double[nval];
        ido = 1;

        if (nval < 2)
            return;
        int j = 0;
        double dx = x[j+1] - x[j];
        checkDx(dx);
        double slopeB = (y[1]- y[0])/dx;

        // Solve for tangents
        tangents[0] = tangents[nval-1] = slopeB;
        // With exactly two points both tangents are the chord slope, which interpolate uses as
        // a straight line between and beyond the points.
        if (nval <= 2)
            return;

        tangents[0] = 0.;
        j = 1;
        double slopeA = slopeB;
        dx = x[j+1] - x[j];
        checkDx(dx);
        slopeB = (y[j+1]-y[j])/dx;
        double ta = slopeA;
        double tb = slopeB;
        double tmp = 0.;
        boolean isZero = slopeA==0.&&slopeB==0.;
        tb = slopeA;
        ta = 2.*slopeA - slopeB;
        // When the first slope is the smaller in size, the end tangent is a harmonic blend in
        // place of the linear 2a-b, which keeps it from changing sign. Example: a=1, b=4 gives
        // 2/1-1/4=1.75, so ta is about 0.571.
        if (! isZero && Math.abs(slopeA) < Math.abs(slopeB) && slopeA != 0. && slopeB != 0.) 
        {
            tmp = 2./slopeA - 1./slopeB;
            if (tmp == 0.) tmp = 0.000001;
            ta = 1./tmp;
        }
        // This is the harmonic mean of ta and tb. Example: ta=1, tb=3 gives 0.5+0.1667=0.6667, so
        // the tangent is 1.5. Any zero slope leaves the tangent at zero.
        if (ta != 0. && tb != 0.)
        {
            tmp = 0.5/ta + 0.5/tb;
            if (tmp != 0.) tangents[0] = 1./tmp;
        }
        for (int i=1; i<nval-1; i++) 
        {
            tangents[i] = 0.;
            j=i;
            if(i>1)
            {
                slopeA = slopeB;
                dx = x[j+1]-x[j];
                checkDx(dx);
                slopeB = (y[j+1]-y[j])/dx;
            }
            ta = slopeA;
            tb = slopeB;

            isZero = slopeA==0.&&slopeB==0.;
            // Interior tangents are the harmonic mean of the two neighbouring chord slopes. When
            // those slopes differ in sign, or one is zero, the tangent drops to zero, so the curve
            // does not overshoot at a local peak.
            if (! isZero && ta != 0. && tb != 0.)
            {
                tmp = 0.5/ta + 0.5/tb;
                if (tmp != 0.) tangents[i] = 1./tmp;
            }
        }

        int i = nval-1;
        tangents[i] = 0.;
        j=i;
        ta = slopeB;
        tb =  2.*slopeB - slopeA;
        // isZero still holds the value from the last interior point, which is the same pair of
        // slopes used here.
        if (! isZero && Math.abs(slopeB) < Math.abs(slopeA) && slopeA != 0. && slopeB != 0.) 
        {
            tmp = 2./slopeB - 1./slopeA;
            if (tmp == 0.) tmp = 0.000001;
            tb = 1./tmp;
        }
        // This test uses || where the first end uses &&, so a zero ta or tb can reach the
        // division. In Java that gives Infinity, and 1/Infinity yields 0 rather than an exception.
        if (ta != 0. || tb != 0.)
        {
            tmp = 0.5/ta + 0.5/tb;
            if (tmp != 0.) tangents[i] = 1./tmp;
        }
    }
    
    
    /**
     * Checks to make sure x array values are increasing.
     */
    private void checkDx(double dx) throws GfaException
    {
        if (dx <= 0.0)
            throw new GfaException("x values are not unique and increasing");
    }
    
    
    /**
     * Do interpolation and extrapolation.
     * xin = x value to interpolate/extrapolate.
     * extrap = 0 or less for tangent extrapolation,
     *           1  for constant value extrapolation,
     *           2 or larger to flag out of range values as an error.
     * Returns interpolated value for y.
     */
    public double interpolate(double xin, int extrap)
    {        
        int nval = xArray.length;
        double yout, ctan;
        int ier = 0;

        // With fewer than two points, the first y is returned whatever xin and extrap are. An
        // empty array throws ArrayIndexOutOfBoundsException here.
        if (nval < 2)
        {
            ier = 1;
            yout = yArray[0];
            return yout;
        }
        if (nval <= 0)
        {
            ier = 2;
            checkInterpolateError(ier);
        }
        if (xin < xArray[0])
        {
            if (extrap <= 0)
            {
                ctan = tangents[0];
                yout = yArray[0]+(xin-xArray[0])*ctan;
                return yout;
            }
            ctan = 0.;
            yout = yArray[0];
            if (extrap < 2)
                return yout;
            // checkInterpolateError does nothing, so flagged out-of-range values fall through to
            // the cubic search below.
            ier = 4;
            checkInterpolateError(ier);
        }
        else if (xin > xArray[nval-1])
        {
            if (extrap <= 0)
            {
                ctan = tangents[nval-1];
                yout = yArray[nval-1]+(xin-xArray[nval-1])*ctan;
                return yout;
            }
            ctan = 0.;
            yout = yArray[nval-1];
            if (extrap < 2)
                return yout;
            ier = 4;
            checkInterpolateError(ier);
        }
        if (nval <= 2)
        {
            ctan = tangents[0];
            yout = yArray[0]+(xin-xArray[0])*ctan;
            return yout;
        }

        // ido stores the upper index of the last interval found and persists across calls. For
        // nearby xin the search therefore starts at the previous interval and wraps to 1 after the
        // last one.
        int i = ido-1;
        for(int index=1; index<nval; index++)
        {
            i=ido-1;
            if (xin < xArray[i] || xin > xArray[ido])
            {
                ido++;
                if (ido > nval-1)
                    ido = 1;
                continue;
            }
            break;
        }
        double tp1 = xin-xArray[i];
        double tp2 = yArray[i+1]-yArray[i];
        double tp3 = xArray[i+1]-xArray[i];
        // These are Hermite cubic coefficients. They make the curve match y and the stored
        // tangents at both interval ends.
        double p2 = (3.*tp2/tp3 - 2.*tangents[i]
                                  -tangents[i+1])/tp3;
        double p3 = 
            (tangents[i]+tangents[i+1]-2.*tp2/tp3)/Math.pow(tp3,2);
        yout = yArray[i]+tangents[i]*tp1
                    +p2*Math.pow(tp1,2)
                    +p3*Math.pow(tp1,3);
        // ctan is the derivative at xin and is computed but not returned.
        ctan = tangents[i]
                    +2.*p2*tp1+3.*p3*Math.pow(tp1,2);
        return yout;
    }


    private void checkInterpolateError(int errNumber)
    {
    }

}
