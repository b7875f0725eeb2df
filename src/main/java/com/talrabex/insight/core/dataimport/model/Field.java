package com.talrabex.insight.core.dataimport.model;

import com.talrabex.insight.core.catalog.iface.IEntityField;
import com.talrabex.insight.core.catalog.iface.ITemplate;

/**
 * A value of a template field within a field group of a record.
 */
public class Field
{
	private IEntityField entityField;
	private String value;

	/**
	 * Creates the value and adds it to the group.
	 */
	public Field(ITemplate template, FieldGroup group, IEntityField entityField, String value)
	{
		this.entityField = entityField;
		this.value = value;
		group.getFields().add(this);
	}

	public IEntityField getEntityField()
	{ return entityField; }

	public String getValue()
	{ return value; }
}
