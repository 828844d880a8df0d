// Stand-in for the EFM program's COM events: how far its compute is, its messages and its end.
package EFMEditor30;

import java.util.UUID;

public interface __EFM
{
	/**
	 * The id is name-derived, not a registered GUID.
	 */
	UUID DIID = UUID.nameUUIDFromBytes("EFMEditor30.__EFM".getBytes());

	void computeComplete();

	/** @param workCompleted the part of the compute done, 0 to 1 */
	void computeStatus(float workCompleted);

	void statusMessage(String message, boolean error);
}
