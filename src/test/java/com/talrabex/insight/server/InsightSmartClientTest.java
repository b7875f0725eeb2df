/*
 * Against a local server loaded with DEFAULT_DATA, finds jdoe's collection through
 * InsightUserClient, configures an InsightSmartClient for it, and takes the thumbnail and sort
 * field mappings from MedeSmartClient's first field standard. The test then pages through all 12
 * records with getThumbnails in pages of 5 and runs one creator search. Each getThumbnails call
 * gets a fresh progress listener bound to the open group, and that listener reports the total hit
 * count.
 */
package com.talrabex.insight.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrabex.insight.server.inscribe.MedeSmartClient;
import com.talrabex.insight.server.xml.GatewayResultsProgressListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import standin.InsightServerStandIn;

public class InsightSmartClientTest
{
	/**
	 * Created inside the test and closed after it by stopServer.
	 */
	private InsightServerStandIn server;

	@After
	public void stopServer() throws Exception
	{
		server.close();
	}

	@Test
	public void getThumbnailsPagesThroughTheRecords() throws Exception
	{
		server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA);
		InsightUserClient users = new InsightUserClient(server.getUserServerAddress());
		TrinityCollectionInfo tci = (TrinityCollectionInfo)users.getCollectionsByUserGroups("jdoe", "staff").get(0);
		users.closeConnection();

		InsightSmartClient client = new InsightSmartClient(tci);
		assertTrue(client.areConnectionsGood());
		// getConfigurationInfo returns the configured collection info, which replaces tci before
		// the group and the field lists are read from it.
		tci = client.getConfigurationInfo(tci, client.getCommonStandard());
		GroupInformation group = client.getGroupInfo(tci.getInitialGroupOpen(), tci);
		MedeSmartClient mede = new MedeSmartClient(tci);
		FieldStandard standard = (FieldStandard)mede.getFieldList().get(0);
		mede.closeConnections();

		// pages of 5 in the order of the sort fields (creator, year), each record once
		Set seen = new HashSet();
		// Starts of 0, 5 and 10 give pages of 5, 5 and 2 records, as min(5, 12 - start) computes.
		for (int start = 0; start < 12; start += 5)
		{
			GatewayResultsProgressListener listener = new GatewayResultsProgressListener(group);
			InsightSmartClientResults[] page = client.getThumbnails(start, 5, "jdoe", standard.thumbnailFieldMappings,
				standard.sortFieldMappings, new Vector(), false, 0, new Vector(Collections.singletonList(listener)));
			assertEquals(Math.min(5, 12 - start), page.length);
			// The total count is 12 on every page, whatever the size of that page.
			assertEquals(12, listener.getTotalHitCount());
			if (start == 0)
			{
				assertEquals("Melencolia I", page[0].fieldData[0]);
				assertEquals("Albrecht Durer", page[0].fieldData[1]);
				assertEquals(96, page[0].thumbDimension.width);
			}
			for (int i = 0; i < page.length; i++)
			{
				// The object ids go into a set, and the final size of 12 shows that no record
				// appeared on two pages.
				seen.add(new Long(page[i].getObjectID()));
			}
		}
		assertEquals(12, seen.size());

		// a search by creator
		FieldCriterion hokusai = new FieldCriterion();
		// The Creator mapping is looked up by its display name; relationship 2 with the value
		// hokusai matches two records.
		hokusai.setFieldMapping(standard.getFieldMappingByDisplayName("Creator"));
		hokusai.setRelationship(2);
		hokusai.setEquivalence(new CriterionValue("hokusai"));
		InsightSmartClientResults[] found = client.getThumbnails(0, 5, "jdoe", standard.thumbnailFieldMappings,
			standard.sortFieldMappings, Collections.singletonList(hokusai), true, 0,
			new Vector(Collections.singletonList(new GatewayResultsProgressListener(group))));
		assertEquals(2, found.length);
		// getRecordCount reports the hit count of the last search, 2, not the 12 of the whole
		// collection.
		assertEquals(2, client.getRecordCount());
		assertEquals("The Great Wave off Kanagawa", found[0].fieldData[0]);
		client.closeConnections();
	}
}
