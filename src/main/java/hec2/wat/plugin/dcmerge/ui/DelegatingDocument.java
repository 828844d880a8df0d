/*
 * Forwards each of the Document interface's methods unchanged to the wrapped document, holding no
 * state but that reference, so a subclass changes behaviour by overriding a method and reaching
 * the inner document through super or _inner.
 */
package hec2.wat.plugin.dcmerge.ui;

import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.Segment;

/**
 * A Document that hands every call on to another one, so that a decorator (BoundedDocument)
 * overrides only the calls it changes. Listeners are added to the inner document, so the events
 * they get name the inner document.
 */
public class DelegatingDocument
        implements Document
{
    /** the document that does the work */
    protected final Document _inner;

    public DelegatingDocument(Document inner)
    {
        // No null check here: a null inner makes each later call throw NullPointerException.
        _inner = inner;
    }

    @Override
    public int getLength()
    {
        return _inner.getLength();
    }

    @Override
    public void addDocumentListener(DocumentListener listener)
    {
        _inner.addDocumentListener(listener);
    }

    @Override
    public void removeDocumentListener(DocumentListener listener)
    {
        // Must be handed the same listener object that was added, since the inner document keeps
        // the registration.
        _inner.removeDocumentListener(listener);
    }

    @Override
    public void addUndoableEditListener(UndoableEditListener listener)
    {
        _inner.addUndoableEditListener(listener);
    }

    @Override
    public void removeUndoableEditListener(UndoableEditListener listener)
    {
        _inner.removeUndoableEditListener(listener);
    }

    @Override
    public Object getProperty(Object key)
    {
        return _inner.getProperty(key);
    }

    @Override
    public void putProperty(Object key, Object value)
    {
        _inner.putProperty(key, value);
    }

    @Override
    public void remove(int offs, int len)
            throws BadLocationException
    {
        // Edits made directly on the inner document bypass this wrapper, so an override here or in
        // insertString sees only edits routed through the wrapper.
        _inner.remove(offs, len);
    }

    @Override
    public void insertString(int offset, String str, AttributeSet a)
            throws BadLocationException
    {
        _inner.insertString(offset, str, a);
    }

    @Override
    public String getText(int offset, int length)
            throws BadLocationException
    {
        // Offsets are checked by the inner document, which throws BadLocationException when they
        // are out of range.
        return _inner.getText(offset, length);
    }

    @Override
    public void getText(int offset, int length, Segment txt)
            throws BadLocationException
    {
        _inner.getText(offset, length, txt);
    }

    @Override
    public Position getStartPosition()
    {
        return _inner.getStartPosition();
    }

    @Override
    public Position getEndPosition()
    {
        return _inner.getEndPosition();
    }

    @Override
    public Position createPosition(int offs)
            throws BadLocationException
    {
        // Positions come from the inner document and move with its edits, including those made
        // around this wrapper.
        return _inner.createPosition(offs);
    }

    @Override
    public Element[] getRootElements()
    {
        return _inner.getRootElements();
    }

    @Override
    public Element getDefaultRootElement()
    {
        return _inner.getDefaultRootElement();
    }

    @Override
    public void render(Runnable r)
    {
        // Runs r under the inner document's own read protection, since this wrapper holds no lock
        // of its own.
        _inner.render(r);
    }
}
