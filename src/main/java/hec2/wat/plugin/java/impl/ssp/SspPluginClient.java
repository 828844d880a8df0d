/*
 * Starts the SSP plugin client: the constructor names it, registers it with WatPluginManager,
 * starts its server and then adds a Tools entry that opens the application. The toolbar step runs
 * after startServer because it adds the entry only when isServerAlive reports true. The remaining
 * methods supply the registry name, config file name and template that the base client uses.
 */
package hec2.wat.plugin.java.impl.ssp;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec2.wat.client.WatFrame;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.java.SimpleJavaPluginClient;
import hec2.wat.util.WatI18n;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import rma.swing.RmaImage;

/**
 * This is the client implementation of the SSP plugin.
 */
public class SspPluginClient extends SimpleJavaPluginClient {

	public SspPluginClient(int portNumber) {
		super(portNumber);
		setName(WatI18n.getI18n("Plugin.SSP").getText());
		WatPluginManager.register(this);
		startServer();
		addToToolsToolbar();
	}
	
	protected void addToToolsToolbar() {
		if (isServerAlive(false)) {
			Icon icon = RmaImage.getImageIcon("Images/ssp.gif");
			BrowserAction action = new BrowserAction(getName() + "...", icon, this, "displaySspApplication") {
				public void actionPerformed(ActionEvent e) {
					SspPluginClient.this.displayApplication();
				}
			};
			action.putValue("ShortDescription", getName());
			// The action goes in at index 1 of the Tools menu and also into the tools toolbar
			// group, so both routes call displayApplication.
			Browser.getBrowserFrame().getToolsMenu().insert(action,1);
			((WatFrame) Browser.getBrowserFrame()).getToolsToolbarGroup().add(action);
		}		
	}

	public String getAppRegistryName() {
		return "SSP";
	}

	protected String getInstalledConfigFileName() {
		return "HEC-SSP.config";
	}

	protected String getConfigFileTemplate() {
		return "sspServer.template";
	}

	protected boolean shouldUseAppPrefVersionOnly() {
		return false;
	}
	
	/**
	 * No client is built when checkForApp returns false; otherwise port 1904 is used, the same
	 * number the server's main passes to getRmiPort.
	 */
	public static void main(String[] args) {
		if (!SspPluginClient.checkForApp())
			return;
		new SspPluginClient(1904);
	}
}
