package com.talrabex.insight.client.security.iface;

/**
 * A user as an authorization handler describes it.
 */
public interface IUser
{
	public IAuthorizationEntityKey getKey();
}
