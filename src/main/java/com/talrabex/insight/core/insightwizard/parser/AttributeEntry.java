package com.talrabex.insight.core.insightwizard.parser;

import java.io.Serializable;

/**
 * One attribute of a parsed element.
 */
public class AttributeEntry implements Serializable
{
	/** The attribute name without a namespace prefix. */
	String localName;

	String value;

	public AttributeEntry(String localName, String value)
	{
		this.localName = localName;
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	public String toString()
	{
		return localName + "=\"" + value + "\"";
	}
}
