// Stand-in for the data library's paired data container as read from DSS: the same curves also held as array containers and vectors.
package hec.io;

import hec.heclib.util.doubleArrayContainer;

import java.util.Vector;

public class DSSPairedDataContainer extends PairedDataContainer
{
	public doubleArrayContainer xdata = new doubleArrayContainer();
	/** One doubleArrayContainer a curve. */
	public Vector ydata = new Vector();
	/** One String a curve. */
	public Vector labels = new Vector();

	public String getDSSPath()
	{
		return fullName;
	}

	public void clone(DataContainer target)
	{
		super.clone(target);
		if (target instanceof DSSPairedDataContainer)
			((DSSPairedDataContainer) target).fillVectors();
	}

	/** Fills xdata, ydata and labels from the ordinate arrays and label array of the paired data. */
	public void fillVectors()
	{
		xdata = new doubleArrayContainer(xOrdinates == null ? new double[0] : xOrdinates);
		ydata = new Vector();
		labels = new Vector();
		for (int i = 0; i < numberCurves; i++)
		{
			ydata.add(new doubleArrayContainer(yOrdinates[i]));
			String[] l = super.labels;
			labels.add(l != null && i < l.length ? l[i] : "");
		}
	}
}
