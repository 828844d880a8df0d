package hec2.ssp.model;

/**
 * This class contains the text strings for 
 * the configuration options of the
 * Frequency Analysis methods.
 * 
 */
public class AnalysisConfigStrings {
	
	/** Plotting Position String **/
	public static final String[] PLOTTING_POSITION_STRINGS = 
        new String[] { 
                "Hazen",  
                "Median",  
                "Other",     
                "Weibull",
                "Hirsch/Stedinger"};


    /** Confidence Limits **/
    public static final String[] CONFIDENCE_LIMITS_STRINGS = new String[] {
							"Defaults",
							"User Entered Values"};


    /** Probability Curves **/
    public static final String[] PROBABILITY_CURVE_STRINGS = new String[] {
							"Compute Expected Prob",
							"Do Not Compute Expected Prob"};

    
    /** Skew Options **/
    public static final String[] SKEW_STRINGS = {
    	"",                    //  0
    	"Regional Skew",       //  1
    	"Station Skew",        //  2
    	"Weighted Skew"        //  3
    };  
}
