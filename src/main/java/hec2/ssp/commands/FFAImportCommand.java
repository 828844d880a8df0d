/*
 * Imports a file as a new FFAAnalysis manager: doCommand creates the manager through the project,
 * gives it the file, reads its data, registers it and clears its modified flag.
 */
package hec2.ssp.commands;

import com.rma.commands.AbstractCommand;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.ssp.model.FFAAnalysis;
import hec2.ssp.util.SSPI18n;

public class FFAImportCommand extends AbstractCommand
{
	private Project _proj;
	private RmaFile _file;
	private FFAAnalysis _mgr;
	
	public FFAImportCommand(Project currentProject, RmaFile file)
	{
		_proj = currentProject;
		_file = file;
	}
	
	@Override
	public boolean doCommand()
	{
		
		_mgr = (FFAAnalysis) _proj.createManager(FFAAnalysis.class.getName(), " ", "");
		_mgr.setFile(_file);
		_mgr.readData();
		_proj.addManager(_mgr);
		_mgr.setModified(false);
		return false;
	}

	@Override
	public boolean undoCommand()
	{
		return false;
	}

	@Override
	public String getCommandMessage()
	{
		// _mgr is set only by doCommand, so this must run after it.
		Object[] args = {_mgr.getName(), _file.getAbsolutePath()};
		return SSPI18n.getI18n("FFAImport.CommandMsg").format(args);
	}
	
	public FFAAnalysis getManager() { return _mgr; }

}
