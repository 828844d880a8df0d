// Stand-in for the data library's paired data container: x ordinates, one y array per curve, their labels, units and types.
package hec.io;

import hec.heclib.dss.DSSPathname;

public class PairedDataContainer extends DataContainer
{
	public double[] xOrdinates;
	public double[][] yOrdinates;
	public int numberOrdinates;
	public int numberCurves;
	/** Decimals of the x values; -1 when not set. */
	public int xprecision = -1;
	public String xunits = "";
	public String xtype = "";
	public String yunits = "";
	public String ytype = "";
	public String xparameter = "";
	public String yparameter = "";
	public String[] labels;
	public boolean labelsUsed;
	/** Drawn with the x ordinates up the y axis. */
	public boolean switchXyAxis;
	public String date = "";
	public String other = "";

	/** Also sets the D part (date), E part (other) and the x and y parameters from the C part "X-Y". */
	public void setNamesFromPathname()
	{
		super.setNamesFromPathname();
		DSSPathname p = new DSSPathname(fullName);
		date = p.dPart();
		other = p.ePart();
		int dash = parameter.indexOf('-');
		xparameter = dash < 0 ? parameter : parameter.substring(0, dash);
		yparameter = dash < 0 ? "" : parameter.substring(dash + 1);
	}

	public void clone(DataContainer target)
	{
		super.clone(target);
		if (target instanceof PairedDataContainer)
		{
			PairedDataContainer t = (PairedDataContainer) target;
			t.xOrdinates = xOrdinates == null ? null : xOrdinates.clone();
			t.yOrdinates = null;
			if (yOrdinates != null)
			{
				t.yOrdinates = new double[yOrdinates.length][];
				for (int i = 0; i < yOrdinates.length; i++)
					t.yOrdinates[i] = yOrdinates[i].clone();
			}
			t.numberOrdinates = numberOrdinates;
			t.numberCurves = numberCurves;
			t.xprecision = xprecision;
			t.xunits = xunits;
			t.xtype = xtype;
			t.yunits = yunits;
			t.ytype = ytype;
			t.xparameter = xparameter;
			t.yparameter = yparameter;
			t.labels = labels == null ? null : labels.clone();
			t.labelsUsed = labelsUsed;
			t.switchXyAxis = switchXyAxis;
			t.date = date;
			t.other = other;
		}
	}
}
