package com.talrabex.insight.core.catalog.iface;

import com.talrabex.insight.core.util.IntegerRange;

import java.util.List;

/**
 * One change between two versions of a template, as found by
 * ITemplate.getChangedValues.
 * <br>
 * Change types: 1 field removed, 2 type removed, 3 type added, 4 field added,
 * 5 field moved, 6 type moved, 7 field changed, 8 type changed, 9 template changed.
 * <br>
 * Property IDs: 0 display order, 1 display name, 2 name; of a template 1 name,
 * 3 version, 4 version info, 5 published, 6 personal collection, 7 creator,
 * 8 description URL; of a type 201-208; of a field 101-126 and 8 description URL.
 */
public interface ITemplateEdit
{
	/** A changed property and its new value */
	public interface ITemplatePropertyChange
	{
		public int getPropertyID();

		public boolean getBooleanValue();

		public int getBooleanAsIntValue();

		public String getStringValue();

		public int getIntValue();

		public IntegerRange getIntegerRange();
	}

	public int getChangeType();

	/** The ITemplatePropertyChanges, or null if there are none */
	public List getPropertyChanges();

	public void addChange(int propertyID, int value);

	public void addChange(int propertyID, String value);

	public void addChange(int propertyID, boolean value);

	public void addChange(int propertyID, IntegerRange value);
}
