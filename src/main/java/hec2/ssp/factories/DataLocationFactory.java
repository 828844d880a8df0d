/*
 * Creates data location objects from a type keyword (DSS, EXCEL, TEXT or MANUAL) by looking up the
 * matching class name and instantiating it reflectively. Any failure is printed and returns null
 * rather than throwing.
 */
package hec2.ssp.factories;

import hec2.ssp.model.AbstractDataLocation;
import hec2.ssp.model.DssDataLocation;
import hec2.ssp.model.ExcelDataLocation;
import hec2.ssp.model.ManualDataLocation;
import hec2.ssp.model.TextDataLocation;

import java.util.HashMap;
import java.util.Map;

public class DataLocationFactory {
  // maps a String to the class name of a data location
  private static Map _mappings = new HashMap();
  static {
    // initialize the mappings
    _mappings.put("DSS", DssDataLocation.class.getName());
    _mappings.put("EXCEL", ExcelDataLocation.class.getName());
    _mappings.put("TEXT", TextDataLocation.class.getName());
    _mappings.put("MANUAL", ManualDataLocation.class.getName());
  }

  /**
   * The keyword is upper-cased, so "excel" becomes "EXCEL" and yields a new ExcelDataLocation. A
   * null, empty or unmapped keyword returns null. So does a class that cannot be loaded or created
   * through its no-argument constructor, or an object that is not an AbstractDataLocation.
   */
  public static AbstractDataLocation createDataLocation(String param) {
    if (param == null || param.length() == 0) {
      return null;
    }
    param = param.toUpperCase();

    // get the class name mapped to the parameter
    String className = (String) _mappings.get(param);
    if (className == null) {
      System.out.println("createDataLocation: No DataLocation found for " + param);
      return null;
    }

    // try to load the class
    Class cls = null;
    try {
      cls = Class.forName(className);
    } catch (ClassNotFoundException e) {
      System.out.println("createDataLocation(" + param + ") ClassNotFoundException " + e);
      e.printStackTrace();
      return null;
    }

    // try to instantiate the data location
    Object obj = null;
    try {
      obj = cls.newInstance();
    } catch (InstantiationException e1) {
      System.out.println("createDataLocation(" + param + ") InstantiationException " + e1);
      e1.printStackTrace();
      return null;
    } catch (IllegalAccessException e1) {
      System.out.println("createDataLocation(" + param + ") IllegalAccessException " + e1);
      e1.printStackTrace();
      return null;
    }
    if (obj instanceof AbstractDataLocation) {
      return (AbstractDataLocation) obj;
    }
    return null;
  }
}
