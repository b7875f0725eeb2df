package com.talrabex.insight.client;

import com.talrabex.insight.client.collectionmanagement.CollectionManagementSettings;
import com.talrabex.insight.client.groupworkspace.GroupWorkspace;
import com.talrabex.insight.client.mediaworkspace.MediaWorkspace;
import com.talrabex.insight.client.security.InsightUserManager;
import com.talrabex.insight.client.security.iface.SecurityServerConnectionException;
import com.talrabex.insight.core.insightwizard.iface.ApplicationCore;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.InsightSmartClient;
import com.talrabex.insight.server.InsightUser;
import com.talrabex.insight.server.InsightUserClient;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.links.LinkData;
import com.talrabex.insight.server.security.InsightSecuritySettings;
import com.talrabex.insight.server.usergroup.UserGroupShell;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * The base of the programs that use the client classes (the Insight client, the Collection
 * Manager, the SDK): the running one is InsightConstants.main.
 * Settings: the system property insight.userserver gives the user server's address (host:port),
 * which a program may take from its command line instead; insight.media.override names a local
 * directory whose files stand in for the media of the same path on the servers.
 */
public abstract class LunaClientBase
	implements ApplicationCore
{
	/** The user logged in */
	public static InsightUser INSIGHT_USER = null;

	/** The user server's address, host:port */
	public static String USER_SERVER_ADDRESS = System.getProperty("insight.userserver");

	/** The local directory whose files override the media of the same path, null for none */
	public static String MEDIA_OVERRIDE_DIRECTORY = System.getProperty("insight.media.override");

	/**
	 * The URL a media file is loaded from: the local override file of the URL's path when
	 * there is one, else the URL itself.
	 */
	public static URL evaluateImageURL(URL url)
	{
		if (url != null && MEDIA_OVERRIDE_DIRECTORY != null)
		{
			File local = new File(MEDIA_OVERRIDE_DIRECTORY, url.getPath());
			if (local.isFile())
			{
				try
				{
					return local.toURI().toURL();
				}
				catch (MalformedURLException e)
				{
				}
			}
		}
		return url;
	}

	/** Whether the URL names a local file, to be read from disk rather than downloaded */
	/**
	 * The user manager, configured as the security settings of the user server say (the programs'
	 * login asks it).
	 */
	protected static InsightUserManager configuredUserManager(String userServerAddress)
		throws SecurityServerConnectionException
	{
		InsightUserClient client = new InsightUserClient(userServerAddress);
		InsightSecuritySettings securitySettings = client.getInsightSecuritySettings();
		client.closeConnection();
		if (securitySettings == null)
			throw new SecurityServerConnectionException(true, true);
		InsightUserManager.configure(userServerAddress, securitySettings);
		return InsightUserManager.getInstance();
	}

	public static boolean isSPSOverrideMode(URL url)
	{
		return url != null && "file".equalsIgnoreCase(url.getProtocol());
	}

	// window and navigation
	public abstract void showResourceBundleLoadFailureMessage(String languageCode, String countryCode);
	public abstract GroupWorkspace getGroupWorkspace();
	public abstract void goToGroupWorkspace();
	public abstract void goToMediaWorkspace();
	public abstract boolean createMediaWorkspace();
	public abstract MediaWorkspace getMediaWorkspace();
	public abstract void repaintApplication();
	public abstract JFrame getActiveFrame();
	public abstract void showWaitCursor(boolean show);
	public abstract void helpMenu();
	public abstract boolean launchCollection(TrinityCollectionInfo tci);

	// user groups
	public abstract UserGroupShell getUserGroupShell(String name, String categoryName);
	public abstract UserGroupShell[] getUserGroupShells();
	public abstract Vector getUserGroupShellsVector();

	// links
	public abstract void uploadLocalLinks();
	public abstract boolean canEditLinks();
	public abstract Vector getLinks(CollectionKey key, long recordID);
	public abstract boolean saveLink(LinkData linkData);
	public abstract boolean deleteLink(LinkData linkData);
	public abstract void generateInsightUrl(Thumbnail thumbnail);

	// what the servers support
	public abstract boolean serverSupportsObjectEditing();
	public abstract boolean serverSupportsCollectionConfiguration(InsightSmartClient client);
	public abstract boolean isUcbServer();
	public abstract boolean serverSupportsFuzzyDates();
	public abstract boolean serverSupportsUcbLexiconTrees();
	public abstract boolean serverSupportsJtips();
	public abstract String getUserServerAddress();

	// settings and exit
	public abstract CollectionManagementSettings getCollectionManagementSettings();
	public abstract void saveCollectionManagementSettings();
	public abstract void exitProgram();
	public abstract void exitProgramFromSplash();

	// login
	public abstract InsightUserManager getInsightLoginManager();
	public abstract String getInsightUsername();
	public abstract String getInsightPassword();
}
