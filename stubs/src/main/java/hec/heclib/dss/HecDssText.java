// Stand-in for the data library's text record access: writes a block of text to a DSS file and reads it back.
package hec.heclib.dss;

import hec.io.TextContainer;

public class HecDssText extends HecDataManager
{
	private final DSSPathname _pathname = new DSSPathname();

	public int setPathname(String pathname)
	{
		_pathname.setPathname(pathname);
		return 0;
	}

	/** 0 when the file named by setDSSFileName can be read, -1 when not. */
	public int open()
	{
		return load() == null ? -1 : 0;
	}

	/** Reads the text of this pathname; 0, or -1 when there is no such text record. */
	public int read(TextContainer tc)
	{
		Record r = find(_pathname.getPathname());
		if (r == null || r.type != TEXT)
			return -1;
		getCommon(r, tc);
		tc.text = r.attrs.getOrDefault("text", "");
		return 0;
	}

	/** Writes the text under the container's fullName (this pathname when blank), replacing a record of that name. */
	public int write(TextContainer tc)
	{
		if (tc.fullName != null && tc.fullName.trim().length() > 0)
			setPathname(tc.fullName);
		Record r = new Record();
		r.type = TEXT;
		r.pathname = _pathname.getPathname();
		putCommon(r, tc);
		r.attrs.put("text", tc.text == null ? "" : tc.text);
		return put(r);
	}
}
