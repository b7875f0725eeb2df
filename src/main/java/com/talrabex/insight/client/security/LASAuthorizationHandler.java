/*
 * Every connection of the inherited handler is opened through getUserServerAddress. Overriding
 * that method sends all user, group, share and collection calls to the address the given manager
 * reports.
 */
package com.talrabex.insight.client.security;

import java.io.Serializable;

/**
 * AuthorizationHandler that works with the user server of a LASInsightUserManager.
 */
public class LASAuthorizationHandler extends DefaultAuthorizationHandler implements Serializable
{
	public static final long serialVersionUID = 25169L;

	protected LASInsightUserManager lasInsightUserManager = null;

	public LASAuthorizationHandler(LASInsightUserManager inManager)
	{
		lasInsightUserManager = inManager;
	}

	protected String getUserServerAddress()
	{
		return lasInsightUserManager.getUserServerAddress();
	}
}
