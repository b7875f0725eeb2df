/*
 * Writes an export file holding two keys and reads it back through InsightLicenseUtilities.
 * getFileType classifies the file, readFile returns its lines and their count, and getKey walks
 * the keys one at a time, each call resuming at the position the previous call returned, until it
 * returns null. The first key is then passed to EzLicenseInfo.check, which must throw.
 */
package com.talrabex.insight.core.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.vs.ezlicrun.EzLicenseException;
import com.vs.ezlicrun.EzLicenseInfo;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InsightLicenseUtilitiesTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsKeysFromAnExportFileAndTheLicenceCheckRefusesThem() throws Exception
	{
		File f = tmp.newFile("keys.txt");
		FileWriter w = new FileWriter(f);
		// The first key has spaces and a tab that getKey removes, giving AB12CD34EF56, while the
		// second key keeps its hyphen.
		w.write("License Key List:\n----------------\nProduct: Insight\nExported\n\n"
			+ "License key:\n AB12 CD34\tEF56 \n----------\n\n"
			+ "License key:\nGH78-IJ90\n----------\n\n");
		w.close();

		String name = f.getPath();
		int type = InsightLicenseUtilities.getFileType(name);
		assertEquals(1, type);
		// The Object array holds the line array at index 0 and the number of lines read, as an
		// Integer, at index 1.
		Object[] read = InsightLicenseUtilities.readFile(name, 20);
		String[] lines = (String[])read[0];
		int count = ((Integer)read[1]).intValue();

		// Index 0 holds the key, and index 1 holds the position to pass as the start of the next
		// call.
		Object[] key = InsightLicenseUtilities.getKey(lines, count, 0, type);
		assertEquals("AB12CD34EF56", key[0]);
		Object[] key2 = InsightLicenseUtilities.getKey(lines, count, ((Integer)key[1]).intValue(), type);
		assertEquals("GH78-IJ90", key2[0]);
		assertNull(InsightLicenseUtilities.getKey(lines, count, ((Integer)key2[1]).intValue(), type));

		try
		{
			EzLicenseInfo.check((String)key[0], "Insight");
			fail("the licence stand-in let a key pass");
		}
		catch (EzLicenseException expected)
		{
		}
	}
}
