/*
 * Supplies the manager class, file extension and container node name that
 * AbstractNewManagerCommand needs to create a Bulletin17BAnalysis; the extension and node name
 * come from localized resources.
 */
package hec2.ssp.commands;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.ssp.model.Bulletin17BAnalysis;
import hec2.ssp.util.SSPI18n;

public class NewBullentin17bCommand extends AbstractNewManagerCommand
{
  public NewBullentin17bCommand(Project proj, String name, String desc, RmaFile file)
  {
    super(proj, name, desc, file);
  }

  public NewBullentin17bCommand(Project proj, String name, String desc, RmaFile file, boolean addToProject)
  {
    super(proj, name, desc, file);
    // Assigned after super returns, so it replaces whatever value the base constructor left.
    _addToProject = addToProject;
  }
  @Override
  public String getExtension()
  {
    return SSPI18n.getI18n("Bulletin17B.FileExt").getText();
  }

  @Override
  public String getManagerClass()
  {
    return Bulletin17BAnalysis.class.getName();
  }

  @Override
  public String getManagerType()
  {
    return SSPI18n.getI18n("Bulletin17B.ContainerNode").getText();
  }

}
