/*
 * Extends the local services factory so SDK code that reaches client-side classes can run without
 * a user interface. Construction replaces the global InsightConstants.main with a stub client
 * whose UI, link, server-capability and workspace methods do nothing or return null or false. It
 * then stores a derivates directory in the collection management settings. Those settings live in
 * a static field that is created on first request and reused afterward, so the stored directory
 * survives later calls in the same run.
 */
package com.talrabex.insight.sdk.service.local;

import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.client.LunaClientBase;
import com.talrabex.insight.client.Thumbnail;
import com.talrabex.insight.client.collectionmanagement.CollectionManagementSettings;
import com.talrabex.insight.client.groupworkspace.GroupWorkspace;
import com.talrabex.insight.client.media.MediaViewer;
import com.talrabex.insight.client.mediaworkspace.MediaWorkspace;
import com.talrabex.insight.client.security.InsightUserManager;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.InsightSmartClient;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.links.LinkData;
import com.talrabex.insight.server.usergroup.UserGroupShell;

import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;

public class LunaServicesFactoryLocalImplClientSkeleton extends LunaServicesFactoryLocalImpl {

  /**
   * The stub client reports this as the current user, and the constructor passes it as the
   * username when storing the directory, though the stored settings ignore it.
   */
  public static final String USERNAME = "Luna SDK";

  public LunaServicesFactoryLocalImplClientSkeleton() {
    //install a minimal client so that client-side code can run without a user interface
    InsightConstants.main = new LunaClientBase() {
        public void showResourceBundleLoadFailureMessage(String msg, String bundle) {
        }
        public GroupWorkspace getGroupWorkspace() {
          return null;
        }
        public void goToGroupWorkspace() {
        }
        public void goToMediaWorkspace() {
        }
        public void uploadLocalLinks() {
        }
        public void repaintApplication() {
        }
        public JFrame getActiveFrame() {
          return null;
        }
        // Lookups here return null, so any caller that dereferences a group, link list or frame
        // from this stub fails with a NullPointerException.
        public UserGroupShell getUserGroupShell(String name, String categoryName) {
          return null;
        }
        public boolean canEditLinks() {
          return false;
        }
        public UserGroupShell[] getUserGroupShells() {
          return null;
        }
        public Vector getUserGroupShellsVector() {
          return null;
        }
        public boolean createMediaWorkspace() {
          return false;
        }
        public Vector getLinks(CollectionKey key, long recordID) {
          return null;
        }
        public boolean saveLink(LinkData linkData) {
          return false;
        }
        public boolean deleteLink(LinkData linkData) {
          return false;
        }
        public void generateInsightUrl(MediaViewer mv) {
        }
        public void generateInsightUrl(Thumbnail thumbnail) {
        }
        public void showWaitCursor(boolean show) {
        }
        public boolean serverSupportsObjectEditing() {
          return false;
        }
        public boolean serverSupportsCollectionConfiguration(InsightSmartClient cli) {
          return false;
        }
        public boolean isUcbServer() {
          return false;
        }
        public String getUserServerAddress() {
          return null;
        }
        public boolean serverSupportsFuzzyDates() {
          return false;
        }
        public boolean serverSupportsUcbLexiconTrees() {
          return false;
        }
        public boolean serverSupportsJtips() {
          return false;
        }
        public void helpMenu() {
        }
        public boolean launchCollection(TrinityCollectionInfo tci) {
          return false;
        }
        //this just saves the directory so it can be retrieved later in the same program execution
        private String collectionManagementDirectory;
        public CollectionManagementSettings getCollectionManagementSettings() {
          // The settings are built once. Because STUDIO_SETTINGS is static, a stub client
          // installed later gets the first settings object, which keeps writing to the field of
          // the client that created it.
          if (STUDIO_SETTINGS == null) {
            STUDIO_SETTINGS = new CollectionManagementSettings() {
              public void setCollectionManagementDirectory(String username, String directory) {
                collectionManagementDirectory = directory;
              }
              public String getCollectionManagementDirectory(String username) {
                return collectionManagementDirectory;
              }
            };
          }
          return STUDIO_SETTINGS;
        }
        public void exitProgram() {
        }
        public void exitProgramFromSplash() {
        }
        public void saveCollectionManagementSettings() {
        }
        public InsightUserManager getInsightLoginManager() {
          return null;
        }
        public String getInsightUsername() {
          return USERNAME;
        }
        public String getInsightPassword() {
          return null;
        }
        public MediaWorkspace getMediaWorkspace() {
          return null;
        }
      };

    //point the collection management directory at a local "derivates" directory
    CollectionManagementSettings settings = InsightConstants.main.getCollectionManagementSettings();
    // The stub installed above always returns a non-null settings object, so this check only
    // matters for a client that does not.
    if (settings != null) {
      // The relative name is resolved against the JVM's working directory, so starting the program
      // from another directory points the settings at a different derivates folder.
      settings.setCollectionManagementDirectory(InsightConstants.main.getInsightUsername(), new File("derivates").getAbsolutePath());
    }
  }

  /**
   * Although declared after the constructor, this is initialised when the class loads, before any
   * instance exists, so getCollectionManagementSettings sees null only until its first call.
   */
  private static CollectionManagementSettings STUDIO_SETTINGS = null;
}
