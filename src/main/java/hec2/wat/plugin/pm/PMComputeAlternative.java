/*
 * Sets the contract that each performance-metrics plugin alternative meets so PMAlternative can
 * drive it: loading and saving through an XML element, an enable check, compute with listener
 * attach and detach and cancel, variable discovery and computation, data locations and graphic
 * elements.
 */
package hec2.wat.plugin.pm;

import com.rma.model.ComputeProgressListener;

import hec.model.OutputVariable;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.SaveFlagVariable;

import java.util.List;

import org.jdom.Element;

public interface PMComputeAlternative {

	public boolean load(Element elem, ModelAlternative parent);

	/**
	 * The returned element is what PMAlternative.addPlugin stores in the new container.
	 */
	public Element save(Element elem);

	public boolean shouldCompute();
		
	public void addComputeListener(ComputeProgressListener l);

	public void removeComputeListener(ComputeProgressListener l);
	
	public void cancelCompute();

	public boolean compute(ComputeOptions co);
	
	public List<ConvergenceVariable> getAvailConvVariables();
	
	public boolean computeConvergenceVariables(List<ConvergenceVariable> cVars);

	public List<OutputVariable> getAvailOutputVariables();
	
	public boolean computeOutputVariables(List<OutputVariable> oVars);

	public List<SaveFlagVariable> getAvailSaveFlagVariables();
	
	public boolean computeSaveFlagVariables(List<SaveFlagVariable> sVars);

	public List<DataLocation> getDataLocations(int direction);

	public boolean setDataLocations(List<DataLocation> dataLocations);

	public List<GraphicElement> getGraphicElements();
}
