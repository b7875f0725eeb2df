package com.talrabex.insight.server;

import java.io.Serializable;

/**
 * What a thumbnail query found, as older servers report it.
 */
public class ThumbnailDistribution implements Serializable
{
	static final long serialVersionUID = -2715604329885146029L;

	public int recordCount;
}
