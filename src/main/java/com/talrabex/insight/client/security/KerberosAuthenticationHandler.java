/*
 * Authenticates through JAAS: authenticate wraps the caller's callback handler in a
 * KerberosProxyCallbackHandler, builds a LoginContext for the "Insight" entry and calls login,
 * recording success in isAuthenticated and keeping the context for getLoginContext. If a login
 * failure reports the Kerberos login module class as missing, the shared InsightUserManager is
 * switched to its default handlers before the exception is thrown.
 */
package com.talrabex.insight.client.security;

import com.talrabex.insight.client.security.iface.AuthenticationException;
import com.talrabex.insight.client.security.iface.IAuthenticationHandler;
import com.talrabex.insight.client.security.iface.SecurityCallbackHandler;
import com.talrabex.insight.client.security.iface.SecurityServerConnectionException;
import com.talrabex.insight.server.Debug;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Kerberos authentication.
 */
public class KerberosAuthenticationHandler
    implements IAuthenticationHandler
{

    protected boolean isAuthenticated = false;
    protected LoginContext lc = null;

    public void authenticate(SecurityCallbackHandler inCallbackHandler)
        throws AuthenticationException, SecurityServerConnectionException
    {
        debugOut("Kerberos Authentication: authenticate()");
        // Cleared first so that, if the context cannot be built, getLoginContext returns null.
        lc = null;

        try
        {
            KerberosProxyCallbackHandler handler  = new KerberosProxyCallbackHandler();
            handler.setDefaultCallBackHandler(inCallbackHandler);

            try
            {
                lc = new LoginContext("Insight", handler);
            }
            catch (Exception e)
            {
                debugOut("Exception creating Login Context " + e);
                // An AuthenticationException is not a LoginException, so this skips the outer
                // catch and never triggers the fallback to default handlers.
                throw new AuthenticationException();
            }
            lc.login();
            isAuthenticated = true;
        }
        catch (LoginException le)
        {
            debugOut("Authentication attempt failed " + le);
            // The message is lowercased so the class name matches whatever its case.
            if (le.getMessage().toLowerCase().indexOf("unable to find loginmodule class: com.sun.security.auth.module.krb5loginmodule") > -1)
            {
                // This changes only later calls on the shared manager; the current attempt still
                // fails below.
                InsightUserManager.getInstance().configureAsDefault(); //the current LoginManager should default to Simple mode...
            }
            throw new AuthenticationException();
        }

        debugOut("authenticate " + isAuthenticated);
    }

    public boolean isAuthenticated()
    {
        return isAuthenticated;
    }

    public LoginContext getLoginContext()
    {
        return lc;
    }

	public static void debugOut(String output)
	{
		debugOut(output, 2);
	}


	public static void debugOut(String output, int level)
	{
		Debug.debugOut("KerberosAuthenticationHandler: " + output, level);
	}


}
