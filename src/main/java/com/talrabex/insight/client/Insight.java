package com.talrabex.insight.client;

import com.talrabex.insight.server.InsightUser;

/**
 * The Insight client program; its start comes with the Insight client. The classes the
 * programs share ask it for the user logged in.
 */
public class Insight
{
	/** The user logged in, whichever program of the client classes runs */
	public static InsightUser getInsightUser()
	{
		return LunaClientBase.INSIGHT_USER;
	}
}
