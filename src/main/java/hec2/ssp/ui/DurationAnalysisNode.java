/*
 * Presents a duration analysis, held as this node's manager object, in the project tree. It opens
 * one reusable DurationAnalysisEditor for it and builds read-only child nodes that summarize its
 * input. getEditor creates the editor on first use and loads the analysis into it only while it is
 * hidden, so an editor that is already open is brought forward rather than reloaded.
 * getContentNodes lists the data set, method, axis scale, duration period, bin-limit type and
 * computed status, each as a "label:value" node.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.editors.DataEditor;
import com.rma.ui.ContentTreeNode;
import com.rma.ui.DefaultContentNode;

import hec2.gfa.model.AxisScaleType;
import hec2.gfa.model.DurationAnalysisInput;
import hec2.gfa.model.DurationAnalysisMethod;
import hec2.gfa.model.DurationPeriod;
import hec2.ssp.editors.DurationAnalysisEditor;
import hec2.ssp.model.Data;
import hec2.ssp.model.DurationAnalysis;
import hec2.ssp.util.SSPI18n;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import rma.swing.RmaImage;

public class DurationAnalysisNode extends SspManagerNode
{
	/**
	 * Static, so it is loaded once and shared by every node of this type.
	 */
	private static Icon _icon = (Icon) RmaImage.getImageIcon(
																											"Images/da.gif");
	/**
	 * Set on the first getEditor call or through setEditor, then reused; closeEditor only hides it
	 * and keeps the reference.
	 */
	private DurationAnalysisEditor _editor;

	public DurationAnalysisNode()
	{
		super("");
	}

	public DurationAnalysisNode(Object manager)
	{
		super(manager);
	}

	public DataEditor getEditor()
	{
		// The wait cursor covers editor construction, and the finally block restores the default
		// cursor even if construction throws.
		Browser.getBrowserFrame().getProjectTree().setCursor(
			Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		try
		{
			if (_editor == null)
			{
				_editor = new DurationAnalysisEditor();
			}
			else if (_editor.isVisible())
			{
				_editor.activate();
			}

			// This covers both a new editor and a hidden one, so reopening it shows the current
			// model, while a visible editor keeps whatever it already shows.
			if (!_editor.isVisible())
			{
					_editor.setDurationAnalysis(getDurationAnalysis());
			}

			return _editor;
		}
		finally
		{
			Browser.getBrowserFrame().getProjectTree().setCursor(
					Cursor.getDefaultCursor());
		}
	}

	public void closeEditor()
	{
		if (_editor != null)
		{
			_editor.setVisible(false);
		}
	}

	public boolean hasEditor()
	{
		return true;
	}

	public DurationAnalysis getDurationAnalysis()
	{
		// The cast assumes the manager is a DurationAnalysis; any other object throws
		// ClassCastException.
		return (DurationAnalysis) getManager();
	}

	public List getContentNodes()
	{
            if (_editor!=null && _editor.isVisible()) {
               _editor.toFront();
               _editor.activate();
            }
            List<ContentTreeNode> cnodes = new ArrayList<>();
            DurationAnalysis da = this.getDurationAnalysis();
            DurationAnalysisInput input = da.getDurationAnalysisInput();
            // Without input the list is empty, so not even the data set or computed status
            // appears.
            if (input == null) {
                return cnodes;
            }
            
            Data data = da.getDataSet();
            if(data != null)
            {
                String title = SSPI18n.getI18n("FrequencyEditor.Label.DataSet").getText() + data.getName();
                DefaultContentNode node = new DefaultContentNode(title);
                cnodes.add(node);
            }
            
            DurationAnalysisMethod dam = input.getDurationAnalysisMethod();
            String title = SSPI18n.getI18n("DurationAnalysisEditor.Method.Panel.Tiltle").getText();
            // The method node is added only when a method is set; otherwise the bare label is
            // discarded and nothing is listed.
            if(dam != null)
            {
                title = title.concat(":").concat(dam.displayString());
                DefaultContentNode node = new DefaultContentNode(title);
                cnodes.add(node);
            }
            
            AxisScaleType ast = input.getXAxisScale();
            title = SSPI18n.getI18n("DurationAnalysisEditor.Scale.Panel.Title").getText();
            if(ast != null)
            {
                title = title.concat(":").concat(ast.displayString());
                DefaultContentNode node = new DefaultContentNode(title);
                cnodes.add(node);
            }
            
            DurationPeriod dp = input.getDurationPeriod();
            if(dp != null)
            {
                title = SSPI18n.getI18n("Duration.Period.Panel.Tilte").getText();
                // This builds the same "label:value" form as the other nodes, e.g. title plus ":"
                // plus the period text.
                title = title + (":".concat(dp.displayString()));
                DefaultContentNode node = new DefaultContentNode(title);
                cnodes.add(node);
            }
            
            int type = da.getBinType();
            title = SSPI18n.getI18n("DA.Bin.Limits.Panel.Title").getText();
            // bin type 0: evenly spaced limits, 1: user defined limits
            switch (type)
            {
                case 0:
                    title = title + ":".concat(SSPI18n.getI18n("DA.Bin.Limits.Evenly.Spaced").getText());
                    break;
                case 1:
                    title = title + ":".concat(SSPI18n.getI18n("DA.Bin.Limits.User.Defined").getText());
                    break;
            }
            // The bin-limits node is always added, and a bin type other than 0 or 1 leaves it as
            // the label alone with no value.
            DefaultContentNode node = new DefaultContentNode(title);
            cnodes.add(node);
            
            // These status texts are fixed English strings, unlike the localized labels above.
            if(da.hasResults())
            {
                node = new DefaultContentNode("Computed");
            }
            else
            {
                node = new DefaultContentNode("Not Computed");
            }
            cnodes.add(node);
              
            return cnodes;
	}
         
	public Icon getIcon()
	{
		return _icon;
	}

	public void setEditor(DurationAnalysisEditor editor)
	{
		// This replaces the cached editor without hiding the previous one, and later getEditor
		// calls use the new one.
		_editor = editor;
	}



}
