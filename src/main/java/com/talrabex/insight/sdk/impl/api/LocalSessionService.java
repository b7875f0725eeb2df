package com.talrabex.insight.sdk.impl.api;

import com.talrabex.insight.client.LunaClientBase;
import com.talrabex.insight.sdk.api.LunaSession;
import com.talrabex.insight.sdk.service.local.BaseLocalService;
import com.talrabex.insight.sdk.service.local.Session;
import com.talrabex.insight.sdk.service.local.SessionManager;

import java.rmi.RemoteException;

/**
 * A local implementation of the Luna IMS Session processing services.
 */
public class LocalSessionService
    extends BaseLocalService
    implements LunaSession
{
    private static LunaSession instance = new LocalSessionService();


    public LocalSessionService()
    {
        super();
    }

    public String login(String user, String pw, String collection)
        throws RemoteException
    {
        Session session = SessionManager.createSession(LunaClientBase.USER_SERVER_ADDRESS, user, pw, collection, pw, user);

        return session.getSecurityToken();
    }

    /**
     * Equivalent to login(), but provides a host:port for the various services.
     *
     * @param user The collection user name
     * @param pw The collection user password
     * @param collection The collection name
     * @param userMgrHost The host:port for the UserManager service
     * @param collectionMgrHost The host:port for the CollectionManager service
     * @param mediaMgrHost The host:port for the MediaManager service
     * @return Returns a security token, if all services and operations are successful
     * @throws RemoteException Thrown if the session cannot be created
     */
    public String loginToCollection(String user, String pw, String collection,
                                    String userMgrHost, String collectionMgrHost, String mediaMgrHost)
        throws RemoteException
    {
        Session session = SessionManager.createSession(userMgrHost, user, pw,
                                                       collection, pw, user);

        return session.getSecurityToken();
    }

    /**
     * Not implemented; only validates the security token.
     *
     * @param securityToken The session security token
     */
    public void addCollection(String securityToken, String collectionName, String collectionDefinitionUrl, String useEncoding)
        throws RemoteException
    {
        checkSessionAction(securityToken, null);
    }

    /**
     * Ends the session associated with the security token.
     *
     * @param securityToken The session security token to terminate 
     */
    public void logout(String securityToken)
        throws RemoteException
    {
        Session session = checkSessionAction(securityToken, null);

        SessionManager.endSession(session);
    }
}
