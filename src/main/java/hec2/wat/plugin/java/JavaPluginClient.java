/*
 * Client side of a plugin whose work runs in a separate server reached over RMI; each public
 * operation forwards one request to that server and turns failures into a printed message plus a
 * fallback value. Most methods get the server through getJavaPluginServer, which returns null
 * unless isServerAlive passes and _javaServer is a JavaPluginServer; the boolean passed there is
 * forwarded as the startServer flag. Compute reports failures to the registered compute listeners
 * and retries once after a RemoteException. A confirmation dialog about comparing results with
 * other alternatives stores a "don't show again" choice and its answer in the "ResultsComparison"
 * preferences node.
 */
package hec2.wat.plugin.java;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Project;

import hec.heclib.util.HecTime;
import hec.watershed.model.Condition;

import hec2.client.ComputeFeedback;
import hec2.client.RmiComputeFeedbackImpl;
import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.lang.NoWatershedOpenedException;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaInsets;

/**
 * Adds the displayable operations (graphics, reports, editors, compute, linking) on top of the
 * map, version and directory forwarding inherited from SimpleJavaPluginClient.
 */
public abstract class JavaPluginClient extends SimpleJavaPluginClient implements DisplayableWatPlugin
{
	/**
	 * Constructor
	 * @param requestedPort - default port number for the server to run on
	 */
	public JavaPluginClient(int requestedPort) 
	{
		super(requestedPort);
	}
	/**
	 * Get the GraphicElements from the server
	 * @param modelAlt - the current ModelAlternative
	 * @return - GraphicElements for the current ModelAlternative
	 */
	public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt)
	{
		// Checks liveness directly with true rather than through getJavaPluginServer; the combined
		// effect is the same as getJavaPluginServer(true).
		if (!isServerAlive(true))
			return new ArrayList<GraphicElement>(0);

		if(_javaServer instanceof JavaPluginServer)
		{
			JavaPluginServer server = (JavaPluginServer)_javaServer;
			List<GraphicElement> elementList;
			try 
			{
				elementList = server.getGraphicElements(modelAlt);
				// A null list from the server is replaced by an empty one so callers can always
				// iterate the result.
				if(elementList == null)
				{
					return new ArrayList<GraphicElement>(0);			
				}
				// Each element is stamped with the alternative it was requested for before being
				// handed back.
				for(int i=0; i<elementList.size(); ++i)
				{
					elementList.get(i).setModelAlternative(modelAlt);
				}
				return elementList;
			} 
			catch (RemoteException re) 
			{
				System.out.println("getGraphicElements for "+ getName() + " encountered RMI Error " + re);
				re.printStackTrace();
			}
			catch (Exception e)
			{
				System.out.println("getGraphicElements " +getName()+":Exception " + e);
				e.printStackTrace();
			}		
			// Reached only after a remote or other exception; both cases yield an empty list
			// rather than propagating.
			return new ArrayList<GraphicElement>(0);
		}
		else
		{
			return new ArrayList<GraphicElement>(0);		
		}
	}

	public List<OutputElement> getOutputReports(ModelAlternative modelAlt)
	{
		JavaPluginServer server = getJavaPluginServer();
		if(server == null)
		{
			return new ArrayList<OutputElement>(0);			
		}
		try
		{
			// Unlike getGraphicElements, a null list from the server is passed through unchanged.
			return server.getOutputReports(modelAlt);
		}
		catch (RemoteException re)
		{
			System.out.println("getOutputReports" +getName()+":RMI Error " + re);
		}
		catch (Exception e)
		{
			System.out.println("getOutputReports" +getName()+":Exception " + e);
			e.printStackTrace();
		}
		return new ArrayList<OutputElement>(0);
	}
	
	/**
	 * Returns false both when no server can be obtained and when the remote call fails, so callers
	 * cannot tell those cases from the server's own false.
	 */
	public boolean displayEditor(GraphicElement element)
	{
		JavaPluginServer server = getJavaPluginServer(true);
		if (server == null)
			return false;
		try
		{
			return server.displayEditor(element);
		} 
		catch (RemoteException re)
		{
			System.out.println("displayEditor" + getName() +  ": RMI Error " + re);
		}
		catch (Exception e)
		{
			System.out.println("displayEditor" + getName() + ":Exception " + e);		
			e.printStackTrace();		
		}
		return false;
	}

	public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts)
	{
		JavaPluginServer server = getJavaPluginServer(true);
		if (server == null)
			return false;
		try
		{
			return server.displayOutput(element, otherAlts);
		} 
		catch (RemoteException re)
		{
			System.out.println("displayOutput"+ getName() + ": RMI Error " + re);
		}
		catch (Exception e)
		{
			System.out.println("displayOutput" +getName()+":Exception " + e);		
			e.printStackTrace();		
		}
		return false;
	}
	
	/**
	 * Decides whether a report may proceed when other alternatives are involved; with an empty
	 * otherAlts it returns true without asking, and otherAlts must not be null. If the message is
	 * suppressed, the stored answer is used instead: a stored MessageRv of false gives rv[0] = 1
	 * and a result of false.
	 */
	protected boolean displayResultComparisonMsg(ModelAlternative primary, List<ModelAlternative> otherAlts, String reportName)
	{
		boolean retRv = true;
		if(otherAlts.size() > 0)
		{
			// One-element array used as an out-parameter, because
			// shouldDisplayResultsComparisonMsg returns the show/skip decision and passes the
			// remembered answer separately.
			int[] rv = new int[1];
			if(shouldDisplayResultsComparisonMsg(rv))
			{
				Object[] args = {reportName, primary.getName() };
				String msg = WatI18n.getI18n("ResultsInUse.Msg.Confirm").format(args); //$NON-NLS-1$
				
				String title = WatI18n.getI18n("ResultsInUse.Msg.Confirm.Title").getText(); //$NON-NLS-1$
				 
				ResultsCompMsgPanel panel = new ResultsCompMsgPanel(msg);
				 
				int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), panel, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				
				// Only an explicit No changes the result; closing the dialog gives CLOSED_OPTION
				// and keeps true.
				if(opt == JOptionPane.NO_OPTION)
				{
					retRv = false;
				}
				
				// The answer is saved whether it was Yes or No, so later calls reuse it without
				// showing the dialog.
				if(!panel.shouldShowMsgAgain())
				{
					BrowserPreferences bprefs = Browser.getBrowserFrame().getPreferences();
					Preferences node = bprefs.getNode("ResultsComparison"); //$NON-NLS-1$
					node.putBoolean("ShowMessage", false); //$NON-NLS-1$
					node.putBoolean("MessageRv", retRv); //$NON-NLS-1$
				}
			}
			else if(rv[0] == 1)
			{
				retRv = false;
			}
		}
		
		return retRv;
	}
	
	/**
	 * Returns true when ShowMessage is unset or true, leaving retRv untouched; otherwise writes 0
	 * for a remembered Yes and 1 for a remembered No, with a missing MessageRv treated as Yes.
	 */
	private boolean shouldDisplayResultsComparisonMsg(int[] retRv)
	{		
		BrowserPreferences bprefs = Browser.getBrowserFrame().getPreferences();
		Preferences node = bprefs.getNode("ResultsComparison"); //$NON-NLS-1$
		
		if(!node.getBoolean("ShowMessage", true)) //$NON-NLS-1$
		{
			boolean rv = node.getBoolean("MessageRv", true); //$NON-NLS-1$
			retRv[0] = rv ? 0 : 1;
			
			return false;
		}
		
		return true;
	}
	
	public boolean displayApplication()
	{
		// Passes a null alternative to the server.
		return displayApplication(null);
	}
	
	public boolean displayApplication(ModelAlternative malt)
	{
		JavaPluginServer server = getJavaPluginServer(true);
		if (server == null)
			return false;
		try
		{
			return server.displayApplication(malt);
		} 
		catch (RemoteException re)
		{
			System.out.println("displayApplication" +getName()+":RemoteException " + re);
		}
		catch (Exception e)
		{
			System.out.println("displayApplication"+getName()+": Exception " + e);			
			e.printStackTrace();		
		}			
		return false;
	}	
	
	public boolean compute(ModelAlternative modelAlt)
	{
		// Allows one restart after a RemoteException.
		return compute(modelAlt, true);
	}
	
	//need boolean in case server died and we need to restart once and then if it craps out, we can't keep restarting
	protected boolean compute(ModelAlternative modelAlt, boolean restartOnCrash)
	{
		JavaPluginServer server = getJavaPluginServer(true);
		if (server == null)
		{
			// Failure is reported to each listener as well as through the return value, since the
			// listeners are how compute progress reaches the user.
			if(_computeListeners != null)
			{
				for(int i=0; i<_computeListeners.size(); ++i)
					((ComputeProgressListener)_computeListeners.get(i)).addErrorMessage("Failed to get Server for " + getName());
			}
			return false;
		}
		try
		{
			// The listener list is wrapped for RMI so the server can send progress back;
			// createComputeFeedback lets subclasses substitute the wrapper passed to the server.
			RmiComputeFeedbackImpl computeListener = new RmiComputeFeedbackImpl(_computeListeners);
			ComputeFeedback cfb = createComputeFeedback(computeListener);		
			System.out.println("compute("+getName() +"):computing " + modelAlt);
			boolean rv = server.compute(modelAlt, cfb);
			System.out.println("compute("+getName() +"):computed " + modelAlt + " return=" + rv);
			return rv;
		}
		catch (NoWatershedOpenedException nwoe)
		{
			System.out.println("compute:server says no watershed opened" + nwoe); 
			// The current project is opened on the server and, if that succeeds, the compute is
			// retried with the same restart flag.
			if(openProject(Project.getCurrentProject()))
			{
				return compute(modelAlt, restartOnCrash);
			}
			else
			{
				return false;
			}
		}
		catch (RemoteException re)
		{
			System.out.println("compute"+getName() +":RMI Error " + re);
			if(_computeListeners != null)
			{
				for(int i=0; i<_computeListeners.size(); ++i)
					((ComputeProgressListener)_computeListeners.get(i)).addErrorMessage("RMI Exception Computing " + modelAlt + " Exception:" + re);
			}				
			
				// The retry passes false, so a second RemoteException ends with false; each failed
				// attempt adds its own error message to the listeners, and the retry again calls
				// getJavaPluginServer(true).
				if(restartOnCrash)
				{
					return compute(modelAlt, false);
				}
				return false;			
		}
		catch (Exception e)
		{
			System.out.println("compute"+getName()+":Exception " + e);
			e.printStackTrace();
			if(_computeListeners != null)
			{
				for(int i=0; i<_computeListeners.size(); ++i)
					((ComputeProgressListener)_computeListeners.get(i)).addErrorMessage("Exception Computing " + modelAlt + " Exception:" + e);
			}				
			return false;
		}		
	}
	/**
	 * Hook for subclasses to supply a different ComputeFeedback around the RMI feedback object.
	 */
	protected ComputeFeedback createComputeFeedback(RmiComputeFeedbackImpl computeFeedbackImpl)
	{
		return new ComputeFeedback(computeFeedbackImpl);
	}
	/**
	 * Requires both a server and an opened project before asking; a null schematic is sent to the
	 * server as an empty name.
	 */
	public List<ModelAlternative> getModelAlternatives(Condition schematic)
	{
		JavaPluginServer server = getJavaPluginServer(true);
		if (server == null)
		{
			return new ArrayList<ModelAlternative>(0);
		}
		if(!checkProjectOpened())
		{
			return new ArrayList<ModelAlternative>(0);
		}
		String name = "";
		if(schematic != null)
		{
			name = schematic.getName();
		}
		
		try
		{
			return server.getModelAlternatives(name);
		} 
		catch (RemoteException re)
		{
			System.out.println("getModelAlternatives"+getName()+":RMI Error " + re);
		}
		catch (Exception e)
		{
			System.out.println("getModelAlternatives"+getName()+":Exception " + e);
			e.printStackTrace();
		}		
		return new ArrayList<ModelAlternative>(0);
	}

	public boolean cancelCompute()
	{
		// Uses the non-starting lookup: with no running server it returns false without starting
		// one.
		JavaPluginServer server = getJavaPluginServer();
		if (server == null)
		{
			return false;
		}
		try
		{
			return server.cancelCompute();
		}
		catch (RemoteException e)
		{
			System.out.println("cancelCompute" +getName()+":RemoteException " + e);
		}
		catch (Exception e)
		{
			System.out.println("cancelCompute" +getName()+":Exception " + e);
			e.printStackTrace();
		}
		return false;
	}
	public void editAlternative(ModelAlternative modelAlt)
	{
		JavaPluginServer server = getJavaPluginServer(true);
		if (server == null)
		{
			return;
		}
		try
		{
			server.editAlternative(modelAlt);
		} catch (RemoteException e)
		{
			System.out.println("editAlternative" +getName()+":RemoteException " + e);
		}
		catch (Exception e)
		{
			System.out.println("editAlternative"+getName()+":Exception " + e);
			e.printStackTrace();
		}
	}
	public void importData()
	{
		// Does not start a server; the project check runs only once a running server is found.
		JavaPluginServer server = getJavaPluginServer();
		if (server == null)
		{
			return;
		}
		try
		{
			if(!checkProjectOpened())
			{
				return;
			}
			server.importData();
		} catch (RemoteException e)
		{
			System.out.println("importData"+getName()+":RemoteException " + e);
		}
		catch (Exception e)
		{
			System.out.println("importData" +getName()+":Exception " + e);
			e.printStackTrace();
		}
	}
	public boolean canImport()
	{
		//plugins can override this
		return false;
	}
	
	
	public List<EditAction> getEditActions(ModelAlternative modelAlt)
	{
		JavaPluginServer server = getJavaPluginServer(true);
		if (server == null)
		{
			return new ArrayList<EditAction>(0);
		}
		try
		{
			return server.getEditActions(modelAlt);
		} catch (RemoteException e)
		{
			System.out.println("getEditActions"+getName()+":RemoteException " + e);
		}
		catch (Exception e)
		{
			System.out.println("getEditActions"+getName()+":Exception " + e);
			e.printStackTrace();
		}
		return new ArrayList<EditAction>(0);
	}
	public List<EditAction> getGlobalEditActions()
	{
		JavaPluginServer server = getJavaPluginServer(true);
		if (server == null)
		{
			return new ArrayList<EditAction>(0);
		}
		try
		{
			return server.getGlobalEditActions();
		} catch (RemoteException e)
		{
			System.out.println("getGlobalEditActions" +getName() +":RemoteException " + e);
		}
		catch (Exception e)
		{
			System.out.println("getGlobalEditActions"+getName()+":Exception " + e);
			e.printStackTrace();
		}
		return new ArrayList<EditAction>(0);
	}
	
	/**
	 * Failures are only printed; the caller gets no indication that the action did not run.
	 */
	public void editAction(String action, ModelAlternative modelAlt)
	{
		JavaPluginServer server = getJavaPluginServer(true);
		if (server == null)
		{
			return;
		}
		try
		{
			server.editAction(action, modelAlt);
		} 
		catch (RemoteException re)
		{
			System.out.println("editActions"+getName()+ ":RemoteException " + re);
		}
		catch (Exception e)
		{
			System.out.println("editActions" +getName()+":Exception " + e);
			e.printStackTrace();
		}
	}
	/**
	 * No running server gives false, but a failed remote call gives true, so an error leads the
	 * caller to treat the alternative as needing a compute.
	 */
	public boolean needToCompute(ModelAlternative malt, HecTime lastComputeTime)
	{
		JavaPluginServer server = getJavaPluginServer();
		if (server == null)
		{
			return false;
		}
		try
		{
			return server.needToCompute(malt, lastComputeTime);
		}
		catch (RemoteException re)
		{
			System.out.println("needToCompute" +getName()+":RemoteException " + re);
			return true;
		}
		catch (Exception e)
		{
			System.out.println("needToCompute"+getName()+":Exception " + e);
			e.printStackTrace();
			return true;
		}
	}
	public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction)
	{
		JavaPluginServer server = getJavaPluginServer(true);
		if (server == null)
		{
			return new ArrayList<DataLocation>(0);
		}
		try
		{
			return server.getDataLocations(modelAlt, direction);
		} catch (RemoteException re)
		{
			System.out.println("getDataLocations("+getName()+"):RemoteException " + re);
		}
		catch (Exception e)
		{
			System.out.println("getDataLocations("+getName()+"):Exception " + e);
			e.printStackTrace();
		}
		return new ArrayList<DataLocation>(0);
	}
	/**
	 * ModelLinkingException from the server is the one failure passed to the caller; other
	 * failures are printed and give false.
	 */
	public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> locations) throws ModelLinkingException 
	{
		JavaPluginServer server = getJavaPluginServer();
		if (server == null)
		{
			return false;
		}
		try
		{
			return server.setDataLocations(modelAlt, locations);
		}
		catch (RemoteException re)
		{
			System.out.println("setDataLocations"+getName()+":RemoteException "+re);
		}
		catch(ModelLinkingException mle)
		{
			throw mle;
		}
		catch (Exception e)
		{
			System.out.println("setDataLocations" +getName()+":Exception " + e);
			e.printStackTrace();
		}
		return false;
	}
	protected JavaPluginServer getJavaPluginServer()
	{
		return getJavaPluginServer(false);
	}
	/**
	 * Returns null when the server is not alive or when _javaServer is some other server type, so
	 * every caller treats both cases alike.
	 */
	protected JavaPluginServer getJavaPluginServer(boolean startServer)
	{
		if(!isServerAlive(startServer))
			return null;
		if (_javaServer instanceof JavaPluginServer)
			return (JavaPluginServer)_javaServer;
		return null;	
	}
	
	/**
	 * the panel used in "Do you want to show a message that results are in use?"
	 */
	public class ResultsCompMsgPanel extends JPanel
	{
		/**
		 * Ticked means the user does not want to see the message again.
		 */
		private JCheckBox _showMsgAgainCheck;
		
		public ResultsCompMsgPanel(String msg)
		{
			super(new GridBagLayout());
			
			buildControls(msg);
		}
		
		/**
		 * Should we show the message again
		 * 
		 * @return boolean
		 */
		public boolean shouldShowMsgAgain()
		{
			// Inverts the checkbox, because the box asks to suppress the message.
			return !_showMsgAgainCheck.isSelected();
		}
		
		/**
		 * build the controls
		 */
		private void buildControls(String msg)
		{
			// The label sits in row 0 at its natural size; the checkbox below in row 1 takes
			// horizontal weight 1.0 and fills the width.
			JLabel label = new JLabel(msg);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			add(label, gbc);
			
			_showMsgAgainCheck = WatI18n.getI18n("ResultsInUse.ShowAgainCheck").createJCheckBox(); //$NON-NLS-1$
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			add(_showMsgAgainCheck, gbc);
		}
	}
}
