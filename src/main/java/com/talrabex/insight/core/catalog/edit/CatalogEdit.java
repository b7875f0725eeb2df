package com.talrabex.insight.core.catalog.edit;

import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.catalog.iface.ICatalogEdit;
import com.talrabex.insight.core.catalog.iface.ITemplate;

/**
  * This is used for keeping track of whats changed in a catalog.
  */
public class CatalogEdit extends BaseTemplateEdit implements ICatalogEdit
{
	/**
	  * Constructor for CatalogEdit.
	  * @param changeType the type of change
	  * @param sourceTemplate the template being compared against
	  * @param targetTemplate the changed template
	  */
	public CatalogEdit(int changeType, BaseTemplate sourceTemplate, BaseTemplate targetTemplate)
	{
		super(changeType, sourceTemplate, targetTemplate);
	}

	public ITemplate getSourceTemplate()
	{
		return (BaseTemplate)sourceObject;
	}

	public ITemplate getTargetTemplate()
	{
		return (BaseTemplate)targetObject;
	}
}
