// Stand-in for the model library's model reference: which alternative of which child workspace a compute is of.
package hec.lang;

import java.io.Serializable;

public class ModelReference implements Serializable
{
	private final int _index;
	private final String _className;
	private final String _workspaceName;

	/**
	 * @param index the alternative's place in its workspace's list
	 * @param className the alternative's class
	 * @param workspaceName the child workspace that computes it
	 */
	public ModelReference(int index, String className, String workspaceName)
	{
		_index = index;
		_className = className;
		_workspaceName = workspaceName;
	}

	public int getIndex()
	{
		return _index;
	}

	public String getClassName()
	{
		return _className;
	}

	public String toString()
	{
		return _workspaceName + ":" + _className + "[" + _index + "]";
	}
}
