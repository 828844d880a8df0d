package hec2.wat.plugin.hs.hs1.command;

import hec2.wat.model.tracking.DssOutputVariableImpl;
import hec2.wat.model.tracking.PairedDataVariable;

/**
 * An output variable of the artificial method: the peak (or duration average) flow or the
 * precipitation of one location in an event, set by the location's compute along with the DSS
 * record it wrote.
 */
public class HsOutputVariableImpl extends DssOutputVariableImpl implements PairedDataVariable
{
	/**
	 * A fixed serial version, so instances serialized earlier stay readable while the fields stay
	 * the same.
	 */
	private static final long serialVersionUID = 1L;
}
