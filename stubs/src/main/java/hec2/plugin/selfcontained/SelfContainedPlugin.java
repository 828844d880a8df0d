// Stand-in for the host's interface of plug-ins that keep their alternatives in the project.
package hec2.plugin.selfcontained;

public interface SelfContainedPlugin
{
}
