// Stand-in for the simulation host's random number generators of a compute, one a key, each seeded with the value the host gave.
package hec2.wat.plugin;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * A key put with a seed (one of the compute options' random values) gets a generator seeded with
 * it, so that keys put with the same seed draw the same numbers and a compute repeated with the
 * same options draws them again.
 */
public class Randomizer
{
	private final Map<String, Random> _randoms = new HashMap<>();

	/** @param frmCompute whether the compute is one of a risk-analysis simulation (the seeds make either kind repeatable) */
	public Randomizer(boolean frmCompute)
	{
	}

	public void put(String key, double seed)
	{
		_randoms.put(key, new Random(Double.doubleToLongBits(seed)));
	}

	/** The generator of the key; null when none was put. */
	public Random get(String key)
	{
		return _randoms.get(key);
	}
}
