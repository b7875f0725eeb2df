package com.talrabex.insight.core.dataimport;

import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.core.util.EnhancedProperties;

import java.io.File;
import java.util.Properties;

/**
 * This class stores information that is used by the DataImportModule for
 * connecting to a file and accessing data directly as a JDBC table.<p>
 *
 * By default the JdbcOdbcDriver is set. The driver, url, and sql
 * information can be changed to read from a database system instead.
 */
public class DataImportParams implements DataImportConstants
{
	private char   separator        = '\t';
	private long   maxFileSize      = DEFAULT_FILE_MAXSIZE;

	private String jdbcDriverName   = "sun.jdbc.odbc.JdbcOdbcDriver";
	private String jdbcDriverPrefix = "jdbc:odbc:";
	private String jdbcUrl    		= "";
	private String username   		= "";
	private String password   		= "";
	private String sqlStatement 	= "SELECT * FROM ";

	private String lineBreakEscape = "~LF~";
	private String carriageReturnEscape = "~CR~";

	private String doubleQuoteExcape = "\"\"";
	private String fileExtension = ".csv";
	private String fileEncoding = DEFAULT_FILE_ENCODING;

	// the name of the xmlFile that will be created
	private String xmlFileName;

    /**
     * Passed to DriverManager.getConnection as connection properties. Only the setters for
     * separator, escapes, extension, charset, username and password copy into it. The
     * EnhancedProperties constructor sets fields only and leaves it empty.
     */
    private Properties props = new Properties();

	/**
	 * Default constructor
	 */
	public DataImportParams()
	{}

	/**
	 * Takes a {@link EnhancedProperties} instance and initializes this
   * <code>DataImportParams</code> object based on its properties.
	 *
	 * @param props
	 */
	public DataImportParams(EnhancedProperties props)
	{
		if (props != null)
		{
       		// Each key falls back to the same default as the field initializer when it is absent.
       		separator = props.getCharProperty("separator", '\t');
			maxFileSize = props.getLongProperty("maxFileSize", DEFAULT_FILE_MAXSIZE);

			jdbcDriverName = props.getProperty("JDBCDriverName", "sun.jdbc.odbc.JdbcOdbcDriver");
			jdbcDriverPrefix = props.getProperty("JDBCUrlPrefix", "jdbc:odbc:");
			jdbcUrl = props.getProperty("databaseConnect", "");
			username = props.getProperty("username", "");
			password = props.getProperty("password", "");
			sqlStatement = props.getProperty("sqlStatement", "SELECT * FROM ");
			lineBreakEscape = props.getProperty("lineBreakEscape", "~LF~");
			carriageReturnEscape = props.getProperty("carriageReturnEscape", "~CR~");
			// The key "doubleQouteEscape" must stay identical to the one setDoubleQuoteExcape
			// writes.
			doubleQuoteExcape = props.getProperty("doubleQouteEscape", "\"\"");
			fileExtension = props.getProperty("fileExtension", ".csv");
			fileEncoding = props.getProperty("charset", DEFAULT_FILE_ENCODING);

		}
	}

	// *************************************** Getters ***********************
	public String getCarriageReturnEscape()
	{ return carriageReturnEscape; }

	public String getDoubleQuoteExcape()
	{ return doubleQuoteExcape; }

	public String getFileExtension()
	{ return fileExtension; }

	public String getJdbcDriverName()
	{ return jdbcDriverName; }

	public String getJdbcDriverPrefix()
	{ return jdbcDriverPrefix; }

	public String getJdbcUrl()
	{ return jdbcUrl; }

	public String getLineBreakEscape()
	{ return lineBreakEscape; }

	/**
	 * Returns maximum data import file size in bytes
	 * @return size
	 */
	public long getMaxFileSize()
	{ return this.maxFileSize; }

	public String getPassword()
	{ return password; }

	public char getSeparator()
	{ return this.separator; }

	public String getSqlStatement()
	{ return this.sqlStatement; }

	public String getUsername()
	{ return this.username;    }

	public String getXmlFileName()
	{ return this.xmlFileName; }


    public Properties getProps()
    {
        return this.props;
    }

	public void setCarriageRetureEscape(String carr)
	{
		carriageReturnEscape = carr;
		props.put("carriageReturnEscape", carriageReturnEscape);
	}

	public String getFileEncoding()
	{ return fileEncoding; }

	public void setFileEncoding(String encoding)
	{
		this.fileEncoding = encoding;

		// Null removes the charset key, since Properties cannot hold null values.
		if (encoding == null)
		{ props.remove("charset"); }
		else
		{ props.put("charset", encoding); }
	}

	/**
	 * Will set the JdbcDriverPrefix, JdbcDriverName, JdbcUrl, Username, and Password.
	 *
	 * @param dbType String
	 * @param databaseUrl String
	 * @param username String
	 * @param password String
	 */
	public void setDBDriverProfile(String dbType, String databaseUrl,
      String username, String password)
	{
      String driverPrefix = null;
      String driverName = null;

      // MS SQL Server
      if ("mssql".equals(dbType))
      {
         driverPrefix = "jdbc:inetdae7:";
         driverName = "com.inet.tds.TdsDriver";
      }
      // Oracle
      else if ("oracle".equals(dbType))
      {
         driverPrefix = "jdbc:oracle:thin:";
         driverName = "oracle.jdbc.driver.OracleDriver";
      }
      // IBM DB2
      else if ("db2".equals(dbType))
      {
         driverPrefix = "jdbc:db2:";
         driverName = "com.ibm.db2.jcc.DB2Driver";
      }
      // Assign others to the odbc driver
      else
      {
         driverPrefix = "jdbc:odbc:";
         driverName = "sun.jdbc.odbc.JdbcOdbcDriver";
      }

      setDBDriverProfile(driverPrefix, driverName, databaseUrl, username, password);
	}

	/**
	* Will set the JdbcDriverPrefix, JdbcDriverName, JdbcUrl, Username, and Password.
	*
	* @param driverPrefix
	* @param driverName
	* @param databaseUrl
	* @param username
	* @param password
	*/
	public void setDBDriverProfile(String driverPrefix, String driverName,
      String databaseUrl, String username, String password)
	{
		this.setJdbcDriverPrefix(driverPrefix);
		this.setJdbcDriverName(driverName);
        // The prefix is set first so the URL uses the new one. "jdbc:db2:" plus "sample" gives
        // "jdbc:db2:sample".
        this.setJdbcUrl(this.getJdbcDriverPrefix() + databaseUrl);
		this.setUsername(username);
		this.setPassword(password);
	}

	public void setDoubleQuoteExcape(String qou)
	{
		doubleQuoteExcape = qou;
		props.put("doubleQouteEscape", qou);
	}

	/**
	 * Will set the JdbcDriverPrefix, JdbcDriverName, JdbcUrl, Separator, and SQLStatement.
	 * By calling this method the file must be parsed for the filename to update the
	 * sql statement.
	 *
	 * @param file The input csv file.
	 * @param separator The column delimiter.
	 */
	public void setFileDriverProfile(File file, String separator)
	{
	   // setup for reading from files
	   this.setJdbcDriverPrefix("jdbc:relique:csv:");
	   this.setJdbcDriverName("org.relique.jdbc.csv.CsvDriver");
	   this.setSeparator(separator);
	   String filename = CoreUtilities.getFileFirstName(file.getName());
	   // A bare file name has no parent, so the absolute path supplies its directory.
	   String path = (file.getParentFile() != null ? file.getParentFile() : file.getAbsoluteFile().getParentFile()).toString();
	   this.xmlFileName = path + "\\" + filename + ".xml";
	   // The CSV driver's URL names the directory. The file becomes the table in the query below,
	   // read with the extension set here.
	   this.setJdbcUrl(this.getJdbcDriverPrefix() + path);
	   this.setFileExtension(CoreUtilities.getFileExtension(file));
	   this.setSqlStatement("Select * from " + filename);
	}

	public void setFileExtension(String ext)
	{
		fileExtension = ext;
		props.put("fileExtension", ext);
	}

	public void setJdbcDriverName(String jdbcDriverName)
	{ this.jdbcDriverName = jdbcDriverName; }

	public void setJdbcDriverPrefix(String jdbcDriverPrefix)
	{ this.jdbcDriverPrefix = jdbcDriverPrefix; }

	public void setJdbcUrl(String jdbcUrl)
	{ this.jdbcUrl = jdbcUrl; }

	public void setLineBreakEscape(String lineBr)
	{
		lineBreakEscape = lineBr;
		props.put("lineBreakEscape", lineBr);
	}

	/**
	 * Sets default maximum data import file size in bytes
	 * @param size
	 */
	public void setMaxFileSize(long size)
	{
		this.maxFileSize = size;
	}

	public void setPassword(String password)
	{
		this.password = password;
		// Properties rejects null, so a null password throws NullPointerException.
		props.put("password", password);
	}

   /**
	 *	Sets the delimiter
	 *
	 */
	public void setSeparator(String separator)
	{
     // Only the first character is kept as the separator, while the full string goes into props.
     // An empty string throws StringIndexOutOfBoundsException.
     this.separator = separator.charAt(0);
     props.put("separator", separator);
   }

   /**
	 *	Sets the SQL statement
	 *
	 */
	public void setSqlStatement(String sqlStatement)
	{ this.sqlStatement = sqlStatement; }

	public void setUsername(String username)
	{
		this.username = username;
		props.put("username", username);
	}
}
