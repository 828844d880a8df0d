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
public class RmaListModel<E> extends DefaultComboBoxModel<E>
{
	private static final Comparator<Object> BY_TEXT = Comparator.comparing(String::valueOf, String.CASE_INSENSITIVE_ORDER);

	private boolean _sorted;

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

	public RmaListModel(boolean sorted, Collection<? extends E> elements)
	{
		this(sorted);
		addAll(elements);
	}

	public RmaListModel(boolean sorted, E[] elements)
	{
		this(sorted, elements == null ? new ArrayList<E>() : Arrays.asList(elements));
	}

	@Override
	public void addElement(E element)
	{
		int i = _sorted ? 0 : getSize();
		while (i < getSize() && BY_TEXT.compare(getElementAt(i), element) <= 0)
		{
			i++;
		}
		insertElementAt(element, i);
	}

	/** Adds each element as addElement does. */
	@Override
	public void addAll(Collection<? extends E> elements)
	{
		for (E element : elements)
		{
			addElement(element);
		}
	}

	public void clear()
	{
		removeAllElements();
	}

	public boolean isEmpty()
	{
		return getSize() == 0;
	}

	/** Tells the listeners that the elements from index0 to index1 changed. */
	public void fireContentsChanged(int index0, int index1)
	{
		fireContentsChanged(this, index0, index1);
	}

	public boolean contains(Object element)
	{
		return getIndexOf(element) >= 0;
	}

	public int size()
	{
		return getSize();
	}

	/** Whether elements added from now on go to their place in the order of their text. */
	public void setEnableSort(boolean sorted)
	{
		_sorted = sorted;
	}

	public E get(int index)
	{
		return getElementAt(index);
	}

	/** A copy of the elements, in order. */
	public List<E> getList()
	{
		List<E> list = new ArrayList<>();
		for (int i = 0; i < getSize(); i++)
		{
			list.add(getElementAt(i));
		}
		return list;
	}
}
