/*
 * Stages compare items with these exact instances using !=, so a real geometry or cell with the
 * same coordinates still passes as data.
 */
package hec2.wat.plugin.pm.aepGrid.generator;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;

public class PoisonPillGenerator {

	//end-of-stream markers, one per kind of queue item.
	public static final Geometry POISON_GEOM = new Point(new CoordinateArraySequence(0, 0), new GeometryFactory()) ;
	public static final GridCell POINT_CELL = new GridCell(Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE);



}
