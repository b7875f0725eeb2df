package com.talrabex.insight.client.security.iface;

/**
 * Base of the exceptions the security handlers throw.
 */
public class InsightSecurityException extends Exception
{
	public InsightSecurityException()
	{
		super();
	}

	public InsightSecurityException(String message)
	{
		super(message);
	}
}
