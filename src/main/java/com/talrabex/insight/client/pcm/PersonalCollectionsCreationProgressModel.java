/*
 * Backs the progress screen: it shows a writing message until a collection-created event switches
 * it to a completion message. A creation-failed event instead disables the confirm and summary
 * tasks and jumps to the failure task. Both handlers are registered by name on activation and
 * deregistered on deactivation.
 */
package com.talrabex.insight.client.pcm;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWErrorNotificationEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * <p>Title: PersonalCollectionsCreationProgressModel </p>
 * <p>Description: PersonalCollectionsCreationProgressModel is the backend for the
 * creation progress meter screen.  It listens for the collection creation events
 * and updates the status message or moves to the failure task. </p>
 */
public class PersonalCollectionsCreationProgressModel extends PersonalCollectionsBasePaneModel
{
    protected static final String MSG_COLLECTION_WRITING =
        PersonalCollectionsWizard.getDisplayResource("COLLECTION_PROGRESS_WRITING");

    protected static final String MSG_COLLECTION_COMPLETE =
        PersonalCollectionsWizard.getDisplayResource("COLLECTION_PROGRESS_COMPLETE");

    protected static final String[] TEMPLATE_ITEM_NODES = { "t_collection_confirm", "t_collection_summary" };

    protected CollectionParameters params;
    /**
     * Starts as the writing message; within this class only onCollectionCreated changes it and
     * nothing resets it.
     */
    protected String msg = MSG_COLLECTION_WRITING;

    public PersonalCollectionsCreationProgressModel(UINode self, CollectionParameters params)
    {
        super(self, params);
        this.params = params;
    }

    public void onActivate(IWEventBase event) throws InsightWizardException
    {
        super.onActivate(event);
        // The second argument names the handler method in this class, so it must match the method
        // name exactly.
        listenOnEvent("event_collection_created", "onCollectionCreated");
        listenOnEvent("event_collection_creation_failed", "onCollectionCreationFailed");
    }

    public void onDeactivate(IWEventBase event) throws InsightWizardException
    {
        super.onDeactivate(event);
        deregisterEvent("event_collection_created");
        deregisterEvent("event_collection_creation_failed");
    }


    public String getStatusMessage()
    {
        return msg;
    }

    public void onCollectionCreated(IWEventBase event)
    {
        this.msg = MSG_COLLECTION_COMPLETE;
        refreshUI();
    }

    public void onCollectionCreationFailed(IWEventBase event)
    {
        try
        {
            // Disables the confirm and summary tasks before navigating away, so they cannot be
            // reached after a failure.
            createAndFireTaskEnableEvent(TEMPLATE_ITEM_NODES, false);
            // The cast requires the failure event to be an IWErrorNotificationEvent; a
            // ClassCastException is not caught by the handler below.
            IWErrorNotificationEvent errorEvent = (IWErrorNotificationEvent) event;
            getUINode().getUIManager().getWizard().getNavigationMap().
                gotoTask("creation_failed", errorEvent.getMessage(), 3);
        }
        catch(InsightWizardException iwe)
        {
            // Failures are logged, not rethrown, since this handler declares no checked
            // exceptions.
            logException(iwe);
        }
    }
}
