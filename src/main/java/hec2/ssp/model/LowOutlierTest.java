package hec2.ssp.model;

/**
 *	Low outlier test methods.
 */
public enum LowOutlierTest
{
	/**
	 * Declaration order fixes the ordinal values, so reordering changes ordinal() results.
	 */
	MultipleGrubbsBeck, SingleGrubbsBeck;
}
