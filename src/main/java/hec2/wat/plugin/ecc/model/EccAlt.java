package hec2.wat.plugin.ecc.model;

import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.hecmath.DSS;
import hec.hecmath.DSSFile;
import hec.hecmath.HecMath;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.selfcontained.SelfContainedPluginAlt;
import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.ecc.EccPlugin;
import hec2.wat.plugin.ecc.client.EccMessages;
import hec2.wat.plugin.ecc.util.EccI18n;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * An ECC alternative: the file spec. file (fs_ecc.dat) in the folder of the model's files, the
 * pre-processor's options and the pre- and post-processor scripts.
 * <p>
 * A compute works in the folder of the alternative under the run folder: it copies the model's
 * folder there, writes the daily values of the inputs to the input table, then runs the
 * pre-processor script, the pre-processor, ECC, the post-processor and the post-processor script
 * in turn, and stores the series of the output table in the simulation's DSS file.
 * <p>
 * The file spec. file names the files by cards, the card name in columns 1-20 and the file from
 * column 21 (lines starting with CM are comments): PRE.MAP, the model's inputs, one a line
 * "id,location,parameter[,DSS pathname]"; POST.MAP, its outputs, "id,location,parameter";
 * PRE.DAT, the input table the compute writes; POST.DAT, the output table the post-processor
 * writes; DSS.FILE (optional), the model's own DSS file, which holds the pathnames of inputs not
 * linked to another model. Both tables have the line "DATE id id ..." and then a line a day,
 * "ddMMMyyyy value value ...", -901 for no value.
 */
public class EccAlt extends SelfContainedPluginAlt {

	public static final String PRE_MAP = "PRE.MAP";
	public static final String POST_MAP = "POST.MAP";
	public static final String PRE_DAT = "PRE.DAT";
	public static final String POST_DAT = "POST.DAT";
	public static final String DSS_FILE = "DSS.FILE";
	/** The names a script argument may be; the compute puts its values in their place. */
	public static final String[] SCRIPT_ARGS = {"%RunDirectory%", "%DssFile%", "%FPart%", "%StartTime%", "%EndTime%", "%Alternative%"};
	/**
	 * Minutes in a day, the unit of HecTime values here.
	 */
	private static final int DAY = 1440;

	private String _fileSpecFile;
	private int _debug;
	/**
	 * True by default, matching the default loadDocument uses when the element is absent.
	 */
	private boolean _dssBasedOnTotalStorage = true;
	private boolean _alwaysUseSimulationFile;
	private boolean _runPreProcessorScript;
	private boolean _runPostProcessorScript;
	/** A script and its arguments; the script's path is relative to the alternative's folder unless full. */
	private String[] _preProcessorScript = new String[0];
	private String[] _postProcessorScript = new String[0];
	private List<DataLocation> _inputDataLocations = new ArrayList<>();

	/**
	 * Compute-time state; transient, so Java serialization leaves it out.
	 */
	private transient hec2.plugin.model.ComputeOptions _co;
	private transient Process _process;
	private transient boolean _canceled;

	public EccAlt() {
	}

	public EccAlt(String name) {
		super(name);
	}

	public String getFileSpecFile() {
		return _fileSpecFile;
	}

	public void setFileSpecFile(String file) {
		_fileSpecFile = file;
	}

	/** The pre-processor's debug output: 0 none, 1 summary, 2 detailed. */
	public int getDebug() {
		return _debug;
	}

	public void setDebug(int debug) {
		_debug = debug;
	}

	public boolean isDssBasedOnTotalStorage() {
		return _dssBasedOnTotalStorage;
	}

	public void setDssBasedOnTotalStorage(boolean b) {
		_dssBasedOnTotalStorage = b;
	}

	/** Whether inputs not linked to another model are read from the simulation's DSS file instead of the model's. */
	public boolean alwaysUseSimulationFile() {
		return _alwaysUseSimulationFile;
	}

	public void setAlwaysUseSimulationFile(boolean b) {
		_alwaysUseSimulationFile = b;
	}

	public boolean shouldRunPreProcessorScript() {
		return _runPreProcessorScript;
	}

	public void setShouldRunPreProcessorScript(boolean b) {
		_runPreProcessorScript = b;
	}

	public boolean shouldRunPostProcessorScript() {
		return _runPostProcessorScript;
	}

	public void setShouldRunPostProcessorScript(boolean b) {
		_runPostProcessorScript = b;
	}

	public String[] getPreProcessorScript() {
		return _preProcessorScript;
	}

	public void setPreProcessorScript(String[] script) {
		// A null script becomes empty, so runScript and saveScript never see null.
		_preProcessorScript = script == null ? new String[0] : script;
	}

	public String[] getPostProcessorScript() {
		return _postProcessorScript;
	}

	public void setPostProcessorScript(String[] script) {
		_postProcessorScript = script == null ? new String[0] : script;
	}

	/** The folder of the alternative's files in the plug-in's run folder. */
	public String getOutputDirectory() {
		// The folder name comes from the alternative's name, so renaming it moves the compute to
		// another folder.
		return RMAIO.userNameToFileName(getName());
	}

	public void setComputeOptions(hec2.plugin.model.ComputeOptions co) {
		_co = co;
	}

	@Override
	public void setComputeOptions(ComputeOptions co) {
		_co = co;
	}

	/*---------------- what the plug-in differs in ----------------*/

	/** The file spec. file's name, which the programs read in their working folder. */
	protected String getFileSpecName() {
		return EccPlugin.FS_ECC_DAT_FILE;
	}

	/** The pre-processor, the model and the post-processor, as the plug-in's options give them. */
	protected String[] getProgramPaths() {
		EccPlugin plugin = EccPlugin.getPlugin();
		return new String[] {plugin.getPreprocessor(), plugin.getEccExe(), plugin.getPostprocessor()};
	}

	/** The pre-processor's arguments: the debug level and T or F for DSS based on total storage. */
	protected String[] getPreprocessorArgs() {
		return new String[] {String.valueOf(_debug), _dssBasedOnTotalStorage ? "T" : "F"};
	}

	/** The text of a key of the plug-in's bundle (EccMessages). */
	protected String text(String key, Object... args) {
		return EccI18n.getI18n(key).format(args);
	}

	/*---------------- data locations ----------------*/

	/** Adds the inputs of the model's input map, each with the link it was given. */
	public void getInputDataLocations(ModelAlternative modelAlt, List<DataLocation> elems) {
		// An unreadable file spec. file or map adds nothing; the errors go to the compute
		// messages.
		for (String[] entry : readMap(getFileSpec(), PRE_MAP)) {
			DataLocation dl = findInput(entry[1], entry[2]);
			if (dl == null) {
				// A new location is remembered, so later calls return the same object and links
				// made on it are kept.
				dl = new DataLocation(modelAlt, entry[1], entry[2]);
				_inputDataLocations.add(dl);
			}
			elems.add(dl);
		}
	}

	/** The outputs of the model's output map, at the daily series the compute writes. */
	public List<DataLocation> getOutputDataLocations(ModelAlternative modelAlt) {
		List<DataLocation> list = new ArrayList<>();
		// A missing model alternative or F part leaves the F part empty in the pathnames.
		String fpart = modelAlt == null || modelAlt.getFpart() == null ? "" : modelAlt.getFpart();
		for (String[] entry : readMap(getFileSpec(), POST_MAP)) {
			DataLocation dl = new DataLocation(modelAlt, entry[1], entry[2]);
			dl.setDssPath(outputPath(entry, fpart));
			list.add(dl);
		}
		return list;
	}

	@Override
	public boolean setDataLocations(List<DataLocation> locList) {
		if (locList == null) {
			return false;
		}
		// The caller's list itself becomes the inputs, and it is saved at once.
		_inputDataLocations = locList;
		saveData();
		return true;
	}

	/** The input of the location and parameter (both ignoring case); null when there is none. */
	private DataLocation findInput(String name, String param) {
		for (DataLocation dl : _inputDataLocations) {
			// Null entries are skipped; the map's fields are never null, since they come from
			// split.
			if (dl != null && name.equalsIgnoreCase(dl.getName()) && param.equalsIgnoreCase(dl.getParameter())) {
				return dl;
			}
		}
		return null;
	}

	private static String outputPath(String[] entry, String fpart) {
		// For the entry {"1", "DAM", "FLOW"} and F part "RUN", this gives "//DAM/FLOW//1DAY/RUN/",
		// with empty A and D parts.
		return "//" + entry[1] + "/" + entry[2] + "//1DAY/" + fpart + "/";
	}

	private File getFileSpec() {
		// A blank name counts as none, which readCards and copyModel report as a file that failed
		// to open.
		return _fileSpecFile == null || _fileSpecFile.trim().isEmpty() ? null : new File(_fileSpecFile);
	}

	/*---------------- the file spec. file ----------------*/

	/** The cards of the file spec. file, the files resolved in its folder; null when it cannot be read. */
	private Map<String, File> readCards(File fsFile) {
		if (fsFile == null || !fsFile.isFile()) {
			addComputeErrorMessage(text(EccMessages.COMPUTE_MSG_FAILED_TO_OPEN_SPEC_FILE, fsFile == null ? "" : fsFile.getPath()));
			return null;
		}
		Map<String, File> cards = new HashMap<>();
		try {
			for (String line : Files.readAllLines(fsFile.toPath())) {
				// A line of 20 characters or fewer names no file and is skipped. Card names are
				// upper-cased, so lookups ignore case, and a repeated card replaces the earlier
				// one.
				if (line.length() > 20 && !line.startsWith("CM") && !line.startsWith("cm")) {
					// The file is taken relative to the folder of the file spec. file.
					cards.put(line.substring(0, 20).trim().toUpperCase(), new File(fsFile.getParentFile(), line.substring(20).trim()));
				}
			}
		} catch (IOException e) {
			addComputeErrorMessage(text(EccMessages.COMPUTE_MSG_ERROR_READING_SPEC_FILE, fsFile.getPath(), e.getMessage()));
			return null;
		}
		return cards;
	}

	/** The file of a card; null, and says so, when the file spec. file has no such card. */
	private File card(Map<String, File> cards, String card) {
		File f = cards.get(card);
		if (f == null) {
			// This only reports the missing card; the caller must still check for null.
			addComputeErrorMessage(text(EccMessages.COMPUTE_MSG_FAILED_TO_FIND_ENTRY_IN_FILE, card, getFileSpecName()));
		}
		return f;
	}

	/** The lines of a map of the file spec. file, split at commas, each with an id, location and parameter. */
	private List<String[]> readMap(File fsFile, String mapCard) {
		List<String[]> entries = new ArrayList<>();
		Map<String, File> cards = readCards(fsFile);
		File map = cards == null ? null : card(cards, mapCard);
		if (map == null) {
			return entries;
		}
		try {
			for (String line : Files.readAllLines(map.toPath())) {
				String[] parts = line.split(",");
				// split drops trailing empty fields, so "1,DAM," has two fields and is skipped. A
				// fourth field, when present, is the input's DSS pathname.
				if (parts.length >= 3 && !line.trim().isEmpty()) {
					for (int i = 0; i < parts.length; i++) {
						parts[i] = parts[i].trim();
					}
					entries.add(parts);
				}
			}
		} catch (IOException e) {
			// readAllLines fails before returning any line, so the map gives no entries.
			addComputeErrorMessage(text(EccMessages.COMPUTE_MSG_ERROR_READING_PRE_MAP_FILE, map.getPath(), e));
		}
		return entries;
	}

	/*---------------- the compute ----------------*/

	@Override
	public boolean compute() {
		// Without options there is only a console line, no compute message.
		if (_co == null) {
			System.out.println("Error: Compute options not defined for " + getName());
			return false;
		}
		// Cleared so that a cancel of an earlier run does not fail this one.
		_canceled = false;
		File dir = new File(_co.getRunDirectory(), getOutputDirectory());
		addComputeMessage(text(EccMessages.COMPUTE_MSG_WORKING_DIR, dir.getPath()));
		// The programs run on a copy, so their files are written in the run folder and not in the
		// model's folder.
		if (!copyModel(dir)) {
			return false;
		}
		// The copy is read, so the cards resolve to files inside the working folder.
		File fsFile = new File(dir, getFileSpecName());
		Map<String, File> cards = readCards(fsFile);
		// Both tables are required before anything runs.
		if (cards == null || card(cards, PRE_DAT) == null || card(cards, POST_DAT) == null) {
			return false;
		}
		// a daily model: the window grows to whole days, each value at 2400 of its day
		HecTime start = _co.getRunTimeWindow().getStartTime(), end = _co.getRunTimeWindow().getEndTime();
		// The first value is at the end of the start's day. A start at minute 10 * 1440 + 360 or
		// at 10 * 1440 both give 11 * 1440.
		int first = Math.floorDiv(start.value(), DAY) * DAY + DAY;
		// The ceiling to whole days: an end at 20 * 1440 + 1 gives 21 * 1440, and 20 * 1440 stays.
		int last = -Math.floorDiv(-end.value(), DAY) * DAY;
		if (first - DAY != start.value() || last != end.value()) {
			addComputeMessage(text(EccMessages.COMPUTE_MSG_TIME_WIDENED_TO, date(first) + " - " + date(last)));
		}
		// Each step runs only if every step before it succeeded, so a failure leaves the later
		// programs unrun.
		return writePreFile(fsFile, cards, first, last)
			&& runScript(_runPreProcessorScript, _preProcessorScript, EccMessages.COMPUTE_MSG_RUNNING_PRE_PROCESSOR_SCRIPT, dir)
			&& runProgram(0, dir, getPreprocessorArgs())
			&& runProgram(1, dir)
			&& runProgram(2, dir)
			&& runScript(_runPostProcessorScript, _postProcessorScript, EccMessages.COMPUTE_MSG_RUNNING_POST_PROCESSOR_SCRIPT, dir)
			&& readPostFile(fsFile, cards.get(POST_DAT));
	}

	/** Copies the folder of the file spec. file to the working folder, the file spec. file under the name the programs read. */
	private boolean copyModel(File dir) {
		File fsFile = getFileSpec();
		if (fsFile == null || !fsFile.isFile()) {
			addComputeErrorMessage(text(EccMessages.COMPUTE_MSG_FAILED_TO_OPEN_SPEC_FILE, _fileSpecFile == null ? "" : _fileSpecFile));
			return false;
		}
		// The absolute form gives a relative file spec. path a parent folder.
		Path from = fsFile.getAbsoluteFile().getParentFile().toPath();
		addComputeMessage(text(EccMessages.COMPUTE_MSG_COPYING_FILES, from, dir));
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				// The walk starts with the folder itself, whose relative path is empty, so the
				// first pass creates the working folder. Folders come before their contents.
				Path to = dir.toPath().resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					// Files from an earlier run are overwritten; files that are only in the
					// working folder stay.
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
			// A copy under the name the programs read; the file spec. file may have another name
			// in the model's folder.
			Files.copy(fsFile.toPath(), new File(dir, getFileSpecName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			addComputeErrorMessage(text(EccMessages.COMPUTE_MSG_FAILED_TO_COPY_MODEL, from, dir) + ": " + e);
			return false;
		}
	}

	/**
	 * Writes the input table: each input's daily values from the first to the last day. An input
	 * linked to another model is read from the simulation's DSS file (a record of another DSS
	 * file from that file); one not linked, from its pathname in the input map, in the model's DSS
	 * file or, when always asked to, the simulation's.
	 */
	private boolean writePreFile(File fsFile, Map<String, File> cards, int first, int last) {
		List<String> ids = new ArrayList<>();
		List<Map<Integer, Double>> columns = new ArrayList<>();
		for (String[] entry : readMap(fsFile, PRE_MAP)) {
			DataLocation dl = findInput(entry[1], entry[2]);
			DataLocation linked = dl == null ? null : dl.getLinkedToLocation();
			String file = null, path = null;
			// A link to another model takes precedence over the pathname in the input map.
			if (linked != null && linked.getDssPath() != null) {
				path = linked.getDssPath();
				file = linked instanceof DssDataLocation ? ((DssDataLocation) linked).get_dssFile() : _co.getDssFilename();
			} else if (entry.length > 3 && !entry[3].isEmpty()) {
				path = entry[3];
				// Without a DSS.FILE card, the simulation's file is used.
				file = _alwaysUseSimulationFile || cards.get(DSS_FILE) == null ? _co.getDssFilename() : cards.get(DSS_FILE).getPath();
			}
			Map<Integer, Double> values = new TreeMap<>();
			// An input without a pathname still gets a column, all missing values, and only a
			// warning.
			if (path == null) {
				addComputeWarningMessage(text(EccMessages.COMPUTE_MSG_TIME_SERIES_HAS_NO_VALUES, entry[1] + " " + entry[2]));
			} else if (!readDaily(file, path, first, last, values)) {
				return false;
			}
			// ids and columns stay aligned, in the order of the input map.
			ids.add(entry[0]);
			columns.add(values);
		}
		File pre = cards.get(PRE_DAT);
		addComputeMessage(text(EccMessages.COMPUTE_MSG_WRITING_PRE_FILE, pre.getPath()));
		try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(pre.toPath()))) {
			out.println("DATE      " + String.join(" ", ids));
			// One line a day from first to last inclusive, in steps of 1440 minutes.
			for (int t = first; t <= last; t += DAY) {
				StringBuilder line = new StringBuilder(date(t));
				for (Map<Integer, Double> values : columns) {
					// A value counts only when its time is exactly the day's end t; other times
					// and days without a value write the missing value.
					line.append(' ').append(values.getOrDefault(t, RMAConst.MISSING_DOUBLE));
				}
				out.println(line);
			}
		} catch (IOException e) {
			addComputeErrorMessage(text(EccMessages.COMPUTE_MSG_FAILED_TO_FIND_FILE, pre.getPath()) + ": " + e);
			return false;
		}
		return true;
	}

	/** Reads a series over the days into values, averaged to daily values when it is not daily. */
	private boolean readDaily(String file, String path, int first, int last, Map<Integer, Double> values) {
		DSSFile dss = DSS.open(file);
		try {
			// The window starts one minute after the previous day's end, so the first day's value
			// is read but no earlier one.
			dss.setTimeWindow(new HecTime(first - DAY + 1).dateAndTime(4), new HecTime(last).dateAndTime(4));
			HecMath math = dss.read(path);
			// The cast assumes a time series record; any other record throws and is reported
			// below.
			if (((TimeSeriesContainer) math.getData()).interval != DAY) {
				addComputeMessage(text(EccMessages.COMPUTE_MSG_CONVERTING_TIMESERIES, path));
				// Averaged to daily values with no offset, so they fall on the day ends that
				// writePreFile looks up.
				math = ((TimeSeriesMath) math).transformTimeSeries("1DAY", "0M", "AVE");
				addComputeMessage(text(EccMessages.COMPUTE_MSG_CONVERTED_TIMESERIES, path));
			}
			TimeSeriesContainer tsc = (TimeSeriesContainer) math.getData();
			for (int i = 0; i < tsc.numberValues; i++) {
				values.put(tsc.times[i], tsc.values[i]);
			}
			return true;
		} catch (Exception e) {
			addComputeErrorMessage(text(EccMessages.COMPUTE_MSG_FAILED_TO_READ_TS, path, file) + ": " + e.getMessage());
			return false;
		} finally {
			// The file is closed on every path, including failures.
			dss.close();
		}
	}

	/** Stores each output of the output map found in the output table as a daily series in the simulation's DSS file. */
	private boolean readPostFile(File fsFile, File post) {
		addComputeMessage(text(EccMessages.COMPUTE_MSG_READING_POST_FILE, post.getPath()));
		List<String[]> rows = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(post.toPath())) {
				if (!line.trim().isEmpty()) {
					rows.add(line.trim().split("\\s+"));
				}
			}
		} catch (IOException e) {
			addComputeErrorMessage(text(EccMessages.COMPUTE_MSG_FAILED_TO_FIND_FILE, post.getPath()) + ": " + e);
			return false;
		}
		// The first non-blank line is the header, with DATE in column 0.
		List<String> header = rows.isEmpty() ? new ArrayList<>() : Arrays.asList(rows.remove(0));
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(_co.getDssFilename());
		int written = 0;
		for (String[] entry : readMap(fsFile, POST_MAP)) {
			int col = header.indexOf(entry[0]);
			// col < 1 skips ids missing from the header (-1) and the DATE column. Outputs not in
			// the table are skipped silently.
			if (col < 1) {
				continue;
			}
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			tsc.fullName = outputPath(entry, _co.getFpart());
			tsc.numberValues = rows.size();
			tsc.times = new int[rows.size()];
			tsc.values = new double[rows.size()];
			for (int i = 0; i < rows.size(); i++) {
				// Each date is taken at 2400, the end of its day, matching the inputs' times.
				tsc.times[i] = new HecTime(rows.get(i)[0], "2400").value();
				// Short rows and unparsable text give the missing value.
				tsc.values[i] = col < rows.get(i).length ? RMAIO.parseDouble(rows.get(i)[col], RMAConst.MISSING_DOUBLE) : RMAConst.MISSING_DOUBLE;
			}
			tsc.interval = DAY;
			tsc.type = "PER-AVER";
			if (ts.write(tsc) != 0) {
				addComputeErrorMessage(text(EccMessages.COMPUTE_MSG_ERROR_WRITING_POST_FILE, tsc.fullName, _co.getDssFilename()));
				return false;
			}
			written++;
		}
		ts.done();
		// A table that yields no output at all counts as a failed compute.
		if (written == 0) {
			addComputeErrorMessage(text(EccMessages.COMPUTE_MSG_NO_OUTPUT_DSS_PATHS_READ, post.getPath()));
			return false;
		}
		addComputeMessage(text(EccMessages.COMPUTE_MSG_LINES_WRITTEN_ECC_POST_FILE, written, post.getName(), _co.getDssFilename()));
		return true;
	}

	/**
	 * Runs the pre-processor (0), the model (1) or the post-processor (2) of the options in the
	 * working folder, its output lines as compute messages; false when it fails.
	 */
	private boolean runProgram(int which, File dir, String... args) {
		// which indexes getProgramPaths: 0, 1 or 2.
		String program = getProgramPaths()[which];
		if (program == null || program.trim().isEmpty()) {
			String label = text(new String[] {EccMessages.LOCATION_PANEL_ECC_PREPROCESSOR_LABEL, EccMessages.LOCATION_PANEL_ECC_EXE_LABEL,
				EccMessages.LOCATION_PANEL_ECC_POSTPROCESSOR_LABEL}[which]);
			// A trailing colon is removed from the label before it is put into the message.
			addComputeErrorMessage(text(EccMessages.COMPUTE_MSG_NO_PREPROCESSOR_EXE_DEFINED, label.replaceAll(":$", "")));
			return false;
		}
		List<String> cmd = new ArrayList<>();
		cmd.add(program);
		cmd.addAll(Arrays.asList(args));
		addComputeMessage(text(new String[] {EccMessages.COMPUTE_MSG_RUNNING_PREPROCESSOR, EccMessages.COMPUTE_MSG_RUNNING_ECC,
			EccMessages.COMPUTE_MSG_RUNNING_POST_PROCESSOR}[which], String.join(" ", cmd)));
		try {
			// Error output is merged into standard output, so the single reader below drains both.
			_process = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
			// The output is read to its end before waitFor, so a full pipe cannot block the
			// program.
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(_process.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					addComputeMessage(line);
				}
			}
			int rv = _process.waitFor();
			// A cancel fails the step even when the program exits with 0.
			if (rv != 0 || _canceled) {
				addComputeErrorMessage(text(EccMessages.COMPUTE_MSG_FAILED_TO_RUN, program, "exit value " + rv));
				return false;
			}
			return true;
		} catch (IOException | InterruptedException e) {
			addComputeErrorMessage(text(EccMessages.COMPUTE_MSG_FAILED_TO_RUN, program, e.getMessage()));
			return false;
		} finally {
			// Cleared so that a later cancelCompute does not destroy a finished process.
			_process = null;
		}
	}

	/** Runs a script when asked to, its arguments' names replaced by the compute's values. */
	private boolean runScript(boolean run, String[] script, String key, File dir) {
		// A script that is disabled, empty or has a blank path counts as a success without
		// running.
		if (!run || script.length == 0 || script[0].trim().isEmpty()) {
			return true;
		}
		// The order must match SCRIPT_ARGS, since both are indexed by j.
		String[] values = {dir.getPath(), _co.getDssFilename(), _co.getFpart(),
			_co.getRunTimeWindow().getStartTimeString(), _co.getRunTimeWindow().getEndTimeString(), getName()};
		// The names are replaced in a copy, so the saved script keeps them.
		String[] command = script.clone();
		File file = new File(command[0]);
		command[0] = file.isAbsolute() ? file.getPath() : new File(getFile().getParent(), command[0]).getPath();
		// Index 0, the script path, is never substituted.
		for (int i = 1; i < command.length; i++) {
			for (int j = 0; j < SCRIPT_ARGS.length; j++) {
				// Every occurrence is replaced, so "%RunDirectory%/out" becomes the working
				// folder's path followed by "/out".
				command[i] = command[i].replace(SCRIPT_ARGS[j], values[j]);
			}
		}
		addComputeMessage(text(key, String.join(" ", command)));
		int rv = new EccScriptLauncher(false, command).getExitValue();
		if (rv != 0) {
			addComputeErrorMessage(text(EccMessages.COMPUTE_MSG_FAILED_TO_RUN, command[0], "exit value " + rv));
			return false;
		}
		return true;
	}

	private static String date(int minutes) {
		return new HecTime(minutes).date(104);
	}

	@Override
	public boolean cancelCompute() {
		_canceled = true;
		// A local copy, since runProgram may set _process to null at the same moment.
		Process p = _process;
		if (p != null) {
			// Destroying the process ends the output stream, so runProgram's read loop and waitFor
			// return, and the _canceled check fails the step.
			p.destroy();
		}
		return true;
	}

	@Override
	public boolean isComputable() {
		return true;
	}

	@Override
	public int getModelCount() {
		return 1;
	}

	@Override
	public String getLogFile() {
		return null;
	}

	/*---------------- the file ----------------*/

	@Override
	protected boolean loadDocument(Document doc) {
		Element root = doc.getRootElement();
		XMLUtilities.loadNamedType(root, this);
		// A missing element gives null, which getFileSpec treats as no file.
		_fileSpecFile = XMLUtilities.getChildElementAsString(root, "FileSpecFile", null);
		// debug is read from an attribute and the rest from child elements, as saveData writes
		// them.
		_debug = XMLUtilities.getAttributeValueAsInt(root, "debug", 0);
		_dssBasedOnTotalStorage = XMLUtilities.getChildElementAsBoolean(root, "DssBasedOnTotalStorage", true);
		_alwaysUseSimulationFile = XMLUtilities.getChildElementAsBoolean(root, "AlwaysUseSimulationFile", false);
		_runPreProcessorScript = XMLUtilities.getChildElementAsBoolean(root, "RunPreProcessorScript", false);
		_preProcessorScript = loadScript(root.getChild("PreProcessorScript"));
		_runPostProcessorScript = XMLUtilities.getChildElementAsBoolean(root, "RunPostProcessorScript", false);
		_postProcessorScript = loadScript(root.getChild("PostProcessorScript"));
		// The list is cleared and refilled in place, so holders of this list see the loaded
		// inputs.
		_inputDataLocations.clear();
		loadDataLocations(root, _inputDataLocations);
		return true;
	}

	@Override
	public boolean saveData(RmaFile file) {
		Element root = new Element(getNodeType());
		XMLUtilities.saveNamedType(root, this);
		root.setAttribute("debug", String.valueOf(_debug));
		// A null name is left out, and loading gives null back.
		if (_fileSpecFile != null) {
			root.addContent(new Element("FileSpecFile").setText(_fileSpecFile));
		}
		root.addContent(new Element("DssBasedOnTotalStorage").setText(String.valueOf(_dssBasedOnTotalStorage)));
		root.addContent(new Element("AlwaysUseSimulationFile").setText(String.valueOf(_alwaysUseSimulationFile)));
		root.addContent(new Element("RunPreProcessorScript").setText(String.valueOf(_runPreProcessorScript)));
		root.addContent(saveScript("PreProcessorScript", _preProcessorScript));
		root.addContent(new Element("RunPostProcessorScript").setText(String.valueOf(_runPostProcessorScript)));
		root.addContent(saveScript("PostProcessorScript", _postProcessorScript));
		saveDataLocations(root, _inputDataLocations);
		return writeXMLFile(new Document(root), file);
	}

	private static Element saveScript(String name, String[] script) {
		Element elem = new Element(name);
		for (String s : script) {
			elem.addContent(new Element("Arg").setText(s));
		}
		return elem;
	}

	private static String[] loadScript(Element elem) {
		List<String> list = new ArrayList<>();
		// A missing element gives an empty script, never null.
		for (Object o : elem == null ? new ArrayList<>() : elem.getChildren("Arg")) {
			list.add(((Element) o).getText());
		}
		return list.toArray(new String[0]);
	}
}
