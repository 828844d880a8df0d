// Stand-in for the data library's DSS entry point of the math package: opens a DSS file.
package hec.hecmath;

public final class DSS
{
	private DSS()
	{
	}

	public static DSSFile open(String fileName)
	{
		return new DSSFile(fileName);
	}
}
