package hec2.wat.plugin.dcmerge.ui;

import java.util.Map;

/**
 * A wizard panel that is handed the shared wizard data map when shown and saves back to it when
 * leaving.
 */
public class FillFormWizardPanel extends RmaWizardPanel
{

    protected Map _wizardData;
    protected final String panelName;
    
    public FillFormWizardPanel(String title)
    {
        this.panelName = title;
    }

    @Override
    public boolean isValidPanel()
    {
        // Throws on every call, so subclasses used in a wizard must override it.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getPanelName()
    {
        return panelName;
    }

    /** use when the panel is set to be shown and needs to retrieve the values
     * from the model then display them */
    public void fillForm(Map wizardData)
    {
        // Holds the shared map itself, so values a subclass writes into it are seen by the dialog.
        _wizardData = wizardData;
    }

    public void saveForm()
    {
        // noop, re-implement to do something useful
    }

    @Override
    public void goingToNextPanel()
    {
        // The form is saved before leaving so the next panel sees the current values.
        saveForm();
        super.goingToNextPanel();
    }

    public String getWindowTitle()
    {
        return getPanelName();
    }
}
