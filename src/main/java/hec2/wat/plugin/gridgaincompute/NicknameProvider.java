package hec2.wat.plugin.gridgaincompute;

import java.util.UUID;

/**
 * Something that can provide a nickname for a node. 
 */
public interface NicknameProvider
{
	/**
	 * Returns a display nickname for the node with the given id.
	 */
	String getNickname(UUID nodeId);
}
