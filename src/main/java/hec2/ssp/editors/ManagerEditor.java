package hec2.ssp.editors;

import com.rma.model.Manager;

/**
 * Interface class to capture an object that is editor panel that has a
 * manager attached.
 */
public interface ManagerEditor
{
	/**
	 * This method returns the manager attached to this editor.
	 * @return the manager attached to this editor.
	 */
	public abstract Manager getManager();
}
