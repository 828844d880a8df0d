/*
 * Runs a simulation's option sets one after another on the calling thread, saves results for each
 * listed lifecycle, and lets a caller cancel the run. computeRealizations keeps the option set in
 * progress in _currentWso so that cancelCompute can find and cancel the matching simulation, while
 * the cancel flag stops the loop before the next set.
 */
package hec2.wat.plugin.simulationcompute;

import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.wat.model.FrmSimOptions;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimOptions;
import hec2.wat.model.WatSimulation;

import java.awt.Component;
import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

public class SingleThreadedSequentialEngine implements SimulationComputeEngine, Serializable{
	private static final long serialVersionUID = -5065926351462870665L;
	public static final String TITLE = "Single-Thread Sequential";
	private boolean _computeCanceled;
	private transient WatSimOptions _currentWso;
	
	public SingleThreadedSequentialEngine() {
		super();
	}
	
	public Component getSettingsPanel(){
		return null;
	}
	
	public String getTitle(){
		return TITLE;
	}
	
	public Icon getIcon(){
		return null;
	}
	
	public String getTip(){
		return null;
	}
	
	public boolean computeRealizations(WatSimulation sim,
			Collection<WatSimOptions> simOptions) {
		_computeCanceled = false;
		boolean retval = true;
		for(WatSimOptions wso : simOptions){
			if(_computeCanceled){
				break;
			}
			// The running result is passed in, so the simulation sees whether every set so far
			// succeeded; a skipped set leaves retval unchanged.
			if(!sim.shouldStopComputing(retval)){
				_currentWso = wso;
				boolean computeRetval = wso.compute(sim);
				// 0 marks success and 1 failure, saved for every lifecycle the set lists.
				int computeStatus = computeRetval ? 0 : 1;
				List<Integer> realizationsToRun = wso.getLifecyclesToCompute();
				if(realizationsToRun != null && !realizationsToRun.isEmpty()){
					sim.addComputeMessage("Writing variables to DSS....");
					for(Integer realization : realizationsToRun){
						sim.saveResults(realization.intValue(), computeStatus);
					}
				}
				
				// Once any set fails the result stays false: true, false, true gives false.
				retval = (retval && computeRetval);
			}
		}
		_currentWso = null;
		return retval;
	}

	public void cancelCompute() {
		// Repeated cancels do nothing until computeRealizations resets the flag.
		if(_computeCanceled == false){
			_computeCanceled = true;
			if(_currentWso != null){
				Project currentProject = Project.getCurrentProject();
				Class klass = WatSimulation.class;
				// Option sets of this type are looked up as a FrmSimulation by name, others as a
				// WatSimulation.
				if(_currentWso instanceof FrmSimOptions){
					FrmSimOptions frmSimOptions = (FrmSimOptions)_currentWso;
					klass = FrmSimulation.class;
				}
				Manager manager = currentProject.getManager(_currentWso.getSimName(), klass);
				if(manager instanceof WatSimulation){
					WatSimulation watSim = (WatSimulation)manager;
					watSim.cancelCompute();
				}
			}
		}
	}

	public boolean hasComputeOptions() {
		return false;
	}

	public Component getComputeOptionsPanel() {
		return null;
	}
}
