// Stand-in for the framework's start-up information of the program.
package com.rma.client;

public class SplashInformation
{
	/** The program's main class, beside which its version properties are kept. */
	public Class clientAppClass;

	public SplashInformation(Class clientAppClass)
	{
		this.clientAppClass = clientAppClass;
	}
}
