package com.talrabex.insight.client.security.iface;

/**
 * Identifies a user, a user group or a share in the authorization store.
 */
public interface IAuthorizationEntityKey
{
	public String getUniqueIdentifier();

	public String getPresentationName();
}
