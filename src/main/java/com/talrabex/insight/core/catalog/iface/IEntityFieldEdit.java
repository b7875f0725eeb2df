package com.talrabex.insight.core.catalog.iface;

/**
 * An entity field added, removed, moved or changed.
 */
public interface IEntityFieldEdit extends ITemplateEdit
{
	/** The field compared against (null when it is added or removed) */
	public IEntityField getSourceField();

	/** The changed, added or removed field */
	public IEntityField getTargetField();
}
