/*
 * Base for template edits that record a change type, source and target objects, and a lazily
 * created list of typed property changes. Each public addChange overload wraps its value in a
 * private holder that pairs the property ID with one typed value, then appends it through the
 * protected addChange. The list stays null until the first change is added.
 */
package com.talrabex.insight.core.catalog.edit;

import com.talrabex.insight.core.catalog.iface.ITemplateEdit;
import com.talrabex.insight.core.util.IntegerRange;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTemplateEdit implements ITemplateEdit
{
	/**
	 * Holds one property ID and one value; getters for the other types return their field defaults
	 * (0, false, null), so callers must read the getter that matches the type that was added.
	 */
	private class BaseEditProperty implements ITemplatePropertyChange
	{
		private int intValue;
		private int propertyID;
		private String stringValue;
		private boolean booleanValue;
		private IntegerRange rangeValue;

		private BaseEditProperty(int propertyID, int value)
		{
			this.propertyID = propertyID;
			intValue = value;
		}

		private BaseEditProperty(int propertyID, boolean value)
		{
			this.propertyID = propertyID;
			booleanValue = value;
		}

		private BaseEditProperty(int propertyID, String value)
		{
			this.propertyID = propertyID;
			stringValue = value;
		}

		private BaseEditProperty(int propertyID, IntegerRange value)
		{
	      this.propertyID = propertyID;
	      rangeValue = value;
		}

		public int getPropertyID()
		{
	      return propertyID;
		}

		public boolean getBooleanValue()
		{
	      return booleanValue;
		}

		/**
		 * Maps true to 1 and false to 0.
		 */
		public int getBooleanAsIntValue()
		{
	      return (booleanValue ? 1 : 0);
		}

		public String getStringValue()
		{
	      return stringValue;
		}

		public int getIntValue()
		{
	      return intValue;
		}

		public IntegerRange getIntegerRange()
		{
	      return rangeValue;
		}
	}

	protected int changeType;
	protected Object sourceObject;
	protected Object targetObject;
	protected List propertyChangeList;

	protected BaseTemplateEdit(int changeType, Object sourceObject, Object targetObject)
	{
		this.changeType = changeType;
		propertyChangeList = null;
		this.sourceObject = sourceObject;
		this.targetObject = targetObject;
	}

	/**
	  * Gets the list of property changes.
	  * @return the list of property changes, or null if there are none.
	  */
	public List getPropertyChanges()
	{
		return propertyChangeList;
	}

	public int getChangeType()
	{
		return changeType;
	}

	/**
	 * Creates the list on first use, so an edit with no changes keeps getPropertyChanges returning
	 * null; repeated IDs are all kept, in the order added.
	 */
	protected void addChange(ITemplatePropertyChange editObj)
	{
		if (propertyChangeList == null)
			propertyChangeList = new ArrayList();

		propertyChangeList.add(editObj);
	}

	public void addChange(int propertyID, int value)
	{
		addChange(new BaseEditProperty(propertyID, value));
	}

	public void addChange(int propertyID, String value)
	{
		addChange(new BaseEditProperty(propertyID, value));
	}

	public void addChange(int propertyID, boolean value)
	{
		addChange(new BaseEditProperty(propertyID, value));
	}

	public void addChange(int propertyID, IntegerRange value)
	{
	   addChange(new BaseEditProperty(propertyID, value));
	}

	/**
	 * Clears and drops the change list and both object references.
	 */
	protected void finalize()
	{
		if (propertyChangeList != null)
		{
			propertyChangeList.clear();
			propertyChangeList = null;
		}

		sourceObject = null;
		targetObject = null;
	}
}
