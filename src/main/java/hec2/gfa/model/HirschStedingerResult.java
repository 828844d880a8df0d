/*
 * Holds the result of HirschStedinger.plotPosHS as two parallel arrays of length n, the midpoint
 * ordinates and the exceedance probabilities, where -99.0 marks a value left out of the fit.
 */
package hec2.gfa.model;

public class HirschStedingerResult{

    private double[] _q;
    private double[] _peX;
    private int _nt;
    private double[] _thr;
    private double[] _peT;
    private int[] _nb;

    /**
     * Package-private, so only code in hec2.gfa.model can create one; the setters store the
     * caller's array reference as is.
     */
    HirschStedingerResult(){
    }

    protected double[] getOrdinateArray() {
        return _q;
    }

    protected void setOrdinateArray(double[] ordinateArray) {
        _q = ordinateArray;
    }

    protected double[] getExceedanceArray() {
        return _peX;
    }

    protected void setExceedanceArray(double[] exceedanceArray) {
        _peX = exceedanceArray;
    }

}
