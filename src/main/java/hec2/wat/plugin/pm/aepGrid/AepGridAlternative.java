/*
 * Holds the settings of one AEP grid model alternative, keeps them in project XML, and runs the
 * compute that marks wet cells of an AEP table for the current realization, lifecycle and event.
 * compute resolves the inundation and elevation map paths against the run directory. It takes the
 * table extent and cell-size units from the bounding shapefile, or else from the elevation map,
 * and loads or creates the table named by getAepFilePath. It then chains five stages through
 * bounded queues, each on its own thread: cell provider, filter, geometry transformer, AEP compute
 * against the inundation grid, and table writer. The table is saved once the writer ends.
 * getDataLocations and setDataLocations pass map paths and upstream models to and from the linking
 * editor, and the row-based methods mark wet cells straight from a grid, either serially or on a
 * thread pool.
 */
package hec2.wat.plugin.pm.aepGrid;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;
import com.vividsolutions.jts.geom.Geometry;

import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.map.ElevationMap;
import hec.map.GridMap;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.model.OutputVariable;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.model.FileDataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.map.aep.AEPFactory;
import hec2.wat.map.aep.AEPTable;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.pm.AbstractPMComputeAlternative;
import hec2.wat.plugin.pm.PMComputeAlternative;
import hec2.wat.plugin.pm.aepGrid.generator.AEPCompute;
import hec2.wat.plugin.pm.aepGrid.generator.AepGridWriter;
import hec2.wat.plugin.pm.aepGrid.generator.Filter;
import hec2.wat.plugin.pm.aepGrid.generator.FilterBlock;
import hec2.wat.plugin.pm.aepGrid.generator.GeometryTransformer;
import hec2.wat.plugin.pm.aepGrid.generator.GridCell;
import hec2.wat.plugin.pm.aepGrid.generator.ShapefileFilter;
import hec2.wat.plugin.pm.aepGrid.generator.SimpleInputCellProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Compute Alternative class used to load/save/compute/manage data for / from the
 * AEP Grid model.
 */
public class AepGridAlternative extends AbstractPMComputeAlternative implements PMComputeAlternative{

   private static final Logger logger = Logger.getLogger(AepGridAlternative.class.getName());
   /**
    * The plugin's name is both the XML element name that save writes and the only element name
    * that load accepts, so the plugin must be non-null before either is called.
    */
   private AepGridPlugin _plugin;
   /**
    * Returned by shouldCompute. It is true for a new alternative, but load sets it false when the
    * ComputeAepGrid element is absent.
    */
   private boolean _computeAepGrid = true;
   /**
    * Held as an absolute path here; save stores it project-relative and load turns it back into an
    * absolute path. compute rebases it onto the run directory before reading it.
    */
   private String _elevationMapPath;
   /**
    * Follows the same rule as the elevation path: absolute in memory, relative in XML, and rebased
    * onto the run directory in compute, which reads the inundation grid from it.
    */
   private String _innundationMapPath;
   /**
    * Upstream model linked to the inundation input. It is set by setDataLocations and handed back
    * by getDataLocations.
    */
   private String _innunUpstreamModel;
   private String _elevUpstreamModel;
   /**
    * Expressed in the project's length units. compute rejects zero, negative or undefined values,
    * and converts the size into the map CRS units when those differ.
    */
   private double _gridCellSize = 2.0; // Default grid cell size is 2.0
   /**
    * When true, compute takes the table extent and cell-size units from _boundingShapeFile and
    * adds a ShapefileFilter to the pipeline.
    */
   private boolean _useShapeFile;
   private String  _boundingShapeFile;
   
   /**
    * Set by cancelCompute and cleared at the start of compute. compute checks it once, after the
    * AEP table is grown and before the inundation map is loaded.
    */
   private transient boolean _computeCanceled;
   
   /**
    * Constructor
    */
   public AepGridAlternative(AepGridPlugin plugin){
      _plugin = plugin;
   }

   /* (non-Javadoc)
    * @see hec2.plugin.model.ModelAlternative#load(org.jdom.Element, hec2.plugin.model.ModelAlternative)
    */
   @Override
   public boolean load(Element myelem, ModelAlternative mAlt){
      // Rejects any element not named after the plugin and leaves all fields unchanged, so only
      // XML that save wrote for this plugin is read.
      if(!_plugin.getName().equals(myelem.getName())){
         return false;
      }
      // ComputeAepGrid falls back to false when missing, while the later settings fall back to
      // their current field values.
      _computeAepGrid = XMLUtilities.getChildElementAsBoolean(myelem, "ComputeAepGrid", false);
      String path = XMLUtilities.getChildElementAsString(myelem, "InnundationPath", null);
      if (path != null) {
         // save stores the path relative to the project, so it is made absolute again against the
         // current project here.
         _innundationMapPath = Project.getCurrentProject().getAbsolutePath(path);
      }

      path  = XMLUtilities.getChildElementAsString(myelem, "ElevationPath", null);
      if (path != null) {
         _elevationMapPath = Project.getCurrentProject().getAbsolutePath(path);
      }
      _innunUpstreamModel = XMLUtilities.getChildElementAsString(myelem, "InnundationUpstreamModel", _innunUpstreamModel);
      _elevUpstreamModel = XMLUtilities.getChildElementAsString(myelem, "ElevationUpstreamModel", _elevUpstreamModel);
      _gridCellSize = XMLUtilities.getChildElementAsDouble(myelem, "GridCellSize", _gridCellSize);
      _useShapeFile = XMLUtilities.getChildElementAsBoolean(myelem, "UseShapeBoundingFile", _useShapeFile);
      // The current field value is the fallback, and the result is made absolute the same way as
      // the map paths.
      path = XMLUtilities.getChildElementAsString(myelem, "BoundingShapeFile", _boundingShapeFile);
      _boundingShapeFile = Project.getCurrentProject().getAbsolutePath(path);

      return true;
   }

   /* (non-Javadoc)
    * @see hec2.plugin.model.ModelAlternative#save(org.jdom.Element)
    */
   @Override
   public Element save(Element parentElem) {
      // The new element is attached to parentElem before its children are added, and it is also
      // returned to the caller.
      Element myElem = new Element(_plugin.getName());
      parentElem.addContent( myElem );
      
      // Written every time, so a saved alternative reloads with its own compute flag instead of
      // load's false default.
      Element computeElem = new Element("ComputeAepGrid");
      computeElem.setText(String.valueOf(_computeAepGrid));
      myElem.addContent(computeElem);

      // Cell size and the shapefile flag are always written. The shapefile path is written only
      // when set, and it is made project-relative like the map paths below.
      XMLUtilities.saveChildElement(myElem, "GridCellSize", _gridCellSize);
      XMLUtilities.saveChildElement( myElem, "UseShapeBoundingFile", _useShapeFile);
      if (_boundingShapeFile != null) {
         String path = Project.getCurrentProject().getRelativePath(_boundingShapeFile);
         XMLUtilities.saveChildElement( myElem, "BoundingShapeFile", path);
      }

      // A null model or path produces no element, and load then keeps whatever value the field
      // already held.
      if (_innunUpstreamModel != null) {
         Element pathElem = new Element("InnundationUpstreamModel");
         myElem.addContent(pathElem);
         pathElem.setText(_innunUpstreamModel);
      }

      if (_elevUpstreamModel != null) {
         Element pathElem = new Element("ElevationUpstreamModel");
         myElem.addContent(pathElem);
         pathElem.setText(_elevUpstreamModel);
      }

      if (_innundationMapPath != null) {
         Element pathElem = new Element("InnundationPath");
         myElem.addContent(pathElem);
         String path = Project.getCurrentProject().getRelativePath(_innundationMapPath);
         pathElem.setText(path);
      }

      if (_elevationMapPath != null) {
         Element pathElem = new Element("ElevationPath");
         myElem.addContent(pathElem);
         String path = Project.getCurrentProject().getRelativePath(_elevationMapPath);
         pathElem.setText(path);
      }

      return myElem;
   }

   /**
    * Actual method that computes the AEP grid
    */
   @Override
   public boolean compute(ComputeOptions co){
      
      // Start time for the elapsed-seconds message that is posted after a successful save.
      long t1 = System.currentTimeMillis();
      
      // Reset so that a cancel from an earlier run does not stop this one.
      _computeCanceled = false;
      
      //Check run parameters are set
      if (_innundationMapPath == null) {
         _computeListener.addComputeErrorMessage("No Innundation Map path set in Model Linking Editor");
         return false;
      }

      if (_elevationMapPath == null) {
         _computeListener.addComputeErrorMessage("No Elevation Map path set in Model Linking Editor");
         return false;
      }
      
      _computeListener.addComputeMessage("Loading Elevation Map for AEP Gridded compute ...");
      
      //Start error checking for grid cell size
      if (_gridCellSize <= 0 || RMAConst.isUndefinedValue(_gridCellSize)) {                        
         _computeListener.addComputeErrorMessage("Invalid Grid CellSize "+_gridCellSize );
         return false;
      }
      // Starts as the raw user value. It is replaced only when a map CRS reports units that differ
      // from the project's length units and the conversion succeeds.
      double computedGridCellSize = _gridCellSize;

      //Get WorldRect of terrain
      WorldRect aepTableExtents = null;
      
      String gridCellSizeUnits = "";

      //Get grid cell size units
      gridCellSizeUnits = Parameter.getUnitsStringForSystem(Parameter.PARAMID_LENGTH, Project.getCurrentProject().getUnitSystem());

      // Both CRSs are handed to GeometryTransformer. This one stays null when no shapefile is
      // used.
      CoordinateReferenceSystem shapefileBoundCrs = null;
      CoordinateReferenceSystem elevationMapCrs = null;

      //If user wants to use a bounding shapefile for the aep grid
      if (_useShapeFile) {
         if (_boundingShapeFile == null || _boundingShapeFile.isEmpty()) {
            _computeListener.addComputeErrorMessage("Undefined bounding shape file");
            return false;
         }
         
         // A missing shapefile is reported here, before any map object is created for it.
         RmaFile shapeFile = FileManagerImpl.getFileManager().getFile(_boundingShapeFile);
         if (!shapeFile.exists()) {
            _computeListener.addComputeErrorMessage("Missing bounding shape file "+_boundingShapeFile);
            return false;
         }
         
         MapObject shapefileBound = MapObjectFactory.newMapObject(FileManagerImpl.getFileManager(), _boundingShapeFile);
         if (shapefileBound == null) {
            _computeListener.addComputeErrorMessage("Unable to create bounding shapefilemap object "+_boundingShapeFile);
            return false;
         }
         
         String toUnits = "";
         // Worked case: a cell size of 2.0 is kept as 2.0 when the CRS unit equals the project
         // units. With different units it is converted, and if the conversion throws, the error is
         // only logged and the unconverted 2.0 is used.
         try {
            shapefileBound.load();
            aepTableExtents = shapefileBound.getExtent();
            CoordinateReferenceSystem coordinateReferenceSystem = shapefileBound.getCoordinateReferenceSystem();
            shapefileBoundCrs = coordinateReferenceSystem;
            if (coordinateReferenceSystem != null) {
               toUnits = coordinateReferenceSystem.getUnit();
               if (toUnits != null) {
                  if (!toUnits.equals(gridCellSizeUnits)) {
                     try {
                        computedGridCellSize = Units.convertUnits(_gridCellSize, gridCellSizeUnits, toUnits);
                     } catch (UnitsConversionException ex) {
                        String msg = "Error occured when converting grid cell size from %s to %s units";
                        msg = String.format(msg, gridCellSizeUnits, toUnits);
                        Logger.getLogger(AepGridAlternative.class.getName()).log(Level.SEVERE, msg, ex);
                     }
                  }
               } 
               else {
                  // A CRS without units keeps the raw cell size and prints only a console note,
                  // not a compute message. A null shapefile CRS leaves the size and
                  // shapefileBoundCrs unchanged with no note at all.
                  String msg = "The following map does not have a valid unit system: %s\n";
                  msg += "Units could not be inferred from the map."
                          + " The Grid Cell value will be assumed to be in the same units as the map.";
                  System.out.println(String.format(msg, _boundingShapeFile));                  
               }
            }
         } catch (IOException ex) {
            // A load failure stops the compute. The finally block still unloads the map object.
            _computeListener.addComputeErrorMessage("Error calling Shapefile.load()");
            Logger.getLogger(AepGridAlternative.class.getName()).log(Level.SEVERE, "Error calling Shapefile.load()", ex);
            return false;
         } finally {
            // The shapefile map is needed only for its extent and CRS, which have already been
            // copied out, so it is released here. ShapefileFilter later opens the file again by
            // its path.
            shapefileBound.unload();
         }
      }
      
      ElevationMap emap = null;
      // getElevationMap throws when the resolved file is missing, which ends the compute with that
      // message. A load failure or a non-elevation map object instead yields null.
      try {
         emap = loadElevationMap(co);
      } catch (FileNotFoundException ex) {
         _computeListener.addComputeErrorMessage(ex.getMessage());
         return false;
      }         
      // A null map posts a warning and falls through to the final return false.
      if (emap == null) {
         _computeListener.addComputeWarningMessage("No Terrain Maps available to compute AEP");
      } else {
         // The elevation CRS goes to GeometryTransformer whether or not a shapefile set the
         // extent.
         elevationMapCrs = emap.getCoordinateReferenceSystem();
         // Only when no shapefile gave an extent does the elevation map supply both the extent and
         // the cell-size units, using the same conversion and fallback as the shapefile branch.
         if (aepTableExtents == null) {
            aepTableExtents = emap.getExtent();
            CoordinateReferenceSystem coordinateReferenceSystem = emap.getCoordinateReferenceSystem();
            if (coordinateReferenceSystem != null) {
               String toUnits = coordinateReferenceSystem.getUnit();
               if (toUnits != null) {
                  if (!toUnits.equals(gridCellSizeUnits)) {
                     try {
                        computedGridCellSize = Units.convertUnits(_gridCellSize, gridCellSizeUnits, toUnits);
                     } catch (UnitsConversionException ex) {
                        String msg = "Error occured when converting grid cell size from %s to %s units";
                        msg = String.format(msg, gridCellSizeUnits, toUnits);
                        Logger.getLogger(AepGridAlternative.class.getName()).log(Level.SEVERE, msg, ex);
                     }
                  }
               } else {
                  String msg = "The following map does not have a valid unit system: %s\n";
                  msg += "Units could not be inferred from the map."
                          + " The Grid Cell value will be assumed to be in the same units as the map.";
                  System.out.println(String.format(msg, _elevationMapPath));                  
               }                  
            } else {
               // A missing CRS here prints a note and leaves the cell size unconverted.
               String msg = "The following map does not have a valid coordinate reference system: %s\n";
               msg += "Units could not be inferred from the map."
                       + " The Grid Cell value will be assumed to be in the same units as the map.";
               System.out.println(String.format(msg, _elevationMapPath));
            }
         }
         
         _computeListener.addComputeMessage("Loading AEP table ...");
         // The table path depends on the run directory alone, so computes whose run directories
         // reduce to the same folder in getAepFilePath add to one table file.
         String aepFile = getAepFilePath(co);
         AEPTable aepTable = null;
         try {
            aepTable = getAepTable(aepFile);            
         } catch (IOException e) {
            System.out.println("compute:error loading "+aepFile+" Error:"+e);
            _computeListener.addComputeErrorMessage("Error loading Elevation Map "+aepFile+" Error:"+e);
            return false;
         }

         // A table whose file does not exist yet is reported as being created. It is written by
         // save at the end of the compute.
         HecFile file = aepTable.getMapIdentifier().getFile();
         if (!file.exists()) {
            _computeListener.addComputeLogMessage("Creating AEP file "+aepFile);
         } else {
            _computeListener.addComputeLogMessage("Using AEP file "+aepFile);
         }

         // The no-data value and the converted cell size are set before grow, so the table is
         // sized to the chosen extent at the cell size used by the pipeline.
         aepTable.setNoDataValue(emap.getNoDataValue());
         aepTable.setCellSize(computedGridCellSize);
         aepTable.grow(aepTableExtents);

                           
         // This is the only cancel check in compute. A cancel that arrives after this point lets
         // the rest of the compute run.
         if (_computeCanceled) {
            return false;
         }

         _computeListener.addComputeMessage("Loading Innundation Map for AEP Gridded compute ...");
         // A full path is first made project-relative and then anchored on the parent of the run
         // directory. The stored path therefore acts as a location relative to each run, not as a
         // fixed file.
         String tmpInundationMapPath = _innundationMapPath;
         if (RMAIO.isFullPath(tmpInundationMapPath)) {
            tmpInundationMapPath = Project.getCurrentProject().getRelativePath(tmpInundationMapPath);
         }
         
         String runDir = co.getRunDirectory();
         runDir = RMAIO.getDirectoryFromPath(runDir);
         tmpInundationMapPath = RMAIO.makeAbsolutePath(runDir, tmpInundationMapPath);
         // The %FPART% marker is replaced through replaceMapPathFpart, using values from the
         // compute options.
         if(tmpInundationMapPath.contains("%FPART%")) {
            tmpInundationMapPath = replaceMapPathFpart(tmpInundationMapPath, co);
         }
         RmaFile gridFile = FileManagerImpl.getFileManager().getFile(tmpInundationMapPath);
         // Null when the factory does not build an ElevationMap from the file, which leads to the
         // warning in the else branch.
         ElevationMap gmap = getGridMap(gridFile);
         if (null != gmap) {
            try {
               gmap.load();
            } catch (IOException e) {
               System.out.println("compute:error loading "+gridFile.getAbsolutePath()+" Error:"+e);
               _computeListener.addComputeErrorMessage("Error loading Innundation Map "+gridFile.getAbsolutePath()+" Error:"+e);
               return false;
            } catch (Exception e) {
               System.out.println("compute:error on loading "+gridFile.getAbsolutePath()+" Error:"+e);
               _computeListener.addComputeErrorMessage("Error on loading Innundation Map "+gridFile.getAbsolutePath()+" Error:"+e);
               return false;
            }

            // ArrayBlockingQueue has a fixed capacity, so each stage queue holds at most 1000
            // items at a time.
            int queueSize = 1000;
            BlockingQueue queue = new ArrayBlockingQueue<>(queueSize);
            // Counts are rounded up so the cells cover the whole extent. For example, a 101 by 50
            // extent with cell size 2 gives ceil(50/2)=25 from the height and ceil(101/2)=51 from
            // the width, passed in that order after the west and south edges.
            SimpleInputCellProvider sicp = new SimpleInputCellProvider(queue,
                                        aepTableExtents.w,
                                        aepTableExtents.s, 
                                        (int) Math.ceil(aepTableExtents.height() / computedGridCellSize),
                                        (int) Math.ceil(aepTableExtents.width() / computedGridCellSize),
                                        computedGridCellSize,
                                        computedGridCellSize,
                                        null,
                                        null);

            // With no shapefile the filter list is empty, and FilterBlock gets no filters.
            List<Filter<Geometry>> filters = new ArrayList<>();
            if (_useShapeFile) {
               filters.add(new ShapefileFilter(new File(_boundingShapeFile)));            
            }                            

            BlockingQueue<Geometry> filterOutputQueue = new ArrayBlockingQueue<>(queueSize);
            // The stages are chained by sharing queues: each block's output queue is the next
            // block's input, ending in computeOutputQueue, which the writer reads.
            FilterBlock<Geometry> filterBlock = new FilterBlock<>(filters, queue, filterOutputQueue);

            BlockingQueue<Geometry> transformOutputQueue = new ArrayBlockingQueue<>(queueSize);
            GeometryTransformer transformBlock = new GeometryTransformer(filterOutputQueue, transformOutputQueue, shapefileBoundCrs, elevationMapCrs);

            BlockingQueue<GridCell> computeOutputQueue = new ArrayBlockingQueue<>(queueSize);
            // AEPCompute receives the loaded inundation grid along with the transformed
            // geometries.
            AEPCompute aEPCompute = new AEPCompute(transformOutputQueue, computeOutputQueue, gmap);

            // The writer records results into aepTable under the current realization, lifecycle
            // and event numbers.
            AepGridWriter gridWriter = new AepGridWriter(aepTable, co.getCurrentRealizationNumber(), co.getCurrentLifecycleNumber(), co.getCurrentEventNumber(), computeOutputQueue);

            // Five threads for five submitted callables, so every stage runs at the same time.
            ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(5);
            newFixedThreadPool.submit(sicp.createCallable());
            newFixedThreadPool.submit(filterBlock.createCallable());
            newFixedThreadPool.submit(transformBlock.createCallable());
            newFixedThreadPool.submit(aEPCompute.createCallable());
            // Only the writer's Future is kept and awaited.
            Future submit5 = newFixedThreadPool.submit(gridWriter.createCallable());

            // The writer is the last stage of the pipeline, so waiting on it waits for the whole compute
            try {
               submit5.get();
            } catch (InterruptedException ex) {
               // After an interrupt, the flag is restored and the code goes on to save the table.
               Thread.currentThread().interrupt();
            } catch (ExecutionException ex) {
               // A failed stage is logged and reported, and the compute stops without saving the
               // table.
               Logger.getLogger(AepGridAlternative.class.getName()).log(Level.SEVERE, null, ex);
               _computeListener.addComputeErrorMessage("Error computing AEP grid Error:"+ex.getCause());
               return false;
            } finally {
               // shutdown accepts no new tasks and lets the running stages finish. It does not
               // wait for them.
               newFixedThreadPool.shutdown();
            }

            MapIdentifier mapIdentifier = aepTable.getMapIdentifier();
            
            _computeListener.addComputeMessage("Saving AEP table ...");
            // A failed save returns false with a warning rather than an error.
            boolean saved = aepTable.save();
            if (!saved) {
               _computeListener.addComputeWarningMessage("Failed to save AEP Table "+mapIdentifier.getFile().getPath());
               return false;
            }

            long t2 = System.currentTimeMillis();
            // Integer division truncates to whole seconds; for example, 125900 ms prints 125.
            _computeListener.addComputeMessage("AEP Grid Compute took :"+((t2-t1)/1000)+" seconds");            
            return true;
         } else {
            // The elevation map loaded, but no ElevationMap could be built from the inundation
            // file, so the compute returns false below.
            _computeListener.addComputeWarningMessage ("Terrain map not a GridMap. No AEP calculated");
         }
      }
      return false;
   }     
      
   public void computeAEP(ElevationMap gmap, AEPTable aepTable, int realization, int lifecycleNum, int eventNum) {
      double noData = gmap.getNoDataValue();
   }

   /**
    * Marks wet cells row by row on the calling thread and posts a message each time a 10 percent
    * step is crossed. percentPerRow reduces to 100/numCellsY. With 8 rows, each row adds 12.5, so
    * rows 1 to 3 report 12, 25 and 37. At row 4 (50), the while loop raises lastUpdate from 30
    * through 40 to 50, so only one message is posted even though two steps were crossed.
    */
   public void processCells(int numCellsX, int numCellsY, GridMap gmap, double noData, AEPTable aepTable, int realization, int lifecycleNum, int eventNum) {
      int totalNumberOfCells = numCellsX * numCellsY;
      float lastUpdate = 0;
      float updateEvery = 10;  //Update every 10 percent
      int percentDone = 0;
      
      float percentPerRow = 100f * numCellsX / (float) totalNumberOfCells;
      
      for (int rowIndex = 0; rowIndex < numCellsY; rowIndex++) {
         processRow(numCellsX, gmap, rowIndex, noData, aepTable, realization, lifecycleNum, eventNum);               
         percentDone = (int) ((rowIndex + 1) * percentPerRow);
         if (percentDone >= lastUpdate + updateEvery) {
            while (percentDone >= lastUpdate + updateEvery) {
               lastUpdate += updateEvery;
            }
            _computeListener.addComputeMessage("Completed "+percentDone +" %");
         }
      }                                          
   }
   
   
   /**
    * Processes each row of cells on a thread pool and reports progress as the rows complete.
    */
   public void processCellsParallel(int numCellsX, int numCellsY, GridMap gmap, double noData, AEPTable aepTable, int realization, int lifecycleNum, int eventNum) throws InterruptedException, ExecutionException {

      // Each row is submitted as its own task to eight threads. Rows may finish in any order, so
      // progress counts completed rows taken from the CompletionService, not row indices, using
      // the same 10 percent rule as processCells.
      ExecutorService es = Executors.newFixedThreadPool(8);
      try {
         CompletionService<Void> cs = new ExecutorCompletionService<Void>(es);                 
         //first submit the tasks
         for (int i = 0; i < numCellsY; i++) {
            final int finalI = i;
            // Each task reads finalI, a fresh copy of the loop index, because the anonymous class
            // can only capture effectively final locals.
            Callable<Void> callable = new Callable<Void>() {
               @Override
               public Void call() throws Exception {
                  processRow(numCellsX, gmap, finalI, noData, aepTable, realization, lifecycleNum, eventNum);               
                  return null;
               }
            };
            cs.submit(callable);
         }


         //now collect the results
         int totalNumberOfCells = numCellsX * numCellsY;
         float lastUpdate = 0;
         float updateEvery = 10;  //Update every 10 percent
         int percentDone = 0;

         float percentPerRow = 100f * numCellsX / (float) totalNumberOfCells;

         for (int i = 0; i < numCellsY; i++) {
            // take blocks until some row finishes. get rethrows a failed row as
            // ExecutionException, which leaves the loop and runs the finally block.
            Future<Void> aFuture = cs.take();
            Void result = aFuture.get();
            percentDone = (int) ((i + 1) * percentPerRow);
            if (percentDone >= lastUpdate + updateEvery) {
               while (percentDone >= lastUpdate + updateEvery) {
                  lastUpdate += updateEvery;
               }
               _computeListener.addComputeMessage("Completed "+percentDone +" %");
            }
         }
      } finally {
         // Shuts the pool down and then waits up to one minute for rows still running, such as
         // after an early failure. An interrupt during that wait is logged and the flag is
         // restored.
         es.shutdown();
         try {
            es.awaitTermination(1, TimeUnit.MINUTES);
         } catch (InterruptedException ex) {
            logger.log(Level.SEVERE, null, ex);
            Thread.currentThread().interrupt();
         }
      }                                          
   }

   /**
    * Builds the world coordinates of row i, reads all its elevations in one synchronized call, and
    * marks the wet cells. The first cell's y value serves as the northing for every cell in the
    * row.
    */
   public void processRow(int numCellsX, GridMap gmap, int i, double noData, AEPTable aepTable, int realization, int lifecycleNum, int eventNum) {
        double[] xcellsForRow = new double[numCellsX];
        double[] ycellsForRow = new double[numCellsX];
        GridMapUtil.fillInCoordinatesForRow(gmap, i, xcellsForRow, ycellsForRow);
        double northing = ycellsForRow[0];  
        float[] elevations;
        synchronized(gmap) {      //GridMap is not thread safe so synchronize here so thread can obtain elevations
           elevations = gmap.getElevation(ycellsForRow, xcellsForRow);
        }
        processElevations(elevations, xcellsForRow, noData, northing, aepTable, realization, lifecycleNum, eventNum);
   }

   /**
    * A cell counts as wet when its value differs from noData and RMAConst accepts it as valid. A
    * null elevation array marks nothing.
    */
   public void processElevations(float[] elevations, double[] xcellsForRow, double noData, double northing, AEPTable aepTable, int realization, int lifecycleNum, int eventNum) {
      if (elevations != null) {
         for (int j = 0; j < elevations.length; j++) {
            float f = elevations[j];
            double easting = xcellsForRow[j];
            if (f != noData  && RMAConst.isValidValue(f)) {                                     
               WorldPt wpt = new WorldPt(easting, northing);
               // The point uses this cell's easting and the row's shared northing.
               aepTable.markCellAsWet(wpt, realization, lifecycleNum, eventNum);
            }
         }
      }       
   }

   //Load the elevation map from the upstream variable link
   private ElevationMap loadElevationMap(ComputeOptions co) throws FileNotFoundException {
   
      //Load elevation map
      ElevationMap emap = null;
      // Any object that is not an ElevationMap, including null, leaves emap null and posts no
      // message.
      MapObject obj = getElevationMap(co);
      if (obj instanceof ElevationMap){
         emap = (ElevationMap)obj;
         try {
            emap.load();
         } catch (IOException e1) {
            System.out.println("compute:Error loading Elevation map "+_elevationMapPath+" Error:"+e1);
            _computeListener.addComputeErrorMessage("Error Loading Elevation map "+_elevationMapPath+" Error: "+e1);
            // After the error is posted, null is returned, so compute adds its no-terrain warning
            // and returns false.
            emap = null;
         }
      }
      return emap;
   }

   public ElevationMap getGridMap(RmaFile gridFile) {
       // The stored inundation path becomes the identifier name, while gridFile, the run-resolved
       // file, is the file that gets read.
       return getGridMap(gridFile, _innundationMapPath);
   }
   
   /**
    * Wraps the name and file in a MapIdentifier and lets MapObjectFactory pick the map type. Any
    * result that is not an ElevationMap yields null.
    */
   public static ElevationMap getGridMap(RmaFile gridFile, String innuPath) {
      ElevationMap gmap = null;
      Identifier gridId = new Identifier(innuPath);
      gridId.setFile(gridFile);
      MapIdentifier gridMapId = new MapIdentifier(gridId);
      FileManager fm = FileManagerImpl.getFileManager();
      MapObject iObj = MapObjectFactory.newMapObject(fm, gridMapId);
      if(iObj instanceof ElevationMap){
         gmap = (ElevationMap)iObj;
      }
      return gmap;
   }
   
   public static String getAepFilePath(ComputeOptions co) {
      // Applies four getDirectoryFromPath steps to the run directory, then appends the pm and
      // aepGrid folders and the fixed name aepGrid.tbl. No compute option other than the run
      // directory affects the result.
      String dir = co.getRunDirectory();
      
      dir = RMAIO.getDirectoryFromPath(dir); //to runs
      dir = RMAIO.getDirectoryFromPath(dir); //to outputs
      dir = RMAIO.getDirectoryFromPath(dir); //to subdirs
      dir = RMAIO.getDirectoryFromPath(dir); //to run name
      dir = RMAIO.concatPath(dir, "pm"); //to model dirs
      dir = RMAIO.concatPath(dir, "aepGrid");

      String aepFile = RMAIO.concatPath(dir, "aepGrid.tbl");      
      return aepFile;
   }
   
   // Resolves the elevation map path against the run directory and creates its map object; throws if the file is missing
   private MapObject getElevationMap(ComputeOptions co)  throws FileNotFoundException{

      MapObject obj = null;
      // Uses the same rebasing as the inundation path in compute: a full path becomes
      // project-relative, is anchored on the parent of the run directory, and then has %FPART%
      // replaced.
      String elevMapPath = _elevationMapPath;
      if (RMAIO.isFullPath(elevMapPath)) {
         elevMapPath = Project.getCurrentProject().getRelativePath(elevMapPath);
      }
      String runDir = co.getRunDirectory();
      runDir = RMAIO.getDirectoryFromPath(runDir);
      elevMapPath = RMAIO.makeAbsolutePath(runDir, elevMapPath);
      if(elevMapPath.contains("%FPART%")) {
         elevMapPath = replaceMapPathFpart(elevMapPath, co);
      }
      _computeListener.addComputeMessage("Using inundation map "+elevMapPath);
      FileManager fileManager = FileManagerImpl.getFileManager();
      RmaFile file = fileManager.getFile(elevMapPath);
      // Existence is checked before the factory call, so a missing map ends compute with a clear
      // message instead of a null map object.
      if (!file.exists()) {
         String msg = "Unable to find the following inundation map: " + elevMapPath;
         throw new FileNotFoundException(msg);
      }
      obj = MapObjectFactory.newMapObject(FileManagerImpl.getFileManager(), elevMapPath);

      return obj;
   }
   
   /********************************************************************************************************************
    * Getters and Setters
    * 
    *********************************************************************************************************************/
   @Override
   public boolean shouldCompute() {
      return _computeAepGrid;
   }

   @Override
   public void cancelCompute() {
      _computeCanceled = true;
   }
   
   
   public void setShouldCompute(boolean compute) {
      _computeAepGrid = compute;
   }
   
   public String getInnundationPath() {
      return _innundationMapPath;
   }
   
   public void setInnundationPath(String filename) {
      // Stored as given. compute treats null as a missing setting and stops with an error.
      _innundationMapPath = filename;
   }
   
   public String getElevationPath() {
      return _elevationMapPath;
   }
   
   public void setElevationPath(String filename) {
      _elevationMapPath = filename;
   }
   
   public String getInnundationUpstreamModel() {
      return _innunUpstreamModel;
   }
   
   public void setInnundationUpstreamModel(String model) {
      _innunUpstreamModel = model;
   }
   
   public String getElevationUpstreamModel() {
      return _elevUpstreamModel;
   }
   
   public void setElevationUpstreamModel(String model) {
      _elevUpstreamModel = model;
   }
   
   /**
    * Get the available convergence variables for this model. Nothing is computed 
    * here, it just tells HEC-WAT what variables this model can supply
    */
   @Override
   public List<ConvergenceVariable> getAvailConvVariables(){
      List<ConvergenceVariable> varList = new ArrayList<>();
      // A new empty list on each call, so this model offers no convergence variables.
      return varList;
   }

   /**
    * Called by HEC-WAT to compute the requested convergence variables (because not all 
    * models can calculate all variables)
    */
   @Override
   public boolean computeConvergenceVariables(List<ConvergenceVariable> vars){
      // Accepts any list, including null, does nothing with it, and reports success.
      return true;
   }

   /**
    * Get the available output variables for this model. Nothing is computed 
    * here, it just tells HEC-WAT what variables this model can supply
    */
   @Override
   public List<OutputVariable> getAvailOutputVariables(){
      // Empty, so no output variables are offered.
      List<OutputVariable> varList = new ArrayList<>();
      return varList;
   }

   /**
    * Called by HEC-WAT to compute the requested output variables (because not all 
    * models can calculate all variables)
    */
   @Override
   public boolean computeOutputVariables(List<OutputVariable> vars){
      return true;
   }

   /**
    * Get the available save flag variables for this model. Nothing is computed 
    * here, it just tells HEC-WAT what variables this model can supply
    */
   @Override
   public List<SaveFlagVariable> getAvailSaveFlagVariables(){
      // Empty, so no save flag variables are offered.
      List<SaveFlagVariable> varList = new ArrayList<>();
      return varList;
   }

   /**
    * Called by HEC-WAT to compute the requested save flag variables (because not all 
    * models can calculate all variables)
    */
   @Override
   public boolean computeSaveFlagVariables(List<SaveFlagVariable> vars){
      return true;
   }

   
   
   /**
    * Return the list of DataLocations for the requested link direction.
    * Only the input direction (0) has locations: the inundation depth and elevation maps
    */
   @Override
   public List<DataLocation> getDataLocations(int direction){
      // Any direction other than 0 gets an empty list.
      List<DataLocation> dataLocations = new ArrayList<>();
      if (direction == 0){
         // Each link is a pair: the outer location names the upstream model and holds the inner
         // one as its downstream location, whose filename carries the current path.
         // setDataLocations reads pairs back by these exact names.
         FileDataLocation wsdl = new FileDataLocation(null, "Innundation Depth", "DEPTH");
         FileDataLocation dndl = new FileDataLocation(null, "Innundation Depth", "DEPTH");
         dndl.setModelToLinkTo(getInnundationUpstreamModel());
         wsdl.setModelToLinkTo(getInnundationUpstreamModel());
         dndl.setFilename(getInnundationPath());
         wsdl.setDownstreamLocation(dndl);
         dataLocations.add(wsdl);
         
         // The elevation pair also uses the DEPTH type; only its name, model and filename differ
         // from the inundation pair.
         wsdl = new FileDataLocation(null, "Elevation Map", "DEPTH");
         dndl = new FileDataLocation(null, "Elevation Map", "DEPTH");
         dndl.setModelToLinkTo(getElevationUpstreamModel());
         wsdl.setModelToLinkTo(getElevationUpstreamModel());
         dndl.setFilename(getElevationPath());    
         wsdl.setDownstreamLocation(dndl);
         dataLocations.add(wsdl);
      }
      return dataLocations;
   }

   
   
   /**
    * Called by HEC-WAT to set the input data locations when the linking editor
    * is run
    */
   @Override
   public boolean setDataLocations(List<DataLocation> locList){
      // A null list is refused, and an empty list is accepted without changing anything.
      if (locList == null){
         return false;
      }
      if (locList.size() == 0){
         return true;
      }
      for (int i=0; i<locList.size(); i++){
         DataLocation dloc = locList.get(i);
         // Entries are skipped when they are not FileDataLocations, have other names, or lack a
         // FileDataLocation downstream. A later entry with the same name overwrites an earlier
         // one.
         if (dloc instanceof FileDataLocation){
            FileDataLocation fldl = (FileDataLocation)dloc;
            if ("Innundation Depth".equals(fldl.getName())){
               DataLocation dndl = fldl.getDownStreamLocation();
               if (dndl instanceof FileDataLocation){
                  FileDataLocation fldl2 = (FileDataLocation)dndl;
                  // The path comes from the downstream location and the model from the outer one,
                  // which mirrors getDataLocations.
                  setInnundationPath(fldl2.getFilename());
                  setInnundationUpstreamModel(fldl.getModelToLinkTo());
               }
            } else if ("Elevation Map".equals(fldl.getName())){
               DataLocation dndl = fldl.getDownStreamLocation();
               if (dndl instanceof FileDataLocation){
                  FileDataLocation fldl2 = (FileDataLocation)dndl;
                  setElevationPath(fldl2.getFilename());
                  setElevationUpstreamModel(fldl.getModelToLinkTo());
               }
            }
         }
      }
      return true;
   }
   
   /**
    * Called by HEC-WAT to plot a graphic element on the map. Used when drag and drop
    * graphics on to the map
    */
   @Override
   public List<GraphicElement> getGraphicElements() {
      List<GraphicElement> gElements = new ArrayList<>();
      return gElements;
    }

   /**
    * Load the provided AEP table
    */
   public AEPTable getAepTable(
           final String aepFile) throws IOException {
      // An IOException here propagates to compute, which reports it and stops.
      return AEPFactory.getAEPTable(new File(aepFile));
   }   

   @Override
   public String toString(){
      return "AEP Grid";
   }

   public void setGridCellSize(double cellSize) {
      // No check is made here; compute rejects zero, negative or undefined sizes.
      _gridCellSize = cellSize;
   }
   
   public double getGridCellSize() {
      return _gridCellSize;
   }
   
   public void setUseShapeFile(boolean useShapeFile) {
      _useShapeFile = useShapeFile;
   }
   
   public boolean useShapeFile() {
      return _useShapeFile;
   }
   
   public void setBoundingShapeFile(String boundingShapeFile) {
      // save stores this path project-relative. compute checks that it is set and exists only when
      // _useShapeFile is true.
      _boundingShapeFile = boundingShapeFile;
   }

   public String getBoundingShapeFile() {
      return _boundingShapeFile;
   }

   
   
}
