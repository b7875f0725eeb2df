package com.talrabex.insight.server.collectionmanagement;

/**
 * Base image creation settings interface, contains a method for getting name(plugin type) of image creation plugin
 */
public interface ImageCreationSettings {
    /**
     * returns name of image plugin
     *
     * @return name
     */
    String getName();
}
