/*
 * Defines the operation of reprojecting a JTS coordinate sequence through a CRS transform, which
 * may throw CRSException.
 */
package hec2.wat.plugin.pm.aepGrid.generator.util;

import com.vividsolutions.jts.geom.CoordinateSequence;

import hec.map.crs.CRSException;
import hec.map.crs.Transform;

public interface CoordinateSequenceTransformer
{

    public abstract CoordinateSequence transform(CoordinateSequence cs,
            Transform transform) throws CRSException;

}
