/*
 * First shown step of naming work in the import wizard: the user types the name of the new
 * alternative here. When the wizard leaves the model step, it copies in that step's replace flag
 * and its list of alternatives found in the chosen model folder. isValidPanel then refuses an
 * empty name and handles a name already in that folder according to the replace flag. Any other
 * name is checked against every alternative the plugin knows. getNewAlternativeName hands the
 * trimmed name to the wizard for the summary, the import path and the saved alternative.
 */
package hec2.wat.plugin.ceQualW2.importer;

import hec.gui.WizardPanel;

import hec2.wat.plugin.ceQualW2.CeQualW2Plugin;
import hec2.wat.plugin.ceQualW2.model.CeQualW2Alt;
import hec2.wat.plugin.ceQualW2.util.W2I18n;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

public class CreateAlternativePanel extends WizardPanel
{
    /**
     * Other panels pass this name to setNextPanelName or setBackPanelName to reach this step, and
     * getPanelName returns it.
     */
    public final static String PANEL_NAME = "CreateAlternative";

    //---- user interface components...
    private JLabel _panelTitle;
    private RmaJTextField _altNameFld;
    
    //---- etc.
    private boolean _replaceAlt = false;
    /**
     * Starts as an empty list so validation works if the wizard never calls setExistingAlts; the
     * setter stores the caller's list itself, so later changes to that list show up here.
     */
    private List<CeQualW2Alt> _existingAlts = new ArrayList<CeQualW2Alt>();
    

     /**
     * Constructor...
     */
    public CreateAlternativePanel ()
    {
        super (new GridBagLayout ());
        buildControls ();
        addListeners ();
    }

    public void setReplaceAlt(boolean replaceAlt)
    {
        this._replaceAlt = replaceAlt;
    }
    
    public boolean getReplaceAlt()
    {
        return _replaceAlt;
    }

    public void setExistingAlts(List<CeQualW2Alt> existingAlts)
    {
        this._existingAlts = existingAlts;
    }
    public List<CeQualW2Alt> getExistingAlts()
    {
        return _existingAlts;
    }
    
    private void buildControls()
    {
        _panelTitle = W2I18n.getI18n("ImportAltPanel.Title").createJLabel();
        Font f = _panelTitle.getFont();
        // Keeps the default label font's family and size and only makes it bold.
        _panelTitle.setFont (new Font(f.getName(), Font.BOLD, f.getSize()));
        GridBagConstraints gbc;

        // One constraints object is reused for every control, so each add below resets every field
        // it relies on; the title spans the whole width.
        gbc = new GridBagConstraints();
        gbc.gridwidth  = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill   = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(4, 4, 4, 4);
        add(_panelTitle, gbc);

        //---------------------------------------------------------------
        JLabel label = W2I18n.getI18n("ImportAltPanel.Label.AlternativeName").createJLabel();
        gbc.gridx      = GridBagConstraints.RELATIVE;
        gbc.gridy      = GridBagConstraints.RELATIVE;
        // The label takes one cell, and the text field with REMAINDER then finishes the row.
        gbc.gridwidth  = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill   = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(label, gbc);

        _altNameFld = new RmaJTextField();
        label.setLabelFor(_altNameFld);
        gbc.gridx      = GridBagConstraints.RELATIVE;
        gbc.gridy      = GridBagConstraints.RELATIVE;
        gbc.gridwidth  = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        // This is the only nonzero vertical weight in the panel, so this row takes all spare
        // height and, with NORTHWEST anchoring, the controls stay at the top.
        gbc.weighty = 0.01;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill   = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_altNameFld, gbc);
    }

    private void addListeners()
    {
    }



    @Override
    public boolean isValidPanel()
    {
        //---- make sure we have a valid name for the new alternative
        String name = _altNameFld.getText().trim();
        // An empty name is refused after a warning.
        if (name.isEmpty())
        {
            String msg = W2I18n.getI18n("ImportAltPanel.Msg.NoAltName").getText();
            String title = W2I18n.getI18n("ImportAltPanel.Msg.NoAltName").getText();
            JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
            return false;
        }

        //---------- make sure user is not overwriting alternatice without them knowing about it
        boolean altInModel = false;
        // Holds the alternatives the model step found in the chosen folder, or is empty when that
        // folder does not exist.
        List<CeQualW2Alt> alts = getExistingAlts();
        // The match is exact and case-sensitive on the trimmed field text, the same text the new
        // alternative is later created from.
        for (CeQualW2Alt w2alt : alts)
        {
            if (w2alt.getName().equals(name))
            {
                altInModel = true;

                if (getReplaceAlt()==true)
                {
                    String msg = W2I18n.getI18n("SelectModelPanel.Msg.AltReplacing.Msg").format(name);
                    String title = W2I18n.getI18n("SelectModelPanel.Msg.AltReplacing.Msg.Title").getText();
                    int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
                    // Any answer other than No, including closing the prompt, keeps the name; the
                    // loop goes on and altInModel stays true.
                    if (opt == JOptionPane.NO_OPTION)
                        return false;
                }
                else
                {
                    // Without the replace flag a folder match is refused, e.g. the name 'Base'
                    // when the folder already holds 'Base'.
                    String msg = W2I18n.getI18n("SelectModelPanel.Msg.AltExists.Msg").format(name);
                    String title = W2I18n.getI18n("SelectModelPanel.Msg.AltExists.Msg.Title").getText();
                    JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
        }

        //---- check whether the name is already used by another alternative of the plugin...
        if (altInModel==false)
        {
            // Skipped for a name matched in the folder list, so a confirmed replacement is not
            // rejected as a duplicate; any other name is looked up across the plugin, e.g. 'Base2'
            // defined elsewhere fails here.
            CeQualW2Plugin plugin = CeQualW2Plugin.getPlugin();
            CeQualW2Alt alt = (CeQualW2Alt) plugin.getAlt(name);
            if (alt!=null)
            {
                String msg = W2I18n.getI18n("ImportAltPanel.Msg.DupAltName").format(name);
                String title = W2I18n.getI18n("ImportAltPanel.Msg.DupAltName.Title").getText();
                JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }

        return true;
    }

    public String getPanelName()
    {
        return CreateAlternativePanel.PANEL_NAME;
    }

    /**
     * Trimmed, the same text that isValidPanel checks.
     */
    public String getNewAlternativeName()
    {
        return _altNameFld.getText().trim();
    }

}
