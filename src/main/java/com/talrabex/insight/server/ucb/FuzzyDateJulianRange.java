/*
 * Holds a start and end Julian value as a serializable pair, set by the constructor and compared
 * by value.
 */
package com.talrabex.insight.server.ucb;

import java.io.Serializable;

public class FuzzyDateJulianRange implements Serializable 
{
	static final long serialVersionUID = 8944398357534612373L;

	protected long startJulian = 0;
	protected long endJulian = 0;

	public FuzzyDateJulianRange(long startJulian, long endJulian)
	{
		this.startJulian = startJulian;
		this.endJulian = endJulian;
	}

	public boolean equals(Object other) {
		if (other instanceof FuzzyDateJulianRange) {
			FuzzyDateJulianRange tempObject = (FuzzyDateJulianRange)other;
			if (getStartJulian() == tempObject.getStartJulian() &&
				getEndJulian() == tempObject.getEndJulian()) {

				return true;
			}
		} else {
			// Null and objects of other types land here; Object.equals compares identity, so this
			// returns false for them.
			return super.equals(other);
		}

		return false;
	}

	public long getStartJulian()
	{
		return startJulian;
	}

	public long getEndJulian()
	{
		return endJulian;
	}
}
