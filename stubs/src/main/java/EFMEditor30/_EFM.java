// Stand-in for the EFM program's COM interface: its interface id.
package EFMEditor30;

import java.util.UUID;

public interface _EFM
{
	/**
	 * The id is name-derived, not the server's registered GUID.
	 */
	UUID IID = UUID.nameUUIDFromBytes("EFMEditor30._EFM".getBytes());
}
