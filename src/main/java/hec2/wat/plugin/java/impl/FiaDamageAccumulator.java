package hec2.wat.plugin.java.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.io.DataStorage;

import hec2.wat.plugin.java.impl.fia.FiaOutputResultsDataList;
import hec2.wat.plugin.java.impl.fia.FiaRealizationOutput;
import hec2.wat.util.WatI18n;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/**
 * Managing drivers for the process to re-summarize dbfs.
 * 
 * Parses the file tree (lifecycles, realization summaries, etc...). Reads input data in bulk and create/incrementally update outputs appropriately.
 */
public class FiaDamageAccumulator {

    public static final Logger logger = Logger.getLogger(FiaDamageAccumulator.class.getName());

    /**
     * Top level call. Creates a FiaOutputResultsDataList at your 'outputPath' file location as a summary of the input paths to stored damage files. If 'filePaths' is null or empty
     * and the output file exists, the output file and its mdx file are deleted instead.
     *
     * @param outputPath Location of the dbf to be written to (cleared if exists)
     * @param filePaths Input dbfs to read in and summarize to outputPath
     */
    public static void resummarize(String outputPath, List<String> filePaths) {
        RmaFile outputFile = FileManagerImpl.getFileManager().getFile(outputPath);
        // A null or empty input list with no existing output file falls through and builds an
        // empty summary file.
        if ((filePaths == null || filePaths.isEmpty()) && outputFile != null && outputFile.exists()) {
            logger.log(Level.FINE, "Deleting output file:{0} because input files are null or empty:{1}", new Object[]{outputFile.getAbsolutePath(), filePaths});
            outputFile.delete();
            //lets look for the associated mdx file of the same name
            String path = outputFile.getAbsolutePath();
            String parent = outputFile.getParent();
            String name = RMAIO.getFileNameNoExtension(outputFile.getAbsolutePath());
            // The index file is expected beside the dbf with the same base name, e.g.
            // dir/realizationCompute.dbf pairs with dir/realizationCompute.mdx.
            String mdxString = RMAIO.concatPath(parent, name) + ".mdx";
            File mdxFile = new File(mdxString);
            if (mdxFile.exists()) {
                mdxFile.delete();
            }
            return; 
        }

        FiaOutputResultsDataList output = new FiaOutputResultsDataList();
        output.setFile(outputFile);
        try {
            logger.fine("Clearing output " + outputPath);
            // Every stored object is removed before summing because the accumulation below adds
            // onto any existing record; without clearing, each rerun would double the totals.
            clearAll(output);
            resummarize(output, filePaths);

            logger.fine("Finished summarizing into " + outputPath);
        } finally {
            // Closed in finally so the output workspace is released even when an input fails to
            // initialize.
            output.getDataStorage().workspaceClosing();
        }

    }

    /**
     * Initializes the summary's storage and rejects it if init fails; every input is opened before
     * any work starts, and all inputs are closed in the finally block even when summarizing
     * throws. The summary list itself is left open for the caller to close.
     */
    public static void resummarize(FiaOutputResultsDataList summaryList, Collection<String> files) {
        boolean wasInited = false;
        DataStorage ds = summaryList.getDataStorage();
        if (ds != null) {
            wasInited = ds.init();
        }
        if (!wasInited) {
            // When getDataStorage() returns null, wasInited stays false and this message's
            // ds.getFilename() call throws NullPointerException instead of the intended
            // IllegalArgumentException.
            throw new IllegalArgumentException("Input FiaOutResultDataList failed to be initialized:" + ds.getFilename());
        }

        FileManager fileManager = FileManagerImpl.getFileManager();
        List<FiaOutputResultsDataList> inputs = getFilesAsDataList(files, fileManager);

        try {
            Set<String> ids = getAllIds(inputs);
            logger.fine("Found " + ids.size() + " structures to accumulate from " + inputs.size() + " files into " + summaryList.getFile().getAbsolutePath());
            summarize(ids, summaryList, inputs);
        } finally {
            for (FiaOutputResultsDataList outputList : inputs) {
                outputList.getDataStorage().workspaceClosing();
            }
        }

    }

    /**
     * Opens and closes one input at a time and increments per record, rather than loading every
     * input first and summing each id across them in one pass.
     */
    public static void resummarizeOld(FiaOutputResultsDataList summaryList, Collection<String> files) {
        boolean wasInited = false;
        DataStorage ds = summaryList.getDataStorage();
        if (ds != null) {
            wasInited = ds.init();
        }
        if (!wasInited) {
            throw new IllegalArgumentException("Input FiaOutResultDataList failed to be initialized:" + ds.getFilename());
        }

        FileManager fileManager = FileManagerImpl.getFileManager();

        for (String outputPath : files) {
            RmaFile outputFile = fileManager.getFile(outputPath);
            if (!outputFile.exists()) {
                continue;
            }

            FiaOutputResultsDataList outputList = new FiaOutputResultsDataList();
            outputList.setFile(outputFile);
            try {

                wasInited = outputList.getDataStorage().init();
                if (!wasInited) {
                    throw new IllegalArgumentException("Input FiaOutResultDataList failed to be initialized:" + outputList.getDataStorage().getFilename());
                }
                String[] structureIds = outputList.getStructureIds();
                for (String structId : structureIds) {
                    FiaRealizationOutput dmg = outputList.getStructureDamage(structId);
                    summaryList.incrementDamage(dmg);
                }
            } finally {
                outputList.getDataStorage().workspaceClosing();
            }
        }
    }

    public static void clearAll(FiaOutputResultsDataList list) {
        if (list != null) {
            DataStorage dataStorage = list.getDataStorage();
            long[] structureIds = list.getObjectIds();
            //removes all stored objects in one call instead of removing them individually
            dataStorage.removeObject(structureIds, FiaRealizationOutput.class.getName());
        }

    }

    public static List<String> getLifecycleFiles(String realizationDir) {
        List<String> files = new ArrayList<>();
        List<String> lifecycleFolders = getLifecycleFolders(realizationDir);
        if (lifecycleFolders != null && !lifecycleFolders.isEmpty()) {
            for (String folder : lifecycleFolders) {
                String outputPath = RMAIO.concatPath(RMAIO.concatPath(folder, "consequence"), "lifecycleCompute.dbf");
                File outputFile = new File(outputPath);
                File mdxFile = new File(outputPath.replace("lifecycleCompute.dbf", "lifecycleCompute.mdx"));
                // A lifecycle file is used only when its mdx index exists too; realization files
                // below are checked for the dbf alone.
                if (outputFile.exists() && mdxFile.exists()) {
                    files.add(outputPath);
                } else {
                    logger.log(Level.INFO, "A file was not found, skipping... {0}:{1} {2}:{3}", new Object[]{outputFile.getAbsolutePath(), outputFile.exists(), mdxFile.getAbsolutePath(), mdxFile.exists()});
                }
            }
        }

        return files;
    }

    public static List<String> getRealizationFiles(String dir) {
        List<String> files = new ArrayList<>();
        List<String> realizationFolders = getRealizationFolders(dir);
        if (realizationFolders != null && !realizationFolders.isEmpty()) {
            for (String folder : realizationFolders) {
                String outputPath = RMAIO.concatPath(RMAIO.concatPath(folder, "consequence"), "realizationCompute.dbf");
                File outputFile = new File(outputPath);
                if (outputFile.exists()) {
                    files.add(outputPath);
                }
            }
        }

        return files;

    }

    public static List<String> getEventFiles(String lifecycleDir) {
        List<String> files = new ArrayList<>();
        List<String> foldersList = getEventFolders(lifecycleDir);
        if (foldersList != null && !foldersList.isEmpty()) {
            WildCardFileFilter wildCardFileFilter = new WildCardFileFilter("structureCompute.dbf");
            for (String folder : foldersList) {
                if (folder != null) {
                    // The trailing true is passed to list, so matches can come from below each
                    // event folder as well as inside it.
                    List<String> matches = FileManagerImpl.getFileManager().list(folder, wildCardFileFilter, true);
                    if (matches != null && !matches.isEmpty()) {
                        files.addAll(matches);
                    }
                }
            }
        }

        return files;

    }

    private static List<String> getEventFolders(String dir) {
        // The folder prefix comes from a localized text, so folder matching follows the active
        // language resources.
        return getFolders(dir, WatI18n.getI18n("FRM.EventTxt").getText());
    }

    public static List<String> getLifecycleFolders(String realizationDir) {
        return getFolders(realizationDir, WatI18n.getI18n("FRM.LifeCycleTxt").getText());
    }

    public static List<String> getRealizationFolders(String totalDir) {
        return getFolders(totalDir, WatI18n.getI18n("FRM.RealizationTxt").getText());
    }

    public static List<String> getFolders(String dir, String startsWith) {
        List<String> realizationFolders = new ArrayList<>();
        if (dir != null && startsWith != null) {
            List<String> computeDirs = FileManagerImpl.getFileManager().list(dir, null);
            if (computeDirs != null && !computeDirs.isEmpty()) {
                for (String computeDir : computeDirs) {
                    File f = new File(computeDir);
                    // A case-sensitive prefix match on the entry name only, so "Realization 1" and
                    // "Realization 12" both match a "Realization" prefix.
                    if (f.getName().startsWith(startsWith)) {
                        realizationFolders.add(computeDir);
                    }
                }
            }
        }

        return realizationFolders;
    }

    /**
     * Re-summarizes every realization from its lifecycle files, then the simulation from the realization files.
     */
    public static void resummarizeRealizationsAndSimulation(String computeFolder) {
        resummarizeExistingRealizations(computeFolder);
        // Must run after the realizations are rebuilt, since the simulation is summed from the
        // realization files this step reads.
        resummarizeSimulationFromExistingRealizations(computeFolder);

    }

    /**
     * Summarizes the existing realization files into the simulation file.
     */
    public static void resummarizeSimulationFromExistingRealizations(String computeFolder) {
        List<String> realizationFiles = getRealizationFiles(computeFolder);
        String outputPath = RMAIO.concatPath(RMAIO.concatPath(computeFolder, "consequence"), "simulationCompute.dbf");
        resummarize(outputPath, realizationFiles);
    }

    /**
     * Re-summarizes each realization folder from its existing lifecycle files.
     */
    private static void resummarizeExistingRealizations(String computeFolder) {
        List<String> real = FiaDamageAccumulator.getRealizationFolders(computeFolder);
        if (real != null && !real.isEmpty()) {
            for (String folder : real) {
                FiaDamageAccumulator.resummarizeRealization(folder);
            }
        }
    }

    public static void resummarizeRealization(String realizationFolder) {
        String outputPath = RMAIO.concatPath(RMAIO.concatPath(realizationFolder, "consequence"), "realizationCompute.dbf");
        List<String> lifecycleFiles = getLifecycleFiles(realizationFolder);
        resummarize(outputPath, lifecycleFiles);
    }

    /**
     * Opens and initializes each existing input file; missing files are skipped.
     *
     * @param files paths of the input files
     * @throws IllegalArgumentException if an input file fails to initialize
     */
    public static List<FiaOutputResultsDataList> getFilesAsDataList(Collection<String> files, FileManager fileManager) throws IllegalArgumentException {
        // A null collection throws NullPointerException here. An input that fails init throws
        // while earlier opened inputs stay open, because the caller's finally has not yet been
        // entered.
        List<FiaOutputResultsDataList> inputFiles = new ArrayList<>(files.size());
        for (String outputPath : files) {
            RmaFile outputFile = fileManager.getFile(outputPath);
            if (!outputFile.exists()) {
                continue;
            }
            FiaOutputResultsDataList outputList = new FiaOutputResultsDataList();
            outputList.setFile(outputFile);
            boolean wasInited = outputList.getDataStorage().init();
            if (!wasInited) {
                throw new IllegalArgumentException("Input FiaOutResultDataList failed to be initialized:" + outputList.getDataStorage().getFilename());
            }
            inputFiles.add(outputList);
        }
        return inputFiles;
    }

    /**
     *
     * @param inputs assumes these are non-null and already inited for reading/writing. Throws null error if not.
     * @return the sorted, unique structure ids of all inputs
     */
    public static Set<String> getAllIds(List<FiaOutputResultsDataList> inputs) {
        // TreeSet both removes ids shared by several inputs and sorts them, so each structure is
        // accumulated once and in a stable order. It ignores case, as getStructureDamage finds names
        // in any case, and keeps the first spelling. A null id would throw NullPointerException on
        // add, because the comparison rejects null.
        Set<String> ids = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        //collect the unique structure ids across all inputs
        for (FiaOutputResultsDataList outputList : inputs) {
            String[] structureIds = outputList.getStructureIds();
            for (String name : structureIds) {
                if (name == null || name.isEmpty()) {
                    logger.fine("Null or Empty Structure namm found." + outputList.getFile().getAbsolutePath());
                }
                ids.add(name);
            }

        }
        return ids;

    }

    /**
     *
     * @param summaryList assumed init'd already
     * @param id structure id to accumulate
     * @param inputs assumed to be init'd already
     */
    private static void bulkIncrement(FiaOutputResultsDataList summaryList, String id, List<FiaOutputResultsDataList> inputs) {
        // Looks up an existing record first so that, in the no-clear case, new damage adds onto
        // what was stored rather than replacing it.
        FiaRealizationOutput dmg = summaryList.getStructureDamage(id);
        DataStorage dataStorage = summaryList.getDataStorage();
        if (dmg == null) {
            dmg = new FiaRealizationOutput();
            String firstInputName = id;
            dmg.setName(firstInputName);
            summaryList.addStructureDamage(dmg);
            //can check if already existed
            FiaRealizationOutput initialDamage = summaryList.getStructureDamage(id);
            if (initialDamage != null) {
                float structureDamage = initialDamage.getStructureDamage();
                if ((structureDamage != 0 || initialDamage.getContentDamage() != 0)) {
                    logger.fine("pre-existing structure damage found for id:" + id + " amount:" + structureDamage);
                }
            }
        }
        for (FiaOutputResultsDataList input : inputs) {
            FiaRealizationOutput structDmg = input.getStructureDamage(id);
            if (structDmg != null) {
                dmg.incrementDamage(structDmg);
            }
        }
        // Stored once after all inputs are added, so each id costs a single write however many
        // inputs hold it.
        dataStorage.storeObject(dmg);

    }

    /**
     * Loop on structure ids, query all input files, summarize into the output list (file location). Assumes all inputs are already initialized.
     *
     * @param ids Uniquified structure names
     * @param summaryList Output
     * @param inputs Inputs
     */
    public static void summarize(Set<String> ids, FiaOutputResultsDataList summaryList, List<FiaOutputResultsDataList> inputs) {
        Level level = Level.FINE;
        long currentTimeMillis = System.currentTimeMillis();
        int count = 0;
        int size = ids.size();
        for (String id : ids) {
            bulkIncrement(summaryList, id, inputs);
            count++;
            // Progress is logged at most once every 5 seconds, with a final count always logged
            // when the level is enabled.
            if (logger.isLoggable(level) && System.currentTimeMillis() - currentTimeMillis > 5000) {
                currentTimeMillis = System.currentTimeMillis();
                logger.log(level, "Added " + count + "/" + size + " structures.");
            }
        }
        if (logger.isLoggable(level)) {
            logger.log(level, "Added " + count + "/" + size + " structures.");
        }

    }

    /**
     *
     * @param threads number of worker threads
     * @param realizationDirs Path to the base realization..like 'prefix...'
     */
    public static void resummarizeRealizationsInParallel(int threads, List<String> realizationDirs) {

        ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(threads);
        ExecutorCompletionService<Void> ecs = new ExecutorCompletionService<>(newFixedThreadPool);
        List<Future> futures = new ArrayList<>();
        for (String dir : realizationDirs) {
            final String fDir = dir;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    resummarizeRealization(fDir);
                }
            };
            Future<Void> future = ecs.submit(runnable, null);
            futures.add(future);
        }
        // Shutdown only stops new submissions; already-queued realizations still run to
        // completion.
        newFixedThreadPool.shutdown();
        logger.fine("done submitting " + futures.size() + " realization tasks");
        int n = futures.size();
        // Takes exactly as many results as tasks submitted, in completion order, so the count in
        // the log shows progress and does not name a specific realization.
        for (int i = 1; i <= n; i++) {
            try {
                Future<Void> future = ecs.take();
                Void get = future.get();
                logger.fine("Completed " + i + "/" + n + " realization summaries.");
            } catch (InterruptedException ex) {
                Logger.getLogger(FiaDamageAccumulator.class.getName()).log(Level.SEVERE, null, ex);
                // The interrupt flag is restored, but the loop keeps going, so the remaining take
                // calls can also be interrupted.
                Thread.currentThread().interrupt();
            } catch (ExecutionException ex) {
                // A failing realization is logged and the rest continue; the method does not
                // rethrow.
                Logger.getLogger(FiaDamageAccumulator.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        logger.fine("Completed accumulating damages for " + realizationDirs);
    }

}
