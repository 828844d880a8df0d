/*
 * Sends each log record as formatted text into a Swing text area, moving the append onto the event
 * dispatch thread when the record comes from another thread; flushing and closing do nothing.
 */
package hec2.wat.plugin.dcmerge.ui;

import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A custom java.util.logging.Handler that handles log records by putting the logs into a javax.swing.JTextArea.
 *
 */
final class TextAreaHandler extends Handler {

    private final JTextArea text;

    TextAreaHandler(JTextArea text) {
        this.text = text;
    }

    @Override
    public void publish(LogRecord record) {
        if (isLoggable(record)) {
            java.util.logging.Formatter formatter = getFormatter();
            // Without a formatter the record is dropped without any notice.
            if (formatter != null) {
                final String toAppend = formatter.format(record);
                if (SwingUtilities.isEventDispatchThread()) {
                    text.append(toAppend);
                } else {
                    // invokeLater queues the append on the event dispatch thread; that queue is
                    // first-in first-out, so records from one thread keep their order.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            text.append(toAppend);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void flush() {
    }  //do nothing

    @Override
    public void close() throws SecurityException {
    } //do nothing 
}
