/*
 * Holds optional high and low outlier thresholds, each with its own flag saying whether it should
 * be applied.
 */
package hec2.gfa.model;

public class OutlierThresholds{
    /**
     * Both flags default to false, so a new instance applies no threshold until a caller enables
     * one.
     */
    private boolean useHighOutlierThreshold = false;
    private boolean useLowOutlierThreshold = false;
    /**
     * Both values default to -Float.MAX_VALUE, about -3.4e38 once widened to double, which lies
     * below any value in float range.
     */
    private double highOutlierThreshold = -Float.MAX_VALUE;
    private double lowOutlierThreshold = -Float.MAX_VALUE;

    public OutlierThresholds(){
    }

    /**
     * Copies all four fields directly, since each of them is a primitive.
     */
    public OutlierThresholds(OutlierThresholds outlierThresholds){
        useHighOutlierThreshold = outlierThresholds.useHighOutlierThreshold;
        useLowOutlierThreshold = outlierThresholds.useLowOutlierThreshold;
        highOutlierThreshold = outlierThresholds.highOutlierThreshold;
        lowOutlierThreshold = outlierThresholds.lowOutlierThreshold;
    }

    public double getHighOutlierThreshold(){
        return highOutlierThreshold;
    }

    /**
     * Neither setter checks that the low threshold lies below the high one, or looks at the
     * matching flag.
     */
    public void setHighOutlierThreshold(double highOutlierThreshold){
        this.highOutlierThreshold = highOutlierThreshold;
    }

    public double getLowOutlierThreshold(){
        return lowOutlierThreshold;
    }

    public void setLowOutlierThreshold(double lowOutlierThreshold){
        this.lowOutlierThreshold = lowOutlierThreshold;
    }

    public boolean isUseHighOutlierThreshold(){
        return useHighOutlierThreshold;
    }

    public void setUseHighOutlierThreshold(boolean useHighOutlierThreshold){
        this.useHighOutlierThreshold = useHighOutlierThreshold;
    }

    public boolean isUseLowOutlierThreshold(){
        return useLowOutlierThreshold;
    }

    public void setUseLowOutlierThreshold(boolean useLowOutlierThreshold){
        this.useLowOutlierThreshold = useLowOutlierThreshold;
    }

}
