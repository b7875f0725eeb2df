package com.talrabex.insight.client.security;

import com.talrabex.insight.client.security.iface.IShareAuthorizationKey;

/**
 * A user's place in a share, with the user's rights there. Among a user's keys it is keyed by the
 * share (keyed class ManagedShare), among a share's keys by the user (ManagedInsightUser); it holds
 * both names so that the rights can be saved from either side.
 */
public class ShareAuthorizationKey extends ManagedInsightAuthorizationEntityKey implements IShareAuthorizationKey
{
	static final long serialVersionUID = 4417383015436240785L;

	protected String shareName;
	protected String userName;
	protected boolean write;
	protected boolean delete;
	protected boolean create;

	public ShareAuthorizationKey(String shareName, String userName, Class keyedClass, boolean write, boolean delete, boolean create)
	{
		super((keyedClass == ManagedShare.class) ? shareName : userName, keyedClass);
		this.shareName = shareName;
		this.userName = userName;
		this.write = write;
		this.delete = delete;
		this.create = create;
	}

	public String getShareName()
	{
		return shareName;
	}

	public String getUserName()
	{
		return userName;
	}

	public boolean isWrite()
	{
		return write;
	}

	public boolean isDelete()
	{
		return delete;
	}

	public boolean isCreate()
	{
		return create;
	}

	public void setWrite(boolean write)
	{
		this.write = write;
	}

	public void setDelete(boolean delete)
	{
		this.delete = delete;
	}

	public void setCreate(boolean create)
	{
		this.create = create;
	}
}
