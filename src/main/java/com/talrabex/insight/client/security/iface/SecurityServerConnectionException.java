package com.talrabex.insight.client.security.iface;

/**
 * Thrown when a security server cannot be reached: the authentication server, the
 * authorization server (the Insight user server or LDAP), or neither known.
 */
public class SecurityServerConnectionException extends InsightSecurityException
{
	protected boolean authenticationServer;
	protected boolean authorizationServer;

	public SecurityServerConnectionException(boolean authenticationServer, boolean authorizationServer)
	{
		super("Unable to reach the " + (authenticationServer ? "authentication" : (authorizationServer ? "authorization" : "security")) + " server.");
		this.authenticationServer = authenticationServer;
		this.authorizationServer = authorizationServer;
	}

	public boolean isAuthenticationServer()
	{
		return authenticationServer;
	}
}
