/*
 * Holds values a user enters in place of computed ones: the three moments, a number of years, a
 * parameter name and units. Each value has its own use flag. Mean, standard deviation and skew are
 * not stored here; their getters and setters read and write the held StatisticalMoments object.
 * Each use flag has two getters, isUseX and useX, that return the same field.
 */
package hec2.gfa.model;

public class UserStatistics
{
    /**
     * Created by the no-argument constructor, so the moment accessors work on a new object. It
     * becomes null only if setMoments(null) is called.
     */
    private StatisticalMoments moments;
    private int numberYears;
    private String parameterName;
    private String units;
    
    /**
     * All use flags start false. numberYears starts at 0, and the name and units start null.
     */
    private boolean useMean;
    private boolean useStdDev;
    private boolean useSkew;
    private boolean useNumberYears;
    private boolean useParameterName;
    private boolean useUnits;
    
    public UserStatistics()
    {
      moments = new StatisticalMoments();
    }

    /**
     * this() first builds a default moments object, which is then replaced by a copy of the
     * source's moments. Setting the mean on the copy therefore leaves the source unchanged.
     */
    public UserStatistics(UserStatistics stats)
    {
        this();
        // Copy constructor
        this.moments       = new StatisticalMoments(stats.moments);
        this.numberYears   = stats.numberYears;
        // The strings are shared with the source, which is harmless because Java strings cannot be
        // changed.
        this.parameterName = stats.parameterName;
        this.units         = stats.units;

        this.useMean       = stats.useMean;
        this.useStdDev     = stats.useStdDev;
        this.useSkew       = stats.useSkew;
        this.useNumberYears= stats.useNumberYears;
        this.useParameterName= stats.useParameterName;
        this.useUnits      = stats.useUnits;
    }

    public StatisticalMoments getMoments()
    {
      return moments;
    }
    
    /**
     * Stores the given object itself, not a copy. A later setMean or setSkew here also changes the
     * caller's StatisticalMoments, and the reverse holds too.
     */
    public void setMoments(StatisticalMoments moments)
    {
      this.moments = moments;
    }
    
    /**
     * Reads through moments, so it returns negative infinity until a mean has been set.
     */
    public double getMean()
    {
        return moments.getMean();
    }

    public void setMean(double mean)
    {
        moments.setMean(mean);
    }
    
    public double getStandardDeviation()
    {
        return moments.getStandardDeviation();
    }

    public void setStandardDeviation(double stdDev)
    {
        moments.setStandardDeviation(stdDev);
    }
    
    public double getSkew()
    {
        return moments.getSkew();
    }

    public void setSkew(double skew)
    {
        moments.setSkew(skew);
    }
    
    public int getNumberYears()
    {
        return numberYears;
    }

    public void setNumberYears(int numberYears)
    {
        this.numberYears = numberYears;
    }

    public String getParameterName()
    {
        return parameterName;
    }

    public void setParameterName(String parameterName)
    {
        this.parameterName = parameterName;
    }

    public String getUnits()
    {
        return units;
    }
    
    public void setUnits(String units)
    {
        this.units = units;
    }

    public boolean isUseMean()
    {
        return useMean;
    }

    /**
     * Same field as isUseMean; both names are kept, so either can be called.
     */
    public boolean useMean()
    {
        return useMean;
    }

    public void setUseMean(boolean useMean)
    {
        this.useMean = useMean;
    }

    public boolean isUseNumberYears()
    {
        return useNumberYears;
    }

    public boolean useNumberYears()
    {
        return useNumberYears;
    }
    
    public void setUseNumberYears(boolean useNumberYears)
    {
        this.useNumberYears = useNumberYears;
    }

    public boolean isUseParameterName()
    {
        return useParameterName;
    }

    public boolean useParameterName()
    {
        return useParameterName;
    }

    public void setUseParameterName(boolean useParameterName)
    {
        this.useParameterName = useParameterName;
    }

    public boolean isUseSkew()
    {
        return useSkew;
    }

    public boolean useSkew()
    {
        return useSkew;
    }

    public void setUseSkew(boolean useSkew)
    {
        this.useSkew = useSkew;
    }

    public boolean isUseStandardDeviation()
    {
        return useStdDev;
    }

    public boolean useStandardDeviation()
    {
        return useStdDev;
    }
    
    public void setUseStandardDeviation(boolean useStdDev)
    {
        this.useStdDev = useStdDev;
    }

    public boolean isUseUnits()
    {
        return useUnits;
    }

    public boolean useUnits()
    {
        return useUnits;
    }

    public void setUseUnits(boolean useUnits)
    {
        this.useUnits = useUnits;
    }
}
