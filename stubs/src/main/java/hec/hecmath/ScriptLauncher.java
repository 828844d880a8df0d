// Stand-in for the data library's script launcher: runs a script, with the arguments that its launcher takes from the command.
package hec.hecmath;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * The script, the command's first word, runs as a program of this machine (a script file with its
 * #! line) in the program's working folder, its output going to the program's; the launcher waits
 * for it. Started from a main, the launcher ends the program with the script's exit value.
 */
public class ScriptLauncher
{
	private int _exitValue = -1;

	public ScriptLauncher(boolean startedFromMain, String[] command)
	{
		List<String> cmd = new ArrayList<>();
		cmd.add(command[0]);
		for (Object arg : parseArgs(command))
			cmd.add(String.valueOf(arg));
		try
		{
			_exitValue = new ProcessBuilder(cmd).inheritIO().start().waitFor();
		}
		catch (IOException e)
		{
			System.out.println("ScriptLauncher: cannot run " + command[0] + ": " + e.getMessage());
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		if (startedFromMain)
			System.exit(_exitValue);
	}

	/** The script's arguments: the whole command, the script's own name first, as a script sees them. */
	protected Vector parseArgs(String[] args)
	{
		return new Vector<>(Arrays.asList(args));
	}

	/** The script's exit value; -1 when it could not be run. */
	public int getExitValue()
	{
		return _exitValue;
	}
}
