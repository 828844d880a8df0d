// Stand-in for the utility library's string tokenizer: the tokens of a string between delimiters, as java.util.StringTokenizer gives them.
package rma.util;

import java.util.StringTokenizer;

public class rmaTokenizer extends StringTokenizer
{
	public rmaTokenizer(String str, String delimiters, boolean returnDelimiters)
	{
		super(str, delimiters, returnDelimiters);
	}
}
