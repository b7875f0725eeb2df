/*
 * A serializable bean holding a user's login credentials and session context: institution,
 * collection and vc ids, two addresses, last access time and session id. The String constants hold
 * key names that match several of these fields; PRRAM_PASSWORD is spelled as it stands. There is
 * no logic beyond getters and setters.
 */
package com.talrabex.insight.collectionmanager.util;

import java.io.Serializable;

public class LASLogin implements Serializable
{
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	static final long serialVersionUID = 1188386L;

	public static final String PARAM_USER_NAME = "userName";
	public static final String PRRAM_PASSWORD = "password";
	public static final String PARAM_INSTITUTION_ID = "institutionId";
	public static final String PARAM_COLLECTION_ID = "collectionId";
	public static final String PARAM_VC_ID = "vcId";
	public static final String PARAM_USER_SERVER_ADDRESS = "userServerAddress";
	
	protected String userName = null;
    protected String password = null;
    protected String userServerAddress = null;
    protected String institutionId = null;  
    /**
     * collectionId and lastAccessTime stay 0 until set, and the String fields stay null.
     */
    protected long collectionId = 0;
    protected String vcId = null;
    /**
     * Unlike userServerAddress, this field has no matching PARAM constant.
     */
    protected String userAddress = null;
    protected long lastAccessTime = 0;
    protected String sessionId = null;

	/**
	 * Leaves every field at its default of null or 0.
	 */
	public LASLogin()
	{

	}
	
	
	/**
	 * Sets only the credentials; all session fields keep their defaults.
	 */
	public LASLogin(String userName, String password)
	{
		this.userName = userName;
		this.password = password;
	}

	public String getUserName()
	{
		return userName;
	}


	public void setUserName(String userName)
	{
		this.userName = userName;
	}


	public String getPassword()
	{
		return password;
	}


	public void setPassword(String password)
	{
		this.password = password;
	}


	public String getUserServerAddress()
	{
		return userServerAddress;
	}


	public void setUserServerAddress(String userServerAddress)
	{
		this.userServerAddress = userServerAddress;
	}


	public String getInstitutionId()
	{
		return institutionId;
	}


	public void setInstitutionId(String institutionId)
	{
		this.institutionId = institutionId;
	}


	public long getCollectionId()
	{
		return collectionId;
	}


	public void setCollectionId(long collectionId)
	{
		this.collectionId = collectionId;
	}


	public String getVcId()
	{
		return vcId;
	}


	public void setVcId(String vcId)
	{
		this.vcId = vcId;
	}


	public String getUserAddress()
	{
		return userAddress;
	}


	public void setUserAddress(String userAddress)
	{
		this.userAddress = userAddress;
	}


	/**
	 * Stored as given; the class does not define its unit.
	 */
	public void setLastAccessTime(long lastAccessTime)
	{
		this.lastAccessTime = lastAccessTime;
	}


	public long getLastAccessTime()
	{
		return lastAccessTime;
	}


	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}


	public String getSessionId()
	{
		return sessionId;
	}

}
