package com.talrabex.insight.server.inscribe;

import com.talrabex.insight.server.CollectionKey;

/**
 * Identifies a type of entity within a collection.
 */
public interface EntityTypeKey extends CollectionKey {

    public int getEntityTypeID();
}
