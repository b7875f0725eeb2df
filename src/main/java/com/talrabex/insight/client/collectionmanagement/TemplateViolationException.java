/*
 * Reports one or more failed checks on a collection template as Integer codes, each an index into
 * DEBUG_VIOLATION_STRINGS, so the constants and the strings must keep the same order. Either
 * public constructor stores the codes in an unmodifiable list, which getViolations returns, and
 * getMessage joins the matching strings one per line.
 */
package com.talrabex.insight.client.collectionmanagement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TemplateViolationException
	extends Exception
{
	public static final Integer TEMPLATE_UNAVAILABLE_VIOLATION = new Integer(0);
	public static final Integer COLLECTION_NAME_VIOLATION = new Integer(1);
	public static final Integer  COLLECTION_NAME_USED_VIOLATION = new Integer(2);
	public static final Integer INSTITUTION_ID_VIOLATION = new Integer(3);
	public static final Integer FIELD_STANDARD_TEMPLATE_VIOLATION = new Integer(4);
	public static final Integer THUMBNAIL_FIELD_VIOLATION = new Integer(5);
	public static final Integer SORT_FIELD_VIOLATION = new Integer(6);
	public static final Integer UNSUPPORTED_MAPPING_STANDARD_VIOLATION = new Integer(7);
	public static final Integer STANDARDS_LOOKUP_CONFLICT = new Integer(8);

	public static final String DEBUG_VIOLATION_STRINGS[] =
	{
		"No available server template.",
		"No collection name specified.",
		"Collection name already in use.",
		"No institution id specified.",
		"Catalog template not specified or not valid.",
		"Incorrect thumbnail field specification.",
		"Incorrect sort field specification.",
		"Mapping standard not supported.",
		"The Collection Name is reserved by the Collection Manager.  Please choose another name."
	};

	private List violations;

	private TemplateViolationException()
	{
		violations = new ArrayList();
	}

	public TemplateViolationException(Integer violation)
	{
		List violatedStandards = new ArrayList();
		violatedStandards.add(violation);
		violations = Collections.unmodifiableList(violatedStandards);
	}

	public TemplateViolationException(List violations)
	{
		// The caller's list is sorted in place, so every element must be an Integer;
		// unmodifiableList wraps it as a view rather than a copy, so later changes by the caller
		// still show through.
		Collections.sort(violations);
		this.violations = Collections.unmodifiableList(violations);
	}

	public List getViolations()
	{
		return (violations);
	}

	/**
	 * An index outside the table yields null rather than an exception.
	 */
	public String getDebugViolationString(int index)
	{
		if (index < 0 || index >= DEBUG_VIOLATION_STRINGS.length)
		{
			return (null);
		}

		return (DEBUG_VIOLATION_STRINGS[index]);
	}

	public String getMessage()
	{
		StringBuffer output = new StringBuffer();

		for (Iterator it = violations.iterator(); it.hasNext();)
		{
			// There is no range check here, so a code outside 0 to 8 throws
			// ArrayIndexOutOfBoundsException; codes [3, 1], sorted to [1, 3], give "No collection
			// name specified.\nNo institution id specified.\n".
			output.append(DEBUG_VIOLATION_STRINGS[((Integer)it.next()).intValue()]).append('\n');
		}

		return (output.toString());
	}
}
