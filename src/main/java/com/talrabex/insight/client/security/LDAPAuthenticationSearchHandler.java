package com.talrabex.insight.client.security;

import com.talrabex.insight.client.security.ldap.LDAPAuthenticationSearchImpl;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.security.InsightSecuritySettings;
import com.sun.net.ssl.internal.ssl.Provider;

import java.security.Security;
import java.util.ArrayList;
import java.util.List;

public class LDAPAuthenticationSearchHandler
		extends SimpleLDAPAuthenticationHandler
{
	// List of search filter and searchAttributes value objects.
	protected List searchAttributesList = new ArrayList();

	protected LDAPAuthenticationSearchImpl ldapAuthenticationSearch = null;

	protected InsightSecuritySettings securitySettings = null;

	/**
	 * Instantiates a new LDAP authentication search handler.
	 */
	public LDAPAuthenticationSearchHandler()
	{
		super();
    	ldapAuthenticationSearch = new LDAPAuthenticationSearchImpl();

    	securitySettings = InsightUserManager.getLoginProps();

    	// These properties are required for any client side LDAP authentication.
    	ldapAuthenticationSearch.setLdapUserAttribute(
    			securitySettings.getProperty("LdapUserAttribute"));
    	ldapAuthenticationSearch.setLdapURL(
    			securitySettings.getProperty("LdapURL"));
    	ldapAuthenticationSearch.setBaseDN(
    			securitySettings.getProperty("BaseDN"));
    	ldapAuthenticationSearch.setLoginSSL(
    			(Boolean) securitySettings.get("LoginSSL"));

    	// These properties are only required if user is using security
    	// principal authentication.  Else we must specify a filter and search
    	// attributes to use for authentication.
    	ldapAuthenticationSearch.setLdapSecurityPrincipal(
    			securitySettings.getProperty("LdapSecurityPrincipal"));
    	ldapAuthenticationSearch.setLdapSecurityPrincipalAttributes(
    			securitySettings.getProperty("LdapSecurityPrincipalAttributes"));
	}

    /**
     * Creates the security principal list.
     *
     * @param loginProps the login props
     *
     * @throws Exception the exception
     */
    protected void createSecurityPrincipalList(InsightSecuritySettings loginProps)
            throws Exception
    {
        boolean stop = false;
        int i = 1;
        List securityPrincipalList = new ArrayList();

        while(stop == false)
        {
        	String tmpValue = loginProps.getProperty("LdapSecurityPrincipal_" + i);
        	debugOut("LdapSecurityPrincipal_" + i + " = " + tmpValue);
        	if (tmpValue == null)
        	{
        		stop = true;
        	}
        	else
        	{
        		securityPrincipalList.add(tmpValue);
        	}
        	i++;
        }

        if (securityPrincipalList.size() > 0)
        {
        	ldapAuthenticationSearch.setLdapSecurityPrincipalList(securityPrincipalList);
        }
    }

	/**
	 * Parse the search filter and search attribute properties and add them
	 * as filters used for authentication.
	 *
	 * @param loginProps the login props
	 *
	 * @throws Exception the exception
	 */
	protected void createSearchAttributeList(InsightSecuritySettings loginProps)
		throws Exception
	{
        boolean stop = false;
        int i = 1;

        while(stop == false)
        {
        	String filter = loginProps.getProperty("LdapSearchFilter_" + i);
        	debugOut("LdapSearchFilter_" + i + " = " + filter);
        	if (filter == null)
        	{
        		stop = true;
        	}
        	else
        	{
        		String searchAttributes = loginProps.getProperty("LdapSearchAttributes_" + i);
        		ldapAuthenticationSearch.addFilter(filter, searchAttributes);
        	}
        	i++;
        }
	}

	/**
     * Checks authentication. It authenticates the user with the
     * specified username and password using the
     * <code>LDAPAuthenticationSearchImpl</code> object.
     *
     * @param username the username
     * @param password the password
     *
     * @return true, if successful
     */
    @Override
    protected boolean authenticateUsingSimpleLDAP(String username, String password)
    {
    	try {
    		createSecurityPrincipalList(securitySettings);
    		List securityPrincipalList = ldapAuthenticationSearch.getLdapSecurityPrincipalList();
    		if( securityPrincipalList == null || securityPrincipalList.size() == 0 )
    		{
    			createSearchAttributeList(securitySettings);
    		}
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    	}

    	return ldapAuthenticationSearch.authenticate(username, password, null);
    }

	/**
	 * Prints out a locally formated debug statement.
	 * @param msg the message to print out.
	 */
	public static void debugOut(String msg)
	{
		debugOut(msg, 2);
	}


	/**
	 * Prints out a locally formated debug statement.
	 * @param msg the message to print out.
	 * @param debugLevel the debug level for the message.
	 */
	public static void debugOut(String msg, int debugLevel)
	{
		Debug.debugOut("LDAPAuthenticationSearchHandler: " + msg, debugLevel);
	}

	/*
	 * Ensure that the Sun JSSE provider is installed on 1.3 JREs
	 * that don't already have it.
	 */
	static{

		String jreVersion = System.getProperty("java.version");
		boolean needsJsseFix =
			(jreVersion != null && jreVersion.length() > 0 &&
			jreVersion.startsWith("1.3") &&
			Security.getProvider("SunJSSE") == null);

		if (needsJsseFix == true)
		{
	            Security.addProvider(new Provider());
		}
	}
}//end class
