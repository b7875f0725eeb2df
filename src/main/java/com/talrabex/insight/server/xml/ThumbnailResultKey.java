/*
 * Pairs an object ID with an image ID as a hash key; the hash is computed once in the constructor,
 * and equality checks it before both IDs.
 */
package com.talrabex.insight.server.xml;

public class ThumbnailResultKey
{
	private int hashCode;
	private Long objectID;
	private Long imageID;
	
	private ThumbnailResultKey() {}
	
	public ThumbnailResultKey(long objectID, long imageID)
	{
		// The '|' separator keeps pairs such as (1,23) and (12,3) apart: they build the strings
		// "1|23" and "12|3", not the same "123".
		hashCode = new StringBuffer().append(objectID).append('|').append(imageID).toString().hashCode();
		this.objectID = new Long(objectID);
		this.imageID = new Long(imageID);
	}
	
	public boolean equals(Object other)
	{
		if(other instanceof ThumbnailResultKey)
		{
			// The cached hashes are compared first as a cheap rejection before the boxed IDs.
			if
			(
				hashCode ==
				((ThumbnailResultKey)other).hashCode &&
				objectID.equals(((ThumbnailResultKey)other).objectID) &&
				imageID.equals(((ThumbnailResultKey)other).imageID)
			)
			{
				return true;
			}
		}
		
		return false;
	}
	
	// Must agree with equals so that equal keys land in the same hash bucket.
	public int hashCode()
	{
		return hashCode;
	}
	
	public Long getObjectID()
	{
		return objectID;
	}

	public Long getImageID()
	{
		return imageID;
	}

}
