package com.talrabex.insight.server;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * What a remote launch of the Insight client opens: the collection, the activity in the group
 * workspace, a group, media or a search.
 */
public class InsightLaunchParams implements Serializable
{
	static final long serialVersionUID = -5153807216624938561L;

	protected int initialGwActivity;
	protected int initialActivity;
	protected CollectionKey collectionKey;
	protected String userServerAddress;
	protected String remoteLaunchBaseUrl;
	protected String initialGroup;
	protected List mediaToLaunch;
	protected List searchCriteria;

	public void setInitialGwActivity(int activity) { initialGwActivity = activity; }
	public void setInitialActivity(int activity) { initialActivity = activity; }
	public void setCollectionKey(CollectionKey key) { collectionKey = key; }
	public void setUserServerAddress(String address) { userServerAddress = address; }
	public void setRemoteLaunchBaseUrl(String url) { remoteLaunchBaseUrl = url; }
	public void setInitialGroup(String group) { initialGroup = group; }
	public void setMediaToLaunch(List media) { mediaToLaunch = media; }
	public void setSearchCriteria(List criteria) { searchCriteria = criteria; }

	/**
	 * Builds the launch URL: the remote launch base URL (when set) followed by the query.
	 * The media are InsightSmartClientResults, given as objectID:imageID; the search criteria are
	 * search values or FieldCriteria, the latter given as booleanOperator:relationship:fieldID:value.
	 *
	 * @param urlType  2, a URL with URL-encoded parameters (the only form made)
	 */
	public static String generateLaunchUrl(InsightLaunchParams params, int urlType)
	{
		StringBuffer query = new StringBuffer();
		appendParam(query, "gwactivity", "" + params.initialGwActivity);
		appendParam(query, "activity", "" + params.initialActivity);
		if (params.collectionKey != null)
		{
			appendParam(query, "institution", params.collectionKey.getInstitutionID());
			appendParam(query, "collection", params.collectionKey.getCollectionID());
			appendParam(query, "vc", params.collectionKey.getVCID());
		}
		appendParam(query, "userserver", params.userServerAddress);
		appendParam(query, "group", params.initialGroup);

		for (Iterator i = iterator(params.mediaToLaunch); i.hasNext(); )
		{
			InsightSmartClientResults r = (InsightSmartClientResults)i.next();
			appendParam(query, "media", r.getObjectID() + ":" + r.getImageID());
		}

		for (Iterator i = iterator(params.searchCriteria); i.hasNext(); )
		{
			Object crit = i.next();
			if (crit instanceof FieldCriterion)
			{
				FieldCriterion fc = (FieldCriterion)crit;
				crit = fc.booleanOperator + ":" + fc.relationship + ":" +
						((fc.fieldMapping != null) ? fc.fieldMapping.fieldID : 0) + ":" + fc.equivalence;
			}
			appendParam(query, "criterion", String.valueOf(crit));
		}

		if (params.remoteLaunchBaseUrl == null) return query.toString();
		return params.remoteLaunchBaseUrl + ((params.remoteLaunchBaseUrl.indexOf('?') < 0) ? "?" : "&") + query;
	}

	protected static Iterator iterator(List list)
	{
		return (list != null) ? list.iterator() : Collections.EMPTY_LIST.iterator();
	}

	protected static void appendParam(StringBuffer query, String name, String value)
	{
		if (value == null) return;
		try
		{
			if (query.length() > 0) query.append('&');
			query.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 is always there
		}
	}
}
