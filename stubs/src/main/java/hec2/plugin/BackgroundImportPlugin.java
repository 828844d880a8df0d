// Stand-in for the host's interface of plug-ins whose imports run in the background and tell listeners when they end.
package hec2.plugin;

import hec2.plugin.event.ImportListener;

public interface BackgroundImportPlugin
{
	void addImportListener(ImportListener listener);

	void removeImportListener(ImportListener listener);
}
