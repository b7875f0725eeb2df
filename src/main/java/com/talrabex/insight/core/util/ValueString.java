package com.talrabex.insight.core.util;

/**
 * A ResourceBundleString that is shown as it is, untranslated.
 */
public class ValueString extends ResourceBundleString
{
	protected String value;

	public ValueString(String value)
	{
		this.value = value;
	}

	public String getString()
	{
		return value;
	}
}
