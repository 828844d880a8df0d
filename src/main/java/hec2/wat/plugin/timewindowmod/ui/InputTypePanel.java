package hec2.wat.plugin.timewindowmod.ui;

import hec.data.Parameter;

import hec2.wat.plugin.timewindowmod.model.TimeWindowInputType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

import rma.swing.RmaJPanel;
import rma.swing.RmaJRadioButton;

/**
 * Panel that lets modeler pick the input parameter.
 *  The button text is mapped back to the enum constant by its upper-case form,
 *  so each type's name must match its enum constant name ignoring case.
 *
 */
public class InputTypePanel extends RmaJPanel implements ItemSelectable
{
    /**
     * EnumMap iterates in enum declaration order, so getSelectedType checks the buttons in that
     * order.
     */
    private static final long serialVersionUID = 5623776665070821314L;
    private final ButtonGroup _buttonGroup = new ButtonGroup();
    EnumMap<TimeWindowInputType, RmaJRadioButton> _buttonMap =new EnumMap<TimeWindowInputType, RmaJRadioButton>(TimeWindowInputType.class);
    
    public InputTypePanel()
    {
        initComponents();
    }

    private void initComponents()
    {
        setLayout(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx =1;
        gbc.fill= GridBagConstraints.HORIZONTAL;
        
        gbc.gridy=0;
        int buttonIndex = 0;
        // One radio button per enum constant, placed left to right in row 0 in declaration order.
        for(TimeWindowInputType type : TimeWindowInputType.values())
        {
            RmaJRadioButton button = new RmaJRadioButton(type.getName());
            _buttonGroup.add(button);
            _buttonMap.put(type,button);
            
            button.addItemListener(_itemListener);
            
            gbc.gridx= buttonIndex++;
            
            add(button,gbc);
        }
        // ButtonGroup returns buttons in the order they were added, so the first enum constant
        // starts selected. If the enum had no constants, nextElement would throw
        // NoSuchElementException.
        Enumeration<AbstractButton> elements = _buttonGroup.getElements();
        AbstractButton first = elements.nextElement();
        first.setSelected(true);
        
    }
    
    public TimeWindowInputType getSelectedType()
    {
        ButtonModel selection = _buttonGroup.getSelection();
        selection.getSelectedObjects();
        
        Set<Map.Entry<TimeWindowInputType, RmaJRadioButton>> entries = _buttonMap.entrySet();
        for(Map.Entry<TimeWindowInputType, RmaJRadioButton> entry : entries)
        {
            RmaJRadioButton button = entry.getValue();
            if(button.isSelected())
            {
                return entry.getKey();
            }
        }
        // Fallback used only when no button in the group is selected.
        return TimeWindowInputType.FLOW;
    }
    
    public Parameter getSelectedParameter()
    {
        TimeWindowInputType selectedType = getSelectedType();
        return selectedType.getParameter();
    }
    
    /**
     * Fill the panel with the existing values.
     */
    public void fillPanel(TimeWindowInputType inputType)
    {
        // A null type, or one with no button, leaves the current selection as it is.
        RmaJRadioButton button = _buttonMap.get(inputType);
        if(button !=null)
        {
            button.setSelected(true);
        }
    }

    // ---------------       ItemSelectable support ---------------------
    public void addItemListener(ItemListener l)
    {
        listenerList.add(ItemListener.class, l);
    }

    public void removeItemListener(ItemListener l)
    {
        listenerList.remove(ItemListener.class, l);
    }

    /**
     * Return an array of all the ItemListeners added to this panel with addItemListener().
     */
    public ItemListener[] getItemListeners()
    {
        return listenerList.getListeners(ItemListener.class);
    }

    /**
     * Notifies all listeners that have registered interest for notification on this event type.
     */
    protected void fireItemStateChanged(ItemEvent event)
    {
        // notify component specific ItemListeners
        // Create an event that is customized for this component
        // and send to listeners
        
        Parameter selectedParameter = getSelectedParameter();
        
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        ItemEvent e = null;
        // The listener list holds (class, listener) pairs, so it steps by two from the last pair
        // backwards.
        for(int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if(listeners[i] == ItemListener.class)
            {
                // The event is built once and shared by all listeners. Its item is the parameter
                // of the currently selected type, not the item of the incoming event; only the
                // state change is copied.
                if(e == null)
                    e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedParameter, event.getStateChange());
                ((ItemListener) listeners[i + 1]).itemStateChanged(e);
            }
        }
    }

    @Override
    public Parameter[] getSelectedObjects()
    {
        // Always a single-element array holding the selected parameter.
        Parameter[] retval = new Parameter[1];
        retval[0] =getSelectedParameter();
        return retval;
    }
    
    private ItemListener _itemListener = new ItemListener()
    {
        
        @Override
        public void itemStateChanged(ItemEvent e)
        {
            //forward the event to listeners.
            
            RmaJRadioButton button = (RmaJRadioButton) e.getItem();
            // valueOf throws IllegalArgumentException unless the button text, upper-cased, matches
            // an enum constant name exactly.
            TimeWindowInputType typeInQuestion = TimeWindowInputType.valueOf(button.getText().toUpperCase());
            int stateChange =e.getStateChange();
            // Only SELECTED is forwarded. The DESELECTED event the group fires for the previously
            // chosen button is dropped, so listeners see one event per change.
            if(ItemEvent.SELECTED==stateChange){
                InputTypePanel.this.fireItemStateChanged(new ItemEvent(InputTypePanel.this,ItemEvent.ITEM_STATE_CHANGED, typeInQuestion.getParameter(),ItemEvent.SELECTED));
            }
        }
    };
}
