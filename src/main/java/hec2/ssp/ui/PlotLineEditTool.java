package hec2.ssp.ui;

import hec.data.ParamDouble;
import hec.geometry.LocalPt;
import hec.geometry.LocalRect;
import hec.geometry.WorldPt;
import hec.gfx2d.G2dEditComponent;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dLine;
import hec.gfx2d.G2dMouseAdapter;
import hec.gfx2d.PairedDataGlyph;
import hec.gfx2d.Viewport;
import hec.heclib.util.intContainer;

import hec2.ssp.model.GeneralFrequencyAnalysis;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rma.lang.RmaMath;
import rma.swing.RmaJTable;
import rma.util.RMAConst;

/**
 * Class to allow a user to change a plotted line by using the mouse and an XOR on a glyph
 * The glyph is actually a line used to draw a plot
 * This allows the user to change the data in the table and have the line changed accordingly
 */
public class PlotLineEditTool extends G2dMouseAdapter {
	/** edit component the tool works on */
    G2dEditComponent eComp = null;
 	JPanel _graphicsPanel = null;
 	
	List<PairedDataGlyph> _editableGlyphs = new ArrayList<PairedDataGlyph>();
	
	// point working space
	Vector<LocalPt> _ptVec = new Vector<LocalPt>();
	LocalPt _beginPt = new LocalPt(), _endPt = new LocalPt();
	LocalPt _pt = new LocalPt(), _pt0 = new LocalPt();
	WorldPt _wpt = new WorldPt();
	LocalRect _lrc = new LocalRect();
	
	/** flag to turn on/off creating a line */
	boolean _creatingLine = false;
	
	/**
	 * flag to turn on/off editing a line/symbol
	 * defaults to false
	 */
	private boolean _editingLine = false;
	
	/** the ssp glyph that contains the linear interpolatable data */
	G2dGlyph _sysglyph = null;
	
	/** the currently selected paired data object that supports line editing */
	GeneralFreqGraphicalTab.GfaPairedDataSet _pairedDataSet;
	
	private G2dLine _line;
	
	/**
	 * ssp method to init a plot line edit tool
	 * @param c G2DViewport
	 * @param comp GraphicsPanel
	 */
    public PlotLineEditTool(G2dEditComponent c,JPanel comp) {
        eComp = c;
        _graphicsPanel = comp;
        // eComp must also be a Viewport, or this cast throws.
        _viewport = (Viewport)eComp;
    }

	/**
	 * click method to allow user to turn on/off editing a line
	 * to edit a line the user needs to double-click on the line
	 */
	public void mouseClicked(MouseEvent e) {
		// Clicks while a line is being drawn belong to that line.
		if(_creatingLine) return;
		if(e.getClickCount() == 2) {
			if(!findGlyph()) return;
			_pt.init(e.getX(),e.getY());
			_line = (G2dLine)_sysglyph.getLine();
			if ((_line!=null)) {
				if(_line.contains(_pt)) {
					_line.setSymbolsVisible(true); // turn on symbols/editor
					_editingLine = true;
				}
				else {
					_line.setSymbolsVisible(false);
					_editingLine = false;
					// Cleared so a release after leaving edit mode does not write a stale point.
					_wpt.n = _wpt.e = Double.NEGATIVE_INFINITY;
				}
                _viewport.setDirty();
                _viewport.paintGfx();
                repaintGlyph();
			}
		}
		else if(!_editingLine) {
			if(!findGlyph()) return;
			_pt.init(e.getX(),e.getY());
			_editingLine = false;               
			_line = (G2dLine)_sysglyph.getLine();
			_line.setSymbolsVisible(false); // turn off symbols/editor
	        _viewport.setDirty();
	        _viewport.paintGfx();
	        // Resetting the index stops mouseDragged from drawing its rubberband.
	        _selectedIndex = -1;
		}
	}
	
	private void repaintGlyph() {
        // make damage so it repaints
        _viewport.paintImmediately(new Rectangle(_viewport.getSize()));
        _viewport.paintGfx();
	}
	
	/**
	 * mouse method to allow the user to trigger an end to drawing a line
	 * upon right mouse click, the line completes and is set as a linear
	 * interpolatable line
	 */
	public void mouseReleased(MouseEvent me) {
		// Only the right button finishes a line. Left presses add points in mousePressed.
		if(_creatingLine && SwingUtilities.isRightMouseButton(me)) {
			_viewport.setCursor(getCursor());
			_creatingLine = false; // reset flag
			int len = _ptVec.size();  
			_viewport.setDirty();
			
			// Interpolation needs at least two points. A single point is only erased by the
			// repaint.
			if(len > 1) { // have at least 2 pts, set as polyline
				 findGlyph();
              if (_sysglyph != null) {
                  _sysglyph.getG2dObject();
                  if(_pairedDataSet != null) {
                      int size = _ptVec.size();
                      double[] xs = new double[size];
                      double[] ys = new double[size];
                      for(int i=0; i<_ptVec.size(); i++) {
                          LocalPt lpt = _ptVec.get(i);
                          xs[i] = lpt.x;
                          double worldE = _viewport.getScale().x2e(lpt.x);
                          System.out.println("mouseReleased x=:"+lpt.x+" e="+worldE);
                          ys[i] = lpt.y;
                      }
                      
                      // now interpolate for the table data values
                      RmaJTable table = _pairedDataSet.getTable();
                      int rows = table.getRowCount();
                      int idx = 0;
                      intContainer ic = new intContainer();
                      // Plot updates are held off while every row is written, and the finally
                      // restores them even if a cell cast throws. One recompute follows
                      // afterwards.
                      _pairedDataSet.getGraphicalTab().setUpdatePlot(false);
                      try {                    
                      	for(int r=0; r<rows; r++) {
                      		double val = ((ParamDouble)table.getValueAt(r, 0)).doubleValue();
                      		// Column 0 holds percentages, and the plot's x axis is in fractions.
                      		// Example: 50 becomes 0.5 and is then mapped to a pixel x to look up
                      		// on the drawn line.
                      		double percent = val / 100.;
                      		double localX = _viewport.getScale().e2x(percent);
                      		double localY = linearInterpolate(xs,ys,localX,ic,false);
                      		if(RMAConst.isValidValue(localY)) {
                      			// The interpolated pixel y is truncated to an int before being
                      			// converted back to a world value.
                      			double n = _viewport.getScale().y2n((int)localY);
                      			System.out.println("mouseReleased:x="+val+" calculated y="+n);
                      			setTableValue(table,val,n);
                      		}
                      	}
                      }
                      finally {
                      	_pairedDataSet.getGraphicalTab().setUpdatePlot(true);
                      }
                      // make damage so recompute
                      recompute();
                  }
                  repaintGlyph();
              }              		
			}
			else { // only single line - just remove rubberband
				repaintGlyph();
			}
			// Cleared so the next line starts empty.
			_ptVec.removeAllElements();
		}
		// apply the edited point to the table and the plotted data
		else if(_editingLine && _wpt.isValid()) {
			if(!findGlyph()) return;
			// The row is the first ydata value within 0.1 of the selected point's y, in world
			// units.
			int row = findPdRow(_wpt);
			if(row > -1) {
	            double n = _viewport.getScale().y2n(_pt.y);
	            // Both the table cell and ydata are written so the table and the plotted data
	            // agree. _pt holds the last drag position.
	            _pairedDataSet.getTable().setValueAt(n,row,1);
	            _pairedDataSet.ydata[0][row] = n; // set graph data and work data
	            _viewport.setDirty();
	            repaintGlyph();
			}
			// A negative-infinity point marks that nothing is selected, so a later release does
			// not apply a stale edit.
			_wpt.n = _wpt.e = Double.NEGATIVE_INFINITY;
		}
	}
	
	/**
	 * method to set a paired data table value at a specific index
	 * @param table
	 * @param val the x value to find
	 * @param y the value to set at the row with an x value of val
	 */
	private void setTableValue(RmaJTable table, double val, double y) {
		int rowCnt = table.getRowCount();
		for(int r=0; r<rowCnt; r++) {
			// Exact equality holds because val was read from this same column.
			if(((ParamDouble)table.getValueAt(r, 0)).doubleValue() == val) {
				table.setValueAt(y, r, 1);
				return;
			}			
		}
		System.out.println("setTableValue:failed to find table row for PCE "+val);
	}
	
	private int findPdRow(WorldPt pt) {
        double n = pt.n;
        int rowCnt = _pairedDataSet.ydata[0].length;
        for(int i=0; i<rowCnt; i++) {
        	double val = _pairedDataSet.ydata[0][i];
        	if(RmaMath.equals(val, n,0.1)) {
        		return i;
        	}
        }
        return -1;
	}
	
	 /**
     * search the table column 1 for the y value of the point. if found return that row
     * @param pt
     * @return the matching row or -1
     */
    private int findTableRow(WorldPt pt) {
        double n = pt.n;
        int rowCnt = _pairedDataSet.getTable().getRowCount();
        for(int i=0; i<rowCnt; i++) {
        	ParamDouble val = (ParamDouble)_pairedDataSet.getTable().getValueAt(i,1);
        	if(RmaMath.equals(val.doubleValue(), n,0.1)) {
        		return i;
        	}
        }
        return -1;
    }
	
	/**
	 * work thread method to change the plot
	 */
	private void recompute() {
        // Deferred to the event queue so the plot is recomputed once, after this mouse handler and
        // all table writes have finished. The panel is refilled only when compute succeeds.
        EventQueue.invokeLater(new Runnable() {
            public void run()
            {
            	GeneralFreqGraphicalTab tab = _pairedDataSet.getGraphicalTab();
            	if(tab.compute(false)) {
            		GeneralFrequencyAnalysis analysis = tab.getAnalysis();
            		tab.fillPanel(analysis);
            	}
            }
        });
	}

	/** currently selected index of the line */
	private int _selectedIndex = -1;

    /**
     * mouse pressed method used to modify the line
     * @param evt MouseEvent
     */
	public void mousePressed(MouseEvent evt) {
		if(_viewport == null) return;
        if(pressedButton1(evt)) {
    		new LocalPt(evt.getX(),evt.getY());
    		if (_creatingLine) {  // meaning the user dragging out a line
      			// The rubberband drawn in mouseMoved starts at the last placed point, so that
      			// point becomes the anchor.
      			_pt0.init(_pt);  // back up distance point
      			_pt.init(evt.getX(),evt.getY());
				int len = _ptVec.size();
    			// A point left of the last one walks the line back. Every point at or right of the
    			// new x is dropped, so _ptVec stays ordered by x, which the interpolation in
    			// mouseReleased depends on.
    			if(len > 0 && _ptVec.elementAt(len-1).x > _pt.x) {
    				// remove all pts n such that "n > _pt.x"
    				for(int i=len-1; i>=0; i--) {
    					LocalPt tmpPt = _ptVec.elementAt(i);
    					if(tmpPt.x < _pt.x)
    						break;
    					_ptVec.removeElementAt(i);
    				}
    				if (okToAddPoint()) {
        				_ptVec.addElement(new LocalPt(_pt)); 
    				}
            		// Repainting clears the old rubberband, and drawVector then XORs the trimmed
            		// line back on.
            		repaintGlyph();
    				drawVector(_ptVec);
    				return;
    			}
      			// Moving right is not capped by okToAddPoint. Only the backtracking path checks
      			// the row limit.
      			drawPt(_pt,true);   
    			_ptVec.addElement(new LocalPt(_pt)); 
    		}
    		else if(_editingLine && evt.isControlDown() && evt.isShiftDown()) {
    			_pt.init(evt.getX(),evt.getY()); 
    			findGlyph();
        		repaintGlyph();    			
    		}
    		else if(!_creatingLine && !_editingLine) {
    			if(findGlyph()) {
    				_viewport.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    				_creatingLine = true;
    				_pt0.init(evt.getX(),evt.getY());
    				_pt.init(_pt0);
    				drawPt(_pt,true);
    				_ptVec.removeAllElements();
    				_ptVec.addElement(new LocalPt(_pt));
    			}   			
    		}
    		else if(_editingLine) {
    			// no longer creating
    			if(findGlyph()) {
    				boolean assignedCursor = false;
        			LocalPt lpt1 = new LocalPt();
        			_pt.init(evt.getX(),evt.getY());
        			WorldPt wpt = new WorldPt();
        			wpt.e = _viewport.getScale().x2e(_pt.x);
        			wpt.n = _viewport.getScale().y2n(_pt.y);
        			_wpt.init(_line.getNearestDataPt(wpt,false));
        			_lrc.init(_pt.x-3,_pt.y-3,_pt.x+3,_pt.y+3);
        			int x = _viewport.getScale().e2x(_wpt.e);
        			int y = _viewport.getScale().n2y(_wpt.n);
        			lpt1.x = x;
        			lpt1.y = y;
        			if (_lrc.contains(lpt1)) {
            			_selectedIndex = 1;
            			_pt.init(evt.getX(),evt.getY());
            			_pt0.init(_pt);
    				}
        			else {
        				wpt.e = _wpt.n = Double.NEGATIVE_INFINITY;
        			}
				}
    		}
        }
	}
	
	/**
	 * check to see if the user can add another point
	 * @return true if ok to add else return false
	 */
	private boolean okToAddPoint() {
		int size = _ptVec.size();
		if(_sysglyph != null) {
			// Caps the drawn points at the table row count. With no glyph it always returns false.
			int rowCnt = ((GeneralFreqGraphicalTab.GfaPairedDataSet)_sysglyph.getG2dObject()).getTable().getRowCount();
			return size < rowCnt;
		}
		return false;
	}

	/**
	 * mouse drag method
	 * if the cursor is hovering over a line
	 * @param e MouseEvent
	 */
	public void mouseDragged(MouseEvent e) {
        if (_selectedIndex != -1) {
		    // draw the line from beginning to end
		    Graphics g = _viewport.getGraphics();
		    g.setXORMode(new Color(255,255,255));
		    // With XOR, drawing the previous segment again erases it before the new one is drawn.
		    // A full paint would wipe out that state.
		    g.drawLine(_pt0.x,_pt0.y,_pt.x,_pt.y);
		    LocalPt pt = new LocalPt(e.getX(),e.getY());
		    _pt.init(pt);
		    g.drawLine(_pt0.x,_pt0.y,_pt.x,_pt.y);
		    g.setPaintMode();
		    g.dispose();
		    // don't completely paint or we destroy xor mode setPaintMode()
		}
	}

	/**
	 * mouse move method
	 * if the cursor is hovering over a line
	 * XORs the line so user can see drawing
	 * @param e
	 */
	public void mouseMoved(MouseEvent e) {
		if(_creatingLine) {
			// draw the line from beginning to end
			Graphics g = _graphicsPanel.getGraphics();
		    g.setXORMode(new Color(255,255,255));
			// Same XOR erase-then-draw as mouseDragged, but drawn on the panel rather than the
			// viewport.
			g.drawLine(_pt0.x,_pt0.y,_pt.x,_pt.y);
			_pt.init(e.getX(),e.getY());
			g.drawLine(_pt0.x,_pt0.y,_pt.x,_pt.y);
		    g.setPaintMode();		    
		    g.dispose();
		} else if(_editingLine) {
			boolean assignedCursor = false;
			LocalPt lpt1 = new LocalPt();
			_pt.init(e.getX(),e.getY());
			_line.getNearestLocation(_pt,_wpt);
			// The cursor becomes a crosshair when the nearest line location lies within 3 pixels.
			// Example: a pointer at (100,50) covers x 97..103 and y 47..53.
			_lrc.init(_pt.x-3,_pt.y-3,_pt.x+3,_pt.y+3);
			int x = _viewport.getScale().e2x(_wpt.e);
			int y = _viewport.getScale().n2y(_wpt.n);
			lpt1.x = x;
			lpt1.y = y;
			if (_lrc.contains(lpt1)) {
				_viewport.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
				assignedCursor = true;
			}
			if(!assignedCursor) {
				_viewport.setCursor(getCursor());				
			}
		}
	}

    /**
     * convenience method to use the first paired data glyph in the list of glyphs
     * @return true if an editable glyph was found
     */
 	boolean findGlyph() {
         if (eComp == null) return false;
         Vector glyphVec = eComp.getGlyphVector();
         int nglyphs = glyphVec.size();
         // Only the first glyph whose data is a GfaPairedDataSet is taken, and it is stored in
         // _sysglyph and _pairedDataSet. If none matches, those fields keep their earlier values,
         // but the empty list makes this return false.
         _editableGlyphs.clear();
     	
         for (int i=0; i<nglyphs; i++) {
             G2dGlyph g = (G2dGlyph)glyphVec.elementAt(i);
             if (g instanceof PairedDataGlyph) {
            	 PairedDataGlyph pdg = (PairedDataGlyph)g;
            	 if(pdg.getG2dObject() instanceof GeneralFreqGraphicalTab.GfaPairedDataSet) {
            		 _editableGlyphs.add(pdg);
            		 _sysglyph = pdg;
                     // the currently selected paired data that we need to update and apply to the table
            		 _pairedDataSet = (GeneralFreqGraphicalTab.GfaPairedDataSet)_sysglyph.getG2dObject();
                     break; // editable glyph found; break
             	}
             }
         }
         if(_editableGlyphs == null || _editableGlyphs.size() < 1) {
        	 // no glyph has suitable paired data for linear interpolation
        	 return false;
         }
         
         if (_sysglyph != null)
             return true;
         return false;
     }

	/** the points used to draw a point marker */
	static int[] _xpt = new int[4], _ypt = new int[4];
	
	/** x point of samples to add */
	static int _xp[] = new int[400], _yp[] = new int[400];
	
    /**
     * Method to draw a diamond marker on the view graphics at a single point
     * @param pt LocalPt
	 */
	void drawPt(LocalPt pt, boolean isXOR) {
		Graphics g = _graphicsPanel.getGraphics();
		if(isXOR)
			g.setXORMode(new Color(255,255,255));
		else
		    g.setColor(Color.black);
		// Diamond with 3-pixel arms. The static buffers are overwritten on every call.
		_xpt[0] = pt.x-3;
		_ypt[0] = pt.y;
		_xpt[1] = pt.x;
		_ypt[1] = pt.y+3;
		_xpt[2] = pt.x+3;
		_ypt[2] = pt.y;
		_xpt[3] = pt.x;
		_ypt[3] = pt.y-3;
		// A single retry is made on InternalError.
		try {
			g.fillPolygon(_xpt, _ypt, 4);  
		} catch (InternalError e) {
			// try again
			g.fillPolygon(_xpt, _ypt, 4);
		}
	    g.setPaintMode();
	    g.dispose();
	}


	/**
	 * draws a polyline with point markers from the ptVec of data points
	 * @param ptVec a <LocalPt>    
	 */
	void drawVector(Vector ptVec) {
		if(ptVec == null || ptVec.size() < 1)
	    	return;
		Graphics g = _graphicsPanel.getGraphics();
		g.setXORMode(new Color(255,255,255));
	    int npts = ptVec.size();
	    
	    // Every segment and marker is XORed, so drawing the same vector twice removes it.
	    LocalPt pt0 = (LocalPt)ptVec.elementAt(0);
	    drawPt(pt0, true);
	    for (int i=1; i<npts; i++) {
	    	LocalPt pt1 = (LocalPt)ptVec.elementAt(i);
	    	g.drawLine(pt0.x,pt0.y,pt1.x,pt1.y);
	    	drawPt(pt1, true);
	    	pt0 = pt1;
	    }
	    g.setPaintMode();
	    g.dispose();
	    // don't completely paint or we destroy xor mode setPaintMode()
	}

	/**
	 * private method for linear interpolation
	 * calculates a Y value given an X value
	 * @param xarray double[] the x coordinates
	 * @param yarray double[] the y coordinates
	 * @param x the x coordinate to use to get the "y" coordinate
	 * @param doExtrapolation
	 * @return double the calculated value from the given "x"
	 */
	private double linearInterpolate(double[] xarray, double[] yarray, double x, intContainer lastIndex, boolean doExtrapolation) {
        int numValues = xarray.length;

        // find interval
        int idx = findInterval(xarray, x, lastIndex.value);
        // handle roundoff problems with last point
        if (x == xarray[numValues-1]) idx = numValues -2;

        if (doExtrapolation) {
            if (x < xarray[0])
                idx = 0;
            else if (x >= xarray[numValues-1])
                idx = numValues - 2;
        }

        // x is outside the data range; return an invalid value
        if (idx == Integer.MIN_VALUE) {
        	// Points outside the drawn span get this sentinel. The caller checks it with
        	// isValidValue and leaves those rows unchanged.
        	return -Float.MAX_VALUE;
        }

        double fact = (x-xarray[idx])/(xarray[idx+1]-xarray[idx]);
        return yarray[idx] + fact * (yarray[idx+1] - yarray[idx]);
    }

    /**
     * private method used with linear interpolation
     * @param xvalues double[]
     * @param x double
     * @param lastIndex int
     * @return int
     */
    private int findInterval(double[] xvalues, double x, int lastIndex) {
        // Interpolation intervals must be the same, so there is only
        // need to check if the array is ascending or descending
        boolean ascending = true;
        // ascending is cleared only when x lies outside the range read low-to-high but inside the
        // range read high-to-low, which is the case for a descending array. x inside neither range
        // gives Integer.MIN_VALUE.
        if (x < xvalues[0] || x > xvalues[xvalues.length - 1]) {
            ascending = false;
            if (!(x <= xvalues[0] && x >= xvalues[xvalues.length - 1])) {
                return Integer.MIN_VALUE;
            }
        }
        
        // find position in xvalues array
        int idx = lastIndex;
        // lastIndex is only read here, as a starting guess. An out-of-range guess falls back to 0.
        if (idx < 0 || idx >= (xvalues.length - 1)) {
            idx = 0;
        }
        if (ascending) {
            // first look for values array at same position as last or with
            // increasing index. This is a very fast lookup for calls with
            // x values sorted in ascending order.
            if ( (idx < (xvalues.length-1)) && (x >= xvalues[idx]) && (x < xvalues[idx+1]) ) {
                return idx;
            } else if ( (--idx >= 0) && (x >= xvalues[idx]) && (x < xvalues[idx+1]) ) {
                return idx;
            }
        } else {
            // find idx with decreasing index. This  is a very fast lookup
            // for calls with xvalues descending in ascending order
            if ( (idx > 0) && (x <= xvalues[idx]) && (x > xvalues[idx-1]) ) {
                return idx;
            } else if ( (++idx < (xvalues.length-1)) &&
                    (x <= xvalues[idx]) && (x > xvalues[idx-1]) ) {
                return idx;
            }
        }
        // Still not found the right interval. Bisearch the whole array
        // but skip tests already done
        idx = bisearch(xvalues, x, xvalues.length);
        return idx;
    }

    /**
     * Uses bisection search to search xarray for x
     * @param xarray
     * @param x
     * @param n
     */
    protected static int bisearch(double[] xarray, double x, int n) {
       int klo = 0;
       int khi = n+1;
       int k=-1;
       boolean ascnd = false;
       if (xarray[n-1] > xarray[0]) ascnd = true;

       if (ascnd) {
	       while (khi-klo > 1) {
	           k = (khi+klo)/2;
	           if (xarray[k-1] > x) khi = k;
	            else klo = k;
	       }
       } else {
	       while (khi-klo > 1) {
	           k = (khi+klo)/2;
	           if (xarray[k-1] < x) khi = k;
	            else klo = k;
	       }

       }

       // Returns the zero-based start of the interval holding x, or -1 below the first value.
       // Search indices run one-based, so khi starts at n+1 and every probe reads xarray[k-1] with
       // k in 1..n. Example: {0,10,20}, x=15 gives klo=2, so it returns 1.
       return klo-1;
    }

}
