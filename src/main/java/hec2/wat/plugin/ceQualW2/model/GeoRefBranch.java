/*
 * Groups georeferenced segments under one branch number and looks them up by segment number.
 * Ordering and equality both use only the branch number, so branches sort by number and two
 * branches with the same number are equal whatever segments they hold.
 */
package hec2.wat.plugin.ceQualW2.model;

import java.util.ArrayList;
import java.util.List;

public class GeoRefBranch implements Comparable<GeoRefBranch>
{
	private int _branchNumber;
	private List<GeoRefSegment> _segmentList = new ArrayList<GeoRefSegment>();
	
	public GeoRefBranch() {}
	
	public GeoRefBranch(int branchNumber)
	{
		_branchNumber = branchNumber;
	}
	
	public int getBranchNumber()
	{
		return _branchNumber;
	}
	
	public void setBranchNumber(int branchNumber)
	{
		_branchNumber = branchNumber;
	}
	
	public int getNumberOfSegments()
	{
		return _segmentList.size();
	}
	
	public List<GeoRefSegment> getSegmentList()
	{
		return _segmentList;
	}
	
	public void setSegmentList(List<GeoRefSegment> segmentList)
	{
		_segmentList = segmentList;
	}
	
    public GeoRefSegment getGeoRefSegment(int segmentNum)
    {
        // Linear scan that returns the first segment with a matching number, or null when none
        // matches or the list has been set to null.
        List<GeoRefSegment> segList = getSegmentList();
        int size = (segList == null ? 0 : segList.size());
        for (int i = 0; i < size; ++i)
        {
            GeoRefSegment segment = segList.get(i);
            if (segment.getSegmentNumber() == segmentNum)
            {
                return segment;
            }
        }
        
        return null;
    }
	
	@Override
	public String toString()
	{
		return "Branch " + getBranchNumber();
	}
	
	@Override
	public int compareTo(GeoRefBranch o)
	{
        int thisBranch = getBranchNumber(); 
        // A null argument is treated as Integer.MIN_VALUE. Otherwise the difference orders by
        // number: branch 3 against branch 5 gives -2.
        int otherBranch = (o == null ? Integer.MIN_VALUE : o.getBranchNumber());
		return (thisBranch - otherBranch);
	}
	
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof GeoRefBranch)
        {
            return (this.getBranchNumber() == ((GeoRefBranch)o).getBranchNumber());
        }
        
        return false;
    }
}
