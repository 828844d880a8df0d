// Stand-in for the simulation host's risk-analysis simulation: a simulation computed over realizations and lifecycles.
package hec2.wat.model;

public class FrmSimulation extends WatSimulation
{
}
