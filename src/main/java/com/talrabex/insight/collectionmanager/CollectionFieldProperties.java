/*
 * Creates fields and field groups for the selected catalog template, each under a unique default
 * name. Each kind has its own counter, which only rises. A candidate name is skipped while its
 * lowercased form plus a kind suffix ("-f" or "-fg") is already a key in entityNames.
 */
package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.core.catalog.CatalogTemplate;
import com.talrabex.insight.core.catalog.TemplateEntityField;
import com.talrabex.insight.core.catalog.TemplateEntityType;
import com.talrabex.insight.core.catalog.iface.BaseEntityField;
import com.talrabex.insight.core.catalog.iface.BaseTemplateElement;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class CollectionFieldProperties extends CollectionTemplateEntityBaseProperties
{
	protected int fieldTicker = 0;

	protected int groupTicker = 0;

	public CollectionFieldProperties(UINode node, CollectionParameters params)
	{
		super(node, params);
	}

	protected BaseTemplateElement createNewField()
	{
		return TemplateEntityField.createTemplateEntityfield((CatalogTemplate)selectedTemplate, BaseEntityField.SHORT_TEXT, getDefaultFieldName());
	}

	/**
	 * Example: with fieldTicker at 0 and the key for number 1 taken, the loop tries 1, then 2, and
	 * returns the name ending " 2". fieldTicker stays at 2, so the next call starts at 3.
	 * Lowercasing makes the check ignore case.
	 */
	protected String getDefaultFieldName()
	{
		String name = null;

		do
		{
			name = LIT_DEFAULT_FIELD_NAME + " " + ++fieldTicker;
		}
		while (entityNames.get(name.toLowerCase().intern() + "-f") != null);

		return name;
	}

	protected BaseTemplateElement createNewFieldGroup()
	{
		TemplateEntityType newGroup = TemplateEntityType.createTemplateEntityType((CatalogTemplate)selectedTemplate, getDefaultFieldGroupName());

		// A null result from the factory is returned as is; otherwise the group gets field group
		// type 2 and is marked dependent.
		if (newGroup != null)
		{	// created, set default properties
			newGroup.setFieldGroupType(2);
			newGroup.setDependent(true);
		}

		return newGroup;
	}

	protected String getDefaultFieldGroupName()
	{
		String name = null;

		do
		{
			name = LIT_DEFAULT_GROUP_NAME + " " + ++groupTicker;
		}
		while (entityNames.get(name.toLowerCase().intern() + "-fg") != null);

		return name;
	}
}
