// Stand-in for the widget library's reflective listener: an action calls the named method (no arguments) of its target.
package rma.swing.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectListener implements ActionListener
{
	private final Object _target;
	private final String _method;

	public ReflectListener(Object target, String method)
	{
		_target = target;
		_method = method;
	}

	public void actionPerformed(ActionEvent e)
	{
		invoke(_target, _method);
	}

	/** Calls the public no-argument method; what it throws is thrown on. */
	static void invoke(Object target, String name)
	{
		try
		{
			Method m = target.getClass().getMethod(name);
			m.invoke(target);
		}
		catch (InvocationTargetException e)
		{
			Throwable cause = e.getCause();
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalArgumentException("No method " + name + "() in " + target.getClass().getName(), e);
		}
	}
}
