/*
 * Fixed set of cell highlight colours; each constant pairs an AWT Color with a short colour name,
 * which toString returns, and a description of the data state that colour marks.
 */
package hec2.ssp.model;

import java.awt.Color;

/**
 * The Data Filter Option Enum Colors allows for colors to be associated with a
 * given option based on the data
 */
public enum DataFilterOptionColors
{
    ACCEPTEDCELLCOLOR(Color.blue.darker(),"Blue","Accepted value to be used in the Analysis"),
    USERMODIFIEDCELLCOLOR(Color.red.darker(),"Red","Value was editied manually by user"),
    MINTHRESHOLDCELLCOLOR(Color.green.darker(),"Green","Minimum threshold exclusion"),
    MAXTHRESHOLDCELLCOLOR(Color.orange.darker(),"Orange","Maximum threshold exclusion"),
    /**
     * Color.darker() scales each RGB component by 0.7 and truncates, so this constant stores (178,
     * 0, 178).
     */
    DATEVALUECOLOR(new Color(255, 0, 255).darker(),"Purple","Data, season, or annual/partial exclusion"),
    USEREXCLUDEDCELLCOLOR(Color.gray.darker(),"Gray","Manually excluded data by user");

    private final Color _color;
    private final String _name;
    private final String _description;

    DataFilterOptionColors(Color color, String name, String description){
        _color=color;
        _name=name;
        _description=description;
    }

    /**
     * Gives the colour name, such as "Blue", instead of the constant name, so lists showing the
     * constants read as colours.
     */
    public String toString(){
        return _name;
    }

    public String getDescription(){
        return _description;
    }

    public Color getColor(){
        return _color;
    }
};
