/*
 * Checked exception carrying an integer code, meant to match one of the constants below, plus the
 * field mapping involved.
 */
package com.talrabex.insight.core.dataimport;

public class DataImportMappingException
	extends Exception
{
	public static final int NO_PRIMARY_TYPE = 0;
	public static final int NO_PARENT_TYPE = 1;
	public static final int UNLINKED_MAPPING = 2;
	public static final int DUPLICATE_COLUMN_NAME = 3;
	public static final int PRIMARY_TYPE_NOT_INITIAL = 4;
	public static final int PRIMARY_FIELD_REPEATS = 5;


	private int code;

	private DataImportEntityFieldMapping badMapping;


	/**
	 * The implicit super() sets no message, so getMessage returns null; callers read getCode and
	 * getBadMapping instead.
	 */
	public DataImportMappingException(int code, DataImportEntityFieldMapping badMapping)
	{
		this.code = code;
		this.badMapping = badMapping;
	}

	public DataImportEntityFieldMapping getBadMapping()
	{
		return badMapping;
	}

	public int getCode()
	{
		return code;
	}

}
