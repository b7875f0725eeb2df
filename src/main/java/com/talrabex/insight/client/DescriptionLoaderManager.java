package com.talrabex.insight.client;

import com.talrabex.insight.server.TrinityCollectionInfo;

import java.util.Vector;

/**
 * The <code>DescriptionLoaderManager</code> interface is used to fetch and update descriptions.
 */

public interface DescriptionLoaderManager
{
    /**
     * Fetch a description.
     * @param TrinityCollectionInfo tci the description to get
     * @return TrinityCollectionInfo the description
     */
     public TrinityCollectionInfo downloadDescription(final TrinityCollectionInfo tci);


    /**
     * Update a description item.
     * @param original the description item
     * @param priority the priority of the loading
     */
    public void updateDescription( final TrinityCollectionInfo original,
                                   final int priority);

    public void updateDescription( final Vector keys);
}
