// Stand-in for the host's interface of plug-ins that import the models of another watershed without asking the user.
package hec2.plugin;

import com.rma.model.Project;

import hec.lang.ImportException;

import hec2.model.CaviVersion;

import java.io.File;

public interface NonInteractiveImportablePlugin
{
	/**
	 * @param destWatershed the project to import into
	 * @param srcWatershedFile the project file of the watershed imported from
	 * @param version the version of the program that the watershed imported from was made with
	 */
	boolean importWatershed(Project destWatershed, File srcWatershedFile, CaviVersion version) throws ImportException;
}
