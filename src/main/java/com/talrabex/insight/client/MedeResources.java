package com.talrabex.insight.client;

/**
 * The strings of the entity (MEDE) views, from the Insight resource bundle.
 */
public class MedeResources
{
	public static String SEARCH_TAB_SEARCH_RECORDS_FOUND_LABEL = get("T_SEARCH_TAB_SEARCH_RECORDS_FOUND_LABEL");
	public static String SEARCH_TAB_SEARCH_RECORDS_FOUND_LABEL_PL = get("T_SEARCH_TAB_SEARCH_RECORDS_FOUND_LABEL_PL");

	protected static String get(String key)
	{
		return InsightResourceBundleManager.getInstance().getResourceString(key);
	}
}
