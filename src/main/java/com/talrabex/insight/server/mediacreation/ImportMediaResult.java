package com.talrabex.insight.server.mediacreation;

import java.io.Serializable;

/**
 * What the collection server answers when imported media are committed.
 */
public class ImportMediaResult implements Serializable {

	protected long mediaID;

	public ImportMediaResult(long mediaIDIn) {
		this.mediaID = mediaIDIn;
	}

	public long getMediaID() {
		return mediaID;
	}
}
