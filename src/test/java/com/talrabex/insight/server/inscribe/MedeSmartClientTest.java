/*
 * Tests MedeSmartClient entity operations with two users, admin and jdoe, each on their own
 * client, against a fresh server for every test. Importing locks the new entity for the importer.
 * Saving changes releases that lock, after which another user can take and release it, and admin
 * can then delete the entity. The unique-list test reads the distinct values of one field that
 * match a prefix.
 */
package com.talrabex.insight.server.inscribe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talrabex.insight.server.CriterionValue;
import com.talrabex.insight.server.InsightUser;
import com.talrabex.insight.server.InsightUserClient;
import com.talrabex.insight.server.TrinityCollectionInfo;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.InsightServerStandIn;

public class MedeSmartClientTest
{
	private InsightServerStandIn server;
	private MedeSmartClient admin;
	/**
	 * The collection's first entity type; the tests use its Title and Creator fields.
	 */
	private EntityType type;

	@Before
	public void startServer() throws Exception
	{
		server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA);
		admin = login("admin");
		type = (EntityType)admin.getEntityTypes().get(0);
	}

	@After
	public void stopServer() throws Exception
	{
		server.close();
	}

	/** A client of the art collection for the user, who gets his MEDE user ID. */
	private MedeSmartClient login(String login)
	{
		InsightUserClient users = new InsightUserClient(server.getUserServerAddress());
		TrinityCollectionInfo tci = (TrinityCollectionInfo)users.getCollectionsByUserGroups(login, "staff").get(0);
		users.closeConnection();
		MedeSmartClient client = new MedeSmartClient(tci);
		InsightUser user = new InsightUser();
		user.setLoginName(login);
		// getMedePrivileges must return non-null for the login to count, and the client is then
		// returned ready for entity calls.
		assertNotNull(client.getMedePrivileges(user));
		return client;
	}

	@Test
	public void savesLocksFetchesAndDeletesAnEntity()
	{
		MedeSmartClient jdoe = login("jdoe");
		Entity entity = new Entity(type.getEntityTypeID(), 0);
		entity.addFieldValue(type.getField("Title"), "Nighthawks");
		// The key of the single imported entity is the first item of the returned list, and every
		// later call uses that key.
		EntityKey key = (EntityKey)admin.importEntities(Collections.singletonList(entity)).get(0);

		// locked by admin: jdoe can neither lock nor delete it
		assertNotNull(admin.getEntityLock(key));
		assertNull(jdoe.getEntityLock(key));
		// deleteEntity reports a refusal by returning false rather than by throwing.
		assertFalse(jdoe.deleteEntity(key, true));

		Entity fetched = admin.getEntity(key);
		fetched.addFieldValue(type.getField("Creator"), "Edward Hopper");
		// The changed entity goes in a one-item change list, and its key is passed as the last
		// argument.
		assertTrue(admin.saveEntityChanges(Collections.singletonList(new EntityChangeList(Collections.singletonList(fetched))), false, key));
		// Finding the entity by its new Creator value shows that the change was stored.
		assertEquals(key.getEntityID(), admin.getEntityByFieldValue(type, type.getField("Creator").fieldID, "Edward Hopper").getEntityID());

		// saving released the lock
		assertNotNull(jdoe.getEntityLock(key));
		assertTrue(jdoe.unlockEntity(key));
		// The delete succeeds once jdoe has unlocked the entity, and getEntity afterwards returns
		// null.
		assertTrue(admin.deleteEntity(key, true));
		assertNull(admin.getEntity(key));
		jdoe.closeConnections();
		admin.closeConnections();
	}

	@Test
	public void uniqueListKeepsEachMatchingValueOnce()
	{
		// The lower-case prefix v still matches Vincent van Gogh, which is the only creator
		// returned, and it is returned once.
		CriterionValue[] creators = admin.getEntityUniqueList(type.getEntityTypeID(), type.getField("Creator"), "v", 0, null, null);
		assertArrayEquals(new CriterionValue[] {new CriterionValue("Vincent van Gogh")}, creators);
		admin.closeConnections();
	}
}
