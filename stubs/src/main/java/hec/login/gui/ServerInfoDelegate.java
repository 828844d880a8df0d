// Stand-in for the login library's server list owner: what a server setup dialog hands its edited list to.
package hec.login.gui;

import hec.login.data.ServerInfo;

import java.util.List;

public interface ServerInfoDelegate
{
	void setServerInfoList(List<ServerInfo> servers);
}
