/*
 * Read-only table model that fits each selected distribution to the container's values by two
 * methods and tabulates each goodness-of-fit test result. All results are calculated once, in the
 * constructor, and getValueAt only reads and rounds them.
 */
package hec2.ssp.ui;

import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import hec2.gfa.model.ResultsDisplay;
import hec2.ssp.model.DistributionFittingDataTypes;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import rma.stats.AbstractContDist;
import rma.stats.DistributionTypes;
import rma.stats.GoodnessOfFittingTests;
import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAIO;

public class DistributionFATAdvancedStatsOptionsDialogTableModel
extends AbstractRmaTableModel {

	/**
	 * One list per distribution: the distribution first, then product-moment results, then
	 * linear-moment results; stays null when no distribution set is given.
	 */
	List<List> mTableData=null;
	private EnumSet<DistributionTypes> _distTypesSet = null;
	private EnumSet<GoodnessOfFittingTests> _testsSet = null;


	public DistributionFATAdvancedStatsOptionsDialogTableModel(DataContainer _container, EnumSet<DistributionTypes> distTypesSet, EnumSet<GoodnessOfFittingTests> testsSet) {
		_distTypesSet = distTypesSet;
		_testsSet = testsSet;
		// With n tests there are 2n+1 columns. For example, 2 tests give Distributions, T1(P),
		// T2(P), T1(L), T2(L).
		if(_testsSet.isEmpty() || _distTypesSet == null)
			m_columnNames = new String[] { "Display", "Distributions By Fitting Method", "Goodness of Fitting Test" };
		else
		{
			m_columnNames = new String[2*_testsSet.size()+1];

			m_columnNames[0] = " \nDistributions";

			int idx = 0;

			for(GoodnessOfFittingTests test: _testsSet)
			{
				if(idx+1<m_columnNames.length) m_columnNames[idx+1] = test.toString()+"\n(P)";
				if(idx+_testsSet.size()+1<m_columnNames.length) m_columnNames[idx+_testsSet.size()+1] = test.toString()+"\n(L)";
				idx++;
			}

		}

		if(_distTypesSet == null)	
			return;


		mTableData = new ArrayList<List>();
		double[] values;

		// For paired data only the first y curve is used; any other container is cast to
		// TimeSeriesContainer.
		if (_container instanceof PairedDataContainer)
			values = ((PairedDataContainer)_container).yOrdinates[0];
		else
			values = ((TimeSeriesContainer)_container).values;

		for ( DistributionTypes distribution: _distTypesSet ) {			
			// The indexed adds run in ascending order (0, then 1..n, then n+1..2n), so each add
			// lands at the current end of the list.
			List rowData = new ArrayList(m_columnNames.length);
			rowData.add(0, distribution);
			int idx = 0;
			for(GoodnessOfFittingTests test: _testsSet)
			{
				if(idx+1<m_columnNames.length)
					rowData.add(idx+1, test.calculateGoodnessOfFittingTest(values, distribution.getInstance(values, AbstractContDist.FittingMethod.ProductMoments)));
				idx++;
			}
			idx = 0;
			for(GoodnessOfFittingTests test: _testsSet)
			{
				if(idx+_testsSet.size()+1<m_columnNames.length)
					rowData.add(idx+_testsSet.size()+1, test.calculateGoodnessOfFittingTest(values, distribution.getInstance(values, AbstractContDist.FittingMethod.LinearMoments)));
				idx++;
			}
			mTableData.add(rowData);
		}
	}

	/**
	 * Without a distribution set, the row count comes from the OTHER type's set while mTableData
	 * stays null, so every cell reads null.
	 */
	public int getRowCount() {
		if(_distTypesSet != null)
			return _distTypesSet.size();
		else
			return DistributionFittingDataTypes.OTHER.getDistributionSet().size();
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void setValueAt(Object value, int row, int col) {
		if(row < 0 || row >= getRowCount() || 
				col < 0 || col >= getColumnCount())
			return;
		if (mTableData == null || mTableData.size() < 1) return;

		mTableData.get(row).set(col, value);
	}

	public Object getValueAt(int row, int col) {
		Object value = null;
		if(row < 0 || row >= getRowCount() || 
				col < 0 || col >= getColumnCount())
			return null;
		else if( mTableData != null &&
				mTableData.size() > row &&
				mTableData.get(row).size() > col )
		{
			value = mTableData.get(row).get(col);
			// Doubles are rounded to the precision for parameter -1 and stay Doubles, as the
			// column class says; NaN is kept as it is.
			if ( value instanceof Double ) {
				if ( ((Double)value).isNaN() )
					value = Double.NaN;
				else
					value = RMAIO.parseDouble( RMAIO.setPrecision2( (Double)value, 
							ResultsDisplay.getInstance().getPrecisionForParam( -1 ) ) );
			}
		}
		return value;
	}

	public Class<?> getColumnClass(int columnIndex)
	{
		switch(columnIndex)
		{
		case 0:
			return DistributionTypes.class;
		default:
			return Double.class;
		}

	}


}
