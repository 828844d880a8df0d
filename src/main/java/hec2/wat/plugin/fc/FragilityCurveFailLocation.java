package hec2.wat.plugin.fc;

import com.rma.client.Browser;
import com.rma.util.XMLUtilities;

import hec.data.Parameter;
import hec.model.PairedValues;

import java.util.List;

import org.jdom.Element;

import rma.util.RMAConst;

/**
 A Fragility Curve Failure Data.
*/
public class FragilityCurveFailLocation implements Cloneable
{
   private FragilityCurveLevee _parent;
   private String       _fLocName;            // Name of failure location
   private int          _numSamples;          // Number of samples for computation of fragility curve
   private PairedValues _fragTable;           // Fragility table of x elevation vs. y conditional probability of failure

   public FragilityCurveFailLocation(FragilityCurveLevee parent)
   {
      _numSamples = 0;
      _parent     = parent;
   }

   public FragilityCurveFailLocation(String fLocName)
   {
      _fLocName   = fLocName;
      _numSamples = 0;
   }

   public void setFLocName(String fLocName)
   {
      _fLocName = fLocName;
   }

   public String getFLocName()
   {
      return _fLocName;
   }

   public void setNumSamples(int nSampl)
   {
      _numSamples = nSampl;
   }

   public int getNumSamples()
   {
      return _numSamples;
   }

   public void setFragTable(PairedValues ft)
   {
      _fragTable = ft;
   }

   public PairedValues getFragTable()
   {
      return _fragTable;
   }

   @Override
   public FragilityCurveFailLocation clone()
   {
      try
      {
         // The shallow copy shares _parent and the name; only the table is copied so edits to the
         // clone's table leave this one untouched.
         FragilityCurveFailLocation clonedFLoc = (FragilityCurveFailLocation)super.clone();

         // Clone the table.
         if (getFragTable() != null)
         {
            clonedFLoc.setFragTable((PairedValues)getFragTable().clone());
         }      
        
         return clonedFLoc;
      }
      catch (CloneNotSupportedException cne)
      {
         // Returns null instead of throwing, so callers must check the result.
         System.out.println("clone:exception " + cne);

         return null;
      }
   }

   /**
    Saves this failure location.

    XMLElement thisLoc points to structure
   	<Fragility>
   	<FailureLocations>
   	<FailureLocation Name="xxxxx" NumSamples="xx">
      <FragilityTable>
   	<Entry Elev="xxxx" ProbF="xxxx" />
   	..
      </FragilityTable>
   */
   public boolean saveData(Element thisLoc)
   {
      if (thisLoc == null)
         return false;

      if (_fLocName == null)
         return false;

      thisLoc.setAttribute("Name", _fLocName);

      thisLoc.setAttribute("NumSamples", String.valueOf(_numSamples));

      Element fTableElem = new Element("FragilityTable");
      thisLoc.addContent(fTableElem);

      int actualRows = 0;
       
      double x, y;
      // A location that never had a table set is saved with an empty table.
      int    i, numRows = (_fragTable == null) ? 0 : _fragTable.size();

      for (i = 0; i < numRows; i++)
      {
         x = _fragTable.getXValue(i);  // Elevation
         y = _fragTable.getYValue(i);  // probF

         Element child = new Element("Entry");

         child.setAttribute("Elev", String.valueOf(x));
         child.setAttribute("ProbF", String.valueOf(y));

         fTableElem.addContent(child);
         ++actualRows;
      }

      // The element has already been filled in by this point, so a false return only tells the
      // caller not to attach it; a location with zero samples and no rows is dropped by the levee
      // save.
      if (_numSamples == 0 && numRows == 0)
         return false;

      return true;
   }

   /**
    Load the data for this element.
   */
   public boolean loadData(Element thisLoc)
   {
      if (thisLoc == null)
         return false;

      _fLocName   = thisLoc.getAttributeValue("Name");
      _numSamples = XMLUtilities.getAttributeValueAsInt(thisLoc, "NumSamples", 0);

      Element fTableElem = thisLoc.getChild("FragilityTable");

      if (fTableElem != null)
      {
         _fragTable = new PairedValues();
         // Needs an open project in the browser frame; the unit system is taken from it, not from
         // the file.
         _fragTable.setUnitSystem(Browser.getBrowserFrame().getCurrentProject().getUnitSystem());
         _fragTable.setParamXId(Parameter.PARAMID_ELEV);
         // The y parameter is set to -1 because the y values are probabilities.
         _fragTable.setParamYId(-1);

         double elev;
         List fDataChildren = fTableElem.getChildren();

         for (int i=0; i < fDataChildren.size(); i++)
         {
            Element child = (Element) fDataChildren.get(i);

            if (child != null)
            {
               // First look for a stage value
               elev = XMLUtilities.getAttributeValueAsDouble(child, "Stage", Double.NEGATIVE_INFINITY);
               if (RMAConst.isUndefinedValue(elev)) {
                  // We didn't find stage, so look for an elev value.
                  elev = XMLUtilities.getAttributeValueAsDouble(child, "Elev", 0.0);  // Default to 0
               }
               _fragTable.addPair(elev, XMLUtilities.getAttributeValueAsDouble(child, "ProbF", 0.0));
            }
         }
      }

      return true;
   }

   public FragilityCurveLevee getLevee()
   {
      return _parent;
   }

   public void setLeveeParent(FragilityCurveLevee parent)
   {
      _parent = parent;
   }

   @Override
   public String toString()
   {
      return _fLocName;
   }

   /**
    Returns an error message if this location can't be computed, otherwise null.
    */
   public String isComputable(FragilityCurveAlt alt)
   {
      String msg;

      // Check the fragility table for valid values.
      // For now, we really need to have 0.0 for the first element of the y array
      // and 1.0 for the last element.
      double[] yarray = (_fragTable == null) ? null : _fragTable.getYArray();
      // Exact comparison: a curve must start at exactly 0.0 and end at exactly 1.0, so 0.999 in
      // the last row fails.
      if (yarray == null || yarray.length == 0 || yarray[0] != 0.0 ||  yarray[yarray.length-1] != 1.0) {
         msg = FragilityCurveI18n.getI18n(FragilityCurveMessages.MISSING_PROBS_COMPUTE_MSG).format(_fLocName);
         return msg;
      }
      return null;
   }

}
