// Stand-in for the simulation host's options of a risk-analysis simulation's compute: the lifecycles of one part of its compute.
package hec2.wat.model;

public class FrmSimOptions extends WatSimOptions
{
	public FrmSimOptions(FrmSimulation sim)
	{
		super(sim);
	}
}
