package hec2.wat.plugin.gridgaincompute.synch;

import java.util.concurrent.Callable;

/**
 * Builds callable objects to copy files from and to the workers.
 * Also provides a mechanism to empty the results directory.
 */
public interface CopierFactory {

	/**
	 * Callers here pass the project directory first and the local working directory as the second
	 * argument, despite the parameter name.
	 */
	public Callable<Long> buildPuller(String projectDir, String projectName,
			String filepath);

	public Callable<Long> buildEmptier(String projectDir, String projectName);

	public Callable<Long> buildPusher(String projectDir, String projectName,
			String fileItem);

	/**
	 * Frees any resources allocated by this factory. Beware that if the
	 * callables created by this factory are still in use, these resources will
	 * be removed out from under those callables.
	 */
	public void disposeFactory();
}
