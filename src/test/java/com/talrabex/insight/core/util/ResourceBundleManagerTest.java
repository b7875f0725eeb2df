/*
 * Saves an InsightResourceBundle through ResourceBundleManager and reads it back with the server
 * side disabled, checking the saved file's name and content, macro substitution, and the restored
 * class and version. RESOURCE_BUNDLE_PATH and the loader factory are static settings, so they are
 * set before getInstance and remain set for the rest of the process.
 */
package com.talrabex.insight.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrabex.insight.core.iface.ResourceLoader;
import com.talrabex.insight.core.iface.ResourceLoaderFactory;
import com.talrabex.insight.server.InsightResourceBundle;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResourceBundleManagerTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsASavedBundleAndExpandsMacros() throws Exception
	{
		ResourceBundleManager.RESOURCE_BUNDLE_PATH = tmp.getRoot().getPath();
		// no server: the bundle comes from disk
		ResourceBundleManager.setResourceLoaderFactory(new ResourceLoaderFactory()
		{
			public ResourceLoader getResourceLoader()
			{
				return new ResourceLoader()
				{
					public boolean isConnectionGood() { return false; }
					public BaseResourceBundle getBaseResourceBundle(String p, String l, String r, int v) { return null; }
					public InputStream getLocaleBundle(String b, String l, String r, int v) { return null; }
					public void closeConnection() { }
				};
			}
		});

		// a server-package bundle: the package is stripped on disk and restored on reading
		InsightResourceBundle saved = new InsightResourceBundle();
		// With these language and country entries the saved file is named Test_fr_fr.locale, in
		// lower case; $S1 and $S2 are the slots filled in order from the argument array.
		saved.loadProperties(new ByteArrayInputStream(
			"P_LANGUAGE_CODE=fr\nP_COUNTRY_CODE=FR\nT_GREETING=Bonjour $S1 et $S2\n".getBytes("UTF-8")));
		saved.version = 3;
		ResourceBundleManager rbm = ResourceBundleManager.getInstance();
		assertTrue(rbm.save("Test", saved));
		byte[] onDisk = Files.readAllBytes(new File(tmp.getRoot(), "Test_fr_fr.locale").toPath());
		// Decoding as ISO-8859-1 maps every byte to one char, so the search cannot fail on a
		// decoding error.
		assertFalse(new String(onDisk, "ISO-8859-1").contains("com.talrabex.insight.server"));

		// Anne fills $S1 and Luc fills $S2, and the bundle is found for Locale.FRANCE from the
		// saved fr_fr file.
		assertEquals("Bonjour Anne et Luc", rbm.getResourceString("App", "Test", "T_GREETING",
			Locale.FRANCE, new String[] {"Anne", "Luc"}, null));
		BaseResourceBundle loaded = rbm.getBaseResourceBundle("App", "Test", Locale.FRANCE);
		assertTrue(loaded instanceof InsightResourceBundle);
		// The version set before saving survives the round trip through disk.
		assertEquals(3, loaded.version);
	}
}
