package hec2.wat.plugin.gridgaincompute.concurrent;

import java.util.concurrent.CountDownLatch;

/**
 * Holds one value; getValue waits until setValue has been called, then returns the value set.
 */
public class ValueLatch<T> {

    private final CountDownLatch _latch = new CountDownLatch(1);
    private volatile T _value;

    public void setValue(T value) {
        // The value is set before countDown, so a thread released from await sees it. A later
        // setValue replaces the value.
        _value = value;
        _latch.countDown();
    }

    public T getValue() throws InterruptedException {
        _latch.await();
        return _value;
    }
}
