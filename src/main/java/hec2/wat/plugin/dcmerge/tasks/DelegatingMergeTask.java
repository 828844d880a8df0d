/*
 * Groups merge tasks under a title and runs them as one task: call walks the held list in order
 * and reports success only if every sub task succeeded. Sub tasks come from the constructor or
 * from add and addAll, and getSubTasks hands out the same list that call iterates.
 */
package hec2.wat.plugin.dcmerge.tasks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DelegatingMergeTask implements MergeTask
{
    private String title = null;
    /**
     * Never null; the constructor copies a collection in only when it is non-empty, so a null or
     * empty argument leaves this list empty.
     */
    private List<MergeTask> tasks = new ArrayList<MergeTask>();

    public DelegatingMergeTask(String title, Collection<MergeTask> tasks)
    {
        this.title = title;
        if(tasks != null && !tasks.isEmpty())
        {
            this.tasks.addAll(tasks);
        }
    }

    public DelegatingMergeTask(String title)
    {
        this.title = title;
    }

    @Override
    public String toString()
    {
        return title;
    }

    public void add(MergeTask newTask)
    {
        tasks.add(newTask);
    }

    public void addAll(Collection<? extends MergeTask> newTasks)
    {
        tasks.addAll(newTasks);
    }

    /**
     * Returns the live list rather than a copy, so changes made through it alter what call will
     * run.
     */
    public Collection<MergeTask> getSubTasks()
    {
        return tasks;
    }

    @Override
    public Boolean call() throws Exception
    {
        // An empty list leaves this TRUE, so a group with no sub tasks counts as a success.
        Boolean retval = Boolean.TRUE;
        Collection<MergeTask> subTasks = getSubTasks();
        if(subTasks != null && !subTasks.isEmpty())
        {
            // every sub task runs, even after one has failed
            for(MergeTask subTask : subTasks)
            {
                // The call sits before && so it still runs once retval is already false; results
                // true, false, true leave retval true, false, false. A thrown exception is not
                // caught and skips the remaining sub tasks.
                retval = subTask.call() && retval;
            }
        }

        return retval;
    }

    @Override
    public int hashCode()
    {
        int hash = 7;
        hash = 73 * hash + (this.title != null ? this.title.hashCode() : 0);
        hash = 73 * hash + (this.tasks != null ? this.tasks.hashCode() : 0);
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
        final DelegatingMergeTask other = (DelegatingMergeTask) obj;
        if ((this.title == null) ? (other.title != null) : !this.title.equals(other.title)) 
        {
            return false;
        }
        if (this.tasks != other.tasks && (this.tasks == null || !this.tasks.equals(other.tasks))) 
        {
            return false;
        }
        return true;
    }

}
