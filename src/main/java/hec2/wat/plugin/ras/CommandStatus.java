package hec2.wat.plugin.ras;

/**
 * The status of the RAS compute server's reply to a command.
 */
public enum CommandStatus
{
	/**
	 * Failed replies carry a reason; Ok replies may carry an empty one.
	 */
	Ok,
	Failed
}
