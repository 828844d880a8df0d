/*
 * A new-object factory for FFA analyses, labeled by the FFA container node. It creates them
 * through NewFFAAnalysisCommand and reports FFAAnalysis as its manager type.
 */
package hec2.ssp.factories;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.factories.AbstractNewManagerFactory;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.ssp.commands.NewFFAAnalysisCommand;
import hec2.ssp.model.FFAAnalysis;
import hec2.ssp.util.SSPI18n;

public class NewFFAAnalysisFactory extends AbstractNewManagerFactory{

  public NewFFAAnalysisFactory() {
    super(SSPI18n.getI18n("FFA.ContainerNode"));
  }
  
  protected AbstractNewManagerCommand createCommand(Project proj, String name, String desc, RmaFile file) {
    return new NewFFAAnalysisCommand(proj, name, desc, file);
  }

  /**
   * Tells the base factory which manager type this factory produces.
   */
  protected Class getManagerClass() {
    return FFAAnalysis.class;
  }

}
