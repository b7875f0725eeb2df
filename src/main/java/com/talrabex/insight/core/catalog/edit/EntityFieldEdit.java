package com.talrabex.insight.core.catalog.edit;

import com.talrabex.insight.core.catalog.iface.BaseEntityField;
import com.talrabex.insight.core.catalog.iface.IEntityField;
import com.talrabex.insight.core.catalog.iface.IEntityFieldEdit;

/**
  * This is used for keeping track of whats changed in an entity field.
  */
public class EntityFieldEdit extends BaseTemplateEdit implements IEntityFieldEdit
{
	/**
	  * Constructor for EntityFieldEdit.
	  * @param changeType the type of change
	  * @param sourceField the field being compared against
	  * @param targetField the changed field
	  */
	public EntityFieldEdit(int changeType, BaseEntityField sourceField, BaseEntityField targetField)
	{
		super(changeType, sourceField, targetField);
	}

	public IEntityField getSourceField()
	{
		return (BaseEntityField)sourceObject;
	}

	public IEntityField getTargetField()
	{
		return (BaseEntityField)targetObject;
	}
}
