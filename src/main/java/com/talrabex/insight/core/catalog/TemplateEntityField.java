package com.talrabex.insight.core.catalog;

import com.talrabex.insight.core.catalog.iface.BaseEntityField;
import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.catalog.iface.IFieldProfile;
import com.talrabex.insight.core.catalog.iface.ImportExportConsts;
import com.talrabex.insight.core.catalog.utils.FieldMappingError;
import com.talrabex.insight.core.util.IntegerRange;
import com.talrabex.insight.core.util.XMLWriter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
	The entity field of a CatalogTemplate: it can be written as and read from
	catalog template XML, and copied into another template.
*/
public class TemplateEntityField
  extends BaseEntityField
  implements ImportExportConsts, Cloneable
{
	/**
	 * Creates an entity field of the template and adds it to the template's fields.
	 */
	protected TemplateEntityField(BaseTemplate template, int id, IFieldProfile fProfile, String name, String displayName)
	{
		super(template, id, fProfile, name, displayName);

		getTemplateFields().add(this);
	}


	/**
	 * Creates a new entity field (ID -1) with the settings of the profile, the
	 * given display name and a name made from it that no other field of the
	 * template has.
	 *
	 * @param template the template of the new field
	 * @param fProfile the field profile (SHORT_TEXT if null)
	 * @param displayName the display name of the new field
	 */
	public static TemplateEntityField createTemplateEntityfield(CatalogTemplate template,
																															IFieldProfile fProfile,
																															String displayName)
	{
		String name = calculateNameFromDisplayName(displayName);
		String uniqueName = name;

		for (int i = 2; template.getEntityFieldByName(uniqueName) != null; i++)
		{ uniqueName = name + "_" + i; }

		return new TemplateEntityField(template, -1, fProfile, uniqueName, displayName);
	}


	/**
	 * Creates a new entity field (ID -1) from the properties read from its
	 * &lt;field&gt; element of a catalog template XML document. Its mappings are
	 * looked up by display name among the standard's fields; those not found
	 * are reported to FieldMappingError.
	 *
	 * @param template the template being read
	 * @param props the properties by element name
	 * @param mappingsByDisplayName the fields of the mapping standard (CDWA) by display name
	 */
	public static TemplateEntityField createInstance(CatalogTemplate template, Map props, Map mappingsByDisplayName)
	{
		TemplateEntityField field =
			new TemplateEntityField(template, -1, null, (String)props.get(NAME), (String)props.get(DISPLAY_NAME));

		field.isRequired = getBoolean(props, IS_REQUIRED, field.isRequired);
		field.intRange = IntegerRange.getIntegerRange((String)props.get(INTEGER_RANGE));
		field.repeatedValuesAllowed = getBoolean(props, ALLOW_REPEATING_VALUES, field.repeatedValuesAllowed);
		field.enforceUniqueValues = getBoolean(props, ENFORCE_UNIQUE_VALUES, field.enforceUniqueValues);
		field.fieldType = getInt(props, FIELD_TYPE, field.fieldType);
		field.stringType = getInt(props, DATA_DISPLAY_TYPE, field.stringType);
		field.date = getBoolean(props, IS_FUZZY_DATE, field.date);
		field.keywordSearchable = getBoolean(props, IS_KEYWORD_SEARCHABLE, field.keywordSearchable);
		field.dataFieldSearchable = getBoolean(props, IS_DATA_FIELD_SEARCHABLE, field.dataFieldSearchable);
		field.displayedInData = getBoolean(props, IS_DISPLAYED_IN_DATA, field.displayedInData);
		field.listMode = getInt(props, SELECT_LIST_BEHAVIOR, field.listMode);
		field.delimiterType = getInt(props, DELIMITER_TYPE, field.delimiterType);
		field.thumbnailOption = getBoolean(props, IS_THUMBNAIL_OPTION, field.thumbnailOption);
		field.sortOption = getBoolean(props, IS_SORT_OPTION, field.sortOption);
		field.valueListAllowed = getBoolean(props, IS_VALUE_LIST_ALLOWED, field.valueListAllowed);
		field.maxValueLength = getInt(props, MAX_VALUE_LENGTH, field.maxValueLength);
		field.restrictionLevel = getInt(props, RESTRICTION_LEVEL, field.restrictionLevel);
		field.minApprovalToAddValue = getInt(props, MIN_APPROVAL_TO_ADD_VALUE, field.minApprovalToAddValue);
		field.displayInRelatedEntities = getBoolean(props, DISPLAY_IN_RELATED_ENTITIES, field.displayInRelatedEntities);
		field.setDescriptionUrl((String)props.get(DESCRIPTION_URL));
		field.pickable = getBoolean(props, IS_PICKABLE, field.pickable);
		field.hierarchyMode = getInt(props, HIERARCHY_MODE, field.hierarchyMode);
		field.hierarchyName = (String)props.get(HIERARCHY);
		field.fieldValueColumnName = (String)props.get(FIELD_VALUE_COLUMN_NAME);

		List mappingNames = (List)props.get(MAPPING);

		for (int i = 0; (mappingNames != null) && (i < mappingNames.size()); i++)
		{
			String mappingName = (String)mappingNames.get(i);
			Object mapping = mappingsByDisplayName.get(mappingName);

			if (mapping != null)
			{ field.addFieldMapping(0, mapping); }
			else
			{ FieldMappingError.addMappingError(field.getDisplayName(), mappingName); }
		}

		return field;
	}


	/** The boolean value of the property, or def if it is missing */
	static boolean getBoolean(Map props, String tag, boolean def)
	{
		String value = (String)props.get(tag);

		return (value == null ? def : Boolean.valueOf(value.trim()).booleanValue());
	}


	/** The int value of the property, or def if it is missing */
	static int getInt(Map props, String tag, int def)
	{
		String value = (String)props.get(tag);

		return (value == null ? def : Integer.parseInt(value.trim()));
	}


	/**
	 * Copies this field, without a parent type, into the target template.
	 *
	 * @param setID whether the copy keeps the ID of this field (else -1)
	 * @return the copy
	 */
	protected TemplateEntityField copyInto(CatalogTemplate target, boolean setID)
	{
		TemplateEntityField copy = null;

		try
		{ copy = (TemplateEntityField)clone(); }
		catch (CloneNotSupportedException e)
		{ throw new InternalError(e.toString()); }

		copy.template = target;
		copy.id = (setID ? id : -1);
		copy.parentType = null;
		copy.previousParentType = null;

		// the copy gets its own mapping sets
		copy.mappingFieldsMap = new HashMap();

		for (Iterator i = mappingFieldsMap.keySet().iterator(); i.hasNext(); )
		{
			Object standard = i.next();
			copy.mappingFieldsMap.put(standard, new HashSet((Set)mappingFieldsMap.get(standard)));
		}

		target.getTemplateFields().add(copy);

		return copy;
	}


	/**
	 * Writes this field as a &lt;field&gt; element with its properties and the
	 * display names of its mapping-standard (CDWA) fields.
	 */
	public void toXML(XMLWriter xmlw, String id)
	{
		xmlw.appendElement(FIELD, new String[] {"id"}, new String[] {id}, null, false);

		xmlw.appendAndCloseElement(NAME, name);
		xmlw.appendAndCloseElement(DISPLAY_NAME, displayName);
		xmlw.appendAndCloseElement(IS_REQUIRED, isRequired);
		xmlw.appendAndCloseElement(INTEGER_RANGE, (intRange == null ? null : intRange.toString()));
		xmlw.appendAndCloseElement(ALLOW_REPEATING_VALUES, repeatedValuesAllowed);
		xmlw.appendAndCloseElement(ENFORCE_UNIQUE_VALUES, enforceUniqueValues);
		xmlw.appendAndCloseElement(FIELD_TYPE, fieldType);
		xmlw.appendAndCloseElement(DATA_DISPLAY_TYPE, stringType);
		xmlw.appendAndCloseElement(IS_FUZZY_DATE, date);
		xmlw.appendAndCloseElement(IS_KEYWORD_SEARCHABLE, keywordSearchable);
		xmlw.appendAndCloseElement(IS_DATA_FIELD_SEARCHABLE, dataFieldSearchable);
		xmlw.appendAndCloseElement(IS_DISPLAYED_IN_DATA, displayedInData);
		xmlw.appendAndCloseElement(SELECT_LIST_BEHAVIOR, listMode);
		xmlw.appendAndCloseElement(DELIMITER_TYPE, delimiterType);
		xmlw.appendAndCloseElement(IS_THUMBNAIL_OPTION, thumbnailOption);
		xmlw.appendAndCloseElement(IS_SORT_OPTION, sortOption);
		xmlw.appendAndCloseElement(IS_VALUE_LIST_ALLOWED, valueListAllowed);
		xmlw.appendAndCloseElement(MAX_VALUE_LENGTH, maxValueLength);
		xmlw.appendAndCloseElement(RESTRICTION_LEVEL, restrictionLevel);
		xmlw.appendAndCloseElement(MIN_APPROVAL_TO_ADD_VALUE, minApprovalToAddValue);
		xmlw.appendAndCloseElement(DISPLAY_IN_RELATED_ENTITIES, displayInRelatedEntities);
		xmlw.appendAndCloseElement(DESCRIPTION_URL, descriptionURL);
		xmlw.appendAndCloseElement(IS_PICKABLE, pickable);
		xmlw.appendAndCloseElement(HIERARCHY_MODE, hierarchyMode);
		xmlw.appendAndCloseElement(HIERARCHY, hierarchyName);
		xmlw.appendAndCloseElement(FIELD_VALUE_COLUMN_NAME, fieldValueColumnName);

		xmlw.appendElement(MAPPINGS);

		List mappings = getFieldMappings(0);

		for (int i = 0; i < mappings.size(); i++)
		{ xmlw.appendAndCloseElement(MAPPING, mappings.get(i).toString()); }

		xmlw.closeElement(MAPPINGS);
		xmlw.closeElement(FIELD);
	}
}
