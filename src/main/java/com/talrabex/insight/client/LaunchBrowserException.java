package com.talrabex.insight.client;

/**
 * Thrown when a browser could not be launched.
 */
public class LaunchBrowserException extends Exception
{
	public LaunchBrowserException(String message)
	{
		super(message);
	}
}
