/*
 * Tree node standing for one of three collection-management commands, with a collection record as
 * its user object; callers read getCommand to learn which action a selected node asks for, and a
 * Swing tree shows the toString label.
 */
package com.talrabex.insight.client.collectionmanagement;

import com.talrabex.insight.server.TrinityCollectionInfo;

import javax.swing.tree.DefaultMutableTreeNode;

public class CollectionManagementCommandNode
	extends DefaultMutableTreeNode
{
	public static final int COMMAND_NEW_PERSONAL_COLLECTION = 0;
	public static final int COMMAND_NEW_CATALOG_TEMPLATE = 1;
	public static final int COMMAND_NEW_STUDIO_COLLECTION = 2;

	private int command;

	public CollectionManagementCommandNode(
		TrinityCollectionInfo collectionRecord,
		int command)
	{
		// Passing false forbids children, so the node is always a leaf; the record becomes
		// userObject, which getTrinityCollectionInfo casts back.
		super(collectionRecord, false);

		// Codes outside 0 to 2 are rejected here, and command has no setter, so toString never
		// reaches its default branch.
		if (command != COMMAND_NEW_CATALOG_TEMPLATE &&
			command != COMMAND_NEW_PERSONAL_COLLECTION &&
			command != COMMAND_NEW_STUDIO_COLLECTION)
		{
			throw new IllegalArgumentException("Unknown command.");
		}

		this.command = command;
	}

	public int getCommand()
	{
		return (command);
	}

	public TrinityCollectionInfo getTrinityCollectionInfo()
	{
		return ((TrinityCollectionInfo)userObject);
	}

	public String toString()
	{
		switch (command)
		{
			case COMMAND_NEW_PERSONAL_COLLECTION:
				return (" Create New Personal Collection");

			case COMMAND_NEW_CATALOG_TEMPLATE:
				return (" Manage Catalog Templates");

			case COMMAND_NEW_STUDIO_COLLECTION:
				return (" Create New Collection");

			default:
				return ("");
		}
	}
}
