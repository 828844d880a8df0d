/*
 * Supplies a read-only Swing table of duration-curve results. Column 0 holds exceedence percents,
 * and each later column holds the values of one curve. The constructor builds the headers from the
 * analysis's duration period. It then reads paired-data curves from DSS in loadData and passes
 * them to setData, which stores them and resolves the parameter that sets display precision.
 * getValueAt and getRowCount read only the stored list, and rows follow the first curve's
 * ordinates. Two ParamDouble fields are reused as scratch values and cloned on every cell read.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;

import hec.data.DataSetIllegalArgumentException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;

import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.DurationAnalysis;
import hec2.gfa.model.DurationAnalysisMethod;
import hec2.gfa.model.DurationCurve;
import hec2.gfa.model.DurationDataPartition;
import hec2.gfa.model.DurationPeriod;
import hec2.gfa.model.ResultsDisplay;
import hec2.ssp.model.SSPProject;
import hec2.ssp.util.SSPI18n;
import hec2.ssp.util.SSPUtils;

import java.util.ArrayList;
import java.util.List;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAIO;

/**
 * Read-only table model showing exceedence percent values and the
 * duration curve values of a duration analysis.
 */
public class DurationAnalysisPercentTableModel extends AbstractRmaTableModel
{
	/**
	 * Holds one paired-data container per value column, in partition order; element 0 also
	 * supplies the percent column and the row count.
	 */
	private List<PairedDataContainer> _pdcList;
	/**
	 * Scratch value reused for every curve cell; it is cloned before being returned, so callers
	 * never hold this instance.
	 */
	private ParamDouble _paramDouble;
	/**
	 * Resolved in setData from the first container's y parameter and used to look up display
	 * precision; getValueAt retries when it is still null.
	 */
	private Parameter _param;
    /**
     * Keeps the last precision looked up, so it carries over between cell reads when no parameter
     * is known.
     */
    private int _precision;
    private AnalysisResult _results;
    private String _dataType;
    /**
     * Scratch value for the percent column; its precision is reset for each cell from the value
     * itself.
     */
    private ParamDouble _percentParamDouble;

    /**
     * Construct DurationAnalysisPercentTableModel object
     * @param results
     * @param dataType
     */
	public DurationAnalysisPercentTableModel(AnalysisResult results, String dataType)
	{
		_results = results;
		_dataType = dataType;
		// Headers are built before any data is loaded, so _dataType must already be assigned. The
		// column count comes from the duration period, not from the number of curves read.
		m_columnNames = createHeaders();
		_paramDouble = new ParamDouble();
		_percentParamDouble =new ParamDouble(0.0, -1);
		_paramDouble.setUnitSystem(Browser.getBrowserFrame().getCurrentProject().getUnitSystem());
	

		// This runs setData, so the first parameter lookup and the table-changed event happen
		// during construction.
		setData(loadData());
	}
	
	/**
	 * Load data
	 * @return paired data container list
	 */
	private List<PairedDataContainer> loadData()
	{
		List<PairedDataContainer> pdcList = new ArrayList<>();

        SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
        PairedDataContainer pdc = null;		
        PairedDataContainer ipdc = null;		
		
		
		DurationAnalysis analysis = (DurationAnalysis)_results.getAnalysis();
		// A manual analysis has a single user-entered curve that is read directly; otherwise there
		// is one curve per partition.
		if(analysis.getAnalysisMethod() == DurationAnalysisMethod.MANUAL)
	    {
		    DurationCurve manualCurve= analysis.getManualEntryDurationCurve();
			pdc = manualCurve.readFromDss();
			pdcList.add(pdc);
	    }
	    else
	    {
	        DurationPeriod duration = analysis.getDurationPeriod();
            String dataType = null;

	        DurationCurve dc = null;
	        DurationCurve idc = null;
	        List<DurationDataPartition> partitionList = analysis.getPartitionList();
		    // With no partitions the list stays empty, so the table shows no rows.
		    if(partitionList.size()>0)
		    {
		        DurationDataPartition durationData = partitionList.get(0);
		        dataType = durationData.getDisplayName();

			    for(int i=0; i<partitionList.size(); i++)
			    {
				    DurationDataPartition partition = partitionList.get(i);
				    dc = partition.getComputedDurationCurve();
				    idc = partition.getInterpolatedDurationCurve();
				
					if (dc != null){
					    dataType = dc.getParameterName();
				    }

			        // Each partition starts from the study DSS file; only the interpolated curve
			        // switches the file name.
			        DSSIdentifier dssId = new DSSIdentifier(proj.getStudyDssFile());
				
				    // The computed curve is read into pdc, but only the interpolated container is
				    // added to the list.
				    if (dc != null) {
					    dssId.setDSSPath(dc.getPathname());
					    pdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
				    }
	        
				    if (idc != null){
					    // The curve is read from the file it was written to, which is the
					    // analysis's output file and not always the study file.
					    dssId.setFileName(idc.getDssFileName());
					    dssId.setDSSPath(idc.getPathname());
					    ipdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
				    }

                    // ipdc is not reset per partition, so a partition with no interpolated curve
                    // adds the container from the previous partition, or null for the first one.
                    pdcList.add(ipdc);
			    }
			}
    	}	
			
		return pdcList;
	}
	/**
	 * Get standard paired data
	 */
	public List<PairedDataContainer> getStandardPairedData()
	{
		return _pdcList;
	}

    private String[] createHeaders()
    {
        DurationAnalysis analysis = (DurationAnalysis)_results.getAnalysis();
        DurationPeriod duration = analysis.getDurationPeriod();
        List<DurationDataPartition> partitionList = analysis.getPartitionList();

    	// Two columns are the fallback for any duration period not matched below.
    	String[] headers = new String[] {SSPI18n.getI18n("DA.User.Specified.Exceedence.Panel.Percent.Col").getText(), _dataType};

        if (duration == DurationPeriod.QUARTERLY)
        {
            headers = new String[] {SSPI18n.getI18n("DA.User.Specified.Exceedence.Panel.Percent.Col").getText(),
                                    SSPI18n.getI18n("Duration.Period.Quarterly").format("1st") + " - " + _dataType,
                                    SSPI18n.getI18n("Duration.Period.Quarterly").format("2nd") +" - " + _dataType,
                                    SSPI18n.getI18n("Duration.Period.Quarterly").format("3rd") + " - " + _dataType,
                                    SSPI18n.getI18n("Duration.Period.Quarterly").format("4th") + " -" + _dataType};
        }
        else if (duration == DurationPeriod.MONTHLY)
        {
           	headers = new String[] {SSPI18n.getI18n("DA.User.Specified.Exceedence.Panel.Percent.Col").getText(),
                                    SSPI18n.getI18n("Month.January").getText() + " - " + _dataType,
                                    SSPI18n.getI18n("Month.February").getText()+ " - " + _dataType,
                                    SSPI18n.getI18n("Month.March").getText()+ " - " + _dataType ,
                                    SSPI18n.getI18n("Month.April").getText() + " - " + _dataType,
                                    SSPI18n.getI18n("Month.May").getText() + " - " + _dataType,
                                    SSPI18n.getI18n("Month.June").getText() + " - " + _dataType ,
                                    SSPI18n.getI18n("Month.July").getText() + " - " + _dataType ,
                                    SSPI18n.getI18n("Month.August").getText() + " - " + _dataType,
                                    SSPI18n.getI18n("Month.September").getText() + " - " + _dataType,
                                    SSPI18n.getI18n("Month.October").getText() + " - " + _dataType ,
                                    SSPI18n.getI18n("Month.November").getText() + " - " + _dataType,
                                    SSPI18n.getI18n("Month.December").getText() + " - " + _dataType};
        }
        else if (duration == DurationPeriod.USER_DEFINED)
        {
            // One column per partition plus the percent column; for example, 3 partitions give 4
            // headers, the last ending in "- 3" and the data type.
            headers = new String[partitionList.size() + 1];
            for(int i = 0; i < headers.length; i++)
            {
                if (i == 0)
			    {
				    headers[0] = SSPI18n.getI18n("DA.User.Specified.Exceedence.Panel.Percent.Col").getText();
			    }
                else
                {
                    headers[i ] = SSPI18n.getI18n("Duration.Period.User.Defined").getText() + " - " + Integer.toString(i) + " " + _dataType;
                }
            }
        }
        else if (duration == DurationPeriod.ANNUAL)
        {
           	headers = new String[] {SSPI18n.getI18n("DA.User.Specified.Exceedence.Panel.Percent.Col").getText(),
                                    SSPI18n.getI18n("Duration.Period.Annual").getText() + " - " + _dataType};
        }	
    	return headers;
    }
	
	/**
	 * Set data to table
	 * @param data
	 */
	public void setData(List<PairedDataContainer> data)
	{
		_pdcList = data;

		// Used when the list is null or empty, so a Parameter is still attempted.
		String parameterName = "FLOW";
		if(_pdcList != null && _pdcList.size() > 0)
		{
			PairedDataContainer pdc = _pdcList.get(0);
			parameterName = pdc.yparameter;
		}
		try
		{
		    _param = new Parameter(parameterName);
		}
		catch(DataSetIllegalArgumentException e)
		{
		    // On failure _param keeps its earlier value (null on the first call), and getValueAt
		    // later retries from a container.
		    System.out.println("setData:failed to get Parameter for " + parameterName);
		}
		fireTableDataChanged();
		
	}
	/**
	 * Get value at a given row, column position
	 */
	public Object getValueAt(int row, int col) 
    {
		if(_pdcList == null)
		{
			return null;
		}
		if(col == 0)
		{
			// col is 0 here, so the percents always come from the first container.
			PairedDataContainer pdc = _pdcList.get(col);
			_percentParamDouble.setValue(pdc.xOrdinates[row]);
			// The precision is derived from each percent value separately.
			int precision = SSPUtils.findPrecision(pdc.xOrdinates[row]);
			_percentParamDouble.setPrecision(precision);
			try
            {
                return _percentParamDouble.clone();
            }
            catch(CloneNotSupportedException e)
            {
                // Falls back to a plain number rounded to the same precision.
                return RMAIO.setPrecision2(pdc.xOrdinates[row], precision);
            }

		}
		else if(col > 0)
		{
			// Shifts the table column to a list index; for example, table column 2 reads container
			// 1.
			col--;
		}
		
		// The headers can outnumber the containers, for example 13 monthly headers with fewer
		// curves, so the extra cells show empty.
		if(col >= _pdcList.size())
		{
			//no data for this column
			return "";
		}

		PairedDataContainer pdc = _pdcList.get(col);
		
		if(_param == null)
		{
	        try
	        {
	            _param = new Parameter(pdc.yparameter);
	        }
	        catch(DataSetIllegalArgumentException e)
	        {
	        }	
		}
		if(_param != null)
		{
		    _paramDouble.setParameterId(_param.getParameterId());
		    // The precision comes from the shared results display settings for this parameter; a
		    // -1 result is turned into one decimal place below.
		    _precision = ResultsDisplay.getInstance().getPrecisionForParam(_param.getParameterId());
		   
		}
		
		// Only the first y curve of each container is shown, and row indexes its ordinates
		// directly.
		_paramDouble.setValue(pdc.yOrdinates[0][row]);
		
		if (_precision == -1)
		   _precision = 1;

		_paramDouble.setPrecision(_precision);
		try
		{
			return _paramDouble.clone();
		}
		catch(Exception e)
		{
			// Returns null when cloning fails, so the cell shows nothing.
			return null;
		}
	}
	
	/**
	 * should not allow table cell to be editable
	 */
	public boolean isCellEditable(int row, int col)
	{
		return false;
	}
	/**
	 * Get row count
	 */
	public int getRowCount()
	{
		if(_pdcList == null || _pdcList.size() == 0)
		{
			return 0;
		}
		PairedDataContainer pdc = _pdcList.get(0);
	
		// The row count comes from the first container alone; other containers are indexed with
		// the same row numbers.
		return pdc.numberOrdinates;
	}

}
