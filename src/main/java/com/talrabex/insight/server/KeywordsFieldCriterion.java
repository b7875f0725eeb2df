/*
 * Builds a keyword search criterion with type code 13, which prints as its boolean operator
 * followed by the quoted keywords.
 */
package com.talrabex.insight.server;

public class KeywordsFieldCriterion extends FieldCriterion {

	static final long serialVersionUID = -1087914451385425047L;

	public KeywordsFieldCriterion() {

		this(1);
	}

	public KeywordsFieldCriterion(int booleanOper) {

		this(booleanOper, 0);
	}

	public KeywordsFieldCriterion(int booleanOper, int relationship) {

		this.booleanOperator = booleanOper;
		this.relationship = relationship;

		fcType = 13;
	}

	public String toString() {

		StringBuffer sb = new StringBuffer();

		// Only 0 prints "OR ". For example, operator 1 with equivalence cat prints AND KEYWORDS:
		// "cat".
		if (booleanOperator == 0)
			sb.append("OR ");
		else
			sb.append("AND ");

		sb.append("KEYWORDS: \"" + equivalence + "\"");

		return sb.toString();
	}
}
