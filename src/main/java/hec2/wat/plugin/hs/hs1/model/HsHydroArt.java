/*
 * Holds one method's inputs: lists of flow sites, LOC sites and hyetographs, plus a correlation
 * object, a frequency curve and a shape collection. It carries them through name lookup, deep
 * copy, validation and JDOM save/load. saveData and loadData use the same element names, so a
 * saved element reloads into the same structure. loadData also accepts shape sets stored directly
 * under ArtShapeSets when no ShapeCollection element is present.
 */
package hec2.wat.plugin.hs.hs1.model;

import hec2.wat.plugin.hs.model.HsHydroMethod;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class HsHydroArt extends HsHydroMethod implements Cloneable
{
	/**
	 * Flow sites, saved under ArtLocationsPFF and searched first by getLocation.
	 */
	private List<HsHydroArtFlowData> 	_sitePFFs  = new ArrayList<HsHydroArtFlowData>();
	private List<HsHydroArtLFlowData> 	_siteLOCs  = new ArrayList<HsHydroArtLFlowData>();
	/**
	 * These single objects start non-null, and clone and saveData call them without a null check,
	 * so they must not be set to null.
	 */
	private HsHydroArtCorData 			_corData   = new HsHydroArtCorData();
	private HsHydroArtFreqData 			_freqCurve = new HsHydroArtFreqData();
	private List<HsHydroArtHyetoData>	_siteHYETOs = new ArrayList<HsHydroArtHyetoData>();
	private HsHydroArtShpColData        _shpCol = new HsHydroArtShpColData();
	
	public HsHydroArt()
	{
		
	}
	
	/**
	 * A null list counts as zero, which lets clone and dataOK loop without their own null checks.
	 */
	public int getSiteCount()
	{
		if(_sitePFFs == null) return 0;
		return _sitePFFs.size();
	}

	public int getLocCount()
	{
		if(_siteLOCs == null) return 0;
		return _siteLOCs.size();
	}

	public int getHyetoCount()
	{
		if(_siteHYETOs == null) return 0;
		return _siteHYETOs.size();
	}

	public void setSitePFFs(List<HsHydroArtFlowData> sitePFFs)
	{
		_sitePFFs = sitePFFs;
	}
	public List<HsHydroArtFlowData> getSitePFFs()
	{
		return _sitePFFs;
	}
	public void setSiteLOCs(List<HsHydroArtLFlowData> siteLOCs)
	{
		_siteLOCs = siteLOCs;
	}
	public List<HsHydroArtLFlowData> getSiteLOCs()
	{
		return _siteLOCs;
	}
	public void setCorData(HsHydroArtCorData corData)
	{
		_corData = corData;
	}
	public HsHydroArtCorData getCorData()
	{
		return _corData;
	}

	public void setFreqCurve(HsHydroArtFreqData freqCurve)
	{
		_freqCurve = freqCurve;
	}
	public HsHydroArtFreqData getFreqCurve()
	{
		return _freqCurve;
	}
	public void setSiteHYETOs(List<HsHydroArtHyetoData> siteHYETOs)
	{
		_siteHYETOs = siteHYETOs;
	}
	public List<HsHydroArtHyetoData> getSiteHYETOs()
	{
		return _siteHYETOs;
	}
	public void setShpCol(HsHydroArtShpColData shpCol)
	{
		_shpCol = shpCol;
	}
	public HsHydroArtShpColData getShpCol()
	{
		return _shpCol;
	}

	/**
	 * The lookup is case-insensitive and searches flow sites by site name, then LOC sites, then
	 * hyetographs by name. The first match wins, so a name shared across lists resolves to the
	 * flow site. A null list ends the search with null before the later lists are checked.
	 */
	@Override
	public Object getLocation(String locName)
	{
		if(locName == null) return null;

		List<HsHydroArtFlowData> infList = getSitePFFs();
		if(infList == null) return null;
		for(int j = 0; j < infList.size(); j++)
		{
			HsHydroArtFlowData inf = infList.get(j);
			if(locName.equalsIgnoreCase(inf.getSiteName())) return inf;
		}

		List<HsHydroArtLFlowData> locList = getSiteLOCs();
		if(locList == null) return null;
		for(int j = 0; j < locList.size(); j++)
		{
			HsHydroArtLFlowData loc = locList.get(j);
			if(locName.equalsIgnoreCase(loc.getSiteName())) return loc;
		}

		List<HsHydroArtHyetoData> hyeList = getSiteHYETOs();
		if(hyeList == null) return null;
		for(int j = 0; j < hyeList.size(); j++)
		{
			HsHydroArtHyetoData hyeto = hyeList.get(j);
			if(locName.equalsIgnoreCase(hyeto.getName())) return hyeto;
		}
		
		return null;
	}
	
	@Override
	public HsHydroArt clone() throws CloneNotSupportedException
	{
		// super.clone is shallow, so each list is rebuilt below from cloned elements; otherwise
		// the copy and the original would share the same site objects.
		HsHydroArt clonedHsArt = (HsHydroArt) super.clone();

		List<HsHydroArtFlowData> clonedSitePFFs = new ArrayList<HsHydroArtFlowData>();
		for(int i = 0; i < getSiteCount(); i++)
		{
			clonedSitePFFs.add(getSitePFFs().get(i).clone());
		}
		clonedHsArt.setSitePFFs(clonedSitePFFs);

		List<HsHydroArtLFlowData> clonedSiteLOCs = new ArrayList<HsHydroArtLFlowData>();
		for(int i = 0; i < getLocCount(); i++)
		{
			clonedSiteLOCs.add(getSiteLOCs().get(i).clone());
		}
		clonedHsArt.setSiteLOCs(clonedSiteLOCs);

		// Each single object is cloned too, so edits to the copy do not reach this instance.
		clonedHsArt.setCorData(getCorData().clone());
		clonedHsArt.setFreqCurve(getFreqCurve().clone());
		
		List<HsHydroArtHyetoData> clonedHYETOs = new ArrayList<HsHydroArtHyetoData>();
		for(int i = 0; i < getHyetoCount(); i++)
		{
			clonedHYETOs.add(getSiteHYETOs().get(i).clone());
		}
		clonedHsArt.setSiteHYETOs(clonedHYETOs);

		clonedHsArt.setShpCol(getShpCol().clone());
		
		return clonedHsArt;
	}

	@Override
	public boolean dataOK(String[] error, String wyStart, String wyEnd)
	{
		// An error array with no slot fails validation at once.
		if(error == null || error.length < 1) return false;

		boolean infOK = true;
		for(int i = 0; i < getSiteCount(); i++)
		{
			HsHydroArtFlowData inf = getSitePFFs().get(i);
			// The call comes before && infOK, so dataOK still runs on every site after an earlier
			// one fails.
			if(inf != null)	infOK = inf.dataOK(error) && infOK;
		}
		
		boolean locOK = true;
		for(int i = 0; i < getLocCount(); i++)
		{
			HsHydroArtLFlowData loc = getSiteLOCs().get(i);
			if(loc != null)	locOK = loc.dataOK(error) && locOK;
		}
		
		boolean corOK = true;
		if(getCorData() != null)	corOK = getCorData().dataOK(error);

		boolean freOK = true;
		// The frequency curve is checked only when at least one hyetograph exists; with none,
		// freOK stays true.
		if(getFreqCurve() != null && getHyetoCount() > 0)	freOK = getFreqCurve().dataOK(error);
		
		boolean hyeOK = true;
		for(int i = 0; i < getHyetoCount(); i++)
		{
			HsHydroArtHyetoData hye = getSiteHYETOs().get(i);
			if(hye != null)	hyeOK = hye.dataOK(error) && hyeOK;
		}
		
		boolean shpOK = true;
		// The shape collection is told whether any hyetographs exist; for example, two hyetographs
		// pass true.
		if(getShpCol() != null) shpOK = getShpCol().dataOK(error, getHyetoCount() > 0);
		
		return infOK && locOK && corOK && freOK && hyeOK && shpOK;
	}

	@Override
	public boolean saveData(Element artElem)
	{
		// The three list containers are always written, even when empty, while the correlation,
		// frequency and shape elements are added only when their saveData returns true. A site
		// whose saveData returns false is left out, and the method still returns true.
		Element artLocsElem = new Element("ArtLocationsPFF");
		for(int i = 0; i < getSiteCount(); i++)
		{
			HsHydroArtFlowData pff = getSitePFFs().get(i);
			Element locElem = new Element("LocationPFF");
			if(pff.saveData(locElem))
			{
				artLocsElem.addContent(locElem);
			}
		}
		artElem.addContent(artLocsElem);

		Element artLLocsElem = new Element("ArtLocationsLOC");
		for(int i = 0; i < getLocCount(); i++)
		{
			HsHydroArtLFlowData loc = getSiteLOCs().get(i);
			Element llocElem = new Element("LocationLOC");
			if(loc.saveData(llocElem))
			{
				artLLocsElem.addContent(llocElem);
			}
		}
		artElem.addContent(artLLocsElem);

		Element artCorElem = new Element("ArtCorrMatrix");
		if(_corData.saveData(artCorElem))
		{
			artElem.addContent(artCorElem);
		}

		Element freqCurveElem = new Element("FrequencyCurve");
		if(_freqCurve.saveData(freqCurveElem))
		{
			artElem.addContent(freqCurveElem);
		}

		Element artLHyetosElem = new Element("ArtLocationsHYETO");
		for(int i = 0; i < getHyetoCount(); i++)
		{
			HsHydroArtHyetoData hye = getSiteHYETOs().get(i);
			Element hyetoElem = new Element("LocationHYETO");
			if(hye.saveData(hyetoElem))
			{
				artLHyetosElem.addContent(hyetoElem);
			}
		}
		artElem.addContent(artLHyetosElem);
		
		Element shpColElem = new Element("ShapeCollection");
		if(_shpCol.saveData(shpColElem))
		{
			artElem.addContent(shpColElem);
		}
		
		return true;
	}

	@Override
	public boolean loadData(Element artElem)
	{
		Element artLocsElem = artElem.getChild("ArtLocationsPFF");
		// Each list is cleared before reading, so loading replaces rather than appends, and a
		// missing container leaves the list empty.
		getSitePFFs().clear();
		if(artLocsElem != null)
		{
			List<?> locElemList = artLocsElem.getChildren();
			for(int i = 0; i < locElemList.size(); i++)
			{
				// Every child is cast to Element and parsed, and children whose loadData returns
				// false are skipped.
				Element locElem = (Element) locElemList.get(i);
				HsHydroArtFlowData pff = new HsHydroArtFlowData();
				if(pff.loadData(locElem)) getSitePFFs().add(pff);
			}
		}

		Element artLLocsElem = artElem.getChild("ArtLocationsLOC");
		getSiteLOCs().clear();
		if(artLLocsElem != null)
		{
			List<?> llocElemList = artLLocsElem.getChildren();
			for(int i = 0; i < llocElemList.size(); i++)
			{
				Element llocElem = (Element) llocElemList.get(i);
				HsHydroArtLFlowData loc = new HsHydroArtLFlowData();
				if(loc.loadData(llocElem)) getSiteLOCs().add(loc);
			}
		}

		Element artCorElem = artElem.getChild("ArtCorrMatrix");
		// The correlation object and frequency curve are replaced only when their element exists
		// and loads; otherwise the current objects are kept.
		HsHydroArtCorData cor = new HsHydroArtCorData();
		if(artCorElem != null)
		{
			if(cor.loadData(artCorElem)) setCorData(cor);
		}
		
		Element freqCurveElem = artElem.getChild("FrequencyCurve");
		HsHydroArtFreqData fre = new HsHydroArtFreqData();
		if(freqCurveElem != null)
		{
			if(fre.loadData(freqCurveElem)) setFreqCurve(fre);
		}
		
		Element artLHyetosElem = artElem.getChild("ArtLocationsHYETO");
		getSiteHYETOs().clear();
		if(artLHyetosElem != null)
		{
			List<?> hlocElemList = artLHyetosElem.getChildren();
			for(int i = 0; i < hlocElemList.size(); i++)
			{
				Element hyetoElem = (Element) hlocElemList.get(i);
				HsHydroArtHyetoData hye = new HsHydroArtHyetoData();
				if(hye.loadData(hyetoElem)) getSiteHYETOs().add(hye);
			}
		}
		
		Element shpColElem = artElem.getChild("ShapeCollection");
		HsHydroArtShpColData shpCol = new HsHydroArtShpColData();
		// With neither ShapeCollection nor ArtShapeSets present, the current shape collection is
		// kept.
		if(shpColElem != null)
		{
			if(shpCol.loadData(shpColElem)) setShpCol(shpCol);
		}
		else
		{
			// older files keep the shape sets directly under the element
			Element shpSetsElem = artElem.getChild("ArtShapeSets");
			shpCol.getShpSets().clear();
			if(shpSetsElem != null)
			{
				List<?> shpElemList = shpSetsElem.getChildren();
				for(int i = 0; i < shpElemList.size(); i++)
				{
					Element shpElem = (Element) shpElemList.get(i);
					HsHydroArtShpData shp = new HsHydroArtShpData();
					if(shp.loadData(shpElem)) shpCol.getShpSets().add(shp);
				}
				// The collection is set whenever ArtShapeSets exists, even if no set loads, which
				// leaves an empty collection.
				setShpCol(shpCol);
			}
		}
		
		// The method returns true even when parts were skipped or kept from before.
		return true;
	}
}
