package com.talrabex.insight.server;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * Describes a collection as the user server hands it to the client: where its collection server
 * runs, its IDs and name, and the user's settings for it. The client sends it back with each
 * request (COLLECTION_INFO) to say which collection is meant.
 */
public class TrinityCollectionInfo implements CollectionKey, Serializable
{
	static final long serialVersionUID = -6069383260725472163L;

	/**
	 * The session group of the user's current session in the collection.
	 */
	public static class SessionResults implements Serializable
	{
		static final long serialVersionUID = 4920361823713005412L;

		public String sessionGroupName;
		public String sessionCodeKey;
	}

	public SessionResults sessionResults = new SessionResults();

	// collection server
	protected String serverAddress;
	protected int serverPort;
	protected InsightVersion serverVersion;

	// collection key and names
	protected String institutionID;
	protected String collectionID;
	protected String vcID;
	protected String collectionName;
	protected Integer uniqueCollectionID;
	protected int userCollection;
	protected boolean userServerCollectionType = true;
	protected String createdTimestamp;
	protected String copyrightStatement;
	protected String initialGroupOpen;

	// user settings
	protected int profileID = -1;
	protected int userID = -1;

	// launching
	protected String remoteLaunchBaseUrl;
	protected String browserRtlUrl;

	// media security
	protected boolean mediaSecurityEnabled;
	protected boolean mediaSecurityTicketlessMode;
	protected String mediaTicket;

	// personal collections
	protected boolean personalCollection;
	protected boolean licensedPersonalCollectionServer;
	protected InsightUser pcOwner;
	protected String pcOwnerSessionGroupName;
	protected int pcUsrGrpMemberPrivs;
	protected int pcNonUsrGrpMemberPrivs;

	public TrinityCollectionInfo(String serverAddress, int serverPort, String institutionID,
			String collectionID, String vcID, String collectionName)
	{
		this.serverAddress = serverAddress;
		this.serverPort = serverPort;
		this.institutionID = institutionID;
		this.collectionID = collectionID;
		this.vcID = vcID;
		this.collectionName = collectionName;
	}

	/**
	 * Finds the collection info in the list that agrees with the given key.
	 *
	 * @return the matching TrinityCollectionInfo, or null
	 */
	public static TrinityCollectionInfo getTci(List collections, CollectionKey key)
	{
		if (collections == null || key == null) return null;

		for (Iterator i = collections.iterator(); i.hasNext(); )
		{
			Object o = i.next();
			if (o instanceof TrinityCollectionInfo && CollectionKeyDistributor.keysAgree((TrinityCollectionInfo)o, key))
				return (TrinityCollectionInfo)o;
		}
		return null;
	}

	//////////////////////////
	// CollectionKey interface
	//
	public String getInstitutionID() { return institutionID; }
	public String getCollectionID() { return collectionID; }
	public String getVCID() { return vcID; }

	public String toKeyString()
	{
		return CollectionKeyWrapper.toKeyString(this);
	}

	/** The key as "institution~collection~vc", as the media security servlet takes it. */
	public String getTriplet()
	{
		return institutionID + "~" + collectionID + "~" + vcID;
	}

	public String getServerAddress() { return serverAddress; }
	public int getServerPort() { return serverPort; }
	public InsightVersion getServerVersion() { return serverVersion; }

	public String getCollectionName() { return collectionName; }
	public void setCollectionName(String name) { collectionName = name; }
	public Integer getUniqueCollectionID() { return uniqueCollectionID; }
	public void setUniqueCollectionID(Integer id) { uniqueCollectionID = id; }
	public int getUserCollection() { return userCollection; }
	public boolean isUserServerCollectionType() { return userServerCollectionType; }
	public String getCreatedTimestamp() { return createdTimestamp; }
	public String getCopyrightStatement() { return copyrightStatement; }
	public String getInitialGroupOpen() { return initialGroupOpen; }

	public int getProfileID() { return profileID; }
	public int getUserID() { return userID; }
	public void setUserID(int id) { userID = id; }

	public String getRemoteLaunchBaseUrl() { return remoteLaunchBaseUrl; }
	public String getBrowserRtlUrl() { return browserRtlUrl; }

	public boolean getMediaSecurityEnabled() { return mediaSecurityEnabled; }
	public boolean getMediaSecurityTicketlessMode() { return mediaSecurityTicketlessMode; }
	public String getMediaTicket() { return mediaTicket; }

	public boolean isPersonalCollection() { return personalCollection; }
	public boolean isLicensedPersonalCollectionServer() { return licensedPersonalCollectionServer; }
	public InsightUser getPcOwner() { return pcOwner; }
	public String getPcOwnerSessionGroupName() { return pcOwnerSessionGroupName; }
	public int getPcUsrGrpMemberPrivs() { return pcUsrGrpMemberPrivs; }
	public int getPcNonUsrGrpMemberPrivs() { return pcNonUsrGrpMemberPrivs; }
	public void setPcUsrGrpMemberPrivs(int privs) { pcUsrGrpMemberPrivs = privs; }
	public void setPcNonUsrGrpMemberPrivs(int privs) { pcNonUsrGrpMemberPrivs = privs; }
}
