/*
 * Base wizard panel that keeps a modified flag and, unless forwarding is switched off, passes a
 * change up to parents or down to children through RMAUtil. Each setModified call also rechecks
 * isValidPanel and fires the valid-panel property change only when the answer differs from the
 * previous check.
 */
package hec2.wat.plugin.dcmerge.ui;

import hec.gui.WizardPanel;

import java.awt.LayoutManager;

import rma.lang.Modifiable;
import rma.util.RMAUtil;

public abstract class RmaWizardPanel extends WizardPanel implements Modifiable
{
	private boolean _modified = false;
	private boolean _forwardModifiedEvents = true;
  /**
   * Null until the first check, so the first checkValidPanel always fires.
   */
  private Boolean wasValid = null;

	public RmaWizardPanel()
	{
		super();
	}

	public RmaWizardPanel(LayoutManager layoutManager)
	{
		super(layoutManager);
	}

	public boolean isModified()
	{
		return _modified;
	}

	/**
	 * @see rma.lang.Modifiable#setModified(boolean)
	 */
	public void setModified(boolean b)
	{
		_modified = b;

    if (forwardModifiedEvents()) {
      if (b) {
        RMAUtil.setParentModified(this);
      } else {
        RMAUtil.setChildrenUnmodified(this);
      }
    }
    
    checkValidPanel();

  }
  
  /**
   * Fires the ValidPanelPropertyChangeEvent if appropriate.
   */
  protected void checkValidPanel()
  {
    Boolean wasV = wasValid;
    wasValid = isValidPanel();
		// For example, false then true fires an event, while true then true does not.
		if (wasV == null || !wasValid.equals(wasV)) {
      fireValidPanelPropertyChangeEvent();
    }
	}


	/**
	 * Should the RMAUtil.setParentModified() be called from within.
	 */
	public boolean forwardModifiedEvents()
	{
		return _forwardModifiedEvents;
	}

	/**
	 * Should the RMAUtil.setParentModified() be called from within.
	 */
	public void setFowardModifiedEvents(boolean b)
	{
		_forwardModifiedEvents = b;
	}

}
