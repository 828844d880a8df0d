/*
 * Keeps a geometry only when its centroid lies inside a polygon region of a shapefile. The
 * shapefile is loaded lazily on the first accept call into an STRtree of prepared geometries keyed
 * by envelope. Each query first narrows candidates by envelope and then runs an exact contains
 * test.
 */
package hec2.wat.plugin.pm.aepGrid.generator;

import com.vividsolutions.jts.awt.ShapeReader;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.prep.PreparedGeometry;
import com.vividsolutions.jts.geom.prep.PreparedGeometryFactory;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec.io.FilePath;
import hec.io.HecFileImpl;
import hec.map.MapIdentifier;
import hec.map.WorldRegion;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapeObject;
import hec.map.aishape.AiShapePolygon;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ShapefileFilter implements Filter<Geometry> {

	private final File mShapefilePath;

	/**
	 * The constructor only checks that the file exists; the file is not read until the first
	 * accept.
	 */
	public ShapefileFilter(File shapefilePath) {
		mShapefilePath = shapefilePath;
		if (mShapefilePath == null || !mShapefilePath.exists()) {
			throw new IllegalArgumentException("NULL or non existent filter shapefile: " + (mShapefilePath != null ? mShapefilePath.getAbsolutePath() : "NULL"));
		}
	}
    
    boolean initd = false;

	@Override
	public boolean accept(Geometry t) {
        // Loading here puts every insert before the first query, which an STRtree requires because
        // it builds itself on its first query.
        if (!initd)
            init();
        Point p = t.getCentroid();
        // A zero-size envelope at the centroid returns every polygon whose envelope holds the
        // point; contains then excludes points lying on a polygon boundary.
        searchEnv.init(p.getX(), p.getX(), p.getY(), p.getY());
        List query = mMap.query(searchEnv);
        if (query.isEmpty()){
            return false;
        } else {
            for (Object object : query) {
                PreparedGeometry pa = (PreparedGeometry) object;
                if (pa.contains(p)) {
                    return true;
                }            
            }
        }
        return false;
	}
    
    STRtree mMap = new STRtree();
    Envelope searchEnv = new Envelope();

	private void init() {
        // The flag is set before loading, so a failed load is not retried: the index stays empty
        // and every later geometry is rejected.
        initd = true;
        String filePath = mShapefilePath.getAbsolutePath();
        AiShapeMap map = new AiShapeMap(new MapIdentifier(filePath, new HecFileImpl(new FilePath(filePath))));
        try {
            map.load();
        } catch (IOException ex) {
            Logger.getLogger(ShapefileFilter.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }
        // Each accepted type code is cast to AiShapePolygon. Any other type leaves the index
        // empty, so accept rejects everything.
        if (map.getType() == 5 || map.getType() == 15 || map.getType() == 25) {
            List<AiShapeObject> shapes = map.getShapes();
            
            PreparedGeometryFactory pgf = new PreparedGeometryFactory();
            ShapeReader reader = new ShapeReader(new GeometryFactory());
            for( AiShapeObject shape : shapes ){
                AiShapePolygon poly = (AiShapePolygon)shape;
                Vector<WorldRegion> regions = poly.getRegions();
                // Every region is indexed separately, so a centroid inside any region of a shape
                // passes.
                for( WorldRegion region : regions ){
                    Geometry read = null;
                    read = reader.read(region.getPathIterator(null));
                 
                    PreparedGeometry pg = pgf.create( read );
                    mMap.insert(read.getEnvelopeInternal(), pg);
                }
            }

		}
        else{
            Logger.getLogger(ShapefileFilter.class.getName()).log(Level.WARNING, "Fileter shapefile is not of type \"Polygon\". Nothing will be filtered.");
        }
    }
}
