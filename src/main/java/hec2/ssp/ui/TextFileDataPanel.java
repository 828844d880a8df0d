/*
 * Imports time series from a text file through an ImportWizard and records each one as a new Data
 * entry in the project. startImport opens the wizard, creating a CombinedDataManager for the study
 * DSS file on first use. When the wizard reports importComplete, its containers are kept and the
 * first is loaded into the date, time, units, pathname and table fields. Each dssImportAction
 * writes the shown series and creates a Data object when the write returns 0. It then advances
 * _currIndex and loads the next container. _currIndex, _dataContainers and the import button's
 * enabled state are shared by updateState, fillTimeSeries and dssImportAction.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.commands.CommandManager;
import com.rma.commands.TextToDSSImportCmd;
import com.rma.editors.InternalPanelEditor;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;

import hec.dssgui.CombinedDataManager;
import hec.dssgui.TimeSeriesDataEntry;
import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.importExport.general.ImportWizard;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;

import hec2.ssp.commands.NewDataCommand;
import hec2.ssp.editors.DataEditor;
import hec2.ssp.model.Data;
import hec2.ssp.model.SSPProject;
import hec2.ssp.model.TextDataLocation;
import hec2.ssp.util.SSPI18n;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.util.RMAIO;

public class TextFileDataPanel extends  DataEntryPanel {

	
	private RmaFileChooserField _fileFld;
	private RmaFileChooserField _selectionFld;
	private String _tabName;
	private DataSourcePanel _parent;
	private CombinedDataManager _dataManager;

	private JButton _selectFileBtn;
	
	/**
	 * Holds the containers from the last importComplete event; each completed import replaces the
	 * list rather than appending to it.
	 */
	private List _dataContainers = new ArrayList(); // hec.io.DataContainer
	private JLabel _numberLabel;
	/**
	 * Index of the container shown in the form, from 0 up to the list size; a value equal to the
	 * size means every container has been handled.
	 */
	private int _currIndex;
	/**
	 * Replaced by each startImport call; dssImportAction reads its chosen file for the default
	 * description.
	 */
	ImportWizard _importWizard;
	
	
	
	public TextFileDataPanel(DataSourcePanel parent) {
		super(parent);
	
		_parent = parent;
		_tabName = SSPI18n.getI18n("TextFileDataPanel.TabName").getText();
		
		
	}
	
	
	
	protected void buildControls() {
		
		super.buildControls();
		setDataTypeVisible(false);

		setBorder(BorderFactory.createTitledBorder(_tabName));
		
		JLabel l = SSPI18n.getI18n("TextFileDataPanel.FileLabel").createJLabel();
		
		
		GridBagConstraints c = new GridBagConstraints();
       c.gridx = 0;
       c.gridy = 2;
       c.weightx = 0.0;
       c.weighty = 0.0;
       c.anchor = GridBagConstraints.NORTHWEST;
       c.fill = GridBagConstraints.HORIZONTAL;
       c.insets = RmaInsets.INSETS5505;
		_panel.add(l,c);
		
		
		
		
		JPanel inputPanel = new JPanel(new GridBagLayout());
		c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 2;
        c.weightx = 2.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;     
        c.insets = RmaInsets.INSETS0000;
        _panel.add(inputPanel,c);
        
		
		
		// Asking the field for a file starts the import wizard instead of showing a file chooser
		// dialog.
		_fileFld = new RmaFileChooserField() {
			public boolean displayFileChooserDialog()
	         {
				startImport();
	            return true;
	         }
		};
		
       l.setLabelFor(_fileFld);
		
       c = new GridBagConstraints();
       c.gridx = 0;
       c.gridy = 0;
       c.weightx = 1.0;
       c.weighty = 0.0;
       c.anchor = GridBagConstraints.NORTHWEST;
       c.fill = GridBagConstraints.HORIZONTAL;
       c.insets = RmaInsets.INSETS5505;
       inputPanel.add(_fileFld,c);
       
		ImageIcon openIcon = RmaImage.getImageIcon("Images/Open.gif");
		_selectFileBtn = new JButton(openIcon);
		_selectFileBtn.setToolTipText("Select File to Import From");
		c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        
        // put number indicator on right hand side
        _numberLabel = new JLabel();
         c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(7, 5, 0, 5);
		// The "k of n" counter goes into _importPanel at column 2 of its first row.
		_importPanel.add(_numberLabel, c);
       
	}
	
	protected void addListeners() {
		super.addListeners();
		
		
		// The open button and a file chosen in the field both lead to startImport, and each call
		// opens a fresh wizard.
		_selectFileBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startImport();
			}
			
		});
		
		_fileFld.addFileSelectedListener(new FileSelectedListener() {
			public void fileSelected(FileSelectedEvent event) {
				startImport();
			}
		});
	}
	
	/**
	 * Left empty; in this panel the import button is enabled by fillTimeSeries and disabled by
	 * updateState.
	 */
	protected void updateImportButtonAction() {
		// do nothing
	}

	public boolean startImport() {

		// The data manager is built once, on the first import, and bound to the study DSS file;
		// later imports reuse it, and dssImportAction writes through it.
		if (_dataManager == null) {
			_dataManager = new CombinedDataManager(false);
			
			
            SSPProject proj = (SSPProject)Browser.getBrowserFrame().getCurrentProject();
    				
	        	_dataManager.setDSSFileName(proj.getStudyDssFile());
       
			
		}
		
		
		_importWizard = new ImportWizard();
		// The observer reacts only to ActionEvent arguments and branches on the action command:
		// fileSelected, importDataEntry or importComplete.
		_importWizard.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				
				if (arg instanceof ActionEvent) {
					ActionEvent event = (ActionEvent) arg;
					String eventName = event.getActionCommand();
					// fileSelected mirrors the wizard's file path into _fileFld; a null file
					// leaves the field unchanged.
					if ("fileSelected".equals(eventName)) {
						File f = _importWizard.getFile();
						if (f != null) {
							String s = f.getAbsolutePath();
							_fileFld.setText(s);
						}
						
					} else if ("importDataEntry".equals(eventName)) {
						// invoked to show data entry

						Vector dataContainers = _importWizard.getSelectedData();
						// Each selected TimeSeriesContainer fills the form fields and opens a
						// modal TimeSeriesDataEntry. Because the dialog is modal, the loop waits
						// for it to close before the next container, and other container types are
						// skipped.
						if ( dataContainers.size() > 0) {
							
							for (int vi = 0; vi < dataContainers.size(); vi++) {
								Object obj = dataContainers.elementAt(vi);
								if (obj instanceof TimeSeriesContainer) {
									TimeSeriesContainer timeSeriesContainer = (TimeSeriesContainer) obj;
									HecTime time = new HecTime(timeSeriesContainer.startTime);
									
									_startDateFld.setText(time.date(104));
									_startTimeFld.setText(RMAIO.removeChar(time.time(), ':'));
									String units = timeSeriesContainer.units;

									if (units == null) {
										units = "";
									}
									_dataUnitsFld.setText(units);
									_pathPartsPanel.setPathname(timeSeriesContainer.fullName);

									TimeSeriesDataEntry timeSeriesDataEntry = new TimeSeriesDataEntry(Browser.getBrowserFrame(), _dataManager,
											timeSeriesContainer);
									timeSeriesDataEntry.setModal(true);
									timeSeriesDataEntry.setVisible(true);
									
								}
							}
							
						}
						
					} else if ("importComplete".equals(eventName)) {
						// _dataContainers may be returned as an empty vector if
						// the import failed
						Vector dataContainers = _importWizard.getData();
						
						// The old list is cleared first, so a second import replaces the first.
						// With an empty result, updateState disables the import button and nothing
						// is filled.
						_dataContainers.clear();
						_dataContainers.addAll(dataContainers);

						_currIndex = 0;
						updateState();

						if (!_dataContainers.isEmpty()) {
							fillTimeSeries(_currIndex);
						}
						
						// The wizard is closed only after the first container has been placed in
						// the form.
						_importWizard.close();
					}
				}
			}});
		
		_importWizard.begin();
		// Always returns true; the import itself finishes later, inside the observer.
		return true;
	}
	
	protected void updateState() {
		// Example with three containers: index 0 shows "1 of 3". Once the index reaches 3, the
		// label keeps its last text and the import button is disabled. With an empty list the
		// button is disabled at index 0.
		if (_currIndex+1 <= _dataContainers.size()) {
			_numberLabel.setText( (_currIndex + 1) + " of " + _dataContainers.size());
		}
		if (_currIndex >= _dataContainers.size()) {
			_dssImportBtn.setEnabled(false);
		}
	}
	
	protected void fillTimeSeries(int idx) {
		// idx must be below the list size, and the element must be a TimeSeriesContainer or the
		// cast throws.
		TimeSeriesContainer dc = (TimeSeriesContainer) _dataContainers.get(idx);

		DSSPathname path = new DSSPathname();
		Project proj = Browser.getBrowserFrame().getCurrentProject();
				
		
		HecTime time = new HecTime();
		time.set(dc.startTime);
		_startDateFld.setText(time.date(104));
		_startTimeFld.setText(RMAIO.removeChar(time.time(), ':'));
		
		String units = dc.units;
		// Null units are shown as an empty field.
		if (units == null) {
			units = "";
		}
		_dataUnitsFld.setText(units);
		_pathPartsPanel.setPathname(dc.fullName);

		
		// Showing a series re-enables import, undoing a disable from updateState.
		_dssImportBtn.setEnabled(true);

		// The table is bound to the panel's _tsc, which dssImportAction writes, not to the list
		// entry.
		dc.clone(_tsc);
		_table.setData(_tsc, true, 0);
		_table.setEditable(true);
		
	}
	
/**
 * Needs startImport to have run first, because _dataManager and _importWizard are created there
 * and dereferenced here; the importToDss argument is not read.
 */
public void dssImportAction(boolean importToDss) {
		
		updateContainers();
		String desc = null;
		TimeSeriesContainer dc = _tsc;
		
		DSSPathname pathname = new DSSPathname();

		
		Project proj = Browser.getBrowserFrame().getCurrentProject();
		
		
		// New Data is placed in the directory that contains the project's data store file.
		String dir = ((SSPProject)proj).getDataStore().getFile().getParent();
		RmaFile dirFile = FileManagerImpl.getFileManager().getFile(dir);
	
				
		// The description comes from the enclosing DataEditor when this panel sits in one.
		// Otherwise, or when it is empty, it becomes "Imported from " plus the wizard file's name,
		// or an empty string when the wizard has no file.
		JInternalFrame f = getInternalFrameParent();
		InternalPanelEditor editor = (InternalPanelEditor)f;
		if (editor instanceof DataEditor) {
			desc = ((DataEditor)editor).getSelectedDescription();
			
		}
	
		// A Data entry is created only when writeData returns 0; on any other result nothing is
		// recorded, yet the index still advances below.
		if (_dataManager.writeData(dc) == 0) {
			
			pathname.setPathname(dc.fullName);
			
			// The Data name is derived from the written pathname and the project.
			String name = getNameFromPath(pathname,proj);
			if (desc == null ||desc.length() == 0) {
				File file  = _importWizard.getFile();
				if (file != null) desc = "Imported from "+file.getName(); else desc = "";
			}
			NewDataCommand dataCmd = new NewDataCommand(proj,
					name,desc,dirFile,false);
			CommandManager.getInstance(NewDataCommand.class)
					.invokeCommand(dataCmd);
			// The command's manager is taken as the new Data; when it is null, the path and
			// container are not attached.
			Data newData = (Data) dataCmd.getManager();
			if (newData != null) {
				newData.setStudyDSSPath(dc.fullName);
				newData.setDataContainer(dc);
			}
		}
		
		_importWizard.getMessage();
		
		// clear the panel
		_parent.getDataEditorParent().clearForm();

		// The next container, if any, is shown for its own import.
		_currIndex++;
		// Example with two containers: after the first import the index is 1, the label reads "2
		// of 2" and container 1 is shown. After the second, the index is 2, the button is disabled
		// and nothing more is filled.
		updateState();
		if (_currIndex < _dataContainers.size()) fillTimeSeries(_currIndex);
		
	}

	
	/**
	 * Imports the block named in _selectionFld from the file in _fileFld with a comma delimiter,
	 * hands the result to the manual entry panel and switches to its tab. It returns early when
	 * the import button is disabled or importData fails, and the finally block resets the cursor
	 * on every exit from the try.
	 */
	public void dssImportActionold() {
      updateImportButtonAction();
      if (! _dssImportBtn.isEnabled()) return;
      
      String filename = _fileFld.getText();
      RmaFile file = FileManagerImpl.getFileManager().getFile(filename);
      try
      {
    	  TextToDSSImportCmd cmd = new TextToDSSImportCmd(file, _selectionFld.getText(), ",");
    	  if (!cmd.importData()) return;
         _parent.getManualPanel().setData(cmd.getData());
         _parent.setSelectedRadio(SSPI18n.getI18n("ManualDataPanel.TabName").getText());
         
      }
      finally
      {
    	  setCursor(Cursor.getDefaultCursor());
      }
      
      // clear the panel
     _parent.getDataEditorParent().clearForm();
      	
   }
	

	public String getTabname() {
		return _tabName;
	}






	/**
	 * Reads nothing from the Data object; it only clears the modified flag.
	 */
	public void fillPanel(NamedType dobj) {
		Data data = (Data) dobj;
		
		
		setModified(false);
		
	}






	/**
	 * Builds a TextDataLocation from the selection block (empty when _selectionFld is null) and
	 * the file field's text, clears the modified flag and always returns true.
	 */
	public boolean savePanel(NamedType dobj) {
		Data data = (Data) dobj;
		TextDataLocation location = new TextDataLocation();		
		
		location.setBlock(_selectionFld != null ? _selectionFld.getText() : "");
		location.setLocation(_fileFld.getText());
		setModified(false);
		return true;
	}



	
	protected String getHelpIDString() {
		return SSPI18n.getI18n("TextFileDataPanel.HelpID").getText();
		   
	}

	

}
