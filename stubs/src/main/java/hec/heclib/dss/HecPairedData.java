// Stand-in for the data library's paired-data access: writes curves to a DSS file and reads them back.
package hec.heclib.dss;

import hec.io.DSSPairedDataContainer;
import hec.io.PairedDataContainer;

public class HecPairedData extends HecDataManager
{
	private final DSSPathname _pathname = new DSSPathname();
	private boolean _storeDoubles = false;

	public void setPathname(String pathname)
	{
		_pathname.setPathname(pathname);
	}

	public String pathname()
	{
		return _pathname.getPathname();
	}

	/** 0 when the file named by setDSSFileName can be read, -1 when not. */
	public int open()
	{
		return load() == null ? -1 : 0;
	}

	/** Values are stored in single precision unless doubles are asked for, as callers that need full precision do. */
	public void setStoreDoubles(boolean doubles)
	{
		_storeDoubles = doubles;
	}

	/** Reads the curves of this pathname; 0, or -1 when there is no such record. */
	public int read(PairedDataContainer pdc)
	{
		Record r = find(pathname());
		if (r == null || r.type != PAIRED)
			return -1;
		getCommon(r, pdc);
		int n = r.rows.size();
		int curves = n == 0 ? Integer.parseInt(r.attrs.getOrDefault("curves", "0")) : r.rows.get(0).length - 1;
		pdc.numberOrdinates = n;
		pdc.numberCurves = curves;
		pdc.xOrdinates = new double[n];
		pdc.yOrdinates = new double[curves][n];
		for (int i = 0; i < n; i++)
		{
			double[] row = r.rows.get(i);
			pdc.xOrdinates[i] = row[0];
			for (int c = 0; c < curves; c++)
				pdc.yOrdinates[c][i] = row[c + 1];
		}
		pdc.xunits = r.attrs.getOrDefault("xunits", "");
		pdc.xtype = r.attrs.getOrDefault("xtype", "");
		pdc.yunits = r.attrs.getOrDefault("yunits", "");
		pdc.ytype = r.attrs.getOrDefault("ytype", "");
		String labels = r.attrs.get("labels");
		pdc.labelsUsed = labels != null;
		pdc.labels = new String[curves];
		String[] l = labels == null ? new String[0] : labels.split("\t", -1);
		for (int c = 0; c < curves; c++)
			pdc.labels[c] = c < l.length ? l[c] : "";
		if (pdc instanceof DSSPairedDataContainer)
			((DSSPairedDataContainer) pdc).fillVectors();
		return 0;
	}

	/** Writes the curves under the container's fullName (this pathname when blank), replacing a record of that name. */
	public int write(PairedDataContainer pdc)
	{
		if (pdc.fullName != null && pdc.fullName.trim().length() > 0)
			setPathname(pdc.fullName);
		Record r = new Record();
		r.type = PAIRED;
		r.pathname = pathname();
		putCommon(r, pdc);
		r.attrs.put("curves", String.valueOf(pdc.numberCurves));
		r.attrs.put("xunits", pdc.xunits == null ? "" : pdc.xunits);
		r.attrs.put("xtype", pdc.xtype == null ? "" : pdc.xtype);
		r.attrs.put("yunits", pdc.yunits == null ? "" : pdc.yunits);
		r.attrs.put("ytype", pdc.ytype == null ? "" : pdc.ytype);
		if (pdc.labels != null && pdc.labels.length > 0)
			r.attrs.put("labels", String.join("\t", pdc.labels).replace("\n", " "));
		for (int i = 0; i < pdc.numberOrdinates; i++)
		{
			double[] row = new double[pdc.numberCurves + 1];
			row[0] = _storeDoubles ? pdc.xOrdinates[i] : (float) pdc.xOrdinates[i];
			for (int c = 0; c < pdc.numberCurves; c++)
				row[c + 1] = _storeDoubles ? pdc.yOrdinates[c][i] : (float) pdc.yOrdinates[c][i];
			r.rows.add(row);
		}
		return put(r);
	}
}
