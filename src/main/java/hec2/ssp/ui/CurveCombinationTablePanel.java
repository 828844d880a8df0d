package hec2.ssp.ui;

import hec.data.DataSetIllegalArgumentException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.io.PairedDataContainer;
import hec.util.NumericComparator;

import hec2.gfa.model.Analysis;
import hec2.gfa.model.AnalysisResult;
import hec2.gfa.model.ConfidenceLimitType;
import hec2.gfa.model.CurveCombinationCurve;
import hec2.gfa.model.CurveCombinationInput;
import hec2.gfa.model.ResultsDisplay;
import hec2.ssp.editors.CurveCombinationAnalysisEditor;
import hec2.ssp.model.CurveCombinationAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * Controls panel to show a Table of percent frequency and Frequency Curve,
 * In addition it can show a table of confidence limits. This panel will work
 * with the results of a curveCombinationAnalysis, or with just input data. 
 *  
 */
public class CurveCombinationTablePanel extends JPanel 
{
	/**
	 * Four columns: frequency in percent, frequency curve, upper confidence limit, lower
	 * confidence limit. Column indexes 0 to 3 are relied on by setUserDefinedConfidenceLimits,
	 * updatePrecision and getTableValues.
	 */
	private RmaJTable		_percentTable;
	private CurveCombinationAnalysis 	_analysis;
	private AnalysisResult	_result;
	private hec.data.Parameter	_param;
    private CurveCombinationAnalysisEditor _editor;
    private Comparator _tableComparator;
    
	/**
	 * Constructor for the CurveCombinationTablePanel object
	 */
	public CurveCombinationTablePanel()
	{
		super(new GridBagLayout());
		buildControls();
	}
    /**
     * Constructor for the CurveCombinationTablePanel object
     */
    public CurveCombinationTablePanel(CurveCombinationAnalysisEditor editor)
    {
        super(new GridBagLayout());
        _editor = editor;
        buildControls();
    }

	
	/**
	 * Builds the table with the frequency, frequency curve and the upper and
	 * lower confidence limit columns.
	 */
	protected void buildControls()
	{
        _tableComparator = new NumericComparator();
        String[] columns =  new String[]{SSPI18n.getI18n("CC.Analysis.ResultsTab.Table.FreqInPercent").getText(),
        								SSPI18n.getI18n("CC.Analysis.ResultsTab.Table.FreqCurve").getText(),
        								SSPI18n.getI18n("CC.Analysis.ResultsTab.Table.UpperConfLimit").getText(),
        								SSPI18n.getI18n("CC.Analysis.ResultsTab.Table.LowerConfLimit").getText()};
		_percentTable = new RmaJTable(this, columns)
        {
			public Dimension getPreferredScrollableViewportSize()
			{
	            Dimension d = super.getPreferredScrollableViewportSize();
	            // Sizes the viewport to about ten rows, whatever the row count.
	            d.height = getRowHeight() * 10;
	            d.width = 90;
	            return d;
	        }

		};
        _percentTable.setDoubleCellEditor();
        // Pasting cannot grow the table, so the row count stays equal to the number of
        // frequencies.
        _percentTable.setPasteAddsRows(false);		
		
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		
		add(_percentTable.getScrollPane(),gbc);
	}

	/**
	 * Sets the analysis whose input and project are used to fill the table.
	 */
	public void fillPanel(CurveCombinationAnalysis analysis)
	{
		_analysis = analysis;
	}
	
	/**
	 * Fills the table with the computed curve read from the DSS file, or with
	 * the user confidence limits when there is no computed curve.
	 * @param result
	 */
	public void fillResults(AnalysisResult result)
	{
		// Clears the table first, so a null or non-curve-combination result leaves it empty.
		_percentTable.deleteCells();
		_result = result;
        if (_result == null)
            return;
        
        Analysis analysis = _result.getAnalysis();
        if(!(analysis instanceof hec2.gfa.model.CurveCombinationAnalysis))
        {
        	_result = null;
        	return;
        }
        hec2.gfa.model.CurveCombinationAnalysis cca = (hec2.gfa.model.CurveCombinationAnalysis)analysis;
        hec2.gfa.model.CurveCombinationCurve curve = cca.getComputedCurve();
        if(curve == null)
        {	//maybe the user defined some curves
        	fillUserConfidenceLimits();
        	return;
        }
		// A computed curve that reads back with no curves or no ordinates is handled like a
		// missing curve.
		PairedDataContainer pdc = curve.readFromDss();
		//check for null or no data
		if(pdc == null || pdc.numberCurves == 0 || pdc.numberOrdinates == 0)
		{
			//maybe the user defined some curves
			fillUserConfidenceLimits();
			return;
		}
        // _analysis must already be set by fillPanel, or this line throws a NullPointerException.
        int unitSys = _analysis.getProject().getUnitSystem();
        int freqPrecision = 2;
		//use the curve's y parameter for the frequency curve column
		try
        {
            // If parsing fails, _param keeps its value from any earlier fill.
            _param = new hec.data.Parameter(pdc.yparameter);
        } catch (DataSetIllegalArgumentException e)
        {
            System.out.println("fillResults:"+e);
        }
        
        int confPrecision = 2;
         if(_param != null)
        	confPrecision = ResultsDisplay.getInstance().getPrecisionForParam(_param.getParameterId());

         double[] ordinates = pdc.xOrdinates;
         // Sorting is switched off while rows are appended and a new sorter is attached afterward,
         // so the rows keep their curve order during the fill.
         _percentTable.setRowSorter(null);
         for(int i=0; i<pdc.numberOrdinates; ++i)
         {
            double upperConfLimit;
            double lowerConfLimit;
            // With more than two curves, curve 1 is read as the upper limit and curve 2 as the
            // lower limit. Negative infinity marks a value that does not exist.
            if(pdc.numberCurves > 2)
            {
                upperConfLimit = pdc.yOrdinates[1][i];
                lowerConfLimit = pdc.yOrdinates[2][i];
            }
            else
            {
                upperConfLimit = Double.NEGATIVE_INFINITY;
                lowerConfLimit = Double.NEGATIVE_INFINITY;
            }
            // The last two arguments reach addRow as valPrecision and confPrecision, in that
            // order.
            addRow(pdc.xOrdinates[i], pdc.yOrdinates[0][i], upperConfLimit, lowerConfLimit, unitSys, confPrecision, freqPrecision);
         }
         TableRowSorter sorter = new TableRowSorter(_percentTable.getModel());
         for(int i=0; i< _percentTable.getColumnCount(); ++i)
         {
        	 sorter.setComparator(i, _tableComparator);
         }
         _percentTable.setRowSorter(sorter);
	}
	
	private void addRow(double freq, double value, double upperConfLimit,	double lowerConfLimit, 
			int unitSys, int valPrecision, int confPrecision) 
	{
		Vector row = new Vector(4);
		// The frequency column's precision comes from its own value; -1 means no parameter is
		// attached.
		int prec = RMAIO.findPrecision(freq);
		row.add(new ParamDouble(freq, -1, unitSys, prec ));
		if(_param==null)
			row.add(new ParamDouble(value, -1, unitSys, valPrecision ));
		else
			row.add(new ParamDouble(value, _param.getParameterId(), unitSys, valPrecision ));
		row.add(new ParamDouble(upperConfLimit, -1, unitSys, confPrecision));
		row.add(new ParamDouble(lowerConfLimit, -1, unitSys, confPrecision));
		_percentTable.appendRow(row);
	}
	
	/**
	 * The result could be null since the user might have just entered confidence limits in the
	 * CurveCombinationInput
	 */
	private void fillUserConfidenceLimits()
	{
		CurveCombinationInput input = _analysis.getInput();
		// Rows are filled only when the user chose user-entered limits and supplied at least one
		// frequency; otherwise the table stays as it was.
		if(input.getConfidenceLimitOption() != ConfidenceLimitType.USER_CONFIDENCE_LIMITS)
			return;						
		double[] frequencies = input.getFrequencies();
		if(frequencies==null || frequencies.length==0)
			return;
		
		double[] upperVals, lowerVals;
		
		upperVals = input.getUserUpperConfidenceLimits();
		lowerVals = input.getUserLowerConfidenceLimits();
		_percentTable.deleteCells();
		int freqPrecision = 2;
		
		//use the parameter entered by the user
		try
        {
            _param = new hec.data.Parameter(Parameter.getParamString(input.getParamID()));
        } catch (DataSetIllegalArgumentException e)
        {
            System.out.println("fillUserConfidenceLimits:"+e);
        }
		
        int confPrecision = 2;
        if(_param != null)
        {
        	confPrecision = ResultsDisplay.getInstance().getPrecisionForParam(input.getParamID());            
        }
        int unitSys = _analysis.getProject().getUnitSystem();
        for(int r=0; r<frequencies.length; ++r)
        {
            double upperVal; 
            // A limit array shorter than the frequency list is padded with negative infinity, so
            // every frequency still gets a row.
            if(upperVals!=null && r < upperVals.length)
            	upperVal = upperVals[r];
            else
            	upperVal = Double.NEGATIVE_INFINITY;
            
            double lowerVal;
            if(lowerVals!=null && r < lowerVals.length)
            	lowerVal = lowerVals[r];
            else
            	lowerVal = Double.NEGATIVE_INFINITY;
            
            // The curve column has no value for user-entered limits and is filled with negative
            // infinity.
            addRow(frequencies[r], Double.NEGATIVE_INFINITY, upperVal, lowerVal, unitSys, confPrecision, freqPrecision);
        }
	}
    public void printTable()
    {
        _percentTable.printData();
    }
    
    public void updatePrecision()
    {
        int confPrecision = 2;

        if(_param != null)
        	confPrecision = ResultsDisplay.getInstance().getPrecisionForParam(_param.getParameterId());
        int cnt = _percentTable.getRowCount();
        for(int r = 0; r< cnt; ++r)
        {
        	// Only column 1, the frequency curve, is given the new precision.
        	Object obj = _percentTable.getValueAt(r, 1);
        	if(obj instanceof ParamDouble)
        	{
        		ParamDouble pd = (ParamDouble)obj;
        		pd.setPrecision(confPrecision);
        	}
        }

        //cause a repaint 

        _percentTable.repaint();
    }

	/**
	 * Frequency and curve columns are never editable; the limit columns are editable only for
	 * user-defined limits.
	 */
	public void setUserDefinedConfidenceLimits(boolean userDefined) 
	{		
		if(userDefined)
		{
			_percentTable.setColumnEnabled(false, 0);
			_percentTable.setColumnEnabled(false, 1);
			_percentTable.setColumnEnabled(true, 2);
			_percentTable.setColumnEnabled(true, 3);
		} 
		else
		{
			_percentTable.setColumnEnabled(false, 0);
			_percentTable.setColumnEnabled(false, 1);
			_percentTable.setColumnEnabled(false, 2);
			_percentTable.setColumnEnabled(false, 3);
		}
	}
	public double[] getLowerConfidenceLimits()
	{
		return getTableValues(3);		
	}
	public double[] getUpperConfidenceLimits()
	{
		return getTableValues(2);		
	}
	private double[] getTableValues(int c)
	{
		// Commits any cell that is still being edited, so its typed value is included in the
		// result.
		_percentTable.commitEdit(true);
		int cnt = _percentTable.getRowCount();
		// Cells that are neither ParamDouble nor Double are parsed through RMAIO.parseDouble.
		double[] valArray = new double[cnt]; // one value per table row
		for(int r=0; r<cnt; ++r)
		{
			Object obj = _percentTable.getValueAt(r, c);
			if(obj instanceof ParamDouble)
        	{
        		ParamDouble pd = (ParamDouble)obj;
        		valArray[r] = pd.getValue();
        	}
			else if(obj instanceof Double)
        	{
				valArray[r] = ((Double)obj).doubleValue();
        	}
			else
				valArray[r] = RMAIO.parseDouble(obj);			
		}	
		return valArray;
	}

}
