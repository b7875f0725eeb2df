package com.talrabex.insight.client;

import com.talrabex.insight.client.collectionmanagement.CollectionManagementSettings;
import com.talrabex.insight.client.groupworkspace.GroupWorkspace;
import com.talrabex.insight.client.lunametal.LunaMetalLookAndFeel;
import com.talrabex.insight.client.mediaworkspace.MediaWorkspace;
import com.talrabex.insight.client.security.DefaultCallbackHandler;
import com.talrabex.insight.client.security.InsightUserManager;
import com.talrabex.insight.client.security.iface.AuthenticationException;
import com.talrabex.insight.client.security.iface.InsightSecurityException;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.InsightSmartClient;
import com.talrabex.insight.server.InsightUser;
import com.talrabex.insight.server.InsightVersion;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.links.LinkData;
import com.talrabex.insight.server.usergroup.UserGroupShell;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * The Insight client program. Its splash logs the user in against the user server whose address
 * (host:port) the command line gives, with the security handlers the server's settings name; the
 * user then chooses the language of the strings (the languages of the server's collections) and the
 * collections to open. The main window shows the group workspace, a group window of thumbnails for
 * each collection, and the media workspace where records are opened.
 */
public class Insight extends LunaClientBase
{
	public static final String PRODUCT_NAME = "Insight";
	public static final String RELEASE_NAME = InsightVersion.MAJOR_VERSION + "." + InsightVersion.MINOR_VERSION;

	public static final ImageIcon INSIGHT_ICON = CoreUtilities.getIcon("images/insight-icon.gif");
	public static final ImageIcon SPLASH_LOGIN_ICON = CoreUtilities.getIcon("images/insight-splash-login.jpg");
	public static final ImageIcon SPLASH_CHOICE_ICON = CoreUtilities.getIcon("images/insight-splash-choice.jpg");

	/** The names of the workspaces in the main window */
	protected static final String GROUP_WORKSPACE = "group";
	protected static final String MEDIA_WORKSPACE = "media";

	protected String userServerAddress;
	protected String username;
	protected String password;
	protected InsightUserManager loginManager;
	protected InsightSettings settings;
	protected Splash splash;
	/** The prompt the splash shows over its choices */
	protected String prompt;

	/** the splash, then the main window */
	protected JFrame activeFrame;
	protected JFrame mainWindow;
	protected JPanel workspaces = new JPanel(new CardLayout());
	protected GroupWorkspace groupWorkspace;
	protected MediaWorkspace mediaWorkspace;

	/**
	 * Installs the Insight client as the running program.
	 *
	 * @param userServerAddress the user server's host:port
	 */
	public Insight(String userServerAddress)
	{
		this.userServerAddress = userServerAddress;
		USER_SERVER_ADDRESS = userServerAddress;
		InsightConstants.main = this;
	}

	/**
	 * Starts the Insight client against the user server of the command line (host:port).
	 */
	public static void main(String[] args)
	{
		if (args.length != 1)
		{
			System.err.println("usage: Insight <user server host:port>");
			System.exit(1);
		}
		new Insight(args[0]).start();
	}

	/**
	 * Shows the splash: the login until it succeeds, the language, then the collections, which
	 * open in the main window. Called off the event thread.
	 */
	public void start()
	{
		try
		{
			LunaMetalLookAndFeel.setLookAndFeel();
		}
		catch (UnsupportedLookAndFeelException e)
		{
			CoreUtilities.logException(e);
		}
		splash = new Splash(INSIGHT_ICON, SPLASH_LOGIN_ICON, SPLASH_CHOICE_ICON, PRODUCT_NAME, RELEASE_NAME, 0)
		{
			public String getSplashPrompt()
			{
				return prompt;
			}
		};
		activeFrame = splash;

		List collections = null;
		String message = null;
		while (collections == null)
		{
			String[] login = splash.showLogin(message);
			if (login == null)
			{
				exitProgramFromSplash();
				return;
			}
			splash.showProgress(getString("T_AUTHENTICATING"));
			try
			{
				collections = login(login[0], login[1]);
			}
			catch (InsightSecurityException e)
			{
				message = (e.getMessage() != null) ? e.getMessage() : getString("T_LOGIN_FAILED");
			}
		}

		// the language of the strings, one of the collections' languages
		LocaleSetter.obtainUserServerLanguages();
		Object[] languages = LocaleSetter.getLocaleNames();
		if (languages.length > 0)
		{
			prompt = getString("T_CHOOSE_LANGUAGE");
			Object[] language = splash.showChoice(languages);
			if (language == null)
			{
				exitProgramFromSplash();
				return;
			}
			LocaleSetter.setCurrentLocale(Arrays.asList(languages).indexOf(language[0]));
			Locale locale = LocaleSetter.getCurrentLocale();
			InsightResourceBundleManager.getInstance().setResourceBundleLocale(locale.getLanguage(), locale.getCountry());
		}

		prompt = getString("T_SPLASH_PROMPT");
		final Object[] chosen = splash.showChoice(collections.toArray());
		if (chosen == null)
		{
			exitProgramFromSplash();
			return;
		}
		splash.showProgress(getString("T_OPENING_COLLECTIONS"));
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				openCollections(Arrays.asList(chosen));
				splash.dispose();
			}
		});
	}

	/**
	 * Logs the user in: configures the user manager by the user server's security settings, and
	 * keeps the user (LunaClientBase.INSIGHT_USER) and his collections
	 * (CollectionConfiguration.USER_COLLECTIONS).
	 *
	 * @return the collections open to the user
	 * @throws InsightSecurityException if the login fails (the message tells why, if known)
	 */
	public List login(String username, String password) throws InsightSecurityException
	{
		InsightUserManager manager = configuredUserManager(userServerAddress);

		DefaultCallbackHandler handler = new DefaultCallbackHandler(username, password);
		List collections = manager.getCollections(handler);
		InsightUser user = manager.getInsightUser(handler);
		if (user == null)
			throw new AuthenticationException();

		loginManager = manager;
		this.username = username;
		this.password = password;
		INSIGHT_USER = user;

		Vector userCollections = new Vector();
		for (Iterator i = collections.iterator(); i.hasNext();)
		{
			Object collection = i.next();
			if (collection instanceof TrinityCollectionInfo)
				userCollections.add(collection);
		}
		CollectionConfiguration.USER_COLLECTIONS = userCollections;
		return userCollections;
	}

	/**
	 * Opens the main window with a group window for each collection (TrinityCollectionInfo).
	 * Called on the event thread.
	 */
	public void openCollections(List collections)
	{
		CollectionConfiguration.SELECTED_COLLECTIONS = new Vector(collections);
		if (mainWindow == null)
		{
			mainWindow = new JFrame(PRODUCT_NAME);
			mainWindow.setIconImage(INSIGHT_ICON.getImage());
			groupWorkspace = new GroupWorkspace();
			workspaces.add(groupWorkspace, GROUP_WORKSPACE);
			mainWindow.setContentPane(workspaces);
			mainWindow.setJMenuBar(createMenuBar());
			mainWindow.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			mainWindow.addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					exitProgram();
				}
			});
			mainWindow.setSize(1100, 800);
			mainWindow.setLocationRelativeTo(null);
		}
		activeFrame = mainWindow;
		mainWindow.setVisible(true);
		groupWorkspace.openCollections(collections);
	}

	/** The menu of the workspaces and the end of the program */
	protected JMenuBar createMenuBar()
	{
		JMenu menu = new JMenu(PRODUCT_NAME);
		final JMenuItem group = new JMenuItem(getString("T_GROUP_WORKSPACE"));
		final JMenuItem media = new JMenuItem(getString("T_MEDIA_WORKSPACE"));
		final JMenuItem quit = new JMenuItem(getString("T_QUIT"));
		ActionListener listener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (e.getSource() == group)
					goToGroupWorkspace();
				else if (e.getSource() == media)
					goToMediaWorkspace();
				else
					exitProgram();
			}
		};
		group.addActionListener(listener);
		media.addActionListener(listener);
		quit.addActionListener(listener);
		menu.add(group);
		menu.add(media);
		menu.addSeparator();
		menu.add(quit);
		JMenuBar bar = new JMenuBar();
		bar.add(menu);
		return bar;
	}

	/** The user logged in, whichever program of the client classes runs */
	public static InsightUser getInsightUser()
	{
		return LunaClientBase.INSIGHT_USER;
	}

	protected static String getString(String key)
	{
		return InsightResourceBundleManager.getInstance().getResourceString(key);
	}

	public GroupWorkspace getGroupWorkspace() { return groupWorkspace; }
	public MediaWorkspace getMediaWorkspace() { return mediaWorkspace; }

	public void goToGroupWorkspace()
	{
		((CardLayout)workspaces.getLayout()).show(workspaces, GROUP_WORKSPACE);
	}

	/** Shows the media workspace, made if there is none yet */
	public void goToMediaWorkspace()
	{
		createMediaWorkspace();
		((CardLayout)workspaces.getLayout()).show(workspaces, MEDIA_WORKSPACE);
	}

	public boolean createMediaWorkspace()
	{
		if (mediaWorkspace == null)
		{
			mediaWorkspace = new MediaWorkspace();
			workspaces.add(mediaWorkspace, MEDIA_WORKSPACE);
		}
		return true;
	}

	/** Opens the collection in a group window */
	public boolean launchCollection(TrinityCollectionInfo tci)
	{
		openCollections(Collections.singletonList(tci));
		return true;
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

	/** The user's settings, kept while the program runs */
	public CollectionManagementSettings getCollectionManagementSettings()
	{
		if (settings == null)
			settings = new InsightSettings();
		return settings;
	}

	public void saveCollectionManagementSettings() { }

	public void exitProgram()
	{
		System.exit(0);
	}

	public void exitProgramFromSplash()
	{
		splash.dispose();
		System.exit(0);
	}

	// User groups, links, help and the servers' optional features have no part in this client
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
