// Stand-in for the simulation host's type of the plug-ins that make the events of a risk-analysis lifecycle.
package hec2.wat.plugin;

/**
 * In a simulation of realizations and lifecycles, such a plug-in computes first in each
 * lifecycle and hands back the time windows of the lifecycle's events in its compute options'
 * event list; the other models then compute once for each event (see hec2.wat.model.FrmSimOptions).
 */
public interface HydrologicEventPlugin extends WatPlugin
{
}
