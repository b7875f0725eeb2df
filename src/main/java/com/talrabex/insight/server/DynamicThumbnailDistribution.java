package com.talrabex.insight.server;

import java.io.Serializable;

/**
 * What a thumbnail query found: the number of matching records, kept on the group's information.
 */
public class DynamicThumbnailDistribution implements Serializable
{
	static final long serialVersionUID = 5630977128408825416L;

	public int totalCount;

	public static DynamicThumbnailDistribution getDynamicDistribution(ThumbnailDistribution distribution)
	{
		DynamicThumbnailDistribution dynamic = new DynamicThumbnailDistribution();
		dynamic.totalCount = distribution.recordCount;
		return dynamic;
	}
}
