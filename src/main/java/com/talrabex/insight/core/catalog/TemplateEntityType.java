package com.talrabex.insight.core.catalog;

import com.talrabex.insight.core.catalog.iface.BaseEntityType;
import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.catalog.iface.BaseTemplateElement;
import com.talrabex.insight.core.catalog.iface.IEntityField;
import com.talrabex.insight.core.catalog.iface.ITemplateElement;
import com.talrabex.insight.core.catalog.iface.ImportExportConsts;
import com.talrabex.insight.core.util.XMLWriter;

import java.util.List;
import java.util.Map;

/*
	The entity type of a CatalogTemplate: it can be written as and read from
	catalog template XML, and copied into another template.
*/
public class TemplateEntityType
  extends BaseEntityType
  implements ImportExportConsts
{
	/**
	 * Creates an entity type of the template and adds it to the template's types.
	 */
	protected TemplateEntityType(BaseTemplate template, int id, String name, String displayName)
	{
		super(template, id, name, displayName);

		getTemplateTypes().add(this);
	}


	/**
	 * Creates a new entity type (ID -1) with the given display name and a
	 * name made from it that no other type of the template has.
	 *
	 * @param template the template of the new type
	 * @param displayName the display name of the new type
	 */
	public static TemplateEntityType createTemplateEntityType(CatalogTemplate template, String displayName)
	{
		String name = calculateNameFromDisplayName(displayName);
		String uniqueName = name;

		for (int i = 2; template.getEntityTypeByName(uniqueName) != null; i++)
		{ uniqueName = name + "_" + i; }

		return new TemplateEntityType(template, -1, uniqueName, displayName);
	}


	/**
	 * Creates a new entity type (ID -1) from the properties read from
	 * its &lt;entity&gt; element of a catalog template XML document.
	 * Its elements are linked to it afterwards.
	 *
	 * @param template the template being read
	 * @param props the properties by element name
	 */
	public static TemplateEntityType createInstance(CatalogTemplate template, Map props)
	{
		TemplateEntityType type =
			new TemplateEntityType(template, -1, (String)props.get(NAME), (String)props.get(DISPLAY_NAME));

		type.fieldGroupType = TemplateEntityField.getInt(props, FIELD_GROUP_TYPE, type.fieldGroupType);
		type.restrictionLevel = TemplateEntityField.getInt(props, RESTRICTION_LEVEL, type.restrictionLevel);
		type.isVocabulary = TemplateEntityField.getBoolean(props, IS_VOCABULARY, type.isVocabulary);
		type.isDependent = TemplateEntityField.getBoolean(props, IS_DEPENDENT, type.isDependent);
		type.isDupeCheckEnabled = TemplateEntityField.getBoolean(props, IS_DUPE_CHECK_ENABLED, type.isDupeCheckEnabled);
		type.isRefCheckEnabled = TemplateEntityField.getBoolean(props, IS_REF_CHECK_ENABLED, type.isRefCheckEnabled);
		type.entityIDColumnName = (String)props.get(ENTITY_ID_COLUMN_NAME);

		return type;
	}


	/**
	 * Copies this type with its fields and (recursively) its child types into
	 * the target template. The copy of a primary type becomes the target's
	 * primary type.
	 *
	 * @param target the template to copy into
	 * @param setID whether the copies keep the IDs of the originals (else -1)
	 * @return the copy, or null if it could not be placed in the target
	 */
	public TemplateEntityType copyInto(CatalogTemplate target, boolean setID)
	{
		TemplateEntityType copy = new TemplateEntityType(target, (setID ? id : -1), name, displayName);

		copy.fieldGroupType = fieldGroupType;
		copy.restrictionLevel = restrictionLevel;
		copy.isVocabulary = isVocabulary;
		copy.isDependent = isDependent;
		copy.isDupeCheckEnabled = isDupeCheckEnabled;
		copy.isRefCheckEnabled = isRefCheckEnabled;
		copy.tableID = tableID;
		copy.entityIDColumnName = entityIDColumnName;

		if (isPrimaryType() && (target.setPrimaryEntityType(copy) != 0))
		{ return null; }

		List elements = getElements();

		for (int i = 0; i < elements.size(); i++)
		{
			Object element = elements.get(i);
			BaseTemplateElement elementCopy = (element instanceof TemplateEntityType ?
				(BaseTemplateElement)((TemplateEntityType)element).copyInto(target, setID) :
				((TemplateEntityField)element).copyInto(target, setID));

			if ((elementCopy == null) || (elementCopy.setParentEntityType(copy) != 0))
			{ return null; }
		}

		return copy;
	}


	/**
	 * Writes this type as an &lt;entity&gt; element with its properties and
	 * the references to its elements, in order.
	 */
	public void toXML(XMLWriter xmlw, String id)
	{
		xmlw.appendElement(ENTITY, new String[] {"id"}, new String[] {id}, null, false);

		xmlw.appendAndCloseElement(NAME, name);
		xmlw.appendAndCloseElement(DISPLAY_NAME, displayName);
		xmlw.appendAndCloseElement(FIELD_GROUP_TYPE, fieldGroupType);
		xmlw.appendAndCloseElement(RESTRICTION_LEVEL, restrictionLevel);
		xmlw.appendAndCloseElement(IS_VOCABULARY, isVocabulary);
		xmlw.appendAndCloseElement(IS_DEPENDENT, isDependent);
		xmlw.appendAndCloseElement(IS_DUPE_CHECK_ENABLED, isDupeCheckEnabled);
		xmlw.appendAndCloseElement(IS_REF_CHECK_ENABLED, isRefCheckEnabled);
		xmlw.appendAndCloseElement(ENTITY_ID_COLUMN_NAME, entityIDColumnName);

		// the references use the IDs CatalogTemplate gives the elements
		xmlw.appendElement(ELEMENTS);

		List elements = getElements();

		for (int i = 0; i < elements.size(); i++)
		{
			ITemplateElement element = (ITemplateElement)elements.get(i);

			if (element instanceof IEntityField)
			{ xmlw.appendAndCloseElement(FIELD, new String[] {"ref"}, new String[] {"f" + element.hashCode()}); }
			else
			{ xmlw.appendAndCloseElement(ENTITY, new String[] {"ref"}, new String[] {"e" + element.hashCode()}); }
		}

		xmlw.closeElement(ELEMENTS);
		xmlw.closeElement(ENTITY);
	}
}
