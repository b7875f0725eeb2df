package com.talrabex.insight.core.catalog.utils;

import com.talrabex.insight.core.catalog.iface.IEntityField;
import com.talrabex.insight.core.catalog.iface.IEntityType;
import com.talrabex.insight.core.catalog.iface.ITemplate;
import com.talrabex.insight.core.catalog.iface.ITemplateElement;
import com.talrabex.insight.core.util.CSVLogger;
import com.talrabex.insight.core.util.XMLWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 *
 * <p>A class to write a {@link ITemplate} to different output files.
 * The Template can be written as CSV columns or as an XML Instance.</p>
 *
 * <p>Here is an example of how you write the csv contents of a template to a StringBuffer:</p>
 * <pre>
 * 		CatalogTemplateWriter writer = CatalogTemplateWriter.getInstance(CatalogTemplateWriter.WRITE_CSV, new HashMap());
 * 		StringWriter sw = new StringWriter();
 * 		try {
 * 			writer.write(sw, myTemplate);
 * 		} catch (IOException e) {
 * 			// Write of Template failed...
 * 		}
 * 		StringBuffer sb = sw.getBuffer();
 * 	</pre>
 *
 */
public class CatalogTemplateWriter
	implements RecordListConstants
{
//------------------------------------------------------------------------------------------------
// Constants & Defaults
//------------------------------------------------------------------------------------------------
	/** Write the template as separated columns */
	public static final int WRITE_CSV = 0;

	/** Write the template as an xml instance */
	public static final int WRITE_XML_INSTANCE = 1;

	/** Use this in the csvProperties Map with whatever character value you
	* want to separate the columns with.  Defaults to "\t" */
	public static final String CSV_SEPARATOR = "csv_sep";


	/** The name of the Document Type that will show up in the xml head */
	public static final String XML_DOCTYPE = "doctype";

	/** If you want the the xml header to specify a system file, set it here */
	public static final String XML_SYSTEM = "SYSTEM";

	/** If you want to add an xmlns attribute to the root element set this value. */
	public static final String XML_XMLNS = "xmlns";


	/** OS specific newline character */
	protected static final String EOL = System.getProperty("line.separator");

	/** Default is the tab character */
	protected static final String DEFAULT_CSV_SEPARATOR = "\t";

//------------------------------------------------------------------------------------------------
// Instance Variables
//------------------------------------------------------------------------------------------------
	/** What type of file should we generate */
	protected int writeMode;

	/** What should separate the columns */
	protected String csvSeparator;

	/** Is this the first CSV Field */
	protected boolean firstField;

	/** The name of the XML Doc Type String */
	protected String doctype;

	/**	If you want the the xml header to specify a system file, set it here */
	protected String system;

	/** If you want to add an xmlns attribute to the root element set this value. */
	protected String xmlns;

//------------------------------------------------------------------------------------------------
// Methods
//------------------------------------------------------------------------------------------------
	/**
	 * <p>Use this to obtain an instance of the Writer.</p>
	 * @param mode - What type of Template should get generated?
	 * @param propertyMap - Any properties you want to use for the generation.  This depends on the
	 * generation type.  Check the static Strings in this class to see what's used.
	 * @return an instance of the writer.
	 */
	public static CatalogTemplateWriter getInstance(int mode, Map propertyMap)
	{
		return new CatalogTemplateWriter(mode, propertyMap);
	}


	/**
	 * <p>Constructor called from the getInstance(int, Map) method.
	 * It handles the Map and fills the instance variables accordingly.
	 */
	protected CatalogTemplateWriter(int mode, Map propertyMap)
	{
		writeMode = mode;

		switch(writeMode)
		{
			case WRITE_CSV:
				csvSeparator = ((propertyMap.get(CSV_SEPARATOR) == null)
					? DEFAULT_CSV_SEPARATOR : (String)propertyMap.get(CSV_SEPARATOR));
				break;
			case WRITE_XML_INSTANCE:
				doctype = (String)propertyMap.get(XML_DOCTYPE);
				system = (String)propertyMap.get(XML_SYSTEM);
				xmlns = (String)propertyMap.get(XML_XMLNS);
				break;
		}
	}


	/**
	 * <p>This does the actual writing of a template in the format
	 * given by the writeMode field.</p>
	 * @param writer - a Writer that will write to whatever the specified
	 * output is.  Could write to a file, or a StringBuffer.
	 * @param template - The template to write.
	 * @throws IOException if your specified template could not be written to
	 * the given writer.
	 */
	public void write(Writer writer, ITemplate template)
		throws IOException
	{
		switch(writeMode)
		{
			case WRITE_CSV:
				writeCSV(writer, template);
				break;
			case WRITE_XML_INSTANCE:
				writeXmlInstance(writer, template);
				break;
		}
	}



	/**
	 * <p>This writes the template as an XML Instance.<br/>
	 * The entity types are written inside a recordList element.</p>
	 */
	protected void writeXmlInstance(Writer writer, ITemplate template)
		throws IOException
	{
		XMLWriter logger = new XMLWriter(writer, doctype, system, xmlns);
		int curYear = ((new Date()).getYear() + 1900);

		logger.appendHeader();
		logger.appendComment(new String[] {
			"XML File generated by Insight Studio",
			"Copyright (C) "+curYear+" Acme Media"
		});

		// start with recordlist element
		logger.appendElement("recordList");

		/*
		 * Iterate through actual fields, then iterate through linked entity types
		 */
		writeXmlInstanceEntityType(logger, template.getPrimaryEntityType());

		// Close open tags
		logger.closeElements(-1);
		logger.flush();
	}


	protected void writeXmlInstanceEntityType(XMLWriter logger, IEntityType eT)
		throws IOException
	{
		if (eT == null) { return; }

		if (eT.isPrimaryType())
		{
			logger.appendElement("record", new String[] { "type" },
				new String[] { eT.getDisplayName() }, null, false);
		}
		else
		{
			logger.appendElement("fieldGroup", new String[] { "type" },
				new String[] { eT.getDisplayName() }, null, false);
		}

		List entityFields = eT.getElements();
		ITemplateElement field = null;

		for (int j = 0; j < entityFields.size(); j++)
		{
			field = (ITemplateElement)entityFields.get(j);

			if (field instanceof IEntityType)
			{
				writeXmlInstanceEntityType(logger, (IEntityType)field);
			}
			// plain field is written as an empty element
			else if (field instanceof IEntityField)
			{
				logger.appendAndCloseElement("field", new String[] { "type" },
					new String[] { ((IEntityField)field).getDisplayName() }, "");
			}
		}
		logger.closeElements(1);
		logger.flush();
	}



	/**
	 * <p>Writes a separated list of field names as a single row.</p>
	 */
	protected void writeCSV(Writer writer, ITemplate template)
		throws IOException
	{
		// Set the separator character
		CSVLogger.setSeparator(csvSeparator);
		firstField = true;
		writeCSVEntityType(writer, template.getPrimaryEntityType());

		// Terminate the row with the newline character
		CSVLogger.writeEndOfRecord(writer, EOL);
	}


	protected void writeCSVEntityType(Writer writer, IEntityType eT)
		throws IOException
	{
		if (eT == null) { return; }

		String displayName;

		// Print out all columns belonging to this set
		for (IEntityField field : (List<IEntityField>) eT.getEntityFields())
		{
			if (field == null) { continue; }
			displayName = field.getDisplayName();

			if ((displayName == null) || (displayName.equals(""))) { continue; }

			// Write the first field differently because there's no separator involved
			if (firstField)
			{
				CSVLogger.writeFirstRecord(writer, displayName);
				firstField = false;
			}
			// Later fields are preceded by the separator
			else
			{
				CSVLogger.write(writer, displayName);
			}
		}

		// Write field groups
		for (IEntityType childET : (List<IEntityType>) eT.getRelatedEntityTypes())
		{
			writeCSVEntityType(writer, childET);
		}
	}


}
