package hec2.ssp.editors;

import com.rma.client.Browser;
import com.rma.editors.InternalPanelEditor;

import hec2.ssp.model.CoincidentAnalysis;
import hec2.ssp.ui.CoincidentDataPanel;
import hec2.ssp.ui.CoincidentJointPanel;
import hec2.ssp.util.SSPI18n;

/**
 * The coincident frequency analysis editor.
 *
 */
public class CoincidentEditor extends InternalPanelEditor
{
    /**
     *  The data panel
     */
    private CoincidentDataPanel _dataPanel;
    
    /**
     * The analysis panel.
     */
    private CoincidentJointPanel _jointPanel;

    /**
     * Default title of the editor.
     */
    private String _title;
    
    /**
     * The selected coincident frequency analysis
     */
    private CoincidentAnalysis _analysis;

    /**
     * Sole constructor
     */
    public CoincidentEditor()
    {
        // buildControls must run first, because setLocation uses _title as its preferences key.
        super();
        buildControls();
        setLocation();
    }

    /**
     * Create the GUI elements.
     */
    protected void buildControls()
    {
        _dataPanel = new CoincidentDataPanel();
        addPanel(_dataPanel);
        
        _jointPanel = new CoincidentJointPanel();
        addPanel(_jointPanel);
        pack();

        _title = SSPI18n.getI18n("CoincidentEditor.Title").getText();
        setTitle(_title);
    }

    /**
     * Retrieve and set the internal frame location.
     */
    protected void setLocation()
    {
        // The key is the localized base title, so saved bounds are tied to the current language's
        // text.
        Browser.getBrowserFrame().getPreferences().setInternalFrameSizeLocation(this, _title);
    }

    /**
     * Not implemented; always returns false.
     */
    public boolean load()
    {
    	System.out.println("CoincidentEditor.load TODO implement me");
    	// Always false, whatever the state.
    	return false;
    }
    public void undo()
    {
    	System.out.println("CoincidentEditor.undo TODO implement me");
    }
    
    public void redo()
    {
    	System.out.println("CoincidentEditor.redo TODO implement me");
    }
    
    /**
     * Populate the internal frame with the selected {@link CoincidentAnalysis}.
     *
     * @param analysis
     *            the {@link CoincidentAnalysis} to display, or null to clear the editor.
     */
    public void setCoincidentAnalysis(CoincidentAnalysis analysis)
    {
        
        // clearForm runs for both null and non-null input, before the null check.
        clearForm();
        if (analysis == null)
        {
            setTitle(_title);
            _analysis = null;
            return;
        }
        _analysis = analysis;
        setTitle(_title+  analysis.getName());
        fillForm(_analysis);
    }

    /**
     * Store the location information when the editor is closed.
     *
     * @param visible
     *            visibility state of the editor; false if we want to save the location info.
     */
    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if (!visible)
        {
            // save the frame size and location information.
            Browser.getBrowserFrame().getPreferences().saveInternalFrameSizeLocation(this, _title);
        }
    }

}
