/*
 * Filled by DefaultAuthorizationHandler.getGroup from the server's group record and read back by
 * saveGroup. The name, which getKey uses as the identifier, has no setter. Code key, display name
 * and description can be changed, and saveGroup sends each only when it is not null. saveGroup
 * does not send the user keys; membership goes through addUserToGroup and removeUserFromGroup.
 */
package com.talrabex.insight.client.security;

import com.talrabex.insight.client.security.iface.IAuthorizationEntityKey;
import com.talrabex.insight.client.security.iface.IAuthorizationGroup;

import java.io.Serializable;
import java.util.List;

/**
 * A user group of the Insight user server: its name, access (code) key, display name, description
 * and the keys of its users.
 */
public class ManagedUserGroup implements IAuthorizationGroup, Serializable
{
	static final long serialVersionUID = -3012554790168817313L;

	private String name;
	private String codeKey;
	private String displayName;
	private String description;
	private List userKeys;

	ManagedUserGroup(String name, String codeKey, String displayName, String description, List userKeys)
	{
		this.name = name;
		this.codeKey = codeKey;
		this.displayName = displayName;
		this.description = description;
		this.userKeys = userKeys;
	}

	public IAuthorizationEntityKey getKey()
	{
		// Makes a new key on each call, named by the group and marked ManagedUserGroup, like the
		// keys getGroupKeys lists.
		return new ManagedInsightAuthorizationEntityKey(name, ManagedUserGroup.class);
	}

	public String getName()
	{
		return name;
	}

	public String getCodeKey()
	{
		return codeKey;
	}

	public void setCodeKey(String codeKey)
	{
		this.codeKey = codeKey;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public List getUserKeys()
	{
		return userKeys;
	}
}
