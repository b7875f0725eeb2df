package com.talrabex.insight.client.security.iface;

/**
 * The key of a user in a share (or of a share of a user), with the user's rights in the share.
 */
public interface IShareAuthorizationKey extends IAuthorizationEntityKey
{
	public boolean isWrite();

	public boolean isDelete();

	public boolean isCreate();

	public void setWrite(boolean write);

	public void setDelete(boolean delete);

	public void setCreate(boolean create);
}
