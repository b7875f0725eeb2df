package com.talrabex.insight.client.pcm;

/**
 * Marks the classes of the personal collections manager: the wizard, its panes and the
 * template report.
 */
public interface PersonalCollectionsConsts
{
}
