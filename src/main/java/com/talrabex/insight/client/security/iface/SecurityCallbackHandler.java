package com.talrabex.insight.client.security.iface;

/**
 * Hands the security handlers the name and password of the user to check.
 */
public interface SecurityCallbackHandler
{
	public String getUsername();

	public String getPassword();
}
