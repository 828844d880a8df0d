package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;

import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.RasPluginServerImpl;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;

/**
 * A command that the RAS compute server carries out for one RasCommandType: it reads the request
 * and returns the reply, both as XmlPluginUtils builds them, working through the server's RAS
 * controller.
 */
public abstract class AbstractRasCommand
{
	private final RasCommandType _cmdType;

	protected AbstractRasCommand(final RasCommandType cmdType)
	{
		_cmdType = cmdType;
	}

	public RasCommandType getCommandType()
	{
		return _cmdType;
	}

	/**
	 * @return the reply to the request, as XML
	 */
	public abstract String doCommand(Document request);

	protected RasPluginServerImpl getRasPlugin()
	{
		// The server is looked up on every call, not held by the command.
		return RasPluginServerImpl.getInstance();
	}

	protected XmlPluginUtils getXmlUtilities()
	{
		return getRasPlugin().getXmlUtilities();
	}

	protected RasWcfUtilities getRasUtility()
	{
		return getRasPlugin().getRasUtility();
	}

	/** The server's RAS controller; null while RAS is not running. */
	protected HECRASController getRas()
	{
		return getRasPlugin().getRas();
	}

	/**
	 * Makes the plan of the model alternative the current plan of the open RAS project, holding the
	 * RAS lock while it does.
	 *
	 * @param response the reply being built
	 * @return false when there is no alternative, RAS is busy or not running, or the project has no
	 *         such plan
	 */
	protected boolean setCurrentPlan(final ModelAlternative modelAlt, final Document response)
	{
		final HECRASController ras= getRas();
		// tryLock does not wait: if another command holds the RAS lock, the plan is not set. The
		// lock is taken last, so the early returns have nothing to unlock.
		if (modelAlt == null || ras == null || !getRasUtility().tryLock())
		{
			return false;
		}
		try
		{
			// The plan is found by the alternative's name. RAS's own answer is returned.
			return ras.plan_SetCurrent(new String[] { modelAlt.getName() });
		}
		catch (final ComJniException e)
		{
			System.out.println("setCurrentPlan(RAS):failed to set plan " + modelAlt.getName() + ". " + e);
			return false;
		}
		finally
		{
			// The lock is released on every path once taken, the COM failure included.
			getRasUtility().unlock();
		}
	}
}
