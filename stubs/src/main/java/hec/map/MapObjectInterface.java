// Stand-in for the map library's map object: a named layer with an extent, an identifier and a coordinate system.
package hec.map;

import hec.map.crs.CoordinateReferenceSystem;

public interface MapObjectInterface
{
	String getName();

	/** The world rectangle the object's contents cover. */
	WorldRect getExtent();

	MapIdentifier getMapIdentifier();

	void setMapIdentifier(MapIdentifier id);

	CoordinateReferenceSystem getCoordinateReferenceSystem();
}
