package com.talrabex.insight.core.catalog.iface;

/**
 * A change of the template's own properties.
 */
public interface ICatalogEdit extends ITemplateEdit
{
	/** The template compared against */
	public ITemplate getSourceTemplate();

	/** The changed template */
	public ITemplate getTargetTemplate();
}
