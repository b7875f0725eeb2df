/*
 * Holds the XML element names that the TemplateEntity* writers emit and their readers look up as
 * property keys, so a changed name breaks reading of files written before the change. On read, a
 * missing key leaves the field's default in place. A present key is trimmed and then parsed:
 * Boolean.valueOf gives false for anything but "true" in any case, and Integer.parseInt throws
 * NumberFormatException on a non-number.
 */
package com.talrabex.insight.core.catalog.iface;

/**
 * Element names of the catalog template XML below the &lt;entities&gt; element
 * (written by the TemplateEntity* toXML methods, read by their createInstance methods).
 */
public interface ImportExportConsts
{
	/**
	 * ENTITY and FIELD also name the reference elements inside ELEMENTS. There they carry a ref
	 * attribute of "e" or "f" plus the element's hashCode.
	 */
	public static final String ENTITY = "entity";
	public static final String FIELD = "field";
	public static final String ELEMENTS = "elements";

	// common properties
	public static final String NAME = "name";
	public static final String DISPLAY_NAME = "display_name";
	public static final String RESTRICTION_LEVEL = "restriction_level";

	// entity type properties
	public static final String FIELD_GROUP_TYPE = "field_group_type";
	public static final String IS_VOCABULARY = "is_vocabulary";
	public static final String IS_DEPENDENT = "is_dependent";
	public static final String IS_DUPE_CHECK_ENABLED = "is_dupe_check_enabled";
	public static final String IS_REF_CHECK_ENABLED = "is_ref_check_enabled";
	public static final String ENTITY_ID_COLUMN_NAME = "entity_id_column_name";

	// entity field properties
	public static final String IS_REQUIRED = "is_required";
	/**
	 * Written as intRange.toString(), or null when no range is set, and read back through
	 * IntegerRange.getIntegerRange.
	 */
	public static final String INTEGER_RANGE = "integer_range";
	public static final String ALLOW_REPEATING_VALUES = "allow_repeating_values";
	public static final String ENFORCE_UNIQUE_VALUES = "enforce_unique_values";
	public static final String FIELD_TYPE = "field_type";
	public static final String DATA_DISPLAY_TYPE = "data_display_type";
	public static final String IS_FUZZY_DATE = "is_fuzzy_date";
	public static final String IS_KEYWORD_SEARCHABLE = "is_keyword_searchable";
	public static final String IS_DATA_FIELD_SEARCHABLE = "is_data_field_searchable";
	public static final String IS_DISPLAYED_IN_DATA = "is_displayed_in_data";
	public static final String SELECT_LIST_BEHAVIOR = "select_list_behavior";
	public static final String DELIMITER_TYPE = "delimiter_type";
	public static final String IS_THUMBNAIL_OPTION = "is_thumbnail_option";
	public static final String IS_SORT_OPTION = "is_sort_option";
	public static final String IS_VALUE_LIST_ALLOWED = "is_value_list_allowed";
	public static final String MAX_VALUE_LENGTH = "max_value_length";
	public static final String MIN_APPROVAL_TO_ADD_VALUE = "min_approval_to_add_value";
	public static final String DISPLAY_IN_RELATED_ENTITIES = "display_in_related_entities";
	public static final String DESCRIPTION_URL = "description_url";
	public static final String IS_PICKABLE = "is_pickable";
	public static final String HIERARCHY_MODE = "hierarchy_mode";
	public static final String HIERARCHY = "hierarchy";
	public static final String FIELD_VALUE_COLUMN_NAME = "field_value_column_name";

	/** The display names of the field's mapping-standard (CDWA) fields, one per MAPPING element */
	public static final String MAPPINGS = "mappings";
	/**
	 * On read, the value under this key is cast to a List of names. Each name not found among the
	 * standard's fields is recorded in FieldMappingError, and the import goes on.
	 */
	public static final String MAPPING = "mapping";
}
