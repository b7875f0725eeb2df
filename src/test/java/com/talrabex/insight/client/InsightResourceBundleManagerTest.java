/*
 * Checks that the bundle manager fetches a locale's bundle from the user server, saves it as a
 * file under RESOURCE_BUNDLE_PATH, and later reads that same file once the server is closed. The
 * static fields set first tell both managers where to find the folder and the server.
 */
package com.talrabex.insight.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.InsightServerStandIn;

public class InsightResourceBundleManagerTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void bundleComesFromTheServerAndIsReadFromDiskWhenTheServerIsGone() throws Exception
	{
		File dir = tmp.newFolder();
		// This field is static and shared across the run. Pointing it at a fresh folder means no
		// file left from an earlier run can answer the offline read.
		InsightResourceBundleManager.RESOURCE_BUNDLE_PATH = dir.getPath();
		InsightConstants.USE_RESOURCE_BUNDLE = true;
		InsightServerStandIn server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA);
		TestClient client = new TestClient(server.getUserServerAddress());
		InsightConstants.main = client;

		InsightResourceBundleManager online = new InsightResourceBundleManager();
		online.setResourceBundleLocale("en", "US");
		assertEquals("Collection: Art", online.getResourceString("T_PRINT_FOOTER_COLLECTION", "Art"));
		// The file name lower-cases the country code, so locale en/US is saved as
		// Bundle_en_us.locale.
		assertTrue(new File(dir, "Bundle_en_us.locale").isFile());

		server.close();
		// With the server gone, this manager can get T_PAGE only from the file written above.
		InsightResourceBundleManager offline = new InsightResourceBundleManager();
		offline.setResourceBundleLocale("en", "US");
		assertEquals("Page", offline.getResourceString("T_PAGE"));
		assertEquals(3, offline.getInsightResourceBundle().version);
		assertTrue(InsightConstants.USE_RESOURCE_BUNDLE);
		// Falling back to disk does not count as a failure: showResourceBundleLoadFailureMessage
		// was never called, and USE_RESOURCE_BUNDLE stayed on.
		assertEquals(0, client.bundleLoadFailures);
	}
}
