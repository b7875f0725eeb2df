package com.talrabex.insight.client.groupworkspace;

/**
 * The Insight client's workspace of group windows (the thumbnails of the records found).
 * The wizards opened from it keep it, and the program returns to it when they end.
 */
public class GroupWorkspace
{
}
