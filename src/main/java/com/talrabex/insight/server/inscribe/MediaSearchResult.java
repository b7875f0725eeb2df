package com.talrabex.insight.server.inscribe;

import com.talrabex.insight.server.CollectionKeyWrapper;

/**
 * One media file found by a MediaSearchQuery.
 */
public class MediaSearchResult extends CollectionKeyWrapper {

    protected long mediaID;

    public MediaSearchResult(long mediaID) {
        this.mediaID = mediaID;
    }
}
