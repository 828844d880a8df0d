/*
 * Represents a data glyph in a map layer's selection list. It shows its glyph's name and can be
 * moved within the list. Its options dialog is created on the first show, using the browser frame
 * as owner, and is then hidden and reshown rather than rebuilt.
 */
package hec2.ssp.map;

import com.rma.client.Browser;
import com.rma.editors.DrawPropDialog;
import com.rma.map.AbstractManagerGlyphSelection;
import com.rma.map.DrawPropMapGlyph;

import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import java.awt.Color;

import javax.swing.JFrame;

public class DataGlyphSelection extends AbstractManagerGlyphSelection
{

	protected Color	_color = null;
	private String			_toString = "Data";
	private DrawPropDialog _drawPropDialog;
	
	public DataGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame,
			MapPanel mapPanel, MapGlyph glyph)
	{
		super(parent, parentFrame, mapPanel, glyph, "Data");		
	}


	public void closeOptionDialog() {
		if (_drawPropDialog != null) {
			if (_drawPropDialog.isVisible())
				_drawPropDialog.setVisible(false);
		}
	}

	public void showOptionDialog() {
		if (_drawPropDialog == null) {
			// The glyph must be a DrawPropMapGlyph or this cast throws; the dialog is built once
			// and reused on later calls.
			_drawPropDialog = new DrawPropDialog(Browser.getBrowserFrame(),
				false, (DrawPropMapGlyph) _glyph);
		}
		_drawPropDialog.setVisible(true);
	}

    @Override
	public String toString()
	{
        // The list shows the glyph's name, so renaming the glyph changes the label.
        return getGlyph().getName();
	}

	public boolean isMovableInList()
	{
		return true;
	}
}
