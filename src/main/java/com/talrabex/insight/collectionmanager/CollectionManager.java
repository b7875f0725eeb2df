package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.CollectionConfiguration;
import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.client.InsightSettings;
import com.talrabex.insight.client.LunaClientBase;
import com.talrabex.insight.client.Thumbnail;
import com.talrabex.insight.client.collectionmanagement.CollectionManagementCommandNode;
import com.talrabex.insight.client.collectionmanagement.CollectionManagementSettings;
import com.talrabex.insight.client.groupworkspace.GroupWorkspace;
import com.talrabex.insight.client.lunametal.LunaMetalLookAndFeel;
import com.talrabex.insight.client.mediaworkspace.MediaWorkspace;
import com.talrabex.insight.client.pcm.PersonalCollectionsWizard;
import com.talrabex.insight.client.security.DefaultCallbackHandler;
import com.talrabex.insight.client.security.InsightUserManager;
import com.talrabex.insight.client.security.iface.AuthorizationException;
import com.talrabex.insight.client.security.iface.InsightSecurityException;
import com.talrabex.insight.core.iface.ResourceLoader;
import com.talrabex.insight.core.iface.ResourceLoaderFactory;
import com.talrabex.insight.core.insightwizard.InsightWizard;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.util.BaseResourceBundle;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.core.util.ResourceBundleManager;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.InsightSmartClient;
import com.talrabex.insight.server.InsightUser;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.links.LinkData;
import com.talrabex.insight.server.usergroup.UserGroupShell;
import com.vs.ezlicrun.EzLicenseException;
import com.vs.ezlicrun.EzLicenseInfo;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * The Collection Manager ("Insight Studio"). Its splash logs the user in against the user
 * server whose address (host:port) the command line gives, with the security handlers the
 * server's settings name; it then lists the collections open to him and, for each collection
 * server, the commands (new collection, catalog templates, new personal collection), and opens
 * the wizard of his choice. Settings: system property insight.jp2k.license, the licence key of
 * the JPEG 2000 encoder; the users' collection-management directories are kept in
 * InsightStudio.dat in the LunaImaging folder of the home directory.
 */
public class CollectionManager extends LunaClientBase implements CollectionConstants, CollectionManagementConsts
{
	/** The product whose licence lets the media made be encoded as JPEG 2000 */
	public static final String JP2K_ENCODER_PRODUCT = "JPEG2000 Encoder";

	/** Whether the licence check lets the media made be encoded as JPEG 2000 */
	public static final boolean LICENSED_JP2K_ENCODER;

	static
	{
		boolean licensed;
		try
		{
			EzLicenseInfo.check(System.getProperty("insight.jp2k.license", ""), JP2K_ENCODER_PRODUCT);
			licensed = true;
		}
		catch (EzLicenseException e)
		{
			CoreUtilities.logWarning(e.getMessage());
			licensed = false;
		}
		LICENSED_JP2K_ENCODER = licensed;

		// the wizards' string bundles come from the classpath
		ResourceBundleManager.setResourceLoaderFactory(new BundleLoader());
	}

	/**
	 * The source of the wizards' string bundles: prefix_ll_CC.properties beside the classes of
	 * the Collection Manager or of the personal collections manager.
	 */
	protected static class BundleLoader implements ResourceLoaderFactory, ResourceLoader
	{
		public ResourceLoader getResourceLoader() { return this; }
		public boolean isConnectionGood() { return true; }
		public InputStream getLocaleBundle(String bundleName, String languageCode, String countryCode, int haveVersion) { return null; }
		public void closeConnection() { }

		public BaseResourceBundle getBaseResourceBundle(String bundlePrefix, String languageCode, String countryCode, int haveVersion)
		{
			String name = bundlePrefix + "_" + languageCode + "_" + countryCode + ".properties";
			InputStream in = CollectionManager.class.getResourceAsStream(name);
			in = (in != null) ? in : PersonalCollectionsWizard.class.getResourceAsStream(name);
			try
			{
				BaseResourceBundle bundle = (in == null) ? null : new BaseResourceBundle(in);
				return (bundle != null && bundle.version > haveVersion) ? bundle : null;
			}
			catch (IOException e)
			{
				CoreUtilities.logException(name, e);
				return null;
			}
		}
	}

	/**
	 * Returns the CMM string of the key (T_key of the CMMWizard bundle), macros resolved,
	 * or the key itself if there is none.
	 */
	public static String getDisplayResource(String key)
	{
		String text = ResourceBundleManager.getInstance().getBaseResourceBundle(CMM_ROOT_PREFIX, CMM_PREFIX).get("T_" + key);
		return (text == null) ? key : UIManager.getResourceManager().resolveMacroReferences(text);
	}

	/** Applies the Luna look and feel */
	public static void setLookAndFeel()
	{
		try
		{
			LunaMetalLookAndFeel.setLookAndFeel();
		}
		catch (UnsupportedLookAndFeelException e)
		{
			CoreUtilities.logException(e);
		}
	}

	protected String userServerAddress;
	protected String username;
	protected String password;
	protected InsightUserManager loginManager;
	protected InsightSettings settings;
	protected CollectionManagerSplash splash;

	/** the splash, then the main window of the wizard opened */
	protected JFrame activeFrame;

	/**
	 * Installs the Collection Manager as the running program.
	 *
	 * @param userServerAddress the user server's host:port
	 */
	public CollectionManager(String userServerAddress)
	{
		this.userServerAddress = userServerAddress;
		USER_SERVER_ADDRESS = userServerAddress;
		InsightConstants.main = this;
	}

	/**
	 * Starts the Collection Manager against the user server of the command line (host:port).
	 */
	public static void main(String[] args)
	{
		if (args.length != 1)
		{
			System.err.println("usage: CollectionManager <user server host:port>");
			System.exit(1);
		}
		new CollectionManager(args[0]).start();
	}

	/**
	 * Shows the splash: the login until it succeeds, then the choice until a wizard opens.
	 * Called off the event thread.
	 */
	public void start()
	{
		setLookAndFeel();
		splash = new CollectionManagerSplash(CMM_ICON, CMM_SPLASH_ICON, CMM_SPLASH_COLLECTION_ICON,
			getDisplayResource(PRODUCT_NAME), RELEASE_NAME);
		activeFrame = splash;

		Object[] choices = null;
		String message = null;
		while (choices == null)
		{
			String[] login = splash.showLogin(message);
			if (login == null)
			{
				exitProgramFromSplash();
				return;
			}
			splash.showProgress(getDisplayResource(LOGON_AUTHENTICATING_MESSAGE));
			try
			{
				choices = login(login[0], login[1]);
			}
			catch (InsightSecurityException e)
			{
				message = (e.getMessage() != null) ? e.getMessage() : getDisplayResource(LOGON_FAIL_MESSAGE);
			}
		}

		while (activeFrame == splash)
		{
			final Object[] chosen = splash.showChoice(choices);
			if (chosen == null)
			{
				exitProgramFromSplash();
				return;
			}
			splash.showProgress(getDisplayResource(DOWLOADING_COLLECTION_INFO));
			try
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						try
						{
							activeFrame = open(chosen[0]).getMainWizardWindow();
						}
						catch (Exception e)
						{
							CoreUtilities.logException(e);
							JOptionPane.showMessageDialog(splash, String.valueOf(e.getMessage()),
								getDisplayResource(COLLECTION_SERVER_INVALID_TITLE_BAR), JOptionPane.ERROR_MESSAGE);
						}
					}
				});
			}
			catch (Exception e)
			{
				CoreUtilities.logException(e);
			}
		}
		splash.dispose();
	}

	/**
	 * Logs the user in: configures the user manager by the user server's security settings,
	 * and keeps the user (LunaClientBase.INSIGHT_USER) and his collections
	 * (CollectionConfiguration.USER_COLLECTIONS) if he may use the Collection Manager.
	 *
	 * @return the choices: the collections, then the commands of each collection server
	 * @throws InsightSecurityException if the login fails (the message tells why, if known)
	 */
	public Object[] login(String username, String password) throws InsightSecurityException
	{
		InsightUserManager manager = configuredUserManager(userServerAddress);

		DefaultCallbackHandler handler = new DefaultCallbackHandler(username, password);
		List collections = manager.getCollections(handler);
		InsightUser user = manager.getInsightUser(handler);
		// the Studio privilege is kept where the user server manages the users; a directory (LDAP)
		// authorizes by the user's group profile alone
		if (user == null || (manager.supportsAuthorizationManagement(handler)
			&& (user.getCollectionServerPrivs() & InsightUser.SERVER_STUDIO_AUTHENTICATE) == 0))
			throw new AuthorizationException(getDisplayResource(NOT_ALLOWED_MESSAGE));

		loginManager = manager;
		this.username = username;
		this.password = password;
		INSIGHT_USER = user;

		Vector userCollections = new Vector();
		Vector commands = new Vector();
		Vector servers = new Vector();
		for (Iterator i = collections.iterator(); i.hasNext();)
		{
			Object collection = i.next();
			if (!(collection instanceof TrinityCollectionInfo))
				continue;
			TrinityCollectionInfo tci = (TrinityCollectionInfo)collection;
			// the collection is reached in the user's name
			tci.setUserID(user.getUserID());
			userCollections.add(tci);
			String server = tci.getServerAddress() + ":" + tci.getServerPort();
			if (!servers.contains(server))
			{
				servers.add(server);
				commands.add(new CollectionManagementCommandNode(tci, CollectionManagementCommandNode.COMMAND_NEW_STUDIO_COLLECTION));
				commands.add(new CollectionManagementCommandNode(tci, CollectionManagementCommandNode.COMMAND_NEW_CATALOG_TEMPLATE));
				commands.add(new CollectionManagementCommandNode(tci, CollectionManagementCommandNode.COMMAND_NEW_PERSONAL_COLLECTION));
			}
		}
		CollectionConfiguration.USER_COLLECTIONS = userCollections;

		Vector choices = new Vector(userCollections);
		choices.addAll(commands);
		return choices.toArray();
	}

	/**
	 * Opens the wizard of a choice: a collection is edited (a personal one by the personal
	 * collections manager), a command creates a collection, a personal collection, or
	 * manages the server's catalog templates. Called on the event thread.
	 */
	public InsightWizard open(Object choice) throws InsightWizardException
	{
		if (choice instanceof CollectionManagementCommandNode)
		{
			CollectionManagementCommandNode command = (CollectionManagementCommandNode)choice;
			TrinityCollectionInfo tci = command.getTrinityCollectionInfo();
			switch (command.getCommand())
			{
				case CollectionManagementCommandNode.COMMAND_NEW_PERSONAL_COLLECTION:
					return PersonalCollectionsWizard.getPersonalCollectionsWizard(tci, false);
				case CollectionManagementCommandNode.COMMAND_NEW_CATALOG_TEMPLATE:
					return CollectionManagementWizard.getCollectionManagementWizard(tci, CMM_CATALOG_NAME, false);
				default:
					return CollectionManagementWizard.getCollectionManagementWizard(tci, CMM_WIZARD_NAME, false);
			}
		}
		TrinityCollectionInfo tci = (TrinityCollectionInfo)choice;
		return tci.isPersonalCollection() ? (InsightWizard)PersonalCollectionsWizard.getPersonalCollectionsWizard(tci, true)
			: CollectionManagementWizard.getCollectionManagementWizard(tci, CMM_EDIT_NAME, true);
	}

	public String getUserServerAddress() { return userServerAddress; }
	public InsightUserManager getInsightLoginManager() { return loginManager; }
	public String getInsightUsername() { return username; }
	public String getInsightPassword() { return password; }
	public JFrame getActiveFrame() { return activeFrame; }

	public void showResourceBundleLoadFailureMessage(String languageCode, String countryCode)
	{
		CoreUtilities.logWarning("No strings for the language " + languageCode + "_" + countryCode);
	}

	public void repaintApplication()
	{
		if (activeFrame != null)
			activeFrame.repaint();
	}

	public void showWaitCursor(boolean show)
	{
		if (activeFrame != null)
			activeFrame.setCursor(Cursor.getPredefinedCursor(show ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	/** Opens the collection for editing */
	public boolean launchCollection(TrinityCollectionInfo tci)
	{
		try
		{
			activeFrame = open(tci).getMainWizardWindow();
			return true;
		}
		catch (InsightWizardException e)
		{
			CoreUtilities.logException(e);
			return false;
		}
	}

	/** The users' collection-management directories, kept in InsightStudio.dat */
	public CollectionManagementSettings getCollectionManagementSettings()
	{
		if (settings == null)
		{
			if (new File(getSettingsDirectory(), CMM_CONFIG_FILE).isFile())
				settings = (InsightSettings)CoreUtilities.loadSerializeableObjectFromFS(getSettingsDirectory(), CMM_CONFIG_FILE);
			settings = (settings != null) ? settings : new InsightSettings();
		}
		return settings;
	}

	public void saveCollectionManagementSettings()
	{
		CoreUtilities.writeSerializeableObjectToFS(getSettingsDirectory(), CMM_CONFIG_FILE, getCollectionManagementSettings(), true);
	}

	protected File getSettingsDirectory()
	{
		return new File(CoreUtilities.getUserHomeDirFilepath("", "LunaImaging"));
	}

	public void exitProgram()
	{
		System.exit(0);
	}

	public void exitProgramFromSplash()
	{
		splash.dispose();
		System.exit(0);
	}

	// The Insight client's workspaces, user groups, links and server features have no part
	// in the Collection Manager; its wizards bring their own help.
	public GroupWorkspace getGroupWorkspace() { return null; }
	public void goToGroupWorkspace() { }
	public void goToMediaWorkspace() { }
	public boolean createMediaWorkspace() { return false; }
	public MediaWorkspace getMediaWorkspace() { return null; }
	public void helpMenu() { }
	public UserGroupShell getUserGroupShell(String name, String categoryName) { return null; }
	public UserGroupShell[] getUserGroupShells() { return null; }
	public Vector getUserGroupShellsVector() { return null; }
	public void uploadLocalLinks() { }
	public boolean canEditLinks() { return false; }
	public Vector getLinks(CollectionKey key, long recordID) { return null; }
	public boolean saveLink(LinkData linkData) { return false; }
	public boolean deleteLink(LinkData linkData) { return false; }
	public void generateInsightUrl(Thumbnail thumbnail) { }
	public boolean serverSupportsObjectEditing() { return false; }
	public boolean serverSupportsCollectionConfiguration(InsightSmartClient client) { return false; }
	public boolean isUcbServer() { return false; }
	public boolean serverSupportsFuzzyDates() { return false; }
	public boolean serverSupportsUcbLexiconTrees() { return false; }
	public boolean serverSupportsJtips() { return false; }
}
