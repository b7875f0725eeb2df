package com.talrabex.insight.server.security;

import java.util.Properties;

/**
 * The security settings the user server hands out: the authentication and authorization handlers
 * and their settings. Most values are Strings; some are not (the JAAS and Kerberos configuration
 * files as byte[] under "LoginModuleConf" and "KerberosConf", "LoginSSL" as a Boolean).
 */
public class InsightSecuritySettings extends Properties
{
	static final long serialVersionUID = -3090447321529166402L;
}
