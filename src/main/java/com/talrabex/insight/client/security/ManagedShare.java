/*
 * Built by DefaultAuthorizationHandler.getShare from the server's share record; the
 * package-private constructor keeps creation in this package. saveShare reads back only the name.
 */
package com.talrabex.insight.client.security;

import com.talrabex.insight.client.security.iface.IAuthorizationEntityKey;
import com.talrabex.insight.client.security.iface.IShare;

import java.io.Serializable;
import java.util.List;

/**
 * A share of the Insight user server: its name and the ShareAuthorizationKeys of its users.
 */
public class ManagedShare implements IShare, Serializable
{
	static final long serialVersionUID = 7742603195012348811L;

	private String shareName;
	private List shareAuthorizationKeys;

	ManagedShare(String shareName, List shareAuthorizationKeys)
	{
		this.shareName = shareName;
		this.shareAuthorizationKeys = shareAuthorizationKeys;
	}

	public IAuthorizationEntityKey getKey()
	{
		// Makes a new key on each call, named by the share and marked ManagedShare, like the keys
		// getShareKeys lists.
		return new ManagedInsightAuthorizationEntityKey(shareName, ManagedShare.class);
	}

	public String getShareName()
	{
		return shareName;
	}

	public List getShareAuthorizationKeys()
	{
		return shareAuthorizationKeys;
	}
}
