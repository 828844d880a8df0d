/*
 * An Ignite two-argument predicate whose apply ignores both the node ID and the message and
 * returns true for every call.
 */
package hec2.wat.plugin.gridgaincompute;

import java.util.UUID;

import org.apache.ignite.lang.IgniteBiPredicate;

public class AlwaysTrueBiPredicate implements IgniteBiPredicate<UUID, Object>{

  public AlwaysTrueBiPredicate() {
    super();
  }

  /* (non-Javadoc)
   * @see org.apache.ignite.lang.IgniteBiPredicate#apply(java.lang.Object, java.lang.Object)
   */
  @Override
  public boolean apply(UUID nodeId, Object msg){
    return true;
  }
  

}
