/*
 * Receives each ResultsPrecision entry of ResultsDisplay that becomes modified.
 */
package hec2.gfa.model;

public interface ResultsDisplayListener
{
    public void resultsPrecisionChanged(ResultsPrecision precision);
}
