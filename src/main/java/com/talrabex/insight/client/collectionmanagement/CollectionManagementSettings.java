package com.talrabex.insight.client.collectionmanagement;

/**
 * The settings of collection management kept per user: the directory each user works in.
 */
public interface CollectionManagementSettings
{
	public String getCollectionManagementDirectory(String username);

	public void setCollectionManagementDirectory(String username, String directory);
}
