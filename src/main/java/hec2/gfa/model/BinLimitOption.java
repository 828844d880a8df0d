/*
 * Names two bin limit options, EVEN_SPACE_LINEAR and EVEN_SPACE_LOG.
 */
package hec2.gfa.model;

public enum BinLimitOption {
	EVEN_SPACE_LINEAR, EVEN_SPACE_LOG
}
