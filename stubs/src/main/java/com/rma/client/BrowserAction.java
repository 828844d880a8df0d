// Stand-in for the framework's menu action: calls a named no-argument method of its target object.
package com.rma.client;

import com.rma.util.I18n;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JOptionPane;

public class BrowserAction extends AbstractAction
{
	private static final List<BrowserAction> _actions = new CopyOnWriteArrayList<>();

	private final Object _target;
	private final String _methodName;
	private boolean _needsProject;
	private boolean _enableable = true;

	private BrowserAction(I18n i18n, Object target, String methodName)
	{
		i18n.configureAction(this);
		_target = target;
		_methodName = methodName;
	}

	/** An action labelled by the name, with the icon, that calls target.methodName(). */
	public BrowserAction(String name, Icon icon, Object target, String methodName)
	{
		super(name, icon);
		_target = target;
		_methodName = methodName;
		_actions.add(this);
	}

	/** An action labelled by the name that calls target.methodName(). */
	public BrowserAction(String name, Object target, String methodName)
	{
		this(name, null, target, methodName);
	}

	/** A new action, labelled by the text, that calls target.methodName(). */
	public static BrowserAction getAction(I18n i18n, Object target, String methodName)
	{
		BrowserAction a = new BrowserAction(i18n, target, methodName);
		_actions.add(a);
		return a;
	}

	/** The latest action that calls the named method and, unless the label is empty, has that label. */
	public static BrowserAction findAction(String label, String methodName)
	{
		for (int i = _actions.size() - 1; i >= 0; i--)
		{
			BrowserAction a = _actions.get(i);
			if (a._methodName.equals(methodName) && (label == null || label.isEmpty() || label.equals(a.getValue(NAME))))
				return a;
		}
		return null;
	}

	/** The actions made for a target, in the order they were made. */
	public static List<BrowserAction> getActions(Object target)
	{
		List<BrowserAction> list = new java.util.ArrayList<>();
		for (BrowserAction a : _actions)
		{
			if (a._target == target)
				list.add(a);
		}
		return list;
	}

	public boolean needsProject()
	{
		return _needsProject;
	}

	public void setNeedsProject(boolean needsProject)
	{
		_needsProject = needsProject;
	}

	public boolean isEnableable()
	{
		return _enableable;
	}

	/** Whether the main window turns the action on and off as projects open and close. */
	public void setEnableable(boolean enableable)
	{
		_enableable = enableable;
	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			Method m = findMethod(_target.getClass(), _methodName);
			m.setAccessible(true);
			m.invoke(_target);
		}
		catch (InvocationTargetException ex)
		{
			ex.getTargetException().printStackTrace();
			JOptionPane.showMessageDialog(null, String.valueOf(ex.getTargetException()), _methodName, JOptionPane.ERROR_MESSAGE);
		}
		catch (ReflectiveOperationException ex)
		{
			ex.printStackTrace();
		}
	}

	private static Method findMethod(Class c, String name) throws NoSuchMethodException
	{
		for (; c != null; c = c.getSuperclass())
		{
			try
			{
				return c.getDeclaredMethod(name);
			}
			catch (NoSuchMethodException e)
			{
				// look in the superclass
			}
		}
		throw new NoSuchMethodException(name);
	}
}
