package com.talrabex.insight.client.security;

import com.talrabex.insight.client.security.iface.AuthenticationException;
import com.talrabex.insight.client.security.iface.SecurityCallbackHandler;
import com.talrabex.insight.client.security.iface.SecurityServerConnectionException;
import com.talrabex.insight.server.InsightUserClient;
import com.talrabex.insight.server.InsightVersion;

import java.io.Serializable;

/**
 * AuthenticationHandler that confirms usernames and passwords with the user server of a
 * LASInsightUserManager.
 */
public class LASAuthenticationHandler extends DefaultAuthenticationHandler implements Serializable
{
    /**
     * Fixed so serialized instances stay compatible while the class fields are unchanged.
     */
    public static final long serialVersionUID = 25168L;

    protected LASInsightUserManager lasInsightUserManager = null;

    /**
     * The manager must be non-null. Its user server address is read on every authenticate call, so
     * address changes on the manager take effect without a new handler.
     */
    public LASAuthenticationHandler(LASInsightUserManager inManager)
    {
        lasInsightUserManager = inManager;
    }

    /**
     * Authenticates specified username and password against the user server of the
     * LASInsightUserManager. Servers older than major version 5 are not asked to check the password;
     * when the version cannot be read, authentication fails.
     *
     * @param inCallbackHandler Holds username and password information.
     * @throws AuthenticationException if authentication fails for any reason (security server
     * inaccessible, password is invalid, etc.).
     */
    public void authenticate(SecurityCallbackHandler inCallbackHandler)
            throws AuthenticationException, SecurityServerConnectionException
    {
        // Same checks as the inherited version, except that the user server address comes from the
        // manager rather than the static InsightUserManager address.
        username = inCallbackHandler.getUsername();
        password = inCallbackHandler.getPassword();
        debugOut("Check " + username);

        isAuthenticated = true;

        // An empty username or password fails without contacting the server.
        if ((username.length() <= 0) || (password.length() <= 0))
        {
            isAuthenticated = false;
        }
        if (isAuthenticated)
        {
            InsightUserClient userClient = null;

            userClient = new InsightUserClient(lasInsightUserManager.getUserServerAddress());

            if (userClient.isConnectionGood())
            {
                InsightVersion serverVersion = userClient.getServerVersion();
                if ((serverVersion != null) && (serverVersion.getMajorVersion() >= 5))
                {
                    isAuthenticated = userClient.authenticateUsernameAndPassword(username, password);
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
                // A new connection is opened per call and closed before the result is reported.
                userClient.closeConnection();
            }
        }
        debugOut("authenticate " + isAuthenticated);

        if (!isAuthenticated)
        {
            throw new AuthenticationException();
        }
    }
}
