/*
 * Public fields that carry a seeded-compute flag, event and realization seeds, an iteration number
 * and dynamic linkages into a ResSim run.
 */
package hec2.wat.plugin.java.impl.ressim;

import hec2.plugin.DynamicLinkage;

import java.util.List;

public class ResSimAdditionalComputeOptions
{
	public boolean isSeededCompute = false;
	public double simulationEventRandomSeed;
	public double simulationRealizationRandomSeed ;
	public int seededIterationNumber;
	public List<DynamicLinkage> dynLinkages;
}
