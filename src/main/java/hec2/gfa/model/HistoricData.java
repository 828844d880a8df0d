/*
 * Holds the historic-period settings of an analysis: an on/off flag, the period's start and end
 * years, and a list of historic events.
 */
package hec2.gfa.model;

public class HistoricData{
    /**
     * The flag is false by default, and the two years default to 0 until they are set.
     */
    private boolean useHistoricData = false;
    private int historicPeriodStartYear;
    private int historicPeriodEndYear;
    private EventList historicEventList;

    public HistoricData(){
    }

    /**
     * The scalar fields are copied directly, but the event list goes through EventList's copy
     * constructor rather than sharing the source's reference; a null list stays null.
     */
    public HistoricData(HistoricData historicData){
        useHistoricData = historicData.useHistoricData;
        historicPeriodStartYear = historicData.historicPeriodStartYear;
        historicPeriodEndYear = historicData.historicPeriodEndYear;
        if(historicData.historicEventList != null){
            historicEventList = new EventList(historicData.historicEventList);
        }
        else{
            historicEventList = null;
        }
    }

    public EventList getHistoricEventList(){
        return historicEventList;
    }

    /**
     * Stores the given reference without copying, and the setters for the years do not check that
     * the start comes before the end.
     */
    public void setHistoricEventList(EventList historicEventList){
        this.historicEventList = historicEventList;
    }

    public int getHistoricPeriodEndYear(){
        return historicPeriodEndYear;
    }

    public void setHistoricPeriodEndYear(int historicPeriodEndYear){
        this.historicPeriodEndYear = historicPeriodEndYear;
    }

    public int getHistoricPeriodStartYear(){
        return historicPeriodStartYear;
    }

    public void setHistoricPeriodStartYear(int historicPeriodStartYear){
        this.historicPeriodStartYear = historicPeriodStartYear;
    }

    public boolean isUseHistoricData(){
        return useHistoricData;
    }

    public void setUseHistoricData(boolean useHistoricData){
        this.useHistoricData = useHistoricData;
    }

}
