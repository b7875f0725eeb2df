package com.talrabex.insight.client;

import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.CollectionKeyWrapper;

/**
 * GroupAttributes is a storage class for keeping a set of variables associated
 * with a group.
 *
 */
public class GroupAttributes implements CollectionKey
{
	public static final int LOCAL_DISK_GROUP = 0;
	public static final int USER_SERVER_GROUP = 1;
	public static final int COLLECTION_SERVER_GROUP = 2;
	public static final int USER_SERVER_GROUP_FOLDER = 3;

	protected int groupType = COLLECTION_SERVER_GROUP;
	protected String groupName;
	protected boolean readOnly = true;
	protected boolean absoluteOrdering = false;
	protected String institutionID = "";
	protected String collectionID = "";
	protected String vcID = null;
	protected String vcGroupVCID = "NA";

	protected String collectionName;

	protected String userGroupName;
	protected String userGroupCodeKey;

	protected int folderID;

	protected String filePath;
	protected String fileName;

	public GroupAttributes()
	{

	}

	public GroupAttributes(int groupType, String groupName)
	{
		this(groupType, groupName, null);
	}

	public GroupAttributes(int groupType, String groupName, CollectionKey ck)
	{
		this.groupType = groupType;
		this.groupName = groupName;

		setCollectionKey(ck);
	}

	public String getCollectionName()
	{
		return collectionName;
	}

	public int getGroupType()
	{
		return groupType;
	}

	public String getGroupName()
	{
		return groupName;
	}

	/**
	 * Check if the group is considered to be read-only.
	 * By default a group is considered to be read-only.
	 *
	 * @return whether or not the group is being marked as read-only
	 */
	public boolean isReadOnly()
	{
		return readOnly;
	}

	/**
	 * Check if the group is considered to have absolute ordering.
	 * By default a group does not have absolute ordering.
	 * @return whether or not the group is being marked to have absolute ordering
	 */
	public boolean isAbsoluteOrdering()
	{
		return absoluteOrdering;
	}

	public String getUserGroupName()
	{
		return userGroupName;
	}

	public String getUserGroupCodeKey()
	{
		return userGroupCodeKey;
	}

	public String getFileName()
	{
		return fileName;
	}

	public String getFilePath()
	{
		return filePath;
	}

	public int getFolderID()
	{
		return folderID;
	}


	public void setCollectionName(String s)
	{
		collectionName = s;
	}

	public void setGroupType(int groupType)
	{
		this.groupType = groupType;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	/**
	 * Set the read-only property for this GroupAttributes.
	 * @param b whether the group is read-only
	 */
	public void setReadOnly(boolean b)
	{
		readOnly = b;
	}

	/**
	 * Set the absoluteOrdering flag for this GroupAttributes.
	 * @param b whether the group has absolute ordering
	 */
	public void setAbsoluteOrdering(boolean b)
	{
		absoluteOrdering = b;
	}

	public void setFolderID(int folderID)
	{
		this.folderID = folderID;
	}

	public void setUserGroupName(String name)
	{
		this.userGroupName = name;
	}

	public void setUserGroupCodeKey(String key)
	{
		this.userGroupCodeKey = key;
	}

	public void setFileName(String s)
	{
		fileName = s;
	}

	public void setFilePath(String s)
	{
		filePath = s;
	}


	public void setCollectionKey(CollectionKey ck)
	{
		if (ck != null)
		{
			institutionID = ck.getInstitutionID();
			collectionID = ck.getCollectionID();
			vcID = ck.getVCID();
		}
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
		if (vcID == null)
		{
			vcID = "NA";
		}
		return vcID;
	}

	public String getVCGroupVCID()
	{
		if (vcGroupVCID == null)
		{
			vcGroupVCID = "NA";
		}
		return vcGroupVCID;
	}

	public void setVCGroupVCID(String vcGroupVCID)
	{
		if (vcGroupVCID == null)
		{
			vcGroupVCID = "NA";
		}
		this.vcGroupVCID = vcGroupVCID;
	}

	/**
	 * Create the key string for this collection key.
	 * @return the string
	 */
	public String toKeyString()
	{
		return CollectionKeyWrapper.toKeyString(this);
	}

}
