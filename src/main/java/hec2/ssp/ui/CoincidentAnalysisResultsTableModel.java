/*
 * Presents a PairedDataContainer as two read-only columns: the x ordinates and the first y curve,
 * one row per ordinate. A null container gives zero rows and blank cells. Each cell sets the value
 * and precision on a shared ParamDouble and returns a clone of it, so later cells do not change
 * values already handed out.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;

import hec.data.DataSetIllegalArgumentException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.io.PairedDataContainer;

import hec2.gfa.model.ResultsDisplay;
import hec2.ssp.util.SSPI18n;

import rma.swing.table.AbstractRmaTableModel;

/**
 * Table model for the Coincident Analysis Results tab.
 *
 */
public class CoincidentAnalysisResultsTableModel
	extends AbstractRmaTableModel
{
	private PairedDataContainer _pdc;
	private ParamDouble _paramDouble;
	private Parameter _param;
	private int _precision;
	private ParamDouble _paramDouble2;

	/**
	 * Constructor for CoincidentAnalysisResultsTableModel.
	 */
	public CoincidentAnalysisResultsTableModel()
	{
		super();
		
		m_columnNames = new String[] { 
				SSPI18n.getI18n("CF.Analysis.Variable.A.TableFreq.Header1").getText(), 
				""};
	
		_paramDouble = new ParamDouble();
		// This second holder is used for the x column only, with its precision set for each value.
		_paramDouble2 = new ParamDouble(0.0d, -1);
		_paramDouble.setUnitSystem(Browser.getBrowserFrame().getCurrentProject().getUnitSystem());
	}
	
	public void setData(PairedDataContainer pdc)
	{
		_pdc = pdc;
		// FLOW is the parameter used when no data is given. If parsing fails, _param keeps its
		// previous value.
		String parameterName = "FLOW";
		if (_pdc != null) parameterName = pdc.yparameter;
		try
		{
			_param = new Parameter(parameterName);
		}
		catch (DataSetIllegalArgumentException e)
		{
			System.out.println("setData:failed to get Parameter for " + parameterName);
		}
		fireTableDataChanged();
	}
	

	/* (non-Javadoc)
	 * @see rma.swing.table.AbstractRmaTableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col)
	{
		if (_pdc == null)  return "";
		if (col <0 || col > 1) return "";
		
		if(col == 0)
		{			
			// Precision for the x column is worked out separately for each ordinate.
			int precision = CCAnalysisGeneralTab.findPrecision(_pdc.xOrdinates[row]);
			_paramDouble2.setValue(_pdc.xOrdinates[row]);
			_paramDouble2.setPrecision(precision);
			try
			{
				return _paramDouble2.clone();
			}
			catch (Exception e)
			{
				return null;
			}
		}
		else
		{
			if (_param != null)
			{
				_paramDouble.setParameterId(_param.getParameterId());			
				// Precision comes from the display settings for the parameter, and a result of -1
				// falls back to 1. If _param is null, the precision left over from the previous
				// call is used.
				_precision = ResultsDisplay.getInstance().getPrecisionForParam(_param.getParameterId());
			}
			// Only the first y curve is shown.
			_paramDouble.setValue(_pdc.yOrdinates[0][row]);
	
			if (_precision == -1)
			{
				_precision = 1;
			}
			_paramDouble.setPrecision(_precision);
			try
			{
				return _paramDouble.clone();
			}
			catch (Exception e)
			{
				return null;
			}
		}		
	}


	/* (non-Javadoc)
	 * @see rma.swing.table.AbstractRmaTableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int r, int c)
	{
		return false;
	}
	
	/**
	 * Return the row count.
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		if (_pdc == null)  return 0;
		return _pdc.numberOrdinates;
	}
}
