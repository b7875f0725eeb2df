/*
 * Logs in through Insight against a server built from the default data. A wrong password must
 * throw InsightSecurityException; the right one returns the user's collection list. The test then
 * checks that list, the static current user and CollectionConfiguration.USER_COLLECTIONS.
 */
package com.talrabex.insight.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.talrabex.insight.client.security.iface.InsightSecurityException;
import com.talrabex.insight.server.TrinityCollectionInfo;

import java.util.List;

import org.junit.After;
import org.junit.Test;

import standin.InsightServerStandIn;

public class InsightTest
{
	private InsightServerStandIn server;

	@After
	public void stopServer() throws Exception
	{
		server.close();
	}

	@Test
	public void loginRefusesAWrongPasswordAndListsTheUsersCollections() throws Exception
	{
		server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA);
		Insight insight = new Insight(server.getUserServerAddress());
		// Constructing Insight installs it as the program-wide InsightConstants.main.
		assertSame(insight, InsightConstants.main);
		try
		{
			insight.login("jdoe", "wrong");
			fail("a wrong password logged in");
		}
		catch (InsightSecurityException e)
		{
		}

		// The wrong password left no user logged in, so this login is the one whose name and
		// collections are checked.
		List collections = insight.login("jdoe", "secret");
		assertEquals("jdoe", Insight.getInsightUser().getLoginName());
		assertEquals(2, collections.size());
		assertEquals("Art Collection", ((TrinityCollectionInfo)collections.get(0)).getCollectionName());
		assertEquals("Art Prints", ((TrinityCollectionInfo)collections.get(1)).getCollectionName());
		// assertSame shows that login keeps the very list object it returns in USER_COLLECTIONS.
		assertSame(collections, CollectionConfiguration.USER_COLLECTIONS);
	}
}
