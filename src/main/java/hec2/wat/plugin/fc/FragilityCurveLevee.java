/*
 * Holds one levee's name and its ordered list of failure locations, and reads and writes them as
 * JDOM XML. saveData writes a Name attribute and a FailureLocations element, with one
 * FailureLocation child for each location whose own saveData succeeds. loadData reverses this and
 * replaces any current locations. addFailLoc sets each location's parent back to this levee, and
 * clone relies on it so that copied locations point to the copy.
 */
package hec2.wat.plugin.fc;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class FragilityCurveLevee implements Cloneable
{
   private String _leveeName;
   private List<FragilityCurveFailLocation> _failLocs = new ArrayList<FragilityCurveFailLocation>();

   public FragilityCurveLevee()
   {
   }

   public FragilityCurveLevee(String leveeName)
   {
      _leveeName = leveeName;
   }


   public String getLeveeName()
   {
      return _leveeName;
   }

   public void setLeveeName(String leveeName)
   {
      _leveeName = leveeName;
      // Renaming drops every failure location, and loadData relies on this to start from an empty
      // list before it adds the loaded ones.
      _failLocs.clear();
   }

   /**
    * Returns the live list, so changes made by callers show up in this levee and in what saveData
    * writes.
    */
   public List<FragilityCurveFailLocation> getFailLocs() {
      return _failLocs;
   }

   public void setFailLocs(List<FragilityCurveFailLocation> failLocs) {
      _failLocs = failLocs;
   }

   public void addFailLoc(FragilityCurveFailLocation loc) {
      if (_failLocs == null) _failLocs = new ArrayList<FragilityCurveFailLocation>();
      loc.setLeveeParent(this);
      _failLocs.add(loc);
   }

   @Override
   public FragilityCurveLevee clone()
   {
      try
      {
         // super.clone copies only the list reference, so the copy would share its locations; the
         // next lines give the copy a list of its own.
         FragilityCurveLevee clonedFcLevee = (FragilityCurveLevee)super.clone();

         // Clone the _failLocs.
         int size = _failLocs.size();
         clonedFcLevee._failLocs = new ArrayList<FragilityCurveFailLocation>(size);
         for (int i=0; i<size;i++) {
            if (_failLocs.get(i) != null) {
               FragilityCurveFailLocation loc = _failLocs.get(i).clone();
               // Uses addFailLoc rather than add so that each cloned location's parent is the
               // cloned levee, not this one; null entries are skipped, so the copy can be shorter
               // than the original.
               clonedFcLevee.addFailLoc(loc);
            }
         }
         
         return clonedFcLevee;
      }
      catch (CloneNotSupportedException cne)
      {
         System.out.println("clone: exception " + cne);
         return null;
      }
   }


   /**
    * thisLevee points to the XMLNode structure
    *		<LeveeAlt Name="xxxx">
    *		<FailureLocations>
    * 		<FailureLocation Name="xxxx">
    * 		<Fragility ... />
    */
   public boolean saveData(Element thisLevee)
   {

      if (thisLevee == null)
      {
         return false;
      }

      if (_leveeName == null)
         return false;


      thisLevee.setAttribute("Name", _leveeName);

      Element fLocListElem = new Element("FailureLocations");
      thisLevee.addContent(fLocListElem);

      for (int i = 0; i < _failLocs.size(); i++) {
         FragilityCurveFailLocation fLoc = _failLocs.get(i);
         Element child = new Element("FailureLocation");
         if (fLoc.saveData(child))
            fLocListElem.addContent(child);
      }

      // Returns false when no location saved itself, for example when each one lacks a name or has
      // zero samples and an empty table; the Name attribute and the empty FailureLocations element
      // stay on thisLevee even then.
      if (fLocListElem.getChildren().size() <= 0)
         return false;

      return true;
   }

   public boolean loadData(Element thisLevee)
   {

      if (thisLevee == null)
         return false;

      setLeveeName(thisLevee.getAttributeValue("Name"));

      Element fLocListElem = thisLevee.getChild("FailureLocations");

      if (fLocListElem != null)
      {
         FragilityCurveFailLocation fLoc;
         List fLocChildren = fLocListElem.getChildren();

         for (int i=0; i < fLocChildren.size(); i++)
         {
            Element child = (Element) fLocChildren.get(i);

            fLoc = new FragilityCurveFailLocation(this);
            // FragilityCurveFailLocation.loadData returns true for any non-null element, so each
            // child of FailureLocations becomes a location.
            if (fLoc.loadData(child))
               addFailLoc(fLoc);
         }
      }

      return true;
   }

   @Override
   public String toString() {
      return _leveeName;
   }
}
