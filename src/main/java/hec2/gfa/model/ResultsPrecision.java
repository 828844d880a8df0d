package hec2.gfa.model;

import com.rma.util.XMLUtilities;

import hec.lang.NamedType;

import java.util.prefs.Preferences;

import org.jdom.Element;

/**
 * Stores display name, parameter id and precision.
 * The precision value is used when results are shown.
 */
public class ResultsPrecision extends NamedType
{
    /**
     * parameter Id
     */
     private int _paramId;

    /**
     * Precision digits in display
     */
     private int _precision;

    /**
     * default Constructor
     */
    public ResultsPrecision()
    {
        super();
    }

    /**
     * Creates ResultsPrecision with name, id and precision
     */
    public ResultsPrecision(String displayName, int paramId, int digits)
    {
        super(displayName);
        _paramId = paramId;
        _precision = digits;
    }


    /**
     * The display name is what list and combo views show.
     */
    public String toString()
    {
        return getName();
    }


    public boolean equals(Object obj)
    {
        if(obj instanceof ResultsPrecision)
        {
            return equals((ResultsPrecision)obj);
        }
        return false;
    }


    /**
     * Equality depends on the name only, so two entries with the same name but different precision
     * are equal. No matching hashCode override is shown.
     */
    public boolean equals(ResultsPrecision that)
    {
        if (this == that)
        {
            return true;
        }

        if (that == null)
        {
            return false;
        }

        // Throws a NullPointerException when this object's name is null.
        return getName().equals(that.getName());
    }

    public int getPrecision()
    {
        return _precision;
    }

    public int getParamId()
    {
        return _paramId;
    }


     /**
     * Saves the fields of this ResultsPrecision object to an XML Element.
     *
     * @param parent JDOM parent XML element
     *
     * @return true for successful save
     * @see #load(Element)
     */
    public boolean save(Element parent)
    {
        if (parent == null)
        {
            return false;
        }

        // The element name must stay "ResultsPrecision", because load(Element) rejects any other
        // name.
        Element elem = new Element("ResultsPrecision");
        parent.addContent(elem);

        elem.setAttribute("Name", getName());
        elem.setAttribute("Parameter", String.valueOf(_paramId));
        elem.setAttribute("Precision", String.valueOf(_precision));

        // A successful save counts as persisted, so the modified flag is cleared.
        setModified(false);
        return true;
    }

    /**
     * Load the fields of this ResultsPrecision object from an
     * XML Element previously saved by ResultsPrecision.save(Element).
     *
     * @param myElem a ResultsPrecision element.
     *
     * @return true if loaded successfully.
     * @see #save(Element)
     */
    public boolean load(Element myElem)
    {
        // Any other element is rejected before anything is changed.
        if (!"ResultsPrecision".equals(myElem.getName()))
        {
            return false;
        }

        // Events are suppressed so that setName during loading does not signal a user edit.
        setIgnoreModifiedEvents(true);

        setName(myElem.getAttributeValue("Name"));
        // A missing attribute keeps the current field value.
        _paramId = XMLUtilities.getAttributeValueAsInt(myElem, "Parameter", _paramId);
        _precision = XMLUtilities.getAttributeValueAsInt(myElem, "Precision", _precision);

        setIgnoreModifiedEvents(false);

        setModified(false);
        return true;
    }

     /**
      * The modified flag is raised only on a real change, so setting the same value fires no
      * listener event.
      */
     public void setPrecision(int value)
    {
        boolean setModified = false;
        if(value != _precision)
        {
            setModified = true;
        }
        _precision = value;

        if(setModified)
        {
            setModified(true);
        }
    }

    /**
     * Save to user registry.
     *
     * @param parentNode The parent node for which this
     * will create a child named after this object
     *
     */
    public void save(Preferences parentNode)
    {
        // The node is keyed by name. Two entries with the same name overwrite each other's values,
        // and a name with characters not allowed in a preference node name fails here.
        Preferences myNode = parentNode.node(getName());
        myNode.putInt("Parameter", _paramId);
        myNode.putInt("Precision", _precision);
        setModified(false);
    }

    /**
     * Load from backingstore
     *
     * @param myNode The node holding this object's values.
     * @return True if sucessful. False otherwise.
     */
    public boolean load(Preferences myNode)
    {
        // The finally block turns event suppression back off even on the early false return.
        setIgnoreModifiedEvents(true);
        try
        {
            setName(myNode.name());
            int parameter = myNode.getInt("Parameter", -1);
            int precision = myNode.getInt("Precision", -1);
            // -1 marks a missing key. A stored precision of -1 is therefore also treated as
            // absent.
            if(precision == -1)
            {
                return false;
            }
            _paramId = parameter;
            _precision = precision;
            return true;
        }
        finally
        {
            setIgnoreModifiedEvents(false);
        }
    }
}
