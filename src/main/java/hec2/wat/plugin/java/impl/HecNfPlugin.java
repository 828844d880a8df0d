package hec2.wat.plugin.java.impl;

/**
 * A plugin server that runs a desktop program built on the browser framework in its own JVM, and
 * lets a {@link HecNfServerHandler} start it again when it is not running.
 */
public interface HecNfPlugin
{
	/**
	 * Runs the program's main with no frame shown.
	 */
	public void startApp();
}
