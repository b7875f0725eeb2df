package com.talrabex.insight.client.security.iface;

/**
 * Thrown when a user cannot be authenticated (unknown user, wrong password, ...).
 */
public class AuthenticationException extends InsightSecurityException
{
	public AuthenticationException()
	{
		super();
	}
}
