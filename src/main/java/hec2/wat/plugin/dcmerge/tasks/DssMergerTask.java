/*
 * Merges one DSS file into another through DssMerger.mergeFile and turns its integer status into a
 * Boolean, with 0 meaning success. Two tasks are equal when both paths match, so a set of these
 * holds each from/to pair once.
 */
package hec2.wat.plugin.dcmerge.tasks;

import hec2.wat.plugin.gridgaincompute.DssMerger;

public class DssMergerTask implements MergeTask
{
    private final String fromFilePath;
    private final String toFilePath;

    public DssMergerTask(String fromPath, String toPath)
    {
        this.fromFilePath = fromPath;
        this.toFilePath = toPath;
    }

    @Override
    public String toString()
    {
        return String.format("Merge %s into %s", fromFilePath, toFilePath);
    }

    @Override
    public Boolean call() throws Exception
    {
        // mergeFile takes the destination first and the source second, the reverse of the
        // constructor's argument order.
        int status = DssMerger.mergeFile(toFilePath, fromFilePath);

        // Any nonzero status, negative or positive, gives false.
        return status == 0;
    }

    @Override
    public int hashCode()
    {
        int hash = 7;
        hash = 71 * hash + (this.fromFilePath != null ? this.fromFilePath.hashCode() : 0);
        hash = 71 * hash + (this.toFilePath != null ? this.toFilePath.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null) 
        {
            return false;
        }
        if (getClass() != obj.getClass()) 
        {
            return false;
        }
        final DssMergerTask other = (DssMergerTask) obj;
        if ((this.fromFilePath == null) ? (other.fromFilePath != null) : !this.fromFilePath.equals(other.fromFilePath)) 
        {
            return false;
        }
        if ((this.toFilePath == null) ? (other.toFilePath != null) : !this.toFilePath.equals(other.toFilePath)) 
        {
            return false;
        }
        return true;
    }

}
