package com.talrabex.insight.server;

import java.awt.Dimension;
import java.io.Serializable;

/**
 * One thumbnail of a search result: the record and media IDs, the thumbnail and its
 * field data in the order of the requested thumbnail fields.
 */
public class InsightSmartClientResults implements Serializable
{
	static final long serialVersionUID = -3345307411907213588L;

	public String[] fieldData;
	public Dimension thumbDimension;

	protected long objectID;
	protected long imageID;
	protected int mediaType;
	protected String thumbnailUrl;

	public InsightSmartClientResults(long objectID, long imageID, int mediaType, String thumbnailUrl,
			Dimension thumbDimension, String[] fieldData)
	{
		this.objectID = objectID;
		this.imageID = imageID;
		this.mediaType = mediaType;
		this.thumbnailUrl = thumbnailUrl;
		this.thumbDimension = thumbDimension;
		this.fieldData = fieldData;
	}

	public long getObjectID() { return objectID; }
	public long getImageID() { return imageID; }
	public int getMediaType() { return mediaType; }
	public String getThumbnailUrl() { return thumbnailUrl; }
}
