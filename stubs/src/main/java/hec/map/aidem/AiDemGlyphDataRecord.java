// Stand-in for the map library's drawing record of a float grid (AiDemFltMap).
package hec.map.aidem;

import hec.map.ElevationGlyphDataRecord;

public class AiDemGlyphDataRecord extends ElevationGlyphDataRecord
{
}
