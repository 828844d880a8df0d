/*
 * Registers a new-object factory that is labeled by the Bulletin 17B container node. Creating an
 * object through it builds a NewBullentin17bCommand.
 */
package hec2.ssp.factories;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.factories.AbstractNewManagerFactory;
import com.rma.factories.NewObjectFactory;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.ssp.commands.NewBullentin17bCommand;
import hec2.ssp.util.SSPI18n;

public class NewBullentin17BFactory extends AbstractNewManagerFactory implements NewObjectFactory {

  public NewBullentin17BFactory() {
    super(SSPI18n.getI18n("Bulletin17B.ContainerNode"));
  }

  /**
   * The project, name, description and file are passed straight to the command unchanged.
   */
  protected AbstractNewManagerCommand createCommand(Project proj, String name, String desc,
      RmaFile file) {
    return new NewBullentin17bCommand(proj, name, desc, file);
  }

}
