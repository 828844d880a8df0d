/*
 * Computes a tracked flag variable's value from a DSS time series, then its flag. computeValue
 * reads the series for the identifier, reduces its valid values to one statistic (Max, Min, Mean
 * or Sum) and stores it with setValue. computeFlag reads that stored value back and passes it,
 * with the comparison and reference, to BooleanFlagComputer, so computeValue must run first.
 */
package hec2.wat.plugin.java.impl;

import com.rma.io.DssFileManagerImpl;

import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import hec2.wat.model.tracking.BooleanFlagComputer;
import hec2.wat.model.tracking.DSSSaveFlagVariable;

import rma.util.RMAConst;

public class TsDssSaveFlagVariable extends DSSSaveFlagVariable {


    /**
     * Reads the time series for the identifier and sets the value to the selected statistic (Max, Min, Mean or Sum)
     * of its valid values. The value is negative infinity when no data is available or the computation fails.
     */
    public void computeValue(DSSIdentifier dssId) {

        TimeSeriesContainer ts;

        ts = DssFileManagerImpl.getDssFileManager().readTS(dssId,false);
        if(ts == null || ts.numberValues == 0) {
            this.setValue(Double.NEGATIVE_INFINITY);
        }
        else {
            String type = this.getStatistic();
            double[] array = ts.values;
            if(array == null){
                this.setValue(Double.NEGATIVE_INFINITY);
            }
            else {
                try {

                    // The statistic name matches ignoring case; any other name takes no branch, so
                    // no value is set.
                    if ( "Max".equalsIgnoreCase(type)) {
                        // Starting at negative infinity means a series with no valid values ends
                        // the same as the no-data case.
                        double max = Double.NEGATIVE_INFINITY;
                        for(int i = 0; i < array.length; i++) {
                            if(RMAConst.isValidValue(array[i])) {
                                max = Math.max(array[i], max);
                            }
                        }
                        this.setValue(max);
                    }
                    else if ( "Min".equalsIgnoreCase(type)){
                        // Starting at positive infinity, a series with no valid values yields
                        // positive infinity, not negative infinity as for missing data.
                        double min = Double.POSITIVE_INFINITY;
                        for(int i = 0; i < array.length; i++) {
                            if(RMAConst.isValidValue(array[i])) {
                                min = Math.min(array[i], min);
                            }
                        }
                        this.setValue(min);
                    }
                    else if ( "Mean".equalsIgnoreCase(type)){
                        double mean = 0;
                        int cnt = 0;
                        for(int i = 0; i < array.length; i++) {
                            if(RMAConst.isValidValue(array[i])) {
                                mean += array[i];
                                cnt++;
                            }
                        }
                        // Only valid values are counted, e.g. {2, 4, invalid} gives 6/2 = 3; with
                        // no valid values this is 0.0/0, which yields NaN without throwing.
                        mean = mean/(double)cnt;
                        this.setValue(mean);
                    }
                    else if ( "Sum".equalsIgnoreCase(type)){
                        // A series with no valid values sums to 0.
                        double sum = 0;
                        for(int i = 0; i < array.length; i++) {
                            if(RMAConst.isValidValue(array[i])) {
                                sum += array[i];
                            }
                        }
                        this.setValue(sum);
                    }

                } catch (Exception e) {
                    this.setValue(Double.NEGATIVE_INFINITY);
                } // failures leave the value at negative infinity instead of throwing
            }
        }

    }

    @Override
    public void computeFlag() {
        this.setFlag(BooleanFlagComputer.computeFlag("None", (Double)this.getValue(), this.getComparison(), this.getReference()));
    }

}
