package com.talrabex.insight.core.catalog.iface;

import com.talrabex.insight.core.util.IntegerRange;

/**
 * A field of an entity type.
 */
public interface IEntityField extends ITemplateElement
{
	/** 1 text, 2 numeric */
	public int getFieldType();

	/** The range numeric values must lie in, or null */
	public IntegerRange getIntegerRange();

	/** How repeated values are delimited: 1 field, 2 single value, 3 comma, 4 semicolon */
	public int getDelimiterType();
}
