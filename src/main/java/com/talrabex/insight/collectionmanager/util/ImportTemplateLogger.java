package com.talrabex.insight.collectionmanager.util;

import com.talrabex.insight.core.util.CoreUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Keeps the reports of the catalog templates imported (their fields that matched no field
 * of the mapping standard) in a log file.
 */
public class ImportTemplateLogger
{
	/** Adds the text to the log file of the path, making its directory if there is none */
	public static void log(String path, String text)
	{
		File file = new File(path);
		file.getAbsoluteFile().getParentFile().mkdirs();
		try
		{
			FileWriter writer = new FileWriter(file, true);
			writer.write(text + "\n");
			writer.close();
		}
		catch (IOException e)
		{
			CoreUtilities.logException("template import log " + path, e);
		}
	}
}
