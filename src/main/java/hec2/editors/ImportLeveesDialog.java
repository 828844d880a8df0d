/*
 * Builds a dialog that imports levees from a line shapefile layer on the map into a levee manager,
 * with most of the work done by a ShapeLeveeTableModel. The constructor lays out the form and then
 * hands the shape layer, the stream alignment glyph and the levee manager to the model. Menu
 * items, the import button and the checkboxes are bound to public methods of this class by method
 * name as a string, so renaming those methods silently breaks their wiring. Showing the dialog
 * refills the model's rows. Closing it, from the menu or the window frame, hides it and clears the
 * model's map highlights.
 */
package hec2.editors;

import com.rma.client.BrowserI18n;

import hec.gui.MoverDialog;
import hec.map.MapGlyph;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeGlyph;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.watershed.model.Levee;

import hec2.ui.ShapeLeveeTableModel;
import hec2.util.Hec2I18n;
import hec2.watershed.model.LeveeManager;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.event.ReflectListener;
import rma.swing.event.ReflectMultiListener;

public class ImportLeveesDialog
    extends RmaJDialog
    implements ListSelectionListener 
{
  private RmaJTable _table;

  /**
   * Holds the rows and settings and performs the import; each control of this dialog only forwards
   * its value to this model.
   */
  private ShapeLeveeTableModel _model;

  /**
   * Current shape layer. setShapeGlyph compares against it so that choosing the same layer again
   * does not reset the form.
   */
  private AiShapeGlyph _glyph;

  /**
   * Lists the attribute field descriptors of _glyph; its selected index becomes the model's name
   * field index.
   */
  private RmaJComboBox _availableFieldsComboBox;

  private RmaJCheckBox _replaceExistingCheckBox;
  
  private RmaJCheckBox _useGapCheckBox;
  
  /**
   * Gap tolerance used by importShapes; it is editable only while _useGapCheckBox is ticked and
   * cannot go below zero.
   */
  private RmaJDecimalField _gapSizeTextField;

  /**
   * A single listener shared by the field combo and both checkboxes; setShapeGlyph detaches and
   * reattaches it on the combo.
   */
  private ReflectMultiListener _listener = new ReflectMultiListener();

  private RmaJTextField _shapefileNameTxt;
  private RmaJTextField _streamAlignmentFileTxt;

  private LeveeManager _leveeMgr;

  /**
   * Besides feeding the model, this supplies the map panel whose layers chooseShapefile offers, so
   * it must be set before that menu item is used.
   */
  private hec.map.streamAlignment.StreamAlignmentGlyph _alignGlyph;

  /**
   * shapeGlyph must not be null, because setShapeGlyph calls getName on it right after storing it.
   * The action listeners are attached only after the three setters have run.
   */
  public ImportLeveesDialog(
    Frame parent, boolean modal, AiShapeGlyph shapeGlyph,
    StreamAlignmentGlyph streamGlyph, LeveeManager leveeMgr)
  {
    super(parent, modal);
    setTitle(Hec2I18n.getI18n("ImportLeveeDialog.Title").getText());
    buildMenus();
    getContentPane().setLayout(new GridBagLayout());
    JLabel label = Hec2I18n.getI18n( "ImportLeveeDialog.Label.ShapeFile" ).createJLabel();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets( 5, 5, 0, 0 );
    getContentPane().add(label, gbc);

    _shapefileNameTxt = new RmaJTextField( );
    _shapefileNameTxt.setEditable( false );
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add( _shapefileNameTxt, gbc);

    JPanel tablePanel = new JPanel(new GridBagLayout());
    tablePanel.setBorder(BorderFactory.createTitledBorder(Hec2I18n.getI18n( "ImportLeveeDialog.Label.ShapeFileInfo" ).getText()));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 3;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add(tablePanel, gbc);

    
    label = Hec2I18n.getI18n( "ImportLeveeDialog.Label.DatabaseField" ).createJLabel();
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    tablePanel.add(label, gbc);
    
    _availableFieldsComboBox = new RmaJComboBox();
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    tablePanel.add(_availableFieldsComboBox, gbc);

    // The table asks the model for a per-cell tooltip and uses the default tooltip when the model
    // returns null.
    _table = new RmaJTable(this)
    {
      public String getToolTipText(MouseEvent event)
      {
        Point p = event.getPoint();
        int column = columnAtPoint(p);
        int row = rowAtPoint(p);
        String toolTip = ImportLeveesDialog.this._model.getToolTip(column, row);
        if (toolTip != null)
        {
          return toolTip;
        }
        else
        {
          return super.getToolTipText(event);
        }
      }
    };

    // The model receives the table here, after the table exists; the tooltip override reads _model
    // only when the mouse hovers, so it does not matter that _model is assigned after the table is
    // built.
    _model = new ShapeLeveeTableModel(_table);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.insets(5, 5, 5, 5);
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    tablePanel.add(_table.getScrollPane(), gbc);

    _useGapCheckBox = (RmaJCheckBox)Hec2I18n.getI18n( "ImportLeveeDialog.Check.Tolerance" ).createJCheckBox();
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets( 5, 5, 0, 0 );
    getContentPane().add( _useGapCheckBox, gbc );
    
    _gapSizeTextField = new RmaJDecimalField(0, 3);
    // Starts disabled to match the unticked gap checkbox; gapSizeCheckBoxAction keeps the two in
    // step.
    _gapSizeTextField.setEnabled(false);
    _gapSizeTextField.setMinValue(0.0);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.ipadx = 50;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add(_gapSizeTextField, gbc);
    
    _replaceExistingCheckBox = (RmaJCheckBox)Hec2I18n.getI18n( "ImportLeveeDialog.Check.ReplaceExisting" ).createJCheckBox();
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add(_replaceExistingCheckBox, gbc);

    JPanel importPanel = new JPanel( new GridBagLayout() );
    gbc.gridx = 0;
    gbc.gridy = 5;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 3;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS0000;
    getContentPane().add( importPanel, gbc );

    JButton importButton = Hec2I18n.getI18n( "ImportLeveeDialog.Button.Import" ).createJButton();
    importButton.addActionListener(new ReflectListener(this,"importShapes"));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 5;
    gbc.gridwidth = 2;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 5, 5);
    importPanel.add( importButton, gbc );
    
    // The dialog is packed before the data arrives, so its default size comes from the empty
    // form's preferred size.
    pack();
    Dimension d = getPreferredSize();
    setDefaultSize(d.width, d.height);
    // Starts the checkbox from the model's current flag so that the two agree before the user
    // clicks it.
    _replaceExistingCheckBox.setSelected(_model.getReplaceExisting());

    setShapeGlyph(shapeGlyph);
    setStreamAlignmentGlyph(streamGlyph);
    setLeveeManager(leveeMgr);

    // Pushes the field index selected by setShapeGlyph (Stream_ID when such a field exists) to the
    // model once by hand, because the combo listener added below is not yet in place.
    streamNameChanged();

    _availableFieldsComboBox.addActionListener( _listener.add( this, _availableFieldsComboBox,
      "streamNameChanged" ) );

    _replaceExistingCheckBox.addActionListener( _listener.add( this, _replaceExistingCheckBox,
      "replaceExistingChanged" ) );

    _useGapCheckBox.addActionListener( _listener.add( this, _useGapCheckBox,
      "gapSizeCheckBoxAction" ) );

    RmaJTable stable = _table;
    // Each change in row selection reaches valueChanged, which forwards the selected rows to the
    // model.
    ListSelectionModel rowSM = stable.getSelectionModel();
    rowSM.addListSelectionListener(this);

    // Routes the window-frame close button through closeDialog, so highlights are cleared just as
    // with the Close menu item.
    SymWindow aSymWindow = new SymWindow();
    this.addWindowListener(aSymWindow);
  }
  
  /**
   * Builds a File menu (choose shapefile, import, close with Ctrl+C) and an Edit menu (flag all,
   * clear all). Each item calls a method of this dialog named in a string.
   */
  private void buildMenus()
  {
      JMenuBar menuBar = new JMenuBar();
      JMenu menu = BrowserI18n.getI18n( "BrowserFrame.FileMenu" ).createMenu();
      menuBar.add( menu );

      JMenuItem menuItem = Hec2I18n.getI18n( "ImportLeveeDialog.Menu.ChooseShapeFile" ).createMenuItem();
      menuItem.addActionListener( new ReflectListener( this, "chooseShapefile" ) );      
      menu.add( menuItem );

      menuItem = BrowserI18n.getI18n( "BrowserFrame.ImportMenu" ).createMenuItem();
      menuItem.addActionListener( new ReflectListener( this, "importShapes" ) );      
      menu.add( menuItem );

      menuItem = Hec2I18n.getI18n( "Menu.Close" ).createMenuItem();
      menuItem.addActionListener( new ReflectListener( this, "closeDialog" ) );      
      menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK, false));
      menu.add( menuItem );

      menu = BrowserI18n.getI18n( "BrowserFrame.EditMenu" ).createMenu();
      menuBar.add( menu );

      menuItem = Hec2I18n.getI18n( "ImportLeveeDialog.Menu.FlagAllLevees" ).createMenuItem();
      menuItem.addActionListener( new ReflectListener( this, "selectAllImport" ) );      
      menu.add( menuItem );

      menuItem = Hec2I18n.getI18n( "ImportLeveeDialog.Menu.ClearAllLevees" ).createMenuItem();
      menuItem.addActionListener( new ReflectListener( this, "clearAllImport" ) );      
      menu.add( menuItem );

      getRootPane().setJMenuBar( menuBar );
  }
  
  /**
   * Enables the gap field exactly when the box is ticked.
   */
  public void gapSizeCheckBoxAction()
  {
    if( _useGapCheckBox.isSelected() )
      _gapSizeTextField.setEnabled( true );
    else
      _gapSizeTextField.setEnabled( false );
  }

  /**
   * Writes TRUE into column 2 of every row, then fires one update over the whole range; for
   * example, 4 rows give rows 0 to 3.
   */
  public void reverseAllAction()
  {
    int rowCnt = _table.getNumRows();
    for( int i = 0; i < rowCnt; i++ )
      _table.setValueAt(Boolean.TRUE, i, 2);
      
    _model.fireTableRowsUpdated( 0, rowCnt - 1 );
  }


  public void replaceExistingChanged( )
  {
    _model.setReplaceExisting(_replaceExistingCheckBox.isSelected());
  }

  /**
   * Offers every shape layer on the alignment glyph's map panel that is shown and has map type 3
   * or 13, with the current layer preselected. On cancel or an empty selection nothing changes;
   * otherwise the first chosen layer becomes the shape source.
   */
  public void chooseShapefile( )
  {
    java.util.List mapGlyphs = _alignGlyph.getMapPanel().glyphList();

    Vector avail = new Vector(mapGlyphs.size());

    for (int ii = 0; ii < mapGlyphs.size(); ++ii)
    {
      MapGlyph glyph = (MapGlyph) mapGlyphs.get(ii);
      if (glyph instanceof AiShapeGlyph)
      {
        AiShapeGlyph shapeGlyph = (AiShapeGlyph) glyph;

        // Only want shown line layers
        if( shapeGlyph.isShown() &&
            ( (shapeGlyph.getMapType() == 3) || (shapeGlyph.getMapType() == 13 ) ) )
          avail.add( shapeGlyph );
      }
    }

    Vector sele = new Vector(1);
    sele.add(_glyph);

    MoverDialog dialog = new MoverDialog(this, true, "Choose Shapefile");
    dialog.setSelectionType(1);
    dialog.setData(avail, sele);
    dialog.setVisible(true);

    if (dialog.isCanceled())
    {
      return;
    }

    sele = dialog.getSelectedObjectsVector();

    if (sele.size() < 1)
    {
      return;
    }

    AiShapeGlyph seleGlyph = (AiShapeGlyph) sele.get(0);
    setShapeGlyph(seleGlyph);
  }

  /**
   * Uses the gap-tolerance overload with the field's value when the gap box is ticked, and the
   * plain overload otherwise.
   */
  public void importShapes( )
  {
    boolean success = false;
    
    if( _useGapCheckBox.isSelected() )
      success = _model.importShapes(_gapSizeTextField.getValue());
    else
      success = _model.importShapes();
  }

  /**
   * Sets the model's import flag to true for all rows.
   */
  public void selectAllImport()
  {
    _model.setImportAll( true );
  }
  
  /**
   * Sets the model's import flag to false for all rows.
   */
  public void clearAllImport()
  {
    _model.setImportAll( false );
  }

  /**
   * Stores the manager and forwards it to the model, which receives the imported levees.
   */
  public void setLeveeManager(LeveeManager leveeMgr)
  {
    _leveeMgr = leveeMgr;
    _model.setLeveeManager( _leveeMgr );
  }

  /**
   * Returns early for an equal layer. Otherwise it resets the form, points the model at the new
   * layer and rebuilds the field combo. A field whose name equals Stream_ID ignoring case is
   * preselected; if several match, the last one wins.
   */
  private void setShapeGlyph(AiShapeGlyph glyph)
  {
    if ((_glyph != null) && _glyph.equals(glyph))
    {
      return;
    }

    clearForm();
    _glyph = glyph;
    _shapefileNameTxt.setText( _glyph.getName() );
    _model.setShapeSource( glyph );

    Vector fieldDescriptors = _glyph.getFieldDescriptors();
    AiShapeFieldDescriptor streamIdField = null;
    for (int ii = 0; ii < fieldDescriptors.size(); ++ii)
    {
      AiShapeFieldDescriptor fieldDescriptor =
        (AiShapeFieldDescriptor) fieldDescriptors.get(ii);
      if (fieldDescriptor.toString().equalsIgnoreCase("Stream_ID"))
      {
        streamIdField = fieldDescriptor;
      }
    }

    // The shared listener is detached while the combo model is replaced, so streamNameChanged does
    // not run in the middle of the swap. It is reattached before the Stream_ID selection is made.
    _availableFieldsComboBox.removeActionListener( _listener );

    _availableFieldsComboBox.setModel(new DefaultComboBoxModel(_glyph.getFieldDescriptors()));

    _availableFieldsComboBox.addActionListener( _listener );

    if( streamIdField != null )
      _availableFieldsComboBox.setSelectedItem(streamIdField);
  }

  /**
   * Keeps the glyph for chooseShapefile and hands it to the model.
   */
  private void setStreamAlignmentGlyph( StreamAlignmentGlyph streamGlyph )
  {
    _alignGlyph = streamGlyph;
    _model.setStreamAlignmentGlyph( _alignGlyph );
  }

  /**
   * Passes the combo's selected index to the model unchanged; the index is -1 when nothing is
   * selected.
   */
  public void streamNameChanged()
  {
    int idx = _availableFieldsComboBox.getSelectedIndex();
    _model.setNameFieldIndex( idx );
  }

  /**
   * Sends the full set of selected table rows to the model on every selection event, including
   * events fired while a selection is still being adjusted.
   */
  public void valueChanged(ListSelectionEvent e)
  {
    int[] rows = _table.getSelectedRows();
    _model.rowSelected( rows );
  }

  /**
   * Refills the model before the dialog becomes visible, so each showing reflects the current
   * layer and levee manager. Hiding does not refill it.
   */
  public void setVisible( boolean b )
  {
    if( b )
      _model.fillModel();
      
    super.setVisible( b );
  }

  class SymWindow
      extends java.awt.event.WindowAdapter
  {
    /**
     * Acts only when the closing window is this dialog itself.
     */
    public void windowClosing(WindowEvent event)
    {
      Object object = event.getSource();
      // close the dialog when its window is closed
      if (object == ImportLeveesDialog.this)
      {
        closeDialog();
      }
    }
  }

  /**
   * Delegates to the model; callers read the result after the dialog has been used.
   */
  public java.util.List<Levee> getImportedLevees( )
  {
    return _model.getImportedLevees();
  }
  
  /**
   * Hides the dialog first, because setVisible(false) skips the refill, and then clears the
   * model's highlights. It always returns true.
   */
  public boolean closeDialog()
  {
    setVisible( false );
    _model.clearHighlights( true );
    return true;
  }
}
