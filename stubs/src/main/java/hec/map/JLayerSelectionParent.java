// Stand-in for the map library's layer list: the component that holds the layer selections of a map.
package hec.map;

/** Implemented by the host's layer list; layer selections keep it as their parent. */
public interface JLayerSelectionParent
{
}
