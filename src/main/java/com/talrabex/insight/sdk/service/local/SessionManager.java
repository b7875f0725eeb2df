package com.talrabex.insight.sdk.service.local;

import com.talrabex.insight.client.security.DefaultCallbackHandler;
import com.talrabex.insight.client.security.InsightUserManager;
import com.talrabex.insight.client.security.iface.AuthenticationException;
import com.talrabex.insight.client.security.iface.AuthorizationException;
import com.talrabex.insight.client.security.iface.SecurityServerConnectionException;
import com.talrabex.insight.sdk.service.SimpleErrorCodes;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.CollectionKeyDistributor;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.InsightSmartClient;
import com.talrabex.insight.server.InsightUserClient;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.security.InsightSecuritySettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Facilitates the relationship between Trinity objects, security tokens and Sessions.
 */
public class SessionManager implements SimpleErrorCodes {

  /**
   * Maps the security token to session.
   */
  private static Map sessionCache = Collections.synchronizedMap(new HashMap());

  /**
   * Authenticates the user and stores the accessible Collections and the
   * user object in the specified Session.
   *
   * @param session the SDKSession to authenticate
   * @param trinityServerAddress the Trinity server address
   * @param username the authentication username
   * @param password the authentication password
   * @exception SimpleRemoteException if an error occurs
   */
  private static void authenticate(Session session, String trinityServerAddress,
    String username, String password) throws SimpleRemoteException {

    // The connection is closed in the finally block below, including when the connection check
    // fails.
    InsightUserClient userClient = new InsightUserClient(trinityServerAddress);

    InsightSecuritySettings securitySettings;
    try {
      if (!userClient.isConnectionGood()) {
        throw new SimpleRemoteException(USER_MANAGER_CONNECTION_ERROR);
      }
      securitySettings = userClient.getInsightSecuritySettings();
    }
    finally {
      userClient.closeConnection();
    }

    //InsightUserManager is configured and obtained statically, so this block is synchronized
    synchronized(SessionManager.class) {
      InsightUserManager insightUserManager;
      // Configuring and getting the shared manager under one lock keeps another thread from
      // configuring it for a different server between these calls.
      InsightUserManager.configure(trinityServerAddress, securitySettings);
      insightUserManager = InsightUserManager.getInstance();

      try {
        DefaultCallbackHandler callbackHandler = new DefaultCallbackHandler(username, password);

        // Collections are set before the user; an AuthorizationException leaves the user unset,
        // yet the session is still created and cached.
        session.setAccessibleCollections(insightUserManager.getCollections(callbackHandler));

        //get the InsightUser based on the accessible Collections
        session.setUser(insightUserManager.getInsightUser(callbackHandler));

      } catch (AuthenticationException a) {
        // The session is never cached on this path, because createSession caches only after
        // authenticate returns.
        throw new SimpleRemoteException(AUTHENTICATION_DENIAL);
      } catch (AuthorizationException a) {
        //authorization exceptions are ignored here
      } catch (SecurityServerConnectionException e) {
        // The error code depends on which of the two security servers failed.
        if (e.isAuthenticationServer()) {
          throw new SimpleRemoteException(AUTHENTICATION_SERVER_COMMUNICATION_ERROR);
        }
        else {
          throw new SimpleRemoteException(AUTHORIZATION_SERVER_COMMUNICATION_ERROR);
        }
      }
    }
  }

  /**
   * Ensures that the supplied collection information defines a collection
   * to which the user has access.
   *
   * @return the collection matching the specified information
   * @exception SimpleRemoteException if a matching collection is not found
   */
  private static CollectionKey authorizeCollectionAccess(Session session,
    String name, String pw, String user) throws SimpleRemoteException {

    Iterator cols = session.getAccessibleCollections().iterator();
    while (cols.hasNext()) {
      TrinityCollectionInfo col = (TrinityCollectionInfo)cols.next();
      // Matching is by collection name only, case-sensitive, and the first match wins.
      if (name.equals(col.getCollectionName())) {
        return CollectionKeyWrapper.createCollectionKeyWrapper(col);
      }
    }
    throw new SimpleRemoteException(COLLECTION_ACCESS_AUTHORIZATION_DENIAL);
  }

  /**
   * Creates and authenticates a session without a target collection and caches it
   * by its security token.
   *
   * @param trinityServerAddress the Trinity server address
   * @param username the authentication username
   * @param password the authentication password
   * @exception SimpleRemoteException if an error occurs
   */
  public static Session createSession(String trinityServerAddress, String username,
    String password) throws SimpleRemoteException {

    //start the session
    Session session = new Session();
    // Authentication runs before caching, so a failed login never leaves a token in the cache.
    authenticate(session, trinityServerAddress, username, password);
    //cache the session by its security token
    sessionCache.put(session.getSecurityToken(), session);

    return session;
  }

  /**
   * Creates a session that targets the specified collection.
   *
   * @return the new SDKSession.
   */
  public static Session createSession(String trinityServerAddress, String username,
    String password, String collectionName, String collectionPassword, String collectionUser)
      throws SimpleRemoteException {

    //start the session
    Session session = createSession(trinityServerAddress, username, password);

    InsightSmartClient smartClient = null;
    try {
      //make sure we can access the required collection
      CollectionKey collectionKey = authorizeCollectionAccess(session, collectionName, collectionPassword, collectionUser);
      // A mutable single-element list holding the authorized collection.
      session.setTargetCollections(new ArrayList(Arrays.asList(new CollectionKey[] {collectionKey})));
      TrinityCollectionInfo tci = session.getTargetTCI(collectionKey);

      //check that the collection can be connected to
      smartClient = new InsightSmartClient(tci);
      if (!smartClient.areConnectionsGood()) {
        throw new SimpleRemoteException(COLLECTION_MANAGER_CONNECTION_ERROR);
      }

    } catch (SimpleRemoteException e) {
      //get rid of the session if we can't get the connections we want
      sessionCache.remove(session.getSecurityToken());
      // The session was already cached by the three-argument createSession; its token is removed
      // before rethrowing so it can no longer be looked up.
      throw e;
    }
    finally {
      // Connections are closed whether or not the check succeeded.
      if (smartClient != null) {
        smartClient.closeConnections();
      }
    }

    return session;
  }

  /**
   * Ends the session on the servers of its target collections and removes it
   * from the session cache.
   */
  public static void endSession(Session session) {
    List tciVector = new ArrayList();
    Iterator cols = session.getTargetCollections().iterator();
    while (cols.hasNext()) {
      CollectionKey col = (CollectionKey)cols.next();
      TrinityCollectionInfo tci = session.getTargetTCI(col);
      tciVector.add(tci);
    }

    //clean up the session on the server
    if (tciVector.size() > 0) {
      InsightSmartClient smartClient = null;
      try {
        smartClient = new InsightSmartClient(tciVector);
        // If the connections are not good, server-side cleanup is skipped and the session is still
        // removed locally.
        if (smartClient.areConnectionsGood()) {
          smartClient.endSession();
        }
      }
      finally {
        if (smartClient != null) {
          smartClient.closeConnections();
        }
      }
    }

    //clean up the session locally
    sessionCache.remove(session.getSecurityToken());
  }

  /**
   * @return the SDKSession for token.
   */
  public static Session getSession(String token) {
    // Returns null for unknown tokens and for sessions already ended.
    return (Session)sessionCache.get(token);
  }
}
