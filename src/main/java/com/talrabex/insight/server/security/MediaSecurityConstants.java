package com.talrabex.insight.server.security;

/**
 * Constants shared by the media security classes (MediaSecurityUtilities).
 */
public interface MediaSecurityConstants
{
}
