package hec2.ssp.client;

import com.rma.client.Browser;
import com.rma.client.SplashInformation;

import hec2.client.HecBrowser;
import hec2.ssp.factories.NewSSPProjectFactory;

/**
 * The statistics program: the application framework's browser with SSPFrame as its frame and
 * SSPProject (made by NewSSPProjectFactory) as its project. Its version properties,
 * version.properties, lie beside this class.
 */
public class SSP extends HecBrowser
{
	/**
	 * The arguments pass unchanged to the framework browser.
	 */
	public SSP(String[] args)
	{
		super(args);
	}

	/**
	 * Starts the program and shows its frame, unless Browser.setNoFrameDisplayed(true) was called
	 * first (the plug-in server runs it that way).
	 */
	public static void main(String[] args)
	{
		SSP ssp = new SSP(args);
		// The about dialog reads the version properties of this class.
		ssp.setSplashInformation(new SplashInformation(SSP.class));
		ssp.setNewProjectFactory(new NewSSPProjectFactory());
		// The frame is built and attached even when it is never shown.
		SSPFrame frame = new SSPFrame();
		ssp.setBrowserFrame(frame);
		if (!Browser.isNoFrameDisplayed())
		{
			frame.setVisible(true);
		}
	}
}
