/*
 * Declares a catalog template's operations: reading and setting its own properties, choosing its
 * primary entity type, listing its linked types and fields, looking elements up by name, display
 * name or ID, and holding its thumbnail and sort field arrays. The name lookups also serve name
 * generation: when TemplateEntityField and TemplateEntityType create an element, they keep trying
 * suffixed names until a lookup returns null.
 */
package com.talrabex.insight.core.catalog.iface;

import com.talrabex.insight.core.catalog.utils.TemplateCompareException;
import com.talrabex.insight.core.util.XMLWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * A catalog template: the record types (entity types) of a collection and
 * their fields, with the template's own properties.
 */
public interface ITemplate
{
	public int getTemplateID();

	public void setTemplateID(int templateID);

	public String getTemplateName();

	public String getVersion();

	public void setVersion(String version);

	public String getVersionInfo();

	public void setVersionInfo(String versionInfo);

	public String getDescriptionURL();

	public void setDescriptionURL(String descriptionURL);

	public int getCreatorID();

	public void setCreatorID(int creatorID);

	public boolean isPublished();

	public void setPublished(boolean isPublished);

	public Date getCreatedDate();

	public void setCreatedDate(Date createdDate);

	public boolean isTemporary();

	public boolean isPersonalCollectionTemplate();

	public void setPersonalCollectionTemplate(boolean isPersonalCollectionTemplate);

	public BaseEntityType getPrimaryEntityType();

	/**
	 * The int is a status: TemplateEntityType.copyInto treats any non-zero result as failure and
	 * abandons the copy by returning null.
	 */
	public int setPrimaryEntityType(BaseEntityType entityType);

	public Set getLinkedTypes();

	public Set getLinkedFields();

	public Set getLinkedElements();

	public List getLinkedFieldList();

	public List getLinkedElementList();

	public boolean removeElement(BaseTemplateElement element);

	public Set getThumbnailOptionEntityFields();

	public Set getSortOptionEntityFields();

	/**
	 * Must return null for an unknown name, or createTemplateEntityfield never stops: with "title"
	 * and "title_2" taken, it tries "title", then "title_2", then "title_3", and uses "title_3".
	 */
	public BaseEntityField getEntityFieldByName(String name);

	public BaseEntityField getEntityFieldByDisplayName(String displayName);

	public BaseEntityField getEntityFieldByID(int id);

	public BaseEntityField getLinkedEntityFieldByName(String name);

	public BaseEntityField getLinkedEntityFieldByDisplayName(String displayName);

	/**
	 * createTemplateEntityType relies on the same null-for-unknown rule when making a type name
	 * unique.
	 */
	public BaseEntityType getEntityTypeByName(String name);

	public BaseEntityType getEntityTypeByDisplayName(String displayName);

	public BaseEntityType getEntityTypeByID(int id);

	public BaseEntityField[] getThumbnailFields();

	public void setThumbnailFields(BaseEntityField[] fields);

	public BaseEntityField[] getSortFields();

	public void setSortFields(BaseEntityField[] fields);

	/** Returns the ordered list of ITemplateEdits that turn compareTo into this template */
	public List getChangedValues(ITemplate compareTo, boolean visitDeep)
		throws TemplateCompareException;

	/** Writes this template as catalog template XML */
	public XMLWriter toXML(Writer w)
		throws IOException;
}
