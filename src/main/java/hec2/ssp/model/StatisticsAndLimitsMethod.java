/*
 * Two choices of statistics-and-limits method: EMA_17C and METHODS_17B.
 */
package hec2.ssp.model;

public enum StatisticsAndLimitsMethod
{
   EMA_17C, METHODS_17B;
}
