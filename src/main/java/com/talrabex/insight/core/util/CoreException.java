package com.talrabex.insight.core.util;

/**
 * A failure in a core operation, such as launching a document.
 */
public class CoreException extends Exception
{
	public CoreException(String message)
	{
		super(message);
	}
}
