/*
 * Property page, on the tab named Repository, that shows the current project's repository root.
 * When a checkbox is selected, it also shows the project-specific connection information in an
 * embedded AbstractVCSPage. Every control sits inside one outer panel, so fillPanel can disable
 * the whole page in one call when the browser's current project does not implement VCSProject.
 * Both the checkbox's action listener and the end of buildControls call
 * useProjectConnnectionInfoCheckAction, which keeps the connection panel's enabled state in step
 * with the box.
 */
package hec2.wat.plugin.vcs;

import com.rma.client.Browser;
import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJTextField;

public class VCSPluginPage 
	extends PropertiesPage
{
	private RmaJTextField 			_repositoryNameFld;
	private RmaJCheckBox			_useProjectConnectionInfo;
	private EnabledJPanel			_connectionInfoPanel;
	private AbstractVCSPage		_vcsPage;
	
	private EnabledJPanel	_panel;		// Used to enable/disable everything

	public VCSPluginPage(CommandManager cmdManager)
	{
		super(new GridBagLayout());
		setCommandManager(cmdManager);
		
		buildControls();
		addListeners();
	}
	
	protected void buildControls()
	{
		// The project label from the browser is used as the prefix of the root label and of the
		// checkbox text.
		String studyType = Browser.getBrowser().getProjectLabel();
		
		_panel = new EnabledJPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor   = GridBagConstraints.NORTHWEST;
		gbc.fill     = GridBagConstraints.BOTH;
		gbc.insets   = RmaInsets.INSETS0000;
		// Zero insets and full weight let the outer panel fill the whole page.
		add(_panel, gbc);

		
		// The name of the repository root
		JLabel label = new JLabel(studyType + " Repository Root:");
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_panel.add(label, gbc);
		
		_repositoryNameFld = new RmaJTextField();
		label.setLabelFor(_repositoryNameFld);
		
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor   = GridBagConstraints.NORTHWEST;
		gbc.fill     = GridBagConstraints.HORIZONTAL;
		gbc.insets   = RmaInsets.INSETS5505;
		_panel.add(_repositoryNameFld, gbc);
		
		// Connection information specific to this model only
		_useProjectConnectionInfo = new RmaJCheckBox(studyType + " specific connection information");
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		// This span of 2 carries over to the connection panel added next, so that panel also
		// covers both columns.
		gbc.gridwidth = 2;
		gbc.anchor   = GridBagConstraints.NORTHWEST;
		gbc.fill     = GridBagConstraints.NONE;
		gbc.insets   = RmaInsets.INSETS5505;
		_panel.add(_useProjectConnectionInfo, gbc);
		
		_connectionInfoPanel = new EnabledJPanel(new GridBagLayout());
		_connectionInfoPanel.setBorder(BorderFactory.createTitledBorder(""));
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor   = GridBagConstraints.NORTHWEST;
		gbc.fill     = GridBagConstraints.BOTH;
		gbc.insets   = RmaInsets.INSETS5505;
		_panel.add(_connectionInfoPanel, gbc);
		
		// Holds the connection fields. fillPanel loads them from the project's ConnectionInfoData.
		_vcsPage = new AbstractVCSPage(getCommandManager());
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor   = GridBagConstraints.NORTHWEST;
		gbc.fill     = GridBagConstraints.BOTH;
		gbc.insets   = RmaInsets.INSETS5505;
		_connectionInfoPanel.add(_vcsPage, gbc);
		
		_connectionInfoPanel.setEnabled(false);
		
		// Sets the connection panel's enabled state to match the checkbox.
		useProjectConnnectionInfoCheckAction();
	}
	
	protected void addListeners()
	{
		_useProjectConnectionInfo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				useProjectConnnectionInfoCheckAction();
			}
		});
	}
	
	protected void useProjectConnnectionInfoCheckAction()
	{
		_connectionInfoPanel.setEnabled(_useProjectConnectionInfo.isSelected());
	}
	
	public void fillPanel(Project project)
	{
		// The project shown is taken from the browser frame's current project.
		Project prj = Browser.getBrowserFrame().getCurrentProject();
		// This branch is also taken when there is no current project, since instanceof is false
		// for null.
		if (!(prj instanceof VCSProject))
		{
			_panel.setEnabled(false);
			return;
		}
		
		VCSProject vcsPrj = (VCSProject) prj;
		
		// Repository root
		String rootName = vcsPrj.getRepositoryRoot();
		_repositoryNameFld.setText(rootName);
		
		// Connection information
		if (vcsPrj.hasProjectConnectionInfo())
		{
			_useProjectConnectionInfo.setSelected(true);
			ConnectionInfoData info = vcsPrj.getConnectionInfo();
			_vcsPage.fillForm(info);
		}
	}
	
	public String getTabName()
	{
		return("Repository");
	}
	
	public boolean savePanel(Project project)
	{
		System.out.println("VCSPluginPage.savePanel TODO implement me");
		
		
		return false;
	}
	
}
