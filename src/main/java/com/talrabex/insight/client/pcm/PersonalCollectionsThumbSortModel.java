/*
 * Supplies a thumbnail-and-sort field editor with a personal collection's current field lists and
 * writes the edited lists back. The base class does the editing. This subclass reads the starting
 * thumbnail and sort fields from the collection building object. Once the base apply succeeds, it
 * stores thumbFields and sortFields on that same object.
 */
package com.talrabex.insight.client.pcm;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingTemplate;

import java.util.List;

public class PersonalCollectionsThumbSortModel extends CollectionsThumbSortBase
{
    public PersonalCollectionsThumbSortModel(UINode node, CollectionParameters params)
    {
    	super(node, params);
    }

    /**
     * The editor starts from the thumbnail fields already saved on the collection building object.
     */
    protected List getInitialThumbnailFields()
    {
		return getCollectionBuildingObject().getThumbnailFields();
	}

    protected List getInitialSortFields()
    {
		return getCollectionBuildingObject().getSortFields();
	}

    /**
     * Returns the base result, and updates the object only when that result is true, so a failed
     * apply leaves the stored thumbnail and sort fields unchanged.
     */
    protected boolean applyChanges()
    {
    	if(super.applyChanges())
        {
        	getCollectionBuildingObject().setThumbnailFields(thumbFields);
            getCollectionBuildingObject().setSortFields(sortFields);

            return true;
        }
        else
        {
        	return false;
		}
    }

    /**
     * Called after the apply has been processed.
	 *
	 * @param event    the event that was processed
	 */
	protected void processPostApply(IWEventBase event)
        throws InsightWizardException
    {
    	super.processPostApply(event);
    }

    private void onActivateXXXX(IWEventBase event)
        throws InsightWizardException
    {
    	super.onActivate(event);

    	CollectionBuildingObject cbo = getCollectionBuildingObject();
        if(cbo != null)
        {
        	CollectionBuildingTemplate cbt = getCollectionBuildingTemplate();
            String templateName = cbo.getFieldStandardTemplateName();
            sortable = createSelectList(cbt.getSortOptionFieldNames(templateName));
            thumbnailable = createSelectList(cbt.getThumbnailOptionFieldNames(templateName));
        }
    }
}
