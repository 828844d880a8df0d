/*
 * Shows a non-modal dialog that lists the records of a source DSS file and copies the selected
 * ones into a destination DSS file picked in a file field. The constructor opens the source
 * through openDSSFile with firstManager true, which catalogs it and fills the
 * SelectionAndFilterPanel. Picking a file in the field calls openDSSFile with firstManager false,
 * which sets the destination manager. Selection changes reach the dialog through an Observer and
 * update the count label and the shared export action. exportAction asks what to do about records
 * that already exist in the destination, then copies from source to destination and reports the
 * result.
 */
package hec2.ssp.client;

import com.rma.client.BrowserI18n;
import com.rma.swing.RmaFileChooserField;

import hec.dssgui.CombinedDataManager;
import hec.dssgui.SelectionAndFilterPanel;
import hec.dssgui.VectorSet;
import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;
import hec.heclib.dss.DSSErrorMessage;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.stringContainer;

import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public class DssExporterDialog extends RmaJDialog {

	/**
	 * View-state codes. CONDENSED_CATALOG is the one this dialog starts with and hands to the
	 * panel, and NO_PATHNAMES makes catalogFile skip the catalog search.
	 */
	public static final int PATHNAME_LIST									= 0;
	public static final int PATHNAME_PARTS								= 1;
	public static final int CONDENSED_CATALOG							= 2;
	public static final int NO_PATHNAMES									= 3;
	
	/**
	 * Static, so every instance shares it; it is only read when the SelectionAndFilterPanel is
	 * constructed.
	 */
	private static boolean _searchByParts = true;		// search/view by path name parts (boolean)
	private int _viewState = CONDENSED_CATALOG;			// condensed catalog view (int)

	// -----------------------
	// swing specific
	// -----------------------

	private SelectionAndFilterPanel _selectionAndFilterPanel;

	// dialog specific
	private String _pathnames = "Pathnames";

	/**
	 * Manager for the file whose records are listed and copied from; each openDSSFile call with
	 * firstManager true replaces it.
	 */
	protected CombinedDataManager _srcDataManager;
 	/**
 	 * Manager for the export target; it stays null until a destination is opened, which is why
 	 * updateExportMenu checks it before enabling export.
 	 */
 	protected CombinedDataManager _destDataManager;

	private RmaFileChooserField _fileNameFld;

	// file info
	private JLabel _pathsShownLbl;
	private JLabel _pathsSelectedLbl;
	private JLabel _pathsFileLbl;
	private JLabel _fileSizeLbl;
	private JLabel _fileReadOnlyLbl;

	// file open stuff
	private boolean _checkAltDssFile = false;
	/**
	 * Set by openDSSFile to true only when an existing file was opened, so catalogFile reports an
	 * empty file only in that case and not for a file it has just created.
	 */
	private boolean _showErrorOnEmptyFile;
	
	private Object _directory;

	// catalog specific stuff
  private int _numberCataloged;

  // menu items
	private JMenuItem _openMenu;
	private JMenuItem _exportMenu;
	private JMenuItem _closeMenu;

	private JButton _exportButton;

  private String _appName = SSPI18n.getI18n("About.AppName").getText();

	private AbstractAction _exportAction;
	
	public DssExporterDialog(Frame parent,String dssFile) {
		super(parent,false);
		_srcDataManager = new CombinedDataManager(false);
		buildControls();
		addListeners();
		setSizeLocation();
		openDSSFile(dssFile,true,false,true);
	}

	private void buildControls() {
		getContentPane().setLayout(new GridBagLayout());

	  // One action drives both the export button and the menu item; setEnabled is overridden so
	  // the button follows every enable change of the action.
	  _exportAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) { exportAction(); }
             
		  // Override setEnabled so that both the menu and the button are set at the
		  // same time
			public void setEnabled(final boolean newValue)
			{
				super.setEnabled(newValue);
        // Relies on _exportButton, which buildControls assigns further down, so the action must
        // not be enabled before the button exists.
        _exportButton.setEnabled(newValue);
			}
	  };
	  SSPI18n.getI18n("DssExportDialog.ExportMenu").configureAction(_exportAction);
	  
	  // Also creates _fileNameFld, which addListeners and setInitialExportDirectory use, so it has
	  // to run before them.
	  buildFilenamePanel();			//  subclass this, call super.buildFilenamePanel()

		// selection and filter panel
		_selectionAndFilterPanel = new SelectionAndFilterPanel(_viewState,_searchByParts);

		// The panel's add, replace and time-window buttons are hidden; this dialog only selects
		// records to export.
		_selectionAndFilterPanel._addPathnamesButton.setVisible(false);
		_selectionAndFilterPanel._replacePathnamesButton.setVisible(false);

		_selectionAndFilterPanel._setTimeWindowButton.setVisible(false);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx=0; gbc.gridy=1; gbc.weightx=1.0; gbc.weighty=1.0;
		gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.BOTH;
		gbc.insets=RmaInsets.INSETS5505;

		getContentPane().add(_selectionAndFilterPanel,gbc);

		//  buttons
		_exportButton = new JButton(_exportAction);
		// Starts disabled; after this only updateExportMenu changes it, once something is selected
		// and a destination file is open.
		_exportButton.setEnabled(false);

		gbc = new GridBagConstraints();
		gbc.gridx=0; gbc.gridy=10; gbc.weightx=1.0; gbc.weighty=0.0;
		gbc.anchor=GridBagConstraints.SOUTHWEST; gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=RmaInsets.INSETS5505;
		getContentPane().add(_exportButton,gbc);

		buildMenus();
	}

	protected void buildFilenamePanel() {
		// Dss file info
		JPanel jPanelFileName = new JPanel();
		GridBagLayout gridBagLayout = new GridBagLayout();
		jPanelFileName.setLayout(gridBagLayout);
		jPanelFileName.setBorder(new EtchedBorder());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = 0; gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTH; gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5,5,0,5);
		getContentPane().add(jPanelFileName,gbc);

		JLabel fileNameLabel = SSPI18n.getI18n("DssExportDialog.ExportTo").createJLabel();
		fileNameLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		fileNameLabel.setForeground(new Color(0,0,0));
		gbc = new GridBagConstraints();

		gbc.gridwidth=GridBagConstraints.RELATIVE; gbc.anchor=GridBagConstraints.WEST;;
		gbc.fill=GridBagConstraints.NONE; gbc.insets = new Insets( 0, 5, 0, 0);
		jPanelFileName.add(fileNameLabel,gbc);

		_fileNameFld = new RmaFileChooserField();
		Vector v = new Vector(1);
		v.add( new RMAFilenameFilter(BrowserI18n.getI18n("DSS.FileFilter").getText(),
				BrowserI18n.getI18n("DSS.FileFilter.Desc").getText() ) );
		_fileNameFld.setFilters( v );
		fileNameLabel.setLabelFor(_fileNameFld);
		_fileNameFld.setMargin( new Insets( 0, 2, 0, 0 ) );
		_fileNameFld.setToolTipText("DSS file to export to");

		gbc = new GridBagConstraints();
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.gridheight = GridBagConstraints.RELATIVE;
		gbc.weightx=1.0; gbc.fill=GridBagConstraints.HORIZONTAL; gbc.insets = new Insets( 0, 10, 0, 20);
		jPanelFileName.add(_fileNameFld,gbc);

		JPanel jPanelFileInfo = new JPanel();
		jPanelFileInfo.setLayout(new FlowLayout(FlowLayout.LEFT,5,2));
		gbc = new GridBagConstraints();
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.gridheight = GridBagConstraints.RELATIVE;
		gbc.weightx=1.0; gbc.anchor=GridBagConstraints.WEST;;
		gbc.fill=GridBagConstraints.HORIZONTAL; gbc.insets = RmaInsets.INSETS0000;
		jPanelFileName.add(jPanelFileInfo,gbc);

		// Counts and size start at zero and are rewritten later with the same message keys by
		// newTableView, filePanelUpdate and updateFileStats; PathShownLabel takes the count first,
		// while the other two labels take the name first.
		Object args[] = { "0", _pathnames };
		_pathsShownLbl = SSPI18n.getI18n("DssExportDialog.PathShownLabel").createJLabel(args);
		jPanelFileInfo.add(_pathsShownLbl);

		args = new Object[] { _pathnames, "0" };
		_pathsSelectedLbl = SSPI18n.getI18n("DssExportDialog.PathsSelectedLabel").createJLabel(args);
		_pathsSelectedLbl.setAlignmentX(1.0f);
		_pathsSelectedLbl.setHorizontalTextPosition(SwingConstants.LEFT);
		_pathsSelectedLbl.setBounds(304,5,131,14);
		jPanelFileInfo.add(_pathsSelectedLbl);

		args = new Object[] { _pathnames, "0" };
		_pathsFileLbl = SSPI18n.getI18n("DssExportDialog.PathsInFileLabel").createJLabel(args);
		_pathsFileLbl.setAlignmentX(1.0f);
		_pathsFileLbl.setHorizontalTextPosition(SwingConstants.LEFT);
		jPanelFileInfo.add(_pathsFileLbl);

		args = new Object[] { "0.0" };
		_fileSizeLbl = SSPI18n.getI18n("DssExportDialog.FileSizeLabel").createJLabel(args);
		_fileSizeLbl.setHorizontalTextPosition(SwingConstants.LEFT);
		jPanelFileInfo.add(_fileSizeLbl);

		_fileReadOnlyLbl = SSPI18n.getI18n("DssExportDialog.FileReadOnlyLabel").createJLabel();
		_fileReadOnlyLbl.setHorizontalTextPosition(SwingConstants.LEFT);
		jPanelFileInfo.add(_fileReadOnlyLbl);
	}

	private void buildMenus() {
		JMenuBar mbar = new JMenuBar();
		JMenu m = SSPI18n.getI18n("DssExportDialog.FileMenu").createMenu();
		mbar.add(m);
		_openMenu = SSPI18n.getI18n("DssExportDialog.OpenMenu").createMenuItem();
		m.add(_openMenu);
		m.addSeparator();
		_exportMenu = new JMenuItem(_exportAction);
		_exportMenu.setEnabled(false);
		m.add(_exportMenu);
		m.addSeparator();
		_closeMenu = SSPI18n.getI18n("DssExportDialog.CloseMenu").createMenuItem();
		m.add(_closeMenu);
		setJMenuBar(mbar);
	}

	private void addListeners() {
		// Choosing a file opens it as the destination with mustExist false, so a missing file is
		// created; export enablement is then rechecked.
		_fileNameFld.addFileSelectedListener(new FileSelectedListener() {
			public void fileSelected(FileSelectedEvent event) {
				openDSSFile(_fileNameFld.getPath(),false,false,false);
				updateExportMenu();
			}
		});
		_openMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only shows the field's chooser; the chosen file then arrives through the
				// FileSelectedListener above.
				_fileNameFld.displayFileChooserDialog();
			}
		});
	  _closeMenu.addActionListener( new ActionListener() {
	  	public void actionPerformed(ActionEvent e) { closeWindowAction(); }
	  });
		_selectionAndFilterPanel.addObserver(new Observer() {
			public void update(Observable o, Object arg) { filePanelUpdate(o,arg); }
		});
	}

	public void setInitialExportDirectory(String dir) {
		_fileNameFld.setDefaultPath(dir);
	}

	/**
	 * Handles only ActionEvent arguments whose command is "selectionUpdated" or
	 * "pathnamesShownUpdated"; any other notification is ignored.
	 */
	protected void filePanelUpdate(Observable o,Object arg) {
		if (arg instanceof ActionEvent) {
			ActionEvent event = (ActionEvent)arg;
			String eventName = event.getActionCommand();
			if ( eventName.compareTo("selectionUpdated") == 0 ) {
				Object[] args = { _pathnames, String.valueOf(_selectionAndFilterPanel.getSelectedPathnamesSize()) };
				String txt = SSPI18n.getI18n("DssExportDialog.PathsSelectedLabel").format(args);
				_pathsSelectedLbl.setText(txt);
				updateExportMenu();
			}
			else if (eventName.compareTo("pathnamesShownUpdated") == 0) {
			  Object[] args = { "0", _pathnames };
			  String txt = SSPI18n.getI18n("DssExportDialog.PathShownLabel").format(args);
			  _pathsShownLbl.setText(txt);
		  }
  	}
  }

  /**
   * True only with at least one selected pathname and an opened destination; for example, 3
   * selected with no destination yet gives false.
   */
  protected void updateExportMenu() {
    boolean enabled = _selectionAndFilterPanel.getSelectedPathnamesSize() > 0 &&
    _destDataManager != null && _destDataManager.fileOpened();
    _exportAction.setEnabled(enabled);
  }
  
  protected void closeWindowAction() {
    setVisible(false);
  }
	
	/**
	 * Reached through the export action, which updateExportMenu enables only when _destDataManager
	 * is non-null.
	 */
	protected void exportAction() {
		// copy records from _srcDataManager to _destDataManager
		if ( _destDataManager.zinqir("READ") == 1 ) {
			String message = SSPI18n.getI18n("DssExportDialog.Msg.NoWritePermissions").format(_fileNameFld.getPath());
			JOptionPane.showMessageDialog(this,message,_appName,JOptionPane.WARNING_MESSAGE);
			_destDataManager.close();  	// remove lock!
			return;
	  }

		int stat,option;
		// checkOverwriteRecords tests the second list against the destination and removes entries
		// at the same indexes from both lists, so the two must stay index-aligned.
		Vector pathnames  = _selectionAndFilterPanel.getSelectedPathnames(false).getPathnameSet();
		Vector newPathnames  = _selectionAndFilterPanel.getSelectedPathnames().getPathnameSet();
	  option = checkOverwriteRecords(_destDataManager,pathnames,newPathnames);
	  // If every selected record already exists and the user answers NO, all of them are removed
	  // and the empty list ends the export here.
	  if ( option == JOptionPane.CANCEL_OPTION || newPathnames.size() == 0 ) return;

		// The severe-error check comes before the status check, so errorProcessing takes
		// precedence over the generic export-failed message.
		stat = _srcDataManager.copyRecordsFrom(_destDataManager,_fileNameFld.getPath(),pathnames);
		if ( _srcDataManager.checkForSevereError() ) {
			errorProcessing();
			return;
		}
		else if ( stat < 0 ) {
			String msg = SSPI18n.getI18n("DssExportDialog.Msg.ExportFailed").getText();
			JOptionPane.showMessageDialog(this,msg,_appName,JOptionPane.WARNING_MESSAGE);
			return;
		}
		Object[] args = { String.valueOf(pathnames.size()), _fileNameFld.getPath() };
		String message;
		// The count comes from pathnames after any NO removals; for example, 1 gives the singular
		// message and 5 the plural one.
		if ( pathnames.size() == 1 ) {
			message = SSPI18n.getI18n("DssExportDialog.Msg.RecordExported").format(args);
		}
		else {
	  	message = SSPI18n.getI18n("DssExportDialog.Msg.RecordsExported").format(args);
		}
		JOptionPane.showMessageDialog(this,message,_appName,JOptionPane.INFORMATION_MESSAGE);
	}

	private void setSizeLocation() {
		pack();
		setLocationRelativeTo(getParent());
	}
	
	/**
	 * Reads the record count, the size and the read-only flag from the source manager, not the
	 * destination, and writes them into the info labels.
	 */
	public void updateFileStats() {

		int numberRecords = _srcDataManager.numberRecords();
		int kbytes = _srcDataManager.zinqir("SIZE");

		Object[] args = { _pathnames, String.valueOf(numberRecords) };
		String txt = SSPI18n.getI18n("DssExportDialog.PathsInFileLabel").format(args);
		_pathsFileLbl.setText(txt);

		args = new Object[] { String.valueOf(kbytes) };
		txt = SSPI18n.getI18n("DssExportDialog.FileSizeLabel").format(args);
		_fileSizeLbl.setText(txt);

		if ( _srcDataManager.zinqir("READ") == 1) {
			txt = SSPI18n.getI18n("DssExportDialog.FileReadOnlyLabel").getText();
			_fileReadOnlyLbl.setText(txt);
		}
		else {
			txt = SSPI18n.getI18n("DssExportDialog.FileNotReadOnlyLabel").getText();
			_fileReadOnlyLbl.setText(txt);
		}
	}

  /**
   * openDSSFile obtains every manager here, so a subclass can supply another kind.
   */
  protected CombinedDataManager createDataManager(boolean remote){
    return new CombinedDataManager(remote);
  }
	
	/**
	 * Opens the file as the source when firstManager is true and as the destination otherwise. It
	 * returns false after a warning when mustExist is set and the file is missing, or when
	 * setDSSFileName reports a nonzero status.
	 */
	public boolean openDSSFile(String DSSFileName,boolean firstManager,boolean remote,boolean mustExist) {

		int status;
    CombinedDataManager dataManager = createDataManager(remote);
		boolean fileAlreadyExists = dataManager.doesDSSFileExist(DSSFileName);

		if ( mustExist && !fileAlreadyExists ) {
			stringContainer cleanName = new stringContainer();
		  dataManager.cleanDSSFileName(DSSFileName,cleanName);
			String message = SSPI18n.getI18n("DssExportDialog.Msg.FileNoExist").format(cleanName.string);
			JOptionPane.showMessageDialog(this,message,_appName,JOptionPane.WARNING_MESSAGE);
		  return false;
		}

		// Remembers whether the source is being opened while the panel still lists selected
		// entries.
		if ( firstManager && _selectionAndFilterPanel.getSelectionListSize() > 0 ) {
			_checkAltDssFile = true;
		}
		else {
			_checkAltDssFile = false;
		}

		//  make sure that managers use different dss units
		if (firstManager)
		  dataManager.setUnit(71);
		else
		  dataManager.setUnit(72);

		status = dataManager.setDSSFileName(DSSFileName,mustExist);
		if ( status != 0 ) {
			stringContainer cleanName = new stringContainer();
			dataManager.cleanDSSFileName(DSSFileName,cleanName);
			String message = SSPI18n.getI18n("DssExportDialog.Msg.CantAccessFile").format(cleanName.string);
			JOptionPane.showMessageDialog(this,message,_appName,JOptionPane.WARNING_MESSAGE);
			_showErrorOnEmptyFile = false;
			return false;
		}
		else if ( !fileAlreadyExists ) {
      stringContainer cleanName = new stringContainer();
			dataManager.cleanDSSFileName(DSSFileName,cleanName);
			String message = "Created file " + cleanName.string;
			JOptionPane.showMessageDialog(this,message,_appName,JOptionPane.INFORMATION_MESSAGE);
			_showErrorOnEmptyFile = false;
		}
		else {
			_showErrorOnEmptyFile = true;
		}

		// If the new source names the same file as the destination, the destination reference is
		// dropped and the old source is left open; otherwise the old source is closed before being
		// replaced.
		if (firstManager) {
		  if ( _destDataManager != null && dataManager.DSSFileName().equals(_destDataManager.DSSFileName()) ) {
  			_destDataManager = null;
	  	}
  		else {
			  _srcDataManager.close();
		  }				
			_srcDataManager = dataManager;
      HecDataManager.setDefaultDSSFileName( DSSFileName);
			setTitle( RMAIO.getFileFromPath(DSSFileName) + " - " + _appName );
      _directory = RMAIO.getDirectoryFromPath(_srcDataManager.DSSFileName());
			updateFileStats();
			// The list is cleared before newTableView catalogs the new source and refills it.
			_selectionAndFilterPanel.setPathnameList(new String[0],_srcDataManager);
			_selectionAndFilterPanel.resetSearchString(); // clear search text field and combo box
			newTableView(true);
		}
		else {
			_fileNameFld.setText(DSSFileName);
		  // The old destination is closed only when it names a different file; either way the new
		  // manager replaces it.
		  if ( _destDataManager != null && !_destDataManager.DSSFileName().equals(dataManager.DSSFileName()) ) {
			  _destDataManager.close();
		  }				
			_destDataManager = dataManager;
		}
		return true;
	}
	
	/**
	 * With doCatalog the pathnames are read again from the source through catalogFile, and a null
	 * result returns without touching the table; otherwise the list already in the panel is
	 * reused.
	 */
	protected void newTableView(boolean doCatalog) {

		String [] pathnameList;

		if (doCatalog) {
			VectorSet pnl = catalogFile( _srcDataManager );
			if ( pnl == null ) return;
			pathnameList = new String[pnl.size()];
		    for ( int i=0; i<pnl.size(); i++ ) {
		    	pathnameList[i] = pnl.get(i).toString();
		    }
		}
		else {
			pathnameList = _selectionAndFilterPanel.getPathnameList();
		}

		_selectionAndFilterPanel.newTableView(_viewState,false,_srcDataManager.DSSFileName());
  	_selectionAndFilterPanel.setPathnameList(pathnameList,_srcDataManager);

		Object[] args = { String.valueOf(_selectionAndFilterPanel.getPathnamesDisplayedSize()), _pathnames };
	  String txt = SSPI18n.getI18n("DssExportDialog.PathShownLabel").format(args);
		_pathsShownLbl.setText(txt);
		_pathsShownLbl.setText(txt);
	}


	/**
	 * Returns null when the file is not accessible or when cataloging finds nothing although
	 * records exist. It returns an empty set for an empty file or for the NO_PATHNAMES view, and
	 * the wait cursor is reset on every path after it is set.
	 */
	public VectorSet catalogFile( CombinedDataManager dataManager) {

		if ( !isDssFileAccessible(dataManager) ) return null;

		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		int nRecs = 0;
		VectorSet pathList = new VectorSet();

		if (_viewState != NO_PATHNAMES) {
			_numberCataloged = dataManager.searchDSSCatalog("", pathList);
  		// A count of zero or less with records present means no catalog could be read; with no
  		// records the call only informs the user, when _showErrorOnEmptyFile is set, and returns
  		// the empty list.
  		if ( _numberCataloged <= 0) {
		 		nRecs = dataManager.numberRecords();
 				if (nRecs != 0) {
					JOptionPane.showMessageDialog(this,SSPI18n.getI18n("DssExportDialog.Msg.NoCatalogFile").getText(),
							_appName,JOptionPane.WARNING_MESSAGE);
							setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  					return null;
 				}
  			else {  // no records
					if (_showErrorOnEmptyFile) {
						JOptionPane.showMessageDialog(this,SSPI18n.getI18n("DssExportDialog.Msg.NoRecordsInFile").getText(),
								_appName,JOptionPane.INFORMATION_MESSAGE);
              }
          }
  		}
		}
	  setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		if ( dataManager.checkForSevereError()) {

		}
	  return pathList;
	}

  /**
   * Warns only when the manager has a non-empty file name, so a manager with no file fails
   * silently.
   */
  public boolean isDssFileAccessible(CombinedDataManager dataManager){
  	if (!dataManager.fileAccessible()) {
  	  if (dataManager.DSSFileName().length() > 0) {
  		  JOptionPane.showMessageDialog(this,SSPI18n.getI18n("DssExportDialog.Msg.FileNotAccessible").getText(),
  				  _appName,JOptionPane.WARNING_MESSAGE);
          }
  		return false;
  	}
  	return true;
  }
	
  /**
   * Returns CANCEL_OPTION for cancel or a closed dialog and the chosen YES or NO option otherwise.
   * When nothing exists it returns 0, the same value as JOptionPane.YES_OPTION.
   */
  public int checkOverwriteRecords(CombinedDataManager dataManager, Vector pathnames, Vector newPathnames) {
		// exists is indexed like newPathnames, and those indexes are reused below to remove
		// entries from both vectors.
		boolean [] exists = dataManager.recordsExist(newPathnames);
		Vector existingRecords = new Vector();
		for (int i=0; i< exists.length; i++) {
			if (exists[i]) {
		  	existingRecords.add(newPathnames.get(i));
			}
		}
		if ( existingRecords.size() > 0) {
			System.out.println(existingRecords.size()+" records already exist:");
			for (int i=0; i<existingRecords.size(); i++)
		  	System.out.println((String)existingRecords.get(i));

	  	StringBuffer message = new StringBuffer();
			// With more than four existing records only their count is shown, for example "6";
			// with up to four, each pathname is listed on its own line.
			if ( existingRecords.size() > 4 ) {
		  	String msg = SSPI18n.getI18n("DssExportDialog.Msg.RecordsExist").format(Integer.toString(existingRecords.size()));
		  	message.append(msg);
		  }
			else {
		  	String msg = SSPI18n.getI18n("DssExportDialog.Msg.ExistingRecords").getText();
		  	message.append(msg);
				for (int i=0; i<existingRecords.size(); i++) {
		  	  message.append("\n");
		  	  message.append((String)existingRecords.get(i));
				}
		  	msg = SSPI18n.getI18n("DssExportDialog.Msg.OverwriteExistingRecords").getText();
		  	message.append(msg);
			}

			int option = JOptionPane.showConfirmDialog(this,message,_appName,JOptionPane.YES_NO_CANCEL_OPTION);
			if (option == JOptionPane.CANCEL_OPTION || option == JOptionPane.CLOSED_OPTION)
		  	return JOptionPane.CANCEL_OPTION;
			else if (option == JOptionPane.NO_OPTION) {
				// don't overwrite: drop the records that already exist
		  	for ( int i=exists.length-1; i>-1; i-- ) {
					if (exists[i]) {
						pathnames.removeElementAt(i);
						newPathnames.removeElementAt(i);
					}
		   	}
		 	}
			return option;
		}
		return 0;
	}

	/**
	 * With a severe error it shows the error code, the message, the file and the squeeze advice,
	 * or a generic file error when no details exist, then clears the error so later checks start
	 * fresh; without one it shows a generic failure.
	 */
	protected void errorProcessing() {
		StringBuffer message = new StringBuffer();
		if ( _srcDataManager.checkForSevereError() ) {
			DSSErrorMessage errorMessage = _srcDataManager.lastSevereErrorMessage();
			if ( errorMessage != null ) {
			  String msg = SSPI18n.getI18n("DssExportDialog.Msg.ErrorCode").format(String.valueOf(errorMessage.errorCode));
			  message.append(msg);
			  msg = SSPI18n.getI18n("DssExportDialog.Msg.ErrorMessage").format(String.valueOf(errorMessage.errorMessage));
			  message.append(msg);
			  msg = SSPI18n.getI18n("DssExportDialog.Msg.ErrorDssFile").format(errorMessage.dssFileName);
			  message.append(msg);
				msg = SSPI18n.getI18n("DssExportDialog.Msg.SqueezeFile").getText();
				message.append(msg);
			}
			else {
		 		String msg = SSPI18n.getI18n("DssExportDialog.Msg.DssFileError").format(_srcDataManager.DSSFileName());
		 		message.append(msg);
		 	}
			_srcDataManager.clearSevereError();
		} else {
			String msg = SSPI18n.getI18n("DssExportDialog.Msg.OperationFailed").format(_srcDataManager.DSSFileName());
			message.append(msg);
		}
		JOptionPane.showMessageDialog(this,message.toString(),_appName,JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Starts the dialog on its own with a fixed source file and a fixed export directory.
	 */
	public static void main( final String[] args ){
		DssExporterDialog dlg  = 
			new DssExporterDialog(new Frame(),"J:/hecnf/dev/apps/studies/truckee4/truckee4.dss");
		dlg.setInitialExportDirectory("J:/hecnf/dev/apps/projects/Baldeagle/runs");
		dlg.setVisible(true);
	}
	
}
