package hec2.wat.plugin.dcmerge.ui;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/** 
 * This Document decorator is to be used to limit the length of a document that
 * is expected to be monotonically growing, such as for monitoring log files.
 * Once the document exceeds a predefined length, it will delete from the
 * beginning of the document until the length reaches a desired threshold.  This
 * removal is deferred so that it does not disrupt the task that is currently
 * modifying the document. It schedules itself to be cut back later and adjusts
 * to any changes to the max length while the cut back is pending.
 */
public class BoundedDocument
        extends DelegatingDocument
{
    /** the maximum length of the decorated document*/
    protected int _maxLength = -1;
    
    /** cutback to max length by this fraction of the max length*/
    protected double _fractionToRemove = 0.25;
    
    /** a flag that tracks if the document requested to be cutback.*/
    private AtomicBoolean _trimCheckPending = new AtomicBoolean(false);

    public BoundedDocument(Document inner, int len)
    {
        super(inner);
        _maxLength = len;
    }

    @Override
    public void insertString(int offset, String text, AttributeSet attributes)
            throws BadLocationException
    {
        super.insertString(offset, text, attributes);
        int lengthToRemove = getLengthToRemove();
        if (lengthToRemove > 0)
        {
            // Only the first insert after a trim schedules another check, so a burst of inserts
            // queues one check.
            boolean needToInvokeLater = _trimCheckPending.compareAndSet(false, true);
            if (needToInvokeLater)
            {
                SwingUtilities.invokeLater(
                        new Runnable()
                {
                    @Override
                    public void run()
                    {
                        trimCheck();
                    }
                });
            }
        }
    }
    /**
     * Checks the length of the display and trims it if needed.
     */
    private void trimCheck()
    {
        // Clears the flag before trimming so an insert made after this point can schedule a new
        // check.
        boolean needToCheck = _trimCheckPending.compareAndSet(true, false);
        // the amount to trim is recalculated from the current state, in case
        // the max length has changed since the trim was requested
        if (needToCheck)
        {
            trimToLength();
        }
    }

    public void trimToLength()
    {
        trimToLength(getMaxLength());
    }

    /**
     * A max length of zero or less turns trimming off.
     */
    public synchronized void trimToLength(int maxLen)
    {
        if (maxLen > 0)
        {
            int length = getLength();
            int lengthToRemove = getLengthToRemove(maxLen, _fractionToRemove, length);

            // Guards against removing more than the document holds.
            if (lengthToRemove > 0 && lengthToRemove <= length)
            {
                try
                {
                    this.remove(0, lengthToRemove);
                }
                catch (BadLocationException e)
                {
                    System.out.println("BoundedDocumentException caught BadLocationException.");
                    e.printStackTrace();
                }
            }
        }
    }

    protected int getLengthToRemove()
    {
        int lengthToRemove = 0;
        lengthToRemove = getLengthToRemove(getMaxLength(), _fractionToRemove, getLength());

        return lengthToRemove;

    }

    /**
     * For example, a max of 1000, a fraction of 0.25 and a length of 1100 keep 750 characters and
     * remove 350.
     */
    protected int getLengthToRemove(int maxLen, double fractionToRemove, int length)
    {
        int lengthToRemove = 0;
        if (length > maxLen)
        {
            // The cut goes below the max, so trims happen less often than inserts.
            int desiredLength = (int) ((1 - fractionToRemove) * maxLen);
            lengthToRemove = length - desiredLength;
        }
        return lengthToRemove;
    }

    public int getMaxLength()
    {
        return _maxLength;
    }

    public void setMaxLength(int maxLength)
    {
        _maxLength = maxLength;
    }
}
