package com.talrabex.insight.core.catalog;

import com.talrabex.insight.core.catalog.iface.BaseEntityField;
import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.catalog.iface.IEntityField;
import com.talrabex.insight.core.catalog.iface.ITemplateElement;
import com.talrabex.insight.core.catalog.iface.ImportExportConsts;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.core.util.XMLWriter;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.Iterator;

/*
	An 'in-memory' representation of a catalog template which can be
	written out as XML.
*/
public class CatalogTemplate
  extends BaseTemplate
  implements Serializable, ImportExportConsts
{
	/**
	 * Creates a new CatalogTemplate with an initial template ID and name
	 * set.
	 *
	 * @param 	newTemplateID the integer ID assigned to the template.
	 * @param 	newInitialName the name of the newly-created template
	 */
	public CatalogTemplate(int newTemplateID, String newInitialName)
	{
		super(newTemplateID, newInitialName);
	}


	/**
	 * Creates a new CatalogTemplate instance with a (initial) name and a
	 * template ID of -1.
	 *
	 * @param newInitialName the initial name to assign to the template.
	 */
	public CatalogTemplate(String newInitialName)
	{
		this(-1, newInitialName);
	}


	/**
	 * Creates a new CatalogTemplate instance with a (initial) name and a
	 * template ID of -1, copying the version, version info, description URL,
	 * published and personal collection properties from the specified
	 * <code>fromTemplate</code>.
	 *
	 * @param fromTemplate the other template instance to copy properties from
	 * @param newTemplateName the (initial) name of the new template
	 */
	private CatalogTemplate(BaseTemplate fromTemplate, String newTemplateName)
	{
		this(newTemplateName);
		
		// set the new CatalogTemplate instance's template properties based on 
		// the properties of the specified other template
		version = fromTemplate.getVersion();
		versionInfo = fromTemplate.getVersionInfo();
		descriptionURL = fromTemplate.getDescriptionURL();
		isPublished = fromTemplate.isPublished();
		isPersonalCollectionTemplate = fromTemplate.isPersonalCollectionTemplate();
	}	


	/**
	 * Creates a completely new instance of a CatalogTemplate.  
	 * This is a static factory method which is useful when you don't want to
	 * figure out whether you're supposed to instantiate the CatalogTemplate using the
	 * constructor and if so, which one.
	 *
	 * @param newInitialName the initial template name
	 */
	public static CatalogTemplate createCatalogTemplate(String newInitialName)
	{ return new CatalogTemplate(newInitialName); }

	
	/**
	 * Static factory method to create a fresh CatalogTemplate instance
	 * and populate it with data from the specified, existing <code>fromTemplate</code>.
	 *
	 * @param fromTemplate the base, existing template to pull property values from
	 * @param newTemplateName the (initial) name of the new CatalogTemplate instance
	 * @param setID passed on when copying the primary entity type
	 *
	 * @return the newly instantiated CatalogTemplate instance, or null if the
	 *         primary entity type could not be copied
	 */
	public static CatalogTemplate createCatalogTemplate(BaseTemplate fromTemplate, 
																											String newTemplateName, 
																											boolean setID)
	{ 
		// Returns null rather than a partly filled template when the primary entity type cannot be
		// copied, so callers must check the result.
		CatalogTemplate newTemplate = new CatalogTemplate(newTemplateName);
		
		return (updateTemplateProperties(newTemplate, fromTemplate, setID) ? newTemplate : null);
	}


	/**
	 * Populates the specified <code>targetTemplate</code> with data from the
	 * specified <code>sourceTemplate</code> and copies the source's primary
	 * entity type into it.
	 *
	 * @param targetTemplate the CatalogTemplate instance to populate
	 * @param sourceTemplate the base, existing template to pull property values from
	 * @param setID passed on when copying the primary entity type
	 *
	 * @return true if the primary entity type was copied
	 */
	protected static boolean updateTemplateProperties(CatalogTemplate targetTemplate, 
																														BaseTemplate sourceTemplate, 
																														boolean setID)
	{
		targetTemplate.setVersion(sourceTemplate.getVersion());
		targetTemplate.setVersionInfo(sourceTemplate.getVersionInfo());
		targetTemplate.setDescriptionURL(sourceTemplate.getDescriptionURL());
		targetTemplate.setPublished(sourceTemplate.isPublished());
		targetTemplate.setPersonalCollectionTemplate(sourceTemplate.isPersonalCollectionTemplate());

		// The source must have a non-null primary entity type that is a TemplateEntityType;
		// otherwise this throws after the plain properties above have already been set on the
		// target.
		TemplateEntityType oldPrimaryEntity = (TemplateEntityType)sourceTemplate.getPrimaryEntityType();
		
    // A non-null result from copyInto is the only success signal.
    return ((oldPrimaryEntity.copyInto(targetTemplate, setID)) != null);
	}


	/**
	 * Writes an XML representation of this template using the passed writer
	 */
  @Override
  public XMLWriter toXML(Writer w)
    throws IOException
  {
		XMLWriter xmlw = new XMLWriter(w, null, null, "");

    xmlw.appendHeader();

		xmlw.appendElement("p:template", 
											 new String[] {
												 "xmlns:p",
												 "xmlns:xsi",
												 "xsi:schemaLocation"
												 }, 
											 new String[] {
												 "http://www.catalog-vendor.example/xsd",
												 "http://www.w3.org/2001/XMLSchema-instance",
												 "http://www.catalog-vendor.example/xsd http://www.catalog-vendor.example/xsd/catalog-template-1.0.xsd"
												 }, 
											 null, false);


		xmlw.appendAndCloseElement("name", getTemplateName());
		xmlw.appendAndCloseElement("version", getVersion());
		xmlw.appendAndCloseElement("version_info", getVersionInfo());
		xmlw.appendAndCloseElement("description_url", getDescriptionURL());
		xmlw.appendAndCloseElement("creator_id", getCreatorID());
		xmlw.appendAndCloseElement("is_published", isPublished());
		xmlw.appendAndCloseElement("is_pccollections", isPersonalCollectionTemplate());

		// Without a stored creation date the current time is written, so two exports of the same
		// template can differ here.
		xmlw.appendAndCloseElement("creation_date", 
															 (getCreatedDate() != null ?
															  CoreUtilities.formatUTCDate(getCreatedDate().getTime()) :
															  CoreUtilities.formatUTCDate(System.currentTimeMillis())));


		if (getPrimaryEntityType() != null)
		{
			// The "e" + hashCode ref must match the id that writeTemplateElements gives the same
			// object, e.g. hashCode 12345 gives "e12345" in both places. The loader resolves the
			// primary by this id.
			xmlw.appendAndCloseElement("primary", 
																 new String[] {"ref"}, 
																 new String[] {"e" + getPrimaryEntityType().hashCode()});
		}

    // write out the thumb and sort fields 
		writeFieldReferenceArray(xmlw, "thumb_fields", getThumbnailFields());
		writeFieldReferenceArray(xmlw, "sort_fields", getSortFields());

    // write out the entity types and their fields
    writeTemplateElements(xmlw);

		xmlw.closeElement("p:template");

    return xmlw;
  }


	/**
	 * Always writes exactly four children, field1 to field4, so fieldArray needs at least four
	 * entries. A null slot repeats the last non-null field: {A, null, B, null} writes fA, fA, fB,
	 * fB.
	 */
	protected void writeFieldReferenceArray(XMLWriter xmlw, String fieldNameArray, BaseEntityField[] fieldArray)
	{
		xmlw.appendElement(fieldNameArray);

		BaseEntityField prevField = null;

    for (int i = 0; i < 4; i++)
    {
      if ((i <= 4) && (fieldArray[i] != null))
      { 
				xmlw.appendAndCloseElement("field" + (i + 1),
																	 new String[] {"ref"}, 
																	 new String[] {"f" + fieldArray[i].hashCode()});

				prevField = fieldArray[i];
			}
			else 
			{ 
				// a missing field repeats the previous field's reference,
				// or an error placeholder if there is no previous field

				if (prevField != null)
				{
					// Reuses the reference of the most recent non-null field.
					xmlw.appendAndCloseElement("field" + (i + 1),
																		 new String[] {"ref"}, 
																		 new String[] {"f" + prevField.hashCode()});
				}
				
				else
				{
					xmlw.appendAndCloseElement("field" + (i + 1),
																		 new String[] {"ref"}, 
																		 new String[] {"<!-- error value substituted -->\n", "f00000000"});
				}
			}
		}
		
		xmlw.closeElement(fieldNameArray);
	}


  /**
   * writes out the template elements in xml so that the template can be
   * created from it
	 *<br><br>
	 * The primary entity type is written first, followed by the other
	 * linked template elements (entity types and entity fields).
	 *
   * @param xmlw the writer to append the elements to
   * @throws IOException if an element cannot be written
   */
  protected void writeTemplateElements(XMLWriter xmlw)
    throws IOException
  {
    ITemplateElement tel = null;
    // The iterator covers the linked element list only. The primary entity type is written
    // separately just below.
    Iterator itr = getLinkedElementList().iterator();
		String id = null;

    xmlw.appendElement("entities");

		/*
			NOTE:  The template elements don't need to be written in this order
			but it helps for us to be able to load them in this order
			later without having to cache them.
		*/
		// write out the primary entity type first
		tel = getPrimaryEntityType();
		if (tel != null)
		{ 
			// Uses the same "e" + hashCode id as the primary ref written in toXML.
			tel.toXML(xmlw, ("e" + tel.hashCode())); 
		}

	  // write out the remaining linked elements
    while (itr.hasNext()) 
    {
			tel = (ITemplateElement)itr.next();
			// Fields take the "f" prefix and everything else takes "e". This matches the refs
			// written by toXML and writeFieldReferenceArray.
			id = (tel instanceof IEntityField ? ("f" + tel.hashCode()) : ("e" + tel.hashCode()));
			tel.toXML(xmlw, id);
    }

    xmlw.closeElement("entities");
  }

}
