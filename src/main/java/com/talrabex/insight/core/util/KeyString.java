package com.talrabex.insight.core.util;

/**
 * A ResourceBundleString that is a key, translated against a resource bundle.
 */
public class KeyString extends ResourceBundleString
{
	protected String key;

	public KeyString(String key)
	{
		this.key = key;
	}

	/** @return the key */
	public String getString()
	{
		return key;
	}
}
