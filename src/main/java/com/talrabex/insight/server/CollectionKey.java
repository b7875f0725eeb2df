package com.talrabex.insight.server;

/**
 * Identifies a collection by institution, collection and virtual collection IDs.
 */
public interface CollectionKey
{
	public String getInstitutionID();

	public String getCollectionID();

	public String getVCID();

	public String toKeyString();
}
