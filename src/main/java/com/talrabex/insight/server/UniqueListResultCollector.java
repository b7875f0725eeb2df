package com.talrabex.insight.server;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Collects the distinct values of a field from one or more collections, keeping those at least
 * minLength long that match startsWith: startsWithID is the kind of match (a FieldCriterion
 * relationship: 1 equal, 2 contains, 3 begins with, 4 ends with; others take every value), ignoring
 * case. The results come sorted, as numbers for numeric fields (fieldType 2).
 */
public class UniqueListResultCollector extends ResultCollector
{
	protected int startsWithID;
	protected String startsWith;
	protected int minLength;
	protected int fieldType;
	protected Vector results = new Vector();

	public UniqueListResultCollector(int startsWithID, String startsWith, int minLength, int fieldType)
	{
		this.startsWithID = startsWithID;
		this.startsWith = (startsWith == null) ? "" : startsWith.toLowerCase();
		this.minLength = minLength;
		this.fieldType = fieldType;
	}

	public void addResult(CriterionValue value)
	{
		String v = value.getSearchValue();
		if (v == null || v.length() < minLength) return;

		v = v.toLowerCase();
		boolean matches = (startsWithID == 1) ? v.equals(startsWith) :
				(startsWithID == 2) ? v.indexOf(startsWith) >= 0 :
				(startsWithID == 3) ? v.startsWith(startsWith) :
				(startsWithID == 4) ? v.endsWith(startsWith) : true;

		synchronized (results)
		{
			if (matches && !results.contains(value)) results.add(value);
		}
	}

	public CriterionValue[] getResults()
	{
		Vector sorted = new Vector(results);
		Collections.sort(sorted, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				String s1 = ((CriterionValue)o1).getSearchValue();
				String s2 = ((CriterionValue)o2).getSearchValue();
				if (fieldType == 2)
				{
					try
					{
						return Double.compare(Double.parseDouble(s1), Double.parseDouble(s2));
					}
					catch (NumberFormatException e)
					{
					}
				}
				return s1.compareToIgnoreCase(s2);
			}
		});
		return (CriterionValue[])sorted.toArray(new CriterionValue[sorted.size()]);
	}
}
