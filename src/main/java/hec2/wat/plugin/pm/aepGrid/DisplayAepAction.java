/*
 * Builds and shows the AEP grid map for one simulation's output. actionPerformed finds the AEP
 * table and the output .flt path. It reuses the existing grid when that file is newer than the
 * table; otherwise it deletes the file and starts AepTask, which builds the grid from the table
 * off the event thread, writes it, and calls displayMap. displayMap closes the progress monitor
 * and adds the grid to a new map schematic on the event thread. _progressMonitor is set in
 * actionPerformed and read by displayMap and AepTask, so the action must run before either.
 * combineMaps and fixValues work cell by cell on a grid's values.
 */
package hec2.wat.plugin.pm.aepGrid;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.aidem.AiDemFltMap;
import hec.map.aidem.AiDemGlyphDataRecord;
import hec.model.RunTimeWindow;

import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.client.WatFrame;
import hec2.wat.map.aep.AEPTable;
import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.pm.PMAlternative;
import hec2.wat.plugin.pm.PMComputeAlternative;
import hec2.wat.plugin.pm.PMI18n;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

import rma.util.LinearColorContour;
import rma.util.RMAIO;

public class DisplayAepAction extends AbstractAction
{

	private PMComputeAlternative _alt;
	private OutputElement _element;
	private List<PMAlternative> _alts;
	/**
	 * Taken from the output element at construction and used in the map window title.
	 */
	private String _simName;
	private ProgressMonitor _progressMonitor;
	
		private static final Logger logger = Logger.getLogger(DisplayAepAction.class.getName());


	public DisplayAepAction(PMComputeAlternative alt, OutputElement element,
			List<PMAlternative> alts) {
		super(PMI18n.getI18n("DisplayAep.Action").getText());
		_alt = alt;
		_element = element;
		_alts = alts;
		_simName = _element.getSimulationName();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		ProgressMonitor pm = new ProgressMonitor(Browser.getBrowserFrame(),
				"Building AEP Image",
				"", 0, 100);
		_progressMonitor = pm;

		ModelAlternative mAlt = _element.getModelAlternative();
		ComputeOptions computeOptions = (ComputeOptions) mAlt.getComputeOptions();
		// Without an FRM compute, nothing happens beyond creating the progress monitor.
		if(computeOptions.isFrmCompute()) {
			String dir = computeOptions.getRunDirectory();
			// The simulation's folder above the run directory, then pm/aepGrid, is where the compute
			// keeps the AEP table file (AepGridAlternative.getAepFilePath).
			dir = RMAIO.getDirectoryFromPath(dir);
			dir = RMAIO.concatPath(dir, "pm");
			dir = RMAIO.concatPath(dir, "aepGrid");

			// The table lives at <parent of run directory>/pm/aepGrid/aepGrid.tbl; it is opened,
			// or created when missing.
			String aepFilePath = RMAIO.concatPath(dir, "aepGrid.tbl");
	
			AEPTable table = new AEPTable(aepFilePath);
			table.openOrCreateFile();
			pm.setProgress(5);
			
			dir = mAlt.getRunDirectory();
			System.out.println("displayAep:" + dir);
			
			// With a current lifecycle and event set, the output grid lives
			// three directory levels above the run directory.
			if(computeOptions.getCurrentLifecycleNumber() != -1 &&
			   computeOptions.getCurrentEventNumber() != -1) {
				dir = RMAIO.getDirectoryFromPath(dir);
				dir = RMAIO.getDirectoryFromPath(dir);
				dir = RMAIO.getDirectoryFromPath(dir);
			}
			
			String outFltPath = RMAIO.concatPath(dir, "pm");
			outFltPath = RMAIO.concatPath(outFltPath, "aepGrid");
			outFltPath = RMAIO.concatPath(outFltPath, "aepGrid.flt");
	
			// With no .flt file the grid is always rebuilt. If the file exists, it is rebuilt only
			// when the table changed after the file's last-modified time.
			boolean rebuild = true;
			RmaFile outFltFile = FileManagerImpl.getFileManager().getFile(outFltPath);
			if (outFltFile.exists())
			{
				long outTime = outFltFile.lastModified();
				rebuild = table.modifiedSince(outTime);
			}
	
			pm.setProgress(6);
			
			Identifier outFltId = new Identifier(outFltPath);
			outFltId.setFile(outFltFile);
			MapIdentifier outMapId = new MapIdentifier(outFltId);
			final AiDemFltMap outFltMap = new AiDemFltMap(outMapId);
			outFltMap.setFileOpener(FileManagerImpl.getFileManager());
			// Reuse path: a load failure is only printed, and the map is displayed anyway.
			if (!rebuild)
			{
				try {
					logger.fine("loading existing flt");
					pm.setProgress(10);
					outFltMap.load();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				displayMap(outFltMap);
			} else {
				logger.fine(" existing flt out of date, deleting and recreating");
				pm.setProgress(12);
	
				// The stale grid file is deleted before the background task writes a fresh one to
				// the same path.
				outFltFile.delete();
				pm.setProgress(15);
				// execute returns immediately; the build, write and display happen on a
				// SwingWorker thread using the same monitor.
				AepTask task = new AepTask(table, outFltMap, outFltId, pm);
				task.execute();
			}
			pm.close();
		}
	}

	/**
	 * Divides every cell that is not no-data by numberRealizations, scanning rows from north to
	 * south. Example: a cell value of 3.0 with 10 realizations becomes 0.3. Column count is
	 * truncated: an extent 105 wide with 10-unit cells gives 10 columns.
	 */
	private void fixValues(AiDemFltMap outFltMap, int numberRealizations) {
        WorldRect cSize = outFltMap.getGridCellSize();
        double resolutionX = cSize.width();
        double resolutionY = cSize.height();
        WorldRect extents = outFltMap.getExtent();
        int numCells = (int)((extents.n - extents.s)/ resolutionY);
        int numCellsX = (int)((extents.e - extents.w)/ resolutionX);

        double [] xcells = new double[numCellsX];
        double [] ycells = new double[numCellsX];
        int idx = 0;
        for(double x = extents.w; idx < numCellsX; x += resolutionX) {
            xcells[idx] = x;
            idx++;
        }

        double noData = outFltMap.getNoDataValue();
        WorldPt wpt = new WorldPt();
        RunTimeWindow rtw = _element.getModelAlternative().getComputeOptions().getRunTimeWindow();
        rtw.getStartTime();

        // Loop through rows, top to bottom
        for (double y = extents.n; y > extents.s; y -= resolutionY) {
            Arrays.fill(ycells,y);
            int e;
            float[] elevations = outFltMap.getElevation(ycells, xcells);
            for (e = 0; e < elevations.length; e++) {
                if (elevations[e] != noData) {
                    wpt.init(xcells[e], y);
                    double el = outFltMap.getElevation(wpt);
                    el = el/ (double)numberRealizations;
                    outFltMap.setElevation(wpt, (float)el);
                }
            }
        }
    }

	/**
	 * Shows the map in a new Map Schematic window.
	 * @param outFltMap the AEP grid to show
	 */
	private void displayMap(final AiDemFltMap outFltMap)
	{
		_progressMonitor.close();

		// The window is built on the event dispatch thread, because displayMap is also called from
		// AepTask's background thread.
		EventQueue.invokeLater(new Runnable() 
		{
			@Override
			public void run()
			{
				WatFrame frame = (WatFrame) Browser.getBrowserFrame();
				
				boolean addData = true;

				MapSchematic mapWindow = 
					frame.createMapSchematic("AEP", addData);
				mapWindow.setTitle("AEP for " + _simName);
				MapIdentifier mapIdentifier = outFltMap.getMapIdentifier();
				AiDemGlyphDataRecord aiDemGlyphDataRecord = new AiDemGlyphDataRecord();
				// The contour shades in blue starting from a minimum value of 0.0.
				LinearColorContour contour = new LinearColorContour();
				contour.setColor(Color.blue);
				contour.setMinValue(0.0);
				aiDemGlyphDataRecord.setColorContour(contour);
				mapIdentifier.setGlyphDataRecord(aiDemGlyphDataRecord);
				mapIdentifier.setMapShown(true);
				mapWindow.addManagerMap(outFltMap);
				frame.updateMenus();

				// don't save this one
				mapWindow.setShouldSaveLayout(false);
			}
		});
	}

	/**
	 * For each valid cell of next, adds the fractional part of its value to the same point in
	 * outFltMap, treating outFltMap's no-data as 0. Example: a next value of 1987.25 splits into
	 * 1987 and 0.25; an out cell of 0.5 becomes 0.75, and an out no-data cell becomes 0.25. Only
	 * points inside next's extent are touched.
	 */
	private void combineMaps(AiDemFltMap outFltMap, AiDemFltMap next) {
        WorldRect cSize = next.getGridCellSize();
        double resolutionX = cSize.width();
        double resolutionY = cSize.height();
        WorldRect extents = next.getExtent();
        int numCells = (int)((extents.n - extents.s)/ resolutionY);
        int numCellsX = (int)((extents.e - extents.w)/ resolutionX);
		System.out.println("computeAep:have " + numCells );

        double [] xcells = new double[numCellsX];
        double [] ycells = new double[numCellsX];
        int idx = 0;
        for(double x = extents.w; idx < numCellsX; x += resolutionX) {
            xcells[idx] = x;
            idx++;
        }

        double noData = next.getNoDataValue();
        double firstNoData = outFltMap.getNoDataValue();
        WorldPt wpt = new WorldPt();

        // Loop through rows, top to bottom
        for (double y = extents.n; y > extents.s; y -= resolutionY) {
            Arrays.fill(ycells,y);
            int e;
            float[] elevations = next.getElevation(ycells, xcells);
            for (e = 0; e < elevations.length; e++) {
                if(elevations[e]!= noData)
                {
                    wpt.init(xcells[e], y);
                    double el = outFltMap.getElevation(wpt);
                    if(el == firstNoData) {
                        el = 0;
                    }
                    int year = (int) elevations[e];
                    float count = (elevations[e] - year);
                    el += count;
                    outFltMap.setElevation(wpt, (float)el);
                }
            }
        }
    }

	/**
	 * Builds the AEP grid off the event thread: it creates the grid from the table, writes it to
	 * disk, then displays it.
	 */
	class AepTask extends SwingWorker<Void, Void> {

		private AEPTable _table;
		private AiDemFltMap _outFltMap;
		private Identifier _outFltId;
		private ProgressMonitor _pm;

		public AepTask(AEPTable table, AiDemFltMap outFltMap, Identifier outFltId, ProgressMonitor pm)
		{
			_table = table;
			_outFltMap = outFltMap;
			_outFltId = outFltId;
			_pm = pm;
		}
		
		@Override
		public Void doInBackground()
		{
			try
            {
				ModelAlternative mAlt = (ModelAlternative) _element.getModelAlternative();
                ComputeOptions computeOptions = (ComputeOptions) mAlt.getComputeOptions();
                int numberLifecycles = computeOptions.getNumberLifecycles();
                // Replaces the map passed to the constructor with one built from the table, using
                // the number of lifecycles from the compute options.
                _outFltMap = _table.createAIDemFltFile(_outFltId.getPath(), numberLifecycles, _pm);
                _pm.setNote("Writing Map File ...");
                // The map is shown only when the write succeeds; on failure nothing is displayed,
                // and the finally block still closes the monitor.
                if (_outFltMap.writeFile(_outFltId))
                {
                    displayMap(_outFltMap);

                    _pm.setNote("Done.");

                    // A value above the maximum makes ProgressMonitor close itself.
                    _pm.setProgress(_progressMonitor.getMaximum() + 1);
                }
            }
			catch (Throwable t)
			{
				logger.log(Level.WARNING, "Caught throwable trying to generate map file,", t);
				return null;
			}
			finally
			{
				_pm.close();
			}
			return null;
		}

		private void cleanup() 
		{			
		}

		/**
		 * Runs on the event dispatch thread after doInBackground ends, whether or not it
		 * succeeded.
		 */
		@Override
		public void done() 
		{
			_progressMonitor.setProgress(_progressMonitor.getMaximum() );
		}


	}
}
