/*
 * Holds a data set name together with the DSS file name and pathname that locate its data; all
 * three are plain mutable strings that stay null until set.
 */
package hec2.gfa.model;

/**
 * Specifies the DSS file and pathname of a data set
 */
public class DataSetSpecification
{
	private String	dataSetName;
	private String	dssFileName;
	private String  dataPathname;

	/**
	 * Creates empty data set specification
	 */
	public DataSetSpecification() {
		super();
	}
	
	/**
	 * Copies all three fields, so later setter calls on either object leave the other unchanged; a
	 * null spec throws NullPointerException.
	 */
	public DataSetSpecification(DataSetSpecification spec) {
		super();
		this.dataSetName = spec.dataSetName;
		this.dssFileName = spec.dssFileName;
		this.dataPathname = spec.dataPathname;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public void setDataSetName(String dataSetName) {
		this.dataSetName = dataSetName;
	}

	public String getDataPathname() {
		return dataPathname;
	}

	public void setDataPathname(String dataPathname) {
		this.dataPathname = dataPathname;
	}

	public String getDssFileName() {
		return dssFileName;
	}

	public void setDssFileName(String dssFileName) {
		this.dssFileName = dssFileName;
	}
	
}
