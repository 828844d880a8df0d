// Stand-in for the simulation host's random number generators of a compute, one a key, each seeded with the value the host gave.
package hec2.wat.plugin;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * A key put with a seed (one of the compute options' random values) gets a generator seeded with
 * the seed and the key, so that each key draws numbers of its own and a compute repeated with the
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
		_randoms.put(key, new Random(mix(Double.doubleToLongBits(seed) ^ mix(key.hashCode()))));
	}

	/**
	 * Scrambles the bits (the SplitMix64 finalizer): generators of nearby seeds start with nearly
	 * the same numbers, and keys such as "Events1" and "Events2" differ by one in their hash.
	 */
	private static long mix(long z)
	{
		z = (z ^ (z >>> 30)) * 0xbf58476d1ce4e5b9L;
		z = (z ^ (z >>> 27)) * 0x94d049bb133111ebL;
		return z ^ (z >>> 31);
	}

	/** The generator of the key; null when none was put. */
	public Random get(String key)
	{
		return _randoms.get(key);
	}
}
