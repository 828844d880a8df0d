package hec2.ssp.client;

import hec.gfx2d.PairedDataSet;
import hec.io.PairedDataContainer;

import hec2.ssp.model.PlottedCurveTypes;

import rma.util.RMAConst;

/**
 * Paired data set that hides empty curves and can show or hide curves by PlottedCurveTypes.
 */
public class SSPPairedDataSet extends PairedDataSet
{
  /** The curves that are being plotted. Used to differentiate curves that happen to have the same 
   * label.
   */
  private PlottedCurveTypes[]  _curveTypes;
  
  public SSPPairedDataSet(PairedDataContainer pairedDataContainer, 
                              PlottedCurveTypes... curveTypes)
  {
    super(pairedDataContainer);
    // Index j of this array is taken as curve j in the data.
    _curveTypes = curveTypes;
    setShownCurves();
  } 
  

  /** Set the curves that should be plotted.
   * 
   * @param curveTypes The curves that should be drawn.
   */
  public void setCurveTypes(PlottedCurveTypes... curveTypes)
  { 
    _curveTypes = curveTypes;
    setShownCurves();
    
  }
  
  /**
   * Hides curves with no valid values. It never sets a curve to drawn, so earlier visibility stays
   * as it was.
   */
  private void setShownCurves()
  { 
    
    for(int i=0;i < _pairedData.numberCurves; i++)
    {

      double[] ydata = _pairedData.yOrdinates[i];
      
      if(ydata == null || ydata.length == 0)
      {
        setCurveDrawn(i ,false);
        continue;
      }

      //set default to false in case all values are invalid (no need to redraw curve then)
      boolean shown = false;
      for(int y=0; y < ydata.length; y++)
      {
       // at least one valid value exists so show this curve
        if(RMAConst.isValidValue(ydata[y]))
        {
          shown = true;
          break;
        }     
      }
      
      //nothing to draw so set curve to not show
      if(! shown)
        setCurveDrawn(i, shown);
    }
  }

  /** Display curves for the given curve types. Otherwise, hide the curves.
   * @param curveTypes The curve types to show.
   */
  public void showCurveTypes(PlottedCurveTypes[] curveTypes)
  {
    // Hide all first, so only the requested types end up drawn.
    for(int i=0; i< getCurveCount(); i++)
      setCurveDrawn(i, false);
    
    for(int i=0; i < curveTypes.length; i++)
    {
      for(int j=0; j < _curveTypes.length; j++)
      {
        // Compares by reference. Every curve tagged with a requested type is shown, including
        // duplicates.
        if(_curveTypes[j] == curveTypes[i])
        {
          setCurveDrawn(j, true);
        }        
      }
      
    }
  }
  
  /** Retrieve the curve types that are plotted for the paired data set.
   * @return The curve types included in the paired data set.
   */
  public PlottedCurveTypes[] getCurveTypes( )
  {
    return _curveTypes;
  }

}
