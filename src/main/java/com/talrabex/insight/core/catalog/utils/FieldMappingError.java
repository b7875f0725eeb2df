package com.talrabex.insight.core.catalog.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the fields of an imported catalog template whose mapping-standard
 * fields are unknown, for the import to report them.
 */
public class FieldMappingError
{
	protected static String standardName = null;
	protected static String importedTemplateFilename = null;

	/** String[] {template field display name, standard field name} */
	protected static List mappingErrorList = new ArrayList();

	public static synchronized void clearMappingError()
	{
		mappingErrorList = new ArrayList();
		standardName = null;
		importedTemplateFilename = null;
	}

	/** Records that the field with the given display name maps to an unknown standard field */
	public static synchronized void addMappingError(String fieldDisplayName, String stdFieldName)
	{
		mappingErrorList.add(new String[] {fieldDisplayName, stdFieldName});
	}

	public static synchronized boolean hasMappingError()
	{
		return mappingErrorList.size() > 0;
	}

	public static synchronized List getMappingErrorList()
	{
		return mappingErrorList;
	}

	public static void setStandardName(String name)
	{
		standardName = name;
	}

	public static String getStandardName()
	{
		return standardName;
	}

	public static void setImportedTemplateFilename(String filename)
	{
		importedTemplateFilename = filename;
	}

	public static String getImportedTemplateFilename()
	{
		return importedTemplateFilename;
	}
}
