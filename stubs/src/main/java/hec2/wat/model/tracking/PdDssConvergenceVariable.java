// Stand-in for the simulation host's convergence variable taken from a curve of a paired data DSS record.
package hec2.wat.model.tracking;

public class PdDssConvergenceVariable extends ConvergenceVariable
{
	private String _dssPath;
	private int _yCurveNumber;

	/** The record; an F part "*" stands for that of the model alternative's compute. */
	public void setDssPath(String path)
	{
		_dssPath = path;
	}

	/** The curve (from 0) whose values give the variable. */
	public void setYCurveNumber(int number)
	{
		_yCurveNumber = number;
	}
}
