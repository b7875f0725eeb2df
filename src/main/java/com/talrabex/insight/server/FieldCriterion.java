package com.talrabex.insight.server;

import java.io.Serializable;

/**
 * A search criterion: a field, how its value relates to the equivalence value, and how the
 * criterion joins the ones before it (booleanOperator 0 OR, 1 AND).
 * Relationships 0..12: none, =, contains, begins with, ends with, &gt;, &lt;, &gt;=, &lt;=,
 * does not contain, /=, empty field, non-empty field.
 * Types (fcType) of the subclasses: 9 fuzzy date, 10 link, 13 keywords.
 */
public class FieldCriterion implements Serializable
{
	static final long serialVersionUID = 2896637019446093580L;

	protected int booleanOperator = 0;
	protected int relationship = 0;
	protected int fcType = 0;
	protected CriterionValue equivalence;
	protected FieldMapping fieldMapping;

	public void setFieldMapping(FieldMapping fieldMapping)
	{
		this.fieldMapping = fieldMapping;
	}

	public void setRelationship(int relationship)
	{
		this.relationship = relationship;
	}

	public void setEquivalence(CriterionValue equivalence)
	{
		this.equivalence = equivalence;
	}

	public void setBooleanOperator(int booleanOperator)
	{
		this.booleanOperator = booleanOperator;
	}

	//
	// equal criteria are of one type, join and relate alike, on the same field and value
	//
	public boolean equals(Object obj)
	{
		if (!(obj instanceof FieldCriterion)) return false;

		FieldCriterion fc = (FieldCriterion)obj;
		return fcType == fc.fcType && booleanOperator == fc.booleanOperator && relationship == fc.relationship &&
				(fieldMapping == null ? fc.fieldMapping == null : fieldMapping.equals(fc.fieldMapping)) &&
				(equivalence == null ? fc.equivalence == null : equivalence.equals(fc.equivalence));
	}
}
