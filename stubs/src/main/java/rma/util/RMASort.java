// Stand-in for the widget library's sort helper: sorts a list in place, ascending or descending.
package rma.util;

import java.util.Comparator;
import java.util.List;

public class RMASort
{
	/**
	 * Comparable elements are compared naturally, any others by their text.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void quickSort(List list, boolean ascending)
	{
		Comparator<Object> order = (a, b) -> {
			if (a instanceof Comparable && b != null && a.getClass().isInstance(b))
			{
				return ((Comparable) a).compareTo(b);
			}
			return String.valueOf(a).compareTo(String.valueOf(b));
		};
		list.sort(ascending ? order : order.reversed());
	}
}
