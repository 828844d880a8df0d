// Stand-in for the map library's record of how a map layer's glyph draws its data.
package hec.map;

import java.io.Serializable;

public class GlyphDataRecord implements Serializable
{
}
