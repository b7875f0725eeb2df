/*
 * Points the template store at a folder that doesn't exist yet, then saves, lists, loads and
 * deletes one unpublished template. Each step must report success, and the list must end empty.
 */
package com.talrabex.insight.core.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateManagerTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void storesAndLoadsAnUnpublishedTemplate() throws Exception
	{
		// the store's directory does not exist yet: saving creates it
		TemplateManager.TEMPLATE_WORK_PATH = tmp.getRoot().getPath() + "/templates";
		PersistentCatalogTemplate template = PersistentCatalogTemplate.createPersistentCatalogTemplate("Maps");
		assertTrue(TemplateManager.saveUnpublishedTemplate(template));
		assertTrue(TemplateManager.getUnpublishedTemplates().containsKey("Maps"));

		PersistentCatalogTemplate loaded = TemplateManager.loadUnpublishedTemplate("Maps");
		assertEquals("Maps", loaded.getTemplateName());
		// The stored file is named after the template, with a .tmpl extension.
		assertEquals("Maps.tmpl", loaded.getFileName());
		assertTrue(TemplateManager.deleteUnpublishedTemplate(loaded));
		assertTrue(TemplateManager.getUnpublishedTemplates().isEmpty());
	}
}
