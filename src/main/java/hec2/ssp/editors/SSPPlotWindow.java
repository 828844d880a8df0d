/*
 * Extends the plot dialog with a View menu item for choosing which curve types are drawn, plus a
 * Window menu that lists every visible plot dialog and can tile them over the screen. makeMenus
 * builds both menus and the two shared listeners. The Window menu is rebuilt from the visible
 * dialogs each time it opens. The curve type choice is remembered in _lastCurveSelection between
 * dialog openings and applied to every SSPPairedDataSet in every viewport.
 */
package hec2.ssp.editors;

import com.rma.client.Browser;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.PairedDataGlyph;
import hec.gfx2d.Viewport;

import hec2.ssp.client.SSPPairedDataSet;
import hec2.ssp.model.PlottedCurveTypes;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import rma.swing.RmaJObjectMenuItem;

/**
 * Plot Dialog with an added Window menu and plotted curve type selection.
 *
 */
public class SSPPlotWindow extends G2dDialog {
	/**
	 * Emptied and refilled by buildWindowMenu each time the menu is selected.
	 */
	private JMenu _windowMenu;
	/**
	 * Curve types shown as the current choice in the selection dialog; null until the dialog is
	 * first opened, then holds the last accepted selection.
	 */
	PlottedCurveTypes[] _lastCurveSelection;
	/**
	 * Shared by every Window menu entry, so entries can be rebuilt freely without creating new
	 * listeners.
	 */
	private ActionListener _toFrontAl;
	private ActionListener _tileAction;

	/**
	 * Standard constructor
	 */
	public SSPPlotWindow() {
	}

	/**
	 * Create the form
	 * 
	 * @param owner  Frame to own this dialog.
	 * @param title  This dialog's title
	 */
	public SSPPlotWindow(Frame owner, String title) {
		// Menus are not built here; makeMenus must run (normally from the superclass) before the
		// Window menu or curve item exist.
		super(owner, title);
	}
	
	private void createCurveSelection() {
		_lastCurveSelection = PlottedCurveTypes.values();
	}

	/**
	 * Create the menus.
	 */
	@Override
	public void makeMenus() {
		// create the standard menus
		super.makeMenus();

		// add the Plotted Curve Type menu item
		JMenuItem menuItem;

		// super.makeMenus must run first because _viewMenu and the menu bar used below come from
		// it.
		menuItem = new JMenuItem("Plotted Curve Types");
		menuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				displayPlottedCurveTypesDialog();
			}
		});
		_viewMenu.add(menuItem);

		// add the Window menu
		JMenuBar    mbar      = getJMenuBar();
		_windowMenu = new JMenu("Window");
		_windowMenu.setMnemonic('W');
		mbar.add(_windowMenu);

		// Rebuilding on every selection keeps the list in step with dialogs opened or closed since
		// the last time the menu was shown.
		_windowMenu.addMenuListener(
				new MenuListener() {
					public void menuCanceled(MenuEvent e) {
					}
					public void menuDeselected(MenuEvent e) {
					}
					public void menuSelected(MenuEvent e) {
						buildWindowMenu();
					} 
				});
		
		// create listeners to do specific actions
		_toFrontAl =
				new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				 Object src = e.getSource();
				 if (src instanceof RmaJObjectMenuItem){
					 RmaJObjectMenuItem mi = (RmaJObjectMenuItem)src;
					 src = mi.getObject();
					 if (src instanceof G2dDialog){
						 final G2dDialog dlg = (G2dDialog)src;
						 // toFront is posted to the event queue, so it runs after the current menu
						 // event has finished being handled.
						 EventQueue.invokeLater(new Runnable(){ public void run(){dlg.toFront();}});
					 }
				}
			}
		};
		
		_tileAction = new ActionListener(){
			public void actionPerformed(ActionEvent e){
				tileWindows();
			}
		};
		
	}
	
	/**
	 * Display the Plotted Curve Types dialog box.
	 */
	protected void displayPlottedCurveTypesDialog() {
		PlottedCurveTypesDialog dialog = new PlottedCurveTypesDialog(this, true);
		
		
		// The list is fetched once and used both to collect types and to apply the new choice
		// afterwards.
		List  viewports   = getViewports();
		int   viewportCnt = viewports.size();
    	// Only on the first opening: the union of curve types from every SSPPairedDataSet glyph in
    	// every viewport, in first-seen order with duplicates dropped, becomes the initial
    	// selection.
    	if (_lastCurveSelection == null) { // combine all the curve types being used
    		List<PlottedCurveTypes> types = new ArrayList<PlottedCurveTypes>();
    		for (int v = 0; v < viewportCnt; v++) {
    			Viewport    viewport  = (Viewport)viewports.get(v);
    			List        glyphList = viewport.getGlyphVector();
     			for (int g = 0; g < glyphList.size(); g++) {
    				Object obj = glyphList.get(g);
    				if (obj instanceof PairedDataGlyph)	{
    					PairedDataGlyph   glyph = (PairedDataGlyph)obj;
    					if (glyph.getG2dObject() instanceof SSPPairedDataSet) {
    						SSPPairedDataSet pairedDataSet = (SSPPairedDataSet)glyph.getG2dObject();
    						PlottedCurveTypes[] curvetypes = pairedDataSet.getCurveTypes();
    						for (int i = 0; i < curvetypes.length; i++) {
    							if (!types.contains(curvetypes[i]))
    								types.add(curvetypes[i]);
    						}
    					}
    				}
    			}
    		}
    		_lastCurveSelection = new PlottedCurveTypes[types.size()];
    		types.toArray(_lastCurveSelection);
    	}

		dialog.fillForm(_lastCurveSelection);
		// The dialog is created modal, so this call blocks until the user closes it and its result
		// can be read below.
		dialog.setVisible(true);
		
		// ok, apply the new selected values
		if (dialog.wasCanceled())
			return;

    	PlottedCurveTypes[] types = dialog.getSelectedPlotTypes();
		
		// set all the defaults
		viewportCnt = viewports.size();
		for (int v = 0; v < viewportCnt; v++) {
			Viewport    viewport  = (Viewport)viewports.get(v);
			List        glyphList = viewport.getGlyphVector();
			for (int g = 0; g < glyphList.size(); g++) {
				Object obj = glyphList.get(g);
				if (obj instanceof PairedDataGlyph)	{
					PairedDataGlyph   glyph = (PairedDataGlyph)obj;
					if (glyph.getG2dObject() instanceof SSPPairedDataSet) {
						SSPPairedDataSet pairedDataSet = (SSPPairedDataSet)glyph.getG2dObject();
						// The same selection is pushed to every SSP data set; glyph.update then
						// refreshes the glyph from it before the viewport repaints.
						pairedDataSet.showCurveTypes(types);
						glyph.update(pairedDataSet, "update data");
					}
				}
			}
			viewport.paintGfx();
		}
		getPlotpanel().revalidate();

		// Remembered so the next opening of the dialog starts from this choice rather than
		// recomputing the union.
		_lastCurveSelection = types;
	}
	
	/**
	 * Creates the window menu from all the visible plots.
	 */
	protected void buildWindowMenu(){
		// Clearing first stops entries from piling up across openings.
		_windowMenu.removeAll();
		
		List dialogs = G2dDialog.getVisibleDialogs();
		int  size    = dialogs.size();
		for (int i = 0; i < size; i++){
			G2dDialog dialog = (G2dDialog)dialogs.get(i);
			// The menu item carries the dialog itself, which _toFrontAl reads back with getObject.
			RmaJObjectMenuItem menuItem = new RmaJObjectMenuItem(dialog.getTitle(), dialog);
			menuItem.setActionCommand("PlotToFront");
			menuItem.addActionListener(_toFrontAl);
			_windowMenu.add(menuItem);
		}// end for each dialog

		// Add the tile command
		if (size > 1){
			// Tiling is offered only when there are at least two dialogs to arrange.
			_windowMenu.addSeparator();
			JMenuItem mItem = new JMenuItem("Tile", KeyEvent.VK_T);
			mItem.setActionCommand("TileWindows");
			mItem.addActionListener(_tileAction);
			_windowMenu.add(mItem);
		}
	}

	protected void tileWindows(){
		java.util.List dialogs = G2dDialog.getVisibleDialogs();
		int count              = dialogs.size();
		// Returning early here also avoids dividing by zero columns and rows below.
		if (count == 0){
			return;
		}

		// compute the number of rows and cols
		int sqrt = (int)Math.sqrt(count);
		int rows = sqrt;
		int cols = sqrt;
		if (rows * cols < count){
			cols++;
			if (rows * cols < count){
				rows++;
			}
		}

		// compute the size of each window
		Rectangle size  = Browser.getBrowserFrame().
		getGraphicsConfiguration().
		getBounds();

		// Each cell is an equal share of the browser frame's screen bounds; for example, 1920 wide
		// with 3 columns gives 640-pixel-wide windows, and any remainder is left unused.
		int w           = size.width / cols;
		int h           = size.height / rows;
		int x           = size.x;
		int y           = size.y;
		JFrame f        = null;

		for(int r = 0; r < rows; r++){
			// The count check stops the last row when it is only partly filled.
			for (int c = 0; c < cols && (r * cols + c) < count; c++){
				f = (JFrame)dialogs.get(r * cols + c);
				// An iconified frame is restored to normal state before it is moved and sized; any
				// failure while doing so is ignored and layout continues.
				if (!f.isVisible() && (f.getState() == Frame.ICONIFIED)){
					try{
						f.setState(Frame.NORMAL);
					}catch(Exception ex){
						// don't worry about it
					}
				}
				f.setLocation(x, y);
				f.setSize(w, h);
				x += w;
			}

			y += h;
			// x goes back to the left edge of the screen bounds at the start of each row.
			x =  size.x;
		}// end repeat for each window

		// force them all to the front in the correct z-order
		for(int i = 0; i < count; i++){
			((JFrame)dialogs.get(i)).toFront();
		}
	}

}
