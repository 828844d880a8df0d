// Stand-in for the model library's preferences manager: the folders where the program's preference files are found.
package hec.model;

import java.io.File;

public class PreferencesManager
{
	/**
	 * The folder of the location: 0 the user's (~/.hec2/preferences), 1 the open workspace's
	 * (preferences in its folder); null for another location or when no workspace is open.
	 */
	public static String getDirectoryForLocation(int location)
	{
		if (location == 0)
			return new File(System.getProperty("user.home"), ".hec2/preferences").getPath();
		if (location == 1 && hec.client.ClientApp.Workspace() != null)
			return new File(hec.client.ClientApp.Workspace().getWorkspacePath(), "preferences").getPath();
		return null;
	}
}
