/*
 * Remote RMI interface for user sessions: both login variants return a String, while adding a
 * collection and logging out each take a security token.
 */
package com.talrabex.insight.sdk.api;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface LunaSession
    extends Remote
{
    public String login(String user, String pw, String collection) throws RemoteException;

    /**
     * Unlike login, this variant also names the user, collection and media manager hosts.
     */
    public String loginToCollection(String user, String pw, String collection,
                                    String userMgrHost, String collectionMgrHost, String mediaMgrHost)
        throws RemoteException;

    public void addCollection(String securityToken, String userMgrHost, String collectionMgrHost, String collectionName)
        throws RemoteException;

    public void logout(String securityToken) throws RemoteException;
}
