package com.talrabex.insight.server.collectionmanagement;

/**
 * Setting interface for SID image creation
 */
public interface SIDImageCreationSettings extends ImageCreationSettings {
    int DEFAULT_COMPRESSION_RATIO = 20;

    int DEFAULT_ZOOM_LEVELS = 5;

    int DEFAULT_GAMMA = 2;

    int DEFAULT_WEIGHT = 4;

}
