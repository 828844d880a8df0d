/*
 * Holds a duration together with frequency and volume ordinate arrays; each array setter copies
 * the given array into a new one, and a null array throws NullPointerException.
 */
package hec2.gfa.model;

public class VolumeFrequencyCurve {

	private double _duration;
	private double _frequencies[];
	private double _ordinates[];

	public double getDuration() 
  {
		return _duration;
	}

	public void setDuration(double duration) 
  {
		this._duration = duration;
	}

	public void setFrequencies(double freq[]) 
  {
		int size = freq.length;
    _frequencies = new double[size];
    System.arraycopy(freq, 0, _frequencies, 0, size);
	}

	public void setVolumeOrdinates(double volume[]) 
  {
		int size = volume.length;
    _ordinates = new double[size];
    System.arraycopy(volume, 0, _ordinates, 0, size);
	}

}
