package com.talrabex.insight.client.security.iface;

/**
 * Thrown when what a user may see or manage cannot be determined or changed.
 */
public class AuthorizationException extends InsightSecurityException
{
	public AuthorizationException()
	{
		super();
	}

	public AuthorizationException(String message)
	{
		super(message);
	}
}
