/*
 * Implemented by projects that carry a repository root and optional project-specific connection
 * information, which VCSPluginPage reads.
 */
package hec2.wat.plugin.vcs;

public interface VCSProject
{
	public String getRepositoryRoot();
	public void setRepositoryRoot(String root);
	public boolean hasProjectConnectionInfo();
	
	public ConnectionInfoData getConnectionInfo();
	public void setConnectionInfo(ConnectionInfoData info);
	public void setHasProjectConnectionInfo(boolean hasInfo);
}
