package hec2.wat.plugin.urc.compute;

import java.awt.Image;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * A file chooser used to pick the URC input file.
 */
public class URCInputFileChooserPanel {
    protected Image getURCIconImage() {
	// Looks for the icon next to the class first, then falls back to a file relative to the
	// working directory; note the different case in the two names.
	URL imgURL = this.getClass().getResource("URCProgramICON.jpg") ;
	if ( imgURL != null ) {
	    return ( new ImageIcon( imgURL, "URC Icon").getImage());
	} else {
	    return ( new ImageIcon( "URCProgramIcon.jpg").getImage());
	}
}
	/**
	 * <p>
	 *  Method used to pick the Input parameter file for the URC Program.
	 * </p>
	 *
	 * <p>
	 *  The chooser starts in the current directory.
	 * </p>
	 *
	 * <p>
	 *  Returns the selected file name and its directory, or two empty
	 * Strings if no file was selected.
	 * </p>
	 */
	protected String[] getInputFileAndDirectory( ) {

          JFileChooser chooser = new JFileChooser();
          chooser.setCurrentDirectory( new File( "." ) );
          chooser.setDialogTitle( "URC Program - Input File Chooser" );
          Image img ;
	  img = getURCIconImage();
	  // An unseen frame is used as the dialog's parent only so that the dialog shows the URC icon.
	  JFrame jf = new JFrame();
	  jf.setIconImage( img );
	  File file = (new File(""));
          String [] fileNameAndDirectory = new String[2];
          fileNameAndDirectory[0] = "";
          fileNameAndDirectory[1] = "";
	  chooser.setApproveButtonToolTipText( "Click this button to open "+
					       "the URC Program Input File you have selected above." );
	  chooser.setApproveButtonText("Run URC Program with selected Input File");

	  int r = chooser.showOpenDialog( jf );
	  // if the user selects a file
	  if( r == JFileChooser.APPROVE_OPTION ) {
	   // keep the name of the selected file and its directory
            fileNameAndDirectory[0] = chooser.getSelectedFile().getName() ;
            // The current directory of the chooser is the folder the selection was made in.
            fileNameAndDirectory[1] = chooser.getCurrentDirectory().getAbsolutePath();
	  }
	  // if the user cancelled the operation
	  if( r == JFileChooser.CANCEL_OPTION ) {
	    fileNameAndDirectory[0] = "";
	    fileNameAndDirectory[1] = "";
	  }
          return( fileNameAndDirectory ) ;
        }
}
