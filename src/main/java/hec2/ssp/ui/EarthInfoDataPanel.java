/*
 * Titled data entry panel for EarthInfo data that shows a help area and takes both its title and
 * its help ID from i18n keys.
 */
package hec2.ssp.ui;

import hec.lang.NamedType;

import hec2.ssp.util.SSPI18n;

import java.awt.GridBagLayout;

import javax.swing.BorderFactory;

/**
 * Data entry panel for EarthInfo data.
 */

public class EarthInfoDataPanel extends AbstractHelpPanel
{
    /**
     * Looked up once per instance. It serves both as the border title and as the tab name returned
     * by getTabname.
     */
    private String _tabName = SSPI18n.getI18n("EarthInfoDataPanel.TabName").getText(); 

    public EarthInfoDataPanel()
    {
        super(new GridBagLayout());
        buildControls();
    }

    protected void buildControls()
    {       
        // top level panel
        setBorder(BorderFactory.createTitledBorder(_tabName));
        createHelpPanel(3,2);
    }


    public String getTabname()
    {
        return _tabName;
    }

    public void fillPanel(NamedType dobj)
    {
        System.out.println("EarthInfoDataPanel.fillPanel TODO implement me");
    }
    
    public boolean savePanel(NamedType dobj)
    {
        System.out.println("EarthInfoDataPanel.savePanel TODO implement me");
        return false;
    }
    
    public static void main(String[] args)
    {       
    }

    protected String getHelpIDString()
    {
        // The help ID comes from the i18n table under a key beside the tab name, not from a fixed
        // string.
        return SSPI18n.getI18n("EarthInfoDataPanel.HelpID").getText();
    }
}
