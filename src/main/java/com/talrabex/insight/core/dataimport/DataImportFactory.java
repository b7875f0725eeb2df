package com.talrabex.insight.core.dataimport;

import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.core.util.EnhancedProperties;

import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

/**
* <p>Use this Class to configure an instance of the {@link DataImportModule}.
* It loads and configures the default properties.</p>
*/
public class DataImportFactory
{

	private static EnhancedProperties properties = null;


	/**
	 * <p>Reads in data import configuration properties from the default file.  Call this before
	 * using the data import factory.</p>
	 */
	public static void configure()
	{
		configure(DataImportConstants.DEFAULT_IMPORT_PROP_FILENAME);
	}


	/**
	 * <p>Reads in the data import configuration properties from the specified file.</p>
	 * @param propertiesFileName - the name of the properties file that should be used to configure
	 * the data import functionality.
	 */
	public static void configure(String propertiesFileName)
	{
		properties = loadProperties(propertiesFileName);
	}


	/**
	 * <p>Loads and returns the properties file that should be used to configure
	 * the data import functionality.</p>
	 * @return populated EnhancedProperties object if properties file exists, or empty (no entries)
     * properties object if file is missing.
	 */
	protected static EnhancedProperties loadProperties(String propertiesFileName)
	{
		EnhancedProperties props = new EnhancedProperties();

		// get default data import properties file
		try
		{
			CoreUtilities.logInfo("propsfile: " + propertiesFileName);

			FileInputStream propStream = new FileInputStream(propertiesFileName);
			props.load(propStream);
			propStream.close();
		}
		catch (IOException ex)
		{
			CoreUtilities.logInfo("Cannot read configuration file: " + propertiesFileName
				+ " Using defaults");
			// not fatal
		}
		return props;
	}



	/**
	 * <p>Returns an instance of the data import module which is ready to act with the
	 * provided template</p>
	 * @param template - which will be used to import data into the system
	 * @return DataImportModule
	 */
	public static DataImportModule getImportModule(BaseTemplate template)
		throws ParserConfigurationException
	{
		return new DataImportModule(template);
	}


    /**
     * <p>Returns an instance of the data import parameters populated using the most
     * recently read properties file.</p>
     * @return DataImportParams
     */
    public static DataImportParams getDataImportParams()
    {
        return new DataImportParams(properties);
    }


}
