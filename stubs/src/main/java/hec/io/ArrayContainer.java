// Stand-in for the data library's array container: an array of integers or doubles read from a DSS array record.
package hec.io;

public class ArrayContainer extends DataContainer
{
	/** The DSS record type: 90 integers, 92 doubles. */
	private int _arrayType;
	private int[] _intArray = new int[0];
	private double[] _doubleArray = new double[0];

	public int getArrayType()
	{
		return _arrayType;
	}

	public int[] getIntArray()
	{
		return _intArray;
	}

	public double[] getDoubleArray()
	{
		return _doubleArray;
	}

	/** Holds the values as the record type keeps them. */
	public void setValues(int arrayType, double[] values)
	{
		_arrayType = arrayType;
		_doubleArray = values.clone();
		_intArray = new int[values.length];
		for (int i = 0; i < values.length; i++)
			_intArray[i] = (int) values[i];
	}
}
