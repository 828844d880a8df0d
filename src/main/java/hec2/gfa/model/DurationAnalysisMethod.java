/*
 * Lists the three duration analysis methods, each with an internal name used by toString and
 * fromString and a key for its localized label.
 */
package hec2.gfa.model;

import hec2.gfa.util.GFAI18n;

public enum DurationAnalysisMethod
{
    BIN("Bin", "Gfa.Duration.AnalysisMethodBin"),
    MANUAL("Manual", "Gfa.Duration.AnalysisMethodManual"),
    STANDARD("Standard", "Gfa.Duration.AnalysisMethodStandard");
    private String _name;
    private String _displayStringKey;

    DurationAnalysisMethod(String name, String displayStringKey)
    {
        _name = name;
        _displayStringKey = displayStringKey;
    }

    /**
     * Looks the label up on every call rather than once.
     */
    public String displayString(){
        return GFAI18n.getI18n(_displayStringKey).getText();
    }

    @Override
    public String toString(){
        return _name;
    }

    /**
     * Matches the internal name ignoring case, e.g. "bin" gives BIN; unknown text or null falls
     * back to STANDARD.
     */
    public static DurationAnalysisMethod fromString(String string)
    {
        DurationAnalysisMethod[] values = values();

        for (int i = 0; i < values.length; i++)
            if (values[i]._name.equalsIgnoreCase(string))
                return values[i];

        return STANDARD;
    }
}
