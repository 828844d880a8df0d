/*
 * A new-object factory for data entries, labeled by the data container node. It creates them
 * through NewDataCommand and reports Data as its manager type.
 */
package hec2.ssp.factories;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.factories.AbstractNewManagerFactory;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.ssp.commands.NewDataCommand;
import hec2.ssp.model.Data;
import hec2.ssp.util.SSPI18n;

public class NewDataFactory extends AbstractNewManagerFactory{

  public NewDataFactory() {
    super(SSPI18n.getI18n("Data.ContainerNode"));
  }

  protected AbstractNewManagerCommand createCommand(Project proj, String name, String desc, RmaFile file) {
    return new NewDataCommand(proj, name, desc, file);
  }

  /**
   * Tells the base factory which manager type this factory produces.
   */
  protected Class getManagerClass() {
    return Data.class;
  }


}
