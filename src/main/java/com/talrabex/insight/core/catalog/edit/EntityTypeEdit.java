package com.talrabex.insight.core.catalog.edit;

import com.talrabex.insight.core.catalog.iface.BaseEntityType;
import com.talrabex.insight.core.catalog.iface.IEntityType;
import com.talrabex.insight.core.catalog.iface.IEntityTypeEdit;

/**
  * This is used for keeping track of whats changed in an entity type.
  */
public class EntityTypeEdit extends BaseTemplateEdit implements IEntityTypeEdit
{
	/**
	  * Constructor for EntityTypeEdit.
	  * @param changeType the type of change
	  * @param sourceType the entity type being compared against
	  * @param targetType the changed entity type
	  */
	public EntityTypeEdit(int changeType, BaseEntityType sourceType, BaseEntityType targetType)
	{
		super(changeType, sourceType, targetType);
	}

	public IEntityType getSourceEntityType()
	{
		return (BaseEntityType)sourceObject;
	}

	public IEntityType getTargetEntityType()
	{
		return (BaseEntityType)targetObject;
	}
}
