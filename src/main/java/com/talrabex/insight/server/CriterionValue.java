/*
 * Holds the string a search criterion looks for. FieldCriterion.equals compares criteria through
 * this equals, and launch URLs print the value through toString.
 */
package com.talrabex.insight.server;

import java.io.Serializable;

/**
 * The value a search criterion looks for.
 */
public class CriterionValue implements Serializable
{
	static final long serialVersionUID = 5582710836520113968L;

	protected String searchValue;

	public CriterionValue(String searchValue)
	{
		this.searchValue = searchValue;
	}

	public String getSearchValue()
	{
		return searchValue;
	}

	public boolean equals(Object obj)
	{
		// Two values are equal when both strings are null or the strings are equal.
		return (obj instanceof CriterionValue) &&
				(searchValue == null ? ((CriterionValue)obj).searchValue == null : searchValue.equals(((CriterionValue)obj).searchValue));
	}

	public String toString()
	{
		// May return null; a launch URL then carries the text "null".
		return searchValue;
	}
}
