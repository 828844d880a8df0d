package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;

import hec2.plugin.OpenProjectException;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Opens the RAS project of the project the request names (ProjectName, ProjectDirectory) in RAS,
 * unless it is the one already open.
 */
public class OpenRasProjectCmd extends AbstractRasCommand
{
	public OpenRasProjectCmd()
	{
		super(RasCommandType.OpenProject);
	}

	@Override
	public String doCommand(final Document request)
	{
		final XmlPluginUtils xmlUtils= getXmlUtilities();
		final Document response= xmlUtils.createResponseDocument(request);
		final Element root= request.getRootElement();
		try
		{
			// The project name and RAS folder come from the request as ProjectName and
			// ProjectDirectory.
			final String file= openProject(xmlUtils.getProjectName(root), xmlUtils.getProjectDirectory(root), response);
			// On success the reason names the file that is open.
			xmlUtils.addResponseStatus(response, CommandStatus.Ok, "Opened " + file);
		}
		catch (final OpenProjectException e)
		{
			// The exception's message becomes the reason the client shows.
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, e.getMessage());
		}
		return xmlUtils.getXmlString(response);
	}

	/**
	 * @param prjName the name of the project (that of its RAS project file)
	 * @param prjDir the project's RAS folder
	 * @param response the reply being built
	 * @return the RAS project file that is open
	 * @throws OpenProjectException when there is no RAS project in the folder, RAS is busy or not
	 *         running, or the file cannot be read
	 */
	public String openProject(final String prjName, final String prjDir, final Document response) throws OpenProjectException
	{
		// The file is looked up before the lock is taken, so a missing project fails without
		// touching RAS.
		final String file= getRasPlugin().getProjectFile(null, prjName, prjDir);
		if (file == null)
		{
			throw new OpenProjectException("No RAS project file (.prj) in " + prjDir);
		}
		final HECRASController ras= getRas();
		final RasWcfUtilities rasUtility= getRasUtility();
		// A busy RAS fails at once instead of waiting for the lock.
		if (ras == null || !rasUtility.tryLock())
		{
			throw new OpenProjectException("RAS is " + (ras == null ? "not running" : "busy"));
		}
		try
		{
			// The project is not reopened when it is already open. The check compares the strings
			// exactly, so another spelling of the same path reopens it.
			if (!file.equals(ras.currentProjectFile()))
			{
				ras.project_Open(file);
			}
			return file;
		}
		catch (final ComJniException e)
		{
			throw new OpenProjectException("Failed to open " + file + ". Error:" + e.getMessage());
		}
		finally
		{
			// Released on every path, including the exception thrown for a failed open.
			rasUtility.unlock();
		}
	}
}
