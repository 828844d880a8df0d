/*
 * Reprojects a JTS coordinate sequence in batches of up to 96 points. Each batch is loaded into
 * reusable x and y buffers and transformed in place. The results are written into a new sequence
 * made by the configured factory. The buffers are instance state, so one instance must not run two
 * transforms at once.
 */
package hec2.wat.plugin.pm.aepGrid.generator.util;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.CoordinateSequenceFactory;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequenceFactory;

import hec.map.crs.CRSException;
import hec.map.crs.Transform;

public class DefaultCoordinateSequenceTransformer implements CoordinateSequenceTransformer
{
    private transient final double[] xbuffer;
    private transient final double[] ybuffer;

    private final CoordinateSequenceFactory csFactory;

    public DefaultCoordinateSequenceTransformer()
    {
        xbuffer = new double[96];
        ybuffer = new double[96];

        csFactory = CoordinateArraySequenceFactory.instance();
    }

    public DefaultCoordinateSequenceTransformer(CoordinateSequenceFactory csFactory)
    {
        xbuffer = new double[96];
        ybuffer = new double[96];

        this.csFactory = csFactory;
    }

    @Override
    public CoordinateSequence transform(final CoordinateSequence cs,
            final Transform transform) throws CRSException
    {
        int sourceDim = 2;
        int targetDim = 2;
        int size = cs.size();
        Coordinate[] tcs = new Coordinate[size];

        // track of the input point
        int ib = 0;
        // Counts the points left before the next flush. For 200 points, flushes happen after
        // points 96, 192 and 200.
        int remainingBeforeFlush = Math.min(xbuffer.length, size);
        int it = 0;
        // The result keeps the input's dimension, but only ordinates 0 and 1 are written; any
        // further ordinates keep the factory's initial values.
        int targetCSDim = 2
                + (cs.getDimension() - 2);
        CoordinateSequence result = csFactory.create(cs.size(), targetCSDim);
      
        for (int i = 0; i < size; i++)
        {

            xbuffer[ib] = cs.getX(i);
            ybuffer[ib] = cs.getY(i);
            ib++;

            // flush the buffer when full, or at the final point
            if (--remainingBeforeFlush == 0)
            {
                int n = ib;
                // The transform overwrites the buffers in place for the first n entries.
                transform.transform(xbuffer, ybuffer, 0, xbuffer, ybuffer, 0, n);
                // transfer the coordinates back into the destination
                int first = i + 1 - n;
                ib = 0;
                for (int j = 0; j < n; j++)
                {
                    result.setOrdinate(first + j, 0, xbuffer[ib]);
                    result.setOrdinate(first + j, 1, ybuffer[ib]);
                    ib++;
                }
                ib = 0;

                // The count is reset from the points still unread; after the final point it drops
                // to 0 and the loop ends. An empty input never enters the loop and returns an
                // empty sequence.
                remainingBeforeFlush = Math.min(xbuffer.length, size
                        - (i + 1));
           }
        }
        return result;
    }

   
}
