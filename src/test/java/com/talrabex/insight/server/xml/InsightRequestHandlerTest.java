/*
 * Runs XML requests through InsightRequestHandler against a server built from the default data
 * file and checks the XML it writes back. The server starts once for the class, and its user
 * server gives the collections of the admin and staff groups. Each test sends requests as user
 * admin through the answer helper. The checks use plain substring matches, plus regexes through
 * the all helper where values such as object IDs or ports change between runs.
 */
package com.talrabex.insight.server.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrabex.insight.server.InsightUserClient;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.InsightServerStandIn;

public class InsightRequestHandlerTest
{
	private static InsightServerStandIn server;
	/**
	 * Set once in startServer and passed to every handler as the collections the user may reach.
	 */
	private static List collections;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA);
		InsightUserClient users = new InsightUserClient(server.getUserServerAddress());
		collections = users.getCollectionsByUserGroups("admin", "staff");
		// Only the collection list is kept; each handler is given the user server's address
		// itself.
		users.closeConnection();
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		server.close();
	}

	/**
	 * Wraps one or more request elements in a single insightRequest and returns the whole
	 * response. A new handler per call means no state carries over between calls.
	 */
	private static String answer(String request) throws Exception
	{
		StringWriter response = new StringWriter();
		new InsightRequestHandler(server.getUserServerAddress(), "admin", collections, response)
			.handleRequest(new ByteArrayInputStream(("<insightRequest>" + request + "</insightRequest>").getBytes("UTF-8")));
		return response.toString();
	}

	/**
	 * Gives group 1 of each match in text order, so every regex needs a capturing group; some wrap
	 * the whole pattern only to count matches.
	 */
	private static List all(String regex, String text)
	{
		List found = new ArrayList();
		for (Matcher m = Pattern.compile(regex).matcher(text); m.find(); )
		{
			found.add(m.group(1));
		}
		return found;
	}

	@Test
	public void listCollectionsGivesTheCollectionsWithTheirRecordCounts() throws Exception
	{
		Properties data = new Properties();
		data.load(new FileInputStream(InsightServerStandIn.DEFAULT_DATA));
		// Counts collection 1's records as the data file numbers them, stopping at the first gap:
		// record.1 to record.5 present gives 5.
		int records = 0;
		while (data.getProperty("collection.1.record." + (records + 1)) != null)
		{
			records++;
		}
		String response = answer("<collectionRequest><listCollections/></collectionRequest>");
		assertTrue(response, response.contains("<collectionInformation cid=\"1\" collectionRecordCount=\"" + records + "\">"));
		assertTrue(response, response.contains("<collectionName>Art Prints</collectionName>"));
		assertTrue(response, response.contains("<mapping type=\"native\" name=\"Art Works\"/>"));
		// The overall status closes the response: 0 with no text when nothing failed, against 5 in
		// anUnknownCollectionIsAnInvalidCid.
		assertTrue(response, response.endsWith("<status code=\"0\"></status>\n</insightResponse>\n"));
	}

	@Test
	public void fieldRequestGivesTheCollectionsFields() throws Exception
	{
		String response = answer("<fieldRequest><fieldCollection cid=\"1\"/></fieldRequest>");
		assertTrue(response, response.contains("<collectionFieldList cid=\"1\" supportsCustomSortAndThumbnails=\"true\">"));
		assertTrue(response, response.contains("<dataField name=\"Creator\" type=\"text\" isSearchField=\"true\" isThumbnailField=\"true\" isSortField=\"true\" isDefaultThumbnailField=\"true\" isDefaultSortField=\"true\">"));
		assertTrue(response, response.contains("<dataField name=\"Year\" type=\"numeric\""));
	}

	@Test
	public void searchFindsTheCreatorsRecordsAndDataRequestGivesTheirFullData() throws Exception
	{
		String response = answer("<searchRequest><searchCollection cid=\"1\"/><objectCriteria includeFullDetail=\"true\"/>"
			+ "<criteria><relation fieldname=\"Creator\" condition=\"CONTAINS\">hokusai</relation></criteria></searchRequest>");
		// Object IDs in response order, reused below to check that the second search and the data
		// request give the same objects in the same order.
		List ids = all("<object cid=\"1\" objectID=\"(\\d+)\"", response);
		assertEquals(response, 2, ids.size());
		assertTrue(response, response.contains("matchingRecordCount=\"2\""));
		assertEquals(response, 2, all("<thumbnail URL=\"(http://localhost:\\d+/media\\?mediafile=[^\"]+_0.jpg)\"", response).size());
		assertEquals(response, 2, all("(<label name=\"Creator\" order=\"2\">Katsushika Hokusai</label>)", response).size());
		// results in two standards: each object once, with a thumbnail in each
		response = answer("<searchRequest><searchCollection cid=\"1\"/><objectCriteria includeFullDetail=\"true\"/><returnResultIn mappingType=\"native\"/>"
			+ "<returnResultIn mappingName=\"CDWA\"><thumbnailField>Title</thumbnailField></returnResultIn>"
			+ "<criteria><relation fieldname=\"Creator\" condition=\"CONTAINS\">hokusai</relation></criteria></searchRequest>");
		assertEquals(response, ids, all("<object cid=\"1\" objectID=\"(\\d+)\"", response));
		// Asking for results in two standards gives each of the 2 objects one thumbnail per
		// standard, so 2 × 2 = 4 thumbnails.
		assertEquals(response, 4, all("<thumbnail URL=\"([^\"]+)\"", response).size());

		response = answer("<dataRequest cid=\"1\"><object objectID=\"" + ids.get(0) + "\"/><object objectID=\"" + ids.get(1) + "\"/></dataRequest>");
		assertEquals(response, ids, all("<object cid=\"1\" objectID=\"(\\d+)\"", response));
		assertEquals(response, 2, all("(<objectInfo mappingType=\"native\" mappingName=\"Art Works\">)", response).size());
		assertTrue(response, response.contains("<value order=\"1\">The Great Wave off Kanagawa</value>"));
		assertTrue(response, response.contains("<value order=\"1\">Fine Wind, Clear Morning</value>"));
	}

	@Test
	public void onlyAPageReachingTheLastRecordIncludesIt() throws Exception
	{
		String response = answer("<searchRequest><searchCollection cid=\"1\"/></searchRequest>");
		int records = Integer.parseInt((String)all("matchingRecordCount=\"(\\d+)\"", response).get(0));
		String page = "<searchRequest><searchCollection cid=\"1\"/><objectCriteria firstRecordIndex=\"%d\" recordCount=\"1\"/></searchRequest>";
		// Record indexes count from 0: with 5 records, index 3 is not the last and index 4 is.
		assertEquals(Arrays.asList("false"), all("includesLastRecord=\"(\\w+)\"", answer(String.format(page, records - 2))));
		assertEquals(Arrays.asList("true"), all("includesLastRecord=\"(\\w+)\"", answer(String.format(page, records - 1))));
	}

	@Test
	public void anUnknownCollectionIsAnInvalidCid() throws Exception
	{
		// One bad request and one good one in the same envelope: the bad cid fails with code 4
		// inside its own result set, and the response as a whole ends with 5.
		String response = answer("<searchRequest><searchCollection cid=\"99\"/></searchRequest>"
			+ "<dataRequest cid=\"1\"><object objectID=\"1\"/></dataRequest>");
		assertTrue(response, response.contains("<collectionResultSet cid=\"99\">\n      <status code=\"4\">Invalid attribute 'cid': 99</status>"));
		assertTrue(response, response.endsWith("<status code=\"5\">Some requests failed.</status>\n</insightResponse>\n"));
	}
}
