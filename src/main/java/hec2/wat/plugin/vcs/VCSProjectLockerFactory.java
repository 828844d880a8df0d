package hec2.wat.plugin.vcs;

import com.rma.factories.ProjectLockerFactory;
import com.rma.io.ProjectLocker;
import com.rma.model.Project;

/**
 * Builds VCSProjectLocker instances that share one plugin.
 */
public class VCSProjectLockerFactory 
	implements ProjectLockerFactory
{
	private AbstractVersionControlPlugin	_plugin;
	
	public VCSProjectLockerFactory(AbstractVersionControlPlugin plugin)
	{
		_plugin = plugin;
	}

	/* (non-Javadoc)
	 * @see com.rma.factories.ProjectLockerFactory#createProjectLocker(com.rma.model.Project)
	 */
	@Override
	public ProjectLocker createProjectLocker(Project project)
	{
		return new VCSProjectLocker(project, _plugin);
	}
	
	
	/**
	 * @return true if the project locking should be used based on 
	 * whether the plugin is enabled
	 */
	public boolean useFileLocking()
	{
		// Locking is active only while the plugin reports itself enabled.
		return _plugin.isEnabled();
	}

}
