/*
 * Base for producers: writeCell blocks until the queue has room. On interruption it drops the item
 * and restores the interrupt flag so the caller can stop.
 */
package hec2.wat.plugin.pm.aepGrid.generator;

import java.util.concurrent.BlockingQueue;

public class InputCellProvider<T> {
    
    BlockingQueue<T> outputDataQueue = null;

    public InputCellProvider(BlockingQueue<T> outputDataQueue) {
        this.outputDataQueue = outputDataQueue;
    }
    
    protected void writeCell(T t){
        try {
            outputDataQueue.put(t);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }
    
}
