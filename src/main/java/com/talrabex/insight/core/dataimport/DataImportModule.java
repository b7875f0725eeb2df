package com.talrabex.insight.core.dataimport;

import com.talrabex.insight.core.catalog.iface.BaseEntityField;
import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.catalog.iface.IEntityField;
import com.talrabex.insight.core.catalog.iface.ITemplate;
import com.talrabex.insight.core.dataimport.model.Field;
import com.talrabex.insight.core.dataimport.model.FieldGroup;
import com.talrabex.insight.core.dataimport.model.Record;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.core.util.IntegerRange;

import java.awt.FileDialog;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Reads rows from a JDBC data import source (for example a delimited file read through
 * a CSV driver) and converts them into SourceImportEntity objects, mapping the source
 * columns to the fields of a catalog template.<p>
 *
 * This is an example of how this is used:
 * <pre>
 *   DataImportParams params = DataImportFactory.getDataImportParams();
 *   params.setFileDriverProfile(file, "\t");
 *
 *   DataImportModule dataImporter   = new DataImportModule(template, params);
 *   List             fieldMappings  = dataImporter.getFieldMappings();
 *   List             sourceEntities = dataImporter.processImport(fieldMappings, false, inst, coll, vc);
 * </pre>
 */
public class DataImportModule
{
    protected DocumentBuilderFactory domFactory = null;
    protected DocumentBuilder        domBuilder = null;

    private DataImportParams params;

    private String     xmlFileName;
    private String     jdbcDriverName = null;
    private String     jdbcURL        = null;
    private Properties props          = null;
    private String     sqlQuery       = null;
    private Connection conn           = null;
    private Statement  stmt           = null;
    private ResultSet  results        = null;
    private ResultSetMetaData info    = null;
    private int colCount              = 0;
    private int entityID              = 0;

    private SourceImportEntityBuilder entityBuilder = new SourceImportEntityBuilder();

    /**
     * For a name like "Depth12", group 1 is "Depth".
     */
    private Pattern mappingPattern = Pattern.compile("(\\D+)\\d+$");

    // The capturing group holding the column name without its numeric suffix.
    private static final int NON_NUMERIC_GROUP = 1;

    private CanonicalStringCache canonicalStrings = new CanonicalStringCache();

    private BaseTemplate catalogTemplate;

    /**
     * Without params no connection is opened and colCount stays 0, so getFieldMappings returns an
     * empty list until setParams and initialize() run.
     */
    public DataImportModule(BaseTemplate catalogTemplate) throws ParserConfigurationException
    {
        try
        {
            this.domFactory = DocumentBuilderFactory.newInstance();
            this.domBuilder = domFactory.newDocumentBuilder();
            this.catalogTemplate = catalogTemplate;
        }
        catch (FactoryConfigurationError e)
        {
            CoreUtilities.logError(e.toString());
            throw e;
        }
        catch (ParserConfigurationException e)
        {
            CoreUtilities.logError(e.toString());
            throw e;
        }
    }

    /**
     * Creates the module and connects to the source described by the params
     * by calling initialize().
     *
     * @param catalogTemplate
     * @param params
     * @throws ParserConfigurationException
     */
    public DataImportModule(BaseTemplate catalogTemplate, DataImportParams params)
      throws ParserConfigurationException, ClassNotFoundException, SQLException
    {
        try
        {
            this.params = params;
            this.domFactory = DocumentBuilderFactory.newInstance();
            this.domBuilder = domFactory.newDocumentBuilder();
            this.catalogTemplate = catalogTemplate;
            // initialize() reads params, so it must run after params is set.
            this.initialize();
        }
        catch (FactoryConfigurationError e)
        {
            CoreUtilities.logError(e.getMessage());
            throw e;
        }
        catch (ParserConfigurationException e)
        {
            CoreUtilities.logException(e);
            throw e;
        }
    }

    /**
     * Will gather all of the necessary data from DataImportParams.
     *
     * @throws ClassNotFoundException
     * @throws SQLException
     */
    public void initialize()
      throws ClassNotFoundException, SQLException
    {
        try
        {
            // - set the jdbcDriverName
            jdbcDriverName = params.getJdbcDriverName();
            // Loading the driver class lets it register with DriverManager before getConnection.
            Class.forName(jdbcDriverName);
            // - set the jdbcURL
            jdbcURL = params.getJdbcUrl();
            // - set properties
            props = params.getProps();
            // - get connection
            conn = DriverManager.getConnection(jdbcURL, props);
            // - set sql query
            sqlQuery = params.getSqlStatement();
            // - set resultset, statement, metadata, and colCount
            this.getResultSet();
        }
        catch (ClassNotFoundException e)
        {
            CoreUtilities.logException(e);
            throw e;
        }
        catch (SQLException e)
        {
            CoreUtilities.logException(e);
            // If the query fails after the connection opened, the connection is closed before
            // rethrowing.
            if (conn != null)
            {
                try
                {
                    conn.close();
                }
                catch (SQLException ce)
                {
                    CoreUtilities.logException(ce);
                }
            }
            throw e;
        }
    }

    /**
     * Go through the available fields in the ResultSet and try to match
     * them to fields in the BaseTemplate.
     * @return The list of mappings from file column to template fields.
     */
    public List getFieldMappings()
      throws SQLException
    {
        // Get the mapping
        List colMappings = new ArrayList();
        // Get all the to-be-mapped fields, and put
        // them into a map keyed off by possible names
        Map fieldLookupMap = new HashMap();
        // Get all the template fields
        Set allFields = this.catalogTemplate.getLinkedFields();
        // Populate a map with all the template fields
        Iterator allFieldsIter = allFields.iterator();
        // Each field is keyed by display name and by name, each as given and lower-cased. Fields
        // sharing a key overwrite each other, so the one iterated last wins.
        while (allFieldsIter.hasNext())
        {
            BaseEntityField currField = (BaseEntityField)allFieldsIter.next();
            fieldLookupMap.put(currField.getDisplayName(), currField);
            fieldLookupMap.put(currField.getDisplayName().toLowerCase(), currField);
            fieldLookupMap.put(currField.getName(), currField);
            fieldLookupMap.put(currField.getName().toLowerCase(), currField);
        }

        // Go through the table columns to get their names,
        // and try to match them to template fields.
        for (int i = 0; i < this.colCount; i++)
        {
            String currColumnName = info.getColumnName(i + 1).trim();

            // Remove an ignorable character at the beginning of the first name
            if ((i == 0) && (Character.isIdentifierIgnorable(currColumnName.charAt(0))))
            {
                currColumnName = currColumnName.substring(1);
            }
            // Assume no match
            DataImportEntityFieldMapping currMapping = new DataImportEntityFieldMapping(i, currColumnName);
            // The mapping is added before matching, so unmatched columns still get one and each
            // list position stays equal to the column index minus one.
            colMappings.add(currMapping);
            // Try to find it in the lookup map
            BaseEntityField matchedField = (BaseEntityField)fieldLookupMap.get(currColumnName);
            if (matchedField == null)
            {
                matchedField = (BaseEntityField)fieldLookupMap.get(currColumnName.toLowerCase());
            }
            // If still no match attempt to strip the numeric suffix (in the current column
            // name) off the end - assuming the field name itself has no numeric chars in it.
            if (matchedField == null)
            {
                // matches() needs the whole name to be non-digits followed by digits. "Species2"
                // gives "Species", while "Field1b" and "2nd" do not match.
                Matcher nameMatcher = mappingPattern.matcher(currColumnName);
                if (nameMatcher.matches())
                {
                    String baseName = nameMatcher.group(NON_NUMERIC_GROUP);
                    if (baseName != null && !baseName.equals(""))
                    {
                        matchedField = (BaseEntityField)fieldLookupMap.get(baseName);
                        if (matchedField == null)
                        {
                            matchedField = (BaseEntityField)fieldLookupMap.get(baseName.toLowerCase());
                        }
                    }
                }
            }
            // If a match was found, update the mapping with
            // that entity field
            if (matchedField != null)
            { currMapping.setEntityField(matchedField); }
        }
        return colMappings;
    }

    public void setXmlFileOut()
    {
        this.xmlFileName = params.getXmlFileName();
        // Falls back to "sample.xml" when params has no XML file name. setFileDriverProfile sets
        // one next to the input file.
        if (this.xmlFileName == null)
        {
            this.xmlFileName = "sample.xml";
        }
    }

    /**
     * Always returns true or throws. It replaces stmt, results, info and colCount.
     */
    private boolean getResultSet()
      throws SQLException
    {
        try
        {
             // get the results
            this.stmt = conn.createStatement();
            this.results = stmt.executeQuery(sqlQuery);
            // get metadata information
            this.info = results.getMetaData();
            this.colCount = info.getColumnCount();
            return true;
        }
        catch (SQLException e)
        {
            CoreUtilities.logException(e);
            throw e;
        }
    }

	/**
	 * Generates an instance of {@link FieldGroup} or {@link Record} if <b>sourceValues</b>
	 * list has at least one element (entity group must not be empty). 
	 * 
	 * @param catalogTemplate assigned to the new instance of <code>FieldGroup</code>
	 * @param currentMapping specifies new field group
 	 * @param sourceValues list with field values
 	 * @param localEntities map of the field groups of the current line, keyed by entity group
 	 * @return <code>true</code> if and only if this entity refers to super-entity
 	 * which hasn't been created yet, <code>false</code> otherwise
	 */
    private boolean createFieldGroup(ITemplate catalogTemplate, DataImportEntityFieldMapping currentMapping,
      List sourceValues, Map localEntities)
    {
    	// Create new entity
    	if (sourceValues.size() == 0)
    	{ return false; }
    	
    	FieldGroup newEntity = null;
    	boolean isSkip = false;
    	
    	// currentMapping is the last non-skipped column of the group, so that column's entity type
    	// decides what kind of entity is built.
    	if (currentMapping.getEntityType().isPrimaryType())
    	{
    		newEntity = new Record(catalogTemplate);
    	}
    	else
    	{
    		// The parent must already be in localEntities, so its columns come earlier in the row
    		// and held at least one value. Otherwise the group is still built with a null parent
    		// and registered, and true marks the line for INVALID_TYPE_PATH.
    		FieldGroup relatedEntity = (FieldGroup)(localEntities.get(new Integer(currentMapping.getParentEntityGroup())));
    		
    		if (relatedEntity == null)
    		{
    			isSkip = true;				
			}
	    	
    		newEntity = new FieldGroup(catalogTemplate, currentMapping.getEntityType(), relatedEntity);
    	}    	
		
		createFields(catalogTemplate, newEntity, sourceValues);	    	
		
		// Registering under its own group number lets later groups find it as their parent.
		localEntities.put(new Integer(currentMapping.getEntityGroup()), newEntity);					
		
		return isSkip;
    }
    
    /**
     * Generates list of {@link Field} instances with their values.
     * 
     * @param catalogTemplate of which generated instances are a part
     * @param fieldGroup which these fields belong to
     * @param sourceValues list of <code>Object[]</code> instances, each forms 
     * 		{@link IEntityField} instance and its value
     * @return list with generated instances of <code>Field</code> class
     */
    private List createFields(ITemplate catalogTemplate, FieldGroup fieldGroup, List sourceValues)
    {
    	List fields = new ArrayList();
		
		for (Iterator i = sourceValues.iterator(); i.hasNext(); )
		{
			Object[] data = (Object[])i.next();
			IEntityField field = (IEntityField)data[0];
			String value = (String)data[1];
			fields.add(new Field(catalogTemplate, fieldGroup, field, value));
		}
		
		return fields;
    }

	/**
	 * Calls {@link #processImport(List, boolean, String, String, String)} with the <code>List</code>
	 * obtained from <code>getFieldMappings()</code> method, without skipping the check.
	 * 
     * @throws DataImportMappingException if data import field mapping is invalid
     * @throws DataImportSourceException if data contains invalid value
	 */
    public List processImport(String inst, String coll, String vc)
      throws DataImportMappingException, DataImportSourceException, SQLException
    {
		return processImport(this.getFieldMappings(), false, inst, coll, vc);
    }
    
    /**
     * Will return a list of SourceImportEntity objects.  The List of field mappings can be
     * obtained by first calling getFieldMappings and then changing the entity field bindings
     * within the fieldMappingList.
     *
     * @param fieldMappingList
     * @throws SQLException
     * @throws DataImportMappingException 
     * @throws DataImportSourceException 
     */
    public List processImport(List fieldMappingList, boolean skipMappingValidation, String inst, String coll, String vc)
      throws DataImportMappingException, SQLException, DataImportSourceException
    {
        // Counts rows read, 1 for the first. It is the line number in reports and in
        // UnexpectedErrorException.
        int curr = 0;
    	try
    	{		    		
    		// A DataImportMappingException raised by the validation passes through the catch below
    		// unchanged.
    		if (!skipMappingValidation)
    		{
    			// Validate the mapping list
    			DataImportEntityFieldMapping.isMappingSetUseable(fieldMappingList);
    		}
    		
    		this.catalogTemplate.getPrimaryEntityType();
    	 
    		// stores potential source import exception
    		DataImportSourceException dataImportException = new DataImportSourceException(params.getSeparator());
    		
    		// loop through all result rows
    		while (results.next())
    		{
				curr++;
				boolean hasPrimaryValue = false;
				
				// list with string values for the source line
				List lineValues = new ArrayList();
				
				// Group 0 is open from the start, so group-0 columns that precede any other group
				// go straight into sourceValues.
				int currentGroup = 0;
				
				// group of values which will come into one SourceImportEntity object
				List sourceValues = new ArrayList();
				
				// map with local source import entities
				Map localEntities = new HashMap();
				
				// indicates that current mapping has reference to the super-group
				// which hasn't been added yet, i.e. that there was an error during
				// import that needs to be dealt with
				boolean isSkip = false;
				
				// the mapping of the group being filled and the mapping of the group before it
				DataImportEntityFieldMapping currentMapping = null,
					previousMapping = null;
				
				DataImportEntityFieldMapping dataMapping;
	
				// loop through all fields
				for (int i = 1; i <= this.colCount; i++)
	        	{
	        		// Mappings are zero-based per column, so the list needs at least colCount
	        		// entries in column order, as getFieldMappings builds it.
	        		dataMapping = (DataImportEntityFieldMapping)fieldMappingList.get(i-1); // subtract one from current loop
					if (!dataMapping.isSkip())
					{ 	
						IEntityField field = dataMapping.getEntityField();
						
						// a new entity group starts, so close the previous one and create a new value bag
						if (dataMapping.getEntityGroup() != currentGroup)
						{
							// On the first group change currentMapping is still null. This works
							// only because sourceValues is still empty then, and createFieldGroup
							// returns before reading the mapping.
							if (createFieldGroup(this.catalogTemplate, currentMapping, sourceValues, localEntities))
							{
								isSkip = true;
							}
							
							currentGroup = dataMapping.getEntityGroup();
							sourceValues = new ArrayList();
							previousMapping = currentMapping;
						}
						
						currentMapping = dataMapping;						
						
						// JDBC columns are 1-based, matching i here. getString returns null for
						// SQL NULL.
						String sourceValue = this.results.getString(i);
						
						// canonicalizes Strings, a significant memory savings on large data imports
						sourceValue = canonicalStrings.getString(sourceValue);
							
						// At each addLine call, lineValues holds only the non-skipped values read
						// up to and including the current column, not the whole row.
						lineValues.add(sourceValue);

						boolean skipField = false;
						
						// Null (SQL NULL) and empty values are neither checked nor added, so they
						// never count as a primary value.
						if (sourceValue != null && !sourceValue.equals(""))
						{
							// Values over 3900 characters are reported and dropped. The row keeps
							// being read, so one line can be added several times with different
							// reasons.
							if (sourceValue.length() > 3900)
							{
								// add this line to the list with source exceptions
								dataImportException.addLine(curr, DataImportSourceException.COLUMN_VALUE_TOO_LONG, 
									lineValues);

								skipField = true;
							}
							else if (field.getFieldType() == 2)
							{
								try 
								{						
									int numValue = new Integer(sourceValue).intValue();
									IntegerRange range = field.getIntegerRange();
									
									if (range != null)
									{
										if (numValue < range.getMinValue() || numValue > range.getMaxValue())
										{
										// add this line to the list with source exceptions
										dataImportException.addLine(curr, DataImportSourceException.INTEGRAL_VALUE_OUT_OF_RANGE, 
											lineValues);

										skipField = true;
										}
									}
								}
								catch (NumberFormatException e)
								{
									// add this line to the list with source exceptions
									dataImportException.addLine(curr, DataImportSourceException.NON_INTEGRAL_VALUE, 
										lineValues);

									skipField = true;
								}
							}
							
						
							if (!skipField)
							{
								// adds field to the bag of values
								if (field.getParentEntityType().isPrimaryType())
								{
			        				// remember that there was a primary type entity in this group
									hasPrimaryValue = true;									
								}
								
								Object[] entityInstance = new Object[2];
								entityInstance[0] = field;						
								entityInstance[1] = sourceValue == null || sourceValue.equals("") ? null : sourceValue;
								sourceValues.add(entityInstance);
							}
						}
	        		}					
					// if it's the last field we need to check to see if it's actually a group
					// value.  If the last field was a skip, we have to loop back through the
					// column mappings until we find one to check for the entityGroup
					if (i == this.colCount)
					{
						DataImportEntityFieldMapping lastMapping = dataMapping;
						if (lastMapping.isSkip())
						{
							int nextindex = i-1;
							while (nextindex > 0)
							{
								lastMapping = (DataImportEntityFieldMapping)fieldMappingList.get(nextindex-1);
								if (lastMapping.isSkip() && lastMapping != previousMapping) // keep looping till we find a non skip 
								{
									nextindex--;
								}
								else
								{
									break;
								}
							}
						}
						if (!lastMapping.isSkip() && lastMapping != previousMapping)
						{
							if (createFieldGroup(this.catalogTemplate, lastMapping, sourceValues, localEntities))
							{
								isSkip = true;
							}
						}
					}
				} // end processing fields in single row
				
				// A row with no primary value is reported only as NO_PRIMARY_TYPE, even if its
				// type path is also invalid. Rows with rejected fields can still reach addRecord,
				// but any reported line makes the import throw before entities are returned.
				if (!hasPrimaryValue)
				{
					dataImportException.addLine(curr, DataImportSourceException.NO_PRIMARY_TYPE, lineValues);	
				}
				else if (isSkip)
				{
					dataImportException.addLine(curr, DataImportSourceException.INVALID_TYPE_PATH, lineValues);						
				}
				else
				{	
					// adds the record of this line to the builder
					Record topRecord = (Record)localEntities.get(new Integer(0));
					entityBuilder.addRecord(topRecord);
				}
	        }

			if (dataImportException.getLines().size() > 0)
			{ 
				throw dataImportException; 
        	}
        	
			return entityBuilder.getSourceImportEntities(null);
    	}
    	catch (Exception e)
    	{
    		// Mapping and source exceptions are rethrown as they are. Anything else, SQLException
    		// included, is wrapped with the row count reached.
    		if (e instanceof DataImportMappingException)
    		{
    			throw (DataImportMappingException)e;
    		}
    		if (!(e instanceof DataImportSourceException))
    		{
    			throw new UnexpectedErrorException(curr, e);

    		}
    		else
    		{
    			throw (DataImportSourceException)e;
    		}
    	}
    	finally
    	{
    		// The result set, statement and connection are closed after every run, so another
    		// import needs initialize() to reopen them. The builder and string cache are replaced
    		// so nothing carries over to the next run.
    		this.results.close();
    		this.stmt.close();
    		this.conn.close();
			this.entityBuilder = new SourceImportEntityBuilder();
			this.canonicalStrings = new CanonicalStringCache();
    	}
    }

    private void updateDocument(Document doc, List sourceEntities, String institutionID,
      String collectionID, String vcID)
    {
        // this function assumes that there is already a document created which it populates
        // all of the keywords and relations are default name/value pairs and so
		// the xml is always the same
		Iterator i = sourceEntities.iterator();
		// doc must already have a document element. One entity element per source entity is
		// appended to it.
		while (i.hasNext())
		{
			SourceImportEntity entity = (SourceImportEntity)i.next();

			Element entityElement = doc.createElement("entity");
			doc.getDocumentElement().appendChild(entityElement);

			Element entityTypeNameElement = doc.createElement("entityTypeName");
			Text entityTypeNameText = doc.createTextNode(entity.getEntityType().getName());
			entityTypeNameElement.appendChild(entityTypeNameText);
			entityElement.appendChild(entityTypeNameElement);

			Element entityTypeIDElement = doc.createElement("entityTypeID");
			Text entityTypeIDText = doc.createTextNode(entity.getEntityType().getID() + "");
			entityTypeIDElement.appendChild(entityTypeIDText);
			entityElement.appendChild(entityTypeIDElement);

			Element entityIDElement = doc.createElement("entityID");
			Text entityIDText = doc.createTextNode(entity.getEntityID() + "");
			entityIDElement.appendChild(entityIDText);
			entityElement.appendChild(entityIDElement);

			Element institutionIDElement = doc.createElement("institutionID");
			Text institutionIDText = doc.createTextNode(institutionID);
			institutionIDElement.appendChild(institutionIDText);
			entityElement.appendChild(institutionIDElement);

			Element collectionIDElement = doc.createElement("collectionID");
			Text collectionIDText = doc.createTextNode(collectionID);
			collectionIDElement.appendChild(collectionIDText);
			entityElement.appendChild(collectionIDElement);

			Element vcIDElement = doc.createElement("vcID");
			Text vcIDText = doc.createTextNode(vcID);
			vcIDElement.appendChild(vcIDText);
			entityElement.appendChild(vcIDElement);


			Element fieldRootElement = doc.createElement("entityFieldValues");
			entityElement.appendChild(fieldRootElement);

			// Values of the same field share one values element under one entityFieldValue, in
			// first-seen order.
			Map index = new HashMap();
			Iterator keywordIterator = entity.getEntityFieldValues().iterator();
	        while (keywordIterator.hasNext())
	        {
				Object[] keywordInstance = (Object[])keywordIterator.next();
				IEntityField field = (IEntityField)keywordInstance[0];
				String value = (String)keywordInstance[1];

		        Element fieldValues = (Element)index.get(field);
		        if (fieldValues == null)
		        {
					Element fieldValue = doc.createElement("entityFieldValue");
					fieldRootElement.appendChild(fieldValue);

					Element fieldNameElement = doc.createElement("fieldName");
					Text fieldNameText = doc.createTextNode(field.getName());
					fieldNameElement.appendChild(fieldNameText);
					fieldValue.appendChild(fieldNameElement);

			        fieldValues = doc.createElement("values");
					fieldValue.appendChild(fieldValues);

					index.put(field, fieldValues);
				}

				Element valueElement = doc.createElement("value");
				Text valueText = doc.createTextNode(value);
				valueElement.appendChild(valueText);
				fieldValues.appendChild(valueElement);
	        }

			// The relEntities element is written only when related entities exist. Each one gives
			// its type ID and entity ID.
			if (entity.getRelatedSourceEntities().size() > 0)
			{
				Element relFieldRootElement = doc.createElement("relEntities");
				entityElement.appendChild(relFieldRootElement);

				Iterator relIterator = entity.getRelatedSourceEntities().iterator();
		        while (relIterator.hasNext())
		        {
					SourceImportEntity relEntity = (SourceImportEntity)relIterator.next();

					Element relatedEntity = doc.createElement("relatedEntity");
					relFieldRootElement.appendChild(relatedEntity);

					Element reltEntityTypeID = doc.createElement("relatedEntityTypeID");
					Text reETypeIDText = doc.createTextNode(relEntity.getEntityType().getID() +
					  "");
					reltEntityTypeID.appendChild(reETypeIDText);
					relatedEntity.appendChild(reltEntityTypeID);

					Element relEntityID = doc.createElement("relatedEntityID");
					Text reETIDText = doc.createTextNode(relEntity.getEntityID() + "");
					relEntityID.appendChild(reETIDText);
					relatedEntity.appendChild(relEntityID);
				}
			}
		}
    }
    
    /**
     * Command line entry point.<p>
     *
     * With two arguments it only logs the usage line. With no arguments a file
     * dialog asks for a tab delimited file, which is then opened as a data import
     * source, and the elapsed time is logged.
     *
     * @param args String[]
     */
    public static void main(String[] args)
    {
		String filename = null;
		String delimChar = null;
		boolean cancelAction = false;
        try
        {
            // Two arguments are only stored and the usage line logged. Only the no-argument path
            // opens a source.
            if (args.length == 2)
            {
                CoreUtilities.logAlways("Usage: java DataImportModule <inputFile> <delimiterType>");
                filename = args[0];
                delimChar = args[1];
            }
        }
        catch (Exception ex)
        {
            CoreUtilities.logError(ex.toString());
        }
        if (args.length == 0)
        {
            // selecting file from file chooser
            JFrame frame = new JFrame();

            FileDialog fd = new FileDialog(frame, "Select a file to convert to XML");
            fd.setMode(FileDialog.LOAD);
            // show() blocks until the modal dialog closes.
            fd.show();
            File filen = new File(fd.getDirectory() + fd.getFile());

            DataImportParams dataImportParams;
            DataImportModule dataImporter;

            try
            {
				long t1 = System.currentTimeMillis();

				if (fd.getFile() == null && cancelAction == true)
				{ CoreUtilities.logError("You must select a file..."); }
				else
				{
					 dataImportParams = DataImportFactory.getDataImportParams();
					 dataImportParams.setFileDriverProfile(filen, "\t");

					 // A null template is enough here because only the constructor runs. The
					 // logged time covers opening the source, not an import.
					 dataImporter = new DataImportModule(null, dataImportParams);

					 long t2 = System.currentTimeMillis();
					 CoreUtilities.logInfo("TIme to convert to XML: "+ (double)(t2-t1)/1000D);
				}
            }
            catch (Exception e){ e.printStackTrace(); }
              // The JFrame started the AWT event thread, which would keep the JVM running without
              // an explicit exit.
              System.exit(0);
        }
    }

    public DataImportParams getParams()
    {
        return params;
    }

    /**
     * Will set the DataImportParams object that this class will use.
     *
     * @param params DataImportParams
     */
    public void setParams(DataImportParams params)
    {
        this.params = params;
    }

	/**
	 * Returns the first instance seen for each equal string, and null maps to null. The pool only
	 * grows, so one cache lives for one import.
	 */
	class CanonicalStringCache
	{
		Map stringPool;

		public CanonicalStringCache()
		{
			stringPool = new HashMap();
		}

		public String getString(String string)
		{
			String canonicalString = (String)stringPool.get(string);
			if (canonicalString == null)
			{
				this.stringPool.put(string, string);
				canonicalString = string;
			}
			return canonicalString;
		}
	}
}
