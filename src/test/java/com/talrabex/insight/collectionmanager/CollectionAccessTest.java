package com.talrabex.insight.collectionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrabex.insight.client.security.iface.IAuthorizationEntityKey;
import com.talrabex.insight.core.insightwizard.InsightWizard;
import com.talrabex.insight.core.util.ResourceBundleManager;
import com.talrabex.insight.server.InsightUser;
import com.talrabex.insight.server.InsightUserClient;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.profile.CollectionProfileKey;
import com.talrabex.insight.server.usergroup.CollectionUserGroupKey;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.InsightServerStandIn;

/**
 * The edit wizard's collection access (the collection's user groups on the collection server) and
 * user access (users, groups and shares on the user server), as admin on "Art Collection".
 */
public class CollectionAccessTest
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static InsightServerStandIn server;
	private static InsightWizard wizard;

	@BeforeClass
	public static void open() throws Exception
	{
		// Resource bundles are read from and written to the class's temporary folder, which the
		// rule deletes after the last test.
		ResourceBundleManager.RESOURCE_BUNDLE_PATH = tmp.getRoot().getPath();
		server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA);
		final CollectionManager manager = new CollectionManager(server.getUserServerAddress());
		// The login returns an array of the collections open to admin, and its first element is
		// the one the wizard opens.
		final Object art = manager.login("admin", "admin")[0];
		// The wizard is opened on the Swing event thread and the test waits for it. The checked
		// exception is wrapped because run can't throw it, and invokeAndWait hands it back to open
		// as an InvocationTargetException.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				try
				{
					wizard = manager.open(art);
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
	}

	@AfterClass
	public static void close() throws Exception
	{
		wizard.terminate();
		server.close();
	}

	/**
	 * Moves the wizard to the task and returns the pane's model by its full ID; for example,
	 * step("collection_access", "access_detail") looks up "root.desktop.tasks.access_detail".
	 */
	private static Object step(String task, String pane) throws Exception
	{
		wizard.getNavigationMap().gotoTask(task);
		return wizard.theWizard.getModelByID("root.desktop.tasks." + pane);
	}

	@Test
	public void savesANewUserGroupAndRefusesASecondOfTheSameName() throws Exception
	{
		CollectionAccessDetail access = (CollectionAccessDetail)step("collection_access", "access_detail");
		// The default data has a single user group, Visitors.
		assertEquals(Arrays.asList(new String[] {"Visitors"}), Arrays.asList(access.groupNames));

		access.onGroupCreate(null);
		access.setGroupName("Researchers");
		access.setCodeKey("RES-1");
		// Applying adds the new group after Visitors, and with no profile chosen here it is saved
		// with the Full access profile.
		access.onApply(null);
		assertEquals(Arrays.asList(new String[] {"Visitors", "Researchers"}), Arrays.asList(access.groupNames));
		CollectionUserGroupKey saved = (CollectionUserGroupKey)access.constructGroupList().get(1);
		assertEquals("RES-1|Full access", saved.getCodeKey() + "|" + saved.getProfile().getDisplayName());

		CollectionUserGroupKey again = new CollectionUserGroupKey(access.getCollectionBuildingObject().getTCI().getUniqueCollectionID(),
			"Researchers", "RES-2");
		again.setProfile((CollectionProfileKey)access.getProfileList().get(1));
		// saveGroup is expected to give 1 for a second group named Researchers, and 2 for a blank
		// code key.
		assertEquals(1, access.saveGroup(again));
		again.setCodeKey(" ");
		assertEquals(2, access.saveGroup(again));
		// a group of the list changes
		saved.setCodeKey("RES-3");
		// A group saved under its own name is not a duplicate: 0 comes back, and the new code key
		// is kept in the list.
		assertEquals(0, access.saveGroup(saved));
		assertEquals("RES-3", ((CollectionUserGroupKey)access.constructGroupList().get(1)).getCodeKey());
	}

	@Test
	public void createsAUserAGroupGivenTheCollectionAndAShareWithRights() throws Exception
	{
		AccessPermissionsSelect users = (AccessPermissionsSelect)step("user_access", "access_permissions");

		// a user without a login name is not valid
		users.editingMember = users.getUserEditor(null);
		users.setUserPassword1("pw1");
		users.setUserPassword2("pw1");
		assertFalse(users.editingMember.isValid());
		assertEquals("Enter the login name.", users.getUserValidationMessage());
		users.setUserLoginName("newton");
		users.setUserLastName("Newton");
		assertTrue(users.editingMember.isValid());
		users.commitUser();
		// The new user is expected fourth among the user keys, at index 3.
		IAuthorizationEntityKey newton = (IAuthorizationEntityKey)users.userMgr.getUserKeys(users.secCH).get(3);
		assertEquals("newton", newton.getUniqueIdentifier());

		users.editingMember = users.getGroupEditor(null);
		users.setGroupName("physicists");
		users.setGroupAccessKey("PHYS");
		((AccessPermissionsSelect.GroupEditor)users.editingMember).addUserToGroup(newton);
		users.commitGroup();

		users.editingMember = users.getShareEditor(null);
		users.setShareName("lab-scans");
		((AccessPermissionsSelect.ShareEditor)users.editingMember).addUserToShare(newton);
		((AccessPermissionsSelect.ShareEditor)users.editingMember).getShareAccess(newton)[0] = true;
		users.commitShare();

		// A separate client reads what was committed, and it is closed in finally even when an
		// assertion fails.
		InsightUserClient userServer = new InsightUserClient(server.getUserServerAddress());
		try
		{
			assertEquals("Newton", ((InsightUser)userServer.getAuthorizationEntity(InsightUserClient.USER_ENTITY, "newton")).getLastName());
			assertTrue(userServer.authenticateUsernameAndPassword("newton", "pw1"));
			Hashtable group = (Hashtable)userServer.getAuthorizationEntity(InsightUserClient.GROUP_ENTITY, "physicists");
			assertEquals("PHYS|[newton]", group.get("CODE_KEY") + "|" + ((Hashtable)group.get("USERS")).keySet());
			// Through the group, which was given the collection, newton can open Art Collection.
			List open = userServer.getCollectionsByUserGroups("newton", "physicists");
			assertEquals("Art Collection", ((TrinityCollectionInfo)open.get(0)).getCollectionName());
			Hashtable share = (Hashtable)userServer.getAuthorizationEntity(InsightUserClient.SHARE_ENTITY, "lab-scans");
			assertEquals(new Integer(1), ((Hashtable)share.get("USERS")).get("newton"));
		}
		finally
		{
			userServer.closeConnection();
		}
	}

	@Test
	public void aGroupAndAShareRemovedAndAddedBackAreKept() throws Exception
	{
		AccessPermissionsSelect users = (AccessPermissionsSelect)step("user_access", "access_permissions");
		// jdoe, at index 2 of the user keys, loses his first group and share and gets them back
		// before a single commit.
		AccessPermissionsSelect.UserEditor jdoe = users.getUserEditor((IAuthorizationEntityKey)users.userMgr.getUserKeys(users.secCH).get(2));
		users.editingMember = jdoe;
		IAuthorizationEntityKey staff = (IAuthorizationEntityKey)jdoe.getGroupKeys().get(0);
		IAuthorizationEntityKey scans = (IAuthorizationEntityKey)jdoe.getShareKeys().get(0);
		jdoe.removeUserFromGroup(staff);
		jdoe.removeUserFromShare(scans);
		// added back from the server's lists, as the Add dialogs offer them, and a right ticked
		List groups = users.userMgr.getAuthorizationGroupKeys(users.secCH);
		// The keys added back are the ones found in the server's lists by equality with the keys
		// removed, not the removed keys themselves.
		jdoe.addUserToGroup((IAuthorizationEntityKey)groups.get(groups.indexOf(staff)));
		List shares = users.userMgr.getShareKeys(users.secCH);
		jdoe.addUserToShare((IAuthorizationEntityKey)shares.get(shares.indexOf(scans)));
		jdoe.getShareAccess(scans)[2] = true;
		jdoe.getShareAccess(scans)[3] = true;
		users.commitUser();

		InsightUserClient userServer = new InsightUserClient(server.getUserServerAddress());
		try
		{
			Hashtable group = (Hashtable)userServer.getAuthorizationEntity(InsightUserClient.GROUP_ENTITY, "staff");
			assertTrue(((Hashtable)group.get("USERS")).containsKey("jdoe"));
			Hashtable share = (Hashtable)userServer.getAuthorizationEntity(InsightUserClient.SHARE_ENTITY, "scans");
			// After the two rights ticked above, jdoe's value on the scans share is expected to be
			// 5.
			assertEquals(new Integer(5), ((Hashtable)share.get("USERS")).get("jdoe"));
		}
		finally
		{
			userServer.closeConnection();
		}
	}
}
