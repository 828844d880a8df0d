/*
 * Wraps one hydrologic sampling alternative's compute and hands the work to a method-specific
 * HsMethodCompute chosen from the alternative's hydrograph method: HsHydroArtCompute for
 * HsHydroArt, HsHydroHstCompute for HsHydroHst. firstTimeCompute (or readXML, when restoring a
 * saved file) must run before the per-lifecycle, report, output and tracking calls, because they
 * all go through the stored _hsMethod and fail or return null while it is unset.
 * computeOneLifeCycle reruns firstTimeCompute whenever the alternative was saved after the last
 * successful precompute. The static helpers make the same HsHydroArt/HsHydroHst choice directly
 * from an alternative, without using any instance state.
 */
package hec2.wat.plugin.hs.command;

import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.model.OutputVariable;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtCompute;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs2.command.HsHydroHstCompute;
import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.model.HsHydroMethod;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class HydrologicSamplingCompute
{

  private String _hsAltName;
  /**
   * Holds the toString() of a HydrologicSamplingAlt.HsTypeEnum value; readXML compares it against
   * those names.
   */
  private String _hsTypeStr;
  /**
   * Holds the toString() of a HsHydroMethod.HsHydroMethodEnum value (Artificial or Historic),
   * which readXML uses to choose the compute class.
   */
  private String _hsMethodStr;

  private HsMethodCompute _hsMethod;
  /**
   * Wall-clock time in milliseconds of the last successful firstTimeCompute; zero means no
   * precompute has succeeded on this instance.
   */
  private transient long _preComputeTime = 0L;
  /**
   * Once cancelCompute sets this, firstTimeCompute returns false at its first step.
   */
  private transient boolean _cancelCompute = false;


  /**
   * constructor
   */
  public HydrologicSamplingCompute()
  {
  }


  /**
   * constructor
   *
   * @param altName
   */
  public HydrologicSamplingCompute(String altName)
  {
    _hsAltName = altName;
  }


  /**
   * get hshydromethod that performs compute
   *
   * @return
   */
  public HsMethodCompute getHsMethodCompute()
  {
    return _hsMethod;
  }


  /**
   * write hs altername info to an xml saved file
   *
   * @param file
   * @return
   */
  public boolean writeXML(RmaFile file)
  {
    if (file == null)
    {
      return false;
    }

    // The root name HSLifecycle must match the name readXML checks, or the saved file cannot be
    // loaded back.
    Element hsRoot = new Element("HSLifecycle");
    Document doc = new Document(hsRoot);

    hsRoot.setAttribute("HSAlternative", _hsAltName);

    // Returns false without saving when the type, method name or method object is missing, so an
    // instance that has not been computed or read yet writes no file.
    if (_hsTypeStr == null)
    {
      return false;
    }
    hsRoot.setAttribute("Type", _hsTypeStr);

    if (_hsMethodStr == null)
    {
      return false;
    }
    hsRoot.setAttribute("Method", _hsMethodStr);

    if (_hsMethod == null)
    {
      return false;
    }
    // The method-specific compute adds its own content under the same root element before the
    // document is saved.
    _hsMethod.writeXML(hsRoot);

    return XMLUtilities.saveDocument(doc, file);
  }


  /**
   * read hs altername info from saved xml file
   *
   * @param doc
   * @return
   */
  public boolean readXML(Document doc)
  {
    if (doc == null)
    {
      return false;
    }

    Element rootElement = doc.getRootElement();
    if (rootElement == null)
    {
      // A missing or wrongly named root only prints a message and returns false; no fields have
      // been changed at this point.
      System.out.println("loadDocument:no root element");
      return false;
    }
    else if (!rootElement.getName().equals("HSLifecycle"))
    {
      System.out.println("loadDocument:not an HS Lifecycle Document");
      return false;
    }

    _hsAltName = rootElement.getAttributeValue("HSAlternative");

    _hsTypeStr = rootElement.getAttributeValue("Type");
    _hsMethodStr = rootElement.getAttributeValue("Method");

    if (_hsTypeStr == null || _hsMethodStr == null)
    {
      return false;
    }

    // Cleared first so that an unrecognised type or method name leaves no earlier method object in
    // place.
    _hsMethod = null;
    // The three types are handled the same way here, so only the method name decides the class.
    // For example, Type Hyetograph with Method Historic gives HsHydroHstCompute, while any other
    // method name leaves _hsMethod null and the call returns false.
    if ((_hsTypeStr.equals(HydrologicSamplingAlt.HsTypeEnum.Hydrograph.toString()) 
            || _hsTypeStr.equals(HydrologicSamplingAlt.HsTypeEnum.Hyetograph.toString()) 
            || _hsTypeStr.equals(HydrologicSamplingAlt.HsTypeEnum.Both.toString()))
            && _hsMethodStr.equals(HsHydroMethod.HsHydroMethodEnum.Artificial.toString()))
    {
      _hsMethod = new HsHydroArtCompute();
    }
    else if ((_hsTypeStr.equals(HydrologicSamplingAlt.HsTypeEnum.Hydrograph.toString())
            || _hsTypeStr.equals(HydrologicSamplingAlt.HsTypeEnum.Hyetograph.toString()) 
            || _hsTypeStr.equals(HydrologicSamplingAlt.HsTypeEnum.Both.toString()))
            && _hsMethodStr.equals(HsHydroMethod.HsHydroMethodEnum.Historic.toString()))
    {
      _hsMethod = new HsHydroHstCompute();
    }

    // Reading does not set _preComputeTime, so a later computeOneLifeCycle still runs
    // firstTimeCompute before computing.
    if (_hsMethod == null || !_hsMethod.readXML(rootElement))
    {
      return false;
    }
    return true;
  }


  /**
   * write a tabular report of the compute
   *
   * @param wr
   * @return
   */
  public boolean writeReport(BufferedWriter wr)
  {
    if (wr == null)
    {
      return false;
    }

    try
    {
      // The header lines are written before the method check, so a missing method still leaves the
      // date, name, type and method lines in the writer while returning false.
      Date date = new Date();
      wr.write(date.toString());
      wr.newLine();

      wr.write("Hydrologic Sampling Alternative: ");
      wr.write(_hsAltName);
      wr.newLine();

      wr.write("Hydrologic Sampling Type: ");
      wr.write(_hsTypeStr);
      wr.newLine();

      wr.write("Hydrologic Sampling Method: ");
      wr.write(_hsMethodStr);
      wr.newLine();

      if (_hsMethod == null)
      {
        return false;
      }
      return _hsMethod.writeReport(wr);
    }
    catch (IOException ioe)
    {
      // An IOException is printed rather than thrown, and the method returns false.
      System.out.println("writeReport:Error writing Hydrologic Sampling Report " + ioe);
    }
    return false;
  }


  /**
   * first time compute for all lifecycles for the alternative's method
   *
   * @param co
   * @param alt
   * @return
   */
  public boolean firstTimeCompute(ComputeOptions co, HydrologicSamplingAlt alt)
  {
    // Stays false unless the chosen method's firstTimeCompute succeeds, so an unrecognised method
    // also returns false.
    boolean preComputeDone = false;

    if (_cancelCompute)
    {
      return false;
    }

    if (co == null || alt == null)
    {
      return false;
    }

    // re-initialize variables
    _hsAltName = null;
    // All four fields are cleared before validation, so a failed call leaves no stale method
    // behind, and later calls that need _hsMethod return false or null.
    _hsTypeStr = null;
    _hsMethodStr = null;
    _hsMethod = null;

    // check that compute options object has been initialized
    if (co.getRunTimeWindow() == null)
    {
      return false;
    }

    _hsAltName = alt.getName();

    // get alt type
    HydrologicSamplingAlt.HsTypeEnum type = alt.getType(); 
    if (type == null)
    {
        alt.addComputeErrorMessage("Failed to find Alternative type for " + alt);
        return false;
    }
    _hsTypeStr = type.toString();

    // get alt method
    HsHydrographAlt hsHydro = alt.getHydrographAlt();
    HsHydroMethod method = hsHydro.getMethod();
    if (method == null)
    {
      alt.addComputeErrorMessage("Failed to find Method for " + alt);
      return false;
    }
    // get the pre-compute method <class>
    if (method instanceof HsHydroArt)
    {
      _hsMethodStr = HsHydroMethod.HsHydroMethodEnum.Artificial.toString();
      _hsMethod = new HsHydroArtCompute();
      // The alternative itself is passed as the AbstractComputableManager argument of the method
      // compute.
      preComputeDone = _hsMethod.firstTimeCompute(alt,co,hsHydro);
    }
    else if (method instanceof HsHydroHst)
    {
      _hsMethodStr = HsHydroMethod.HsHydroMethodEnum.Historic.toString();
      _hsMethod = new HsHydroHstCompute();
      preComputeDone = _hsMethod.firstTimeCompute(alt,co,hsHydro);
    }
    else
    {
      alt.addComputeErrorMessage("Failed to find Method for " + alt);
    }

    if (preComputeDone)
    {
      // Recording the time only on success keeps computeOneLifeCycle retrying the precompute after
      // a failure, because the time stays zero or older than the last save.
      _preComputeTime = System.currentTimeMillis();
    }
    return preComputeDone;
  }


  /**
   * compute one lifecycle for assigned method
   *
   * @param co
   * @param alt
   * @param lastSaved
   * @return
   */
  public boolean computeOneLifeCycle(ComputeOptions co, HydrologicSamplingAlt alt, long lastSaved)
  {
    // The precompute runs again when none has succeeded yet or the alternative was saved after it.
    // For example, with _preComputeTime 1000 and lastSaved 1500, firstTimeCompute runs again; with
    // lastSaved 900 it is skipped and the existing _hsMethod is used.
    if ((_preComputeTime == 0L || lastSaved > _preComputeTime) && !firstTimeCompute(co, alt))
    {
      return false;
    }

    // Still checked after the precompute test, because a skipped precompute does not prove a
    // method object is present.
    if (_hsMethod == null) {
      return false;
    }

    // get lifecycle input datalocations
    List<DataLocation> inputDataLocs = alt.getDataLocations(0, "");

    return _hsMethod.computeOneLifeCycle(alt, co, inputDataLocs);
  }


  /**
   * cancel compute
   * @return
   */
  public boolean cancelCompute()
  {
    // The flag is set even when no method exists yet, so a later firstTimeCompute on this instance
    // is also refused.
    _cancelCompute = true;
    if (_hsMethod != null)
    {
      _hsMethod.cancelCompute();
    }

    return true;
  }


  /**
   * Get list of parent RTW
   *
   * @param lc
   * @param event
   *
   * @return
   */
  public List<RunTimeWindow> getRTWEvents(int lc, int event)
  {
    if (_hsMethod == null) {
      // Returns null, not an empty list, when no method has been set up.
      return null;
    }

    return _hsMethod.getRTWEvents(lc, event);
  }


  /**
   * write dss output
   * @param co
   * @return
   */
  public boolean writeDssOutput(ComputeOptions co)
  {
    // The alternative name comes from firstTimeCompute or readXML and is passed through to the
    // method's DSS writer.
    if (_hsMethod == null || _hsAltName == null || co == null) {
      return false;
    }

    return _hsMethod.writeDssOutput(co, _hsAltName);
  }


  /**
   * Get complementary input datalocation
   * @param name
   * @param parm
   * @param datalocations
   * @return
   */
  public static DataLocation getInputDataLocation(String name, String parm, List<DataLocation> datalocations)
  {
    // A null or empty name or parameter matches nothing and gives null.
    if (name == null || name.isEmpty() || parm == null || parm.isEmpty())
    {
      return null;
    }
    
    for (DataLocation dl : datalocations)
    {
      // Entries that are null or have a null or empty name or parameter are skipped rather than
      // matched.
      if (dl == null || dl.getName() == null || dl.getParameter() == null)
      {
        continue;
      }
      String dlName = dl.getName();
      String dlParm = dl.getParameter();

      if (dlName == null || dlName.isEmpty() || dlParm == null || dlParm.isEmpty())
      {
        continue;
      }

      /* is this a complementary data location */
      if (name.equalsIgnoreCase(dlName) && parm.equalsIgnoreCase(dlParm))
      {
        return dl;
      }
    }
    return null;
  }


  /**
   * Append new input datalocations for the alternative's method
   *
   * @param alt
   * @param inputDataLocs
   */
  public static void appendNewInputDataLocations(HydrologicSamplingAlt alt, List<DataLocation> inputDataLocs)
  {
    if (alt == null)
    {
      return;
    }

    // get alt type
    HydrologicSamplingAlt.HsTypeEnum type = alt.getType();
    // A missing type or method is only recorded as an error message; the method dispatch below
    // still runs and adds a third message when neither class matches.
    if (type == null)
    {
        alt.addComputeErrorMessage("Failed to find Alternative type for " + alt);
    }

    // get alt method
    HsHydrographAlt hsHydro = alt.getHydrographAlt();
    HsHydroMethod method = hsHydro.getMethod();
    if (method == null)
    {
      alt.addComputeErrorMessage("Failed to find Method for " + alt);
    }
    // append input datalocations based on method
    if (method instanceof HsHydroArt)
    {
      // The method-specific class appends its own input locations to the caller's list; nothing is
      // appended when the method is neither class.
      HsHydroArtCompute.appendNewInputDataLocations((HsHydroArt) method, inputDataLocs);
    }
    else if (method instanceof HsHydroHst)
    {
      HsHydroHstCompute.appendNewInputDataLocations((HsHydroHst) method, inputDataLocs);
    }
    else
    {
      alt.addComputeErrorMessage("Failed to find Alternative method for " + alt);
    }
  }


  /**
   * Get all output datalocations
   *
   * @param alt
   * @param partF
   * @return
   */
  public static List<DataLocation> getOutputDataLocations(HydrologicSamplingAlt alt, String partF)
  {

    // An empty list is returned for a null alternative or an unmatched method, never null.
    List<DataLocation> datalocations = new ArrayList<DataLocation>();

    if (alt == null)
    {
      return datalocations;
    }
    // get alt type
    HydrologicSamplingAlt.HsTypeEnum type = alt.getType();
    if (type == null)
    {
        // As in appendNewInputDataLocations, these errors are recorded but the lookup continues,
        // so an unmatched method gives an empty list plus error messages.
        alt.addComputeErrorMessage("Failed to find Alternative type for " + alt);
    }

    // get alt method
    HsHydrographAlt hsHydro = alt.getHydrographAlt();
    HsHydroMethod method = hsHydro.getMethod();
    if (method == null)
    {
      alt.addComputeErrorMessage("Failed to find Method for " + alt);
    }
    // append output datalocations based on method
    if (method instanceof HsHydroArt)
    {
      datalocations.addAll(HsHydroArtCompute.getOutputDataLocations((HsHydroArt) method, partF));
    }
    else if (method instanceof HsHydroHst)
    {
      datalocations.addAll(HsHydroHstCompute.getOutputDataLocations((HsHydroHst) method, partF));
    }
    else
    {
      alt.addComputeErrorMessage("Failed to find Alternative method for " + alt);
    }

    return datalocations;
  }


  /**
   * Get list of Convergence Variables
   *
   * @param alt
   * @return
   */
  public static List<ConvergenceVariable> getAvailConvVariables(HydrologicSamplingAlt alt)
  {
    // Unlike the output-location lookup, a missing type or method returns the empty list without
    // recording any error.
    List<ConvergenceVariable> vars = new ArrayList<ConvergenceVariable>();
    
    if (alt == null)
    {
      return vars;
    }
    // get alt type
    HydrologicSamplingAlt.HsTypeEnum type = alt.getType();
    if (type == null)
    {
      return vars;
    }

    // get alt method
    HsHydrographAlt hsHydro = alt.getHydrographAlt();
    HsHydroMethod method = hsHydro.getMethod();
    if (method == null)
    {
      return vars;
    }
    
    // create conv variable list based on method
    if (method instanceof HsHydroArt)
    {
      vars.addAll(HsHydroArtCompute.getAvailConvVariables((HsHydroArt) method));
    }
    else if (method instanceof HsHydroHst)
    {
      vars.addAll(HsHydroHstCompute.getAvailConvVariables((HsHydroHst) method));
    }

    return vars;
  }


  /**
   * Get list of SaveFlag Variables
   *
   * @param alt
   * @return
   */
  public static List<SaveFlagVariable> getAvailSaveFlagVariables(HydrologicSamplingAlt alt)
  {
    // Follows the same dispatch as getAvailConvVariables: a missing type or method gives an empty
    // list and no error message.
    List<SaveFlagVariable> vars = new ArrayList<SaveFlagVariable>();
    
    if (alt == null)
    {
      return vars;
    }
    // get alt type
    HydrologicSamplingAlt.HsTypeEnum type = alt.getType();
    if (type == null)
    {
      return vars;
    }

    // get alt method
    HsHydrographAlt hsHydro = alt.getHydrographAlt();
    HsHydroMethod method = hsHydro.getMethod();
    if (method == null)
    {
      return vars;
    }
    
    // create saveflag variable list based on method
    if (method instanceof HsHydroArt)
    {
      vars.addAll(HsHydroArtCompute.getAvailSaveFlagVariables((HsHydroArt) method));
    }
    else if (method instanceof HsHydroHst)
    {
      vars.addAll(HsHydroHstCompute.getAvailSaveFlagVariables((HsHydroHst) method));
    }
    
    return vars;
  }


  /**
   * Get list of output dataset Variables
   *
   * @param alt
   * @return
   */
  public static List<OutputVariable> getAvailOutputVariables(HydrologicSamplingAlt alt)
  {
    // Follows the same dispatch as the other variable lists, returning an empty list when the type
    // or method is missing.
    List<OutputVariable> vars = new ArrayList<OutputVariable>();
    
    if (alt == null)
    {
      return vars;
    }
    // get alt type
    HydrologicSamplingAlt.HsTypeEnum type = alt.getType();
    if (type == null)
    {
      return vars;
    }

    // get alt method
    HsHydrographAlt hsHydro = alt.getHydrographAlt();
    HsHydroMethod method = hsHydro.getMethod();
    if (method == null)
    {
      return vars;
    }
    
    // create outvar variable list based on method
    if (method instanceof HsHydroArt)
    {
      vars.addAll(HsHydroArtCompute.getAvailOutputVariables((HsHydroArt) method));
    }
    else if (method instanceof HsHydroHst)
    {
      vars.addAll(HsHydroHstCompute.getAvailOutputVariables((HsHydroHst) method));
    }
    
    return vars;
  }


  /**
   * compute assigned tracked variables
   * @param vars
   * @param event
   * @return
   */
  public boolean computeTrackableVariables(List<?> vars, int event)
  {
    // Needs a method from firstTimeCompute or readXML; returns false otherwise.
    if (_hsMethod ==  null) {
      return false;
    }
    
    return _hsMethod.computeTrackableVars(vars,event);
  }
}
