/*
 * Imports the two sample works into a temporary folder. It then checks that
 * DataImportEntityBuilder turns the imported list into server entities, linking related entities
 * to the same objects found in the result.
 */
package com.talrabex.insight.server.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.talrabex.insight.core.catalog.CatalogTemplate;
import com.talrabex.insight.core.dataimport.DataImportModule;
import com.talrabex.insight.core.dataimport.DataImportModuleTest;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.inscribe.Entity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataImportEntityBuilderTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void importedEntitiesBecomeServerEntities() throws Exception
	{
		CatalogTemplate template = DataImportModuleTest.worksTemplate();
		DataImportModule module = DataImportModuleTest.openWorks(tmp.getRoot(), template, DataImportModuleTest.TWO_WORKS);
		List source = module.processImport("1", "2", "0");

		List entities = DataImportEntityBuilder.buildEntities(source, template, new CollectionKeyWrapper("1", "2", "0"), false);

		// Building drains the source list, so nothing is left in it afterwards.
		assertEquals(0, source.size());
		assertEquals(5, entities.size());
		Entity night = (Entity)entities.get(2);
		assertEquals(3, night.getEntityID());
		assertEquals(2, night.getRelatedEntities().size());
		// assertSame checks identity, so the related entity must be the fifth built object itself,
		// not an equal copy.
		assertSame(entities.get(4), night.getRelatedEntities().get(1));
		// The expected collection ID is the key's second value.
		assertEquals("2", night.getCollectionID());
	}
}
