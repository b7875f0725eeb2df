package com.talrabex.insight.server;

import java.io.Serializable;

/**
 * A field of a field (mapping) standard, with how the collection lets it be searched, shown and sorted.
 * Field types: 1 text, 2 numeric, 3 date; string types 0 and 2 are short text.
 */
public class FieldMapping implements Serializable, Comparable
{
	static final long serialVersionUID = 8862414207345592183L;

	public int fieldID;
	public String fieldName;
	public String fieldStandardName;
	public String fieldDisplayName;

	protected int fieldType;
	protected int stringType;
	protected boolean dataFieldSearchable;
	protected boolean displayedInThumbnail;
	protected boolean sortable;
	protected boolean fuzzyDateSearchable;

	public FieldMapping(int fieldID, String fieldName, String fieldDisplayName, int fieldType, int stringType,
			boolean dataFieldSearchable, boolean displayedInThumbnail, boolean sortable, boolean fuzzyDateSearchable)
	{
		this.fieldID = fieldID;
		this.fieldName = fieldName;
		this.fieldDisplayName = fieldDisplayName;
		this.fieldType = fieldType;
		this.stringType = stringType;
		this.dataFieldSearchable = dataFieldSearchable;
		this.displayedInThumbnail = displayedInThumbnail;
		this.sortable = sortable;
		this.fuzzyDateSearchable = fuzzyDateSearchable;
	}

	public int getFieldID() { return fieldID; }
	public String getDisplayName() { return fieldDisplayName; }
	public int getFieldType() { return fieldType; }
	public int getStringType() { return stringType; }
	public boolean isDataFieldSearchable() { return dataFieldSearchable; }
	public boolean isDisplayedInThumbnail() { return displayedInThumbnail; }
	public boolean isSortable() { return sortable; }
	public boolean isFuzzyDateSearchable() { return fuzzyDateSearchable; }

	public void setFieldStandardName(String name)
	{
		fieldStandardName = name;
	}

	//
	// the same field is the same ID and name, whatever standard name was set on it
	//
	public boolean equals(Object obj)
	{
		if (!(obj instanceof FieldMapping)) return false;
		FieldMapping fm = (FieldMapping)obj;
		return fieldID == fm.fieldID && (fieldName == null ? fm.fieldName == null : fieldName.equals(fm.fieldName));
	}

	public int hashCode()
	{
		return fieldID;
	}

	// sorted by display name
	public int compareTo(Object obj)
	{
		FieldMapping fm = (FieldMapping)obj;
		int result = String.valueOf(fieldDisplayName).compareToIgnoreCase(String.valueOf(fm.fieldDisplayName));
		return (result != 0) ? result : fieldID - fm.fieldID;
	}

	public String toString()
	{
		return fieldDisplayName;
	}
}
