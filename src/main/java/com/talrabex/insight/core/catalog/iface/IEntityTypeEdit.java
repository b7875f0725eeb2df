package com.talrabex.insight.core.catalog.iface;

/**
 * An entity type added, removed, moved or changed.
 */
public interface IEntityTypeEdit extends ITemplateEdit
{
	/** The type compared against (null when it is added or removed) */
	public IEntityType getSourceEntityType();

	/** The changed, added or removed type */
	public IEntityType getTargetEntityType();
}
