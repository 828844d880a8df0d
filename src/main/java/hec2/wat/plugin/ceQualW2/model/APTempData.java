package hec2.wat.plugin.ceQualW2.model;

import com.rma.util.XMLUtilities;

import org.jdom.Element;

/**
 * One layer and temperature pair of a structure's temperature table.
 */
public class APTempData implements Cloneable
{
	private int _layer;
	private double _temp;
	
	public APTempData() {}
	
	public APTempData(int layer, double temp) 
	{
		_layer = layer;
		_temp = temp;
	}

	public int getLayer()
	{
		return _layer;
	}

	public void setLayer(int layer)
	{
		_layer = layer;
	}

	public double getTemp()
	{
		return _temp;
	}

	public void setTemp(double temp)
	{
		_temp = temp;
	}
	
	@Override
	public APTempData clone() throws CloneNotSupportedException
	{
		// Both fields are primitives, so this copy shares nothing with the original.
		APTempData clonedData = (APTempData) super.clone();
		clonedData._layer = _layer;
		clonedData._temp = _temp;
		return clonedData;
	}
	
	/**
	 * Saves the temperature data to the specified element.
	 * <p>
	 * Returns true if successful.
	 */
	
	public boolean saveData(Element tElem)
	{
		if(tElem == null)
			return false;
		tElem.setAttribute( "Layer" ,String.valueOf( this.getLayer() ) );
		tElem.setAttribute( "Temp" ,String.valueOf( this.getTemp() ) );
		return true;
	}
	
	/**
	 * Reads the temperature data from the specified element;
	 * <p>
	 * Returns true if successful.
	 */
	
	public boolean readData(Element tElem)
	{
		if(tElem == null)
			return false;
		// Missing attributes read as 0 and 0.0, so an incomplete entry cannot be told apart from
		// layer 0 at 0.0 degrees.
		this.setLayer( XMLUtilities.getAttributeValueAsInt( tElem ,"Layer" ,0 ) );
		this.setTemp( XMLUtilities.getAttributeValueAsDouble( tElem ,"Temp" ,0.0 ) );
		return true;
	}
}
