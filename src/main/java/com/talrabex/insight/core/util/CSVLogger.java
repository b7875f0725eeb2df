package com.talrabex.insight.core.util;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes delimited records: values are quoted (with doubled quotes) where they hold
 * the separator, a quote or a line break.
 */
public class CSVLogger
{
	protected static String separator = ",";

	public static void setSeparator(String newSeparator)
	{
		separator = newSeparator;
	}

	/** Writes the first value of a record */
	public static void writeFirstRecord(Writer writer, String value) throws IOException
	{
		writer.write(quote(value));
	}

	/** Writes a further value of a record, after the separator */
	public static void write(Writer writer, String value) throws IOException
	{
		writer.write(separator);
		writer.write(quote(value));
	}

	public static void writeEndOfRecord(Writer writer, String eol) throws IOException
	{
		writer.write(eol);
		writer.flush();
	}

	protected static String quote(String value)
	{
		if (value == null)
		{
			return "";
		}
		if (value.indexOf(separator) > -1 || value.indexOf('"') > -1
			|| value.indexOf('\n') > -1 || value.indexOf('\r') > -1)
		{
			return "\"" + value.replace("\"", "\"\"") + "\"";
		}
		return value;
	}
}
