/*
 * A criterion for orphan searches that carries only the boolean operator passed to its
 * constructor.
 */
package com.talrabex.insight.server;

public class OrphanSearchFieldCriterion extends FieldCriterion {


	static final long serialVersionUID = 7150472185199407490L;

	public OrphanSearchFieldCriterion(int boolOp) {
		super();
		booleanOperator = boolOp;
	}


	//
	// simple [in]equality means same boolean operator.
	//
	public boolean equals(Object obj) {
		// Two such criteria are equal when their operators match; any other type, including null,
		// is unequal.
		if (obj instanceof OrphanSearchFieldCriterion)
			return (booleanOperator == ((FieldCriterion)obj).booleanOperator);
		else
			return false;
	}
}
