package com.talrabex.insight.client.security.iface;

/**
 * A share as an authorization handler describes it.
 */
public interface IShare
{
	public IAuthorizationEntityKey getKey();
}
