package com.talrabex.insight.core.catalog.iface;

import com.talrabex.insight.core.catalog.edit.EntityFieldEdit;
import com.talrabex.insight.core.catalog.utils.TemplateCompareException;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.core.util.IntegerRange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseEntityField extends BaseTemplateElement implements IEntityField, Serializable
{
	public static final int MAX_FIELD_VALUE_COLUMN_NAME_LENGTH = 50;

	// field mappings map
	// key: Integer(mapping standard)
	// value: Set(mapping field names)
	protected Map mappingFieldsMap = new HashMap();

	protected boolean isRequired;
	protected IntegerRange intRange;
	protected boolean repeatedValuesAllowed;
	protected boolean enforceUniqueValues;
	protected int fieldType;
	protected int stringType;
	protected boolean date;
	protected boolean keywordSearchable;
	protected boolean dataFieldSearchable;
	protected boolean displayedInData;
	protected int listMode;
	protected int delimiterType;
	protected boolean thumbnailOption;
	protected boolean sortOption;
	protected boolean valueListAllowed;
	protected int maxValueLength;
	protected boolean isReadOnly = false;
	protected int restrictionLevel = 0;
	protected int minApprovalToAddValue = 0;
	protected boolean displayInRelatedEntities = true;
	protected String descriptionURL = "";
	protected boolean pickable = false;
	protected int hierarchyMode = 0;
	protected String hierarchyName = null;
	protected int tableID = -1;
	protected String fieldValueColumnName;


	/**
	 * Name, display name and ID are set before the profile is applied. A null profile gives short
	 * text settings.
	 */
	protected BaseEntityField(BaseTemplate template, int id, IFieldProfile fProfile, String name, String displayName)
	{
		super();
		this.template = template;
		this.name = name;
		this.displayName = displayName;
		this.id = id;

		setFieldProfile(fProfile);
	}


	/**
	 * Lists only standards that currently hold at least one mapping. The order follows HashMap
	 * iteration and is unspecified.
	 */
	public int[] getStandardsWithMappings()
	{
		int[] types = new int[mappingFieldsMap.size()];
		int j = 0;

		for (Iterator i = mappingFieldsMap.keySet().iterator(); i.hasNext(); )
		{
			types[j++] = ((Integer)i.next()).intValue();
		}

		return types;
	}


	public List getFieldMappings(int standardsType)
	{
		List fieldsList = null;

		synchronized (getTemplateStructureLock())
		{
			// An unknown standard gives an empty list. The result is a sorted, read-only copy
			// taken under the lock, so later adds and removes do not show in it. All mappings must
			// be mutually comparable for the sort.
			Set hashSet = (Set)mappingFieldsMap.get(new Integer(standardsType));
			if (hashSet == null)
				hashSet = new HashSet();

			// alphabetize mappings
			ArrayList sortFields = new ArrayList(hashSet);
			Collections.sort(sortFields);

			fieldsList = Collections.unmodifiableList(sortFields);
		}
		return fieldsList;
	}


	public boolean addFieldMapping(int standard, Object mapping)
	{
		boolean added = false;

		synchronized (getTemplateStructureLock())
		{
			Integer standardObj = new Integer(standard);
			Set mappings = (Set)mappingFieldsMap.get(standardObj);
			if (mappings == null)
			{
				mappings = new HashSet();
				// The set is created on first use, so a standard with no mappings has no map
				// entry. The method returns false when the mapping is already present.
				mappingFieldsMap.put(standardObj, mappings);
			}

			if (!mappings.contains(mapping))
				added = mappings.add(mapping);
		}

		return added;
	}


	public boolean removeFieldMapping(int standard, Object mapping)
	{
		boolean removed = false;

		synchronized (getTemplateStructureLock())
		{
			Integer standardObj = new Integer(standard);
			Set mappings = (Set)mappingFieldsMap.get(standardObj);
			if (mappings != null)
			{
				mappings.remove(mapping);
				// Dropping the emptied set keeps the rule that every key in mappingFieldsMap has
				// at least one mapping, which getStandardsWithMappings depends on.
				if (mappings.size() == 0)
					mappingFieldsMap.remove(standardObj); // removes entry for the standard if there are no mappings for that standard
				// Returns true whenever the standard had mappings, even if this mapping was not
				// among them.
				removed = true;
			}
		}

		return removed;
	}


	public String getFieldValueColumnName()
	{
		// When no column name has been set, the field name is used. An empty string is returned as
		// is.
		return fieldValueColumnName == null ? name : fieldValueColumnName;
	}


	public void setFieldValueColumnName(String cName)
	{
		fieldValueColumnName = cName;
	}


	/**
	 * Short text field profile.
	 */
	public static final transient IFieldProfile SHORT_TEXT = new ShortTextFieldProfile();


	/**
	 * Long text field profile.
	 */
	public static final transient IFieldProfile LONG_TEXT = new LongTextFieldProfile();


	/**
	 * Numeric field profile.
	 */
	public static final transient IFieldProfile NUMERIC = new NumericFieldProfile();


	/**
	 * Date field profile.
	 */
	public static final transient IFieldProfile DATE = new DateFieldProfile();


	/**
	 * Unique ID field profile.
	 */
	public static final transient IFieldProfile UNIQUE_ID = new UniqueIDFieldProfile();


	/**
	 * A null profile falls back to SHORT_TEXT. Settings are copied into this field and no
	 * reference to the profile is kept, so later profile changes do not reach the field. The
	 * IntegerRange object itself is shared. Hierarchy, description URL, restriction level,
	 * approval count and read-only state are left unchanged.
	 */
	public void setFieldProfile(IFieldProfile fProfile)
	{
		if (fProfile == null)
			fProfile = SHORT_TEXT;

		isRequired = fProfile.isRequired();
		intRange = fProfile.getIntegerRange();
		repeatedValuesAllowed = fProfile.isAllowRepeatingValues();
		enforceUniqueValues = fProfile.isEnforceUniqueValues();
		fieldType = fProfile.getFieldType();
		stringType = fProfile.getDataDisplayType();
		date = fProfile.isFuzzyDate();
		keywordSearchable = fProfile.isKeywordSearchable();
		listMode = fProfile.getSelectListBehavior();
		delimiterType = fProfile.getDelimiterType();
		dataFieldSearchable = fProfile.isDataFieldSearchable();
		displayedInData = fProfile.isDisplayedInData();
		thumbnailOption = fProfile.isThumbnailOption();
		sortOption = fProfile.isSortOption();
		valueListAllowed = fProfile.isValueListAllowed();
		maxValueLength = fProfile.getMaxValueLength();
	}


	public boolean isThumbnailOption()
	{
		return thumbnailOption;
	}


	public void setThumbnailOption(boolean thumbnailOption)
	{
		this.thumbnailOption = thumbnailOption;
	}


	public boolean isSortOption()
	{
		return sortOption;
	}


	public void setSortOption(boolean sortOption)
	{
		this.sortOption = sortOption;
	}


	public boolean isDisplayedInData()
	{
		return displayedInData;
	}


	public void setDisplayedInData(boolean displayedInData)
	{
		this.displayedInData = displayedInData;
	}


	public boolean isDataFieldSearchable()
	{
		return dataFieldSearchable;
	}


	public void setDataFieldSearchable(boolean dataFieldSearchable)
	{
		this.dataFieldSearchable = dataFieldSearchable;
	}


	public int getDelimiterType()
	{
		return delimiterType;
	}


	public void setDelimiterType(int delimiterType)
	{
		this.delimiterType = delimiterType;
	}


	public int getSelectListBehavior()
	{
		return listMode;
	}


	public void setSelectListBehavior(int mode)
	{
		listMode = mode;
	}


	/**
	 * Returns the predefined field profile whose settings match this field.
	 *
	 * @return The matching field profile, or null if none matches.
	 */
	public IFieldProfile getFieldProfile()
	{
		// Each profile's equals() is given this field, so the match follows the comparison rules
		// in BaseFieldProfile. Because maximum value length is ignored there, a short text field
		// with a changed length still reports SHORT_TEXT. A field with a hierarchy name or any
		// integer range matches none of these profiles and gets null.
		if (SHORT_TEXT.equals(this))
			return SHORT_TEXT;

		if (LONG_TEXT.equals(this))
			return LONG_TEXT;

		if (NUMERIC.equals(this))
			return NUMERIC;

		if (DATE.equals(this))
			return DATE;

		if (UNIQUE_ID.equals(this))
			return UNIQUE_ID;

		return null;
	}


	public boolean isAllowRepeatingValues()
	{
		return repeatedValuesAllowed;
	}


	public void setRestrictionLevel(int restrictionLevel)
	{
		this.restrictionLevel = restrictionLevel;
	}


	public void setReadOnly(boolean isReadOnly)
	{
		this.isReadOnly = isReadOnly;
	}


	public void setRequired(boolean isRequired)
	{
		this.isRequired = isRequired;
	}


	public void setIntegerRange(IntegerRange intRange)
	{
		this.intRange = intRange;
	}


	public void setValueListAllowed(boolean isValueListAllowed)
	{
		this.valueListAllowed = isValueListAllowed;
	}


	public void setMinApprovalToAddValue(int minStates)
	{
		this.minApprovalToAddValue = minStates;
	}


	public void setAllowRepeatingValues(boolean repeatedValuesAllowed)
	{
		this.repeatedValuesAllowed = repeatedValuesAllowed;
	}


	public void setDisplayInRelatedEntities(boolean displayInRelatedEntities)
	{
		this.displayInRelatedEntities = displayInRelatedEntities;
	}


	public void setUseUniqueValues(boolean enforceUniqueValues)
	{
		this.enforceUniqueValues = enforceUniqueValues;
	}


	public void setMaxValueLength(int maxValueLength)
	{
		this.maxValueLength = maxValueLength;
	}


	public int getRestrictionLevel()
	{
		return restrictionLevel;
	}


	public boolean isReadOnly()
	{
		return isReadOnly;
	}


	public boolean isRequired()
	{
		return isRequired;
	}


	public IntegerRange getIntegerRange()
	{
		return intRange;
	}


	public boolean isValueListAllowed()
	{
		return valueListAllowed;
	}


	public int getMinApprovalToAddValue()
	{
		return minApprovalToAddValue;
	}


	public boolean isUseUniqueValues()
	{
		return enforceUniqueValues;
	}


	public boolean isDisplayInRelatedEntities()
	{
		return displayInRelatedEntities;
	}


	public int getMaxValueLength()
	{
		return maxValueLength;
	}


	/**
	 * Determines whether or not a given integer value falls within the
	 * integer range of this field.
	 *
	 * @param attr The value to check against the range.
	 * @return True if the value falls within the range, or if no range is set.
	 */
	public boolean isIntegerInRange(int attr)
	{
		if ( intRange == null ) return true;
		return intRange.isWithinRange( attr );
	}


	public int getFieldType()
	{
		return fieldType;
	}


	public String getDescriptionUrl()
	{
		return descriptionURL;
	}


	public boolean isFuzzyDate()
	{
		return date;
	}


	public boolean isPickable()
	{
		return pickable;
	}


	public int getDataDisplayType()
	{
		return stringType;
	}


	public boolean isKeywordSearchable()
	{
		return keywordSearchable;
	}


	public int getHierarchyMode()
	{
		return hierarchyMode;
	}


	public String getHierarchy()
	{
		return hierarchyName;
	}


	public void setHierarchy(String hierarchyName)
	{
		this.hierarchyName = hierarchyName;
	}


	public void setDescriptionUrl(String url)
	{
		// Null is stored as "" so that a field without a URL still matches the profiles, whose
		// description URL is "".
		descriptionURL =  (url==null) ? "" : url.intern();
	}


	public void setFieldType(int type)
	{
		fieldType = type;
	}


	public void setPickable(boolean isPickable)
	{
		pickable = isPickable;
	}


	public void setDataDisplayType( int type )
	{
		stringType = type;
	}


	public void setFuzzyDate(boolean dateCondition)
	{
		date = dateCondition;
	}


	public void setKeywordSearchable(boolean keywordSearchable)
	{
		this.keywordSearchable = keywordSearchable;
	}


	public void setHierarchyMode( int mode )
	{
		hierarchyMode = mode;
	}


	/**
	 * Compares this field with the given template element and returns the
	 * list of edits describing the differences.
	 *
	 * @return List of template element changes.
	 * @throws TemplateCompareException if the element is not a matching field.
	 */
 	public List getChangedValues(ITemplate currentTemplate, ITemplate comparedTemplate,
		boolean useDBSortOrder, ITemplateElement te)  throws TemplateCompareException
	{
		List changeList = new ArrayList();

		// The element must have the same runtime class and the same ID as this field, otherwise
		// TemplateCompareException is thrown, including for null. Values recorded in the edit are
		// always this field's values, never the other field's.
		if (te != null && (te.getClass().hashCode() == getClass().hashCode()) &&
			(te.getID() == getID()))
		{
			BaseEntityField bf = (BaseEntityField)te;
			EntityFieldEdit fe = new EntityFieldEdit( 7, bf, this);

			// With the DB sort order, this field's display order is compared against the other
			// field's stored DB display order rather than its current display order.
			if (useDBSortOrder)
			{
				if (getDisplayOrder() != bf.getDbDisplayOrder())
					fe.addChange( 0, getDisplayOrder());
			}
			else if (getDisplayOrder() != bf.getDisplayOrder())
				fe.addChange( 0, getDisplayOrder());

			if (!CoreUtilities.isEqual(name, bf.name))
				fe.addChange( 2, name);

			if (!CoreUtilities.isEqual(displayName, bf.displayName))
				fe.addChange( 1, displayName);

			if (isRequired != bf.isRequired)
				fe.addChange( 101, isRequired());

			// With both ranges present, only the bounds are compared, so distinct range objects
			// with equal bounds are no change. Otherwise the reference test catches one side being
			// null. The recorded value may then be null.
			if (intRange != null && bf.intRange != null)
			{
				if (intRange.getMinValue() != bf.intRange.getMinValue()
						|| intRange.getMaxValue() != bf.intRange.getMaxValue())
					fe.addChange( 102, intRange);
			}
			else if (intRange != bf.intRange)
				fe.addChange( 102, intRange);

			if (repeatedValuesAllowed != bf.repeatedValuesAllowed)
				fe.addChange( 103, repeatedValuesAllowed);

			if (enforceUniqueValues != bf.enforceUniqueValues)
				fe.addChange( 104, enforceUniqueValues);

			if (fieldType != bf.fieldType)
				fe.addChange( 105, fieldType);

			if (stringType != bf.stringType)
				fe.addChange( 106, stringType);

			if (keywordSearchable != bf.keywordSearchable)
				fe.addChange( 107, keywordSearchable);

			if (dataFieldSearchable != bf.dataFieldSearchable)
				fe.addChange( 122, dataFieldSearchable);

			if (displayedInData != bf.displayedInData)
				fe.addChange( 108, displayedInData);

			if (listMode != bf.listMode)
				fe.addChange( 109, listMode);

			if (delimiterType != bf.delimiterType)
				fe.addChange( 110, delimiterType);

			if (thumbnailOption != bf.thumbnailOption)
				fe.addChange( 111, thumbnailOption);

			if (sortOption != bf.sortOption)
				fe.addChange( 112, sortOption);

			if (valueListAllowed != bf.valueListAllowed)
				fe.addChange( 113, valueListAllowed);

			if (restrictionLevel != bf.restrictionLevel)
				fe.addChange( 114, restrictionLevel);

			if (minApprovalToAddValue != bf.minApprovalToAddValue)
				fe.addChange( 115, minApprovalToAddValue);

			if (date != bf.date)
				fe.addChange( 123, date);

			if (displayInRelatedEntities != bf.displayInRelatedEntities)
				fe.addChange( 116, displayInRelatedEntities);

			if (pickable != bf.pickable)
				fe.addChange( 117, pickable);

			if (hierarchyMode != bf.hierarchyMode)
				fe.addChange( 118, hierarchyMode);

			if (tableID != bf.tableID)
				fe.addChange( 120, tableID);

			if (!CoreUtilities.isEqual(descriptionURL, bf.descriptionURL))
				fe.addChange( 8, descriptionURL);

			if (!CoreUtilities.isEqual(hierarchyName, bf.hierarchyName))
				fe.addChange( 119, hierarchyName);

			// The raw column name is compared, not getFieldValueColumnName(). A null here against
			// an explicit value equal to the name counts as a change.
			if (!CoreUtilities.isEqual(fieldValueColumnName, bf.fieldValueColumnName))
				fe.addChange( 121, fieldValueColumnName);

			checkMappingFields(bf, fe);
			checkThumbSortFields(currentTemplate, comparedTemplate, fe);

			// A non-null property change list is taken to mean that at least one addChange call
			// was made for this edit.
			if (fe.getPropertyChanges() != null)
				changeList.add( fe);

			// A parent change goes into its own edit with code 5. It is reported only when both
			// fields have a parent type, so a parent that appears or disappears is not reported
			// here.
			if (parentType != null && bf.parentType != null &&
				parentType.getID() != bf.parentType.getID())
			{
				changeList.add( new EntityFieldEdit( 5, bf, this));
			}
		}
		else
			throw new TemplateCompareException( "invalid source object");

		return changeList;
	}


	// Records changes of this field's presence in the thumbnail and sort field lists.
	protected void checkThumbSortFields(ITemplate currentTemplate, ITemplate comparedTemplate, EntityFieldEdit fe)
	{
		int oldThumbIndex = -1;
		int thumbIndex = -1;
		int oldSortIndex = -1;
		int sortIndex = -1;
		int id = getID();

		BaseEntityField[] sortFieldsT2 = comparedTemplate.getSortFields();
		BaseEntityField[] thumbFieldsT2 = comparedTemplate.getThumbnailFields();
		// Both arrays are walked with the sort array's length, so the thumbnail array must be at
		// least as long as the sort array. If the field appears twice, the last index wins.
		for (int j = 0; j < sortFieldsT2.length; j++)
		{
			if (sortFieldsT2[j] != null && sortFieldsT2[j].getID() == id)
				oldSortIndex = j;
			if (thumbFieldsT2[j] != null && thumbFieldsT2[j].getID() == id)
				oldThumbIndex = j;
		}

		BaseEntityField[] sortFieldsT1 = currentTemplate.getSortFields();
		BaseEntityField[] thumbFieldsT1 = currentTemplate.getThumbnailFields();
		for (int j = 0; j < sortFieldsT1.length; j++)
		{
			if (sortFieldsT1[j] != null && sortFieldsT1[j].getID() == id)
				sortIndex = j;
			if (thumbFieldsT1[j] != null && thumbFieldsT1[j].getID() == id)
				thumbIndex = j;
		}

		// A move within the list also counts as a change. Index 1 before and 2 now records 124 as
		// true, the same value as a newly added entry. Present before and absent now records
		// false.
		if (oldThumbIndex != thumbIndex)
			fe.addChange( 124, thumbIndex != -1);

		if (oldSortIndex != sortIndex)
			fe.addChange( 125, sortIndex != -1);
	}


	protected void checkMappingFields(BaseEntityField bf, EntityFieldEdit fe)
	{
		List otherMappings = bf.getFieldMappings(0);
		// The cast holds because addFieldMapping stores only HashSet values.
		HashSet thisMappings = (HashSet)mappingFieldsMap.get(new Integer(0));

		int otherCount = 0;
		int thisCount = 0;
		if (otherMappings != null)
			otherCount = otherMappings.size();
		if (thisMappings != null)
			thisCount = thisMappings.size();

		// Only standard 0 is compared. Counts are checked first, then each of the other field's
		// names must appear here, ignoring case. So {"A","b"} against {"a","B"} records nothing.
		// Change 126 may be added once per missing name.
		if (otherCount == thisCount)
		{
			if (otherCount > 0)
			{
				for (Iterator oi = otherMappings.iterator(); oi.hasNext(); )
				{
					boolean found = false;
					String groupName = oi.next().toString();

					for (Iterator ti = thisMappings.iterator(); ti.hasNext(); )
					{
						if (groupName.equalsIgnoreCase(ti.next().toString()))
							found = true;
					}

					if (!found)
						fe.addChange( 126, true);
				}
			}
		}
		else
			fe.addChange( 126, true);
	}

/**
	* Returns the display name of the field.
	*/
	public String toString()
	{
		return displayName;
	}


/**
* Private profile implementation class for short text fields.
*
* @see com.talrabex.insight.core.catalog.iface.BaseEntityField#SHORT_TEXT
*/
private final static class ShortTextFieldProfile extends BaseFieldProfile implements Serializable
{
	/**
	* Single constructor sets values for the profile to the values specified.
	*/
	private ShortTextFieldProfile() {
		// Arguments follow the BaseFieldProfile constructor order: name, field type, searchable,
		// select list behavior, thumbnail, sort, displayed in data, data display type, delimiter
		// type, keyword indexed, required, unique values, repeating values, value list allowed,
		// hierarchy, integer range, fuzzy date, maximum length, description URL.
		super ("Short Text", 1, true, 2, true, true, true, 2, 1, true, false, false, false, true, false, (IntegerRange)null, false, 255, "");
	}

	protected BaseFieldProfile allocateProfile() {
		return new ShortTextFieldProfile();
	}
}

/**
* Private profile implementation class for long text fields.
*
* @see com.talrabex.insight.core.catalog.iface.BaseEntityField#LONG_TEXT
*/
private final static class LongTextFieldProfile extends BaseFieldProfile implements Serializable
{
	/**
	* Single constructor sets values for the profile to the values specified.
	*/
	private LongTextFieldProfile() {
		// Differs from short text in select list behavior 1, data display type 1, value list not
		// allowed and a maximum length of 3000. The first three are what let getFieldProfile()
		// tell the two apart.
		super ("Long Text", 1, true, 1, true, true, true, 1, 1, true, false, false, false, false, false, (IntegerRange)null, false, 3000, "");
	}

	protected BaseFieldProfile allocateProfile() {
		return new LongTextFieldProfile();
	}
}

/**
* Private profile implementation class for numeric fields.
*
* @see com.talrabex.insight.core.catalog.iface.BaseEntityField#NUMERIC
*/
private final static class NumericFieldProfile extends BaseFieldProfile implements Serializable
{
	/**
	* Single constructor sets values for the profile to the values specified.
	*/
	private NumericFieldProfile() {
		// Differs from short text only in field type 2 and a maximum length of 4. Only the field
		// type is used to distinguish it in getFieldProfile().
		super ("Numeric", 2, true, 2, true, true, true, 2, 1, true, false, false, false, true, false, (IntegerRange)null, false, 4, "");
	}

	protected BaseFieldProfile allocateProfile() {
		return new NumericFieldProfile();
	}
}

/**
* Private profile implementation class for date fields.
*
* @see com.talrabex.insight.core.catalog.iface.BaseEntityField#DATE
*/
private final static class DateFieldProfile extends BaseFieldProfile implements Serializable
{
	/**
	* Single constructor sets values for the profile to the values specified.
	*/
	private DateFieldProfile() {
		// Differs from short text only in the fuzzy date flag and a maximum length of 100. Only
		// the fuzzy date flag is used to distinguish it in getFieldProfile().
		super ("Date", 1, true, 2, true, true, true, 2, 1, true, false, false, false, true, false, (IntegerRange)null, true, 100, "");
	}

	protected BaseFieldProfile allocateProfile() {
		return new DateFieldProfile();
	}
}

/**
* Private profile implementation class for unique ID fields.
*
* @see com.talrabex.insight.core.catalog.iface.BaseEntityField#UNIQUE_ID
*/
private final static class UniqueIDFieldProfile extends BaseFieldProfile implements Serializable
{
	/**
	* Single constructor sets values for the profile to the values specified.
	*/
	private UniqueIDFieldProfile() {
		// Required and unique values are on and the value list is off, which separates this
		// profile from short text in getFieldProfile().
		super ("Required", 1, true, 2, true, true, true, 2, 1, true, true, true, false, false, false, (IntegerRange)null, false, 100, "");
	}

	protected BaseFieldProfile allocateProfile() {
		return new UniqueIDFieldProfile();
	}
}

/**
* Base profile implementation class.
*
* @see com.talrabex.insight.core.catalog.iface.IFieldProfile
*/
private static abstract class BaseFieldProfile implements IFieldProfile, Serializable
{
	/**
	* Creates a new instance of the same type of profile.
	*
	* @return A new instance of the same type of profile.
	*/
	 protected abstract BaseFieldProfile allocateProfile ();

	private String	profileName;
	private String	descriptionUrl;
	private int		fieldType;
	private boolean	searchable;
	private int		selectListBehavior;
	private boolean	thumbnailOption;
	private boolean	sortOption;
	private boolean	displayedInData;
	private int		dataDisplayType;
	private int		delimiterType;
	private boolean	keywordIndexed;
	private boolean	required;
	private boolean	enforceUniqueValues;
	private boolean	allowRepeatingValues;
	private boolean	hierarchy;
	private IntegerRange integerRange;
	private boolean	fuzzyDate;
	private boolean valueListAllowed;
	private int     maxValueLength;
	private boolean cloned;

	/**
	 * Sets all values of the profile.
	 */
	private BaseFieldProfile(String profileName, int fieldType, boolean searchable,
		int selectListBehavior, boolean thumbnailOption, boolean sortOption,
		boolean displayedInData, int dataDisplayType, int delimiterType,
		boolean keywordIndexed, boolean required, boolean enforceUniqueValues,
		boolean allowRepeatingValues, boolean valueListAllowed, boolean hierarchy, IntegerRange integerRange,
		boolean fuzzyDate, int maxValueLength, String descriptionUrl)
	{
		this.profileName = profileName;
		this.fieldType = fieldType;
		this.searchable = searchable;
		this.selectListBehavior = selectListBehavior;
		this.thumbnailOption = thumbnailOption;
		this.sortOption = sortOption;
		this.displayedInData = displayedInData;
		this.dataDisplayType = dataDisplayType;
		this.delimiterType = delimiterType;
		this.keywordIndexed = keywordIndexed;
		this.required = required;
		this.enforceUniqueValues = enforceUniqueValues;
		this.allowRepeatingValues = allowRepeatingValues;
		this.valueListAllowed = valueListAllowed;
		this.hierarchy = hierarchy;
		this.integerRange = integerRange;
		this.fuzzyDate = fuzzyDate;
		this.maxValueLength = maxValueLength;
		this.descriptionUrl = descriptionUrl;
	}

	/**
	 * Clone this profile and create a new profile instance.
	 */
	public IFieldProfile cloneProfile( final String newName) {

		// allocateProfile() keeps the clone's concrete profile class. Every setting is then
		// overwritten from this profile, so the subclass defaults do not survive. The integer
		// range object is shared, not duplicated.
		BaseFieldProfile p = allocateProfile();
		p.cloned = true;
		p.profileName = newName;
		p.fieldType = fieldType;
		p.searchable = searchable;
		p.selectListBehavior = selectListBehavior;
		p.thumbnailOption = thumbnailOption;
		p.sortOption = sortOption;
		p.displayedInData = displayedInData;
		p.dataDisplayType = dataDisplayType;
		p.delimiterType = delimiterType;
		p.keywordIndexed = keywordIndexed;
		p.required = required;
		p.enforceUniqueValues = enforceUniqueValues;
		p.allowRepeatingValues = allowRepeatingValues;
		p.valueListAllowed = valueListAllowed;
		p.hierarchy = hierarchy;
		p.integerRange = integerRange;
		p.fuzzyDate = fuzzyDate;
		p.maxValueLength = maxValueLength;
		p.descriptionUrl = descriptionUrl;
		return p;
	}

	/**
	 * field profile name
	 *
	 * @return the name of the profile
	 */
	public String getProfileName() {
		return profileName;
	}
	public void setProfileName( final String newName)
	{
		this.profileName = newName;
	}

	/**
	 * field profile - Field Type
	 *
	 * @return The field type for this field.
	 */
	public int getFieldType() {
		return fieldType;
	}

	/**
	 * field profile - Field Type
	 *
	 * @param fieldType The field type for this field.
	 */
	public void setFieldType(int fieldType) {
		this.fieldType = fieldType;
	}

	/**
	 * DATA field profile - Searchable
	 *
	 * @return if the field is searchable.
	 */
	public boolean isDataFieldSearchable() {
		return searchable;
	}

	/**
	 * DATA field profile - Searchable
	 *
	 * @param searchable Whether or not the field is searchable.
	 */
	public void setDataFieldSearchable(boolean searchable) {
		this.searchable = searchable;
	}

	/**
	 * DATA field profile - Select List Behavior
	 *
	 * @return the select list behavior for the field.
	 */
	public int getSelectListBehavior() {
		return selectListBehavior;
	}

	/**
	 * DATA field profile - Select List Behavior
	 *
	 * @param selectListBehavior The select list behavior for the field.
	 */
	public void setSelectListBehavior(int selectListBehavior) {
		this.selectListBehavior = selectListBehavior;
	}

	/**
	 * DATA field profile - Thumbnail Option
	 *
	 * @return whether the field has the thumbnail option.
	 */
	public boolean isThumbnailOption() {
		return thumbnailOption;
	}

	/**
	 * DATA field profile - Thumbnail Option
	 *
	 * @param thumbnailOption Whether the field has the thumbnail option.
	 */
	public void setThumbnailOption(boolean thumbnailOption) {
		this.thumbnailOption = thumbnailOption;
	}

	/**
	 * DATA field profile - Hierarchy
	 *
	 * @return whether or not the field uses hierarchy.
	 */
	public boolean isUseHierarchy() {
		return hierarchy;
	}

	/**
	 * DATA field profile - Hierarchy
	 *
	 * @param hierarchy Whether or not the field uses hierarchy.
	 */
	public void setUseHierarchy(boolean hierarchy) {
		this.hierarchy = hierarchy;
	}

	/**
	 * DATA field profile - Sort Option
	 *
	 * @return whether the field has the sort option.
	 */
	public boolean isSortOption() {
		return sortOption;
	}

	/**
	 * DATA field profile - Sort Option
	 *
	 * @param sortOption Whether the field has the sort option.
	 */
	public void setSortOption(boolean sortOption) {
		this.sortOption = sortOption;
	}

	/**
	 * DATA field profile - Displayed In Data
	 *
	 * @return whether the field is displayed in data.
	 */
	public boolean isDisplayedInData() {
		return displayedInData;
	}

	/**
	 * DATA field profile - Displayed In Data
	 *
	 * @param displayedInData Whether the field is displayed in data.
	 */
	public void setDisplayedInData(boolean displayedInData) {
		this.displayedInData = displayedInData;
	}

	/**
	 * DATA field profile - Data Display Type
	 *
	 * @return the data display type.
	 */
	public int getDataDisplayType() {
		return dataDisplayType;
	}

	/**
	 * DATA field profile - Data Display Type
	 *
	 * @param dataDisplayType the data display type.
	 */
	public void setDataDisplayType(int dataDisplayType) {
		this.dataDisplayType = dataDisplayType;
	}

	/**
	 * DATA field profile - What delimiter to parse this data field based with
	 *
	 * @return the delimiter type for this field.
	 */
	public int getDelimiterType() {
		return delimiterType;
	}

	/**
	 * DATA field profile - What delimiter to parse this data field based with
	 *
	 * @param delimiterType the delimiter type for this field.
	 */
	public void setDelimiterType(int delimiterType) {
		this.delimiterType = delimiterType;
	}

	/**
	 * DATA field profile - Keyword Indexable
	 *
	 * @return Whether or not this field is keyword indexable
	 */
	public boolean isKeywordSearchable() {
		return keywordIndexed;
	}

	/**
	 * DATA field profile - Keyword Indexable
	 *
	 * @param keywordIndexable Whether or not this field is keyword indexable
	 */
	public void setKeywordSearchable(boolean keywordIndexable) {
		this.keywordIndexed = keywordIndexable;
	}

	/**
	 * DATA field profile - Required
	 *
	 * @param required Whether or not this is required
	 */
	public void setRequired(boolean required) {
		this.required = required;
	}

	/**
	 * DATA field profile - Required
	 *
	 * @return Whether or not this is required
	 */
	 public boolean isRequired() {
		return required;
	}

	/**
	 * DATA field profile - Require Unique values
	 *
	 * @return if only unique values are allowed.
	 */

	public boolean isEnforceUniqueValues() {
		return this.enforceUniqueValues;
	}

	/**
	 * DATA field profile - Require Unique values
	 *
	 * @param enforceUniqueValues Whether only unique values are allowed.
	 */

	public void setEnforceUniqueValues(boolean enforceUniqueValues) {
		this.enforceUniqueValues = enforceUniqueValues;
	}

	/**
	 * DATA field profile - Allow Repeating Values
	 */
	public boolean isAllowRepeatingValues() {
		return allowRepeatingValues;
	}

	/**
	 * DATA field profile - Allow Repeating Values
	 *
	 * @param allowRepeatingValues Whether repeating values are allowed.
	 */

	public void setAllowRepeatingValues(boolean allowRepeatingValues) {
		this.allowRepeatingValues = allowRepeatingValues;
	}

	/**
	 * DATA field profile - Value List Allowed
	 */
	public boolean isValueListAllowed() {
		return valueListAllowed;
	}

	/**
	 * DATA field profile - Value List Allowed
	 */
	public void setValueListAllowed(boolean valueListAllowed) {
		this.valueListAllowed = valueListAllowed;
	}

	/**
	 * DATA field profile - Integer Range Enforced
	 *
	 * @return if an integer range is set.
	 */

	public boolean isIntegerRangeEnforced() {
		// A range is enforced exactly when one is set. No range means any integer is accepted, as
		// in isIntegerInRange.
		return integerRange == null ? false : true;
	}

	/**
	 * DATA field profile - Integer Range
	 */
	public IntegerRange getIntegerRange() {
		return integerRange;
	}

	/**
	 * DATA field profile - Integer Range
	 */
	public void setIntegerRange( IntegerRange integerRange) {
		this.integerRange = integerRange;
	}

	/**
	 * DATE field profile - Do Fuzzy Dates
	 */
	public boolean isFuzzyDate() {
		return fuzzyDate;
	}

	/**
	 * DATE field profile - Do Fuzzy Dates
	 */
	public void setFuzzyDatesEnabled(boolean fuzzyDate) {
		this.fuzzyDate = fuzzyDate;
	}

	/**
	 * Sets the maximum length of fields entered.
	 */
	public void setMaxValueLength(int length)
	{
		maxValueLength = length;
	}

	/**
	 * Gets the maximum length of fields entered.
	 */
	public int getMaxValueLength()
	{
		return maxValueLength;
	}

	/**
	 * Is this a cloned object?
	 */
	public boolean isClonedProfile() {
		return cloned;
	}

	/**
	 * Gets description URL
	 */
	public String getDescriptionUrl()
	{
		return descriptionUrl;
	}

	/**
	 * Sets description URL
	 */
	public void setDescriptionUrl(String descriptionUrl)
	{
		this.descriptionUrl = descriptionUrl;
	}

	/**
	 * Compares this profile with the settings of an entity field.
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object field)
	{
		if (field == null)
			return false;

		if (this == field)
			return true;

		if ( !(field instanceof BaseEntityField))
			return false;

		BaseEntityField f = (BaseEntityField)field;

		// Matches a field, not another profile: a second profile with identical settings is
		// unequal unless it is this same instance. The hierarchy flag is matched against whether
		// the field has a non-empty hierarchy name. The integer range is compared by reference, so
		// a profile with no range matches only fields with no range. Profile name and maximum
		// value length are not compared.
		return ( (fieldType == f.getFieldType()) &&
			(searchable == f.isDataFieldSearchable()) &&
			(selectListBehavior == f.getSelectListBehavior()) &&
			(thumbnailOption == f.isThumbnailOption()) &&
			(sortOption == f.isSortOption()) &&
			(displayedInData == f.isDisplayedInData()) &&
			(dataDisplayType == f.getDataDisplayType()) &&
			(delimiterType == f.getDelimiterType()) &&
			(keywordIndexed == f.isKeywordSearchable()) &&
			(required == f.isRequired()) &&
			(enforceUniqueValues == f.isUseUniqueValues()) &&
			(allowRepeatingValues == f.isAllowRepeatingValues()) &&
			(valueListAllowed == f.isValueListAllowed()) &&
			(hierarchy == (f.getHierarchy() != null && !f.getHierarchy().equals(""))) &&
			(integerRange == f.getIntegerRange()) &&
			(fuzzyDate == f.isFuzzyDate()) &&
			CoreUtilities.isEqual(descriptionUrl, f.getDescriptionUrl())
			);
	}

} // end BaseFieldProfile



}
