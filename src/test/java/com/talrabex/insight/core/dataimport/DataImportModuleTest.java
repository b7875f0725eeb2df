/*
 * Imports tab-delimited rows into entities of a works template through DataImportModule. It checks
 * the record and group entities built from good rows, the list of bad lines collected from a
 * faulty file, and that opening a file with a repeated column header fails. The helpers write a
 * header with two pairs of creator columns before the rows, so a row can fill one or two creator
 * groups.
 */
package com.talrabex.insight.core.dataimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.talrabex.insight.core.catalog.CatalogTemplate;
import com.talrabex.insight.core.catalog.TemplateEntityField;
import com.talrabex.insight.core.catalog.TemplateEntityType;
import com.talrabex.insight.core.catalog.iface.BaseEntityField;

import java.io.File;
import java.io.FileWriter;
import java.sql.SQLException;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataImportModuleTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Template: Work (Title, numeric Date) with the field group Creator (Name, Role) */
	public static CatalogTemplate worksTemplate()
	{
		CatalogTemplate t = new CatalogTemplate("Works");
		TemplateEntityType work = TemplateEntityType.createTemplateEntityType(t, "Work");
		t.setPrimaryEntityType(work);
		TemplateEntityField.createTemplateEntityfield(t, BaseEntityField.SHORT_TEXT, "Title").setParentEntityType(work);
		TemplateEntityField.createTemplateEntityfield(t, BaseEntityField.NUMERIC, "Date").setParentEntityType(work);
		TemplateEntityType creator = TemplateEntityType.createTemplateEntityType(t, "Creator");
		creator.setParentEntityType(work);
		TemplateEntityField.createTemplateEntityfield(t, BaseEntityField.SHORT_TEXT, "Name").setParentEntityType(creator);
		TemplateEntityField.createTemplateEntityfield(t, BaseEntityField.SHORT_TEXT, "Role").setParentEntityType(creator);
		return t;
	}

	/** Opens the rows under a guessed header as a tab delimited file, the way main does */
	public static DataImportModule openWorks(File dir, CatalogTemplate template, String rows) throws Exception
	{
		File file = new File(dir, "works.csv");
		FileWriter w = new FileWriter(file);
		// Name2 and Role2 give a second set of creator columns; the header is written before the
		// rows, and each row ends in a newline.
		w.write("Title\tDate\tName\tRole\tName2\tRole2\n" + rows);
		w.close();
		DataImportParams params = DataImportFactory.getDataImportParams();
		params.setFileDriverProfile(file, "\t");
		return new DataImportModule(template, params);
	}

	/**
	 * The first work leaves the second creator columns empty, while the second fills them.
	 */
	public static final String TWO_WORKS = "Mona Lisa\t1503\tLeonardo\tpainter\t\t\n"
		+ "Night Watch\t1642\tRembrandt\tpainter\tBanning Cocq\tpatron\n";

	@Test
	public void importTurnsRowsIntoRecordAndGroupEntities() throws Exception
	{
		DataImportModule module = openWorks(tmp.getRoot(), worksTemplate(), TWO_WORKS);
		List entities = module.processImport(module.getFieldMappings(), false, "1", "2", "0");

		// two records, one creator for the first (empty second group), two for the second
		assertEquals(5, entities.size());
		// Night Watch sits at index 2, after the two entities made from the first row.
		SourceImportEntity night = (SourceImportEntity)entities.get(2);
		assertEquals("Work", night.getEntityType().getDisplayName());
		// Each field value is an Object array whose second slot holds the imported value.
		assertEquals("Night Watch", ((Object[])night.getEntityFieldValues().get(0))[1]);
		assertEquals(2, night.getRelatedSourceEntities().size());
		SourceImportEntity patron = (SourceImportEntity)night.getRelatedSourceEntities().get(1);
		// Banning Cocq is the fifth entity in the list and carries ID 5.
		assertEquals(5, patron.getEntityID());
		assertEquals("Banning Cocq", ((Object[])patron.getEntityFieldValues().get(0))[1]);
	}

	@Test
	public void importReportsTheBadLines() throws Exception
	{
		DataImportModule module = openWorks(tmp.getRoot(), worksTemplate(),
			"Mona Lisa\tc. 1503\tLeonardo\tpainter\t\t\n\t\tRembrandt\tpainter\t\t\n" + TWO_WORKS);
		try
		{
			// Every bad line is gathered into one exception instead of stopping at the first, and
			// each keeps its source line without the line break.
			module.processImport("1", "2", "0");
			fail();
		}
		catch (DataImportSourceException e)
		{
			List lines = e.getLines();
			assertEquals(2, lines.size());
			assertEquals(DataImportSourceException.NON_INTEGRAL_VALUE, ((DataImportSourceException.Line)lines.get(0)).getCode());
			assertEquals("Mona Lisa\tc. 1503\tLeonardo\tpainter\t\t", ((DataImportSourceException.Line)lines.get(0)).getSourceLine());
			assertEquals(DataImportSourceException.NO_PRIMARY_TYPE, ((DataImportSourceException.Line)lines.get(1)).getCode());
		}
	}

	@Test
	public void mainWayOpensADelimitedFileOrFailsOnABadOne() throws Exception
	{
		// main opens the chosen file with a null template
		openWorks(tmp.getRoot(), null, TWO_WORKS);
		File bad = tmp.newFile("bad.csv");
		FileWriter w = new FileWriter(bad);
		// The header repeats the column name Title, and the constructor rejects this file with an
		// SQLException.
		w.write("Title\tTitle\nx\ty\n");
		w.close();
		DataImportParams params = DataImportFactory.getDataImportParams();
		params.setFileDriverProfile(bad, "\t");
		try
		{
			new DataImportModule(null, params);
			fail();
		}
		catch (SQLException e)
		{}
	}
}
