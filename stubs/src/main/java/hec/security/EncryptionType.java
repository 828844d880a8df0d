// Stand-in for the login library's encryption types: how a login server wants user name and password sent.
package hec.security;

public enum EncryptionType
{
	/** Encrypted with the server's version keys, after the client's and the server's versions are checked alike. */
	VERSION_KEY,
	/** Sent as the plain bytes. */
	CLEAR_TEXT
}
