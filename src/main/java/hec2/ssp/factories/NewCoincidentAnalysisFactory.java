/*
 * A new-object factory for coincident analyses, labeled by its container node. It builds a
 * NewCoincidentCommand and reports CoincidentAnalysis as its manager class.
 */
package hec2.ssp.factories;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.factories.AbstractNewManagerFactory;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.ssp.commands.NewCoincidentCommand;
import hec2.ssp.model.CoincidentAnalysis;
import hec2.ssp.util.SSPI18n;

public class NewCoincidentAnalysisFactory extends AbstractNewManagerFactory{

  public NewCoincidentAnalysisFactory() {
    super(SSPI18n.getI18n("Coincident.ContainerNode"));
  }
  
  protected AbstractNewManagerCommand createCommand(Project proj, String name, String desc, RmaFile file) {
    return new NewCoincidentCommand(proj, name, desc, file);
  }

  /**
   * Tells the base factory which manager type this factory produces.
   */
  protected Class getManagerClass() {
    return CoincidentAnalysis.class;
  }
  
}
