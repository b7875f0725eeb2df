package com.talrabex.insight.core.util;

public abstract class ResourceBundleString
{
	////////////////////////////////////////////////////
	// Constructors

	/** Creates a new ResourceBundleString. */
	public ResourceBundleString()
	{
	}

	////////////////////////////////////////////////////
	// Public methods
	
	/**
	 * Gets the String value for this ResourceBundleString
	 * @return the String value
	 */
	public abstract String getString();
}
