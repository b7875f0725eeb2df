package com.talrabex.insight.core.util;

import java.util.Properties;

/**
 * Properties that can also be read as a char or a long.
 */
public class EnhancedProperties extends Properties
{
	/** @return the first character of the property, or def if it is missing or empty */
	public char getCharProperty(String key, char def)
	{
		String value = getProperty(key);
		return (CoreUtilities.isNonEmpty(value) ? value.charAt(0) : def);
	}

	/** @return the property as a number, or def if it is missing or not a number */
	public long getLongProperty(String key, long def)
	{
		try
		{
			return Long.parseLong(getProperty(key).trim());
		}
		catch (Exception e)
		{
			return def;
		}
	}
}
