/*
 * Stores serializable client settings: a Mac memory notice flag, screen dimensions, a list of
 * InsightUser records, and per-username maps of PC backups and collection management directories.
 * Authorship calls convert between LinkAuthorshipInfo and InsightUser, so both kinds of record
 * live in the one insightUsers vector. That vector is filled lazily from authorshipInfos by
 * populateInsightUsers, which getInsightUserIndex runs before every search. Map keys are
 * lowercased on both write and read, making username lookups case-insensitive, as login name
 * matching is.
 */
package com.talrabex.insight.client;

import com.talrabex.insight.client.collectionmanagement.CollectionManagementSettings;
import com.talrabex.insight.server.InsightUser;
import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.server.links.LinkAuthorshipInfo;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class InsightSettings implements Serializable, CollectionManagementSettings
{
    static final long	serialVersionUID = -3999544133766358556L;

    protected boolean			macMemoryNoticeEnabled = false;
    /**
     * Only read here: its entries are copied into insightUsers whenever that list is null or
     * empty.
     */
    protected Vector			authorshipInfos = null;
    protected int				screenMetric = 2;
    protected String			screenWidth = null;
    protected String			screenHeight = null;
    /**
     * Can be null, for example after deserialization, until populateInsightUsers creates it.
     */
    protected Vector			insightUsers = null;
    protected Map				collectionManagementDirectories = null;
    protected Map				pcBackups = null;

    public void setMacMemoryNotice(boolean macMemoryNoticeEnabled) {
    	this.macMemoryNoticeEnabled = macMemoryNoticeEnabled;
    }

    public boolean isMacMemoryNoticeEnabled() {
    	return macMemoryNoticeEnabled;
    }

    public void setScreenDimension(int metric, String width, String height) {
        screenMetric = metric;
        screenWidth = width;
        screenHeight = height;
    }

    public int getScreenMetric() {
        return screenMetric;
    }

    public String getScreenWidth() {
        // A null value is replaced by "" and stored, so later calls skip this check.
        if (screenWidth == null) {
        	screenWidth = "";
        }
        return screenWidth;
    }

    public String getScreenHeight() {
        if (screenHeight == null) {
        	screenHeight = "";
        }
        return screenHeight;
    }

    public void addAuthorshipInfo(LinkAuthorshipInfo info) {
    	// Passes override as true, so an existing user with the same login name (ignoring case) is
    	// replaced by the converted record.
    	if (info != null && info.getUsername() != null) {
    		addInsightUser(toInsightUser(info), true);
    	}
    }

    public LinkAuthorshipInfo getAuthorshipInfo(String username) {
    	LinkAuthorshipInfo info = null;

    	if (username != null) {
    		// A fresh LinkAuthorshipInfo is built on each call, stamped with the current time; it
    		// is null when no user matches.
    		info = toLinkAuthorshipInfo(getInsightUser(username));
    	}
    	return info;
    }
    
    /*********************************************
     ** InsightUser additions / accessors
     *********************************************/
    
    public static InsightUser toInsightUser(LinkAuthorshipInfo info) {
    	if (info != null) {
	    	// The id is -1, and every field that LinkAuthorshipInfo has no value for is filled
	    	// with an empty string.
	    	return new InsightUser(
		    	-1,
				info.getUsername(),
				"",
				info.getAuthor(),
				info.getOrganization(),
				info.getEmail(),
				"",
				"",
				"",
				"",
				"",
				"",
				"");
    	} else {
    		return null;
    	}
    }
    
    public static LinkAuthorshipInfo toLinkAuthorshipInfo(InsightUser user) {
    	if (user != null) {
    		// The user's full name fills the first argument, and the login name becomes the
    		// username.
    		return new LinkAuthorshipInfo(
    			user.getFullName(),
    			"",
    			"",
    			user.getOrganization(),
    			user.getEmail(),
    			user.getLoginName(),
    			System.currentTimeMillis());
    	} else {
    		return null;
    	}
    }

    public void addInsightUser(InsightUser user) {
    	addInsightUser(user, false);
    }
    
    public void addInsightUser(InsightUser user, boolean override) {
    	// A null user or null login name is ignored. An empty login name never matches in
    	// getInsightUserIndex, so such users are always appended.
    	if(user != null && user.getLoginName() != null) {
    		int userIndex = getInsightUserIndex(user.getLoginName());
    		
    		if (userIndex > -1) {
	    		// Without override, a duplicate login name is dropped and the first stored user
	    		// stays.
	    		if (override) {
	    			insightUsers.set(userIndex, user);
	    		}
    		} else {
    			insightUsers.add(user);
    		}
    	}
    }
    
    public InsightUser getInsightUser(String loginName) {
    	return getInsightUser(loginName, false);
    }
    
    public InsightUser getInsightUser(String loginName, boolean createIfMissing) {    
        InsightUser user = null;
        
        if(loginName != null) {        
        	int userIndex = getInsightUserIndex(loginName);
        	
	        if (userIndex > -1) {
	        	user = (InsightUser) insightUsers.get(userIndex);
	        } else {
	        	
	        	// The new user holds only the login name. Because the list keeps this same object,
	        	// callers' later changes to it show in the stored settings.
	        	if(createIfMissing) {
	        		user = new InsightUser();
	        		user.setLoginName(loginName);
	        		insightUsers.add(user);
	        	}
	        }
        }
        
        return user;
    }
    
    public int getInsightUserIndex(String loginName) {
    	// Runs before any list access so that insightUsers is non-null even when the search loop
    	// is skipped.
    	populateInsightUsers();
        
        if(InsightUtilities.isNonEmpty(loginName)) {
	        for (int i = 0; i < insightUsers.size(); i++) {
	            if (loginName.equalsIgnoreCase(((InsightUser) insightUsers.get(i)).getLoginName())) {
	            	return i;
	            }
	        }
        }
        
        return -1;
    }
    
    protected synchronized void populateInsightUsers() {
    	// An empty list is also rebuilt, so removing every user brings back the entries from
    	// authorshipInfos on the next lookup.
    	if (insightUsers == null || insightUsers.size() == 0) {
    		insightUsers = new Vector(0);
    		
    		for (int i = 0; authorshipInfos != null && i < authorshipInfos.size(); i++) {
    			LinkAuthorshipInfo info = (LinkAuthorshipInfo)authorshipInfos.get(i);
    			insightUsers.add(toInsightUser(info));
    		}
    	}
    }
    /*********************************************
     * END InsightUser functionality
     *********************************************/
    
    public Vector getPcBackups(String username)
    {
    	if( pcBackups != null ) {
	    	// Username must be non-null, because toLowerCase would throw on null before the map is
	    	// consulted.
	    	return (Vector)pcBackups.get(username.toLowerCase());
    	} else return null;
    }

    public void addPcBackup(String username, Object pcBackup)
    {
    	if( pcBackups == null ) {
	    	pcBackups = new Hashtable();
    	}
    	
    	if( InsightUtilities.isNonEmpty(username) ) {
			if( getPcBackups(username) != null ) {
	    		// Appends to the vector already held in the map, so the stored list changes in
	    		// place.
	    		getPcBackups(username).add( pcBackup );
			} else {
				Vector items = new Vector();
				items.add( pcBackup );
				pcBackups.put(username.toLowerCase(), items );
			}
		}
    }

    @Override
    public String getCollectionManagementDirectory(String username) {
    	if (collectionManagementDirectories != null) {
    		return(String)collectionManagementDirectories.get(username.toLowerCase());
    	} else return null;
    }

    @Override
    public void setCollectionManagementDirectory(String username, String directory) {
    	if (collectionManagementDirectories == null) {
    		collectionManagementDirectories = new Hashtable();
    	}

    	// A blank username or directory is ignored, though the map has already been created above.
    	if (InsightUtilities.isNonEmpty(username) && InsightUtilities.isNonEmpty(directory)) {
    		collectionManagementDirectories.put(username.toLowerCase(), directory);
    	}
    }
}
