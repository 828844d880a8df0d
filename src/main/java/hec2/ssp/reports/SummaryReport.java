package hec2.ssp.reports;

import com.rma.client.Browser;
import com.rma.editors.TextEditorDialog;

import hec.io.Identifier;

import hec2.ssp.util.SSPI18n;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.prefs.Preferences;

import rma.util.RMAUtil;

/**
 * A text dialog for a summary report. It restores its size, location and editor font from
 * preferences when shown and saves them when hidden, keyed by report type.
 */
public class SummaryReport extends TextEditorDialog
{

	/**
	A String that is the type of summary report this is
	 */
	private String			_reportType;
	
	/**
	 * 
	 * @param parent
	 * @param b
	 * @param id
	 * @param modal
	 * A boolean
	 * @param reportType
	 * A String that is the type of summary report this is
	 */
	public SummaryReport( Frame parent, boolean b, Identifier id, 
		boolean modal, String reportType)
	{
		super( parent, modal, id, false);
		
		_reportType = reportType;
		pack();
		setLocationRelativeTo(getParent());
		// Closing only hides the dialog, so the setVisible(false) path still saves the
		// preferences.
		addWindowListener( new WindowAdapter()
		{
		@Override
		public void windowClosing(WindowEvent e)
			{
			setVisible(false);
			}
		});
		
		setVisible(true);
		
		// Deferred so the raise happens after the dialog has been shown.
		EventQueue.invokeLater(new Runnable()
		{
		@Override
		public void run()
			{
			toFront();
			}
		});
	}

	/**
	 * Sets the visibility true/false.
	 */
	@Override
	public void setVisible( boolean b)
	{
	// Size, location and font are applied on a later event after showing, so preferences override
	// the packed size. The queued task still runs for a modal dialog whose show call blocks.
	if (b)
		{
		//set window size and location from prefs
		EventQueue.invokeLater(new Runnable()
		{
		@Override
		public void run()
			{
			setSizeLocationFont();
			}
		});
		}
	super.setVisible(b);
	if( !b)
		{
		saveSizeLocationFont();
		}
	}

	/**
	 * Sets the size and location of this GUI and the font of the editor 
	 * portion 
	 * of the GUI.
	 */
	private void setSizeLocationFont()
	{
	Preferences prefs = Browser.getBrowserFrame().getPreferences().
		setWindowSizeLocation( this, _reportType);
	
	//now set the report font
	String defFontStr = SSPI18n.getI18n(
		("Bulletin17BReport.TextFont")).getText();
	// Without a saved font the localized default font string is used.
	String fontStr = prefs.get("Font", defFontStr);
	if(fontStr != null)
		{
	    Font f = Font.decode(fontStr);
	
	    if( f != null)
	    	{
	    	setEditorFont(f);
	    	}
		}
	}

	/**
	 * Saves the size and location of this GUI and the font of the editor portion 
	 * of the GUI to the preferences.
	 */
	private void saveSizeLocationFont()
	{
	Preferences prefs = Browser.getBrowserFrame().getPreferences().
		 saveWindowSizeLocation( this, _reportType);
	Font f = getEditorFont();
	String s = RMAUtil.getFontString( f);
	prefs.put("Font", s);
	}

	}
