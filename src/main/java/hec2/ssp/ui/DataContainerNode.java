/*
 * Provides the project tree container for Data managers: it accepts only Data objects and builds
 * Add and Select menu items wired to the SSP browser frame's add and select actions. Creating a
 * new object opens a data editor on the desktop. The node holds that editor in _editor, which is
 * cleared when the frame closes or when the editor is hidden after having been shown.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.model.Manager;
import com.rma.ui.UserCreatedContainerNode;

import hec.lang.NamedType;

import hec2.ssp.client.SSPFrame;
import hec2.ssp.editors.DataEditor;
import hec2.ssp.model.Data;
import hec2.ssp.util.SSPI18n;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import rma.swing.RmaImage;

public class DataContainerNode extends UserCreatedContainerNode
{
    /**
     * Editor opened by createNewObject; cleared by the close listener or by DcnDataEditor when
     * hidden after its first showing.
     */
    private DataEditor _editor;

    public DataContainerNode()
    {
        super(SSPI18n.getI18n("Data.ContainerNode").getText());
        _caseInsensitiveSort = true;
    }


    /**
     * @return True if this container node should be allowed to hold this type
     *         of manager
     */
    public boolean canHoldManager(Manager mgr)
    {
        // instanceof rejects null as well as any manager that is not Data.
        return mgr instanceof Data;
    }

    public String getManagerType()
    {
        // The fully qualified class name, hec2.ssp.model.Data.
        return Data.class.getName();
    }

    /**
     * Adds the Select menu item to the right click popup menu
     */
    protected void createMenus(JPopupMenu popup)
    {
        super.createMenus(popup);
        JMenuItem menuItem = SSPI18n.getI18n("Data.Menu.AddMenu").createMenuItem();
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addDataAction();
            }
        });
        menuItem = SSPI18n.getI18n("Data.Menu.SelectMenu").createMenuItem();
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                openDataAction();
            }
        });
        popup.add(menuItem);
    }
    /**
     * Creates and adds the New Menu
     */
    protected void createNewMenu()
    {
        super.createNewMenu();
        _newMenuItem.setIcon(RmaImage.getImageIcon("Images/empty18.gif"));
    }

    /**
     * Casts the browser frame to SSPFrame, so a different frame type throws ClassCastException.
     */
    public void addDataAction()
    {
        ((SSPFrame) Browser.getBrowserFrame()).addDataAction();

    }

    public void openDataAction()
    {
        ((SSPFrame) Browser.getBrowserFrame()).selectDataAction();
    }

    protected void createNewObject(String title)
    {
        // Each call builds a new editor and overwrites the reference to any earlier one.
        _editor = new DcnDataEditor();
        _editor.fillForm((NamedType) null);
        // Restores the frame if it is iconified; a veto of that change is ignored and opening
        // continues.
        if (_editor.isIcon())
            try
            {
                _editor.setIcon(false);
            }
            catch(PropertyVetoException e)
            {
            }
        _editor.setVisible(true);
        _editor.toFront();
        Browser.getBrowserFrame().addEditorToDesktop(_editor, 1);
        _editor.fillForm((NamedType) null);
        // Drops the node's reference once the frame is closed, so no closed editor is kept.
        _editor.addInternalFrameListener(new InternalFrameAdapter()
        {
            public void internalFrameClosed(InternalFrameEvent e)
            {
                _editor = null;
            }
        });
        _editor.setVisible(true);
    }
    public class DcnDataEditor extends DataEditor
    {
        /**
         * Prevents setVisible(false) from clearing the node's reference before the frame has ever
         * been shown.
         */
        boolean hasBeenVisible = false;
        public DcnDataEditor()
        {
            super(false);
        }
        public void setVisible(boolean visible)
        {
            super.setVisible(visible);
            if ( visible )
                hasBeenVisible = true;
            if ( !visible && hasBeenVisible )
                DataContainerNode.this._editor = null;
        }

        public boolean shouldSaveLayout()
        {
            return false;
        }        
    }
    
    /**
     * Turns off sorting of this container's children.
     */
    protected boolean shouldSort()
    {
        return false;
    }
}
