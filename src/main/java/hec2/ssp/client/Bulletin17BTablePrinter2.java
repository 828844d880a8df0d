package hec2.ssp.client;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

import rma.swing.RmaJTable;
import rma.swing.table.MultiTablePrintManager;
import rma.swing.table.TablePrintManager;
import rma.swing.table.TablePrintProperties;

/**
 * A class to manage the printing of a set of JTables that are somehow related. This allows
 * these tables to be printed from a single function call.<br>
 * <b>Note: Overrides rma.swing.table.MultiTablePrintManager.
 */
public class Bulletin17BTablePrinter2 extends MultiTablePrintManager
{
    /** The frequency table. */
    RmaJTable _frequencyTable = null;
    
    /** The statistics table. */
    RmaJTable _statisticsTable = null;
    
    /** The events table. */
    RmaJTable _eventsTable = null;
    
    /** The size spacing in pixels between tables. */
    private final static int BUFFER = 5;
    
    /** A map that stores the table as the key and the print manager for that table as the object. */
    private Map _printManagerMap = null;
    
    /**
     * _printManagerMap lets each table be looked up against the TablePrintManager the superclass
     * created for it.
     */
    public Bulletin17BTablePrinter2()
    {
        super(); 
        
        _printManagerMap = new HashMap();
    }
    
    /**
     * Routine to set the frequency table for this manager. The frequency table must be set 
     * before the statistics table.
     * @param table The frequency table.
     */
    public void setFrequencyTable(RmaJTable table)
    {
        this._frequencyTable = table;
        List list = new ArrayList();
        list.add(table);
        super.addTables(list);
        
        // addTables is taken to append the new table's manager last in m_printManagers, so the
        // last entry is paired with this table.
        _printManagerMap.put(table, m_printManagers.get(m_printManagers.size() -1));
    }
    
    /**
     * Routine to set the statistics table for this manager. The statistics table must be set
     * after the frequency table.
     * @param table The statistics table.
     */
    public void setStatisticsTable(RmaJTable table)
    {
        this._statisticsTable = table;
        List list = new ArrayList();
        list.add(table);
        super.addTables(list);
        
        _printManagerMap.put(table, m_printManagers.get(m_printManagers.size() -1));        
    }
    
    /**
     * Routine to set the events table for this manager. The events table must be set
     * after the statistics table.
     * @param table The events table.
     */
    public void setEventsTable(RmaJTable table)
    {
        this._eventsTable = table;
        List list = new ArrayList();
        list.add(table);
        super.addTables(list);       
        
        _printManagerMap.put(table, m_printManagers.get(m_printManagers.size() -1));
    }
    
    /**
     * Routine to compute the bounds on the corresponding table.
     * @param table The table to compute bounds for.
     * @return the bounds of the table.
     */
    protected Rectangle computeTableBounds(JTable table)
    {
        Rectangle rect = new Rectangle();
        
        // Each table is matched by identity with ==. A table that is none of the three gets an
        // empty rectangle at the origin.
        if (table == this._frequencyTable)
        {
            //The frequency table will always print in the upper left corner of the page.
            rect.x = 0;
            rect.y = 0;
            rect.width = this._frequencyTable.getWidth();
            rect.height = this._frequencyTable.getRowCount() * this._frequencyTable.getRowHeight() +
                    this._frequencyTable.getTableHeader().getHeight();
        }
        else if (table == this._statisticsTable)
        {
            //Statistics table prints below the frequency table, at the left edge.
            rect.x = 0;
            // The statistics and events tables start one BUFFER below the full height of the
            // frequency table, header included. The frequency table must therefore be set before
            // either of them is laid out.
            rect.y = this._frequencyTable.getRowCount() * this._frequencyTable.getRowHeight() + 
                this._frequencyTable.getTableHeader().getHeight() + Bulletin17BTablePrinter2.BUFFER;
            rect.width = this._statisticsTable.getWidth();
            rect.height = this._statisticsTable.getRowCount() * this._statisticsTable.getRowHeight() +
                this._statisticsTable.getTableHeader().getHeight();        
        }
        else if (table == this._eventsTable)
        {
            //Events table prints to the right of the statistics table.
            rect.x = this._statisticsTable.getWidth() + Bulletin17BTablePrinter2.BUFFER;
            rect.y = this._frequencyTable.getRowCount() * this._frequencyTable.getRowHeight() + 
                this._frequencyTable.getTableHeader().getHeight() + Bulletin17BTablePrinter2.BUFFER;
            rect.width = this._eventsTable.getWidth();
            rect.height = this._eventsTable.getRowCount() * this._eventsTable.getRowHeight() +
                this._eventsTable.getTableHeader().getHeight();
        }
        
        return rect;
    }
    
    /**
     * Overrides MultiTablePrintManager.showPropertiesDialog, shows the properties dialog
     * for user to change print properties. Also sets scaleColumnsToPage in
     * the print properties to <code>true</code>.
     * @return <code>true</code> if user presses "OK" button on the dialog,
     * <code>false</code> otherwise.
     */
    @Override
    protected boolean showPropertiesDialog()
    {
      // The dialog result is kept so scaling can be forced on every table's properties before
      // returning. This applies even when the dialog is cancelled.
      boolean results = super.showPropertiesDialog();
      List managers = getPrintManagers();
      for (int i=0; i<managers.size(); i++)
      {
        TablePrintManager tpm = (TablePrintManager)managers.get(i);
        TablePrintProperties tpp = tpm.getPrintProperties();
        // Properties are written back through setPrintProperties so the change takes effect on
        // each manager.
        tpp.scaleColumnsToPage = true;
        tpm.setPrintProperties(tpp);
      }

      return results;
    }    
}
