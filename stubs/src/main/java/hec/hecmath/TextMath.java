// Stand-in for the data library's text math object: a block of text to be written to a DSS file.
package hec.hecmath;

import hec.io.DataContainer;
import hec.io.TextContainer;

public class TextMath extends HecMath
{
	private TextContainer _tc = new TextContainer();

	public void setData(TextContainer tc)
	{
		_tc = (TextContainer) tc.clone();
	}

	public void setPathname(String pathname)
	{
		_tc.fullName = pathname;
	}

	public DataContainer getData()
	{
		return (TextContainer) _tc.clone();
	}
}
