package com.talrabex.insight.server.profile;

import java.io.Serializable;

/**
 * A profile of a collection (the settings a user group gets), by ID and display name.
 */
public class CollectionProfileKey implements Serializable
{
	static final long serialVersionUID = -8210374452309978351L;

	protected int profileID;
	protected String displayName;

	public CollectionProfileKey(int profileID, String displayName)
	{
		this.profileID = profileID;
		this.displayName = displayName;
	}

	public int getProfileID() { return profileID; }
	public String getDisplayName() { return displayName; }
}
