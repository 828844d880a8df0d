// Stand-in for the plotting library's editable plot component: a component whose glyphs tools can work on.
package hec.gfx2d;

import java.util.Vector;

public interface G2dEditComponent
{
	Vector<G2dGlyph> getGlyphVector();
}
