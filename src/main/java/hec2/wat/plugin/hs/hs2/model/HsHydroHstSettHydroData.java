/*
 * Holds the hydrograph ranking and uncertainty settings (ranking location, rank duration,
 * uncertainty method and user year of record) together with a list of exceedance probabilities.
 * The constructor seeds defaults, dataOK checks the values against a list of known locations, and
 * saveData and loadData move everything to and from a JDOM element as attributes plus an
 * ExceedanceProbs child holding Entry elements. When a loaded element has no ExceedanceProbs
 * child, loadData rebuilds the list from the built-in table merged with an optional user file.
 * clone gives the copy its own probability list so edits to one object do not change the other.
 */
package hec2.wat.plugin.hs.hs2.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * This class is for managing the hydrograph rank and uncertainty settings
 * in Hydrograph Sampling part of Hydrologic Sampling plugin.
 * 
 * Supports both uncertainty distributions:
 * "User_Defined" based on user entered year of record.
 * "Historical_Record" based on selected year of record from gage location.
 * 
 * Also holds the list of exceedance probabilities.
 */

public class HsHydroHstSettHydroData implements Cloneable
{
	// static data
	
	public static int DEFAULT_RANK_DURATION = 3;
	
	// list of available rank durations
	public static final int RankDurationTable[] = 
	{
		1, 2, 3, 5, 7, 15, 30, 45, 60, 90
	};
		
	// default list of exceed probabilities
	private static final double DefaultExceedProbTable[] = 
	{
		0.02, 0.01, 0.005, 0.004, 0.002, 0.001
	};

	// string equivilents of several of the uncertainty variables
	public static final String UNCERT_HIST_REC	= "Historical_Record";
	public static final String UNCERT_USER_DEF	= "User_Defined";
	public static final String UNCERT_NONE		= "None";
	
	/**
	 * Accepted method strings; dataOK matches them with a case-sensitive contains, while the
	 * year-of-record checks use equalsIgnoreCase.
	 */
	public static final String UncertMethodTable[] = 
	{
		UNCERT_HIST_REC,
		UNCERT_USER_DEF,
		UNCERT_NONE
	};
	
	// default user defined uncertainty year of record
	public static final int DEFAULT_UNCERT_USER_YOR = Integer.MIN_VALUE;
	
	// private data members
		
	private String		_rankLocation;
	private int			_rankDuration;
	private String		_uncertMethod;
	private int			_uncertUserYOR;
	/**
	 * getExceedProbList hands out this live list, and setExceedProbList may replace it with the
	 * caller's own list, so outside code can change it directly.
	 */
	private List<Double>	_exceedProbList;
	
	// public constructor/methods
	
	public HsHydroHstSettHydroData()
	{
		// construct with default values
		_rankLocation 		= "";
		_rankDuration 		= DEFAULT_RANK_DURATION;
		_uncertMethod		= UNCERT_USER_DEF;
		// Integer.MIN_VALUE fails the positive-year check in dataOK, so User_Defined settings fail
		// validation until a year is set.
		_uncertUserYOR		= DEFAULT_UNCERT_USER_YOR;
		_exceedProbList     = new ArrayList<Double>();
		
		int size = DefaultExceedProbTable.length;
		for(int i = 0; i < size; ++i)
			addExceedProb(DefaultExceedProbTable[i]);
	} 
	
	/**
	 * Unlike the constructor, this selects Historical_Record and leaves the probability list empty
	 * rather than refilling the defaults.
	 */
	public void clear()
	{
		_rankLocation			= "";
		_rankDuration 			= DEFAULT_RANK_DURATION;
		_uncertMethod			= UNCERT_HIST_REC;
		_uncertUserYOR			= DEFAULT_UNCERT_USER_YOR;
		_exceedProbList.clear();
	}
	
	public static int getNumRankDurs()
	{
		return RankDurationTable.length;
	}
	
	public static Integer[] getRankDurTableI()
	{
		int numRDs = getNumRankDurs();
		Integer[] tableI = new Integer[numRDs];
		for(int i = 0; i < numRDs; ++i)
			tableI[i] = new Integer(RankDurationTable[i]);
		return tableI;
	}
	
	public static String[] getRankDurTableS()
	{
		int numRDs = getNumRankDurs();
		String[] tableS = new String[numRDs];
		for(int i = 0; i < numRDs; ++i)
			tableS[i] = String.format("%d", RankDurationTable[i]);
		return tableS;
	}
		
	public void setRankLocation(String rankLocation)
	{
		_rankLocation = rankLocation;
	}
	
	public String getRankLocation()
	{
		return _rankLocation;
	}
	
	public void setRankDuration(int rankDuration)
	{
		_rankDuration = rankDuration;
	}
	
	public int getRankDuration()
	{
		return _rankDuration;
	}
	
	public void setUncertMethod(String uMethod)
	{
		_uncertMethod = uMethod;
	}
	
	public String getUncertMethod()
	{
		return _uncertMethod;
	}
	
	public void setUncertUserYOR(int userYOR)
	{
		_uncertUserYOR = userYOR;
	}
	
	public int getUncertUserYOR()
	{
		return _uncertUserYOR;
	}
	
	/**
	 * A null argument empties the current list; otherwise the given reference is stored without
	 * copying.
	 */
	public void setExceedProbList(List<Double> epList)
	{
		if(epList == null)
			_exceedProbList.clear();
		else
			_exceedProbList = epList;
	}
	
	public void addExceedProb(Double ep)
	{
		_exceedProbList.add(ep);
	}
	
	/**
	 * Removes only the first element equal to ep and does nothing if none matches.
	 */
	public void removeExceedProb(Double ep)
	{
		_exceedProbList.remove(ep);
	}
	
	public List<Double> getExceedProbList()
	{
		return _exceedProbList;
	}
	
	/**
	 * The cast truncates toward zero, so 0.3 gives 1/0.3 = 3.33 and then 3.
	 */
	public static int getReturnPeriodFromExceedProb(double exceedProb)
	{
		// convert exceedance probabilty to return period
		return (int)(1 / exceedProb);
	}
	
	@Override
	public HsHydroHstSettHydroData clone()
		throws CloneNotSupportedException
	{
		HsHydroHstSettHydroData clonedSH = (HsHydroHstSettHydroData)super.clone();
		clonedSH.setRankLocation(getRankLocation());
		clonedSH.setRankDuration(getRankDuration());
		clonedSH.setUncertMethod(getUncertMethod());
		clonedSH.setUncertUserYOR(getUncertUserYOR());
		
		clonedSH.setExceedProbList(new ArrayList<Double>());
		int size = _exceedProbList.size();
		for(int i = 0; i < size; ++i)
		{
			Double ep = _exceedProbList.get(i);
			clonedSH.addExceedProb(ep);
		}
		
		return clonedSH;
	}
	
	/**
	 * Returns false at once when no error slot exists. Every check below runs and appends its
	 * message to error[0], so several failures can be reported together.
	 */
	public boolean dataOK(String[] error, List<String> hLocs)
	{
		if(error == null || error.length < 1)
			return false;
		
		String stString = HydrologicSamplingI18n.getI18n("HSPanel.Label.Settings").getText();
		String hyString = HydrologicSamplingI18n.getI18n("HSPanel.Label.Hydrographs").getText();
		
		// check ranking location (existence)
		
		boolean rhlOK = true;
		// A null location list counts as a failure, as does a location that is not in it.
		if(getRankLocation() == null || hLocs == null || !hLocs.contains(getRankLocation()))
		{
			// error
			rhlOK = false;
			error[0] += stString + ":" + hyString + ":" +
				HydrologicSamplingI18n.getI18n("HSPane.RLErr.Messg").getText();
		}
		
		// check rank duration
		
		boolean rhdOK = true;
		if(getRankDuration() <= 0)
		{
			// error
			rhdOK = false;
			error[0] += stString + ":" + hyString + ":" +
				HydrologicSamplingI18n.getI18n("HSPane.RDErr.Messg").getText();
		}
		
		// check uncertainty method
		
		boolean umOK = true;
		if(!Arrays.asList(UncertMethodTable).contains(getUncertMethod()))
		{
			// error
			umOK = false;
			error[0] += stString + ":" + hyString + ":" +
				HydrologicSamplingI18n.getI18n("HSPane.UMErr.Messg").getText();
		}
		
		// check user year of record
		
		boolean yorOK = true;
		// The year is checked only for User_Defined; the other methods ignore it.
		if(UNCERT_USER_DEF.equalsIgnoreCase(getUncertMethod()))
		{	
			if(getUncertUserYOR() <= 0)
			{
				// error
				yorOK = false;
				error[0] += stString + ":" + hyString + ":" +
					HydrologicSamplingI18n.getI18n("HSPane.YORErr.Messg").getText();
			}
		}
		
		// check exceed probabilities
		
		boolean epOK = true;
		Iterator<Double> iter = getExceedProbList().iterator();
		// The loop stops at the first probability outside the open range 0 to 1, so the list
		// produces at most one message.
		while(epOK && iter.hasNext())
		{
			Double ep = iter.next();
			if(ep <= 0.0 || ep >= 1.0)
			{
				// error
				epOK = false;
				error[0] += stString + ":" + hyString + ":" +
					HydrologicSamplingI18n.getI18n("HSPane.YORErr.Messg").getText();
				
			}
		}
		
		return (rhlOK && rhdOK && umOK && yorOK && epOK);
	}

	/**
	 * UncertUserYOR is written only for User_Defined, so loading other settings gives
	 * DEFAULT_UNCERT_USER_YOR. Entries are written in list order.
	 */
	public boolean saveData(Element shElem)
	{
		shElem.setAttribute("RankingLocation",
			getRankLocation());
		shElem.setAttribute("RankingDuration",
			String.valueOf(getRankDuration()));
		shElem.setAttribute("UncertMethod",
			getUncertMethod());
		if(UNCERT_USER_DEF.equalsIgnoreCase(getUncertMethod()))
			shElem.setAttribute("UncertUserYOR",
				String.valueOf(getUncertUserYOR()));
		Element epTableElem = new Element("ExceedanceProbs");
		shElem.addContent(epTableElem);
		
		Iterator<Double> iter = getExceedProbList().iterator();
		while(iter.hasNext())
		{
			Element epElem = new Element("Entry");
			epElem.setAttribute("EP", String.valueOf(iter.next()));
			epTableElem.addContent(epElem);
		}
	
	    return true;
	}
	
	/**
	 * Missing attributes fall back to an empty location, DEFAULT_RANK_DURATION, Historical_Record
	 * and DEFAULT_UNCERT_USER_YOR. The method always returns true.
	 */
	public boolean loadData(Element shElem)
	{
		String rankLoc = shElem.getAttributeValue("RankingLocation");
		setRankLocation( (rankLoc==null ? "" : rankLoc) );
		setRankDuration(
			XMLUtilities.getAttributeValueAsInt(shElem,
				"RankingDuration", DEFAULT_RANK_DURATION));
		String uMethod = shElem.getAttributeValue("UncertMethod");
		setUncertMethod( (uMethod==null ? UNCERT_HIST_REC : uMethod) );
		setUncertUserYOR(
			XMLUtilities.getAttributeValueAsInt(
				shElem, "UncertUserYOR", DEFAULT_UNCERT_USER_YOR));
		
		// Clearing first keeps repeated loads from piling up entries; because this empties the
		// live list, a list passed in through setExceedProbList is emptied too.
		getExceedProbList().clear();
		
		Element epTableElem = shElem.getChild("ExceedanceProbs");
		if(epTableElem != null)
		{
			List<?> eps = epTableElem.getChildren();
			for(int i = 0; i < eps.size(); ++i)
			{
				Element entryElem = (Element) eps.get(i);
				if(entryElem != null)
				{
					Double ep = XMLUtilities.getAttributeValueAsDouble(
						entryElem, "EP", Double.NaN);
					// The NaN default lets an entry without a usable EP be skipped. Values outside
					// 0 to 1 are kept here and are caught later by dataOK.
					if(!ep.isNaN() && !ep.isInfinite())
						addExceedProb(ep);
				}
			}
		}
		else // (epTableElem == null)
		{
			// Used only when the element has no ExceedanceProbs child. The list starts from the
			// built-in defaults and is then extended from the user file.
			double [] epTable = DefaultExceedProbTable;
			List<Double> epList = new ArrayList<Double>();
			int size = (epTable == null ? 0 : epTable.length);
			for(int i = 0; i < size; ++i)
				epList.add(epTable[i]);
						
			// The HSEPFILE system property names the user table. Its root must be UserEPTable, and
			// each child gives one value in an "ep" attribute.
			String epFileName = System.getProperty("HSEPFILE");
			RmaFile epFile = FileManagerImpl.getFileManager().getFile(epFileName);
			if(epFile != null) 
			{
				// get the document (user exceedance probability table) from the file
				Document doc = XMLUtilities.loadDocument(epFile);
				if(doc != null) 
				{
					// get the root
					Element root = doc.getRootElement();
					if(root != null &&
						"UserEPTable".equals(root.getName())) 
					{
						List<?> epElements = root.getChildren();
						if(epElements != null) 
						{
							for(int i = 0; i < epElements.size(); ++i)
							{
								Element epElem = (Element) epElements.get(i);
								if(epElem != null) 
								{
									// The 0.0 default fails the ep > 0 test, so children without
									// an ep attribute are dropped.
									double ep = XMLUtilities.getAttributeValueAsDouble(
										epElem, "ep", 0.0);
									
									// ignore infinite, NaN, out of range and duplicate values
									if(!Double.isNaN(ep) &&
										!Double.isInfinite(ep) &&
										ep > 0 &&
										ep < 1 &&
										!epList.contains(ep))
									epList.add(ep);
								}
							}
						}
					}
				}
			}
			// Sorted largest first, so adding 0.05 from the file gives 0.05, 0.02, 0.01 and so on.
			// Lists read from ExceedanceProbs keep their saved order instead.
			Collections.sort(epList, Collections.reverseOrder());
			setExceedProbList(epList);
		}
	
	    return true;
	}

}
