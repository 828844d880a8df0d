// Stand-in for the widget library's list model: a list and combo box model that can keep its elements sorted by their text.
package rma.swing.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * A sorted model keeps its elements in order of their text (ignoring case); elements added
 * later go to their place in that order. An unsorted model keeps the order of adding. Adding
 * never selects an element.
 */
public class RmaListModel extends DefaultComboBoxModel<Object>
{
	private static final Comparator<Object> BY_TEXT = Comparator.comparing(String::valueOf, String.CASE_INSENSITIVE_ORDER);

	private final boolean _sorted;

	/** An unsorted model. */
	public RmaListModel()
	{
		this(false);
	}

	public RmaListModel(boolean sorted)
	{
		super();
		_sorted = sorted;
	}

	public RmaListModel(boolean sorted, Collection<?> elements)
	{
		this(sorted);
		for (Object element : elements)
		{
			addElement(element);
		}
	}

	public RmaListModel(boolean sorted, Object[] elements)
	{
		this(sorted, elements == null ? new ArrayList<Object>() : Arrays.asList(elements));
	}

	@Override
	public void addElement(Object element)
	{
		int i = _sorted ? 0 : getSize();
		while (i < getSize() && BY_TEXT.compare(getElementAt(i), element) <= 0)
		{
			i++;
		}
		insertElementAt(element, i);
	}

	public boolean contains(Object element)
	{
		return getIndexOf(element) >= 0;
	}

	public int size()
	{
		return getSize();
	}

	public Object get(int index)
	{
		return getElementAt(index);
	}

	/** A copy of the elements, in order. */
	@SuppressWarnings("rawtypes")
	public List getList()
	{
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < getSize(); i++)
		{
			list.add(getElementAt(i));
		}
		return list;
	}
}
