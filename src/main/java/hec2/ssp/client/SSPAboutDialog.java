/*
 * Builds a modal about box with two stacked sections: a header with the program icon, a bold
 * program name, and a version and date line, and below it a notice, contact text and two clickable
 * labels. Both constructors run the same steps, buildControls, pack, a fixed size and centring on
 * the owner, so they differ only in whether the owner is a frame or a dialog.
 */
package hec2.ssp.client;

import com.rma.client.Browser;
import com.rma.client.SplashInformation;
import com.rma.swing.UrlLabel;

import hec2.ssp.util.SSPI18n;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextArea;
import rma.util.RMAIO;

public class SSPAboutDialog extends RmaJDialog
{
	/**
	 * Localized notice text, looked up once when the dialog is created and shown as a single label
	 * at the top of the info section.
	 */
	private String _notice =
			SSPI18n.getI18n("SSP.AboutDlg.Notice").getText();
	/**
	 * Multi-line contact text; the embedded newlines are kept by the read-only text area that
	 * shows it in createInfo.
	 */
	private String _address = "Contact the Statistics Tools Team " +
			"with bugs through the information below:\n" +
			"Example Engineering Group\n" +
			"Water Resources Office\n" +
			"Statistics Tools Center\n" +
			"100 Main Street\n" +
			"Springfield, XX  00000";  
	private String _other = "You can also contact the development " +
			"team through our website at:";	
	
	public SSPAboutDialog(Frame frame)
	{
		// The second argument makes the dialog modal.
		super(frame, true);
		buildControls();
		pack();
		// Runs after pack, so the fixed 400 by 450 size replaces the packed preferred size.
		setSize(400,450);
		setLocationRelativeTo(getParent());
		
	}
	
	public SSPAboutDialog(Dialog dialog)
	{
		super(dialog, true);
		buildControls();
		pack();
		setSize(400,450);
		setLocationRelativeTo(getParent());
		
	}
	
	/**
	 * Called from each constructor; calling it again would add a second title and info section,
	 * because nothing is removed first. Each section uses gridwidth REMAINDER, so it ends its own
	 * row and the sections stack top to bottom.
	 */
	public void buildControls()
	{
		setTitle(SSPI18n.getI18n("SSP.AboutDlg.Title").getText());
		getContentPane().setLayout(new GridBagLayout());
		Component panel = createTitle(); 
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		// The title has weighty 0 while the info section below has 1, so on resize all spare
		// height goes to the info section.
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(panel, gbc);
		
		panel = createInfo();		
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(panel, gbc);		
		
	}
	
	/**
	 * Returns the header grid: the icon in column 0 spanning rows 0 and 1, and the name and the
	 * version line stacked in column 1.
	 */
	private Component createTitle()
	{ 
		//Create the component pieces
		ImageIcon progIcon = RmaImage.getImageIcon("Images/ssp32.gif");		
		JLabel icon = new JLabel(progIcon);
		JLabel progName = 
				new JLabel(SSPI18n.getI18n("SSP.AboutDlg.ProgName").getText());
		// Bold copy of the dialog's own font, with the same family and size.
		Font panelFont = getFont();
		Font progFont = new Font( 
				panelFont.getName(), 
				Font.BOLD, 
				panelFont.getSize() );
		progName.setFont(progFont);
		progName.setHorizontalAlignment(SwingConstants.LEADING);
	
		//Get our version and build properties
		SplashInformation info = 
				Browser.getBrowser().getSplashInformation();
		// Read from the class of the client application named in the browser's splash information;
		// missing keys fall back to empty strings, giving "Version:    Date: ".
		Properties properties = 
				RMAIO.getAppVersionProperties(info.clientAppClass);
		String version = properties.getProperty("fullVersion", "");
		String date = properties.getProperty("versionDate", "");
		
		JLabel versionBuild = 
				new JLabel("Version: " + version + "   " + "Date: " + date);
		versionBuild.setHorizontalAlignment(SwingConstants.LEADING);		
        
		JPanel main = new JPanel();
		GridBagLayout mainLayout = new GridBagLayout();
		main.setLayout(mainLayout);
		
		GridBagConstraints conImage = new GridBagConstraints();
		conImage.anchor = GridBagConstraints.CENTER;
		conImage.fill = GridBagConstraints.NONE;
		conImage.gridx = 0;
		conImage.gridy = 0;
		conImage.gridheight = 2;
		conImage.gridwidth = 1;
		conImage.insets = new Insets(0,5,0,0);
		main.add(icon,conImage);
		
		GridBagConstraints conName = new GridBagConstraints();
		conName.anchor = GridBagConstraints.WEST;
		conName.fill = GridBagConstraints.NONE;
		conName.gridx = 1;
		conName.gridy = 0;
		conName.gridheight = 1;
		conName.gridwidth = 1;
		conName.insets = new Insets(0,5,0,0);
		main.add(progName,conName);
		
		GridBagConstraints conVersion = new GridBagConstraints();
		conVersion.anchor = GridBagConstraints.WEST;
		conVersion.fill = GridBagConstraints.NONE;
		conVersion.gridx = 1;
		conVersion.gridy = 1;
		conVersion.gridheight = 1;
		conVersion.gridwidth = 1;
		conVersion.insets = new Insets(0,5,0,0);
		main.add(versionBuild,conVersion);		
		
		main.setBorder(new EmptyBorder(6,6,6,6));
		
		// FlowLayout LEADING keeps the header at its preferred size against the leading edge,
		// instead of letting the HORIZONTAL fill in buildControls stretch it.
		JPanel makeItLeft = new JPanel();
		makeItLeft.setLayout(new FlowLayout(FlowLayout.LEADING));
		makeItLeft.add(main);
		
		return 	makeItLeft;	
	}
	
	/**
	 * Four rows: notice, contact text, web label and email label. Only the notice row has weighty
	 * 1, so it takes the extra height while the others keep their preferred height.
	 */
	private Component createInfo()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		JLabel text = new JLabel(_notice);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(text, gbc);
		
		JTextArea address = new RmaJTextArea(_address);
		// Read-only with word wrap, so long lines break at word boundaries within the fixed dialog
		// width.
		address.setEditable(false);
		address.setLineWrap(true);
		address.setWrapStyleWord(true);
		
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(address, gbc);
		
		// UrlLabel takes the shown text and the target separately; the email label below uses a
		// mailto target.
		UrlLabel web = new UrlLabel("www.stats-tools.example");
		web.setUrl("http://www.stats-tools.example");
		
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		panel.add(web, gbc);
		
		UrlLabel email = new UrlLabel("support@stats-tools.example");
		email.setUrl("mailto:support@stats-tools.example");		
		
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		panel.add(email, gbc);
		
		return panel;
	}
	
}
