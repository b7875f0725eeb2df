package com.talrabex.insight.core.license;

/**
 * Constants of the licence key utilities.
 * @see InsightLicenseUtilities
 */
public interface InsightLicenseConstants
{
}
