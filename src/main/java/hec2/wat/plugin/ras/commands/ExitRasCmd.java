/*
 * Ends the plugin process in answer to an Exit request. When there is no RAS controller, doCommand
 * reports "No Ras Running" and schedules exit. Otherwise shutDown quits and releases RAS, then
 * schedules exit. Exit happens on a separate thread after a delay, so doCommand can still return
 * its response string.
 */
package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;

import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.RasPluginServerImpl;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;

public class ExitRasCmd extends AbstractRasCommand
{

	public ExitRasCmd()
	{
		super(RasCommandType.Exit);
	}

	@Override
	public String doCommand(final Document request)
	{
		final XmlPluginUtils xmlUtils= RasPluginServerImpl.getInstance().getXmlUtilities();
		final Document response= xmlUtils.createResponseDocument(request);
		final HECRASController ras= RasPluginServerImpl.getInstance().getRas();
		if (ras == null)
		{
			xmlUtils.addResponseStatus(response,CommandStatus.Ok,"No Ras Running");
			shutDownJvm();
			return xmlUtils.getXmlString(response);
		}
		shutDown(response);
		return xmlUtils.getXmlString(response);
	}

	/**
	 * response may be null, in which case RAS is stopped and exit is scheduled but no status is
	 * written.
	 */
	public void shutDown(final Document response)
	{
		System.out.println("shutDown:shutting down...");
		final HECRASController ras= RasPluginServerImpl.getInstance().getRas();
		final XmlPluginUtils xmlUtils= RasPluginServerImpl.getInstance().getXmlUtilities();
		// close the RAS application
		try
		{
			ras.quitRas();
			ras.release();			
			shutDownJvm();
			if(response != null)
			{
				xmlUtils.addResponseStatus(response, CommandStatus.Ok, "Shutting Down");
			}
		}
		catch (final Exception e)
		{
			// Status stays Ok even when stopping RAS fails, because the JVM exit below is
			// scheduled regardless.
			if(response != null)
			{
				xmlUtils.addResponseStatus(response, CommandStatus.Ok, "Shutting Down. Exception stopping RAS "+ e);
			}
			System.out.println("close(RAS):ComJniException " + e);
			shutDownJvm();
		}
	}

	private void shutDownJvm()
	{
		// Waits 2000 ms (1000 * 2) and then calls System.exit(0). If the sleep is interrupted, the
		// wait ends early but exit still runs.
		final Thread t= new Thread("Shutdown thread")
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(1000 * 2);
				}
				catch (final InterruptedException x)
				{
					// no-op 
				}
				System.exit(0);
			}
		};
		t.start();
	}

}
