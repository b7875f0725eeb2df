/*
 * Remote interface that turns an integer error code into a message string; the localized variants
 * also take language and country codes.
 */
package com.talrabex.insight.sdk.api;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface LunaUtil extends Remote
{
    public String getLocalizedMessage(String securityToken, int errorCode, String language, String country)
        throws RemoteException;

    public String getMessage(String securityToken, int errorCode) throws RemoteException;

    /**
     * Unlike the two message methods above, this one declares no RemoteException.
     */
    public String getLocalizedSimpleErrorString(String securityToken, int errorCode, String language, String country);

    public String getSimpleErrorString(String securityToken, int errorCode);
}
