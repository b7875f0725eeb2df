package com.talrabex.insight.server.usergroup;

import com.talrabex.insight.server.profile.CollectionProfileKey;

import java.io.Serializable;

/**
 * A user group of a collection: its name, the code key that admits users to it and its profile.
 */
public class CollectionUserGroupKey implements Serializable
{
	static final long serialVersionUID = 1288037716442061497L;

	/** The server's ID of the group, null until it has been saved */
	protected Integer userGroupID;
	protected Integer uniqueCollectionID;
	protected String name;
	protected String codeKey;
	protected CollectionProfileKey profile;

	public CollectionUserGroupKey(Integer uniqueCollectionID, String name, String codeKey)
	{
		this.uniqueCollectionID = uniqueCollectionID;
		this.name = name;
		this.codeKey = codeKey;
	}

	public String getName() { return name; }
	public String getCodeKey() { return codeKey; }
	public void setCodeKey(String codeKey) { this.codeKey = codeKey; }
	public CollectionProfileKey getProfile() { return profile; }
	public void setProfile(CollectionProfileKey profile) { this.profile = profile; }

	/**
	 * A group can be saved once it belongs to a collection and has a name, a code key and a profile.
	 */
	public boolean isSaveable()
	{
		return uniqueCollectionID != null && profile != null &&
				name != null && name.trim().length() > 0 && codeKey != null && codeKey.trim().length() > 0;
	}
}
