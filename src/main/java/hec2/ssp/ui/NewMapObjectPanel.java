/*
 * Adds a checkbox list of the current project's maps below the generic name fields, for MapFactory
 * to read through getSelectedMaps. Each map is pre-checked when the project's default maps contain
 * it. fillform needs _mapObjectList, and only createControls creates it.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.model.Project;
import com.rma.swing.CheckBoxList;
import com.rma.swing.CheckableItem;
import com.rma.ui.GenericNewObjectPanel;

import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.JScrollPane;

import rma.swing.RmaInsets;
import rma.swing.list.RmaListModel;

/**
 * Widget to select maps to add to the project
 *
 */
public class NewMapObjectPanel extends GenericNewObjectPanel
{
	private CheckBoxList _mapObjectList;
	
	public NewMapObjectPanel()
	{
		fillform();
	}
	
	protected void createControls()
	{
		super.createControls();
		_mapObjectList = new CheckBoxList();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 10;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;			
		gbc.insets = RmaInsets.INSETS5505;			
		// The list goes in row 10 of _namePanel, spans two columns and stretches horizontally.
		_namePanel.add(new JScrollPane(_mapObjectList), gbc);
	}
	
	protected void fillform()
	{
		Project proj = Browser.getBrowserFrame().getCurrentProject();
		List maps = proj.getMaps();
		List defaultMaps = proj.getDefaultMaps();
		RmaListModel model = new RmaListModel(true);
		for (int i = 0; i < maps.size(); i++)
		{
			Object map = maps.get(i);
			CheckableItem item = new CheckableItem(map);
			// The check uses the default list's contains, so it matches by equals rather than
			// identity.
			item.setSelected(defaultMaps.contains(map));
			model.addElement(item);
		}
		_mapObjectList.setModel(model);
	}
	
	public List getSelectedMaps()
	{
		return _mapObjectList.getCheckedItems();
	}
}
