package hec2.wat.plugin.hs.model;

import java.util.Arrays;

/**
 * Order of the values of a table column, and sorted and reversed copies of it.
 */
public class ArraySorting
{
	/**
	 * The order of the values: 2 strictly increasing, 1 increasing with equal neighbours, -1
	 * decreasing with equal neighbours, -2 strictly decreasing, 0 neither. Where the values
	 * have more than one of these orders (fewer than two values, or all equal), the preferred
	 * one is given if they have it, else the first of 2, -2, 1, -1 that they have.
	 * 
	 * @param values the values in table order
	 * @param preferred the order that the caller expects (2, 1, -1 or -2)
	 */
	public static int getArrayOrder(double[] values, int preferred)
	{
		// All four start true, so fewer than two values have every order, and all-equal values
		// have 1 and -1. {3, 3} with preferred -1 gives -1; with preferred 2 it gives 1.
		boolean up = true, strictUp = true, down = true, strictDown = true;
		for (int i = 1; i < values.length; i++)
		{
			// Any comparison with NaN is false, so a NaN among two or more values gives 0.
			up &= values[i] >= values[i - 1];
			strictUp &= values[i] > values[i - 1];
			down &= values[i] <= values[i - 1];
			strictDown &= values[i] < values[i - 1];
		}
		boolean[] has = {strictUp, strictDown, up, down};
		int[] orders = {2, -2, 1, -1};
		for (int i = 0; i < orders.length; i++)
		{
			if (orders[i] == preferred && has[i])
			{
				return preferred;
			}
		}
		for (int i = 0; i < orders.length; i++)
		{
			if (has[i])
			{
				return orders[i];
			}
		}
		return 0;
	}

	/**
	 * A sorted copy of the values: increasing for a positive order, decreasing for a negative
	 * one.
	 */
	public static double[] getSortedArray(double[] values, int order)
	{
		double[] sorted = values.clone();
		Arrays.sort(sorted);
		// Arrays.sort puts NaN last, so a decreasing copy starts with any NaN. Order 0 sorts
		// increasing.
		return order < 0 ? invertArray(sorted) : sorted;
	}

	/**
	 * A copy of the values in reverse order.
	 */
	public static double[] invertArray(double[] values)
	{
		double[] inverted = new double[values.length];
		for (int i = 0; i < values.length; i++)
		{
			inverted[i] = values[values.length - 1 - i];
		}
		return inverted;
	}
}
