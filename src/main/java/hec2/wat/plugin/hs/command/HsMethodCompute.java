package hec2.wat.plugin.hs.command;

import com.rma.model.AbstractComputableManager;

import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.hs.model.HsHydrographAlt;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;

import org.jdom.Element;

/**
 * Base for the per-method compute engines; HydrologicSamplingCompute picks the concrete subclass
 * from the saved or configured method and forwards each call to it.
 */
public abstract class HsMethodCompute
{

  /** enum of available compute methods for Hydrologic Sampling */
  public enum HsMethodComputeEnum
  {
    /**
     * Each constant holds the fully qualified name of its compute class, so the value must be
     * updated if that class is moved or renamed.
     */
    HydroArtificial("hec2.wat.plugin.hs.hs1.command.HsHydroArtCompute"),
    HydroHistoric("hec2.wat.plugin.hs.hs2.command.HsHydroHstCompute");

    private final String _className;

    HsMethodComputeEnum(String className)
    {
      _className = className;
    }

    public String getClassName()
    {
      return _className;
    }

    /**
     * Exact, case-sensitive match on the class name; returns null for an unknown or null name
     * rather than throwing.
     */
    public static HsMethodComputeEnum getHsMethodComputeEnum(String className)
    {
      for (HsMethodComputeEnum m : HsMethodComputeEnum.values())
      {
        // Calling equals on the stored name keeps a null argument from throwing; it simply never
        // matches.
        if (m.getClassName().equals(className))
        {
          return m;
        }
      }
      return null;
    }

  } //end HsMethodComputeEnum


  public HsMethodCompute()
  {
  }


  /**
   * write the compute info to an xml saved file
   * @param parent
   * @return 
   */
  public abstract boolean writeXML(Element parent);

  
  /**
   * read compute info from saved xml file
   * @param parent
   * @return 
   */
  public abstract boolean readXML(Element parent);


  /**
   * write a tabular report of the compute
   * @param wr
   * @return 
   * @throws java.io.IOException 
   */
  public abstract boolean writeReport(BufferedWriter wr) throws IOException;


  /**
   * first time compute for all lifecycles for assigned method
   * @param acm
   * @param co
   * @param hsHydro
   * @return 
   */
  public abstract boolean firstTimeCompute(AbstractComputableManager acm, ComputeOptions co, HsHydrographAlt hsHydro);


  /**
   * compute one lifecycle for assigned method
   * @param acm
   * @param co
   * @param inputDataLocs
   * @return 
   */
  public abstract boolean computeOneLifeCycle(AbstractComputableManager acm, ComputeOptions co, List<DataLocation> inputDataLocs);


  /** 
   * cancel compute 
   * @return 
   */
  public abstract boolean cancelCompute();
  
  
  /**
   * Get list of parent RTW
   * @param lc
   * @param event
   * @return 
   */
  public abstract List<RunTimeWindow> getRTWEvents(int lc, int event);
  
  
  /**
   * write dss output
   * @param compute
   * @param hsAltName
   */
  public abstract boolean writeDssOutput(ComputeOptions compute, String hsAltName);


  /**
   * compute assigned tracked variables
   * @param vars
   * @param event
   * @return 
   */
  public abstract boolean computeTrackableVars(List<?> vars, int event);

}
