/*
 * Distinguishes time-series from paired data; each constant fetches its display text through
 * SSPI18n when the enum initialises, and toString returns it.
 */
package hec2.ssp.model;

import hec2.ssp.util.SSPI18n;

public enum DataType {
    TIME_SERIES(SSPI18n.getI18n("DataSourcePanel.DataType.TimeSeries").getText()),
    PAIRED_DATA(SSPI18n.getI18n("DataSourcePanel.DataType.PairedData").getText());

    private String _name;
    DataType(String typeName){
        _name=typeName;
    }
    public String toString(){
        return _name;
    }
}
