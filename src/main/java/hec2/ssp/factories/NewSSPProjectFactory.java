/*
 * Creates SSPProject instances for the browser and supplies the project file extension and its
 * description. It also assigns every new project a geographic coordinate reference system, parsed
 * once from WKT when the class loads.
 */
package hec2.ssp.factories;

import com.rma.client.NewBrowserProjectFactory;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.ssp.model.SSPProject;
import hec2.ssp.util.SSPI18n;

/**
 * Creation of {@link SSPProject}.
 */
public class NewSSPProjectFactory
  extends NewBrowserProjectFactory
{

  /**
   * Parsed once in the static block. It stays null if parsing fails, in which case
   * getNewProjectCrs hands new projects no CRS.
   */
  private static CoordinateReferenceSystem GEO_PROJECTION_CRS;

  static {
    try {
      GEO_PROJECTION_CRS = CRS.getDefault().parseWkt("GEOGCS[\"Geographic\", DATUM[\"GRS 1980(NAD83)\", "+
          "SPHEROID[\"GRS80\", 6378137.0,  298.257222101]], "+
          "PRIMEM[\"Greenwich\", 0.0], "+
          "UNIT[\"degree\", 0.017453292519943295], "+
          "AXIS[\"Lon\", EAST], "+
          "AXIS[\"Lat\", NORTH]]");
    } catch (CRSException crse) {
      System.out.println("NewSSPProjectFactory.init:"+crse.getMessage());
      GEO_PROJECTION_CRS = null;
    }
  }
  
  public Project createProject(String name, String description, RmaFile file) {
    // The name and description are applied only when they are non-null.
    SSPProject p = new SSPProject(file);

    if (name != null) p.setName(name);
    if (description != null) p.setDescription(description);
    // The data store and base map are created only for a brand-new file. A null file or an
    // existing file skips both steps.
    if ((file != null) && (!file.exists())) {
      p.createDataStore();
      p.createBaseMap();
    }
    return p;
  }

  /**
   * Any two instances of this factory compare equal, because the factory holds no per-instance
   * state.
   */
  public boolean equals(Object obj) {
    return obj instanceof NewSSPProjectFactory;
  }

  public String getProjectFileExtension() {
    return SSPI18n.getI18n("StudyFile.Extension").getText();
  }

  public String getProjectFileExtensionDescription() {
    return SSPI18n.getI18n("StudyFile.Extension.Description").getText();
  }

  @Override
  protected CoordinateReferenceSystem getNewProjectCrs() {
    return GEO_PROJECTION_CRS;
  }
}
