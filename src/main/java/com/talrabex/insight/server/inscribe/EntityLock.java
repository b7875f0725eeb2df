package com.talrabex.insight.server.inscribe;

import com.talrabex.insight.server.CollectionKeyWrapper;

/**
 * The MEDE edit lock on an entity, as the server grants it.
 */
public class EntityLock extends CollectionKeyWrapper {
}
