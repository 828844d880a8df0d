package hec2.ssp.editors;

import hec2.ssp.model.PlottedCurveTypes;
import hec2.ssp.util.SSPI18n;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * Dialog with one check box per plotted curve type, to choose which curves a plot window shows.
 */
public class PlottedCurveTypesDialog extends RmaJDialog
{
	/**
	 * The boxes are in _typeChecks at the same index as their type here, so the enum's order sets
	 * both the box order and the order getSelectedPlotTypes returns.
	 */
	private PlottedCurveTypes[] _types = PlottedCurveTypes.values();
	private JCheckBox[] _typeChecks = new JCheckBox[_types.length];
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Stays true until OK is pressed, so a window close counts as cancel.
	 */
	private boolean _canceled = true;

	/**
	 * All boxes start unchecked until the caller calls fillForm.
	 */
	public PlottedCurveTypesDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		buildControls();
		addListeners();
		pack();
		setLocationRelativeTo(getParent());
	}

	protected void buildControls()
	{
		setTitle(SSPI18n.getI18n("PlottedCurveTypesDialog.Title").getText());
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		for (int i = 0; i < _types.length; i++)
		{
			// The enum's toString is its display text.
			_typeChecks[i] = new JCheckBox(_types[i].toString());
			gbc.gridy = i;
			getContentPane().add(_typeChecks[i], gbc);
		}
		_cmdPanel = new ButtonCmdPanel(12);
		// Sits in the row after the last box. Its weighty of 1 takes the spare height, keeping the
		// boxes at the top.
		gbc.gridy = _types.length;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(_cmdPanel, gbc);
	}

	protected void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				switch (e.getID())
				{
					case 4: // cancel
						_canceled = true;
						setVisible(false);
						break;
					// OK stores nothing. Cancel also leaves the boxes as the user set them, so
					// callers must check wasCanceled before using getSelectedPlotTypes.
					case 8: // ok
						_canceled = false;
						setVisible(false);
						break;
					default:
						break;
				}
			}
		});
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				_canceled = true;
			}
		});
	}

	/**
	 * Checks the given curve types and unchecks the others; null unchecks all.
	 */
	public void fillForm(PlottedCurveTypes[] selected)
	{
		// Duplicates in selected have no effect; each box is checked or not.
		List<PlottedCurveTypes> list = selected == null ? new ArrayList<PlottedCurveTypes>() : Arrays.asList(selected);
		for (int i = 0; i < _types.length; i++)
		{
			_typeChecks[i].setSelected(list.contains(_types[i]));
		}
	}

	/**
	 * @return the checked curve types, in the enum's order
	 */
	public PlottedCurveTypes[] getSelectedPlotTypes()
	{
		List<PlottedCurveTypes> list = new ArrayList<PlottedCurveTypes>();
		for (int i = 0; i < _types.length; i++)
		{
			if (_typeChecks[i].isSelected())
			{
				list.add(_types[i]);
			}
		}
		return list.toArray(new PlottedCurveTypes[list.size()]);
	}

	public boolean wasCanceled()
	{
		return _canceled;
	}
}
