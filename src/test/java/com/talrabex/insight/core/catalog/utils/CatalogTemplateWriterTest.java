/*
 * Writes blank import templates for the sample template in the CSV and XML instance forms and
 * checks their shape. The CSV form is a single header line, and the XML form is a record skeleton
 * with the creator fields nested in a group.
 */
package com.talrabex.insight.core.catalog.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.talrabex.insight.core.catalog.PersistentCatalogTemplateTest;
import com.talrabex.insight.core.catalog.iface.ITemplate;
import com.talrabex.insight.core.util.XMLDomBuilderFactory;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CatalogTemplateWriterTest
{
	@Test
	public void writesBlankCSVAndXMLImportTemplates() throws Exception
	{
		ITemplate t = PersistentCatalogTemplateTest.sample();
		StringWriter csv = new StringWriter();
		CatalogTemplateWriter.getInstance(CatalogTemplateWriter.WRITE_CSV, new HashMap()).write(csv, t);
		// The CSV form is one tab-separated line holding every field's display name in display
		// order, including the fields of nested types, and it ends with the platform line
		// separator.
		assertEquals("Title\tYear\tName\tRole" + System.getProperty("line.separator"), csv.toString());

		StringWriter xml = new StringWriter();
		CatalogTemplateWriter.getInstance(CatalogTemplateWriter.WRITE_XML_INSTANCE, new HashMap()).write(xml, t);
		Element root = XMLDomBuilderFactory.getDocumentBuilder().parse(new InputSource(new StringReader(xml.toString()))).getDocumentElement();
		assertEquals("recordList", root.getNodeName());
		Element record = (Element)root.getElementsByTagName("record").item(0);
		assertEquals("Work", record.getAttribute("type"));
		Element group = (Element)record.getElementsByTagName("fieldGroup").item(0);
		assertEquals("Creator", group.getAttribute("type"));
		// getElementsByTagName searches all descendants in document order, so the list also holds
		// the group's fields: Title, Year, Name, Role.
		NodeList fields = record.getElementsByTagName("field");
		assertEquals(4, fields.getLength());
		assertEquals("Title", ((Element)fields.item(0)).getAttribute("type"));
		assertEquals("Role", ((Element)fields.item(3)).getAttribute("type"));
		assertSame(group, fields.item(3).getParentNode());
	}
}
