/*
 * Keeps both values exactly as passed to the constructor, with no setters.
 * DefaultAuthorizationHandler.getInsightUser reads getUsername from it to look up the user.
 */
package com.talrabex.insight.client.security;

import com.talrabex.insight.client.security.iface.SecurityCallbackHandler;

/**
 * Holds the name and password a user gave.
 */
public class DefaultCallbackHandler implements SecurityCallbackHandler
{
	protected String username;
	protected String password;

	public DefaultCallbackHandler(String username, String password)
	{
		this.username = username;
		this.password = password;
	}

	public String getUsername()
	{
		return username;
	}

	public String getPassword()
	{
		return password;
	}
}
