package com.talrabex.insight.core.dataimport;

public interface DataImportConstants
{
	//------------------------------------------------------------------------------------------------
	// Constants used for the static methods in the factory and module.
	//------------------------------------------------------------------------------------------------
	///////////////////////////////////////////////
	// Parameter Map options
	//////////////////////////////////////////////
	/** Use this in the parameter Map to tell the import the default file extension. */
	public static final String FILE_EXTENSION = "fileExtension";

	/** If the source data is of SOURCE_TYPE_CSV, then put separator character in the Map that
	separates fields. */
	public static final String SEPARATOR = "separator";

	/** Option to limit the maximum size for the file that is imported.  The
	value has to be a String representing a long. */
	public static final String MAXFILESIZE = "maxFileSize";

	/** Option to create new records. */
	public static final String CREATE = "create";

	/** Option to suppress headers.
	Sometimes you just want to import CSV files that don't have headers */
	public static final String SUPPRESS_HEADERS = "suppressHeaders";

	/** Specifies the encoding to read in the source file.
	Should be a Charset such as EUC_JP */
	public static final String CHARSET = "charset";

	//////////////////////////////////////////////
	// Properties file entries
	//////////////////////////////////////////////

	// The name of the default properties file to read for the
	// DataImportFactory.configure() method to read
	public static final String DEFAULT_IMPORT_PROP_FILENAME = "InsightDataImport.dat";


	/** Property entry for inserting a line break. */
	public static final String LINE_BREAK_ESCAPE = "lineBreakEscape";

	/** Property entry for inserting a double quote. */
	public static final String DOUBLE_QUOTE_ESCAPE = "doubleQouteEscape";

    /** Property entry for inserting a carriage return. */
	public static final String CARRIAGE_RETURN_ESCAPE = "carriageReturnEscape";

	/** Property entry for Database Driver. */
	public static final String JDBC_DRIVER_NAME = "JDBCDriverName";

	/** Property entry for Database Prefix. */
	public static final String JDBC_URL_PREFIX = "JDBCUrlPrefix";

	/** Property entry for Database Connect String. */
	public static final String DATABASE_CONNECT = "databaseConnect";

	/** Property entry for database user. */
	public static final String USERNAME = "username";

	/** Property entry for database password. */
	public static final String PASSWORD = "password";

	/** Property entry for SQL statement to query database. */
	public static final String SQL_STATEMENT = "sqlStatement";

	//////////////////////////////////////////////
	// Properties defaults
	//////////////////////////////////////////////
	public static final String DEFAULT_FILE_ENCODING = null;
	public static final String DEFAULT_EXTENSION = ".csv";
	public static final char DEFAULT_SEPARATOR = '\t';
	public static final boolean DEFAULT_SUPPRESS = false;
	public static final boolean DEFAULT_CREATE = false;
	public static final long DEFAULT_FILE_MAXSIZE = 1500000000L; //1.5GB

	public static final String DEFAULT_LINE_BREAK_ESCAPE = "~LF~";
	public static final String DEFAULT_DOUBLE_QUOTE_ESCAPE = "\"\""; //double quote is default
    public static final String DEFAULT_CARRIAGE_RETURN_ESCAPE = "~CR~";
	/** The default Database Driver. */
	public static final String DEFAULT_DRIVER_NAME = "sun.jdbc.odbc.JdbcOdbcDriver";

	/** The default Database Prefix. */
	public static final String DEFAULT_JDBC_PREFIX = "jdbc:odbc:";

	/** The default Database Connect String. */
	public static final String DEFAULT_DATABASE_CONNECT = "";

	/** The default database user. */
	public static final String DEFAULT_USERNAME = "";

	/** The default database password. */
	public static final String DEFAULT_PASSWORD = "";

	/** The default SQL statement to query database. */
	public static final String DEFAULT_SQL_STATEMENT = "SELECT * FROM ";

	//////////////////////////////////////////////
	// Source types and delimiters
	//////////////////////////////////////////////
	public static final int SOURCE_TYPE_CSV = 0;
	public static final int SOURCE_TYPE_XML = 1;

	public static final int CSV_DELIMITER_COMMA = 0;
	public static final int CSV_DELIMITER_SPACE = 1;
	public static final int CSV_DELIMITER_TAB = 2;
	public static final int CSV_DELIMITER_SEMICOLON = 3;
	public static final int CSV_DELIMITER_OTHER = 4;

	public static final int ENCODING_SYSTEM = 0;
	public static final int ENCODING_UTF8 = 1;


}
