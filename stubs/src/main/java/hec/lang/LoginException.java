// Stand-in for the data library's login failure.
package hec.lang;

public class LoginException extends Exception
{
	public LoginException(String message)
	{
		super(message);
	}
}
