package com.talrabex.insight.server;

import java.io.Serializable;

/**
 * A group (a set of records opened together) of a collection.
 */
public class GroupInformation implements Serializable
{
	static final long serialVersionUID = 6214860077357096120L;

	protected String groupName;
	protected TrinityCollectionInfo tci;
	protected DynamicThumbnailDistribution thumbnailDistribution;

	public GroupInformation(String groupName)
	{
		this.groupName = groupName;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public void setTci(TrinityCollectionInfo tci)
	{
		this.tci = tci;
	}

	/** What the last thumbnail search of the group found. */
	public void setThumbnailDistribution(DynamicThumbnailDistribution thumbnailDistribution)
	{
		this.thumbnailDistribution = thumbnailDistribution;
	}
}
