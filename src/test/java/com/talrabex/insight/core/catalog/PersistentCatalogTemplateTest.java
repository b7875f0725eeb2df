/*
 * Builds a small catalog template of works with a dependent creator type, writes it to XML and
 * reads it back through a DOM parse. It then checks the name, version, element order and parents,
 * the field's integer range and its field mappings. On reading back, field mappings are resolved
 * against a map keyed by display name. A mapping that can't be resolved is reported through the
 * static FieldMappingError list, and the read still completes. The static sample and describe
 * helpers are also used by the other template tests.
 */
package com.talrabex.insight.core.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrabex.insight.core.catalog.iface.BaseEntityField;
import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.catalog.iface.BaseTemplateElement;
import com.talrabex.insight.core.catalog.iface.IEntityField;
import com.talrabex.insight.core.catalog.utils.FieldMappingError;
import com.talrabex.insight.core.util.IntegerRange;
import com.talrabex.insight.core.util.XMLDomBuilderFactory;
import com.talrabex.insight.server.FieldMapping;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class PersistentCatalogTemplateTest
{
	/** Works: Work(Title, Year, Creator(Name, Role)), Creator dependent */
	public static PersistentCatalogTemplate sample()
	{
		// Elements are created on the template and then attached with setParentEntityType; the
		// display order checked by the tests follows the order of these calls.
		PersistentCatalogTemplate t = PersistentCatalogTemplate.createPersistentCatalogTemplate("Works");
		TemplateEntityType work = TemplateEntityType.createTemplateEntityType(t, "Work");
		t.setPrimaryEntityType(work);
		TemplateEntityField.createTemplateEntityfield(t, BaseEntityField.SHORT_TEXT, "Title").setParentEntityType(work);
		TemplateEntityField.createTemplateEntityfield(t, BaseEntityField.NUMERIC, "Year").setParentEntityType(work);
		TemplateEntityType creator = TemplateEntityType.createTemplateEntityType(t, "Creator");
		creator.setParentEntityType(work);
		creator.setDependent(true);
		TemplateEntityField.createTemplateEntityfield(t, null, "Name").setParentEntityType(creator);
		TemplateEntityField.createTemplateEntityfield(t, null, "Role").setParentEntityType(creator);
		return t;
	}

	/** The primary type, then each linked element in display order with its parent */
	public static String describe(BaseTemplate t)
	{
		String s = t.getPrimaryEntityType().getName();
		for (Iterator i = t.getLinkedElementList().iterator(); i.hasNext(); )
		{
			BaseTemplateElement e = (BaseTemplateElement)i.next();
			// Each element adds " name<parent/f" for a field or "/e" for an entity type, so the
			// sample gives "Work Title<Work/f Year<Work/f Creator<Work/e Name<Creator/f
			// Role<Creator/f".
			s += " " + e.getDisplayName() + "<" + e.getParentEntityType().getName() + (e instanceof IEntityField ? "/f" : "/e");
		}
		return s;
	}

	@Test
	public void readsBackWhatToXMLWrote() throws Exception
	{
		PersistentCatalogTemplate t = sample();
		t.setVersion("2");
		BaseEntityField year = t.getEntityFieldByName("Year");
		year.setIntegerRange(new IntegerRange(1800, 2000));
		FieldMapping dateCreated = new FieldMapping(7, "dateCreated", "Date Created", 1, 2, true, true, true, true);
		// Both mappings go into slot 0 of the Year field, but only "Date Created" is in the map
		// handed to the reader below, so "Period" is the one left unresolved.
		year.addFieldMapping(0, dateCreated);
		year.addFieldMapping(0, new FieldMapping(8, "period", "Period", 1, 2, true, true, true, true));
		StringWriter w = new StringWriter();
		t.toXML(w).flush();

		Map cdwa = new HashMap();
		cdwa.put("Date Created", dateCreated);
		// The error list is static, so it is cleared first; otherwise errors from earlier reads
		// would change the count checked at the end.
		FieldMappingError.clearMappingError();
		Document doc = XMLDomBuilderFactory.getDocumentBuilder().parse(new InputSource(new StringReader(w.toString())));
		PersistentCatalogTemplate back = PersistentCatalogTemplate.createPersistentCatalogTemplate(doc, cdwa);

		assertEquals("Works", back.getTemplateName());
		assertEquals("2", back.getVersion());
		assertEquals("Work Title<Work/f Year<Work/f Creator<Work/e Name<Creator/f Role<Creator/f", describe(back));
		assertTrue(back.getEntityTypeByName("Creator").isDependent());
		BaseEntityField backYear = back.getEntityFieldByName("Year");
		assertEquals(2, backYear.getFieldType());
		assertEquals("1800:2000", backYear.getIntegerRange().toString());
		// The resolved mapping is the same object that was put in the map, not a copy rebuilt from
		// the XML.
		assertEquals(Arrays.asList(new Object[] {dateCreated}), backYear.getFieldMappings(0));
		// the unknown mapping is reported
		assertEquals(1, FieldMappingError.getMappingErrorList().size());
		// Each reported error is a String array holding the field name and the display name of the
		// unresolved mapping.
		assertEquals(Arrays.asList(new String[] {"Year", "Period"}), Arrays.asList((String[])FieldMappingError.getMappingErrorList().get(0)));
	}
}
