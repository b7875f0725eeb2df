/*
 * Checks a user's name and password against an LDAP server. authenticate reads them from the
 * callback handler into the inherited fields and rejects empty values at once. Otherwise
 * authenticateUsingSimpleLDAP builds an LDAP search object from the login settings and lets it
 * decide. A failed check sets the authenticated flag to false before AuthenticationException is
 * thrown.
 */
package com.talrabex.insight.client.security;

import com.talrabex.insight.client.security.iface.AuthenticationException;
import com.talrabex.insight.client.security.iface.SecurityCallbackHandler;
import com.talrabex.insight.client.security.iface.SecurityServerConnectionException;
import com.talrabex.insight.client.security.ldap.LDAPAuthenticationSearchImpl;
import com.talrabex.insight.server.security.InsightSecuritySettings;

/**
 * LDAP AuthenticationHandler --- confirms usernames and passwords by a simple bind to the LDAP
 * server of the security settings (LdapURL), as &lt;LdapUserAttribute&gt;=&lt;username&gt;,&lt;BaseDN&gt;,
 * over SSL when LoginSSL is set.
 */
public class SimpleLDAPAuthenticationHandler extends DefaultAuthenticationHandler
{
	public SimpleLDAPAuthenticationHandler()
	{
		super();
	}

	public void authenticate(SecurityCallbackHandler inCallbackHandler)
		throws AuthenticationException, SecurityServerConnectionException
	{
		username = inCallbackHandler.getUsername();
		password = inCallbackHandler.getPassword();
		debugOut("Check " + username);

		// Because of short-circuit order, an empty name or password fails at once, and the LDAP
		// server is contacted only when both are non-empty.
		isAuthenticated = (username.length() > 0) && (password.length() > 0)
			&& authenticateUsingSimpleLDAP(username, password);
		debugOut("authenticate " + isAuthenticated);
		if (!isAuthenticated)
		{
			throw new AuthenticationException();
		}
	}

	protected boolean authenticateUsingSimpleLDAP(String username, String password)
	{
		InsightSecuritySettings settings = InsightUserManager.getLoginProps();
		LDAPAuthenticationSearchImpl ldap = new LDAPAuthenticationSearchImpl();
		ldap.setLdapUserAttribute(settings.getProperty("LdapUserAttribute"));
		ldap.setLdapURL(settings.getProperty("LdapURL"));
		ldap.setBaseDN(settings.getProperty("BaseDN"));
		// LoginSSL is read with get and cast, unlike the three string properties above, so the
		// setting must be held as a Boolean.
		ldap.setLoginSSL((Boolean)settings.get("LoginSSL"));
		return ldap.authenticate(username, password, null);
	}
}
