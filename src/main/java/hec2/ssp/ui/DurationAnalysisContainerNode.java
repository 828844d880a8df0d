/*
 * Tree node that lists duration analyses, sorted case-insensitively; creating a new entry opens an
 * empty editor on the browser desktop and does not use the given title.
 */
package hec2.ssp.ui;

import com.rma.client.Browser;
import com.rma.ui.UserCreatedContainerNode;

import hec.lang.NamedType;

import hec2.ssp.editors.DurationAnalysisEditor;
import hec2.ssp.model.DurationAnalysis;
import hec2.ssp.util.SSPI18n;

public class DurationAnalysisContainerNode extends UserCreatedContainerNode
{
  private DurationAnalysisEditor _editor;

  public DurationAnalysisContainerNode()
  {
    super(SSPI18n.getI18n("Duration.ContainerNode").getText());
    _caseInsensitiveSort = true;    // turn on case insensitive sorting
  }

  public String getManagerType()
  {
    return DurationAnalysis.class.getName();
  }

  public boolean shouldSort()
  {
    return true;
  }

  protected void createNewObject(String title)
  {
    _editor = new DurationAnalysisEditor();

    // The editor is added to the desktop before its data combo and form are filled, then shown
    // with the form filled from no object.
    Browser.getBrowserFrame().addEditorToDesktop(_editor, 1);
    _editor.fillDataCombo();
    _editor.fillForm((NamedType)null);
    _editor.setVisible(true);
  }
}
