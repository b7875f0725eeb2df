package com.talrabex.insight.core.theme;

/**
 * Constants of the theme image classes.
 * @see ThemeImageCreator
 */
public interface ThemeImageConstants
{
}
