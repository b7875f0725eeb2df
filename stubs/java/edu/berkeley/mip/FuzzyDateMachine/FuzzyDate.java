// Stands in for edu.berkeley.mip.FuzzyDateMachine.FuzzyDate (the UC Berkeley fuzzy-date library,
// not served): a date text read as a range of Julian day numbers.
package edu.berkeley.mip.FuzzyDateMachine;

public class FuzzyDate
{
	private long startJulian;
	private long endJulian;

	FuzzyDate(long startJulian, long endJulian)
	{
		this.startJulian = startJulian;
		this.endJulian = endJulian;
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
