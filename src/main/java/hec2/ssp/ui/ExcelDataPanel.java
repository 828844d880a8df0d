/*
 * Lets the user pick an Excel workbook file, a worksheet and a cell block, preview that block as a
 * time series in the inherited table, and write it to DSS. Choosing a file, or using the block
 * field's chooser button, opens an Excel dialog. The dialog's selection fills the worksheet and
 * block fields and then runs a preview through dssImportAction(false). Any edit to the three
 * fields re-checks whether the import button may be enabled. The type combo writes the chosen time
 * series type into the shared container _tsc. A DSS import names _tsc from the parts panel, writes
 * it to the parent's DSS file, and attaches it to the editor's data object, creating that object
 * if needed.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.commands.CommandManager;
import com.rma.commands.ExcelToDSSImportCmd;
import com.rma.editors.ExcelDialog;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;
import hec.heclib.dss.DSSPathname;
import hec.hecmath.HecMath;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.lang.NamedType;

import hec2.ssp.commands.NewDataCommand;
import hec2.ssp.model.Data;
import hec2.ssp.model.SSPProject;
import hec2.ssp.util.SSPI18n;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.text.Document;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTextField;
import rma.swing.text.RmaDocument;
import rma.util.RMAFilenameFilter;

/**
 * Data entry panel for Excel data.
 */

public class ExcelDataPanel extends DataEntryPanel implements TimeSeriesPanel
{
    /**
     * Chooser filtered to .xls files. Its path is the first of the three inputs that every import
     * check reads.
     */
    private RmaFileChooserField _excelFileFld;
    private RmaJTextField _worksheetFld;
    /**
     * The block field's chooser button opens the Excel selection dialog instead of a file dialog,
     * and its text is held in an RmaDocument.
     */
    private RmaFileChooserField _blockFld;
    /**
     * The selected time series type is copied into _tsc whenever it changes and again whenever a
     * preview loads.
     */
    private RmaJComboBox _typeCombo;
    private String _tabName = SSPI18n.getI18n("ExcelDataPanel.TabName").getText(); 

    public ExcelDataPanel(DataSourcePanel parent)
    {
        super(parent);
    }

    protected void buildControls()
    {
        // The base class controls are built before the Excel fields are added to _panel.
        super.buildControls();
        
        // Excel filename field
        JLabel label = SSPI18n.getI18n("ExcelDataPanel.FileLabel").createJLabel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _panel.add(label, gbc);     
        
        Vector v = new Vector();
        v.add(new RMAFilenameFilter("xls", "Excel Files"));
        _excelFileFld = new RmaFileChooserField();
        _excelFileFld.setChangeColor(Color.BLUE);
        _excelFileFld.setFilters(v); // filter for only .xls extension
        label.setLabelFor(_excelFileFld);        
        // The file field spans grid columns 1 to 3 of row 0. Row 1 holds the worksheet in columns
        // 0 to 1 and the block in columns 2 to 3.
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 3;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _panel.add(_excelFileFld, gbc);   
        
        // Excel worksheet field.
        label = SSPI18n.getI18n("ExcelDataPanel.WorksheetLabel").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        // gridwidth is reset to 1 because this constraints object is reused after the file field
        // set it to 3.
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _panel.add(label, gbc);     
        _worksheetFld = new RmaJTextField();
        _worksheetFld.setChangeColor(Color.BLUE);
        label.setLabelFor(_worksheetFld);        
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _panel.add(_worksheetFld, gbc);
        
        // Excel block field.
        label = SSPI18n.getI18n("ExcelDataPanel.BlockLabel").createJLabel();
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _panel.add(label, gbc);
        
        _blockFld = new RmaFileChooserField()
        {
            public boolean displayFileChooserDialog()
            {
                // The return value tells whether the user confirmed the dialog.
                return displayExcelFileAction();
            }
            
            protected Document createDefaultModel()
            {
                return new RmaDocument();
            }
        };    
        
        _blockFld.setChangeColor(Color.BLUE);
        label.setLabelFor(_blockFld);        
        gbc.gridx = 3;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _panel.add(_blockFld, gbc);      
        
        // time series type
        label = new JLabel("Type:");
        gbc.gridx = 2;
        gbc.gridy = 3;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _panel.add(label, gbc);
        // These four strings are the only type choices, and INST-VAL starts selected.
        String[] types = {"PER-AVER", "PER-CUM", "INST-VAL", "INST-CUM"};
        _typeCombo = new RmaJComboBox(types);
        _typeCombo.setSelectedItem("INST-VAL");
        label.setLabelFor(_typeCombo);        
        gbc.gridx = 3;
        gbc.gridy = 3;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _panel.add(_typeCombo, gbc);

        updateEPart();
        
        // hide the start date/time
        setStartDateTimeVisible(false);
        
        // Run once at build time so the import button and status line reflect the still-empty
        // fields from the start.
        updateImportButtonAction();
        
        // hide the data type panel and combo box
        setDataTypeVisible(false);
    }
    
    protected void addListeners()
    {
        super.addListeners();
        // Choosing a file at once opens the Excel dialog for that file.
        _excelFileFld.addFileSelectedListener(new FileSelectedListener()
        {
            public void fileSelected(FileSelectedEvent event)
            {
                displayExcelFileAction();
            }
        });
        // One listener is shared by all three text fields. Inserts and removals re-run the import
        // check; attribute changes are ignored.
        DocumentListener docListener = new DocumentListener()
        {
            public void changedUpdate(DocumentEvent e)
            {
            }

            public void insertUpdate(DocumentEvent e)
            {
                updateImportButtonAction();
            }

            public void removeUpdate(DocumentEvent e)
            {
                updateImportButtonAction();
            }
        };
        
        _typeCombo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent ie)
            {
                // 2 is the value of ItemEvent.DESELECTED. Skipping the deselect event means each
                // combo change calls updateType only once, for the newly selected item.
                final int DESELECTED = 2;
                if (ie.getStateChange() == DESELECTED)
                    return;
                updateType();
            }
        });        
        _excelFileFld.getDocument().addDocumentListener(docListener);
        _worksheetFld.getDocument().addDocumentListener(docListener);
        _blockFld.getDocument().addDocumentListener(docListener);
    }
    
    protected void updateType()
    {
        // Before any preview _tsc is null, so the change is not applied here. The next preview
        // reads the combo itself.
        if (_tsc != null)
        {
            _tsc.type = _typeCombo.getSelectedItem().toString();
            updateTable();
        }
    }
    
    protected void updateTable()
    {
        // A whole-table change event makes the table refresh from its model, so it shows the
        // container's new type.
        _table.tableChanged(new TableModelEvent(_table.getModel()));
        _table.setEditable(true);
    }    
    
    /**
     * Import button is only enabled if an existing Excel file, a worksheet
     * and a block have been given.
     */
    protected void updateImportButtonAction()
    {
        // The checks run in order: file, worksheet, block, then whether the file exists. The first
        // failure sets its status and disables the button. For example, a missing file with an
        // empty block reports the block message. Only when all four pass does the base class
        // decide.
        String filename = _excelFileFld.getPath();
        if (filename.length() == 0)
        {
            setStatus("No Excel File selected");
            _dssImportBtn.setEnabled(false);
            return;
        }       
        String worksheet = _worksheetFld.getText();
        if (worksheet.length() == 0)
        {
            setStatus("No Excel Worksheet selected");
            _dssImportBtn.setEnabled(false);
            return;
        }
        String block = _blockFld.getText();
        if (block.length() == 0)
        {
            setStatus("No Excel Block selected");
            _dssImportBtn.setEnabled(false);
            return;
        } 
        
        RmaFile file = FileManagerImpl.getFileManager().getFile(filename);
        if (!file.exists())
        {
            setStatus("Excel file doesn't exist");
            _dssImportBtn.setEnabled(false);
            return;
        }
        super.updateImportButtonAction();
    }

    /**
     * Show excel selection dialog. If canceled, return false.
     * Otherwise apply the selection and fill the table.
     */
    public boolean displayExcelFileAction()
    {
        Window w = SwingUtilities.windowForComponent(this);
        
        ExcelDialog dialog = new ExcelDialog((Frame)w, true, _excelFileFld.getPath());
        // The dialog opens preset with the current worksheet and block, so reopening it keeps the
        // last selection.
        dialog.setSelectedWorkbook(_worksheetFld.getText());
        dialog.setSelectedRange(_blockFld.getText());        
        dialog.setVisible(true);
        // On cancel the fields keep their old text and no preview runs.
        if (dialog.isCanceled())
        {
            return false;
        }
        
        // set values into the worksheet and block fields
        _worksheetFld.setText(dialog.getSelectedWorkbook());
        // Setting these texts fires the document listener, so the import button is re-checked
        // before the preview runs.
        _blockFld.setText(dialog.getSelectedRange());        
        
        // call import action directly and
        // update panel to show selected data
        dssImportAction(false);
        
        return true;
    }

    public String getTabname()
    {
        return _tabName;
    }
    
    /**
     * Fill the panel with data
     */
    public void fillPanel(NamedType dobj)
    {
        Data data = (Data)dobj;
        
        // clear the gui
        _excelFileFld.setText("");
        // With all three fields cleared, the check disables the import button. setModified(false)
        // then marks this cleared state as unchanged.
        _blockFld.setText("");
        _worksheetFld.setText("");
        updateImportButtonAction();
        setModified(false);
    }
    
    public boolean savePanel(NamedType dobj)
    {
        Data data = (Data)dobj;
        
        setModified(false);
        
        return true;
    }
    
    /**
     * Open the excel file and import the selected block. Depending on the
     * importToDss parameter, either fill the table with a timeseries
     * container or write the data to DSS.
     */
    public void dssImportAction(boolean importToDss)
    {
        // ensure file exists
        String filename = _excelFileFld.getPath();
        // Same four preconditions as updateImportButtonAction, but here a failure returns silently
        // with no status message.
        if (filename.length() == 0)
            return;
        String worksheet = _worksheetFld.getText();
        if (worksheet.length() == 0)
            return;
        String block = _blockFld.getText();
        if (block.length() == 0)
            return;
        RmaFile file = FileManagerImpl.getFileManager().getFile(filename);
        if (!file.exists())
            return;

        // set the wait cursor
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        // The finally block restores the default cursor on every exit from here, including the
        // early returns after a failed read or a math error.
        try
        {
            ExcelToDSSImportCmd cmd = new ExcelToDSSImportCmd(file, worksheet, block);
            // A failed read ends the action and leaves the table and _tsc as they were.
            if (cmd.importData() == false)
                return;
            
            if (importToDss)
            {
                try
                {
                    // If a TimeSeriesMath cannot be built from _tsc, its error message is shown
                    // and nothing is written.
                    TimeSeriesMath hecmath = (TimeSeriesMath)HecMath.createInstance(_tsc);
                }
                catch (HecMathException hme)
                {
                    JOptionPane.showMessageDialog(this, hme.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                
                // From the dss parts panel, set timeseries parts..
                _tsc.fileName = _parent.getDSSFilename();
                DSSPathname pathname = _pathPartsPanel.getDSSPathname();
                _tsc.fullName = pathname.pathname();
                _tsc.watershed = pathname.aPart();
                _tsc.location = pathname.bPart();
                _tsc.parameter = pathname.cPart();
                _tsc.version = pathname.fPart();
                
                _parent.convertData(_tsc);
                
                // store the ts, creating a new data object if there isn't one
                if (DssFileManagerImpl.getDssFileManager().write(_tsc) == 0)
                {
                    // use the editor's data object if there is one
                    // instead of creating a new data object.
                    Data newData;
                    // A write result of 0 counts as success, and only then is a data object found
                    // or made. The editor's current data object is reused if present. Otherwise a
                    // new one, named from the pathname, is created in the folder that holds the
                    // project's data store.
                    Data data = _parent.getDataEditorParent().getData();
                    if (data == null)
                    {
                        Project proj = Browser.getBrowserFrame().getCurrentProject();
                        String dir = ((SSPProject)proj).getDataStore().getFile().getParent();
                        RmaFile dirFile = FileManagerImpl.getFileManager().getFile(dir);
                        String name = getNameFromPath(pathname, proj);   
                        NewDataCommand dataCmd = new NewDataCommand(proj, name, 
                            "Imported from "+_excelFileFld.getPath(), dirFile, false);
                        CommandManager.getInstance(NewDataCommand.class).invokeCommand(dataCmd);
                        // The new data object is read back from the command. If it is null, the
                        // data update below is skipped.
                        newData = (Data)dataCmd.getManager();
                    }
                    else
                        newData = data;

                    // update the data object with timeseries container
                    // and dss pathname from the parts panel
                    if (newData != null)
                    {
                        newData.setStudyDSSPath(pathname.getPathname());
                        newData.setDataContainer(_tsc);
                        _parent.getDataEditorParent().fillForm(newData);
                    }                    
                }
            }
            else
            {
                // just fill the table
                _tsc = cmd.getTimeSeriesContainer();
                // On the preview path, _tsc is replaced by the block just read. Its units and type
                // come from the panel fields before the table shows it with date and time in
                // separate columns.
                _tsc.units = _dataUnitsFld.getText();
                _tsc.type = _typeCombo.getSelectedItem().toString();
                _table.setData(_tsc, false, 0);
                _table.setDateTimeAsTwoColumns(true);
            }
        }
        finally
        {
            setCursor(Cursor.getDefaultCursor());
        }
        
        // Only reached when the try block ran to its end. A completed DSS import therefore clears
        // the form even if the write did not return 0, while an early return does not clear it.
        if (importToDss)
            _parent.getDataEditorParent().clearForm();
    }

    protected String getHelpIDString()
    {
        // The help ID is looked up in the i18n table.
        return SSPI18n.getI18n("ExcelDataPanel.HelpID").getText();
    }
}
