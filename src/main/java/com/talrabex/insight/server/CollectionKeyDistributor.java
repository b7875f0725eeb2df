package com.talrabex.insight.server;

import java.util.Vector;

/**
 * Compares CollectionKeys and sorts a set of keys into the distinct collections they belong to.
 */
public class CollectionKeyDistributor
{
	// one key per distinct collection, in the order first seen
	protected Vector distribution = new Vector();

	/**
	 * Tells whether two keys name the same institution, collection and virtual collection.
	 */
	public static boolean keysAgree(CollectionKey key1, CollectionKey key2)
	{
		if (key1 == null || key2 == null) return false;
		if (key1 == key2) return true;

		return idsAgree(key1.getInstitutionID(), key2.getInstitutionID()) &&
				idsAgree(key1.getCollectionID(), key2.getCollectionID()) &&
				idsAgree(key1.getVCID(), key2.getVCID());
	}

	protected static boolean idsAgree(String id1, String id2)
	{
		return (id1 == null) ? (id2 == null) : id1.equals(id2);
	}

	public void addCollectionKey(CollectionKey key)
	{
		for (int i = 0; i < distribution.size(); i++)
		{
			if (keysAgree(key, (CollectionKey)distribution.elementAt(i)))
				return;
		}
		distribution.addElement(key);
	}

	/**
	 * Returns one key for each distinct collection added.
	 */
	public Vector getDistribution()
	{
		return distribution;
	}
}
