/*
 * Presents the bin statistics of a duration analysis as a read-only table, with one row per bin, a
 * leading class-number column, and one five-column block per data partition. The constructor
 * builds the column names from the analysis's duration period and then fills the rows, so
 * createHeaders must run before fillTable. fillTable sizes each row vector from those names, and
 * both methods read the partition list that the constructor stores first. createTableHeader is
 * called later, on a table already built from this model, and groups each five-column block under
 * a quarter, month or partition heading; annual results keep a plain header. updatePrecision
 * rebuilds all rows with the current display precision.
 */
package hec2.ssp.ui;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.io.PairedDataContainer;

import hec2.gfa.model.DurationAnalysis;
import hec2.gfa.model.DurationDataPartition;
import hec2.gfa.model.DurationPeriod;
import hec2.gfa.model.ResultsDisplay;
import hec2.ssp.util.SSPI18n;

import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaJTable;
import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Table model used display the analysis curve data. Gets partition of curve from DurationAnalysis.
 */
public class DurationAnalysisBinTableModel extends AbstractRmaTableModel
{
  private ParamDouble _paramDouble;
  private Parameter   _param;
  private int         _precision;
  private List<DurationDataPartition> _partitionList;
  /**
   * Holds one Vector per bin row; getValueAt reads cells from it by row index and then by column
   * index.
   */
  protected Vector rows = new Vector();
  private DurationAnalysis _analysis;
  /**
   * Cleared only by createHeaders for annual results, which then makes createTableHeader keep the
   * plain header instead of grouping.
   */
  private boolean    _groupableHeaders = true;

  public DurationAnalysisBinTableModel(DurationAnalysis analysis)
  {
    super();
    
    _analysis = analysis;
     _analysis.getResult();

    // Must be assigned before createHeaders, which reads this list to size user-defined headers;
    // getRowCount and fillTable treat a null or empty list as zero rows.
    _partitionList = analysis.getPartitionList();
    // Column names must exist before fillTable, which sizes each row vector from their count.
    m_columnNames = createHeaders(analysis.getDurationPeriod());

    fillTable();
  }
 
  
  /**
   * Expects the table's column model to already hold this model's columns: column 0 is the class
   * number and partition i occupies columns i*5+1 through i*5+5.
   */
  public void createTableHeader(RmaJTable table)
  {
    table.setMlHeaderRenderer();
    // Annual results have a single block, so the plain header is kept and columns are stretched to
    // fill the width.
    if (!_groupableHeaders)
    {
      table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      return;
    }

    TableColumnModel tcm = table.getColumnModel();

    GroupableTableHeader header = new GroupableTableHeader(tcm);
    boolean resizeOff = false; // resize off by default.

    DurationPeriod duration = _analysis.getDurationPeriod();
    // Four quarters of five columns cover columns 1 to 20 of the 21 built by createHeaders; column
    // 0 stays ungrouped.
    if (duration == DurationPeriod.QUARTERLY)
    {
      ColumnGroup quarter1Cg = new ColumnGroup(SSPI18n.getI18n("Duration.Period.Quarterly").format("1st"));
      ColumnGroup quarter2Cg = new ColumnGroup(SSPI18n.getI18n("Duration.Period.Quarterly").format("2nd"));
      ColumnGroup quarter3Cg = new ColumnGroup(SSPI18n.getI18n("Duration.Period.Quarterly").format("3rd"));
      ColumnGroup quarter4Cg = new ColumnGroup(SSPI18n.getI18n("Duration.Period.Quarterly").format("4th"));

      quarter1Cg.add(tcm.getColumn(1));
      quarter1Cg.add(tcm.getColumn(2));
      quarter1Cg.add(tcm.getColumn(3));
      quarter1Cg.add(tcm.getColumn(4));
      quarter1Cg.add(tcm.getColumn(5));

      quarter2Cg.add(tcm.getColumn(6));
      quarter2Cg.add(tcm.getColumn(7));
      quarter2Cg.add(tcm.getColumn(8));
      quarter2Cg.add(tcm.getColumn(9));
      quarter2Cg.add(tcm.getColumn(10));

      quarter3Cg.add(tcm.getColumn(11));
      quarter3Cg.add(tcm.getColumn(12));
      quarter3Cg.add(tcm.getColumn(13));
      quarter3Cg.add(tcm.getColumn(14));
      quarter3Cg.add(tcm.getColumn(15));

      quarter4Cg.add(tcm.getColumn(16));
      quarter4Cg.add(tcm.getColumn(17));
      quarter4Cg.add(tcm.getColumn(18));
      quarter4Cg.add(tcm.getColumn(19));
      quarter4Cg.add(tcm.getColumn(20));

      header.addColumnGroup(quarter1Cg);
      header.addColumnGroup(quarter2Cg);
      header.addColumnGroup(quarter3Cg);
      header.addColumnGroup(quarter4Cg);
      resizeOff = true;
    }
    else if (duration == DurationPeriod.MONTHLY)
    {
      // Twelve months of five columns cover columns 1 to 60; the model has 61 columns, with column
      // 0 left ungrouped.
      ColumnGroup month1Cg = new ColumnGroup(SSPI18n.getI18n("Month.January").getText());
      ColumnGroup month2Cg = new ColumnGroup(SSPI18n.getI18n("Month.February").getText());
      ColumnGroup month3Cg = new ColumnGroup(SSPI18n.getI18n("Month.March").getText());
      ColumnGroup month4Cg = new ColumnGroup(SSPI18n.getI18n("Month.April").getText());
      ColumnGroup month5Cg = new ColumnGroup(SSPI18n.getI18n("Month.May").getText());
      ColumnGroup month6Cg = new ColumnGroup(SSPI18n.getI18n("Month.June").getText());
      ColumnGroup month7Cg = new ColumnGroup(SSPI18n.getI18n("Month.July").getText());
      ColumnGroup month8Cg = new ColumnGroup(SSPI18n.getI18n("Month.August").getText());
      ColumnGroup month9Cg = new ColumnGroup(SSPI18n.getI18n("Month.September").getText());
      ColumnGroup month10Cg = new ColumnGroup(SSPI18n.getI18n("Month.October").getText());
      ColumnGroup month11Cg= new ColumnGroup(SSPI18n.getI18n("Month.November").getText());
      ColumnGroup month12Cg= new ColumnGroup(SSPI18n.getI18n("Month.December").getText());

      month1Cg.add(tcm.getColumn(1));
      month1Cg.add(tcm.getColumn(2));
      month1Cg.add(tcm.getColumn(3));
      month1Cg.add(tcm.getColumn(4));
      month1Cg.add(tcm.getColumn(5));

      month2Cg.add(tcm.getColumn(6));
      month2Cg.add(tcm.getColumn(7));
      month2Cg.add(tcm.getColumn(8));
      month2Cg.add(tcm.getColumn(9));
      month2Cg.add(tcm.getColumn(10));

      month3Cg.add(tcm.getColumn(11));
      month3Cg.add(tcm.getColumn(12));
      month3Cg.add(tcm.getColumn(13));
      month3Cg.add(tcm.getColumn(14));
      month3Cg.add(tcm.getColumn(15));

      month4Cg.add(tcm.getColumn(16));
      month4Cg.add(tcm.getColumn(17));
      month4Cg.add(tcm.getColumn(18));
      month4Cg.add(tcm.getColumn(19));
      month4Cg.add(tcm.getColumn(20));

      month5Cg.add(tcm.getColumn(21));
      month5Cg.add(tcm.getColumn(22));
      month5Cg.add(tcm.getColumn(23));
      month5Cg.add(tcm.getColumn(24));
      month5Cg.add(tcm.getColumn(25));

      month6Cg.add(tcm.getColumn(26));
      month6Cg.add(tcm.getColumn(27));
      month6Cg.add(tcm.getColumn(28));
      month6Cg.add(tcm.getColumn(29));
      month6Cg.add(tcm.getColumn(30));

      month7Cg.add(tcm.getColumn(31));
      month7Cg.add(tcm.getColumn(32));
      month7Cg.add(tcm.getColumn(33));
      month7Cg.add(tcm.getColumn(34));
      month7Cg.add(tcm.getColumn(35));

      month8Cg.add(tcm.getColumn(36));
      month8Cg.add(tcm.getColumn(37));
      month8Cg.add(tcm.getColumn(38));
      month8Cg.add(tcm.getColumn(39));
      month8Cg.add(tcm.getColumn(40));

      month9Cg.add(tcm.getColumn(41));
      month9Cg.add(tcm.getColumn(42));
      month9Cg.add(tcm.getColumn(43));
      month9Cg.add(tcm.getColumn(44));
      month9Cg.add(tcm.getColumn(45));

      month10Cg.add(tcm.getColumn(46));
      month10Cg.add(tcm.getColumn(47));
      month10Cg.add(tcm.getColumn(48));
      month10Cg.add(tcm.getColumn(49));
      month10Cg.add(tcm.getColumn(50));

      month11Cg.add(tcm.getColumn(51));
      month11Cg.add(tcm.getColumn(52));
      month11Cg.add(tcm.getColumn(53));
      month11Cg.add(tcm.getColumn(54));
      month11Cg.add(tcm.getColumn(55));

      month12Cg.add(tcm.getColumn(56));
      month12Cg.add(tcm.getColumn(57));
      month12Cg.add(tcm.getColumn(58));
      month12Cg.add(tcm.getColumn(59));
      month12Cg.add(tcm.getColumn(60));

      header.addColumnGroup(month1Cg);
      header.addColumnGroup(month2Cg);
      header.addColumnGroup(month3Cg);
      header.addColumnGroup(month4Cg);
      header.addColumnGroup(month5Cg);
      header.addColumnGroup(month6Cg);
      header.addColumnGroup(month7Cg);
      header.addColumnGroup(month8Cg);
      header.addColumnGroup(month9Cg);
      header.addColumnGroup(month10Cg);
      header.addColumnGroup(month11Cg);
      header.addColumnGroup(month12Cg);
      resizeOff = true;
    }
    else if (duration == DurationPeriod.USER_DEFINED)
    {
      // Group i takes the five columns starting at i*5+1 and is labeled with that partition's
      // display name; for example, partition 2 is grouped over columns 11 to 15.
      for (int i=0; i<_partitionList.size(); ++i)
      {
        ColumnGroup month1Cg = new ColumnGroup(SSPI18n.getI18n("Duration.Period.User.Defined").getText() + " - " + _partitionList.get(i).getDisplayName());
        month1Cg.add(tcm.getColumn(i*5+1));
        month1Cg.add(tcm.getColumn(i*5+2));
        month1Cg.add(tcm.getColumn(i*5+3));
        month1Cg.add(tcm.getColumn(i*5+4));
        month1Cg.add(tcm.getColumn(i*5+5));

        header.addColumnGroup(month1Cg);
      }
      // if there are more than two user defined partitions turn off resizing
      resizeOff = _partitionList.size() > 2;
    }
    else
    {
        // nothing to do, display straight up header
      return;
    }
    
    // Only reached when a grouped header was built; any other period returns earlier with the
    // table's existing header and resize mode.
    table.setTableHeader(header);
    
    if (resizeOff )
    {
      // Auto-resize off keeps each column at its own width, so a wide grouped table scrolls
      // horizontally instead of shrinking every column.
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }
    else
    {
      table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    }
    
    // Setting the table again as the viewport's view re-adds it to the scroll pane, so the scroll
    // pane's column header is taken from the replaced header; revalidate then lays out the changed
    // components.
    table.getScrollPane().getViewport().setView(table);
    table.revalidate();
  }

  /**
   * Returns one class-number name plus five names per block. These counts must match the column
   * indexes grouped in createTableHeader and the cells written by fillTable. A period other than
   * the four handled leaves the array null.
   */
  private String[] createHeaders(DurationPeriod duration)
  {
    String[] headers = null;
    List<DurationDataPartition> partitionList = _partitionList;

    if (duration == DurationPeriod.QUARTERLY)
    {
      // Quarterly: 1 + 4*5 = 21 names, written out in full.
      headers = new String[]
          {
              SSPI18n.getI18n("BinTable.Column.ClassNumber").getText(),
              SSPI18n.getI18n("BinTable.Column.LowerBinLimit").getText(),
              SSPI18n.getI18n("BinTable.Column.UpperBinLimit").getText(),
              SSPI18n.getI18n("BinTable.Column.NumberInBin").getText(),
              SSPI18n.getI18n("BinTable.Column.AccumNumber").getText(),
              SSPI18n.getI18n("BinTable.Column.PercentEqualOrExceeded").getText(),

              SSPI18n.getI18n("BinTable.Column.LowerBinLimit").getText(),
              SSPI18n.getI18n("BinTable.Column.UpperBinLimit").getText(),
              SSPI18n.getI18n("BinTable.Column.NumberInBin").getText(),
              SSPI18n.getI18n("BinTable.Column.AccumNumber").getText(),
              SSPI18n.getI18n("BinTable.Column.PercentEqualOrExceeded").getText(),

              SSPI18n.getI18n("BinTable.Column.LowerBinLimit").getText(),
              SSPI18n.getI18n("BinTable.Column.UpperBinLimit").getText(),
              SSPI18n.getI18n("BinTable.Column.NumberInBin").getText(),
              SSPI18n.getI18n("BinTable.Column.AccumNumber").getText(),
              SSPI18n.getI18n("BinTable.Column.PercentEqualOrExceeded").getText(),

              SSPI18n.getI18n("BinTable.Column.LowerBinLimit").getText(),
              SSPI18n.getI18n("BinTable.Column.UpperBinLimit").getText(),
              SSPI18n.getI18n("BinTable.Column.NumberInBin").getText(),
              SSPI18n.getI18n("BinTable.Column.AccumNumber").getText(),
              SSPI18n.getI18n("BinTable.Column.PercentEqualOrExceeded").getText()
          };
    }
    else if (duration == DurationPeriod.MONTHLY)
    {
      int i;
      // 61 = 1 + 12 months * 5; the loop starts blocks at 1, 6, ..., 56, so the last block writes
      // indexes 56 to 60.
      headers = new String[61];

      headers[0] = SSPI18n.getI18n("BinTable.Column.ClassNumber").getText();

      for (i = 1; i < headers.length; i+=5)
      {
        headers[i] = SSPI18n.getI18n("BinTable.Column.LowerBinLimit").getText();
        headers[i+1] = SSPI18n.getI18n("BinTable.Column.UpperBinLimit").getText();
        headers[i+2] = SSPI18n.getI18n("BinTable.Column.NumberInBin").getText();
        headers[i+3] = SSPI18n.getI18n("BinTable.Column.AccumNumber").getText();
        headers[i+4] = SSPI18n.getI18n("BinTable.Column.PercentEqualOrExceeded").getText();
      }
    }
    else if (duration == DurationPeriod.USER_DEFINED)
    {
      int i;
      // For example, three partitions give 3*5+1 = 16 names, with blocks starting at indexes 1, 6
      // and 11.
      headers = new String[partitionList.size()*5+1];

      headers[0] = SSPI18n.getI18n("BinTable.Column.ClassNumber").getText();

      for (i = 1; i < headers.length; i+=5)
      {
        headers[i] = SSPI18n.getI18n("BinTable.Column.LowerBinLimit").getText();
        headers[i+1] = SSPI18n.getI18n("BinTable.Column.UpperBinLimit").getText();
        headers[i+2] = SSPI18n.getI18n("BinTable.Column.NumberInBin").getText();
        headers[i+3] = SSPI18n.getI18n("BinTable.Column.AccumNumber").getText();
        headers[i+4] = SSPI18n.getI18n("BinTable.Column.PercentEqualOrExceeded").getText();
      }
    }
    else if (duration == DurationPeriod.ANNUAL)
    {
      // A single annual block needs no grouping, so this flag tells createTableHeader to keep the
      // plain header.
      _groupableHeaders = false;
      headers = new String[]
          {
              SSPI18n.getI18n("BinTable.Column.ClassNumber").getText(),
              SSPI18n.getI18n("BinTable.Column.LowerBinLimit").getText(),
              SSPI18n.getI18n("BinTable.Column.UpperBinLimit").getText(),
              SSPI18n.getI18n("BinTable.Column.NumberInBin").getText(),
              SSPI18n.getI18n("BinTable.Column.AccumNumber").getText(),
              SSPI18n.getI18n("BinTable.Column.PercentEqualOrExceeded").getText()
          };
    }

   return headers;
  }


  /**
   * adds a new row to the table.  The row should contain
   * the same number of elements as there are columns
   * @param newRow Vector
   */
  public void addRow(Vector newRow)
  {
    int i;
    // Appends one empty string per column after whatever the row already holds, so a row built by
    // fillTable ends with getColumnCount() extra entries beyond its data cells.
    for (i = 0; i < getColumnCount(); i++)
    {
      newRow.addElement("");
    }
    rows.addElement(newRow);
    // Notifies listeners of just the one row now at the end, so views update that row without a
    // full data change.
    fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
  }

  /**
   * Fill table data with DurationDataPartition.getBinLimits().length - 1 rows.
   * The number of bins is always one less than the number of bin limits.
   */
  private void fillTable()
  {
    // Clearing first lets updatePrecision call this again without stacking a second copy of the
    // rows.
    rows.clear();

    // A null or empty partition list leaves an empty table, matching getRowCount returning 0.
    if (_partitionList == null || _partitionList.isEmpty())
      return;

    rows.ensureCapacity(getRowCount());
    // The row count is shared across all partitions (columns)
    int rowCnt = getRowCount();

    // get the parameter stored from the first partition
    DurationDataPartition part = _partitionList.get(0);

    // Only the first partition's stored curve supplies the parameter name; the resulting precision
    // is then applied to the bin limits of every partition.
    PairedDataContainer pdc = part.getComputedDurationCurve().readFromDss();

    String paramName;
    Parameter param = null;
    if (pdc != null)
    {
      // The y parameter of the stored paired data is the name used below to look up display
      // precision.
      paramName = pdc.yparameter;
    }
    else
    {
      paramName = "flow"; // default parameter name
    }

    try
    {
      // If the name is not accepted as a parameter, the catch treats it as a units string instead;
      // param may still end up null, which keeps the default precision of 1.
      param = new Parameter(paramName);
    }
    catch (Exception e)
    {
      System.out.println("fillTable:" + e);
      param = Parameter.getParameterForUnitsString(paramName);
    }

    // Bin limits use this precision; percent exceedance is rounded to one decimal place regardless
    // of it.
    int precision = 1; // default to 1
    if (param != null)
      precision = ResultsDisplay.getInstance().getPrecisionForParam(param.getParameterId());


    // Example: first-partition bin limits of length 11 give rowCnt 10; row r shows limits[r] and
    // limits[r+1], so row 0 spans limits 0 and 1 and row 9 spans limits 9 and 10.
    for (int r=0; r<rowCnt; ++r)
    {
      Vector row = new Vector(m_columnNames.length);
      row.add(r+1); // bin num+1
      // loop over partitions.
      // 5 columns for each partition ( lower, upper, numInBin, accumBin, percentEqual)
      for (int i=0; i<_partitionList.size(); ++i)
      {
        // Every partition is indexed with the same r, so each must have at least rowCnt+1 bin
        // limits and rowCnt counts, accumulated counts and percentages, or an index exception is
        // thrown.
        part = _partitionList.get(i);

        // add lower limit
        double val = part.getBinLimits()[r];
        row.add(RMAIO.setPrecision2(val, precision));
        // add upper limit
        val = part.getBinLimits()[r+1];
        row.add(RMAIO.setPrecision2(val, precision));
        // add count in bin
        row.add(part.getBinCount()[r]);
        // add accum count
        row.add(part.getBinAccumCount()[r]);
        // add percent excedance
        val = part.getBinPercentExceedance()[r];
        if (RMAConst.isValidValue(val))
          row.add(RMAIO.setPrecision2(val, 1)); // percent to one decimal place
        else // percent is bad value, thus set to zero
          row.add(0);
      }
      // Each added row fires its own insert event to listeners as the table fills.
      addRow(row);
    }
  }

  /**
   * Returns the value at the specified row and column.
   */
  public Object getValueAt(int row, int col)
  {
    // Indexes outside the model's row or column count yield null instead of throwing.
    if ((row >= getRowCount()) || (col >= getColumnCount()))
    {
      return null;
    }
    if ((row < 0) || (col < 0))
    {
      return null;
    }
    Vector rowVec = (Vector) rows.elementAt(row);
    // Guards against rows shorter than the column count; those cells read as null.
    if (col >= rowVec.size())
    {
      return null;
    }
    return rowVec.elementAt(col);
  }

  /**
   * Returns true if the specified row and column is an editable cell.
   */
  public boolean isCellEditable(int row, int col)
  {
    // Every cell is read-only, whatever the row and column.
    return false;
  }

  @Override
  /**
   * The row count is the number of bins, which is 1 less than the number of bin limits.
   */
  public int getRowCount()
  {
    if (_partitionList == null || _partitionList.size() == 0)
      return 0;
    
    // Only the first partition sets the count; fillTable relies on every other partition having at
    // least as many bins.
    DurationDataPartition partition = _partitionList.get(0);
    
    return partition.getBinLimits().length - 1;
  }

  /**
   * Refills the table using the current display precision.
   */
  public void updatePrecision()
  {
    // fillTable reads the precision from ResultsDisplay again, then a full data-changed event
    // redraws every cell with the new rounding.
    fillTable();
    fireTableDataChanged();
  }
}
