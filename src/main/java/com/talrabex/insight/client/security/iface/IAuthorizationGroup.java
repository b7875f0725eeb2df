package com.talrabex.insight.client.security.iface;

/**
 * A user group as an authorization handler describes it.
 */
public interface IAuthorizationGroup
{
	public IAuthorizationEntityKey getKey();
}
