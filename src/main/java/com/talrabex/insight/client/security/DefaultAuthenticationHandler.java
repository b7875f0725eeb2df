package com.talrabex.insight.client.security;

import com.talrabex.insight.client.security.iface.AuthenticationException;
import com.talrabex.insight.client.security.iface.IAuthenticationHandler;
import com.talrabex.insight.client.security.iface.SecurityCallbackHandler;
import com.talrabex.insight.client.security.iface.SecurityServerConnectionException;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightUserClient;
import com.talrabex.insight.server.InsightVersion;

/**
 * Default AuthenticationHandler --- confirms usernames and passwords are insight usernames
 * and passwords, using the Insight user server.
 */
public class DefaultAuthenticationHandler
    implements IAuthenticationHandler
{
    /**
     * Username and password hold the values from the most recent authenticate call and are kept
     * even when that call failed.
     */
    protected String username = "";
    protected String password = "";
    /**
     * This reflects only the latest authenticate call, because each call resets it before
     * checking.
     */
    protected boolean isAuthenticated = false;
    
    public DefaultAuthenticationHandler()
    {
        //do nothing on instantiation.
    }


    /**
     * Returns usernane specified in the callback.
     * @return String username
     */
    public String getUsername()
    {
        return username;
    }
    
    /**
     * Returns password specified in the callback.
     * @return String password
     */
    public String getPassword()
    {
        return password;
    }


    /**
     * Authenticates specified username and password against the Insight user server. Servers
     * older than major version 5 are not asked to check the password; when the version cannot be
     * read, authentication fails.
     *
     * @param inCallbackHandler Holds username and password information.
     * @throws AuthenticationException if authentication fails for any reason (security server
     * inaccessible, password is invalid, etc.).
     */
    public void authenticate(SecurityCallbackHandler inCallbackHandler)
        throws AuthenticationException, SecurityServerConnectionException
    {	
        
        // The fields are overwritten before any check. A null username or password from the
        // callback throws NullPointerException at the length test, with the fields already
        // replaced.
        username = inCallbackHandler.getUsername();
        password = inCallbackHandler.getPassword();
        debugOut("Check " + username);
        
        isAuthenticated = true;
        if ((username.length() <= 0) || (password.length() <= 0))
        {
            isAuthenticated = false;
        }
        if (isAuthenticated)
        {
            InsightUserClient userClient = null;
			// The address is read on every call, so a later InsightUserManager.configure changes
			// the server used here without a new handler.
			userClient = new InsightUserClient(InsightUserManager.USER_SERVER_ADDRESS);
			if (userClient.isConnectionGood())
			{
			    InsightVersion serverVersion = userClient.getServerVersion();
			    if ((serverVersion != null) && (serverVersion.getMajorVersion() >= 5))
			    {
        			isAuthenticated =
        			    userClient.authenticateUsernameAndPassword(username, password);
			    }
			    else if (serverVersion == null)
			    {
			        isAuthenticated = false;
			    }
			}
			else
			{
			    isAuthenticated = false;
			}
			if (userClient != null)
			{
			    // A connection is opened per call and closed before the result is reported.
			    userClient.closeConnection();
			}
        }
        debugOut("authenticate " + isAuthenticated);
        // Failure is reported only by the exception. isAuthenticated stays false for later
        // queries.
        if (!isAuthenticated)
        {
            throw new AuthenticationException();
        }
    }
    
    
    /**
     * Returns true if the last authentication request was made with a valid username and
     * password.
     * @return boolean true if valid username and password.
     */
    public boolean isAuthenticated()
    {
        return isAuthenticated;
    }


	public static void debugOut(String output)
	{
		debugOut(output, 2);
	}


	public static void debugOut(String output, int level)
	{
		Debug.debugOut("DefaultAuthenticationHandler: " + output, level);
	}
}
