package com.talrabex.insight.server;

/**
 * A criterion that picks one record and media item by their IDs.
 */
public class ObjectIndicatorFieldCriterion extends FieldCriterion
{
	static final long serialVersionUID = -7320154981102684335L;

	protected long objectID;
	protected long imageID;

	public ObjectIndicatorFieldCriterion(long objectID, long imageID)
	{
		this.objectID = objectID;
		this.imageID = imageID;
	}
}
