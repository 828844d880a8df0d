package hec2.ssp.model;

import java.io.Serializable;
import java.util.StringTokenizer;

import rma.util.RMAIO;

/**
 *  Holds The user's Perception Threshold.
 *
 */
public class PerceptionThreshold implements Serializable
{

	/*
	 * Instance Variables
	 */

	/** START YEAR */
	private int _startYear;

	/** END YEAR */
	private int _endYear;

	/** Threshold */
	private double _highThreshold;

	/** Threshold */
	private double _lowThreshold;

	/** Comments */
	private String _comments;


	/*
	 * Accessors
	 */

	/**
	 * @return Returns the startYear.
	 */
	public int getStartYear()
	{
		return _startYear;
	}


	/**
	 * @return Returns the endYear.
	 */
	public int getEndYear()
	{
		return _endYear;
	}


	/**
	 * Returns the low threshold.
	 * @return Returns the threshold.
	 */
	public double getLowThreshold()
	{
		return _lowThreshold;
	}

	/**
	 * Returns the high threshold.
	 * @return Returns the threshold.
	 */
	public double getHighThreshold()
	{
		return _highThreshold;
	}


	/**
	 * @return Returns the comments.
	 */
	public String getComments()
	{
		return _comments;
	}


	/**
	 * @param startYear The startYear to set.
	 */
	public void setStartYear(final int startYear)
	{
		_startYear = startYear;
	}


	/**
	 * @param endYear The endYear to set.
	 */
	public void setEndYear(final int endYear)
	{
		_endYear = endYear;
	}


	/**
	 * @param lowThreshold The threshold to set.
	 */
	public void setLowThreshold(final double lowThreshold)
	{
		_lowThreshold = lowThreshold;
	}


	/**
	 * @param highThreshold The threshold to set.
	 */
	public void setHighThreshold(final double highThreshold)
	{
		_highThreshold = highThreshold;
	}


	/**
	 * @param comments The _comments to set.
	 */
	public void setComments(final String comments)
	{
		_comments = comments;
	}

	/*
	 * Other Methods
	 */

	/**
	 * Creates an output string
	 * @return the comma separated representation of this object.
	 */
	public String getOutputString()
	{
		// Layout is start,end,low,high,comments; for example 1900, 1950, 10.0 and 500.0 give
		// "1900,1950,10.0,500.0," followed by the comments. Newlines in the comments become char
		// 0x01 so each record stays on one line.
		String s =
			String.valueOf(_startYear).concat(",").concat(String.valueOf(_endYear)).concat(",").concat(
					String.valueOf(_lowThreshold)).concat(",").concat(String.valueOf(_highThreshold)).concat(",");
		if(_comments != null)
		{
			s = s.concat(_comments.replace('\n', (char)0x01));
		}
		return s;
	}

	/**
	 * Parses a string representation of this object and set this object with
	 * the values.
	 * @param outputLine
	 */
	public void parseOutputString(final String outputLine)
	{
		// Reads the fields in the same order and stops at the first missing one, leaving later
		// fields as they were. The comments are reset to empty only after the high threshold is
		// read.
		final StringTokenizer tokenizer = new StringTokenizer(outputLine, ",");
		if(!tokenizer.hasMoreTokens())
		{
			return;
		}
		String str = tokenizer.nextToken();
		_startYear = RMAIO.parseInt(str);

		if(!tokenizer.hasMoreTokens())
		{
			return;
		}
		str = tokenizer.nextToken();
		_endYear = RMAIO.parseInt(str);

		if(!tokenizer.hasMoreTokens())
		{
			return;
		}
		str = tokenizer.nextToken();
		_lowThreshold = RMAIO.parseDouble(str);

		if(!tokenizer.hasMoreTokens())
		{
			return;
		}
		str = tokenizer.nextToken();
		_highThreshold = RMAIO.parseDouble(str);

		_comments = "";
		if(!tokenizer.hasMoreTokens())
		{
			return;
		}

		// Commas inside the comments split them into extra tokens, which are joined back with
		// commas.
		while(tokenizer.hasMoreTokens())
		{
			str =tokenizer.nextToken();
			_comments = _comments.concat(str);
			if (tokenizer.hasMoreTokens()) {
				_comments = _comments.concat(",");
			} 
		}
		// Restores the newlines that getOutputString replaced.
		_comments = _comments.replace((char)0x01, '\n');
	}

}
