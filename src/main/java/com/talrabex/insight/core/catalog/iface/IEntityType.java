package com.talrabex.insight.core.catalog.iface;

import java.util.List;

/**
 * An entity type (record type or field group) of a template.
 */
public interface IEntityType extends ITemplateElement
{
	/** Whether this is the template's primary (catalog) type */
	public boolean isPrimaryType();

	/** The types and fields directly within this type, in order */
	public List getElements();

	/** The fields directly within this type */
	public List getEntityFields();

	/** The types directly within this type */
	public List getRelatedEntityTypes();

	/** The number of elements directly within this type */
	public int getSize();
}
