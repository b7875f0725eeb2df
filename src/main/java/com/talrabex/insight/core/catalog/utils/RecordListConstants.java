package com.talrabex.insight.core.catalog.utils;

/**
 * Marker shared by the record list writers and the SDK record service
 * (CatalogTemplateWriter, LunaRecord); no constant of it is referenced.
 */
public interface RecordListConstants
{
}
