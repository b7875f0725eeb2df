/*
 * Describes a search criterion that limits a field to a range of Julian values, holding a boolean
 * operator and a FuzzyDateJulianRange given at construction. Equality and text output both read
 * the range through getStartJulian and getEndJulian, which report 0 when no range is held.
 */
package com.talrabex.insight.server.ucb;

import com.talrabex.insight.server.FieldCriterion;

public class FuzzyDateFieldCriterion extends FieldCriterion
{
	static final long serialVersionUID = -4256000891269155282L;

	protected FuzzyDateJulianRange range = null;


	public FuzzyDateFieldCriterion(int booleanOperator, FuzzyDateJulianRange fdjr)
	{
		fcType = 9;
		this.booleanOperator = booleanOperator;
		range = fdjr;
	}

	public boolean equals(Object other) {
		if (other == null) return false;
		else if (other instanceof FuzzyDateFieldCriterion) {
			FuzzyDateFieldCriterion otherFieldCrit = (FuzzyDateFieldCriterion)other;
			// Field mapping is not compared, and a missing range counts as equal to a range of 0
			// to 0.
			if (booleanOperator == otherFieldCrit.booleanOperator &&
				getStartJulian() == otherFieldCrit.getStartJulian() &&
				getEndJulian() == otherFieldCrit.getEndJulian())
				return true;
			else
				return false;
		}
		else {
			return (this == other);
		}
	}

	public String toString()
	{
		StringBuffer ret = new StringBuffer();

		// Operator 0 prints OR; every other value prints AND.
		if (booleanOperator == 0) ret.append("OR ");
		else ret.append("AND ");

		ret.append("[FuzzyDate: ");
        if (fieldMapping == null)
            ret.append("NO FIELD MAPPING");
        else ret.append(fieldMapping.fieldStandardName + ", " + fieldMapping.fieldID + ", " + fieldMapping.fieldName);
		ret.append("]");

		ret.append(" range ["+getStartJulian()+" - "+getEndJulian()+"]");
		return ret.toString();
	}

	public long getStartJulian()
	{
		return (range != null) ? range.getStartJulian() : 0;
	}

	public long getEndJulian()
	{
		return (range != null) ? range.getEndJulian() : 0;
	}
}
