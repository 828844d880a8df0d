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

	/**
	 * Sets the curve of the target at the index (adding curves of undefined values up to it) to a
	 * copy of the source's curve; where the source has more ordinates, the target takes its x
	 * ordinates beyond its own and its other curves are padded with undefined values.
	 */
	public static void copyCurve(PairedDataContainer from, Integer fromIndex, PairedDataContainer to, Integer toIndex)
	{
		int own = to.xOrdinates == null ? 0 : to.numberOrdinates;
		ensureCurvesCapacity(to, from.numberOrdinates);
		if (from.numberOrdinates > own)
			System.arraycopy(from.xOrdinates, own, to.xOrdinates, own, from.numberOrdinates - own);
		if (toIndex >= to.numberCurves)
		{
			int n = to.numberCurves;
			to.yOrdinates = java.util.Arrays.copyOf(to.yOrdinates == null ? new double[0][] : to.yOrdinates, toIndex + 1);
			for (int c = n; c <= toIndex; c++)
			{
				to.yOrdinates[c] = new double[to.numberOrdinates];
				java.util.Arrays.fill(to.yOrdinates[c], hec.lang.Const.UNDEFINED_DOUBLE);
			}
			if (to.labels != null)
				to.labels = java.util.Arrays.copyOf(to.labels, toIndex + 1);
			to.numberCurves = toIndex + 1;
		}
		double[] curve = new double[to.numberOrdinates];
		java.util.Arrays.fill(curve, hec.lang.Const.UNDEFINED_DOUBLE);
		System.arraycopy(from.yOrdinates[fromIndex], 0, curve, 0, Math.min(from.numberOrdinates, curve.length));
		to.yOrdinates[toIndex] = curve;
		if (to.labels != null && from.labels != null && fromIndex < from.labels.length)
			to.labels[toIndex] = from.labels[fromIndex];
	}

	/** Adds curves of undefined values, with empty labels, until the curve at the index exists. */
	public static void ensureCurveExists(PairedDataContainer pdc, int index)
	{
		int n = pdc.yOrdinates == null ? 0 : pdc.yOrdinates.length;
		if (index >= n)
		{
			pdc.yOrdinates = java.util.Arrays.copyOf(pdc.yOrdinates == null ? new double[0][] : pdc.yOrdinates, index + 1);
			for (int c = n; c <= index; c++)
			{
				pdc.yOrdinates[c] = new double[pdc.numberOrdinates];
				java.util.Arrays.fill(pdc.yOrdinates[c], hec.lang.Const.UNDEFINED_DOUBLE);
			}
			pdc.numberCurves = index + 1;
		}
		int labelled = pdc.labels == null ? 0 : pdc.labels.length;
		if (labelled < pdc.numberCurves)
		{
			pdc.labels = java.util.Arrays.copyOf(pdc.labels == null ? new String[0] : pdc.labels, pdc.numberCurves);
			java.util.Arrays.fill(pdc.labels, labelled, pdc.numberCurves, "");
		}
	}

	/** Makes every curve (and the x ordinates) hold at least the count of ordinates, padding curves with undefined values. */
	public static void ensureCurvesCapacity(PairedDataContainer pdc, int numberOrdinates)
	{
		int n = pdc.xOrdinates == null ? 0 : pdc.numberOrdinates;
		if (numberOrdinates <= n)
			return;
		pdc.xOrdinates = java.util.Arrays.copyOf(pdc.xOrdinates == null ? new double[0] : pdc.xOrdinates, numberOrdinates);
		for (int c = 0; pdc.yOrdinates != null && c < pdc.yOrdinates.length; c++)
		{
			pdc.yOrdinates[c] = java.util.Arrays.copyOf(pdc.yOrdinates[c], numberOrdinates);
			java.util.Arrays.fill(pdc.yOrdinates[c], n, numberOrdinates, hec.lang.Const.UNDEFINED_DOUBLE);
		}
		pdc.numberOrdinates = numberOrdinates;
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
