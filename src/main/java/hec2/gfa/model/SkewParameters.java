/*
 * Holds the skew settings for an analysis: which skew to use, a regional skew and its mean squared
 * error, whether to round the adopted skew, and how many decimal places to use. The two regional
 * values start at -Float.MAX_VALUE, which marks them as not set. saveResultsContent writes a
 * SkewParameters element under a given parent. loadResultContent expects that SkewParameters
 * element itself and reads back the values written there.
 */
package hec2.gfa.model;

import org.jdom.Element;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Holds information regarding skew data.
 */
public class SkewParameters
{
	private SkewType skewType = SkewType.STATION; 
    /**
     * Starts at -Float.MAX_VALUE as an unset marker; saveResultsContent writes this field only
     * when RMAConst.isValidValue accepts it.
     */
    private double   regionalSkew        = -Float.MAX_VALUE;
	private double   regionalSkewMSE     = -Float.MAX_VALUE;
	private boolean roundAdoptedSkew     = false;
	private int     numberSkewDecimalPlaces = 1;
	
    public SkewParameters() 
    {
		super();
    }

    /**
     * Copies all five fields. Each is a primitive or an enum constant, so later changes to either
     * object do not affect the other.
     */
    public SkewParameters(SkewParameters skewData)
    {
        this();
    	// Copy constructor
    	this.skewType           = skewData.skewType;
        this.regionalSkew      = skewData.regionalSkew;
        this.regionalSkewMSE   = skewData.regionalSkewMSE;
        this.roundAdoptedSkew  = skewData.roundAdoptedSkew;
        this.numberSkewDecimalPlaces = skewData.numberSkewDecimalPlaces;
    }
    
    public double getRegionalSkew()
    {
        return regionalSkew;
    }

    public void setRegionalSkew(double regionalSkew)
    {
        this.regionalSkew = regionalSkew;
    }

    public double getRegionalSkewMSE()
    {
        return regionalSkewMSE;
    }

    public void setRegionalSkewMSE(double regionalSkewMse)
    {
        this.regionalSkewMSE = regionalSkewMse;
    }

    public boolean isRoundAdoptedSkew()
    {
        return roundAdoptedSkew;
    }
    
    public void setRoundAdoptedSkew(boolean roundSkew)
    {
        this.roundAdoptedSkew = roundSkew;
    }
    
    public void setNumberSkewDecimalPlaces(int numberPlaces)
    {
        this.numberSkewDecimalPlaces = numberPlaces;
    }
    
    public int getNumberSkewDecimalPlaces()
    {
        return numberSkewDecimalPlaces;
    }

    public SkewType getSkewType()
    {
        return skewType;
    }

    public void setSkewType(SkewType skewType)
    {
        this.skewType = skewType;
    }
    
	/**
	 * Takes the parent data set and appends one SkewParameters child. SkewType and DecimalPlaces
	 * are always written, the two regional values only when valid, and roundAdoptedSkew is not
	 * written at all.
	 */
	public void saveResultsContent(Element dataSet)
	{
		// Add skew data to results dataset
		Element elem = new Element("SkewParameters");
		dataSet.addContent(elem);

		Element typeElem = new Element("SkewType");
		// Writes the enum constant name so that loadResultContent can turn it back with
		// SkewType.valueOf.
		typeElem.setText(skewType.name());
		elem.addContent(typeElem);
		
		if (RMAConst.isValidValue(regionalSkew)) {
			Element regSkewElem = new Element("RegionalSkew");
			regSkewElem.setText(String.valueOf(regionalSkew));
			elem.addContent(regSkewElem);
		}
		if (RMAConst.isValidValue(regionalSkewMSE)) {
			Element regSkewElem = new Element("RegionalSkewMSE");
			regSkewElem.setText(String.valueOf(regionalSkewMSE));
			elem.addContent(regSkewElem);
		}
        Element decPlacesElem = new Element("DecimalPlaces");
        decPlacesElem.setText(String.valueOf(numberSkewDecimalPlaces));
        elem.addContent(decPlacesElem);
	}

	/**
	 * Unlike the save, this takes the SkewParameters element itself. A null element, or one with a
	 * different name, returns without changing anything. Any child that is absent leaves its field
	 * at its current value.
	 */
	public void loadResultContent(Element element)
	{
	  	if (element == null || !"SkewParameters".equals(element.getName()))
				return;
	  	
	  	Element child = element.getChild("SkewType");
	  	if (child != null)
	  	    skewType = SkewType.valueOf(child.getText());

	  	child = element.getChild("RegionalSkew");
		if (child != null)
			regionalSkew = RMAIO.parseDouble(child.getText());

		child = element.getChild("RegionalSkewMSE");
		if (child != null)
			regionalSkewMSE = RMAIO.parseDouble(child.getText());
		
        child = element.getChild("DecimalPlaces");
        if (child != null)
            numberSkewDecimalPlaces = RMAIO.parseInt(child.getText());
	}
}
