package com.talrabex.insight.server.collectionmanagement;

/**
 * Interface for JPEG image creation settings
 */
public interface JPEGImageCreationSettings extends ImageCreationSettings {
    int[] DEFAULT_JPEG_COMPRESSIONS = {5, 10, 15, 15, 15, 15, 15, 15, 15};

    int DEFAULT_JPEG_BRIGHTNESS = 0;

    int DEFAULT_JPEG_EDGE_TRIMMING = 0;

    /**
     * get the compression level to use for the JPEGs
     */
    int getJpegCompression();

}
