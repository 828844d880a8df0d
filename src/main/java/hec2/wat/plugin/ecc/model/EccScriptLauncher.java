package hec2.wat.plugin.ecc.model;

import hec.hecmath.ScriptLauncher;

import java.util.Vector;

public class EccScriptLauncher extends ScriptLauncher {

	/**
	 * This expects that the first argument passed in is the script command to
	 * run. It ignores that first argument.
	 */
	public EccScriptLauncher(boolean startedFromMain, String[] command) {
		super(startedFromMain, command);
	}

	/**
	 * Skips args[0], which is the script command itself, so only the remaining arguments are kept;
	 * with one or no arguments the result is empty.
	 */
	protected Vector parseArgs(String[] args) {
		Vector v = new Vector();
		for (int i = 1; i < args.length; i++) {
			v.add(args[i]);
		}
		return v;
	}
}
