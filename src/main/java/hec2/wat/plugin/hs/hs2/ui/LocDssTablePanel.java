/*
 * Shows a seven-column table that links each location to a DSS time-series record, with buttons to
 * plot, tabulate or pick DSS paths for the selected rows. Subclasses call buildLocTable, then
 * fillLocTable, to load a location list and a map from location to a six-string array of file, A,
 * B, C, E and F parts, and they implement saveToTable(), usually by calling saveToTable(Map), to
 * write the table back. The path picker is created on first use and kept in _selectFrame; its
 * close callback pastes the chosen paths into the selected rows and then saves. The D part is
 * always passed as an empty string when records are built.
 */
package hec2.wat.plugin.hs.hs2.ui;

import hec.appInterface.AppDaddy;
import hec.client.ClientApp;
import hec.client.DSSListSelector;
import hec.client.DSSListSelectorParent;
import hec.dssgui.DataReference;
import hec.dssgui.TableFrame;
import hec.gfx2d.G2dDialog;
import hec.heclib.dss.DSSPathname;
import hec.io.TimeSeriesContainer;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.model.DSSRecord;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import rma.swing.EnabledJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
 * Column layout used by every method: 0 location (read-only), 1 DSS file, 2 A part, 3 B part, 4 C
 * part, 5 E part, 6 F part.
 */
public abstract class LocDssTablePanel extends JPanel {
	private static final long serialVersionUID = 2917764994967401933L;
	private RmaJTable _selTable;
	private JPanel _selBtnPanel;
    private RmaJButton _selPltBtn;
    private RmaJButton _selTabBtn;
    private RmaJButton _selDSSBtn;
    /**
     * Null until the first selectDSSAction, then reused for later selections and hidden when this
     * panel leaves its window.
     */
    protected DSSListSelector _selectFrame;
    
    /**
     * Called when the table loses focus and after paths are pasted from the selector, so
     * subclasses can persist the current cells.
     */
    protected abstract void saveToTable();
    
	public LocDssTablePanel() {
		// Global Swing setting: a click that closes a popup menu is also delivered to the
		// component under it, for the whole application and not just this panel.
		UIManager.put("PopupMenu.consumeEventOnClose", Boolean.FALSE);
		initControls();
		addListeners();
	}
    
	public RmaJTable getSelTable() {
		return _selTable;
	}

    
    /**
     * Wires focus, double-click and ancestor events on the table and panel, and the three buttons,
     * to the action methods below.
     */
    protected void addListeners() {
	_selTable.addFocusListener(new FocusListener() {
	    @Override
	    public void focusGained(FocusEvent event) {
		// Row selection is turned off by setEnabled(false), so a disabled panel keeps its buttons
		// disabled even when the table gets focus.
		if (_selTable.getRowSelectionAllowed()) {
		    _selBtnPanel.setEnabled(true);
		}
	    }

	    @Override
	    public void focusLost(FocusEvent event) {
		saveToTable();
	    }
	});

	_selTable.addMouseListener(new MouseListener() {
	    @Override
	    public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) { // double click
		    autoFillTable();
		}
	    }

	    @Override
	    public void mouseEntered(MouseEvent e) {
	    }

	    @Override
	    public void mouseExited(MouseEvent e) {
	    }

	    @Override
	    public void mousePressed(MouseEvent e) {
	    }

	    @Override
	    public void mouseReleased(MouseEvent e) {
	    }
	});

	addAncestorListener(new AncestorListener() {
	    @Override
	    public void ancestorAdded(AncestorEvent event) {
	    }

	    @Override
	    public void ancestorMoved(AncestorEvent event) {
	    }

	    @Override
	    public void ancestorRemoved(AncestorEvent event) {
		// Keeps the non-modal selector from staying on screen after the panel is removed from its
		// window.
		if (_selectFrame != null && _selectFrame.isVisible()) {
		    _selectFrame.setVisible(false);
		}
	    }
	});

	_selPltBtn.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		plotDSSAction();
	    }
	});

	_selTabBtn.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		tabulateDSSAction();
	    }
	});

	_selDSSBtn.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		selectDSSAction();
	    }
	});
    }

    /**
     * Copies the DSS path of the nearest filled row above the selection down to each following
     * row, using each row's own location as its B part. Example: row 1 has a B part and row 3 is
     * selected; rows 2 and 3 get row 1's file, A, C, E and F, with B set to the names in column 0
     * of rows 2 and 3.
     */
    protected void autoFillTable() {
	int row = _selTable.getSelectedRow();
	int col = 3;
	int curRow;
	// Scans upward from the selected row, including it, for the first row whose column 3 (B part)
	// is non-empty; with no selection the row is -1 and the loop is skipped.
	for(curRow = row; curRow >= 0; curRow--) {
	    String curLoc = (String)_selTable.getCell(curRow, col);
	    if (curLoc != null && curLoc.length() > 0) {
		break;
	    }
	}
	// No filled row at or above the selection, so there is nothing to copy.
	if (curRow < 0) {
	    return;
	}

	// Read DSS Path from table
	String dssFile = (String) _selTable.getValueAt(curRow, 1);
	String apart = (String) _selTable.getValueAt(curRow, 2);
	String bpart = (String) _selTable.getValueAt(curRow, 3);
	String cpart = (String) _selTable.getValueAt(curRow, 4);
	String epart = (String) _selTable.getValueAt(curRow, 5);
	String fpart = (String) _selTable.getValueAt(curRow, 6);

	// Add DSS Path for rest of locations: if valid ts record found
	while(curRow < row) {
	    curRow++;
	    bpart = (String) _selTable.getValueAt(curRow, 0);
	    DSSRecord tsDss = new DSSRecord(dssFile, apart, bpart, cpart, "", epart, fpart);
	    if (tsDss.isTS() && tsDss.exist()) {
		_selTable.setValueAt(dssFile, curRow, 1);
		_selTable.setValueAt(apart, curRow, 2);
		_selTable.setValueAt(bpart, curRow, 3);
		_selTable.setValueAt(cpart, curRow, 4);
		_selTable.setValueAt(epart, curRow, 5);
		_selTable.setValueAt(fpart, curRow, 6);
		System.out.println("AUTO-FILL location="+bpart+". Dss record added.");
	    }
	    else {
		System.out.println("AUTO-FILL location="+bpart+". Dss ts record not found.");
	    }
	}
    }

	/**
	 * Opens a non-modal plot of the time series read for the selected rows; nothing opens when
	 * none could be read.
	 */
	protected void plotDSSAction() {
	Vector<?> v = getSelectedData();
	if (v.size() == 0) {
	    return;
	}

	G2dDialog plot = new G2dDialog((Frame)null, "", false, (Vector) v);
	plot.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
	plot.setVisible(true);
    }


    /**
     * Shows the selected rows' time series in a read-only table window owned by the application
     * frame.
     */
    protected void tabulateDSSAction() {
    	
    	Vector<?>v = getSelectedData();
    	if (v.size() == 0) {
    	    return;
    	}

    	TableFrame table = new TableFrame(ClientApp.frame());
    	table.setData((Vector) v);
    	table.allowEditing(false);
    	table.setVisible(true);
    }
    
    
    /**
     * Opens the DSS path selector, starting in the selected row's DSS file when it has one. The
     * chosen paths arrive later through DssPathSelectionListener, not through a return value.
     */
    protected void selectDSSAction() {
        try {
    	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	boolean networked = AppDaddy.getApp().isNetworked();
    	// Commits any in-progress edit so the file cell read below holds the typed value.
    	_selTable.commitEdit(true);
    	int row = _selTable.getSelectedRow();

    	boolean created = false;
    	if (_selectFrame == null) {
    	    _selectFrame = new DSSListSelector(new DssPathSelectionListener(), "Select Pathname",
    		    1, false, networked);
    	    _selectFrame.setPathSelectionMode(0);
    	    created = true;
    	}

    	if (row > -1) {
    	    String dssFile = (String) _selTable.getValueAt(row, 1);
    	    if (dssFile != null && dssFile.length() > 0) {
    		// A relative file name is resolved against the workspace path, matching the relative
    		// names written into column 1.
    		if (!RMAIO.isFullPath(dssFile)) {
    		    dssFile = AppDaddy.getWorkspace().getWorkspacePath() + "/" + dssFile;
    		}
    		_selectFrame.setDSSFilename(dssFile);
    	    } else {
    		_selectFrame.setDirectory(AppDaddy.getWorkspace().getWorkspacePath());
    	    }
    	}

    	_selectFrame.setVisible(true);

    	// Set only right after creation, since a reused selector keeps its earlier setting.
    	if (created) {
    	    RMAUtil.setWindowAlwaysOnTop(_selectFrame, true);
    	}

        } finally {
    	// Restores the cursor even when opening the selector throws.
    	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
    
    /**
     * Receives the selector's result and writes it into the selected rows, one path per row.
     */
    class DssPathSelectionListener implements DSSListSelectorParent {

	@Override
	public void dssListSelectorClosed(boolean closePressed, DSSListSelector cd) {
	Vector<?> dssPaths = cd.getSelectionList();
	if (dssPaths == null || dssPaths.size() < 1) return;
	int[] rows = _selTable.getSelectedRows();
	// Pasting needs a selected row and enabled row selection; the error is shown over the selector
	// when it exists so it appears in front.
	if (rows == null || rows.length == 0 || !_selTable.getRowSelectionAllowed()) {
	    Window w = SwingUtilities.windowForComponent(LocDssTablePanel.this);
	    Component parent = w;
	    if (_selectFrame!=null) parent = _selectFrame;
	    RMAIO.postError(parent, "Please Select a Time Series Location to paste path to");
	    return;
	}
	// Commits any pending edit first so it cannot later overwrite the pasted cells.
	_selTable.commitEdit(true);
	for (int i=0; i<rows.length; i++) {
	    System.out.println( dssPaths.size() );
	    // handle when number of rows does not equal numnber selected in dssPath selector dialog
	    DataReference dr = (DataReference) dssPaths.elementAt(Math.min(i,dssPaths.size()-1));
	    // The file is stored relative to the project, as fillLocTable does.
	    String relFleName = HydrologicSamplingPlugin.getInstance().getWatProject().getRelativePath(dr.getFilename());
	    DSSPathname dssPathName = new DSSPathname(dr.pathname());
	    _selTable.setValueAt(relFleName, rows[i], 1);
	    _selTable.setValueAt(dssPathName.aPart(), rows[i], 2);
	    _selTable.setValueAt(dssPathName.bPart(), rows[i], 3);
	    _selTable.setValueAt(dssPathName.cPart(), rows[i], 4);
	    _selTable.setValueAt(dssPathName.ePart(), rows[i], 5);
	    _selTable.setValueAt(dssPathName.fPart(), rows[i], 6);
	    setModified(true);
	}
	// Clears the selector so the same paths are not pasted again, then lets the subclass persist
	// the new cells.
	cd.clearSelection();
	saveToTable();
	}
    }
    
    /**
     * True marks this panel's parents as modified; false clears the modified state of its
     * children.
     */
    public void setModified(boolean modified) {
    	if (modified) {
    	    RMAUtil.setParentModified(this);
    	}
    	else {
    	    RMAUtil.setChildrenUnmodified(this);
    	}
    }
    
    /**
     * Reads one DSS record per selected row and keeps only those that return a non-empty series,
     * so the result can be shorter than the selection. With no rows selected it returns an empty
     * vector after only a console message; with rows but no usable series it also shows an error
     * dialog.
     */
    protected Vector<TimeSeriesContainer> getSelectedData() {
		Vector<TimeSeriesContainer> v = new Vector<>();
		
		_selTable.commitEdit(true);
	
		int[] rows = _selTable.getSelectedRows();
		if (rows == null || rows.length == 0) {
		    System.out.println("DssPathAction: No rows selected.");
		    return v;
		}
	
		// 遍历已选择的每一行，构造一个数据值记录并添加到容器中
		// 逐一访问表中的每一列的数据，包括：DSS文件名及DSS路径名各部分
		for (int i = 0; i < rows.length; i++) {
		    String dssFile = (String) _selTable.getValueAt(rows[i], 1);
		    String apart = (String) _selTable.getValueAt(rows[i], 2);
		    String bpart = (String) _selTable.getValueAt(rows[i], 3);
		    String cpart = (String) _selTable.getValueAt(rows[i], 4);
		    String epart = (String) _selTable.getValueAt(rows[i], 5);
		    String fpart = (String) _selTable.getValueAt(rows[i], 6);
		    
		    // 新建数据值记录，该记录包括DSS文件名及DSS路径名各部分
		    DSSRecord tsDss = new DSSRecord(dssFile, apart, bpart, cpart, "", epart, fpart);
		    
		    // 输出该路径所标记的数据，构成时间序列容器
		    TimeSeriesContainer tsData = tsDss.getTS();
	
		    // 不为空即有效的情况下，将该容器添加到容器序列中
		    if (tsData != null && tsData.values != null && tsData.values.length != 0) {
			v.add(tsData);
		    }
		}
		// 当该容器有效且非空时直接返回；否则弹出失败信息
		if (v == null || v.size() == 0) {
			// 弹窗失败，找不到满足条件的值
		    JOptionPane.showMessageDialog(this, "Failed to find DSS ts Records.");
		}
	    
		return v;
    }
    
    
 // 初始化选择表格及按钮
    private void initControls() {
	setLayout(new GridBagLayout());
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.gridheight = 1;
	gbc.insets = RmaInsets.INSETS5505;

	// The override keeps column 0 disabled each time the table's enabled state changes, so
	// locations stay read-only.
	_selTable = new RmaJTable(this) {
	    private static final long serialVersionUID = 1L;

	    //设置表格的属性、禁能表格的住列
	    @Override
	    public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		setColumnEnabled(false, 0);
	    }
	};
	
	// 在该面板的布局中添加该表格
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.weightx = 1;
	gbc.weighty = 1;
	gbc.gridwidth = 1;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.BOTH;
	// The table takes all extra space; the button row below takes only horizontal space.
	add(_selTable.getScrollPane(), gbc);

	// 生成该面板中的按钮布置
	_selBtnPanel = new EnabledJPanel(new GridBagLayout());
	gbc.gridx = 0;
	gbc.gridy = 1;
	gbc.weightx = 1;
	gbc.weighty = 0;
	gbc.gridwidth = 1;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	add(_selBtnPanel, gbc);

	// 图形绘制按钮设定
	_selPltBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.ShpPlot").getText());
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.weightx = 0;
	gbc.weighty = 0;
	gbc.gridwidth = 1;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.NONE;
	_selBtnPanel.add(_selPltBtn, gbc);

	// 图表统计按钮设定
	_selTabBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.ShpTab").getText());
	gbc.gridx = 1;
	gbc.gridy = 0;
	gbc.weightx = 0;
	gbc.weighty = 0;
	gbc.gridwidth = 1;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.NONE;
	_selBtnPanel.add(_selTabBtn, gbc);

	// DSS按钮设定
	_selDSSBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.ShpDSS").getText());
	gbc.gridx = 2;
	gbc.gridy = 0;
	gbc.weightx = 1;
	gbc.weighty = 0;
	gbc.gridwidth = 1;
	gbc.anchor = GridBagConstraints.NORTHEAST;
	gbc.fill = GridBagConstraints.NONE;
	_selBtnPanel.add(_selDSSBtn, gbc);
    }
    
    /**
     * Treats a null list as empty so both table methods can take null.
     */
    private int selectedLocListSize(List<String> selectedLocList) {
	if (selectedLocList == null) return 0;
	return selectedLocList.size();
    }
    
    /**
     * Rebuilds the model with one row per location, or zero rows for a null list. Only column 0 is
     * not editable.
     */
    protected void buildLocTable(List<String> selectedLocList) { 
	int size = selectedLocListSize(selectedLocList);

	String[] colHeaders = {
	    HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblSite").getText(),
	    HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblFile").getText(),
	    HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblA").getText(),
	    HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblB").getText(),
	    HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblC").getText(),
	    HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblE").getText(),
	    HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblF").getText()
	};
	boolean[] editable = { false, true, true, true, true, true, true };
	int[] widths = { 100, 150, 50, 50, 50, 50, 50 };

	RmaTableModel tableModel = new RmaTableModel(colHeaders, size, editable, null);
	_selTable.setModel(tableModel);
	_selTable.setColumnWidths(widths);
	// Add and remove are off so the row count stays equal to the location list.
	_selTable.setAddRemoveEnabled(false);
	_selTable.setMlHeaderRenderer();
    }
    
    /**
     * Clears the cells, writes each location into column 0 and, when the map has an entry of at
     * least six strings for it, the file and path parts into columns 1 to 6. Rows with shorter or
     * missing entries keep only the location.
     */
    protected void fillLocTable(List<String> selectedLocList, Map<String, String[]> dataTable) { 
	_selTable.clearCells();

	int size = selectedLocListSize(selectedLocList);
	for (int i = 0; i < size; i++) {
	    String loc = selectedLocList.get(i);
	    _selTable.setValueAt(loc, i, 0);
	    if (dataTable != null) {
		String[] dssData = dataTable.get(loc);
		if (dssData != null && dssData.length >= 6) {
		    String fileName = dssData[0];
		    String relFileName = HydrologicSamplingPlugin.getInstance().getWatProject().getRelativePath(fileName);
		    _selTable.setValueAt(relFileName, i, 1);
		    _selTable.setValueAt(dssData[1], i, 2);
		    _selTable.setValueAt(dssData[2], i, 3);
		    _selTable.setValueAt(dssData[3], i, 4);
		    _selTable.setValueAt(dssData[4], i, 5);
		    _selTable.setValueAt(dssData[5], i, 6);
		}
	    }
	}
	// The buttons are enabled only when a row is selected and selection is allowed.
	_selBtnPanel.setEnabled(_selTable.getRowSelectionAllowed() && _selTable.getSelectedRow() >= 0);
    }
    
	/**
	 * Writes each row with a location into the map, in the same order that fillLocTable reads.
	 * Existing keys are replaced; keys for locations no longer in the table stay in the map.
	 */
	protected void saveToTable(Map<String, String[]> dataTable) {
	
		if (_selTable.isEditing()) {
		    // Stops an active edit so its value reaches the model before the cells are read.
		    _selTable.getCellEditor().stopCellEditing();
		}
	    
		// The edit is still stopped for a null map, but nothing is stored.
		if (dataTable == null) return;
		
		// 循环遍历表的NumRows行数据
		for (int i = 0; i < _selTable.getNumRows(); i++) {
			
		    // 进行数据的获取对应
		    String locName = (String) _selTable.getValueAt(i, 0);
		    if (locName == null || locName.isEmpty())
		    {
		    	continue;
		    }
		    String dssFile = (String) _selTable.getValueAt(i, 1);
		    String dssA = (String) _selTable.getValueAt(i, 2);
		    String dssB = (String) _selTable.getValueAt(i, 3);
		    String dssC = (String) _selTable.getValueAt(i, 4);
		    String dssE = (String) _selTable.getValueAt(i, 5);
		    String dssF = (String) _selTable.getValueAt(i, 6);
		    
		    if (locName != null && !locName.isEmpty()) {
			dataTable.put(locName, new String[] { dssFile, dssA, dssB, dssC, dssE, dssF });
		    }
		}
    }

	//启用或禁用表格的行选择
	   @Override
	public void setEnabled(boolean enabled) {
	    // Row selection follows the enabled state; the focus handler and the paste callback both
	    // check it.
	    super.setEnabled(enabled);
	    _selTable.setRowSelectionAllowed(enabled);
	}
    
}
