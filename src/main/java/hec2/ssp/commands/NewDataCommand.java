/*
 * Creates a Data manager and, by default, registers it with the project's DataStore and shows its
 * editor. In the six-argument form addToDataStore also sets _addToProject, so data kept out of the
 * store is also kept out of the project. getFile returns the first DataStore's file.
 */
package hec2.ssp.commands;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.ssp.model.Data;
import hec2.ssp.model.DataStore;
import hec2.ssp.util.SSPI18n;

import java.util.List;

public class NewDataCommand extends AbstractNewManagerCommand
{	
	private boolean _shouldDisplayManager = true;
	private boolean _addToDataStore = true;

	public NewDataCommand( 
			Project proj, 
			String name, 
			String desc, 
			RmaFile file) 
	{
		super(proj, name, desc, file);
	}
	
	public NewDataCommand( 
			Project proj, 
			String name, 
			String desc, 
			RmaFile file,
			boolean shouldDisplayEditor) 
	{
		this(proj, name, desc, file);
		_shouldDisplayManager = shouldDisplayEditor;
	}
	
	public NewDataCommand(
			Project proj, 
			String name, 
			String desc, 
			RmaFile file,
			boolean shouldDisplayEditor,
			boolean addToDataStore)
	{
		this(proj, name, desc, file);
		_shouldDisplayManager = shouldDisplayEditor;
		_addToDataStore = addToDataStore;
		_addToProject = _addToDataStore;
	}
	
	@Override
	public boolean doCommand()
	{
		boolean rv = super.doCommand();
		if (_addToDataStore)
		{
			// Takes the first DataStore; the project must hold at least one, since get(0) throws
			// on an empty list.
			List l = _project.getManagerListForType(DataStore.class);
			DataStore ds = (DataStore)l.get(0);
			ds.addData((Data)getManager());
		}
		return rv;
	}

	@Override
	public String getExtension()
	{
		return SSPI18n.getI18n("Data.FileExtension").getText();
	}

	@Override
	public String getManagerClass()
	{
		return Data.class.getName();
	}

	@Override
	public String getManagerType()
	{
		return SSPI18n.getI18n("Data.ContainerNode").getText();
	}

	@Override
	protected void displayManager(Manager manager) 
	{
		// Skips the editor when the caller asked for the data to be created without showing it.
		if (_shouldDisplayManager)
        {	
			super.displayManager(manager);
        }
	}
	
	protected RmaFile getFile()
	{
		List l = _project.getManagerListForType(DataStore.class);
		DataStore ds = (DataStore)l.get(0);
		return ds.getFile();
	}

}
