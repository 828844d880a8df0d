package hec2.ssp.commands;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.ssp.model.VolumeFrequencyAnalysis;
import hec2.ssp.util.SSPI18n;

/**
 *  Generate the new Volume Frequency Analysis in the
 *  proper location.
 */
public class NewVolumeFrequencyCommand extends AbstractNewManagerCommand
{

  /**
   *  Constructor
   */
  public NewVolumeFrequencyCommand(Project project, String name,
      String desc, RmaFile dir)
  {
    super(project, name, desc, dir);
  }

  /**
   * The addToProject flag is stored only by this constructor; the four-argument form leaves
   * _addToProject untouched.
   */
  public NewVolumeFrequencyCommand(Project project, String name,
      String desc, RmaFile dir, boolean addToProject)
  {
    super(project, name, desc, dir);
    _addToProject = addToProject;
  }

  /**
   *  This is the file extension for the newly generated file.
   */
  public String getExtension()
  {
    // The extension comes from the localized resource, so changing that text changes the file name
    // of every new analysis.
    return SSPI18n.getI18n("Volume.FileExtension").getText();
  }

  /**
   *  This is the class name of the manager created by this command.
   */
  public String getManagerClass()
  {
    // The manager class is given by its fully qualified name.
    return VolumeFrequencyAnalysis.class.getName();
  }

  public String getManagerType()
  {
    return SSPI18n.getI18n("Volume.ContainerNode").getText();
  }
}
