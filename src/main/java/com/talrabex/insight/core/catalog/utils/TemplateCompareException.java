package com.talrabex.insight.core.catalog.utils;

/**
 * Thrown when two templates or template elements cannot be compared.
 */
public class TemplateCompareException extends Exception
{
	public TemplateCompareException(String message)
	{
		super(message);
	}
}
