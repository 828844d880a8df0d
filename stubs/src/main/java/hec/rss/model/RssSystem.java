// Stand-in for the reservoir model's network (system): its reservoirs, reaches, junctions and diversions, read from its file.
package hec.rss.model;

import hec.map.WorldLine;
import hec.io.dbf.DbfFile;
import hec.model.Manager;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.model.TSRecordProxy;
import hec.server.RmiWorkspaceImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The network file (&lt;name&gt;.rssnet; see RSS for the entries). Elements are linked by their
 * attribute downstream (a reach's upstream element is the one whose downstream it is); a node
 * stands between each element and its downstream element, numbered from 1 in the file's order.
 * The network's time series are keyed "~&lt;element&gt;" (or "~&lt;junction&gt;:&lt;local flow&gt;" for a
 * junction's local flow) with a variable of RssModelVariableSet: it takes in each reservoir's
 * Flow-Local and each local flow's Flow-Local, and gives out each reservoir's Flow-In, Flow-Out and
 * Storage, each junction's and reach's Flow and each diversion's and outlet's Flow-Diverted.
 */
public class RssSystem extends Manager
{
	private final List<Entry> _entries = new ArrayList<>();
	private final Vector<Element> _elements = new Vector<>();
	private final List<DivertedOutletElement> _outlets = new ArrayList<>();
	private final List<RssNode> _nodes = new ArrayList<>();
	private List<TSRecordProxy> _inputs = new ArrayList<>();
	private List<TSRecordProxy> _outputs = new ArrayList<>();
	private StreamAlignment _alignment;

	protected void clear()
	{
		_entries.clear();
		_elements.clear();
		_outlets.clear();
		_nodes.clear();
		_alignment = null;
	}

	protected void readEntry(Entry e)
	{
		if ("Network".equals(e.key))
			setName(e.value);
		else
			_entries.add(e);
	}

	protected void writeEntries(List<Entry> entries)
	{
		entries.add(new Entry("Network", getName()));
		entries.addAll(_entries);
	}

	public boolean reLoadFile()
	{
		boolean rv = super.reLoadFile();
		build();
		return rv;
	}

	/** Makes the elements and nodes from the entries (again, after an edit of them). */
	public void build()
	{
		_elements.clear();
		_outlets.clear();
		_nodes.clear();
		for (Entry e : _entries)
		{
			if ("Reservoir".equals(e.key))
				_elements.add(new ReservoirElement(this, e, _elements.size()));
			else if ("Junction".equals(e.key))
				_elements.add(new JunctionElement(this, e, _elements.size()));
			else if ("Reach".equals(e.key))
				_elements.add(new ReachElement(this, e, _elements.size()));
			else if ("Diversion".equals(e.key))
				_elements.add(new DiversionElement(this, e, _elements.size()));
			else if ("Outlet".equals(e.key))
				_outlets.add(new DivertedOutletElement(this, e, _outlets.size()));
		}
		for (Element up : _elements)
		{
			Element down = findElement(up.getDownstreamName());
			if (down != null)
			{
				Element located = up instanceof ReachElement ? down : up;
				String stream = located.getEntry().get("stream");
				_nodes.add(new RssNode(_nodes.size() + 1, up, down, getStreamIndex(stream), located.get("station", 0)));
			}
		}
		updateTSProxyList();
	}

	/** All the entries of the file but the network's own (for editors). */
	public List<Entry> getEntries()
	{
		return _entries;
	}

	public Vector<Element> getElementVector()
	{
		return _elements;
	}

	public <T> Vector<T> getElementVectorByClass(Class<T> cls)
	{
		Vector<T> v = new Vector<>();
		for (Element e : _elements)
			if (cls.isInstance(e))
				v.add(cls.cast(e));
		return v;
	}

	public Element findElement(String name)
	{
		for (Element e : _elements)
			if (e.getName().equals(name))
				return e;
		for (Element e : _outlets)
			if (e.getName().equals(name))
				return e;
		return null;
	}

	private <T> T find(String name, Class<T> cls)
	{
		Element e = findElement(name);
		return cls.isInstance(e) ? cls.cast(e) : null;
	}

	public ReservoirElement findReservoir(String name)
	{
		return find(name, ReservoirElement.class);
	}

	public JunctionElement findJunction(String name)
	{
		return find(name, JunctionElement.class);
	}

	public ReachElement findReach(String name)
	{
		return find(name, ReachElement.class);
	}

	public DiversionElement findDiversion(String name)
	{
		return find(name, DiversionElement.class);
	}

	/** The node of the id; null when there is none. */
	public RssNode getNode(int id)
	{
		return id >= 1 && id <= _nodes.size() ? _nodes.get(id - 1) : null;
	}

	public RssNode getNodeInto(Element e)
	{
		for (RssNode n : _nodes)
			if (n.getDownstreamElement() == e)
				return n;
		return null;
	}

	public RssNode getNodeOutOf(Element e)
	{
		for (RssNode n : _nodes)
			if (n.getUpstreamElement() == e)
				return n;
		return null;
	}

	/** The elements whose outflow goes into the element. */
	public List<Element> getUpstreamElements(Element e)
	{
		List<Element> list = new ArrayList<>();
		for (Element u : _elements)
			if (e.getName().equals(u.getDownstreamName()))
				list.add(u);
		for (Element u : _outlets)
			if (e.getName().equals(u.getDownstreamName()))
				list.add(u);
		return list;
	}

	/** The elements in an order where each comes after those that flow into it (and diversions after their junction). */
	public List<Element> getComputeOrder()
	{
		List<Element> order = new ArrayList<>();
		List<Element> left = new ArrayList<>(_elements);
		while (!left.isEmpty())
		{
			boolean moved = false;
			for (int i = 0; i < left.size(); i++)
			{
				Element e = left.get(i);
				boolean ready = true;
				for (Element u : getUpstreamElements(e))
				{
					Element src = u instanceof DivertedOutletElement ? u.getParent() : u instanceof DiversionElement ? findElement(((DiversionElement) u).getFromName()) : u;
					ready &= src == null || order.contains(src) || src == e;
				}
				if (e instanceof DiversionElement)
					ready &= order.contains(findElement(((DiversionElement) e).getFromName())) || findElement(((DiversionElement) e).getFromName()) == null;
				if (ready)
				{
					order.add(left.remove(i));
					moved = true;
					break;
				}
			}
			if (!moved)
			{
				System.out.println("RssSystem:" + getName() + " has a loop among " + left);
				order.addAll(left);
				break;
			}
		}
		return order;
	}

	public List<DivertedOutletElement> getOutlets(ReservoirElement res)
	{
		List<DivertedOutletElement> list = new ArrayList<>();
		for (DivertedOutletElement o : _outlets)
			if (o.getParent() == res)
				list.add(o);
		return list;
	}

	public List<Entry> getOpSets(ReservoirElement res)
	{
		List<Entry> list = new ArrayList<>();
		for (Entry e : _entries)
			if ("OpSet".equals(e.key) && res.getName().equals(e.get("reservoir")))
				list.add(e);
		return list;
	}

	/** The rules of the reservoir's operation set of that name. */
	public List<OpRule> getRules(ReservoirElement res, String opSet)
	{
		List<OpRule> list = new ArrayList<>();
		for (Entry e : _entries)
		{
			if (!"Rule".equals(e.key) || !res.getName().equals(e.get("reservoir")) || !opSet.equals(e.get("opset")))
				continue;
			if (e.get("control") != null)
			{
				Element j = findElement(e.get("control"));
				RssNode n = j == null ? null : getNodeInto(j) != null ? getNodeInto(j) : getNodeOutOf(j);
				list.add(new DownstreamCntrlOpRule(e, n == null ? -1 : n.getId()));
			}
			else
				list.add(new OpRule(e));
		}
		return list;
	}

	public Vector<String> getLocalFlows(JunctionElement j)
	{
		Vector<String> v = new Vector<>();
		for (Entry e : _entries)
			if ("LocalFlow".equals(e.key) && j.getName().equals(e.get("junction")))
				v.add(e.value);
		return v;
	}

	/** The entries StateVariable=&lt;name&gt; value=&lt;number&gt;. */
	public List<Entry> getStateVariables()
	{
		List<Entry> list = new ArrayList<>();
		for (Entry e : _entries)
			if ("StateVariable".equals(e.key))
				list.add(e);
		return list;
	}

	/** The workspace's stream alignment (stream.align in its folder, else beside the network's folder). */
	public StreamAlignment getStreamAlignment()
	{
		if (_alignment == null)
		{
			_alignment = new StreamAlignment();
			String dir = getWorkspace() != null && getWorkspace().getRemote() instanceof RmiWorkspaceImpl
				? ((RmiWorkspaceImpl) getWorkspace().getRemote()).getWorkspacePath()
				: new File(String.valueOf(getIdentifier().getPath())).getAbsoluteFile().getParentFile().getParent();
			_alignment.readFile(new hec.io.Identifier(new File(dir, "stream.align").getPath()));
		}
		return _alignment;
	}

	public StreamElement getStream(String name)
	{
		int i = getStreamIndex(name);
		return i < 0 ? null : getStreamAlignment().getReach(i);
	}

	private int getStreamIndex(String name)
	{
		return name == null || name.isEmpty() ? -1 : getStreamAlignment().getReachIndex(name);
	}

	/** A line on the map from the element to the element of that name (or a step aside when there is none). */
	WorldLine line(Element from, String to)
	{
		hec.map.WorldPt a = from == null ? new hec.map.WorldPt() : from.getReferencePt();
		Element t = findElement(to);
		WorldLine line = new WorldLine();
		line.pts.add(a);
		line.pts.add(t == null ? new hec.map.WorldPt(a.e + 500, a.n - 500) : t.getReferencePt());
		return line;
	}

	/** Makes the lists of the network's time series anew from its elements. */
	public void updateTSProxyList()
	{
		_inputs = new ArrayList<>();
		_outputs = new ArrayList<>();
		for (Element e : _elements)
		{
			String key = "~" + e.getName();
			if (e instanceof ReservoirElement)
			{
				_inputs.add(new TSRecordProxy(key, RssModelVariableSet.FLOW_LOCAL));
				_outputs.add(new TSRecordProxy(key, RssModelVariableSet.FLOW_IN));
				_outputs.add(new TSRecordProxy(key, RssModelVariableSet.FLOW_OUT));
				_outputs.add(new TSRecordProxy(key, RssModelVariableSet.STORAGE));
				for (DivertedOutletElement o : getOutlets((ReservoirElement) e))
					_outputs.add(new TSRecordProxy("~" + o.getName(), RssModelVariableSet.FLOW_DIVERTED));
			}
			else if (e instanceof JunctionElement)
			{
				for (String local : getLocalFlows((JunctionElement) e))
					_inputs.add(new TSRecordProxy(key + ":" + local, RssModelVariableSet.FLOW_LOCAL));
				_outputs.add(new TSRecordProxy(key, RssModelVariableSet.FLOW));
			}
			else if (e instanceof ReachElement)
				_outputs.add(new TSRecordProxy(key, RssModelVariableSet.FLOW));
			else if (e instanceof DiversionElement)
				_outputs.add(new TSRecordProxy(key, RssModelVariableSet.FLOW_DIVERTED));
		}
	}

	/** The time series the network takes in (direction 1) or gives out (0); copies, each with a path of its data left to fill. */
	public List<TSRecordProxy> getActiveTSProxies(Object filter, int direction)
	{
		List<TSRecordProxy> list = new ArrayList<>();
		for (TSRecordProxy p : direction == 1 ? _inputs : direction == 0 ? _outputs : new ArrayList<TSRecordProxy>())
		{
			TSRecordProxy copy = new TSRecordProxy(p.getName(), p.getVariableId());
			copy.setDSSPathname("//" + getNameForKeyString(p.getName()) + "/" + RssModelVariableSet.getVariableName(p.getVariableId()).toUpperCase() + "////");
			list.add(copy);
		}
		return list;
	}

	/** As getActiveTSProxies(filter, direction); the last argument picks no further. */
	public List<TSRecordProxy> getActiveTSProxies(Object filter, int direction, int which)
	{
		return getActiveTSProxies(filter, direction);
	}

	/** The name of the location of the key: the element's, or the local flow's. */
	public String getNameForKeyString(String key)
	{
		if (key == null || !key.startsWith("~"))
			return key;
		int i = key.indexOf(':');
		return i < 0 ? key.substring(1) : key.substring(i + 1);
	}

	/** The element of the key; null when there is none. */
	public Object getObjectForKeyString(String key)
	{
		if (key == null || !key.startsWith("~"))
			return null;
		int i = key.indexOf(':');
		return findElement(i < 0 ? key.substring(1) : key.substring(1, i));
	}

	/** The reservoirs' operation tables: this network keeps them in its own file, so there is none. */
	public DbfFile getResOpDbfFile()
	{
		return null;
	}

	/** The system's operation table: kept in the network's file, so there is none. */
	public DbfFile getResSysOpDbfFile()
	{
		return null;
	}
}
