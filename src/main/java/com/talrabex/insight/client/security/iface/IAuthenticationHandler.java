package com.talrabex.insight.client.security.iface;

/**
 * Checks who a user is. The class named by the "AuthenticationHandler" security setting.
 */
public interface IAuthenticationHandler
{
	public void authenticate(SecurityCallbackHandler inCallbackHandler)
		throws AuthenticationException, SecurityServerConnectionException;

	public boolean isAuthenticated();
}
