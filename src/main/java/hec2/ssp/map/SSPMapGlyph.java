package hec2.ssp.map;

import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;

import hec2.ssp.model.Map;

import java.awt.Graphics;

/**
 * Map glyph for an SSP map; it draws nothing itself.
 */
public class SSPMapGlyph extends MapGlyph{
    
    public SSPMapGlyph(MapPanel panel, Map map){
        super(panel, map);
    }

    /**
     * Paints nothing at any scale, so this map adds no marks.
     */
    public void draw(Graphics graphics, MapScale scl) {
    }
}
