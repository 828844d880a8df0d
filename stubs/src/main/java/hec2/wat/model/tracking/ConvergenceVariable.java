// Stand-in for the simulation host's convergence variable: a value whose statistics over the lifecycles tell when a risk-analysis compute has converged.
package hec2.wat.model.tracking;

public abstract class ConvergenceVariable extends AbstractTrackableVariable
{
}
