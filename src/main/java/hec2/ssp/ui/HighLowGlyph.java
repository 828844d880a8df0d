package hec2.ssp.ui;

import hec.geometry.Scale;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dLine;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.Viewport;

import hec2.ssp.model.HighLowDataSet;
import hec2.ssp.model.HighLowPoint;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 A HighLowDataSet drawn as one vertical line per point, from its low to its high value
 */
public class HighLowGlyph extends G2dGlyph
{
    /** object being drawn */
    private HighLowDataSet _obj;
    /** One line per point, in the order of the data set's points. */
    private List<G2dLine> _lines;

    /**
     Create the glyph given view attributes and a HighLowDataSet
     @param view Viewport to draw
     @param map HighLowDataSet
     @param scl Glyph scale
     */
    public HighLowGlyph ( Viewport view, HighLowDataSet map, Scale scl)
    {
        // The superclass constructor runs before _obj and _lines are set.
        super(view, map, scl);
        _lines = new ArrayList<G2dLine>();

        _obj = map;
        // Lines are built once, so points changed on the data set later are not drawn.
        createLines ( scl );
    }

    /**
     Create the lines from the HighLowDataSet
     */
    private void createLines ( Scale scl )
    {
        List<HighLowPoint> points = _obj.getPoints();
        // A null point list produces no lines, and draw then paints nothing.
        for ( int i = 0; points != null && i < points.size(); i++ )
        {
            HighLowPoint hlp = points.get(i);

            // vertical line from the low to the high value at the point's x value
            G2dLine line = new G2dLine();
            G2dLineProperties props = line.getProperties();
            props._lineWidth = 2;
            props._lineColor = Color.BLACK;
            line.setProperties ( props );

            // Both ends share the point's x value, which makes the line vertical.
            double[] xarray = new double[] { hlp.getXValue(), hlp.getXValue() };
            double[] yarray = new double[] { hlp.getLowValue(), hlp.getHighValue() };

            // The last argument is the number of points in the arrays.
            line.addLineData ( xarray, yarray, 2 );
            line.setScale ( scl );
            line.setGlyph ( this );
            _lines.add(line);
        }
    }

    /**
     Draw the high low lines
     */
    public void draw ( Graphics g )
    {
        if ( _obj == null )
        {
            return;
        }
        Rectangle rect = getVisibleRect();
        for ( int i = 0; i < _lines.size(); i++ )
        {
            // Each line is guarded on its own, so one failing line does not stop the rest from
            // drawing.
            try
            {
                _lines.get(i).drawLine ( g, rect );
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }
    }
}
