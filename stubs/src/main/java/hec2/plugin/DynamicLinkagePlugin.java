// Stand-in for the host's interface of plug-ins that take the dynamic linkages of a compute with its options.
package hec2.plugin;

public interface DynamicLinkagePlugin
{
}
