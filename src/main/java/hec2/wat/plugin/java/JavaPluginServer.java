package hec2.wat.plugin.java;

import com.rma.model.ComputeProgressListener;

import hec.heclib.util.HecTime;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.java.SimpleJavaPluginServer;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.model.ModelAlternative;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Remote side of a plugin whose model runs in a separate server: the alternatives, compute, map
 * elements, outputs, edit actions and data linking that {@link JavaPluginClient} asks for.
 */
public interface JavaPluginServer extends SimpleJavaPluginServer
{
	/**
	 * Each call goes to the server over RMI, so each one can fail with a RemoteException.
	 */
	List<GraphicElement> getGraphicElements(ModelAlternative modelAlt) throws RemoteException;

	List<OutputElement> getOutputReports(ModelAlternative modelAlt) throws RemoteException;

	boolean displayEditor(GraphicElement element) throws RemoteException;

	boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) throws RemoteException;

	/**
	 * Computes the alternative, reporting progress to the listener (the client's feedback, which
	 * passes it back to the host's listeners).
	 */
	boolean compute(ModelAlternative modelAlt, ComputeProgressListener listener) throws RemoteException;

	/** The alternatives of the server's open project; the condition name may be empty. */
	List<ModelAlternative> getModelAlternatives(String conditionName) throws RemoteException;

	boolean cancelCompute() throws RemoteException;

	void editAlternative(ModelAlternative modelAlt) throws RemoteException;

	void importData() throws RemoteException;

	List<EditAction> getEditActions(ModelAlternative modelAlt) throws RemoteException;

	List<EditAction> getGlobalEditActions() throws RemoteException;

	void editAction(String action, ModelAlternative modelAlt) throws RemoteException;

	/**
	 * lastComputeTime is when the alternative was last computed; the server decides from it
	 * whether a compute is needed.
	 */
	boolean needToCompute(ModelAlternative modelAlt, HecTime lastComputeTime) throws RemoteException;

	List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction) throws RemoteException;

	/**
	 * This can also fail with a ModelLinkingException when the locations cannot be linked.
	 */
	boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> locations) throws RemoteException, ModelLinkingException;
}
