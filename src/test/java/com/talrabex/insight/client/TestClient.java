/*
 * Gives tests a LunaClientBase that opens no windows. It answers getUserServerAddress with the
 * address given to the constructor and counts calls to showResourceBundleLoadFailureMessage in
 * bundleLoadFailures. Tests install it, or an anonymous subclass that overrides a method, as
 * InsightConstants.main. All other methods do nothing or return null or false, except
 * getMediaWorkspace, which returns the public mediaWorkspace field so a test can supply a real
 * workspace.
 */
package com.talrabex.insight.client;

import com.talrabex.insight.client.collectionmanagement.CollectionManagementSettings;
import com.talrabex.insight.client.groupworkspace.GroupWorkspace;
import com.talrabex.insight.client.mediaworkspace.MediaWorkspace;
import com.talrabex.insight.client.security.InsightUserManager;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.InsightSmartClient;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.links.LinkData;
import com.talrabex.insight.server.usergroup.UserGroupShell;

import java.util.Vector;

import javax.swing.JFrame;

/** A program without windows for tests: it knows the user server's address and counts failed bundle loads. */
public class TestClient extends LunaClientBase
{
	/**
	 * Fixed by the constructor; protected so subclasses can read it.
	 */
	protected String address;
	/**
	 * Public and mutable so a test can assert on it after the code under test has run; starts at 0
	 * for each instance.
	 */
	public int bundleLoadFailures = 0;

	public TestClient(String address) { this.address = address; }

	public String getUserServerAddress() { return address; }
	/**
	 * Counts instead of showing a message, so a failed bundle load is visible to assertions.
	 */
	public void showResourceBundleLoadFailureMessage(String languageCode, String countryCode) { bundleLoadFailures++; }
	public GroupWorkspace getGroupWorkspace() { return null; }
	public void goToGroupWorkspace() { }
	public void goToMediaWorkspace() { }
	public boolean createMediaWorkspace() { return false; }
	/**
	 * Null unless a test assigns it. Whatever is assigned is what callers of getMediaWorkspace
	 * receive.
	 */
	public MediaWorkspace mediaWorkspace = null;
	public MediaWorkspace getMediaWorkspace() { return mediaWorkspace; }
	public void repaintApplication() { }
	public JFrame getActiveFrame() { return null; }
	public void showWaitCursor(boolean show) { }
	public void helpMenu() { }
	public boolean launchCollection(TrinityCollectionInfo tci) { return false; }
	public UserGroupShell getUserGroupShell(String name, String categoryName) { return null; }
	public UserGroupShell[] getUserGroupShells() { return null; }
	public Vector getUserGroupShellsVector() { return null; }
	public void uploadLocalLinks() { }
	public boolean canEditLinks() { return false; }
	public Vector getLinks(CollectionKey key, long recordID) { return null; }
	public boolean saveLink(LinkData linkData) { return false; }
	public boolean deleteLink(LinkData linkData) { return false; }
	public void generateInsightUrl(Thumbnail thumbnail) { }
	/**
	 * The server-feature queries all answer false, so code that checks them takes the path for a
	 * server without the feature.
	 */
	public boolean serverSupportsObjectEditing() { return false; }
	public boolean serverSupportsCollectionConfiguration(InsightSmartClient client) { return false; }
	public boolean isUcbServer() { return false; }
	public boolean serverSupportsFuzzyDates() { return false; }
	public boolean serverSupportsUcbLexiconTrees() { return false; }
	public boolean serverSupportsJtips() { return false; }
	public CollectionManagementSettings getCollectionManagementSettings() { return null; }
	public void saveCollectionManagementSettings() { }
	/**
	 * Exiting does nothing, so code that would end the program leaves the test JVM running.
	 */
	public void exitProgram() { }
	public void exitProgramFromSplash() { }
	public InsightUserManager getInsightLoginManager() { return null; }
	public String getInsightUsername() { return null; }
	public String getInsightPassword() { return null; }
}
