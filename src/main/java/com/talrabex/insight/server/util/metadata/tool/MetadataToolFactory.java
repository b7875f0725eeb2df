package com.talrabex.insight.server.util.metadata.tool;

import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.util.metadata.exiv2.Exiv2Exec;

import java.util.Properties;

/**
 * MetaqdataTool Factory.
 */
public class MetadataToolFactory {

	/** Represents implementation name of Metadata Tool */
	public static final String METADATA_TOOL = "MetadataTool";

	/** Represents Metadata Command intallation directory */
	public static final String METADATA_COMMAND_INSTALLATION_DIR = "MetadataCommandInstallationDir";

	/** Represents Debug Level. */
	protected static int debugLevel = 3;

	/** Default Debug Level. */
	protected static final int DEFAULT_DEBUG_LEVEL = 3;

	/** Properties that may contain metadata tool name and metadata tool command location. */
	protected static Properties properties = null;

	/**
	 * Creates MetadataTool with the instance of the metadata tool uses(metadata tool name) and
	 * the metadata tool's installation directory defined by Properties. Default MetadataTool (Exiv2)
	 * and its installation directory will be used if the tool name and its installation directory
	 * are not defined by Properties.
	 *
	 * @param properties  Properties from which metadata tool implementation name and tool
	 * command's installation directory are obtained.
	 *
	 * @return MetadataTool instance is returned.
	 *
	 * @throws Exception  Thrown from getting instance of metadata tool.
	 */
	public static MetadataTool getMetadataTool(Properties properties) throws Exception{
		Object metadataToolObj = null;
		String metadataCommandInstallationDir = null;
		String metadataToolStr = null;

		// get the metadata tool name to use and command installation location
		// for that tool from properties.

		if (properties != null){
			MetadataToolFactory.properties = properties;
			metadataToolStr = properties.getProperty(METADATA_TOOL);
			debugOut("getMetadataTool(Properties):  metadataToolStr: " + metadataToolStr);
			metadataCommandInstallationDir = properties.getProperty(METADATA_COMMAND_INSTALLATION_DIR);
			debugOut("getMetadataTool(Properties): metadataCommandInstallationDir: " + metadataCommandInstallationDir);

			// set the debug level, default is DEFAULT_DEBUG_LEVEL
			try{
				debugLevel  = Integer.parseInt(properties.getProperty("DebugLevel", String.valueOf(DEFAULT_DEBUG_LEVEL)));
				Debug.setDebugLevel(debugLevel);
			}catch(NumberFormatException nfe){
				debugOut("getMetadataTool(Properties): " + nfe.getMessage());
				nfe.printStackTrace();
			}

		}else{
			// There may be an installed copy of exiv2 on
			// the system.
			debugOut("getMetadataTool(Properties):  no properties file is set.");
		}

		if (metadataToolStr == null){
			metadataToolStr = "exiv2";
			debugOut("getMetadataTool(Properties): Defulat exiv2 is set for metadataToolStr");
		}

		if (metadataCommandInstallationDir == null){
			metadataCommandInstallationDir = ".";
			debugOut("getMetadataTool(Properties): Default . is set for metadataCommandInstallationDir: ");
		}

		String fileSeparator = System.getProperty("file.separator");
		return new Exiv2Exec(metadataCommandInstallationDir + fileSeparator + metadataToolStr);
	}

	/**
	 * Creates MetadataTool with the instance of the metadata tool uses(metadata tool name) and
	 * the metadata tool's installation directory.
	 *
	 * @param metadataCommandInstallationDir  Directory where the instance of metadata tool is installed.
	 *
	 * @param metadataTool  Instance of metadata tool to be used.
	 *
	 * @return MetadataTool instance is returned.
	 *
	 * @throws Exception  Thrown from getting instance of metadata tool.
	 *
	 * @see #getMetadataTool(Properties properties)
	 */
	public static MetadataTool getMetadataTool(String metadataCommandInstallationDir, String metadataTool) throws Exception{
		Properties tmpProperties = new Properties();
		tmpProperties.setProperty(METADATA_COMMAND_INSTALLATION_DIR, metadataCommandInstallationDir);
		tmpProperties.setProperty(METADATA_TOOL, metadataTool);
		return getMetadataTool(tmpProperties);
	}
	
	/**
	 * Creates MetadataTool with the instance of the metadata tool uses(metadata tool name) and
	 * the metadata tool's installation directory as specified in the properties object passed to 
	 * getMetadataTool(Properties properties).
	 *
	 * @return MetadataTool instance is returned.
	 *
	 * @throws Exception  Thrown from getting instance of metadata tool.
	 *
	 * @see #getMetadataTool(Properties properties)
	 */
	public static MetadataTool getMetadataTool() throws Exception{
			return getMetadataTool(properties);
	}

	/**
	 * Saves Properties for future use.
	 *
	 * @param properties  Properties from which metadata tool implementation name and tool
	 * command's installation directory are obtained.
	 */
	public static void setProperties(Properties properties){
		MetadataToolFactory.properties = properties;
	}

	/**
	 * Returns saved properties.
	 *
	 * @return Properties.
	 * @see #setProperties(Properties properties)
	 */
	public static Properties getProperties(){
		return properties;
	}

	/**
	 * Handles debug statments for the factory.
	 *
	 * @param s  the debug statement.
	 */
	protected static void debugOut(String s){
		Debug.debugOut("MetadataToolFactory: " + s);
	}
}
