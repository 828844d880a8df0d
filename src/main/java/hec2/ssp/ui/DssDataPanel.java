/*
 * Swing panel for choosing an HEC-DSS file, listing its records in a selection and filter panel,
 * and either importing the selected records as new project data or reading them back as time
 * series containers. Choosing a file, whether through the chooser's action or its file-selected
 * event, calls updateFilterPanel, which builds a fresh CombinedDataManager and catalogs the file
 * into the filter panel. The filter panel's observer enables the import button while its selection
 * list is not empty. The import action reads each selected reference, converts it through the
 * parent panel, writes it to the editor's DSS file and creates a Data item for it. fillPanel sets
 * the _data field, which plotAction and getTimeSeriesContainers read, so it has to run before
 * either of them.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.commands.CommandManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.swing.RmaFileChooserField;

import hec.dssgui.CombinedDataManager;
import hec.dssgui.DataReference;
import hec.dssgui.SelectionAndFilterPanel;
import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;
import hec.gfx2d.G2dDialog;
import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSErrorMessage;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.hecmath.DSS;
import hec.hecmath.DSSFile;
import hec.hecmath.DSSFileException;
import hec.hecmath.DisplayUtilities;
import hec.hecmath.HecMath;
import hec.hecmath.HecMathException;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;

import hec2.ssp.commands.NewDataCommand;
import hec2.ssp.model.Data;
import hec2.ssp.model.SSPProject;
import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.FormManagementListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public class DssDataPanel extends AbstractHelpPanel
  implements TimeSeriesPanel,  FileSelectedListener
             ,FormManagementListener
  {
  private RmaFileChooserField _dssFileFld;
  private RmaJTextField _dssPathFld;
  private SelectionAndFilterPanel _filterPanel;
  private String _tabName;
  /**
   * Data item loaded by fillPanel; plotAction uses it for the plot title and
   * getTimeSeriesContainers uses it for the study pathname when nothing is selected.
   */
  private Data _data;
  /**
   * Replaced with a new manager each time a file is chosen, so catalog and error state never carry
   * over from an earlier file; it is null until the first file is chosen.
   */
  private CombinedDataManager _dataMgr;
  /**
   * Record count from the latest catalog, which also sets the length of the array handed to the
   * filter panel.
   */
  private int _numberCataloged;
  private DataSourcePanel _parent;
  private JButton _importButton, _clearButton;
  /**
   * Splitter position read from preferences; -1 when no value has been stored.
   */
  private int _dividerLocation = -1;
  /**
   * Inner panel inside the scroll pane, holding the file and pathname rows and the filter panel.
   * The two buttons go on the outer panel so they stay visible when the inner content scrolls.
   */
  private JPanel _panel;

  public DssDataPanel(DataSourcePanel parent)
    {
    super(new GridBagLayout());
    // Read before buildControls because that method uses the tab name for the titled border.
    _tabName = SSPI18n.getI18n("DssDataPanel.TabName").getText(); // tab name

    _parent = parent;
    buildControls();
    }

  protected void buildControls()
    {
    setBorder(BorderFactory.createTitledBorder(_tabName));
    _panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.gridwidth = 2;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    add(new JScrollPane(_panel), gbc);

    JLabel label =
      SSPI18n.getI18n("DssDataPanel.DssFileLabel").createJLabel();

    // The same constraints object is reused for every add, so each field, including gridwidth set
    // to 2 just above, is reset before the next component is placed.
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    _panel.add(label, gbc);

    // setup for file field [ _dssFileFld ]

    _dssFileFld = new RmaFileChooserField();
    _dssFileFld.setFowardModifiedEvents(false);
    String dssFilter = BrowserI18n.getI18n("DSS.FileFilter").getText();
    String filterDesc = BrowserI18n.getI18n("DSS.FileFilter.Desc").getText();

    // The single DSS filter is both the selected filter and the only entry in the list, so the
    // chooser offers just that one file type.
    RMAFilenameFilter filter = new RMAFilenameFilter(dssFilter, filterDesc);
    Vector filters = new Vector(1);
    filters.add(filter);
    _dssFileFld.setSelectedFilter(filter);
    _dssFileFld.setFilters(filters);
    // A file picked here reaches fileSelected, which recatalogs through updateFilterPanel.
    _dssFileFld.addFileSelectedListener(this);
    _dssFileFld.setChangeColor(Color.BLUE);
    label.setLabelFor(_dssFileFld);
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    _panel.add(_dssFileFld, gbc);

    label = SSPI18n.getI18n("DssDataPanel.DssPathnameLabel").createJLabel();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    _panel.add(label, gbc);
    _dssPathFld = new RmaJTextField();
    _dssPathFld.setChangeColor(Color.BLUE);
    label.setLabelFor(_dssPathFld);

    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    _panel.add(_dssPathFld, gbc);

    // filter panel with multiple interval selection
    _filterPanel = new SelectionAndFilterPanel(2, true);

    _filterPanel.setSelectionButtonsPanelVisible(false);

    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.gridwidth = 2;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    _panel.add(_filterPanel, gbc);

    _importButton = SSPI18n.getI18n("DataEntryPanel.ImportButton").createJButton();
    // Starts disabled and is turned on only by the filter panel observer once the selection list
    // has entries.
    _importButton.setEnabled(false);
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    // Added to the outer panel at row 3, beneath the scroll pane, rather than to _panel.
    add(_importButton, gbc);

    _clearButton = SSPI18n.getI18n("DataEntryPanel.ClearButton").createJButton();
    gbc.gridx = 1;
    gbc.gridy = 3;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = gbc.NORTHWEST;
    gbc.fill = gbc.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    add(_clearButton, gbc);

    addListeners();
    }

  protected void addListeners()
    {
    // Typing a path and pressing Enter recatalogs in the same way as picking a file through the
    // chooser.
    _dssFileFld.addActionListener(new ActionListener()
    {
    public void actionPerformed(ActionEvent e)
      {
      updateFilterPanel();
      }
    });

    _filterPanel.addListSelectionListener(new ListSelectionListener()
    {
    public void valueChanged(ListSelectionEvent e)
      {
      updateSelectedData();
      }
    });

    _filterPanel.addObserver(new Observer()
    {
    public void update(Observable o, Object arg)
      {
      if (arg instanceof ActionEvent)
        {
        ActionEvent e = (ActionEvent)arg;
        // Only these two commands change the import state. For example, a selection list of size 0
        // disables the button and size 3 enables it.
        if ("runDefaultSelection".equals(e.getActionCommand()) ||
            "selectionUpdated".equals(e.getActionCommand()))
          {
          _importButton.setEnabled(_filterPanel.getSelectionList().getModel().getSize() > 0);
          }
        }
      }
    });

    _importButton.addActionListener(new ActionListener()
    {
    public void actionPerformed(ActionEvent e)
      {
      dssImportAction();
      }
    });

    _clearButton.addActionListener(new ActionListener()
    {
    public void actionPerformed(ActionEvent e)
      {
      clearSelectionsAction();
      }
    });

    }

  protected void clearSelectionsAction()
    {
    _filterPanel.clearSelection();
    // Clearing empties the selection list, so the button is disabled here directly and does not
    // wait for an observer event.
    _importButton.setEnabled(false);
    }

  protected void dssImportAction()
    {
    ListModel model = _filterPanel.getSelectionList().getModel();
    // Copied out of the list model first, so the loops below run on a fixed snapshot of the
    // selection.
    List dataRefs = new ArrayList(model.getSize());
    for (int i = 0; i < model.getSize(); i++)
      dataRefs.add(model.getElementAt(i));

    SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
    DSSPathname pathname = new DSSPathname();
    // Directory holding the project's data store file; each new Data item is created against it.
    String dir = proj.getDataStore().getFile().getParent();
    RmaFile dirFile = FileManagerImpl.getFileManager().getFile(dir);
    DSSIdentifier dssId = new DSSIdentifier();
    HecTime start = new HecTime();
    HecTime end = new HecTime();
    TimeSeriesContainer tsc=null;
    PairedDataContainer pd=null;
    DataContainer dc=null;
    List allDatas = new ArrayList(); // keep track of data items created from dss import
    allDatas.add( _parent.getDataEditorParent().getData());
    for (int i = 0; i < dataRefs.size(); i++)
      {
      boolean readOk=false;
      DataReference dataRef = (DataReference) dataRefs.get(i);
      // A single reference can cover several DSS pathnames. Every one is read and written, and
      // readOk stays true for the reference if any of its writes succeeded.
      for (int j = 0; j < dataRef.size(); j++)
        {
        dssId.setFileName(dataRef.getFilename());
        dssId.setDSSPath(dataRef.pathname(j));
        // The D part comes from the reference's overall pathname, not from the j-th pathname, so
        // every iteration for one reference uses the same time window.
        pathname.setPathname(dataRef.getPathname());
        String dpart = pathname.getDPart();
        int recordType = DssFileManagerImpl.getDssFileManager().
          getRecordType(dssId);
        // 200 is the paired data record type
        if (recordType == 200)
          {
        pd = 
            DssFileManagerImpl.getDssFileManager().
          readPairedDataContainer(dssId);
          if (pd != null)
            {
            // The record is converted by the parent and redirected into the data editor's DSS file
            // before it is written. A write result of 0 counts as success.
            _parent.convertData(pd);
	  	  pd.fileName = _parent.getDataEditorParent().getDssFilename();
  	      if (DssFileManagerImpl.getDssFileManager().write(pd)==0)
  	        {
                // After a successful write the pathname is switched to the nominal one, which
                // later supplies the new item's name.
                pathname.setPathname(dataRef.getNominalPathname());
  	        readOk=true;
  	        }
            }
          }
        else
          {
          int idx;
          // A D part holding a range is split at its first hyphen. For example, "01JAN2000 -
          // 31DEC2000" gives start "01JAN2000" and end "31DEC2000". A D part with no hyphen takes
          // the reference's own time window.
          if ( (idx = dpart.indexOf("-")) == -1)
            {
            dataRef.getTimeWindow(start, end);
            }
          else
            {

            String stStr = dpart.substring(0, idx).trim();
            String endStr = dpart.substring(idx +1).trim();
            start.set(stStr);
            end.set(endStr);
            }
          // start and end are single objects that each iteration sets again in place before they
          // are put on the identifier.
          dssId.setStartTime(start);
          dssId.setEndTime(end);

          tsc =
              DssFileManagerImpl.getDssFileManager().
              readTS(dssId, false);
          if (tsc != null)
            {
            _parent.convertData(tsc);
		  	tsc.fileName = _parent.getDataEditorParent().getDssFilename();
	  	    if (DssFileManagerImpl.getDssFileManager().write(tsc)==0)
	  	      {
                pathname.setPathname(dataRef.getNominalPathname());
	  	      readOk=true;
	  	      }
            }
          }
        }
        // At most one Data item is created per reference, however many of its pathnames were
        // written.
        if (readOk)
          {
          String name = getNameFromPath(pathname, proj);
          NewDataCommand cmd = new NewDataCommand(proj,
              name,
              "Imported from " + dataRef.getFilename(),
              dirFile,false);


          CommandManager.getInstance(NewDataCommand.class).
              invokeCommand(cmd);
          // The command's manager is taken as the created Data. If it is null, the item is skipped
          // and gets no study path.
          Data newData = (Data) cmd.getManager();
          if (newData != null)
            {
            newData.setStudyDSSPath(dataRef.getPathname());
            newData.setDataContainer(dc);
            allDatas.add(newData);
            }
          }
        }
    // The editor form is cleared once, after every reference has been processed.
    _parent.getDataEditorParent().clearForm();
    }


  protected void updateSelectedData()
    {
    // check for first item in selection list
    DataReference dataRef = (DataReference)_filterPanel.getSelectionList().getSelectedValue();
    }

  public void plotAction()
    {
    String file = _dssFileFld.getPath();
    String path = _dssPathFld.getText();

    // Does nothing unless both a file and a pathname have been entered.
    if ( (file.length() == 0) || (path.length() == 0))
      return;

    if (!RMAIO.isFullPath(file))
      {
      // A relative file name is resolved against the current project.
      file = Browser.getBrowserFrame().getCurrentProject().getAbsolutePath(file);
      }

    HecMath tsdata;
    DSSFile dssFile = DSS.open(file);
    try
      {
      // A fixed wide window, from Jan1900 to Jan3000, so the whole series is read whatever its
      // dates are.
      dssFile.setTimeWindow("Jan1900, 1200","Jan3000, 2400");
      tsdata = dssFile.read(path);
      }
    catch (HecMathException e)
      {
      // A read failure is printed, shown in a message dialog, and ends the plot without opening a
      // window.
      System.out.println("plotAction:Error reading data. HecMathException "+  e);
      JOptionPane.showMessageDialog(this,e.getMessage());
      return;
      }
    catch (DSSFileException ee)
      {
      System.out.println("plotAction:Error reading data. "+  ee);
      JOptionPane.showMessageDialog(this,ee.getMessage());
      return;
      }
    if (tsdata == null)
      return;

    // The HecMath result is wrapped as a display container and shown in a plot dialog titled with
    // the loaded Data item's name.
    DataContainer container = DisplayUtilities.createDisplayObject(tsdata);
    Vector v = new Vector(1);
    v.add(container);
    G2dDialog dialog = new G2dDialog(Browser.getBrowserFrame(), _data.getName(), false, v);
    dialog.setVisible(true);
    }

  public String getTabname()
    {
    return _tabName;
    }

  public void fillPanel(NamedType dobj)
    {
    _data = (Data)dobj;
    String dsspath = _data.getStudyDSSPath();
    // A missing study path is shown as an empty field.
    if (dsspath == null)
      dsspath = "";
    _dssPathFld.setText(dsspath);
    // Cleared after filling so that loading an item does not mark the form as modified.
    setModified(false);
    }

  public boolean savePanel(NamedType dobj)
    {
    Data data = (Data)dobj;
    // The field text is saved as it is, even when empty, and the method always reports success.
    data.setStudyDSSPath(_dssPathFld.getText());
    setModified(false);
    return true;
    }

    public void setPathname(String pathname)
      {
      // Null is shown as an empty field, as in fillPanel.
      if (pathname == null) pathname = "";
        _dssPathFld.setText(pathname);
      }

    public void setFilename(String path)
      {
      if (path == null) path = "";
      _dssFileFld.setText(path);
      }

    protected String getHelpIDString()
      {
      // Uses the same text key as the tab title, so the help ID matches the tab name.
      return SSPI18n.getI18n("DssDataPanel.TabName").getText(); // tab name
      }

  protected void updateFilterPanel()
    {
    _dataMgr = new CombinedDataManager(false);
    _dataMgr.setDSSFileName(_dssFileFld.getPath());
    System.out.println("updateFilterPanel:new dss file name = " + _dssFileFld.getPath());
    newTableView(true);
    }

  protected void newTableView(boolean doCatalog)
    {
    // Only a true flag catalogs; a false flag makes the call do nothing.
    if (doCatalog) catalogFile();
    }

  protected void catalogFile()
    {
    // Returns before the wait cursor is set, so no cursor reset is needed on this path.
    if (!isDssFileAccessible()) return;
    setCursor(new Cursor(Cursor.WAIT_CURSOR));

    // catalog the dss file
    Vector<CondensedReference> cr = _dataMgr.getCondensedCatalog();

    _numberCataloged = cr.size();
    // An empty catalog for a file that still reports records means the catalog could not be read,
    // so the method restores the cursor and stops. With zero records it only shows a message and
    // goes on with an empty array, which empties the filter table.
    if (_numberCataloged <= 0)
      {
      int nRecs = _dataMgr.numberRecords();
      if (nRecs != 0)
        {
        JOptionPane.showMessageDialog(this,"Unable to access the HEC-DSS catalog.", "", JOptionPane.INFORMATION_MESSAGE);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        return;
        }
      JOptionPane.showMessageDialog(this,"There are no records in the HEC-DSS File.", "", JOptionPane.INFORMATION_MESSAGE);
      }

    CondensedReference [] condensed = new CondensedReference[_numberCataloged];
    for (int i=0; i<_numberCataloged; ++i)
      {
      condensed[i] = cr.get(i);
      }

    _filterPanel.setCondensedCatalog(condensed, _dataMgr);

    // set the table selection
    _filterPanel.newTableView(2, false, _dataMgr.DSSFileName());

    // The cursor is restored before the severe-error check, so it is back to normal while the
    // error dialog is up.
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    if (_dataMgr.checkForSevereError())
      errorProcessing();
    }

  protected boolean isDssFileAccessible()
    {
    // The warning appears only when a file name is set, so an empty file field fails quietly.
    if (!_dataMgr.fileAccessible())
      {
      if (_dataMgr.DSSFileName().length() > 0)
        {
        JOptionPane.showMessageDialog(this,"The HEC-DSS file is not accessible.", "", JOptionPane.WARNING_MESSAGE);
        }
      return false;
      }
    return true;
    }

  protected void errorProcessing()
    {
    StringBuffer message = new StringBuffer();

    // A severe error produces the detailed code, message and file text, or just the file name when
    // no error message is stored. It is then cleared so the same error is not reported again.
    if (_dataMgr.checkForSevereError())
      {
      DSSErrorMessage errorMessage = _dataMgr.lastSevereErrorMessage();
      if (errorMessage != null)
         {
         message.append("Error; code: ");
         message.append(errorMessage.errorCode);
         message.append("\nMessage: ");
         message.append(errorMessage.errorMessage);
         message.append("\nHEC-DSS File: ");
         message.append(errorMessage.dssFileName);
         message.append("\n(After making a backup, squeeze the file for recovery)");
        }
      else
        {
        message.append("DSS File Error;  File: ");
        message.append(_dataMgr.DSSFileName());
        }
      _dataMgr.clearSevereError();
      }
    else
      {
      // Reached when no severe error is flagged, so the message names only the file.
      message.append("Operation failed;  File: ");
      message.append(_dataMgr.DSSFileName());
      }

    JOptionPane.showMessageDialog(this,message.toString(),"",JOptionPane.ERROR_MESSAGE);
    }

  public Vector getTimeSeriesContainers()
    {
    Vector v = new Vector();
    ListModel model = _filterPanel.getSelectionList().getModel();
    List dataRefs = new ArrayList(model.getSize());
    for (int i = 0; i < model.getSize(); i++)
      dataRefs.add(model.getElementAt(i));

    DSSIdentifier dssId = new DSSIdentifier();
    HecTime start = new HecTime();
    HecTime end = new HecTime();
    TimeSeriesContainer tsc=null;

    // With nothing selected, the study pathname of the loaded Data is read from the parent's DSS
    // file instead, and the result holds at most one container.
    if (dataRefs.size()==0)
      {
      dssId.setFileName(_parent.getDSSFilename());
      dssId.setDSSPath(_data.getStudyDSSPath());
      // check the E part of the pathname to see if the data is irregular
      DSSPathname pathname = new DSSPathname(_data.getStudyDSSPath());
      // Irregular data gets an explicit window from 01jan1900 to 31dec3000. Otherwise the
      // identifier keeps no start or end time.
      if (pathname.getEPart().startsWith("IR"))
      	{
      	start.set("01jan1900");
      	end.set("31dec3000");
        dssId.setStartTime(start);
        dssId.setEndTime(end);
      	}
      try
        {
        tsc = DssFileManagerImpl.getDssFileManager().
            readTS(dssId, false);
        tsc.fileName = dssId.getFileName();
        tsc.fullName = dssId.getDSSPath();
        }
      catch (Exception e)
        {
        // Any exception during the read or the name assignment is printed, and the vector comes
        // back without that container.
        System.out.println("getTimeSeriesContainers: Error reading path" + e);
        }
      if (tsc != null) v.add(tsc);
      return v;
      }


    for (int i = 0; i < dataRefs.size(); i++)
      {
      DataReference dataRef = (DataReference) dataRefs.get(i);

      dssId.setFileName(dataRef.getFilename());
      dssId.setDSSPath(dataRef.getPathname());

      // Each reference's stored time range is used when it has one, and one container is read per
      // reference from its overall pathname.
      HecTime[] times = DssFileManagerImpl.getDssFileManager().getTSTimeRange(dssId,0);
      start = times[0];
      end = times[1];
      // Fallback start example: a D part of "01JAN2000" gives a start at 01JAN2000, 0000.
      if (!start.isDefined() && !start.isDateDefined())
        {
         // no time range available, start at 0000 on the pathname's D part date
        DSSPathname pathname = new DSSPathname(dataRef.getPathname());
        start.setDate(pathname.getDPart());
        start.setTime("0000");
        }
      // A missing end becomes Jan3000 at 2400, so the read runs to the end of the data.
      if (!end.isDefined() && !end.isDateDefined())
        {
        end.setDate("Jan3000");
        end.setTime("2400");
        }
      dssId.setStartTime(start);
      dssId.setEndTime(end);

      tsc = DssFileManagerImpl.getDssFileManager().
          readTS(dssId, false);

      // References that read back null are left out, so the vector can be shorter than the
      // selection.
      if (tsc != null)
        {
        v.add(tsc);
        }
      }

    return v;
    }
  public void fileSelected(FileSelectedEvent event)
    {
    updateFilterPanel();
    }

  public void setVisible(boolean visible)
  {
    super.setVisible(visible);
  }

  public void loadSettings(Preferences prefs)
  {
    _dividerLocation = prefs.getInt("DssPanelSplitterLocation", -1);
    // The divider is set on a later turn of the Swing event thread, after the events already
    // queued there.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        _filterPanel.setDividerLocation(_dividerLocation);
      }
    });
  }

  public void saveSettings(Preferences prefs)
  {
    int loc = _filterPanel.getDividerLocation();
    // Uses the same key that loadSettings reads.
    prefs.putInt("DssPanelSplitterLocation", loc);
  }

  public void clearPerformed()
  {
    _filterPanel.clearSelection();
    _filterPanel.setFilter("");
    // Resets the list with an empty pathname array using the current data manager, and keeps that
    // manager rather than replacing it.
    _filterPanel.setPathnameList(new String[0], _dataMgr);
  }
}
