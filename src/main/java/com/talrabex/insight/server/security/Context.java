package com.talrabex.insight.server.security;

/**
 * The context of a request served on the server side: who asks.
 */
public interface Context
{
	public String getClientIP();
}
