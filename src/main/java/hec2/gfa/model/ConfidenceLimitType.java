/*
 * Lists the confidence-limit options and maps each one to two strings: a fixed name and a key for
 * a localized display label. toString returns the fixed name, and fromString maps it back, so the
 * name is the stable text form while displayString is for showing to the user.
 */
package hec2.gfa.model;

import hec2.gfa.util.GFAI18n;

/**
 * Type of Confidence Limit Type used
 * 
 */
public enum ConfidenceLimitType {

    NONE("None", "Gfa.ConfidenceLimit.None"),
    USER_CONFIDENCE_LIMITS("User Confidence Limits","Gfa.ConfidenceLimit.UserSpecified"),
    USER_WEIGHTS("User Weights","Gfa.ConfidenceLimit.UserWeights"),
    ORDER_STATISTICS("Order Statistics","Gfa.ConfidenceLimit.OrderStatistics");
    
    private String _name;
    private String _displayStringKey;
    
    private ConfidenceLimitType(String name, String displayStringKey) {
        _name = name;
        _displayStringKey = displayStringKey;
    }
    
    public String displayString() {
        return GFAI18n.getI18n(_displayStringKey).getText();
    }
    
    @Override
    public String toString() {
        return _name;
    }
    
    /**
     * Matches against the fixed names, not the constant names, so "order statistics" gives
     * ORDER_STATISTICS but "ORDER_STATISTICS" does not. Unknown or null input returns NONE instead
     * of throwing.
     */
    public static ConfidenceLimitType fromString(String string) {
        ConfidenceLimitType[] values = values();
        for (int i = 0; i < values.length; ++i) {
            if (values[i]._name.equalsIgnoreCase(string)) {                
                return values[i];
            }            
        }
        return NONE;
    }
}
