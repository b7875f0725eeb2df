package com.talrabex.insight.core.catalog.iface;

import com.talrabex.insight.core.util.IntegerRange;

/**
 * A named set of field settings that a new field takes on
 * (see BaseEntityField.SHORT_TEXT and its siblings).
 */
public interface IFieldProfile
{
	public String getProfileName();

	public boolean isRequired();

	public IntegerRange getIntegerRange();

	public boolean isAllowRepeatingValues();

	public boolean isEnforceUniqueValues();

	public int getFieldType();

	public int getDataDisplayType();

	public boolean isFuzzyDate();

	public boolean isKeywordSearchable();

	public int getSelectListBehavior();

	public int getDelimiterType();

	public boolean isDataFieldSearchable();

	public boolean isDisplayedInData();

	public boolean isThumbnailOption();

	public boolean isSortOption();

	public boolean isValueListAllowed();

	public int getMaxValueLength();
}
