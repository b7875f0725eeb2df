/*
 * Tests InsightUserManager and LASInsightUserManager against one local InsightServerStandIn, which
 * is started before any test and closed after the last. Its user server address and the security
 * settings it serves are kept in static fields that every test shares. Logins go through
 * DefaultCallbackHandler objects built from a user name and password. Results are compared as
 * collection names joined by names. One test reconfigures the singleton to an address where
 * nothing listens, so every test that uses InsightUserManager calls configuredManager first rather
 * than relying on an earlier configuration.
 */
package com.talrabex.insight.client.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talrabex.insight.client.security.iface.AuthenticationException;
import com.talrabex.insight.client.security.iface.IAuthenticationHandler;
import com.talrabex.insight.client.security.iface.IAuthorizationEntityKey;
import com.talrabex.insight.client.security.iface.SecurityServerConnectionException;
import com.talrabex.insight.server.InsightUserClient;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.security.InsightSecuritySettings;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.InsightServerStandIn;

/**
 * Logins and user management through the user managers, against the stand-in user server.
 */
public class InsightUserManagerTest
{
	private static InsightServerStandIn server;
	/**
	 * Read once from the user server and passed to configure in every configuration, including the
	 * one with the unreachable address.
	 */
	private static InsightSecuritySettings settings;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// The address is always read back from the server, so no test depends on a fixed one.
		server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA);
		// This short-lived client only fetches the settings. Its connection is closed at once, and
		// the managers open their own.
		InsightUserClient client = new InsightUserClient(server.getUserServerAddress());
		settings = client.getInsightSecuritySettings();
		client.closeConnection();
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		server.close();
	}

	/**
	 * Re-points the singleton at this server before each use, because another test may have left
	 * it configured for an address where nothing listens.
	 */
	private static InsightUserManager configuredManager()
	{
		InsightUserManager.configure(server.getUserServerAddress(), settings);
		return InsightUserManager.getInstance();
	}

	/**
	 * Appends each collection's name followed by ';'. For example, two collections give "Art
	 * Collection;Art Prints;" and an empty list gives "". An element that is not a
	 * TrinityCollectionInfo throws ClassCastException.
	 */
	private static String names(List collections)
	{
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < collections.size(); i++)
		{
			names.append(((TrinityCollectionInfo)collections.get(i)).getCollectionName()).append(';');
		}
		return names.toString();
	}

	@Test
	public void loginGivesTheCollectionsOfTheUsersGroupsAndRefusesAWrongPassword() throws Exception
	{
		InsightUserManager manager = configuredManager();
		// The settings served by the user server select DefaultAuthenticationHandler, and the rest
		// of this test depends on that choice.
		assertTrue(manager.getAuthenticationHandler() instanceof DefaultAuthenticationHandler);

		DefaultCallbackHandler jdoe = new DefaultCallbackHandler("jdoe", "secret");
		// jdoe's groups open two collections and guest's only one. The names appear in the order
		// the manager returns them.
		assertEquals("Art Collection;Art Prints;", names(manager.getCollections(jdoe)));
		assertEquals("Doe", manager.getInsightUser(jdoe).getLastName());
		assertEquals("Art Prints;", names(manager.getCollections(new DefaultCallbackHandler("guest", "guest"))));
		assertEquals("Art Collection;", names(manager.getMedeCollections(jdoe)));
		// a later getInstance keeps the logged-in handlers
		IAuthenticationHandler loggedIn = manager.getAuthenticationHandler();
		assertTrue(InsightUserManager.getInstance().isAuthenticated());
		assertSame(loggedIn, InsightUserManager.getInstance().getAuthenticationHandler());

		try
		{
			// The failed login must both throw AuthenticationException and leave the manager not
			// authenticated, even though jdoe logged in successfully just before.
			manager.getCollections(new DefaultCallbackHandler("jdoe", "wrong"));
			fail("wrong password accepted");
		}
		catch (AuthenticationException expected)
		{
			assertFalse(manager.isAuthenticated());
		}
	}

	@Test
	public void publisherManagerLogsInAgainstItsOwnUserServer() throws Exception
	{
		// createInstance builds the manager directly from the address and settings, without going
		// through configure and getInstance.
		LASInsightUserManager manager = LASInsightUserManager.createInstance(server.getUserServerAddress(), settings);
		DefaultCallbackHandler guest = new DefaultCallbackHandler("guest", "guest");
		assertEquals("Art Prints;", names(manager.getCollections(guest)));
		// The version is read through the same guest login, and the test expects this server to
		// report major version 6.
		assertEquals(6, manager.getInsightUserServerVersion(guest).getMajorVersion());
	}

	@Test
	public void usersGroupsAndSharesAreManagedAsAccessPermissionsSelectDoes() throws Exception
	{
		InsightUserManager manager = configuredManager();
		// This handler has no user name or password. Every management call below is passed this
		// handler, and the test expects each call to succeed.
		DefaultCallbackHandler secCH = new DefaultCallbackHandler(null, null);

		// addUser returns only a key. The password and last name are set on the object fetched
		// with getUser and then written back with saveUser.
		IAuthorizationEntityKey userKey = manager.addUser(secCH, "newbie");
		ManagedInsightUser user = (ManagedInsightUser)manager.getUser(secCH, userKey);
		user.setPassword("pw");
		user.setLastName("Newbie");
		manager.saveUser(secCH, user);

		IAuthorizationEntityKey groupKey = manager.addUserGroup(secCH, "editors", "EDIT");
		ManagedUserGroup group = (ManagedUserGroup)manager.getAuthorizationGroup(secCH, groupKey);
		group.setDisplayName("Editors");
		manager.saveAuthorizationGroup(secCH, group);
		// The first of jdoe's collections is Art Collection, given to the new group on this
		// server's host and port.
		TrinityCollectionInfo art = (TrinityCollectionInfo)manager.getCollections(new DefaultCallbackHandler("jdoe", "secret")).get(0);
		assertTrue(manager.addCollectionToGroup(secCH, art, "localhost", server.getPort(), groupKey));
		assertTrue(manager.addUserToGroup(secCH, userKey, groupKey));
		IAuthorizationEntityKey shareKey = manager.addShare(secCH, "drafts");
		// The three flags come back below as write on, delete off and create on.
		assertTrue(manager.addUserToShare(secCH, userKey, shareKey, true, false, true));

		DefaultCallbackHandler newbie = new DefaultCallbackHandler("newbie", "pw");
		// After the group holds the collection and newbie joins it, newbie's own login opens Art
		// Collection.
		assertEquals("Art Collection;", names(manager.getCollections(newbie)));
		user = (ManagedInsightUser)manager.getUser(secCH, userKey);
		assertEquals("Newbie", user.getLastName());
		assertTrue(user.getAuthorizationGroupKeys().contains(groupKey));
		ShareAuthorizationKey rights = (ShareAuthorizationKey)user.getShareAuthorizationKeys().get(0);
		assertTrue(rights.equals(shareKey) && rights.isWrite() && !rights.isDelete() && rights.isCreate());
		assertEquals("Editors", ((ManagedUserGroup)manager.getAuthorizationGroup(secCH, groupKey)).getDisplayName());

		// The user's key is changed and sent with setUserShareRights. The share's own key for the
		// user then compares equal to the user key and has delete on.
		rights.setDelete(true);
		assertTrue(manager.setUserShareRights(secCH, rights));
		ShareAuthorizationKey inShare = (ShareAuthorizationKey)((ManagedShare)manager.getShare(secCH, shareKey)).getShareAuthorizationKeys().get(0);
		assertTrue(inShare.equals(userKey) && inShare.isDelete());

		// Removal runs in reverse order. Once newbie is out of the share and the group, the login
		// opens no collections, giving "". Only then are the user, group and share removed.
		assertTrue(manager.removeUserFromShare(secCH, userKey, shareKey));
		assertTrue(manager.removeUserFromGroup(secCH, userKey, groupKey));
		assertEquals("", names(manager.getCollections(newbie)));
		assertTrue(manager.removeUser(secCH, userKey));
		assertFalse(manager.getUserKeys(secCH).contains(userKey));
		assertTrue(manager.removeUserGroup(secCH, groupKey) && manager.removeShare(secCH, shareKey));
	}

	@Test(expected = SecurityServerConnectionException.class)
	public void managementWithoutTheUserServerFailsAsAConnectionError() throws Exception
	{
		// Nothing is expected to listen on port 1, so the first management call fails with
		// SecurityServerConnectionException. The singleton stays configured for this address until
		// a test configures it again.
		InsightUserManager.configure("localhost:1", settings);
		InsightUserManager.getInstance().getUserKeys(new DefaultCallbackHandler(null, null));
	}
}
