/*
 * Tests LocaleSetter, which asks the server at LunaClientBase.USER_SERVER_ADDRESS for its
 * languages and keeps the result in static state. The first test adds a languages line to a copy
 * of the default data. The second asks a server that is already closed, with an empty bundle
 * folder, and expects an empty list and bundles switched off.
 */
package com.talrabex.insight.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.InsightServerStandIn;

public class LocaleSetterTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void languagesComeFromTheUserServer() throws Exception
	{
		File data = tmp.newFile();
		// The data is copied, so the appended line never reaches the shared default data file.
		Files.copy(Paths.get(InsightServerStandIn.DEFAULT_DATA), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// true opens the writer in append mode. The leading newline keeps the entry off the file's
		// current last line.
		FileWriter out = new FileWriter(data, true);
		out.write("\nlanguages=en_US,fr_FR\n");
		out.close();
		InsightServerStandIn server = new InsightServerStandIn(0, data.getPath());
		LunaClientBase.USER_SERVER_ADDRESS = server.getUserServerAddress();

		LocaleSetter.obtainUserServerLanguages();
		// Names come back in the order of the languages entry, as display names in the JVM's
		// default locale. The test therefore builds the expected values from Locale itself instead
		// of using fixed strings.
		assertArrayEquals(new Object[] {Locale.US.getDisplayLanguage(), Locale.FRANCE.getDisplayLanguage()},
			LocaleSetter.getLocaleNames());
		// Index 1 is the second entry, fr_FR.
		LocaleSetter.setCurrentLocale(1);
		assertEquals(Locale.FRANCE, LocaleSetter.getCurrentLocale());
		server.close();
	}

	@Test
	public void withoutServerNorCachedBundleTheBundlesAreTurnedOff() throws Exception
	{
		InsightServerStandIn server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA);
		// The server is closed at once; its address can still be read and handed to LocaleSetter.
		server.close();
		LunaClientBase.USER_SERVER_ADDRESS = server.getUserServerAddress();
		InsightResourceBundleManager.RESOURCE_BUNDLE_PATH = tmp.newFolder().getPath();
		InsightConstants.USE_RESOURCE_BUNDLE = true;

		LocaleSetter.obtainUserServerLanguages();
		assertEquals(0, LocaleSetter.getLocaleNames().length);
		assertFalse(InsightConstants.USE_RESOURCE_BUNDLE);
	}
}
