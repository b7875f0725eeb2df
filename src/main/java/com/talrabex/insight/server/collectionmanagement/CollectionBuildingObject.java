package com.talrabex.insight.server.collectionmanagement;

import com.talrabex.insight.core.catalog.iface.BaseEntityField;
import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.TrinityCollectionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The collection being built or edited: its key, properties, catalog template,
 * thumbnail and sort fields and mapping standards. It is sent to the
 * collection server to be saved; until then it is temporary (no collection ID).
 */
public class CollectionBuildingObject implements CollectionKey, Serializable
{
	public static final Integer MASTER_TYPE = Integer.valueOf(1);
	public static final Integer VIRTUAL_TYPE = Integer.valueOf(2);

	/** The server collection this one is built through. */
	protected TrinityCollectionInfo tci;

	protected String institutionID;
	protected String collectionID;
	protected String vcID;
	protected Integer uniqueCollectionID;

	protected String collectionName;
	protected String description;
	protected Integer collectionType = MASTER_TYPE;
	protected TrinityCollectionInfo collectionParent;
	protected boolean personalCollection;

	protected BaseTemplate collectionTemplate;
	protected String fieldStandardTemplateName;

	/** The template while the object crosses the wire without it. */
	protected transient BaseTemplate transientTemplate;

	protected String collectionURL;
	protected String collectionCopyright;
	protected String collectionTheme;

	/** Field names, up to four each. */
	protected List thumbnailFields = new ArrayList();
	protected List sortFields = new ArrayList();

	/** MappingStandard objects. */
	protected List mappingStandards = new ArrayList();

	protected boolean pcPublicReadable;
	protected boolean pcPublicWritable;
	protected boolean userGroupReadable;
	protected boolean userGroupWritable;

	/** The user group the server made for the collection. */
	protected String collectionUserGroupName;
	protected String collectionUserGroupCodeKey;

	protected boolean modified = false;

	public CollectionBuildingObject(TrinityCollectionInfo tci)
	{
		this.tci = tci;
		this.institutionID = tci.getInstitutionID();
	}

	public TrinityCollectionInfo getTCI() { return tci; }

	//////////////////////////
	// CollectionKey interface
	//
	public String getInstitutionID() { return institutionID; }
	public String getCollectionID() { return collectionID; }
	public String getVCID() { return vcID; }

	public String toKeyString()
	{
		return CollectionKeyWrapper.toKeyString(this);
	}

	//////////////////////////
	// set from the server's reply on saving
	//
	public void setCollectionID(int id) { collectionID = String.valueOf(id); }
	public void setVCID(String id) { vcID = id; }
	public Integer getUniqueCollectionID() { return uniqueCollectionID; }
	public void setUniqueCollectionID(Integer id) { uniqueCollectionID = id; }
	public void setCollectionUserGroupName(String name) { collectionUserGroupName = name; }
	public void setCollectionUserGroupCodeKey(String codeKey) { collectionUserGroupCodeKey = codeKey; }

	/**
	 * Tells whether the collection has not been saved to the server yet.
	 */
	public boolean isTemporary()
	{
		return collectionID == null;
	}

	/**
	 * Tells whether anything was changed, in this object or in its template.
	 */
	public boolean isModified()
	{
		return modified || (collectionTemplate != null && collectionTemplate.isModified());
	}

	/** Marks this object (not its template) as changed, or as saved (false). */
	public void setModified(boolean isModified) { modified = isModified; }

	public boolean isPersonalCollection() { return personalCollection; }
	public void setPersonalCollection(boolean personal) { personalCollection = personal; }

	//////////////////////////
	// properties
	//
	public String getCollectionName() { return collectionName; }

	public void setCollectionName(String name)
	{
		modified |= differs(collectionName, name);
		collectionName = name;
	}

	public String getDescription() { return description; }

	public void setDescription(String text)
	{
		modified |= differs(description, text);
		description = text;
	}

	/** The type as one of the constants, which callers compare with ==, also once read from the wire. */
	public Integer getCollectionType()
	{
		return VIRTUAL_TYPE.equals(collectionType) ? VIRTUAL_TYPE : MASTER_TYPE.equals(collectionType) ? MASTER_TYPE : collectionType;
	}

	public void setCollectionType(Integer type)
	{
		modified |= differs(collectionType, type);
		collectionType = type;
	}

	public TrinityCollectionInfo getCollectionParent() { return collectionParent; }

	public void setCollectionParent(TrinityCollectionInfo parent)
	{
		modified |= (collectionParent != parent);
		collectionParent = parent;
	}

	public String getCollectionURL() { return collectionURL; }

	public void setCollectionURL(String url)
	{
		modified |= differs(collectionURL, url);
		collectionURL = url;
	}

	public String getCollectionCopyright() { return collectionCopyright; }

	public void setCollectionCopyright(String copyright)
	{
		modified |= differs(collectionCopyright, copyright);
		collectionCopyright = copyright;
	}

	public String getCollectionTheme() { return collectionTheme; }

	public void setCollectionTheme(String theme)
	{
		modified |= differs(collectionTheme, theme);
		collectionTheme = theme;
	}

	public List getThumbnailFields() { return thumbnailFields; }

	public void setThumbnailFields(List fieldNames)
	{
		modified |= differs(thumbnailFields, fieldNames);
		thumbnailFields = fieldNames;
	}

	public List getSortFields() { return sortFields; }

	public void setSortFields(List fieldNames)
	{
		modified |= differs(sortFields, fieldNames);
		sortFields = fieldNames;
	}

	public List getMappingStandards() { return mappingStandards; }

	public void setMappingStandards(List standards)
	{
		modified |= differs(mappingStandards, standards);
		mappingStandards = standards;
	}

	/** The rights as the collection's info holds them, read (1) and write (2) ORed, so that they are read back from it */
	private static int privs(boolean readable, boolean writable)
	{
		return (readable ? 1 : 0) | (writable ? 2 : 0);
	}

	public void setPCPublicReadable(boolean b)
	{
		modified |= (pcPublicReadable != b);
		pcPublicReadable = b;
		tci.setPcNonUsrGrpMemberPrivs(privs(pcPublicReadable, pcPublicWritable));
	}

	public void setPCPublicWritable(boolean b)
	{
		modified |= (pcPublicWritable != b);
		pcPublicWritable = b;
		tci.setPcNonUsrGrpMemberPrivs(privs(pcPublicReadable, pcPublicWritable));
	}

	public void setUserGroupReadable(boolean b)
	{
		modified |= (userGroupReadable != b);
		userGroupReadable = b;
		tci.setPcUsrGrpMemberPrivs(privs(userGroupReadable, userGroupWritable));
	}

	public void setUserGroupWritable(boolean b)
	{
		modified |= (userGroupWritable != b);
		userGroupWritable = b;
		tci.setPcUsrGrpMemberPrivs(privs(userGroupReadable, userGroupWritable));
	}

	//////////////////////////
	// catalog template; its own modified flag counts in isModified()
	//
	public BaseTemplate getCollectionTemplate() { return collectionTemplate; }
	public void setCollectionTemplate(BaseTemplate template) { collectionTemplate = template; }

	/**
	 * Sets the template and the name of the template (field standard) the collection uses.
	 */
	public void setTemplate(BaseTemplate template, String templateName)
	{
		collectionTemplate = template;
		fieldStandardTemplateName = templateName;
	}

	public String getFieldStandardTemplateName() { return fieldStandardTemplateName; }

	/**
	 * The template's fields, in display order.
	 */
	public BaseEntityField[] getFields()
	{
		if (collectionTemplate == null) return new BaseEntityField[0];
		return (BaseEntityField[])collectionTemplate.getLinkedFieldList().toArray(new BaseEntityField[0]);
	}

	/**
	 * The template's fields that can be searched by data, in display order.
	 */
	public BaseEntityField[] getSearchableFields()
	{
		List searchable = new ArrayList();
		BaseEntityField[] fields = getFields();
		for (int i = 0; i < fields.length; i++)
		{
			if (fields[i].isDataFieldSearchable()) searchable.add(fields[i]);
		}
		return (BaseEntityField[])searchable.toArray(new BaseEntityField[0]);
	}

	/**
	 * Takes the template off before the object is sent: the server knows
	 * the template by its name.
	 */
	public void moveToTransient()
	{
		transientTemplate = collectionTemplate;
		collectionTemplate = null;
	}

	/**
	 * Puts back the template taken off by moveToTransient().
	 */
	public void restoreFromTransient()
	{
		collectionTemplate = transientTemplate;
		transientTemplate = null;
	}

	private static boolean differs(Object a, Object b)
	{
		return (a == null) ? (b != null) : !a.equals(b);
	}
}
