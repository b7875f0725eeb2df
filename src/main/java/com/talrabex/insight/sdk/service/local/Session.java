package com.talrabex.insight.sdk.service.local;

import com.talrabex.insight.client.collectionmanagement.CollectionBuildingManager;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.CollectionKeyDistributor;
import com.talrabex.insight.server.InsightUser;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * A local SDK session.
 * <p>
 * Holds the security token, the collections the user can access, the collections
 * targeted by the session, the user, the collection building objects and the
 * pending and processing transactions.
 */
public class Session {

  private List accessibleCollections = new ArrayList();
  private List targetCollections = new ArrayList();
  private CollectionBuildingObject cbo = null;
  private CollectionBuildingManager cbm = null;
  private InsightUser user = null;

  /**
   * the security token we are using to represent this session
   */
  private String securityToken;

  /**
   * A pending transaction on the collection(s).
   */
  Transaction pendingTransaction = null;

  /**
   * A processing transaction on the collection(s).
   */
  Transaction processingTransaction = null;

  private static final SecureRandom tokenRandom = new SecureRandom();
  private static synchronized void createSecurityToken(Session session) {
    session.securityToken = new BigInteger(130, tokenRandom).toString(32);
  }

  /**
   * Create a LocalSession.
   */
  public Session() {
    createSecurityToken(this);
  }

  /**
   * Returns the security token of this session.
   *
   * @return the corresponding security token.
   */
  public String getSecurityToken() {
    return securityToken;
  }

  /**
   * Gets the TrinityCollectionInfo for a SmartClient connection to the
   * specified Collection, if it is a target collection of this session.
   *
   * @param key the collection you want to connect to.
   * @return the TrinityCollectionInfo object you can use with a SmartClient, or null.
   */
  public TrinityCollectionInfo getTargetTCI(CollectionKey key) {
    for (int i = 0; i < targetCollections.size(); i++) {
      CollectionKey thisKey = (CollectionKey)targetCollections.get(i);
      if (CollectionKeyDistributor.keysAgree(key, thisKey)) {
        for (int j = 0; j < accessibleCollections.size(); j++) {
          TrinityCollectionInfo tci = (TrinityCollectionInfo)accessibleCollections.get(j);
          if (CollectionKeyDistributor.keysAgree(key, tci)) {
            return tci;
          }
        }
      }
    }

    return null;
  }

  /**
   * All the TCIs we have access to.
   *
   * @return a list of TrinityCollectionInfos
   */
  List getAccessibleCollections() {
    return accessibleCollections;
  }

  /**
   * Sets the Collections to which this SDKSession gives access.
   *
   * @param accessibles the Collections accessible to this SDKSession; null means none
   */
  void setAccessibleCollections(List accessibles) {
    if (accessibles == null) {
      accessibles = new ArrayList();
    }
    this.accessibleCollections = accessibles;
  }

  /**
   * The Collections to which this SDKSession is actually going to create connections.
   *
   * @return a list of CollectionKeys
   */
  public List getTargetCollections() {
    return targetCollections;
  }

  /**
   * Sets the Collections to which this session is going to connect.
   *
   * @param targets the Collections targeted by this session; null means none
   */
  void setTargetCollections(List targets) {
    if (targets == null) {
      targets = new ArrayList();
    }
    this.targetCollections = targets;
  }

  /**
   * Returns the InsightUser associated with this session.
   *
   * @return the user for this session.
   */
  public InsightUser getUser() {
    return user;
  }

  /**
   * Sets the InsightUser associated with this session
   */
  void setUser(InsightUser user) {
    this.user = user;
  }

  /**
   * A CollectionBuildingManager associated with the collection targeted by this session.
   *
   * @return the CBM for this session, or null if it has not been set up yet
   */
  public CollectionBuildingManager getCBM() {
    return cbm;
  }

  void setCBM(CollectionBuildingManager cbm) {
    this.cbm = cbm;
  }

  /**
   * A CollectionBuildingObject associated with the collection targeted by this session.
   *
   * @return the CBO for this session, or null if it has not been set up yet
   */
  public CollectionBuildingObject getCBO() {
    return cbo;
  }

  void setCBO(CollectionBuildingObject cbo) {
    this.cbo = cbo;
  }

  /**
   * True iff a transaction is pending.
   *
   * @return true iff the session has a pending transaction object.
   */
  public boolean hasPendingTransaction() {
    return pendingTransaction != null;
  }

  /**
   * Returns any pending transaction.
   *
   * @return the pending transaction, or null.
   */
  public Transaction getPendingTransaction() {
    return pendingTransaction;
  }

  public void setPendingTransaction(Transaction transaction) {
  	pendingTransaction = transaction;
  }

  public void setProcessingTransaction(Transaction transaction) {
  	processingTransaction = transaction;
  }

  public Transaction getProcessingTransaction() {
  	return processingTransaction;
  }
}
