// Stand-in for the login library's password encryption with a server's version keys.
package hec.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PasswordGenerator
{
	/** The text's bytes XORed with the SHA-256 digest of the keys (repeated); applied twice gives the text back. */
	public static byte[] getEncryptedPassword(String text, String[] keys)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			for (String key : keys)
			{
				md.update(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
			}
			byte[] pad = md.digest();
			byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
			for (int i = 0; i < bytes.length; i++)
			{
				bytes[i] ^= pad[i % pad.length];
			}
			return bytes;
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
