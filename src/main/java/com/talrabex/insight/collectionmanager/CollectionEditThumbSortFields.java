/*
 * Edits which template fields a collection shows on thumbnails and sorts by. The collection stores
 * internal field names, but the lists handed to the inherited editor are display names, so two
 * converters translate each way by matching against the template's linked fields. After a
 * successful apply, the edited lists are translated back and stored, and the save menu item
 * follows the modified flag. After the apply step, the wizard moves to the "task_switch" task.
 */
package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.CollectionsThumbSortBase;
import com.talrabex.insight.core.catalog.TemplateEntityField;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.util.Arrays;
import java.util.List;

public class CollectionEditThumbSortFields extends CollectionsThumbSortBase
{
	public CollectionEditThumbSortFields(UINode node, CollectionParameters params)
	{
		super(node, params);
	}

	protected List getInitialThumbnailFields()
	{
		return convertFieldNamesToDisplayNames(getCollectionBuildingObject().getThumbnailFields());
	}

	protected List getInitialSortFields()
	{
		return convertFieldNamesToDisplayNames(getCollectionBuildingObject().getSortFields());
	}

	/**
	 * Fills four slots by position: for the name at index i, the first linked field with that name
	 * puts its display name in slot i, and a null or unmatched name leaves slot i null. Example:
	 * ["title", null, "date"], with fields title→"Title" and date→"Date Shot", gives ["Title",
	 * null, "Date Shot", null]. A name past the fourth position must not match, since writing slot
	 * 4 throws ArrayIndexOutOfBoundsException.
	 */
	protected List convertFieldNamesToDisplayNames(List names)
	{
		TemplateEntityField[] fields = (TemplateEntityField[])getCollectionBuildingObject().getCollectionTemplate().
				getLinkedFields().toArray(new TemplateEntityField[0]);

		String[] newNames = new String[4];

		int fieldIndex = 0;
		for (Object nameObj : names)
		{
			String curName = nameObj != null ? (String)nameObj : null;
			if (curName != null)
			{
				for (int f = 0; f < fields.length; f++)
				{
					if (fields[f].getName().equals(curName))
					{
						newNames[fieldIndex] = fields[f].getDisplayName();
						break;
					}
				}
			}

			fieldIndex++;
		}

		return Arrays.asList(newNames);
	}

	/**
	 * Mirror of the method above: it matches on display name and returns internal names; if two
	 * fields share a display name, the first in linked order wins.
	 */
	protected List convertDisplayNamesToFieldNames(List names)
	{
		TemplateEntityField[] fields = (TemplateEntityField[])getCollectionBuildingObject().getCollectionTemplate().
				getLinkedFields().toArray(new TemplateEntityField[0]);

		String[] newNames = new String[4];

		int fieldIndex = 0;
		for (Object nameObj : names)
		{
			String curDisplayName = nameObj != null ? (String)nameObj : null;
			if (curDisplayName != null)
			{
				for (int f = 0; f < fields.length; f++)
				{
					if (fields[f].getDisplayName().equals(curDisplayName))
					{
						newNames[fieldIndex] = fields[f].getName();
						break;
					}
				}
			}

			fieldIndex++;
		}

		return Arrays.asList(newNames);
	}

	protected boolean applyChanges()
	{
		// A false result from the parent stores nothing, and the collection keeps its old lists.
		if (super.applyChanges())
		{
			getCollectionBuildingObject().setThumbnailFields(convertDisplayNamesToFieldNames(thumbFields));
			getCollectionBuildingObject().setSortFields(convertDisplayNamesToFieldNames(sortFields));
			fireMenuEnableEvent("f_save", getCollectionBuildingObject().isModified());
			return true;
		}

		return false;
	}

	protected void processPostApply(IWEventBase event)
		throws InsightWizardException
	{
		super.processPostApply(event);

		getUINode().getUIManager().getWizard().getNavigationMap().gotoTask("task_switch");
	}
}
