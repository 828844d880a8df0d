/*
 * Takes cell geometries from a shared blocking queue on a worker thread and hands each one to
 * process. It stops when it sees the poison-pill geometry or when the thread is interrupted. It
 * then drains whatever is still queued and processes that too. The producer side must put the pill
 * after its last cell.
 */
package hec2.wat.plugin.pm.aepGrid.generator;

import com.vividsolutions.jts.geom.Geometry;

import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

public class SimpleCellConsumer
{
    private final BlockingQueue<Geometry> mQueue;
    
    public SimpleCellConsumer(BlockingQueue<Geometry> queue)
    {
        mQueue = queue;
    }
    
    public Callable createCallable() {
        return new SimpleCellConsumerCallable();
    }
    
    private class SimpleCellConsumerCallable implements Callable {
        
        public SimpleCellConsumerCallable() {
        }

        @Override
        public Object call() throws Exception
        {
            while(!Thread.currentThread().isInterrupted())
            {
                try
                {
                    // take() blocks until a cell is available, so an idle consumer waits here
                    // rather than spinning.
                    Geometry complexObject = mQueue.take();
                    // The test uses reference identity against the shared sentinel, so a different
                    // geometry with the same shape is still processed.
                    if (complexObject == PoisonPillGenerator.POISON_GEOM) {
                        break;
                    }
                    else
                    {
                        process(complexObject);
                    }
                }
                catch (InterruptedException ie)
                {
                    // Restoring the interrupt flag makes the loop condition false, so an
                    // interrupted wait ends the loop instead of retrying take().
                    Thread.currentThread().interrupt();
                }
            }
            // drain the queue until empty
            LinkedList<Geometry> remainingObjects = new LinkedList<Geometry>();
            // drainTo does not block; it collects cells queued behind the pill or left over after
            // an interrupt.
            mQueue.drainTo(remainingObjects);
            for(Geometry complexObject : remainingObjects)
            {
               process(complexObject);
            }
            System.out.println("finished");
            return "";
        }
    }
    int cnt = 0;
    private void process(Geometry g) {
    }
    
    
}
