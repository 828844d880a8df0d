// Stand-in for the reservoir model's function: a computed quantity of an element (such as a rule's limit) that may take a time series.
package hec.rss.model;

public class Function
{
	private final Element _element;
	private final String _name;

	public Function(Element element, String name)
	{
		_element = element;
		_name = name;
	}

	public Element getElement()
	{
		return _element;
	}

	public String getName()
	{
		return _name;
	}
}
