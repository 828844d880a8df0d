// Stand-in for the Java-COM bridge's exception of a COM call that failed.
package com.inzoom.comjni;

public class ComJniException extends Exception
{
	public ComJniException(String message)
	{
		super(message);
	}
}
