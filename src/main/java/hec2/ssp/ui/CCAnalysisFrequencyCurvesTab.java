/*
 * Builds the editor tab that holds one frequency curve panel per combined curve, laid out side by
 * side in a horizontally scrolling row with a plot button underneath. The editor calls setCurves
 * to grow or shrink the row, fillPanel to load curve i of the analysis input into panel i, and
 * savePanel to write them back. Before writing, savePanel sums each table row's weights across all
 * panels and refuses to save when any row goes over 1. The plot button gathers every panel's
 * ordinates into one paired data set and shows them in a modal probability plot.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;

import hec.geometry.Axis;
import hec.gfx2d.DataTypeFactory;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.Viewport;
import hec.gfx2d.ViewportLayout;
import hec.io.PairedDataContainer;
import hec.lang.NamedType;

import hec2.gfa.model.CurveCombinationCurve;
import hec2.gfa.model.CurveCombinationInput;
import hec2.ssp.editors.CurveCombinationAnalysisEditor;
import hec2.ssp.model.CurveCombinationAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import rma.swing.RmaInsets;

public class CCAnalysisFrequencyCurvesTab extends AbstractHelpPanel
{
	private String _tabname;
	private JPanel _frequencyPanel;
	private JButton _plotCurvesButton;
	private CurveCombinationAnalysisEditor _editor;
	/**
	 * Analysis last loaded by fillPanel; savePanel falls back to it when passed anything else, and
	 * it stays null until a CurveCombinationAnalysis has been filled.
	 */
	private CurveCombinationAnalysis _analysis;
	/**
	 * Panels in left-to-right order: the panel at index i sits in grid column i, is numbered i+1,
	 * and is paired with curve i of the analysis input.
	 */
	private List<CCAFrequencyCurvePanel> _curvePanels;
	private JScrollPane _scrollPane;
	
	public CCAnalysisFrequencyCurvesTab(CurveCombinationAnalysisEditor editor)
	{
		super(new GridBagLayout());
		_editor = editor;
		_curvePanels = new ArrayList<CCAFrequencyCurvePanel>();		
		buildControls();
		addListeners();		
	}

	protected void buildControls()
	{
		_tabname = SSPI18n.getI18n("CC.Analysis.Frequency.Curves.Tab.Title").getText();
		GridBagConstraints gbc;

		_frequencyPanel = new JPanel(new GridBagLayout());
		// Panels are added as columns, so only the horizontal bar can appear, once the row is
		// wider than the tab.
		_scrollPane = new JScrollPane(_frequencyPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
						ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		
		this.add(_scrollPane, gbc);
		
		_plotCurvesButton = SSPI18n.getI18n("CC.Analysis.Frequency.Plot.Curves.Button").createJButton();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0000;
		this.add(_plotCurvesButton, gbc);
	}
	
	/**
	 * sets the total number of curve panels
	 * @param curveCount
	 */
	public void setCurves(int curveCount)
	{
		GridBagConstraints gbc;
		if(curveCount == _curvePanels.size())
		{
			//nothing to do
			return;
		}
		else if (curveCount > _curvePanels.size())
		{
			//add more
			for(int i = _curvePanels.size(); i < curveCount; i++)
			{
				CCAFrequencyCurvePanel panel = new CCAFrequencyCurvePanel(i+1, _editor);
				_curvePanels.add(panel);
				
				gbc = new GridBagConstraints();
				gbc.gridx = i;
				gbc.gridy = 0;
				gbc.weightx = 1.0;
				gbc.weighty = 1.0;
				gbc.anchor = GridBagConstraints.NORTHWEST;
				gbc.fill = GridBagConstraints.BOTH;
				gbc.insets = RmaInsets.INSETS0000;
				_frequencyPanel.add(panel, gbc);
			}
		}
		else if (curveCount < _curvePanels.size())
		{
			//remove some
			for(int i = _curvePanels.size(); i > curveCount; i--)
			{
				_frequencyPanel.remove(_curvePanels.get(i-1));
				_curvePanels.remove(i-1);
			}
		}
	}
	
	/**
	 * Index is zero based like the other getters, so getWeights(0) reads the panel plotted as
	 * Curve 1.
	 */
	public double[] getWeights(int panel)
	{
		double[] weights = _curvePanels.get(panel).getWeights();
		return weights;
	}
	
	/**
	 * returns the frequency curves for a panel, zero based
	 * @param panelNumber
	 */
	public double[] getFrequencyCurves(int panelNumber)
	{
		double[] curves = _curvePanels.get(panelNumber).getFrequencies();
		return curves;
	}

	/**
	 * gets the ordinate curve
	 * @param panelNumber
	 */
	public double[] getOrdinateCurve(int panelNumber)
	{
		double[] ordCurve = _curvePanels.get(panelNumber).getOrdinates();
		return ordCurve;
	}
	
	/**
	 * gets a study object for a panel
	 * @param panelNumber
	 */
	public Object getExistingStudy(int panelNumber)
	{
		return _curvePanels.get(panelNumber).getExistingStudy();
	}
	
	public void updateTables()
	{
		for(int i = 0; i < _curvePanels.size(); i++)
		{
			_curvePanels.get(i).updateTable();
		}
	}
	
	protected void addListeners()
	{
		_plotCurvesButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				plotCurvesAction();				
			}
		});		
	}

	private void plotCurvesAction()
	{
		// With no panels there is nothing to plot and no dialog opens.
		if (_curvePanels.size() == 0)
		{
			return;
		}

		PairedDataContainer pdc = new PairedDataContainer();
		Vector<PairedDataSet> dataSets = new Vector<PairedDataSet>();
		
		PlotLayout layout = new PlotLayout();
		ViewportLayout viewport = layout.addViewport();

		// Every curve uses the first panel's frequencies as its x values and the first panel's
		// ordinate count, so each panel must hold as many ordinates as panel 0.
		pdc.xOrdinates = _curvePanels.get(0).getFrequencies();
		pdc.yOrdinates = new double[_curvePanels.size()][];
		pdc.labels = new String[_curvePanels.size()];
		pdc.numberOrdinates = _curvePanels.get(0).getOrdinates().length;
		pdc.numberCurves = _curvePanels.size();
		DataTypeFactory.getFactory().reset();

		Vector<G2dLineProperties> lines = new Vector<G2dLineProperties>();
		
		for (int i = 0; i < _curvePanels.size(); i++)
		{
			// Each pass fills row i of the y ordinates and requests one line style, so lines ends
			// with one entry per curve in panel order; units, axis types and parameter come out
			// the same on every pass.
			pdc.yOrdinates[i] = _curvePanels.get(i).getOrdinates();
			pdc.labels[i] = "Curve " + (i+1);
			pdc.labelsUsed = true;
			pdc.yunits = _editor.getGeneralTab().getUnits();
			if(!_editor.getGeneralTab().isYAxisLinear())
			{
				// A non-linear y axis on the general tab puts the values on a log axis.
				pdc.ytype = "LOG";
			}
			lines.add(DataTypeFactory.getFactory()
					.getLineProperties(pdc, "Curve Combination Frequency Curve", true));
			pdc.yparameter = _editor.getGeneralTab().getParameterName();
			pdc.xunits = "Percent";
			pdc.xtype = "PROB";
			pdc.yparameter = _editor.getGeneralTab().getParameterName();
		}

		viewport.addCurve("Y1", new PairedDataSet(pdc), lines);

		G2dDialog dialog = new G2dDialog(com.rma.client.Browser.getBrowserFrame(), "Frequency Curve Plot", true);
		dialog.getPlotpanel().buildComponents(layout);

		Viewport vp = (Viewport) dialog.getViewports().get(0);
		final Axis axis = vp.getAxis("x1");

		// The limits are queued on the event thread rather than set here; setVisible on the modal
		// dialog below blocks, and the queued task runs while that dialog is dispatching events.
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				axis.setAutomaticMinimumOff();
				axis.setAutomaticViewMinimumOff();
				axis.setMinimumLimit(0.000001);
				// With automatic minimum turned off, the probability axis shows 0.9999 down to
				// 0.000001.
				axis.setViewLimits(0.9999, 0.000001);
			}
		});

		Dimension d = com.rma.client.Browser.getBrowserFrame().getDesktop().getSize();
		// The dialog is two thirds of the desktop each way: a 1800 by 1200 desktop gives a 1200 by
		// 800 dialog.
		dialog.setSize((int) (d.width / 1.5), (int) (d.height / 1.5));
		dialog.setLocationRelativeTo(com.rma.client.Browser.getBrowserFrame());
		dialog.setVisible(true);	
	}
	
	/**
	 * Adds the weight in column 2 of each row across all panels and returns false as soon as a
	 * running total passes 1.0; weights 0.6 and 0.5 in one row give 1.1 and fail, while 0.6 and
	 * 0.4 pass. The row count is taken from the first panel's table.
	 */
	private boolean checkWeights()
	{
		boolean ok = true;
		
		Double d = new Double(0.0);
		int rows = 0;
		if(_curvePanels.size() > 0)
		{
			rows = _curvePanels.get(0)._equivalentTable.getRowCount();
		}
		for(int r = 0; r < rows; r++)
		{
			double weightTotal = 0.0;
			for(int i = 0; i < _curvePanels.size(); i++)
			{
				// Commits any cell still being edited, so a value that has been typed but not
				// confirmed is counted.
				_curvePanels.get(i)._equivalentTable.commitEdit(true);
				Object obj = _curvePanels.get(i)._equivalentTable.getValueAt(r, 2);
				if(obj instanceof String)
				{
					// Blank cells add nothing to the row total.
					if(((String)obj).isEmpty())
					{
						//it's a blank cell
						continue;
					}
					else
					{
						d = Double.parseDouble((String)obj);
					}
				}
				else if(obj instanceof Double)
				{
					d = (Double)obj;
				}
				
				weightTotal += d;
				if(weightTotal > 1.0)
				{
					return false;
				}
			}
		}
		
		return ok;
	}

	@Override
	protected String getHelpIDString()
	{
		return SSPI18n.getI18n("CC.Analysis.General.Tab.HelpID").getText();
	}
	
	public void fillPanel(NamedType dobj)
	{
		// Anything other than a CurveCombinationAnalysis is ignored and the panels keep their
		// contents.
		if(!(dobj instanceof CurveCombinationAnalysis))
		{
			return;
		}
		_analysis = (CurveCombinationAnalysis)dobj;
		CurveCombinationInput input = _analysis.getInput();
		List<CurveCombinationCurve> cuveList = input.getCurveList();
		// Panel i is loaded from curve i, so the curve list must hold at least as many curves as
		// there are panels; extra curves are not shown.
		for(int i = 0; i < _curvePanels.size(); i++)
		{
			CCAFrequencyCurvePanel panel = _curvePanels.get(i);
			CurveCombinationCurve curve = cuveList.get(i);
			panel.fillPanel(curve);
		}
	}

	@Override
	public String getTabname()
	{
		return _tabname;
	}

	public boolean savePanel(NamedType dobj)
	{
		CurveCombinationAnalysis cca;
		if(dobj instanceof CurveCombinationAnalysis)
		{
			cca = (CurveCombinationAnalysis)dobj;
		}
		else
		{
			cca = _analysis;
		}

		// Weights are checked before the null test below, so a row over 1 blocks saving even when
		// there is no analysis to save into.
		boolean weights = checkWeights();
		if (!weights) {
			String message = "The combined weights for each row in the Frequency Curves tables must be less than or equal to 1.";
			String title = "Weights greater than 1";
			JOptionPane.showMessageDialog(_editor, message, title, JOptionPane.ERROR_MESSAGE);
			// Switches the editor to tab index 1 and returns false, so the caller knows nothing
			// was saved.
			_editor.getTabbedPane().setSelectedIndex(1);
			return weights;
		}

		if(cca == null)
		{
			return true;
		}
		
		CurveCombinationInput input = cca.getInput();
		List<CurveCombinationCurve> cuveList = input.getCurveList();
		// Writes panel i back into curve i, the same pairing that fillPanel uses.
		for(int i = 0; i < _curvePanels.size(); i++)
		{
			CCAFrequencyCurvePanel panel = _curvePanels.get(i);
			CurveCombinationCurve curve = cuveList.get(i);
			panel.savePanel(curve);
		}

		return true;
	}
}
