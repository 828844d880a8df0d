package hec2.ssp.model;

import org.jdom.Element;

import rma.util.RMAIO;

/**
 *	Holds a single Probability Line plus related parameters.
 *
 */
public class PlotProbLine
{
	/**
	 * Starts empty so that a new line never has a null label.
	 */
	private String _label = "";
	private String _returnPeriod;
	private double _value;

	/**
	 * Constructor for a new PlotProbLine object.
	 */
	public PlotProbLine()
	{
	}

	/**
	 * Returns the label for this line.
	 */
	public String getLabel()
	{
		return _label;
	}

	/**
	 * Sets the label for this line.
	 * @param label The new label for this line.
	 */
	public void setLabel(final String label)
	{
		_label = label;
	}

	/**
	 * Returns the Return Period for this line.
	 */
	public String getReturnPeriod()
	{
		return _returnPeriod;
	}

	/**
	 * Sets the return period for this line.
	 * @param returnPeriod the new return period for this line.
	 */
	public void setReturnPeriod(final String returnPeriod)
	{
		_returnPeriod = returnPeriod;
	}

	/**
	 * Returns the value for this line.
	 */
	public double getValue()
	{
		return _value;
	}

	/**
	 * Sets the value for this line.
	 * @param value The value to set.
	 */
	public void setValue(final double value)
	{
		_value = value;
	}

	/**
	 * Stores the Probability Line data into the passed in Parent element
	 * that was created from PlotProbLinesMgr.
	 *
	 *  @return Returns true if it succeeds, otherwise false.
	 */
	public boolean saveData(final Element parent)
	{
		final Element thisElem = new Element("PlotProbLine");
		parent.addContent(thisElem);

		final Element label = new Element("Label");
		label.setText(_label);
		thisElem.addContent(label);

		if(_returnPeriod != null)
		{
			final Element returnPeriod = new Element("ReturnPeriod");
			returnPeriod.setText(_returnPeriod);
			thisElem.addContent(returnPeriod);
		}

		final Element value = new Element("Value");
		value.setText(String.valueOf(_value));
		thisElem.addContent(value);

		return true;
	}

	/**
	 * Loads the Probability Plot information from the element that was created from
	 * the given parent.
	 *
	 *  @return Returns true if it succeeds, otherwise false.
	 */
	public boolean loadData(final Element thisElem)
	{
		// Returns false for null or for an element of another name, ignoring case. A missing child
		// leaves the matching field unchanged, so a line loaded from saved output with no
		// ReturnPeriod keeps its current one.
		if(thisElem == null)
		{
			return false;
		}

		if(!"PlotProbLine".equalsIgnoreCase(thisElem.getName()))
		{
			return false;
		}

		final Element label = thisElem.getChild("Label");
		if(label != null)
		{
			_label = label.getText();
		}

		final Element returnPeriod = thisElem.getChild("ReturnPeriod");
		if(returnPeriod != null)
		{
			_returnPeriod = returnPeriod.getText();
		}

		final Element value = thisElem.getChild("Value");
		if(value != null)
		{
			// Parses the text written by String.valueOf, for example "0.01".
			_value = RMAIO.parseDouble(value.getText());
		}

		return true;
	}
}
