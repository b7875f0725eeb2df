/*
 * Minimal JPEG creation settings that report an empty name and take their compression from the
 * shared DEFAULT_JPEG_COMPRESSIONS table at the index given on construction.
 */
package com.talrabex.insight.server.mediacreation;

import com.talrabex.insight.server.collectionmanagement.JPEGImageCreationSettings;

import java.io.Serializable;

final class InsightJPEGImageCreationSettings implements JPEGImageCreationSettings, Serializable {

	static final long serialVersionUID = -3216412292806089063L;
	
    protected int jpegCompression;

    protected boolean useBrightness = false,
                      automaticTrimEdges = false,
                      forceUpsize = false;

    protected int brightness = 0,
                  edgeThreshold = 0;

    public InsightJPEGImageCreationSettings(int lpsIndex) {

        // The index must lie within DEFAULT_JPEG_COMPRESSIONS, or array access throws
        // ArrayIndexOutOfBoundsException.
        jpegCompression = DEFAULT_JPEG_COMPRESSIONS[lpsIndex];
    }

    public String getName() {
        return "";
    }

    public int getJpegCompression() {
        return jpegCompression;
    }
}
