/*
 * Holds a pair of inclusive int bounds, built directly or parsed from text such as "3:7", and
 * tests whether a value lies between them.
 */
package com.talrabex.insight.core.util;

import java.io.Serializable;
import java.util.StringTokenizer;

public class IntegerRange implements Serializable
{
	static final long serialVersionUID = -4947768924129070744L;
	protected int minValue = 0;
	protected int maxValue = 0;

	public static IntegerRange getIntegerRange( String rangeStr ) {
		if( (rangeStr != null) && (rangeStr.length() > 0) ) {
			try {
				// Colons and whitespace both separate tokens, so "3:7", "3 7" and "7:3" all parse;
				// tokens after the second are ignored.
				StringTokenizer st = new StringTokenizer( rangeStr, ": \t\n\r\f" );
				if( !st.hasMoreTokens() ) return null;
				int startF = Integer.parseInt( st.nextToken() );
				if( !st.hasMoreTokens() ) return null;
				int endF = Integer.parseInt( st.nextToken() );
				return new IntegerRange( startF, endF );

			} catch ( Exception ex ) {

				// A non-numeric token makes parseInt throw, and any failure yields null rather
				// than propagating.
				return null;
			}
		}

		return null;
	}

	public IntegerRange( int min, int max )
	{
		minValue = min;
		maxValue = max;

		//verify that the range is sane; if not, fix it
		if( minValue > maxValue )
		{
		   int hold = minValue;
		   minValue = maxValue;
		   maxValue = hold;
		}

	}

	public boolean isWithinRange( int testpoint )
	{
		// Both ends count: for 3:7, the values 3 and 7 are within and 8 is not.
		return ((testpoint >= minValue) && (testpoint <= maxValue));
	}

	public String toString()
	{
		return minValue + ":" + maxValue;
	}

	public int getMinValue()
	{
		return minValue;
	}

	public void setMinValue(int aMinValue)
	{
		minValue = aMinValue;
	}

	public int getMaxValue()
	{
		return maxValue;
	}

	public void setMaxValue(int aMaxValue)
	{
			maxValue = aMaxValue;
	}

}   // END class IntegerRange
