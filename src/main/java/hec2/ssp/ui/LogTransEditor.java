package hec2.ssp.ui;

/**
 * Defines an interface for formulas or frequency methods
 * that can have the notion of a log transformation.
 */
public interface LogTransEditor
{

    /**
     * Define the log transformation specification to be 
     * displayed.
     * @param logTransformOn true if the log transformation is on. 
     */
    public void logTransfromationChanged(boolean logTransformOn);


}
