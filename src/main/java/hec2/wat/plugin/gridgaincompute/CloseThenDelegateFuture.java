/*
 * Runs the wrapped RunnableFuture through ProjectClosedFuture's run, then asks the browser frame
 * to close the open project.
 */
package hec2.wat.plugin.gridgaincompute;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;

import java.util.concurrent.RunnableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class CloseThenDelegateFuture<T> extends ProjectClosedFuture<T> {

  private static final long serialVersionUID = 6245571158935189306L;

  public CloseThenDelegateFuture(RunnableFuture<T> runnable) {
    super(runnable);
  }
  
  /* (non-Javadoc)
   * @see hec2.wat.plugin.gridgaincompute.ProjectClosedFuture#run()
   */
  @Override
  public void run() {
    super.run();
    Logger.getLogger(CloseThenDelegateFuture.class.getName()).log(Level.FINE, "CloseThenDelegateFuture:invokeLater closeProjectAction");
    // invokeLater returns at once, so run finishes before the close happens. closeProjectAction
    // then runs on the Swing event thread.
    SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run(){
            BrowserFrame browserFrame = Browser.getBrowserFrame();
            Logger.getLogger(CloseThenDelegateFuture.class.getName()).log(Level.FINE, "CloseThenDelegateFuture:Sending closeProject message");
            browserFrame.closeProjectAction();
        }
    });
  }
}
