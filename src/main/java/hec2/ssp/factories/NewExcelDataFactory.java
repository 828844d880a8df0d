/*
 * A new-object factory for Excel data, labeled by the Excel data type text. Each creation builds a
 * NewExcelDataCommand from the project, name, description and file.
 */
package hec2.ssp.factories;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.factories.AbstractNewManagerFactory;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.ssp.commands.NewExcelDataCommand;
import hec2.ssp.util.SSPI18n;

public class NewExcelDataFactory extends AbstractNewManagerFactory {

  public NewExcelDataFactory() {
    super(SSPI18n.getI18n("Excel.Data.Type"));
  }

  protected AbstractNewManagerCommand createCommand(Project proj, String name, String desc,
      RmaFile file) {
    return new NewExcelDataCommand(proj, name, desc, file);
  }

}
