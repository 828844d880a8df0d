package hec2.wat.plugin.hs.reports;

import com.rma.io.DssFileManagerImpl;

import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.ViewportLayout;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTextField;

/**
 * Base of the time-series plots of a computed alternative (A: hydrographs, AA: forecasts): the
 * realization, lifecycle and event of the compute, a location chosen from the alternative's, and
 * the records that the compute wrote for it to the lifecycle's DSS file, read back and drawn.
 * Another event of the lifecycle can be typed in the event field.
 */
public abstract class AbstractTsPlotDialog extends RmaJDialog
{
	private static final long serialVersionUID = 1L;

	protected RmaJTextField _altFld = new RmaJTextField();
	protected RmaJIntegerField _realizFld = new RmaJIntegerField();
	protected RmaJIntegerField _lifeCyFld = new RmaJIntegerField();
	protected RmaJIntegerField _eventFld = new RmaJIntegerField();
	protected RmaJComboBox _locCombo = new RmaJComboBox();
	protected G2dPanel _pPanel = new G2dPanel();

	protected String _fileName;
	protected String _fPart;
	protected int _event;

	public AbstractTsPlotDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
		setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
		setLayout(new GridBagLayout());
		String[] keys = {"HSPlot.Alt", "HSPlot.Realiz", "HSPlot.LifeC", "HSPlot.Event", "HSPlot.Loc"};
		javax.swing.JComponent[] fields = {_altFld, _realizFld, _lifeCyFld, _eventFld, _locCombo};
		for (int i = 0; i < keys.length; i++)
		{
			JLabel label = HydrologicSamplingI18n.getI18n(keys[i]).createJLabel();
			label.setLabelFor(fields[i]);
			// Every text field but the event field is made read-only; the event field takes a
			// typed event (see its listener below). The combo is left as it is.
			if (fields[i] instanceof RmaJTextField && fields[i] != _eventFld)
			{
				((RmaJTextField) fields[i]).setEditable(false);
			}
			// Labels go in column 0 with no width weight; fields go in column 1 with weight 1, so
			// the fields take the spare width.
			add(label, constraints(0, i, 0));
			add(fields[i], constraints(1, i, 1));
		}
		// The plot goes in the row after the last field, spans both columns and takes all of the
		// spare height.
		GridBagConstraints gbc = constraints(0, keys.length, 1);
		gbc.gridwidth = 2;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		add(_pPanel, gbc);
		_locCombo.addActionListener(e -> drawLocation());
		// another event of the lifecycle, typed in and entered, is drawn in its turn
		_eventFld.addActionListener(e -> {
			// Only the event changes; the F part stays the same, so the new event's records are
			// looked for under the same lifecycle.
			_event = _eventFld.getValue();
			drawLocation();
		});
		setSize(700, 600);
		setLocationRelativeTo(owner);
	}

	private static GridBagConstraints constraints(int x, int y, double weightx)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.weightx = weightx;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		return gbc;
	}

	/**
	 * The locations of the alternative that have records of this plot.
	 */
	protected abstract List<String> getLocations(HydrologicSamplingAlt hsAlt);

	/**
	 * The pathnames of the records of the location to draw, from those of the DSS file.
	 */
	protected abstract List<String> getPathnames(String loc);

	/**
	 * The label of the Y axis.
	 */
	protected abstract String getYAxisLabel();

	/**
	 * Shows the plot of the location (the first of the alternative's when none is given) for the
	 * event of the lifecycle whose results are in the DSS file.
	 */
	public void fillPanel(HydrologicSamplingAlt hsAlt, int realization, int lifeCycle, String fileName, String fPart,
			int ev, String loc)
	{
		// The file, the F part and the event are set before the combo is refilled. Removing,
		// adding and selecting items fires the combo's listener, which draws with these values.
		_fileName = fileName;
		// the F part of an event's compute holds its collection part ("C:000003|"); the records of
		// the lifecycle's events are found under the F part without it
		_fPart = fPart == null ? null : fPart.replaceFirst("^C:\\d+\\|", "");
		_event = ev;
		_altFld.setText(hsAlt.getName());
		_realizFld.setValue(realization);
		_lifeCyFld.setValue(lifeCycle);
		_eventFld.setValue(ev);
		_locCombo.removeAllItems();
		for (String name : getLocations(hsAlt))
		{
			_locCombo.addItem(name);
		}
		// A name that is not among the locations leaves the selection unchanged, so the first
		// location stays selected.
		if (loc != null)
		{
			_locCombo.setSelectedItem(loc);
		}
		// The plot is drawn again with the final selection. This also covers an empty location
		// list, where the combo fires nothing that would draw.
		drawLocation();
		setVisible(true);
	}

	/**
	 * Reads the records of the selected location and draws them.
	 */
	protected void drawLocation()
	{
		Object loc = _locCombo.getSelectedItem();
		PlotLayout layout = new PlotLayout();
		layout.setHasLegend(true);
		layout.setHasToolbar(true);
		ViewportLayout vlayout = layout.addViewport();
		// With no location or no file, an empty plot is built that has only the axis label and the
		// title.
		if (loc != null && _fileName != null)
		{
			for (String path : getPathnames(loc.toString()))
			{
				TimeSeriesContainer tsc = DssFileManagerImpl.getDssFileManager().readTS(new DSSIdentifier(_fileName, path), true);
				// A record that cannot be read is skipped; the others are still drawn.
				if (tsc != null)
				{
					vlayout.addCurve("Y1", tsc);
				}
			}
		}
		vlayout.setAxisLabel("Y1", getYAxisLabel());
		_pPanel.buildComponents(layout);
		_pPanel.setTitle(getTitle() + (loc == null ? "" : " - " + loc));
	}

	/**
	 * The pathnames of the DSS file that match the parts of the scan string (see
	 * DssFileManagerImpl.searchDSSPaths).
	 */
	protected Vector<String> search(String scanString)
	{
		return DssFileManagerImpl.getDssFileManager().searchDSSPaths(new DSSIdentifier(_fileName), scanString);
	}

	/**
	 * The F part of a member of the compute's collection: "C:000012|" and the compute's F part
	 * for number 12.
	 */
	protected String collectionFPart(int sequence)
	{
		// %06d pads the number to six digits, and a number with more digits is written in full.
		// For example, 3 with the F part "RUN" gives "C:000003|RUN".
		return String.format("C:%06d|", sequence) + _fPart;
	}
}
