// Stand-in for the simulation host's risk-analysis simulation: a simulation computed over realizations, lifecycles and events.
package hec2.wat.model;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.util.WatI18n;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

/**
 * Each realization holds lifecycles, numbered on through the realizations (realization 2 of 3
 * lifecycles each holds lifecycles 4 to 6); each lifecycle runs over the simulation's time window,
 * which it splits into its events, of equal length, and each event computes the models in program
 * order. A model's event compute writes to the realization's DSS file
 * runs/&lt;simulation&gt;/Realization &lt;n&gt;/&lt;simulation&gt;.dss, under the F part
 * "C:&lt;event, six digits, numbered on through the lifecycles&gt;|&lt;simulation&gt;:&lt;program&gt;-&lt;alternative&gt;",
 * and runs in Realization &lt;n&gt;/Lifecycle &lt;n&gt;/Event &lt;n&gt;/&lt;program&gt; (the words are the
 * texts FRM.RealizationTxt, FRM.LifeCycleTxt and FRM.EventTxt). The file keeps the
 * counts as attributes Realizations, Lifecycles (of a realization) and Events (of a lifecycle).
 */
public class FrmSimulation extends WatSimulation
{
	private int _realizations = 1;
	private int _lifecycles = 1;
	private int _events = 1;

	public int getNumberRealizations()
	{
		return _realizations;
	}

	public int getLifecyclesPerRealization()
	{
		return _lifecycles;
	}

	public int getEventsPerLifecycle()
	{
		return _events;
	}

	/** Each count at least 1. */
	public void setCounts(int realizations, int lifecyclesPerRealization, int eventsPerLifecycle)
	{
		_realizations = Math.max(1, realizations);
		_lifecycles = Math.max(1, lifecyclesPerRealization);
		_events = Math.max(1, eventsPerLifecycle);
		setModified(true);
	}

	/** The whole years of the time window, at least one. */
	public int getYearsInLifecycle()
	{
		return Math.max(1, (int) Math.round(getRunTimeWindow().getNumberOfYearsWithFraction()));
	}

	/** The options of each realization, holding its lifecycles. */
	protected List<WatSimOptions> getSimOptions()
	{
		List<WatSimOptions> list = new ArrayList<>();
		for (int r = 1; r <= _realizations; r++)
		{
			ArrayList<Integer> lifecycles = new ArrayList<>();
			for (int lc = (r - 1) * _lifecycles + 1; lc <= r * _lifecycles; lc++)
				lifecycles.add(lc);
			list.add(new FrmSimOptions(this, r, lifecycles));
		}
		return list;
	}

	/** Options of the whole risk analysis (for its output): the simulation's DSS file and F part, the lifecycle's years. */
	public ComputeOptions getComputeOptions(ModelAlternative modelAlt)
	{
		ComputeOptions co = super.getComputeOptions(modelAlt);
		co.setFrmCompute(true);
		co.setYearsInLifeCycle(getYearsInLifecycle());
		co.setNumberLifecycles(_realizations * _lifecycles);
		return co;
	}

	/** The options of the model alternative's compute of the event of the lifecycle of the realization. */
	public ComputeOptions getComputeOptions(ModelAlternative modelAlt, int realization, int lifecycle, int event)
	{
		ComputeOptions co = getComputeOptions(modelAlt);
		String realizationDir = getRealizationDirectory(realization);
		co.setCurrentRealizationNumber(realization);
		co.setCurrentLifecycleNumber(lifecycle);
		co.setCurrentEventNumber(event);
		co.setInitialLifecycleNumber((realization - 1) * _lifecycles + 1);
		co.setNumberLifecycles(_lifecycles);
		co.setDssFilename(getRealizationDssFile(realization));
		co.setFpart(String.format("C:%06d|", (lifecycle - 1) * _events + event) + getFpart(modelAlt));
		String runDir = RMAIO.concatPath(realizationDir, WatI18n.getI18n("FRM.LifeCycleTxt").getText() + " " + lifecycle);
		runDir = RMAIO.concatPath(RMAIO.concatPath(runDir, WatI18n.getI18n("FRM.EventTxt").getText() + " " + event), RMAIO.userNameToFileName(modelAlt.getProgram()));
		co.setRunDirectory(runDir);
		List<RunTimeWindow> events = getEventWindows();
		co.setEventList(events);
		co.setRunTimeWindow(events.get(event - 1).clone());
		Random random = new Random(getSeed() + 1000003L * realization + 1009L * lifecycle + event);
		co.setRandoms(random.nextDouble(), random.nextDouble(), random.nextDouble());
		return co;
	}

	/** The folder of the realization's results in the simulation's folder. */
	public String getRealizationDirectory(int realization)
	{
		return RMAIO.concatPath(getSimulationDirectory(), WatI18n.getI18n("FRM.RealizationTxt").getText() + " " + realization);
	}

	/** The DSS file that the models of the realization write to. */
	public String getRealizationDssFile(int realization)
	{
		return RMAIO.concatPath(getRealizationDirectory(realization), RMAIO.userNameToFileName(getName()) + ".dss");
	}

	/** The lifecycle's events: the time window split in equal parts. */
	public List<RunTimeWindow> getEventWindows()
	{
		List<RunTimeWindow> list = new ArrayList<>();
		int start = getRunTimeWindow().getStartTime().value();
		long span = getRunTimeWindow().getEndTime().value() - start;
		for (int k = 0; k < _events; k++)
			list.add(new RunTimeWindow(new HecTime((int) (start + span * k / _events)), new HecTime((int) (start + span * (k + 1) / _events)), null));
		return list;
	}

	protected boolean loadDocument(Document doc)
	{
		if (!super.loadDocument(doc))
			return false;
		Element root = doc.getRootElement();
		_realizations = Math.max(1, com.rma.util.XMLUtilities.getAttributeValueAsInt(root, "Realizations", 1));
		_lifecycles = Math.max(1, com.rma.util.XMLUtilities.getAttributeValueAsInt(root, "Lifecycles", 1));
		_events = Math.max(1, com.rma.util.XMLUtilities.getAttributeValueAsInt(root, "Events", 1));
		return true;
	}

	protected void saveSettings(Element root)
	{
		root.setAttribute("Realizations", String.valueOf(_realizations));
		root.setAttribute("Lifecycles", String.valueOf(_lifecycles));
		root.setAttribute("Events", String.valueOf(_events));
	}
}
