/*
 * A property page factory that builds a ResultsDisplayPanel bound to the command manager it is
 * given. A new panel is built on each call.
 */
package hec2.ssp.factories;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

import hec2.ssp.ui.ResultsDisplayPanel;

public class ResultsDisplayPageFactory implements PropertyPageFactory{

  
  public ResultsDisplayPageFactory() {
    super();
  }
  
  public PropertiesPage createPropertyPage(CommandManager cmdManager) {
    return new ResultsDisplayPanel(cmdManager);
  }

}
