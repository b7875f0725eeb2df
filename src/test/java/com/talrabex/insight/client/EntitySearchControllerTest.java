/*
 * Checks that an EntitySearchController, run over a collection, reports one page of matching
 * entities to its SearchListener. The test starts an InsightServerStandIn from DEFAULT_DATA, takes
 * the first collection of the user's groups, and opens a MedeSmartClient on it to find the first
 * entity type and first field standard. From these it builds a query with one field criterion and
 * a sort field. It then starts the search and waits on a latch for the listener's page, checking
 * the total, the page length and the first entity.
 */
package com.talrabex.insight.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrabex.insight.server.CriterionValue;
import com.talrabex.insight.server.FieldCriterion;
import com.talrabex.insight.server.FieldStandard;
import com.talrabex.insight.server.InsightUserClient;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;
import com.talrabex.insight.server.inscribe.EntitySearchQuery;
import com.talrabex.insight.server.inscribe.EntitySearchResult;
import com.talrabex.insight.server.inscribe.EntityType;
import com.talrabex.insight.server.inscribe.MedeSmartClient;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import standin.InsightServerStandIn;

public class EntitySearchControllerTest
{
	@Test
	public void searchReportsAPageOfResultsToTheListener() throws Exception
	{
		InsightServerStandIn server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA);
		InsightUserClient users = new InsightUserClient(server.getUserServerAddress());
		TrinityCollectionInfo tci = (TrinityCollectionInfo)users.getCollectionsByUserGroups("jdoe", "staff").get(0);
		users.closeConnection();
		MedeSmartClient msc = new MedeSmartClient(tci);
		EntityType type = (EntityType)msc.getEntityTypes().get(0);
		FieldStandard standard = (FieldStandard)msc.getFieldList().get(0);

		// the works on canvas, oldest first
		EntitySearchQuery query = new EntitySearchQuery();
		query.setEntityTypeID(type.getEntityTypeID());
		FieldCriterion canvas = new FieldCriterion();
		canvas.setFieldMapping(standard.getFieldMappingByDisplayName("Medium"));
		// Relationship 2 is the index of the contains condition in the gateway's CONDITIONS list,
		// so this matches Medium values that contain "canvas".
		canvas.setRelationship(2);
		canvas.setEquivalence(new CriterionValue("canvas"));
		query.addFieldCriterion(canvas);
		query.setSortFields(Collections.singletonList(type.getField("Year")));

		// One-element arrays let the anonymous listener hand its results back, since it can only
		// capture final locals.
		final Object[][] results = new Object[1][];
		final int[] total = new int[1];
		final CountDownLatch received = new CountDownLatch(1);
		EntitySearchController controller = new EntitySearchController();
		controller.setSearchQuery(query);
		controller.setPage(0, 5);
		controller.addSearchListener(new SearchListener()
		{
			public void searchStarted(Object searchSource) {}
			public void searchFinished(Object searchSource) {}
			public void receiveResults(Object[] resultsPage, int totalResults, Object searchSource)
			{
				results[0] = resultsPage;
				total[0] = totalResults;
				received.countDown();
			}
		});
		controller.startSearch(new CollectionBuildingObject(tci));

		// The latch is counted down only by receiveResults, so this fails if no page arrives
		// within 30 seconds.
		assertTrue(received.await(30, TimeUnit.SECONDS));
		assertEquals(9, total[0]);
		// Nine records match, but setPage(0, 5) limits the page to five results.
		assertEquals(5, results[0].length);
		// The Year sort puts the oldest canvas work first; that should be the entity whose Title
		// field has this value.
		assertEquals(msc.getEntityByFieldValue(type, type.getField("Title").fieldID, "The Birth of Venus").getEntityID(),
			((EntitySearchResult)results[0][0]).getEntityID());
		msc.closeConnections();
		server.close();
	}
}
