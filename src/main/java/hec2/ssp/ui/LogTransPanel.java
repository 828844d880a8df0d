package hec2.ssp.ui;

import hec2.ssp.util.SSPI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.swing.RmaInsets;

/**
 * This panel allows the user to choose whether or not to perform a log transformation.
 */
public class LogTransPanel extends JPanel
{
	private JRadioButton _useLogTransformRadio;
	private JRadioButton _doNotuseLogTransformRadio;
	private LogTransEditor _editor;
	
	/**
	 * Create a new LogTransPanel
	 * @param editor the editor to use.
	 */
	public LogTransPanel(LogTransEditor editor)
	{
		_editor = editor;
		// Controls must exist before listeners are attached; addListeners dereferences both radio
		// buttons.
		buildControls();
		addListeners();
	}

	/**
	 * Build all the components.
	 */
	protected void buildControls()
	{
		setLayout(new GridBagLayout());

		String title = SSPI18n.getI18n("LogTransformPanel.Title").getText();
		setBorder(BorderFactory.createTitledBorder(title));
		
		_useLogTransformRadio = 
			SSPI18n.getI18n("LogTransformPanel.Radio.UseLog").createJRadioButton();
		_useLogTransformRadio.setSelected(true);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0.00;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_useLogTransformRadio, gbc);
		
		_doNotuseLogTransformRadio = 
			SSPI18n.getI18n("LogTransformPanel.Radio.DoNotUseLog").createJRadioButton();
		// Both buttons are set selected before the ButtonGroup exists, so after grouping only this
		// later selection survives and the panel starts on "do not use".
		_doNotuseLogTransformRadio.setSelected(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		// The tiny vertical weight on the last row takes the spare height, keeping both buttons
		// pinned to the top.
		gbc.weighty = 0.00001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_doNotuseLogTransformRadio, gbc);
		
		ButtonGroup bg = new ButtonGroup();
		bg.add(_useLogTransformRadio);
		bg.add(_doNotuseLogTransformRadio);
		
		// Tells the editor the initial state once at build time, because setSelected fires no
		// action event.
		logTransformationChangedAction();
	}
	
	/**
	 * Add all needed listeners
	 */
	protected void addListeners()
	{
		ActionListener al = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				logTransformationChangedAction();
			}
		};
		_useLogTransformRadio.addActionListener(al);
		_doNotuseLogTransformRadio.addActionListener(al);
	}

	/**
	 * The user has changed the log transformation setting.
	 */
	protected void logTransformationChangedAction()
	{
		// The editor receives true only when the "use log" button is selected; a single flag
		// covers both buttons since they are grouped.
		_editor.logTransfromationChanged(_useLogTransformRadio.isSelected());
	}

	/**
	 * Set whether or not this panel uses a log transformation.
	 * @param useLogTransform if true this button is selected.
	 */
	public void setUseLogTransform(boolean useLogTransform)
	{
		if ( useLogTransform)
		{
			// doClick fires the action listener, so the editor is notified just as for a user
			// click; setSelected alone would not notify it.
			_useLogTransformRadio.doClick(0);
		}
		else
		{
			_doNotuseLogTransformRadio.doClick(0);
		}
	}
	
	/**
	 * This panel does use a log transformation.
	 * @return true if A log transformation is used.
	 */
	public boolean isUsingLogTransform()
	{
		return _useLogTransformRadio.isSelected();
	}
}
