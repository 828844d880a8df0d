package hec2.wat.plugin.gridgaincompute;

import hec2.wat.plugin.gridgaincompute.synch.FileSyncDetails;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ignite.IgniteException;
import org.apache.ignite.cluster.ClusterNode;
import org.apache.ignite.compute.ComputeJob;
import org.apache.ignite.compute.ComputeJobResult;
import org.apache.ignite.compute.ComputeJobResultPolicy;
import org.apache.ignite.compute.ComputeTask;

public class CheckJarsTask implements ComputeTask<Map<String, FileSyncDetails>, Boolean> {

  public CheckJarsTask() {
    super();
  }

  private static final long serialVersionUID = 7391905560845167289L;


  /* (non-Javadoc)
   * @see org.apache.ignite.compute.ComputeTask#map(java.util.List, java.lang.Object)
   */
  @Override
  public Map<? extends ComputeJob, ClusterNode> map(List<ClusterNode> subgrid, Map<String, FileSyncDetails> filesAndChecksum)
      throws IgniteException 
  {
    // Each node gets its own job with the same map, so each node checks its own copy.
    Map<CheckJarsJob, ClusterNode> jobs = new HashMap<>(subgrid.size());
    //Go through the list of nodes and create a job for each one
    for(int i = 0; i < subgrid.size(); i++){
      jobs.put(new CheckJarsJob(filesAndChecksum), subgrid.get(i));
    }
    
    return jobs;
  }

  /* (non-Javadoc)
   * @see org.apache.ignite.compute.ComputeTask#reduce(java.util.List)
   */
  @Override
  public Boolean reduce(List<ComputeJobResult> results) throws IgniteException 
  {
    Boolean retval = Boolean.TRUE;
    boolean hasNulls = false;

    // Stops iterating at the first false, since the answer can no longer become true.
    for( Iterator<ComputeJobResult> iterator = results.iterator(); iterator.hasNext() && retval; )
    {
      ComputeJobResult result = iterator.next();
      Boolean val = result.getData();
      if( val == null ){
        hasNulls = true;
      }
      else{
        retval = retval && val;
      }
    }

    // A null result, meaning a canceled job, makes the whole check fail.
    return !hasNulls && retval;
  }

  /* (non-Javadoc)
   * @see org.apache.ignite.compute.ComputeTask#result(org.apache.ignite.compute.ComputeJobResult, java.util.List)
   */
  @Override
  public ComputeJobResultPolicy result(ComputeJobResult res, List<ComputeJobResult> rcvd) throws IgniteException {
    ComputeJobResultPolicy retval = ComputeJobResultPolicy.WAIT;
    //First let's make sure this is one of our jobs
    ComputeJob job = res.getJob();
    // Any result other than TRUE, null included, ends waiting early and triggers reduce.
    if( job instanceof CheckJarsJob ){
      CheckJarsJob checkJob = (CheckJarsJob)job;
      Boolean booleanVal = res.getData();
      //If it returns anything but true then a jar difference was detected, so stop waiting
      //for the outstanding jobs and start reducing
      if( !Boolean.TRUE.equals(booleanVal) ){
        System.out.println("Jar difference detected, returning ComputeJobResultPolicy.REDUCE to stop outstanding tasks and start reducing");
        retval = ComputeJobResultPolicy.REDUCE;
      }
    }
    return retval;
  }

}
