package com.talrabex.insight.server.inscribe;

import java.io.Serializable;

/**
 * A search for entities that are equivalent (candidates for merging),
 * with the size and offset of the page last fetched.
 */
public class EntityEquivalenceQuery implements Serializable {

    protected int resultCount;
    protected int resultOffset;

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public void setResultOffset(int resultOffset) {
        this.resultOffset = resultOffset;
    }
}
