package hec2.ssp.model;

/**
 *	Common interface for the file names used by an analysis.
 *
 */
public interface SSPAnalysis
{
	/**
	 * Returns the XML file name.
	 * @return the XML file name.
	 */
	public String getXMLFilename();

	/**
	 * Returns the report filename.
	 * @return the report filename.
	 */
	public String getReportFileName();

	/**
	 * @return the output directory name.
	 */
	public String getOutputDirectoryName();
}
