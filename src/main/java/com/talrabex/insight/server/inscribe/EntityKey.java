package com.talrabex.insight.server.inscribe;

/**
 * Identifies one entity record within a collection.
 */
public interface EntityKey extends EntityTypeKey {

    public long getEntityID();
}
