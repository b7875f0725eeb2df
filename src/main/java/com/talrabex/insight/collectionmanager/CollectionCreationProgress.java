/*
 * Adds nothing to its parent: the constructor passes the node and collection parameters straight
 * through, unchanged.
 */
package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.PersonalCollectionsCreationProgressModel;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class CollectionCreationProgress extends PersonalCollectionsCreationProgressModel
{
    public CollectionCreationProgress(UINode node, CollectionParameters params)
    {
        super(node, params);
    }

}
