package hec2.wat.plugin.pm.aepGrid.generator;

/**
 * Predicate used by FilterBlock.
 */
public interface Filter<T>{

	/** Return true to keep the item, false to reject it.
	 * 
	 * @param value
	 * @return 
	 */
	public boolean accept( T value );
	
}
