package hec2.wat.plugin.pm.aepGrid.generator.util;

import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.Geometry;

import hec.map.crs.CRSException;
import hec.map.crs.Transform;

/**
 * Transforms a geometry of any kind by passing the coordinates of each of its parts through the
 * math transform; the result is a new geometry of the same kind and factory.
 */
public class GeometryTransformer
{
    private final CoordinateSequenceTransformer csTransformer = new DefaultCoordinateSequenceTransformer();
    private Transform transform;

    public void setMathTransform(Transform transform)
    {
        this.transform = transform;
    }

    public Geometry transform(Geometry g) throws CRSException
    {
        try
        {
            // The transform is read each time a coordinate sequence is met, so setMathTransform
            // must be called before transform.
            return new com.vividsolutions.jts.geom.util.GeometryTransformer()
            {
                @Override
                protected CoordinateSequence transformCoordinates(CoordinateSequence cs, Geometry parent)
                {
                    try
                    {
                        return csTransformer.transform(cs, transform);
                    }
                    catch (CRSException ex)
                    {
                        // The JTS walk's transformCoordinates declares no checked exception, so
                        // the CRSException leaves wrapped and is unwrapped below.
                        throw new TransformFailure(ex);
                    }
                }
            }.transform(g);
        }
        catch (TransformFailure ex)
        {
            // Only TransformFailure is caught here, and it is built only from a CRSException, so
            // this cast cannot fail.
            throw (CRSException) ex.getCause();
        }
    }

    /** Carries a failed transform out of the geometry walk, which takes no checked exceptions. */
    private static class TransformFailure extends RuntimeException
    {
        TransformFailure(CRSException cause)
        {
            super(cause);
        }
    }
}
