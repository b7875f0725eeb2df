package com.talrabex.insight.server;

import java.io.Serializable;

/**
 * A plain CollectionKey holding the institution, collection and virtual collection IDs.
 */
public class CollectionKeyWrapper implements CollectionKey, Serializable
{
	static final long serialVersionUID = 2378610249311658103L;

	protected String institutionID;
	protected String collectionID;
	protected String vcID;

	/** A key whose IDs are set later, by setCollectionKey */
	protected CollectionKeyWrapper()
	{
	}

	public CollectionKeyWrapper(String institutionID, String collectionID, String vcID)
	{
		this.institutionID = institutionID;
		this.collectionID = collectionID;
		this.vcID = vcID;
	}

	/**
	 * Copies the IDs of any CollectionKey into a new wrapper, so that only the key crosses the wire.
	 */
	public static CollectionKeyWrapper createCollectionKeyWrapper(CollectionKey key)
	{
		if (key == null) return null;
		return new CollectionKeyWrapper(key.getInstitutionID(), key.getCollectionID(), key.getVCID());
	}

	/**
	 * The common string form of a CollectionKey: "[InstID: x, CollID: y, VCID: z]".
	 */
	public static String toKeyString(CollectionKey key)
	{
		return "[InstID: " + key.getInstitutionID() + ", CollID: " + key.getCollectionID() + ", VCID: " + key.getVCID() + "]";
	}

	public String getInstitutionID()
	{
		return institutionID;
	}

	public String getCollectionID()
	{
		return collectionID;
	}

	public String getVCID()
	{
		return vcID;
	}

	public String toKeyString()
	{
		return toKeyString(this);
	}

	/** Takes the IDs of the given key (none if it is null) */
	public void setCollectionKey(CollectionKey key)
	{
		if (key != null)
		{
			institutionID = key.getInstitutionID();
			collectionID = key.getCollectionID();
			vcID = key.getVCID();
		}
	}
}
