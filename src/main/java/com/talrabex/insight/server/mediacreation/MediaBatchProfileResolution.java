package com.talrabex.insight.server.mediacreation;

import java.io.Serializable;

/**
 * One resolution of a profile: its index (0 smallest) and the image format
 * made for it (0 JPEG, 13 JPEG2000).
 */
public class MediaBatchProfileResolution implements Serializable {

	protected int resolution;
	protected int format;

	public MediaBatchProfileResolution(int resolutionIn, int formatIn) {
		this.resolution = resolutionIn;
		this.format = formatIn;
	}

	public int getFormat() {
		return format;
	}
}
