/*
 * Declares a single method that maps one double value to another.
 */
package hec2.gfa.util;

public interface Function
{
    public double evaluate(double Y);
}
