package com.talrabex.insight.server.inscribe;

import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.server.CollectionConnection;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.CriterionValue;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.Field;
import com.talrabex.insight.server.InsightRequest;
import com.talrabex.insight.server.InsightServicerCommands;
import com.talrabex.insight.server.InsightSmartClient;
import com.talrabex.insight.server.InsightUser;
import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.server.InsightVersion;
import com.talrabex.insight.server.ResultsControllerInterface;
import com.talrabex.insight.server.ResultsProgressListener;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.UniqueListResultCollector;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingTemplate;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Provides MEDE data communications to the Insight server.  It extends the
 * InsightSmartClient, which handles the low-level connection tasks, and sends
 * InsightRequests made via high-level methods on this object.
 */
public class MedeSmartClient
    extends InsightSmartClient
    implements InsightServicerCommands
{
    /**
     * Sends the debug message out with the Class' name first.
     * The message will be sent out only if the debug level is high enough (3).
     *
     * @param message the String to send out as an error message.
     */
    public static void debugOut(String message) {
        // Routine messages default to level 3. Exception reports in this class pass level 2.
        debugOut(message, 3);
    }

    /**
     * Sends the debug message out with the Class' name first.
     * The message will be sent out only if the debug level is high enough.
     *
     * @param message the String to send out as an error message.
     * @param levelNeeded the level needed for the debug message to be sent out.
     */
    public static void debugOut(String message, int levelNeeded) {
        Debug.debugOut("MedeSmartClient: " + message, levelNeeded);
    }

    /** Creates a new MedeSmartClient object */
    public MedeSmartClient(List tciList) {
        super(tciList);
    }

    /** Creates a new MedeSmartClient object with a primary collection */
    public MedeSmartClient(List tciList, CollectionKey primaryCollection) {
        super(tciList, primaryCollection);
    }

    /** Creates a new MedeSmartClient object */
    public MedeSmartClient(String server, int port) {
        super(server, port);
    }

    /** Creates a new MedeSmartClient object */
    public MedeSmartClient(TrinityCollectionInfo tci)
    {
        super(tci);
    }

    /**
     * Gets the list of fields available from the server.
     *
     * @return a Vector of fields.
     */
    public Vector getFieldList() {
        debugOut("in getFieldList().");
        Vector result = new Vector(0);

        try {
            // Requests with no routing key go to the first connection. With no connections nothing
            // is sent and the empty Vector is returned.
            if (collectionConnections != null && collectionConnections.size() > 0) {
                CollectionConnection cc = (CollectionConnection) collectionConnections.firstElement();

                //--------------------------------------
                //  make request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(GET_FIELD_LIST, cc.tci, getLocalAddress());

                //--------------------------------------
                //  send request
                //--------------------------------------
                cc.oos.writeObject(request);
                // The flush pushes the buffered request out before the wait, as in every method
                // here. Without it the server would not see the request and the wait would find no
                // input.
                cc.oos.flush();

                //--------------------------------------
                //  get the result
                //--------------------------------------
                if (waitForInput(cc) > 0)
                    result = (Vector) cc.ois.readObject();
            }
        }
        catch (Exception e) {
            debugOut("Exception in getFieldList():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return result;
    }

    /**
     * Determines whether or not the MEDE has been enabled in the Insight
     * services.
     *
     * @return true of the MEDE is enabled, false otherwise.
     */
    public boolean isMedeEnabled() {
        debugOut("in isMedeEnabled().");
        boolean enabled = false;

        try {
            if (collectionConnections != null && collectionConnections.size() > 0) {
                CollectionConnection cc = (CollectionConnection) collectionConnections.firstElement();

                //--------------------------------------
                //  make request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(IS_MEDE_ENABLED, cc.tci, getLocalAddress());

                //--------------------------------------
                //  send request
                //--------------------------------------
                cc.oos.writeObject(request);
                // The reply is a single primitive boolean read with readBoolean, not an object. It
                // stays false when no reply arrives.
                cc.oos.flush();

                //--------------------------------------
                //  get the result
                //--------------------------------------
                if (waitForInput(cc) > 0)
                    enabled = cc.ois.readBoolean();
            }
        }
        catch (Exception e) {
            debugOut("Exception in isMedeEnabled():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return enabled;
    }

    /**
     * Gets commit and source commit approval levels from the server.
     *
     * @param privileges the MedePrivileges object.
     */
    public void getCommitApprovalLevels(MedePrivileges privileges) {
        debugOut("Retrieving commit approval levels.");

        try {
            if (collectionConnections != null && collectionConnections.size() > 0) {
                CollectionConnection cc = (CollectionConnection) collectionConnections.firstElement();

                InsightRequest request = InsightRequest.newRequest(GET_COMMIT_APPROVAL_LEVELS, cc.tci, getLocalAddress());
                request.addObjectParam("MEDE_PRIVS", privileges);

                cc.oos.writeObject(request);
                cc.oos.flush();

                if (waitForInput(cc) > 0) {
                    // The server returns a separate MedePrivileges object.
                    MedePrivileges ncp = (MedePrivileges) cc.ois.readObject();
                    // Only the two commit levels are copied into the caller's object. It is
                    // updated in place, nothing is returned, and its other values are left as they
                    // were.
                    privileges.setInvertedCommitLevel(ncp.getInvertedCommitLevel());
                    privileges.setSourceCommitLevel(ncp.getSourceCommitLevel());
                }
            }
        }
        catch (Exception e) {
            debugOut("Exception in getCommitApprovalLevels():\n"+InsightUtilities.getStackTrace(e), 2);
        }
    }

    /**
     * Gets the MEDE privileges for the currently logged-in user.
     *
     * @param user an InsightUser representing the logged-in person.
     * @return a MedePrivileges object with the privileges for the user.
     */
    public MedePrivileges getMedePrivileges(InsightUser user) {
        debugOut("Retrieving MEDE privileges.");
        MedePrivileges privileges = null;

        try {
            if (collectionConnections != null && collectionConnections.size() > 0) {
                CollectionConnection cc = (CollectionConnection) collectionConnections.firstElement();

                //--------------------------------------
                //  make request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(GET_MEDE_PRIVILEGES, cc.tci, getLocalAddress());
                request.addIntegerParam("PROFILE_ID", cc.tci.getProfileID());
                request.addIntegerParam("USER_COLLECTION", cc.tci.getUserCollection());
                request.addObjectParam("USER", user);

                //--------------------------------------
                //  send request
                //--------------------------------------
                cc.oos.writeObject(request);
                cc.oos.flush();

                //--------------------------------------
                //  get the result
                //--------------------------------------
                if (waitForInput(cc) > 0)
                {
                    //read data from stream
                    int level = cc.ois.readInt();
                    int newUserID = cc.ois.readInt();
                    int permissionBits = cc.ois.readInt();

                    //update the userID in the user and in the collection info
                    user.setUserID(newUserID);
                    // The returned ID replaces the one on the collection info as well. Later
                    // requests take USER_ID or EDITOR_ID from cc.tci.getUserID(), among them lock
                    // queries, unlocks, saves and approvals.
                    cc.tci.setUserID(newUserID);

                    //make the MedePrivileges object
                    Hashtable privsHash = new Hashtable();
                    // These three keys are all the MedePrivileges constructor is given. privileges
                    // stays null if there is no connection, no reply, or a failed read, so callers
                    // must expect null.
                    privsHash.put("approval-level", new Integer(level));
                    privsHash.put("mede-user-ID", new Integer(newUserID));
                    privsHash.put("permissions", new Integer(permissionBits));
                    privileges = new MedePrivileges(privsHash);
                }
            }
        }
        catch (Exception e) {
            debugOut("Exception in getMedePrivileges():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return privileges;
    }

    /**
     * Gets a list of the type of objects in the information system other than
     * media records.
     *
     * @return a List of EntityType objects.
     */
    public List getEntityTypes() {
        debugOut("in getEntityTypes().");
        List result = new Vector(0);

        try {
            if (collectionConnections != null && collectionConnections.size() > 0) {
                CollectionConnection cc = (CollectionConnection) collectionConnections.firstElement();

                //--------------------------------------
                //  make request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(GET_ENTITY_TYPES, cc.tci, getLocalAddress());

                //--------------------------------------
                //  send request
                //--------------------------------------
                cc.oos.writeObject(request);
                cc.oos.flush();

                //--------------------------------------
                //  get the result
                //--------------------------------------
                if (waitForInput(cc) > 0)
                    result = (List) cc.ois.readObject();

                //  set the CollectionKey for each type of entity
                for (int i = 0; result != null && i < result.size(); ++i) {
                    // The loop tolerates a null reply. Each type is tagged with the connection
                    // that produced it.
                    EntityType et = (EntityType) result.get(i);
                    et.setCollectionKey(cc.tci);
                }
            }
        }
        catch (Exception e) {
            debugOut("Exception in getEntityTypes():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return result;
    }


    /**
     * Gets a list of the types of entity relationships in the information system.
     *
     * @return a List of EntityTypeRelationship objects, or null on failure.
     */
    public List getEntityTypeRelationships() {
        debugOut("in getEntityTypeRelationships().");
        List result = new Vector(0);

        try {
            if (collectionConnections != null && collectionConnections.size() > 0) {
                CollectionConnection cc = (CollectionConnection) collectionConnections.firstElement();

                //--------------------------------------
                //  make request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(GET_ENTITY_TYPE_RELATIONSHIPS, cc.tci, getLocalAddress());

                //--------------------------------------
                //  send request
                //--------------------------------------
                cc.oos.writeObject(request);
                cc.oos.flush();

                //--------------------------------------
                //  get the result
                //--------------------------------------
                if (waitForInput(cc) > 0) {
                    result = (List) cc.ois.readObject();
                }
                else {
                    // Unlike the other list getters, this one reports failure as null. No reply or
                    // an exception both give null. With no connections at all it still returns the
                    // empty list.
                    result = null;
                }
            }
        }
        catch (Exception e) {
            debugOut("Exception in getEntityTypeRelationships():\n"+InsightUtilities.getStackTrace(e), 2);
            result = null;
        }

        return result;
    }


    /**
     * Gets a list of entity records, given a vector of entity keys.
     * The records are not considered to be included in a searchable resultSet,
     * but are just independently retrieved.
     *
     * @param ids a Vector of EntityKeys.
     * @return a Vector of Entity objects.
     */
    public List getEntities(List ids) {
        debugOut("in getEntities().");
        List result = new Vector(0);

        try {
            // A null or empty list returns an empty list without contacting the server, which also
            // keeps ids.get(0) below from failing.
            if (ids == null || ids.size() <= 0) return result;

            if (collectionConnections != null && collectionConnections.size() > 0) {

                //--------------------------------------
                //  make a request
                //--------------------------------------

                //  wrap the keys in EntityKeyWrappers for sending
                List wrappers = new Vector(ids.size());
                // Each key is sent as a new EntityKeyWrapper holding only its type ID and entity
                // ID.
                for (int i = 0; i < ids.size(); i++) {
                    EntityKey key = (EntityKey) ids.get(i);
                    wrappers.add(new EntityKeyWrapper(key.getEntityTypeID(), key.getEntityID()));
                }

                //  go to the correct CollectionConnection
                CollectionConnection cc = getCollectionConnection((EntityKey) ids.get(0));

                // Only the first key picks the connection, so every key in ids goes to that one
                // collection, and every returned entity is tagged with it below.
                InsightRequest request = InsightRequest.newRequest(GET_ENTITIES, cc.tci, getLocalAddress());

                request.addObjectParam("ENTITIES", wrappers);

                //--------------------------------------
                //  send request
                //--------------------------------------
                cc.oos.writeObject(request);
                cc.oos.flush();

                //--------------------------------------
                //  get the result
                //--------------------------------------
                if (waitForInput(cc) > 0)
                    result = (List) cc.ois.readObject();

                //  set the CollectionKey for each of the entities
                for (int i = 0; result != null && i < result.size(); ++i) {
                    Entity e = (Entity) result.get(i);
                    e.setCollectionKey(cc.tci);
                }
            }
        }
        catch (Exception e) {
            debugOut("Exception in getEntities():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return result;
    }

    /**
     * Gets a single entity, given the ID of the entity record.
     * The record is not considered to be included in a searchable resultSet,
     * but is just an independent retrieval.
     *
     * @param entityKey an object identifying the entity record.
     * @return an Entity object.
     */
    public Entity getEntity(EntityKey entityKey) {
        debugOut("in getEntity().");
        Entity result = null;

        try {
            if (collectionConnections != null && collectionConnections.size() > 0) {

                //  go to the correct CollectionConnection
                CollectionConnection cc = getCollectionConnection(entityKey);

                //--------------------------------------
                //  make a request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(GET_ENTITY, cc.tci, getLocalAddress());

                request.addIntegerParam("ENTITY_TYPE_ID", entityKey.getEntityTypeID());
                request.addLongParam("ENTITY_ID", entityKey.getEntityID());
                //--------------------------------------
                //  send request
                //--------------------------------------
                cc.oos.writeObject(request);
                cc.oos.flush();

                //--------------------------------------
                //  get the result
                //--------------------------------------
                if (waitForInput(cc) > 0)
                    result = (Entity) cc.ois.readObject();

                //  set the CollectionKey for the given entitiy
                if (result != null)
                    result.setCollectionKey(cc.tci);
            }
        }
        catch (Exception e) {
            debugOut("Exception in getEntity():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return result;
    }

    /**
     * Gets an single entity of the given id with the given Field-value set.
     * The entity is not considered to be included in a searchable resultSet,
     * but is just an independent retrieval.
     *
     * @param entityTypeKey an object identifying the type of entity of interest.
     * @param fieldID the fieldID of interest.
     * @param value the value to match in the fieldID.
     * @return an Entity object.
     */
    public Entity getEntityByFieldValue(EntityTypeKey entityTypeKey, int fieldID, String value) {
        debugOut("in getEntityByFieldValue().");
        Entity result = null;

        try {
            if (collectionConnections != null && collectionConnections.size() > 0) {

                //  go to the correct CollectionConnection
                CollectionConnection cc = getCollectionConnection(entityTypeKey);

                //--------------------------------------
                //  make request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(GET_ENTITY_BY_FIELD_VALUE, cc.tci, getLocalAddress());

                request.addIntegerParam("ENTITY_TYPE_ID", entityTypeKey.getEntityTypeID());
                request.addIntegerParam("FIELD_ID", fieldID);
                request.addStringParam("VALUE", value);

                //--------------------------------------
                //  send request
                //--------------------------------------
                cc.oos.writeObject(request);
                cc.oos.flush();

                //--------------------------------------
                //  get the result
                //--------------------------------------
                if (waitForInput(cc) > 0) {
                    // The total record count comes before the entity on the stream and is stored
                    // on the connection as a side effect.
                    cc.totalRecords = cc.ois.readInt(); //total record count
                    result = (Entity) cc.ois.readObject();
                }

                //  set the CollectionKey for the given entity
                if (result != null)
                    result.setCollectionKey(cc.tci);
            }
        }
        catch (Exception e) {
            debugOut("Exception in getEntityByFieldValue():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return result;
    }

    /**
     * Gets a list of entities of the given id with the given Field-value set.
     * The entity is not considered to be included in a searchable resultSet,
     * but is just an independent retrieval.
     *
     * @param entityTypeKey an object identifying the type of entity of interest.
     * @param fieldID the fieldID of interest.
     * @param value the value to match in the fieldID.
     * @return a Vector of Entity objects.
     */
    public List getEntitiesByFieldValue(EntityTypeKey entityTypeKey, int fieldID, String value, int offset, int count) {
        debugOut("in getEntitiesByFieldValue().");
        List result = null;

        try {
            if (collectionConnections != null && collectionConnections.size() > 0) {

                //  go to the correct CollectionConnection
                CollectionConnection cc = getCollectionConnection(entityTypeKey);

                //--------------------------------------
                //  make request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(GET_ENTITIES_BY_FIELD_VALUE, cc.tci, getLocalAddress());

                request.addIntegerParam("ENTITY_TYPE_ID", entityTypeKey.getEntityTypeID());
                request.addIntegerParam("FIELD_ID", fieldID);
                request.addStringParam("VALUE", value);
                request.addIntegerParam("START", offset);
                request.addIntegerParam("LENGTH", count);

                //--------------------------------------
                //  send request
                //--------------------------------------
                cc.oos.writeObject(request);
                cc.oos.flush();

                //--------------------------------------
                //  get the result
                //--------------------------------------
                if (waitForInput(cc) > 0) {
                    // The total count comes first, then the page set by START and LENGTH. result
                    // stays null rather than empty when no reply arrives.
                    cc.totalRecords = cc.ois.readInt(); //total record count
                    result = (List) cc.ois.readObject();
                }

                //  set the CollectionKey for the given entity
                for (int i = 0; result != null && i < result.size(); ++i) {
                    Entity e = (Entity) result.get(i);
                    e.setCollectionKey(cc.tci);
                }
            }
        }
        catch (Exception e) {
            debugOut("Exception in getEntitiesByFieldValue():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return result;
    }

    /**
     * Query an entity's lock information.
     *
     * @param entityKey an object identifying an entity record.
     * @return the lock info.
     */
    public EntityLock getEntityLock(EntityKey entityKey) {
        debugOut("in getEntityLock().");
        EntityLock result = null;

        try {
            if (collectionConnections != null && collectionConnections.size() > 0) {

                //  get the corret CollectionConnection
                CollectionConnection cc = getCollectionConnection(entityKey);

                //--------------------------------------
                //  make request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(GET_ENTITY_LOCK, cc.tci, getLocalAddress());

                request.addIntegerParam("ENTITY_TYPE_ID", entityKey.getEntityTypeID());
                request.addLongParam("ENTITY_ID", entityKey.getEntityID());
                // Uses the user ID held on the connection's collection info, which
                // getMedePrivileges replaces with the ID the server returns.
                request.addIntegerParam("USER_ID", cc.tci.getUserID());

                //--------------------------------------
                //  send request
                //--------------------------------------
                cc.oos.writeObject(request);
                cc.oos.flush();

                //--------------------------------------
                //  get the result
                //--------------------------------------
                if (waitForInput(cc) > 0)
                    result = (EntityLock) cc.ois.readObject();

                //  set the CollectionKey for the given lock
                if (result != null)
                    result.setCollectionKey(cc.tci);
            }
        }
        catch (Exception e) {
            debugOut("Exception in getEntityLock():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return result;
    }

    /**
     * Attempts to release the lock on the given entity.
     *
     * @param entityKey an object identifying an entity record.
     * @return true if the unlocking succeeded, false otherwise.
     */
    public boolean unlockEntity(EntityKey entityKey) {
        debugOut("in unlockEntity().");
        boolean result = false;

        try {
            if (collectionConnections != null && collectionConnections.size() > 0) {

                //  go to the correct CollectionConnection
                CollectionConnection cc = getCollectionConnection(entityKey);

                //--------------------------------------
                //  make request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(UNLOCK_ENTITY, cc.tci, getLocalAddress());

                request.addIntegerParam("ENTITY_TYPE_ID", entityKey.getEntityTypeID());
                request.addLongParam("ENTITY_ID", entityKey.getEntityID());
                request.addIntegerParam("USER_ID", cc.tci.getUserID());

                //--------------------------------------
                //  send request
                //--------------------------------------
                cc.oos.writeObject(request);
                cc.oos.flush();

                //--------------------------------------
                //  get the result
                //--------------------------------------
                if (waitForInput(cc) > 0)
                    result = cc.ois.readBoolean();
            }
        }
        catch (Exception e) {
            debugOut("Exception in unlockEntity():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return result;
    }

    /**
     * Tries to save an entity.
     *
     * @param ecl the set of changes to apply to the entity including
     * any depedents.
     * @return a flag indicating success or failure
     */
    public boolean saveEntity(EntityChangeList ecl) {
        debugOut("in saveEntity().");
        boolean success = false;

        try {
            // A null change list or no connections returns false before ecl is touched.
            if (ecl == null || collectionConnections == null || collectionConnections.size() <= 0) return success;

            //  go to the correct CollectionConnection
            CollectionConnection cc = getCollectionConnection(ecl);

            //------------------------------
            //  the entities are not sent with the request, so save them here,
            //    then set them to null; reset them later
            //------------------------------
            List entities = ecl.getEntities();
            // The entities are held back from the serialized request and put back in the finally
            // block below, so the caller's change list has its entities again whether or not the
            // write throws. Anything that reads ecl.getEntities() after this call sees the
            // original list, because the restore happens before the reply is read.
            ecl.setEntities(null);
            // The change list is stamped with the user ID held in this connection's collection
            // info, replacing whatever the caller set on it.
            ecl.setUserID(cc.tci.getUserID());

            //--------------------------------------
            //  make request
            //--------------------------------------
            InsightRequest request = InsightRequest.newRequest(SAVE_ENTITY, cc.tci, getLocalAddress());

            request.addObjectParam("ENTITY_CHANGE_LIST", ecl);
            request.addIntegerParam("PROFILE_ID", cc.tci.getProfileID());
            request.addIntegerParam("USER_COLLECTION", cc.tci.getUserCollection());

            //--------------------------------------
            //  send request
            //--------------------------------------
            try {
                cc.oos.writeObject(request);
                cc.oos.flush();
            }
            finally {
                //  reset entities after the request has been sent
                ecl.setEntities(entities);
            }

            //--------------------------------------
            //  get the result
            //--------------------------------------
            if (waitWhileKeepAlive(1, cc) > 0)
            {
                // The reply is a boolean followed by a Map, read in that order. Both are read
                // whatever the flag says, which keeps this connection's stream in step for the
                // next request.
                success = cc.ois.readBoolean();
                Map m = (Map) cc.ois.readObject();

                //  set the entityIDs in the change list if there are any
                if (m != null && m.size() > 0) {
                    debugOut("Received " + m.size() + " entityID changes.");
                    // A null or empty map is only logged. Only a non-empty map is handed to
                    // setEntityIDChanges.
                    ecl.setEntityIDChanges(m);
                }
                else {
                    debugOut("No entityID changes.");
                }
            }
        }
        catch (Exception e) {
            debugOut("Exception in saveEntity():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return success;
    }

    /**
     * Tries to save changes to an entity.
     *
     * @param ecl the set of changes to apply to the entity including dependents.
     * @param keepLock flag indicating whether to keep the current MEDE lock.
     * @param unlockKey object identifying the MEDE lock to release.
     * @return a flag indicating success or failure
     */
    public boolean saveEntityChanges(List ecl, boolean keepLock, CollectionKey unlockKey) {
        debugOut("in saveEntityChanges().");
        boolean success = false;

        try {
            // A null or empty list, or no connections, returns false without a request.
            if (ecl == null || ecl.size() <= 0 || collectionConnections == null || collectionConnections.size() <= 0) return success;

            //  go to the correct CollectionConnection
            CollectionConnection cc = getCollectionConnection(unlockKey);

            //--------------------------------------
            //  make request
            //--------------------------------------
            InsightRequest request = InsightRequest.newRequest(SAVE_ENTITY_CHANGES, cc.tci, getLocalAddress());

            // The connection was chosen by unlockKey, not by the change lists, so every list in
            // ecl goes to the collection that key names.
            request.addObjectParam("ENTITY_CHANGE_LIST", ecl);
            request.addIntegerParam("PROFILE_ID", cc.tci.getProfileID());
            request.addIntegerParam("USER_COLLECTION", cc.tci.getUserCollection());
            request.addIntegerParam("USER_ID", cc.tci.getUserID());
            request.addBooleanParam("ENTITY_LOCK_FLAG", keepLock);

            //--------------------------------------
            //  send request
            //--------------------------------------
            cc.oos.writeObject(request);
            cc.oos.flush();

            //--------------------------------------
            //  get the result
            //--------------------------------------
            if (waitWhileKeepAlive(1, cc) > 0)
            {
                success = cc.ois.readBoolean();
            }
        }
        catch (Exception e) {
            debugOut("Exception in saveEntityChanges():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return success;
    }


    /**
     *  Tries to delete an entity.
     *
     *  @param lockKey to verify user owns lock before attempting delete.
     *  @param deletePublishedImmediately set to true if the published record
     *         should be deleted immediately by the delete servicer; otherwise
     *         set to false.
     *  @return a flag indicating success or failure
     */
    public boolean deleteEntity(EntityKey lockKey, boolean deletePublishedImmediately)
    {
        debugOut("in deleteEntity().");
        boolean success = false;

        try {
            if (lockKey == null || collectionConnections == null || collectionConnections.size() <= 0) return success;

            //  go to the correct CollectionConnection
            CollectionConnection cc = getCollectionConnection(lockKey);

            //--------------------------------------
            //  make request
            //--------------------------------------

            InsightRequest request = InsightRequest.newRequest(DELETE_ENTITY, cc.tci, getLocalAddress());

            request.addIntegerParam("ENTITY_TYPE_ID", lockKey.getEntityTypeID());
            request.addLongParam("ENTITY_ID", lockKey.getEntityID());
            request.addIntegerParam("USER_ID", cc.tci.getUserID());
            request.addIntegerParam("PROFILE_ID", cc.tci.getProfileID());
            request.addIntegerParam("USER_COLLECTION", cc.tci.getUserCollection());
            request.addBooleanParam("DELETE_FLAG", deletePublishedImmediately);

            //--------------------------------------
            //  send request
            //--------------------------------------
            cc.oos.writeObject(request);
            cc.oos.flush();

            //--------------------------------------
            //  get the result
            //--------------------------------------
            if (waitWhileKeepAlive(1, cc) > 0)
                success = cc.ois.readBoolean();
        }
        catch (Exception e) {
            debugOut("Exception in deleteEntity():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return success;
    }


    //----------------------------------------
    /**
     * Tries to delete all the collection media files in a collection.
     *
     * @return a flag indicating success or failure
     */
    public boolean deleteCollectionMedia(TrinityCollectionInfo collectionInfo)
    {
        String action ="deletecollectionmedia";

        String msServletUrl = getMediaSecurityServletBaseUrl( collectionInfo);

        StringBuffer params = new StringBuffer();
        params.append("cmd=" + action);
        params.append("&forcollection=" + URLEncoder.encode( collectionInfo.getTriplet()));

        //  add the mediaSecurityKey to the servlet call
        String collectionMediaSecurityKey = getMediaSecurityKey( collectionInfo);
        // Both values go through the single-argument URLEncoder.encode, which uses the platform
        // default charset, so the triplet and the key can hold form-reserved characters such as &
        // and =.
        params.append("&mediasecuritykey=" + URLEncoder.encode(collectionMediaSecurityKey));

        //  make delete-media call
        DataOutputStream dos = null;
        try {
            URL url = new URL(msServletUrl);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            debugOut("Before DataOutputStream");
            dos = new DataOutputStream(conn.getOutputStream());
            dos.write(params.toString().getBytes());
            dos.flush();
            dos.close();
            // HttpURLConnection buffers the posted body and sends the request when the response is
            // asked for. Opening and closing the input stream is what completes the POST. An error
            // status makes getInputStream throw, which ends in the false return below.
            conn.getInputStream().close();
            debugOut("After https stream close");
            debugOut("Http Post Done.");
        }
        catch (Exception e) {
            debugOut("Exception in deleteCollectionMediaFiles(): \n" + InsightUtilities.getStackTrace(e) );
            // Any failure reports false, from a malformed URL to an error status. The finally
            // block still runs before the return.
            return false;
        }
        finally {
            if (dos != null) {
                try {
                    dos.flush();
                    dos.close();
                }
                catch (Exception e) {}
            }
        }
        // True only means the servlet answered without an error status. The response body is never
        // read.
        return true;
    }

    /**
     * Imports a set of entities.
     *
     * @param entities a Collection of Entity objects to import
     * @return the List returned by the server
     */
    public List importEntities(Collection entities)
    {
        return importEntities( entities, false);
    }

    /**
     * Imports a set of entities.
     *
     * @param entities a Collection of Entity objects to import
     * @param pubImmediate flag to indicate immediate publication
     * @return the List returned by the server
     */

    public List importEntities(Collection entities, boolean pubImmediate)
    {
        debugOut("in importEntities().");
        List result = null;

        try {
            if (entities != null && entities.size() > 0 &&
                collectionConnections != null && collectionConnections.size() > 0) {

                //  get the correct CollectionConnection
                Iterator i = entities.iterator();
                // The first entity in iteration order picks the connection for the whole import.
                // Every entity in the collection is sent there.
                Entity e = (Entity) i.next();
                CollectionConnection cc = getCollectionConnection(e);

                //--------------------------------------
                //  make request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(IMPORT_ENTITIES, cc.tci, getLocalAddress());
                request.addIntegerParam("USER_ID", cc.tci.getUserID());
                request.addIntegerParam("PROFILE_ID", cc.tci.getProfileID());
                request.addIntegerParam("USER_COLLECTION", cc.tci.getUserCollection());
                request.addObjectParam("ENTITIES", entities);
                request.addBooleanParam("PUBLISH_IMMEDIATELY", pubImmediate);

                //--------------------------------------
                //  send request
                //--------------------------------------
                cc.oos.writeObject(request);
                cc.oos.flush();

                //--------------------------------------
                //  get the result
                //--------------------------------------
                if (waitWhileKeepAlive(1, cc) > 0) {
                    result = (List) cc.ois.readObject();
                }
            }

        }
        catch (Exception e) {
            debugOut("Exception in importEntities():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return result;
    }

    /**
     * Gets users with pending, approved, or rejected entities.
     *
     * @param recordStatus status of the pending entites (pending, approved, rejected).
     * @param changeCategories a List of ChangeCategories describing the changes.
     * @param permissionBits an integer indicating whether researcher (read_bits) or editor (write_bits)
     *                       info is needed.
     * @param editorChoosing flag indicating whether the server should limit the pending results to
     *                       only those chanegs needing approval at the editor's current approval level.
     * @return a list of UserInfo objects.
     */
    public List getEntityChangeUsers(int recordStatus, List changeCategories,
                                                 int permissionBits, boolean editorChoosing) {
        debugOut("in getEntityChangeUsers().");
        List result = new Vector(0);


        try {
            if (collectionConnections != null && collectionConnections.size() > 0) {
                //  collectionConnection holder
                CollectionConnection cc = (CollectionConnection) collectionConnections.get(0);

                //--------------------------------------
                //  make request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(GET_ENTITY_CHANGE_USERS, cc.tci, getLocalAddress());

                request.addIntegerParam("PROFILE_ID", cc.tci.getProfileID());
                request.addIntegerParam("USER_COLLECTION", cc.tci.getUserCollection());
                request.addIntegerParam("CHANGE_STATUS", recordStatus);
                request.addObjectParam("CHANGE_CATEGORIES", changeCategories);
                // Unless editorChoosing is set, -1 goes out as EDITOR_ID in place of the logged-in
                // user's ID.
                request.addIntegerParam("EDITOR_ID", (editorChoosing ? cc.tci.getUserID() : -1));
                request.addIntegerParam("APPROVAL_LEVEL_MODE", permissionBits);

                //--------------------------------------
                //  send request
                //--------------------------------------
                cc.oos.writeObject(request);
                cc.oos.flush();

                //--------------------------------------
                //  get the result
                //--------------------------------------
                if (waitForInput(cc) > 0)
                    result = (List) cc.ois.readObject();
            }
        }
        catch (Exception e) {
            debugOut("Exception in getEntityChangeUsers():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return result;
    }

    /**
     * Gets pending, approved, or rejected entity changes.
     *
     * @param eticKey an EntityTypeKey specifying the entity type or an EntityKey specifying the entity.
     * @param changeUserID used to limit the results to one user's changes if desired.
     * @param recordStatus status of the pending entites (pending, approved, rejected).
     * @param changeCategories a List of ChangeCategories describing the changes.
     * @param permissionBits an integer indicating whether researcher (read_bits) or editor (write_bits)
     *                       info is needed.
     * @param editorChoosing flag indicating whether the server should limit the pending results to
     *                       only those chanegs needing approval at the editor's current approval level.
     * @return a List of EntityChangeList objects.
     */
    public List getEntityChangeLists(EntityTypeKey eticKey, int changeUserID,
        int recordStatus, List changeCategories, int permissionBits, boolean editorChoosing) {

        debugOut("in getEntityChangeLists().");
        List result = new Vector(0);

        try {
            if (collectionConnections != null && collectionConnections.size() > 0) {

                //  get the correct CollectionConnection
                CollectionConnection cc = getCollectionConnection(eticKey);

                //--------------------------------------
                //  make request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(GET_ENTITY_CHANGE_LISTS, cc.tci, getLocalAddress());

                request.addIntegerParam("ENTITY_TYPE_ID", eticKey.getEntityTypeID());
                // USER_ID here is the user whose changes are wanted. The logged-in user travels as
                // EDITOR_ID below.
                request.addIntegerParam("USER_ID", changeUserID);
                request.addIntegerParam("PROFILE_ID", cc.tci.getProfileID());
                request.addIntegerParam("USER_COLLECTION", cc.tci.getUserCollection());
                request.addIntegerParam("CHANGE_STATUS", recordStatus);
                request.addObjectParam("CHANGE_CATEGORIES", changeCategories);
                request.addIntegerParam("EDITOR_ID", (editorChoosing ? cc.tci.getUserID() : -1));
                request.addIntegerParam("APPROVAL_LEVEL_MODE", permissionBits);

                //--------------------------------------
                //  send request
                //--------------------------------------
                cc.oos.writeObject(request);
                cc.oos.flush();

                //--------------------------------------
                //  get the result
                //--------------------------------------
                if (InsightVersion.compareVersions(cc.tci.getServerVersion(), new InsightVersion(5, 10, 18), 7)) {

                    //  wait while the server keeps the connection alive
                    if (waitWhileKeepAlive(1, cc) > 0)
                        result = (List) cc.ois.readObject();
                }
                else {
                    if (waitForInput(cc) > 0)
                        result = (List) cc.ois.readObject();
                }

                //  set the CollectionKey for each change list
                for (int i = 0; result != null && i < result.size(); ++i) {
                    EntityChangeList ecl = (EntityChangeList) result.get(i);
                    ecl.setCollectionKey(cc.tci);
                }
            }
        }
        catch (Exception e) {
            debugOut("Exception in getEntityChangeLists():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return result;
    }

    /**
     * Approves pending changes to entities, or unapproves previously approved changes.
     *
     * @param applyApproval if true, the changes will be approved if necessary; if false, will be unapproved.
     * @param key an EntityTypeKey specifying the entity type, or an EntityKey specifying the entity,
     * or null. The null option should be used for media changes.
     * @param changeUserID used to limit the results to one user's changes if desired.
     * @param changeCategories a List of ChangeCategories describing the changes.
     * @param changeIDs a List of change IDs indicating the specific changes to approve/unapprove.
     *                  If not specified all changes will be affected.
     * @return a flag indicating success or failure.
     */
    public boolean approveEntityChanges(boolean applyApproval, CollectionKey key,
            int changeUserID, List changeCategories, List changeIDs) {

        debugOut("in approveEntityChanges().");
        boolean result = false;

        try {
            if (collectionConnections != null && collectionConnections.size() > 0) {

                CollectionConnection cc = null;
                if(key == null) //if their isn't a CollectionKey then grab the first collection (should only be media)
                    cc = (CollectionConnection) collectionConnections.get(0);
                else //get the correct CollectionConnection here
                    cc = getCollectionConnection(key);

                // -1 in both IDs is what the server receives when key is null (the media case) or
                // is neither key type.
                int entityTypeID = -1;
                long entityID = -1;

                // EntityKey is tested before EntityTypeKey, so a key naming a single entity sends
                // both its type ID and its entity ID. An EntityTypeKey sends only the type ID and
                // leaves entityID at -1.
                if (key instanceof EntityKey) {
                    entityTypeID = ((EntityKey)key).getEntityTypeID();
                    entityID = ((EntityKey)key).getEntityID();
                }
                else if (key instanceof EntityTypeKey) {
                    entityTypeID = ((EntityTypeKey)key).getEntityTypeID();
                }

                //--------------------------------------
                //  make request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(APPROVE_ENTITY_CHANGES, cc.tci, getLocalAddress());

                request.addBooleanParam("APPROVE_FLAG", applyApproval);
                request.addIntegerParam("PROFILE_ID", cc.tci.getProfileID());
                request.addIntegerParam("USER_COLLECTION", cc.tci.getUserCollection());
                request.addIntegerParam("ENTITY_TYPE_ID", entityTypeID);
                request.addLongParam("ENTITY_ID", entityID);
                // As in getEntityChangeLists, USER_ID is the user whose changes are targeted. The
                // logged-in user is always sent as EDITOR_ID here.
                request.addIntegerParam("USER_ID", changeUserID);
                request.addObjectParam("CHANGE_CATEGORIES", changeCategories);
                request.addObjectParam("CHANGE_IDS", changeIDs);
                request.addIntegerParam("EDITOR_ID", cc.tci.getUserID());

                //--------------------------------------
                //  send request
                //--------------------------------------
                cc.oos.writeObject(request);
                cc.oos.flush();

                //--------------------------------------
                //  get the result
                //--------------------------------------
                if (waitWhileKeepAlive(1, cc) > 0)
                    result = cc.ois.readBoolean();
            }
        }
        catch (Exception e) {
            debugOut("Exception in approveEntityChanges():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return result;
    }

    /**
     * Gets the extra approval data items for the given entity changes; only
     * requested from servers of version 5.10.15 or later.
     */
    public List getExtraApprovalItems(CollectionKey key, long entityID, List changes)
    {
        debugOut("in getExtraApprovalItems().");
        List dataItems = new ArrayList();

        try {
            CollectionConnection collectionConnection = null;

            if (collectionConnections != null && collectionConnections.size() > 0)
            {
                // A null key falls back to the first connection, as the media-change paths
                // elsewhere in this class do.
                if (key == null)
                    collectionConnection = (CollectionConnection) collectionConnections.get(0);
                else
                    collectionConnection = getCollectionConnection(key);

                // A missing connection, or a server that fails the 5.10.15 comparison, gets no
                // request, and the empty list is returned.
                if (collectionConnection != null
                        && InsightVersion.compareVersions(collectionConnection.tci.getServerVersion(), new InsightVersion(5, 10, 15), 7))
                {
                    //--------------------------------------
                    //  make request
                    //--------------------------------------
                    InsightRequest request = InsightRequest.newRequest(GET_EXTRA_APPROVAL_ITEMS, collectionConnection.tci, getLocalAddress());

                    request.addLongParam("ENTITY_ID", entityID);
                    request.addObjectParam("CHANGE_CATEGORIES", changes);

                    //--------------------------------------
                    //  send request
                    //--------------------------------------
                    collectionConnection.oos.writeObject(request);
                    collectionConnection.oos.flush();

                    //--------------------------------------
                    //  get the result
                    //--------------------------------------
                    if (waitWhileKeepAlive(1, collectionConnection) > 0) {
                        debugOut("Receiving data.", 3);
                        dataItems = (List) collectionConnection.ois.readObject();
                    }
                }
            }
        }
        catch (Exception e) {
            debugOut("Exception in approveEntityChanges():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return dataItems;
    }


    /**
     * Cancels the listed changes. A null key selects the first connection and sends -1 for both
     * IDs. Otherwise the key picks the connection and supplies the IDs. Returns false on no reply
     * or any failure.
     */
    public boolean cancelEntityChanges(CollectionKey key, List changeIDs) {

        debugOut("in cancelEntityChanges().");
        boolean status = false;

        try {
            if (collectionConnections != null && collectionConnections.size() > 0) {
                CollectionConnection cc = null;
                if (key == null) { //if no CollectionKey then grab the first collection, would only be the case for media rights change list
                    cc = (CollectionConnection) collectionConnections.get(0);
                }
                else { //use CollectionKey to get the corret CollectionConnection
                    cc = getCollectionConnection(key);
                }

                int entityTypeID = -1;
                long entityID = -1;
                // With a null key both IDs stay -1. An EntityKey is tested first so that its
                // entity ID goes out too.
                if (key != null) { //entity changes have either an EntityKey or EntityTypeKey, media changes have neither
                    if (key instanceof EntityKey) {
                        entityTypeID = ((EntityKey)key).getEntityTypeID();
                        entityID = ((EntityKey)key).getEntityID();
                    }
                    else if (key instanceof EntityTypeKey) {
                        entityTypeID = ((EntityTypeKey)key).getEntityTypeID();
                    }
                }

                //--------------------------------------
                //  make request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(CANCEL_ENTITY_CHANGES, cc.tci, getLocalAddress());

                request.addIntegerParam("PROFILE_ID", cc.tci.getProfileID());
                request.addIntegerParam("USER_COLLECTION", cc.tci.getUserCollection());
                request.addIntegerParam("ENTITY_TYPE_ID", entityTypeID);
                request.addLongParam("ENTITY_ID", entityID);
                request.addObjectParam("CHANGE_IDS", changeIDs);
                request.addIntegerParam("EDITOR_ID", cc.tci.getUserID());

                //--------------------------------------
                //  send request
                //--------------------------------------
                cc.oos.writeObject(request);
                cc.oos.flush();

                //--------------------------------------
                //  get the result
                //--------------------------------------
                if (waitWhileKeepAlive(1, cc) > 0)
                    status = cc.ois.readBoolean();
            }
        }
        catch (Exception e) {
            debugOut("Exception in cancelEntityChanges():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return status;
    }

    /**
     * Removes rejected changes to entities.
     *
     * @param key an EntityTypeKey specifying the entity type, or an EntityKey specifying the entity,
     * or null. The null option should be used for media changes.
     * @param changeUserID used to limit the results to one user's changes if desired.
     * @param changeCategories a List of ChangeCategories describing the changes.
     * @return a flag indicating success or failure.
     */
    public boolean removeRejectedEntityChanges(CollectionKey key,
            int changeUserID, List changeCategories) {

        return removeRejectedEntityChanges(key, changeUserID, changeCategories, null);
    }

    /**
     * Removes rejected changes to entities.
     *
     * @param key an EntityTypeKey specifying the entity type, or an EntityKey specifying the entity,
     * or null. The null option should be used for media changes.
     * @param changeIDs a List of change IDs indicating the specific changes to remove.
     *                  If not specified all changes will be removed.
     * @return a flag indicating success or failure.
     */
    public boolean removeRejectedEntityChanges(CollectionKey key, List changeIDs) {

        // Removing by change IDs sends changeUserID 0 and no categories. The overload above sends
        // null change IDs instead.
        return removeRejectedEntityChanges(key, 0, null, changeIDs);
    }

    /**
     * Removes rejected changes to entities.
     *
     * @param key an EntityTypeKey specifying the entity type, or an EntityKey specifying the entity,
     * or null. The null option should be used for media changes.
     * @param changeUserID used to limit the results to one user's changes if desired.
     * @param changeCategories a List of ChangeCategories describing the changes.
     * @param changeIDs a List of change IDs indicating the specific changes to remove.
     *                  If not specified all changes will be removed.
     * @return a flag indicating success or failure.
     */
    public boolean removeRejectedEntityChanges(CollectionKey key,
            int changeUserID, List changeCategories, List changeIDs) {

        debugOut("in removeRejectedEntityChanges().");
        boolean result = false;

        try {
            CollectionConnection cc = null;

            if (collectionConnections != null && collectionConnections.size() > 0) {
                if(key == null) //if no CollectionKey then grab the first collection, would only be the case for media rights change list
                    cc = (CollectionConnection) collectionConnections.get(0);
                else //use CollectionKey to get the corret CollectionConnection
                    cc = getCollectionConnection(key);

                int entityTypeID = -1;
                long entityID = -1;
                // Same rule as in cancelEntityChanges: a null key sends -1 for both IDs, and an
                // EntityKey is checked before an EntityTypeKey.
                if(key != null) { //entity changes have either an EntityKey or EntityTypeKey, media changes have neither
                    if (key instanceof EntityKey) {
                        entityTypeID = ((EntityKey)key).getEntityTypeID();
                        entityID = ((EntityKey)key).getEntityID();
                    }
                    else if (key instanceof EntityTypeKey) {
                        entityTypeID = ((EntityTypeKey)key).getEntityTypeID();
                    }
                }

                //--------------------------------------
                //  make request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(REMOVE_REJECTED_ENTITY_CHANGES, cc.tci, getLocalAddress());

                request.addIntegerParam("PROFILE_ID", cc.tci.getProfileID());
                request.addIntegerParam("USER_COLLECTION", cc.tci.getUserCollection());
                request.addIntegerParam("ENTITY_TYPE_ID", entityTypeID);
                request.addLongParam("ENTITY_ID", entityID);
                request.addIntegerParam("USER_ID", changeUserID);
                request.addObjectParam("CHANGE_CATEGORIES", changeCategories);
                request.addObjectParam("CHANGE_IDS", changeIDs);
                request.addIntegerParam("EDITOR_ID", cc.tci.getUserID());

                //--------------------------------------
                //  send request
                //--------------------------------------
                cc.oos.writeObject(request);
                cc.oos.flush();

                //--------------------------------------
                //  get the result
                //--------------------------------------
                if (waitWhileKeepAlive(1, cc) > 0)
                    result = cc.ois.readBoolean();
            }
        }
        catch (Exception e) {
            debugOut("Exception in removeRejectedEntityChanges():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return result;
    }

    /**
     * Gets unique field values from the MEDE EATL.
     * @param entityTypeID identifies the EntityType of interest.
     * @param field the field in question.
     * @param minLength the minimum allowable length for the values returned.
     * @param rci a ResultsControllerInterface that should be notified of the retrieved results.
     * @param rpl an EntityUniqueListProgressListener that should be notified of the progress of the result retrieval.
     * @return an array of CriterionValue objects.
     */
    public CriterionValue[] getEntityUniqueList(int entityTypeID, Field field, int minLength,
            ResultsControllerInterface rci, ResultsProgressListener rpl) {

        // This overload passes match kind 0 and no prefix.
        return getEntityUniqueList(entityTypeID, field, 0, null, minLength, rci, rpl);
    }

    /**
     * Gets unique field values from the MEDE EATL.
     * @param entityTypeID identifies the EntityType of interest.
     * @param field the field in question.
     * @param startsWith optional String for which the unique values must start; may be null.
     * @param minLength the minimum allowable length for the values returned.
     * @param rci a ResultsControllerInterface that should be notified of the retrieved results.
     * @param rpl an EntityUniqueListProgressListener that should be notified of the progress of the result retrieval.
     * @return an array of CriterionValue objects.
     */
    public CriterionValue[] getEntityUniqueList(int entityTypeID, Field field, String startsWith,
                                                int minLength, ResultsControllerInterface rci, ResultsProgressListener rpl) {

        // A prefix search passes match kind 3. The overload below takes startsWithID as given.
        return getEntityUniqueList(entityTypeID, field, 3, startsWith, minLength, rci, rpl);
    }

    /**
     * Gets unique field values from the MEDE EATL.
     * @param entityTypeID identifies the Entity type of interest.
     * @param field the field in question.
     * @param startsWithID the kind of match to apply to startsWith.
     * @param startsWith optional String for which the unique values must start; may be null.
     * @param minLength the minimum allowable length for the values returned.
     * @param rci a ResultsControllerInterface that should be notified of the retrieved results.
     * @param rpl an EntityUniqueListProgressListener that should be notified of the progress of the result retrieval.
     * @return an array of CriterionValue objects.
     */
    public CriterionValue[] getEntityUniqueList(int entityTypeID, Field field, int startsWithID,
            String startsWith, int minLength, ResultsControllerInterface rci, ResultsProgressListener rpl) {

        debugOut("in getUniqueList().");
        // The collector is built before the connection check, so the final return always has a
        // collector to ask.
        UniqueListResultCollector ulrc = new UniqueListResultCollector(startsWithID, startsWith, minLength, field.fieldType);

        try {
            if (collectionConnections != null && collectionConnections.size() > 0) {
                CollectionConnection cc = (CollectionConnection) collectionConnections.firstElement();
                // The getter runs on its own thread with this client and the first connection.
                // This thread polls the collector every 200 ms until it reports done or
                // continueUniqueListRetrieval is cleared.
                new EntityUniqueListGetter(entityTypeID, field, startsWithID, startsWith,
                    minLength, ulrc, rpl, cc, this).start();
            }

            //-----------------------
            // wait for them all to be done
            //-----------------------
            while (!ulrc.doneCollecting() && continueUniqueListRetrieval)
                Thread.currentThread().sleep(200);

            // The controller is notified whether collection finished or the flag stopped it. The
            // return value is whatever the collector holds at that moment.
            if (rci != null) rci.allResultsGathered();
        }
        catch (Exception e) {
            debugOut("Exception in getUniqueList():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return ulrc.getResults();
    }

    /**
     * Searches the MEDE for the given query parameters.
     *
     * @param query an EntitySearchQuery containing the search query.
     * @param offset the offset in the complete result set to start at.
     * @param maxRecords the max number of records that should be returned.
     * @param getRecordKeysOnly flag indicating that just the keys of the results
     *                          should be returned.
     * @param rci the ResultsControllerInterface that should be notified when the
     *            results have been retrieved.  If null, no controller is notified.
     * @param rpl the ResultsProgressListener that should be notified of the
     *            progress of the results retrieving.  If null, no listener is notified.
     * @return an array of EntitySearchResult objects.
     */
    public EntitySearchResult[] getEntitySearchResults(EntitySearchQuery query, int offset, int maxRecords,
            boolean getRecordKeysOnly, boolean getTopLevelOnly, ResultsControllerInterface rci,
            ResultsProgressListener rpl)
    {
        debugOut("in getEntitySearchResults().");
        EntitySearchResultCollector ecr = new EntitySearchResultCollector();

        try {
            if (collectionConnections != null && collectionConnections.size() > 0) {
                CollectionConnection cc = (CollectionConnection) collectionConnections.firstElement();
                // Same pattern as the unique-list call. Here the wait is bounded by the
                // continueThumbRetrieval field, and rci is notified when it ends.
                new EntitySearchResultGetter(query, offset, maxRecords, getRecordKeysOnly, getTopLevelOnly,
                    ecr, rpl, cc, this).start();
            }

            //-----------------------
            // wait for them all to be done
            //-----------------------
            while (!ecr.doneCollecting() && continueThumbRetrieval)
                Thread.currentThread().sleep(200);

            if (rci != null) rci.allResultsGathered();
        }
        catch (Exception e) {
            debugOut("Exception in getEntitySearchResults():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return ecr.getResults();
    }

    /**
     * Gets all entity record keys based on a search query.
     *
     * @param query EntitySearchQuery to execute in the id field.
     * @param getRecordKeysOnly flag indicating that just the keys of the results should be returned.
     * @return a Vector of EntityKeys.
     */
    public Vector getAllEntityKeys(EntitySearchQuery query, boolean getRecordKeysOnly)
    {
        Vector result = new Vector();
        debugOut("================smart client in getAllEntityKeys().");
        try {
            if (collectionConnections != null && collectionConnections.size() > 0) {
                CollectionConnection cc = (CollectionConnection) collectionConnections.firstElement();

                //--------------------------------------
                //  make request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(GET_ALL_ENTITY_KEYS, cc.tci, getLocalAddress());
                request.addObjectParam("ENTITY_SEARCH_QUERY", query);
                request.addIntegerParam("PROFILE_ID", cc.tci.getProfileID());
                request.addIntegerParam("USER_COLLECTION", cc.tci.getUserCollection());
                request.addBooleanParam("ENTITY_IDS_ONLY_FLAG", getRecordKeysOnly);
                request.addStringParam("SESSION_GROUP_NAME", cc.tci.sessionResults.sessionGroupName);
                request.addStringParam("SESSION_GROUP_CODE_KEY", cc.tci.sessionResults.sessionCodeKey);
                request.addStringParam("CLIENT_LOCAL_IP", getLocalAddress());

                //  send request
                cc.oos.writeObject(request);
                cc.oos.flush();

                //  wait for the reply
                debugOut("Waiting for data.");
                if (waitWhileKeepAlive(1, cc) > 0)  {
                    debugOut("Receiving data.", 3);
                    // The reply is a count followed by that many EntityKeyWrapper objects. A count
                    // of zero or less reads nothing more and returns the empty Vector.
                    int numRecords = cc.ois.readInt();
                    debugOut("received " + numRecords + " total records from server");
                    EntityKeyWrapper ekw = null;
                    for (int i = 0; i < numRecords; ++i) {
                        ekw = (EntityKeyWrapper) cc.ois.readObject();
                        // Each key is tagged with this connection's collection info as it is read,
                        // so keys read before a failure are returned already tagged.
                        ekw.setCollectionKey(cc.tci);
                        result.add(ekw);
                    }
                }
            }
        }
        catch (Exception e) {
            debugOut("Exception in getAllEntityKeys():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return result;
    }


    /**
     * Sends a merge request on the first connection, carrying the equivalence query and the
     * changed and updated child entities. Returns the server's EquivalenceClass, or null on no
     * reply or a failure.
     */
    public EquivalenceClass doEntityMerge(EntityEquivalenceQuery query, int entityType,  Collection changedChildEntities, Collection updatedChildEntities)
    {
        EquivalenceClass eClass = null;

        try {
            if (collectionConnections != null && collectionConnections.size() > 0)
            {
                CollectionConnection cc = (CollectionConnection) collectionConnections.firstElement();

                //--------------------------------------
                //  make request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(DO_ENTITY_MERGE, cc.tci, getLocalAddress());

                request.addObjectParam("ENTITY_EQUIVALENCE_QUERY", query);
                // The entity type is sent under the START parameter name.
                request.addIntegerParam("START", entityType);
                request.addObjectParam("ENTITY_CHANGE_LIST", changedChildEntities);
                request.addObjectParam("MERGE_CHILD_ENTITIES", updatedChildEntities);
                request.addIntegerParam("PROFILE_ID", cc.tci.getProfileID());
                request.addIntegerParam("USER_COLLECTION", cc.tci.getUserCollection());
                request.addIntegerParam("USER_ID", cc.tci.getUserID());
                request.addStringParam("SESSION_GROUP_NAME", cc.tci.sessionResults.sessionGroupName);
                request.addStringParam("SESSION_GROUP_CODE_KEY", cc.tci.sessionResults.sessionCodeKey);
                request.addStringParam("CLIENT_LOCAL_IP", getLocalAddress());

                //  send request
                cc.oos.writeObject(request);
                cc.oos.flush();

                //  wait for the reply
                debugOut("Waiting for data.");
                if (waitWhileKeepAlive(1, cc) > 0)
                {
                    debugOut("Receiving data.", 3);
                    eClass = (EquivalenceClass) cc.ois.readObject();
                 }
            }

        }
        catch (Exception e) {
            debugOut("Exception in doEntityMerge():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return eClass;
    }


    /**
     * Gets equivalence/merge record search  results
     *
     * @param offset the offset in the result set to retrieve.
     * @param maxRecords the number of records to fetch.
     * @param query the current search query.
     * @return a List of EquivalenceClass objects.
     */
    public List getEquivalenceSearchResults(int offset, int maxRecords, EntityEquivalenceQuery query)
    {
        List mergeResults = null;

        try
        {
            if (collectionConnections != null && collectionConnections.size() > 0) {
                CollectionConnection cc = (CollectionConnection) collectionConnections.firstElement();

                //--------------------------------------
                //  make request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(GET_EQUIVALENCE_SEARCH_RESULTS, cc.tci, getLocalAddress());
                request.addObjectParam("ENTITY_EQUIVALENCE_QUERY", query);
                request.addIntegerParam("USER_COLLECTION", cc.tci.getUserCollection());
                request.addStringParam("SESSION_GROUP_NAME", cc.tci.sessionResults.sessionGroupName);
                request.addStringParam("SESSION_GROUP_CODE_KEY", cc.tci.sessionResults.sessionCodeKey);
                request.addStringParam("CLIENT_LOCAL_IP", getLocalAddress());
                request.addIntegerParam("START", offset);
                request.addIntegerParam("LENGTH", maxRecords);

                //  send request
                cc.oos.writeObject(request);
                cc.oos.flush();

                //  wait for the reply
                debugOut("Waiting for data.");
                if (waitWhileKeepAlive(1, cc) > 0)  {
                    debugOut("Receiving data.", 3);

                    // The server sends the total match count before the page. The count and the
                    // requested offset are written back onto the caller's query, so the query
                    // carries the paging state after this call.
                    int count = cc.ois.readInt();
                    query.setResultCount(count);
                    query.setResultOffset(offset);

                    mergeResults = (List) cc.ois.readObject();
                }
            }
        }
        catch (Exception e) {
            debugOut("Exception in getEquivalenceSearchResults():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return mergeResults;
    }

    /**
     * Gets the EntitySearchResult object corresponding to the given EntityKey.
     *
     * @param key the key of the entity of interest.
     * @param query the current search query.
     * @return the EntitySearchResult, or null.
     */
    public EntitySearchResult getEntitySearchResult(EntityKey key, EntitySearchQuery query)
    {
        EntitySearchResult esr = null;

        try
        {
            if (collectionConnections != null && collectionConnections.size() > 0) {
                if( !(key instanceof EntityKeyWrapper)) { //send the key as an EntityKeyWrapper
                    // The wrapper takes the original key as its third argument along with the type
                    // and entity IDs. A key that is already a wrapper is sent as it is.
                    key = new EntityKeyWrapper(key.getEntityTypeID(), key.getEntityID(), key);
                }

                CollectionConnection cc = (CollectionConnection) collectionConnections.firstElement();
                //--------------------------------------
                //  make request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(GET_ENTITY_SEARCH_RESULT, cc.tci, getLocalAddress());

                request.addObjectParam("ENTITY_KEY", key);
                request.addObjectParam("ENTITY_SEARCH_QUERY", query);
                request.addIntegerParam("PROFILE_ID", cc.tci.getProfileID());
                request.addIntegerParam("USER_COLLECTION", cc.tci.getUserCollection());
                request.addStringParam("SESSION_GROUP_NAME", cc.tci.sessionResults.sessionGroupName);
                request.addStringParam("SESSION_GROUP_CODE_KEY", cc.tci.sessionResults.sessionCodeKey);
                request.addStringParam("CLIENT_LOCAL_IP", getLocalAddress());
                // EXCLUDE_SPS is always sent as false from this method.
                request.addBooleanParam("EXCLUDE_SPS", false);

                //  send request
                cc.oos.writeObject(request);
                cc.oos.flush();

                //  wait for the reply
                debugOut("Waiting for data.");
                if (waitWhileKeepAlive(1, cc) > 0)  {
                    debugOut("Receiving data.", 3);
                    esr = (EntitySearchResult) cc.ois.readObject();
                    if (esr != null) esr.setCollectionKey(cc.tci);
                }
            }
        }
        catch (Exception e) {
            debugOut("Exception in getEntitySearchResult():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return esr;
    }

    /**
     * Searches for media records that have at least one Entity matching the
     * given search query.
     * @param mediaSearchQuery the object describing the media search query.
     * @param offset the offset in the complete result set to start at.
     * @param maxRecords the max number of records that should be returned.
     * @param entitySearchQuery the object describing the entity search query.
     * @param rci a ResultsController that should be notified when the results
     *            are completely returned.
     * @param rpl a ResultsProgressListener that should be notified of the
     *            progress of the retrieval of results.
     * @return an array of MediaSearchResult objects
     */
    public MediaSearchResult[] getMediaSearchResults(MediaSearchQuery mediaSearchQuery,
        int offset, int maxRecords, EntitySearchQuery entitySearchQuery,
        ResultsControllerInterface rci, ResultsProgressListener rpl)
    {
        debugOut("in getMediaSearchResults().");
        MediaSearchResult[] media = new MediaSearchResult[0];

        try {
            if (collectionConnections != null && collectionConnections.size () > 0) {
                CollectionConnection cc = (CollectionConnection) collectionConnections.firstElement();

                //-------------------------------------
                //  start new search query on server
                //-------------------------------------
                if (rpl != null) rpl.serverContacted(true);
                // rpl is told the server was contacted before the stop flag is checked. If
                // retrieval has been stopped, nothing is sent, rpl gets resultLoadFailed, and an
                // empty array comes back without resultLoadComplete.
                if (!continueThumbRetrieval())
                {
                    //  stop everything
                    if (rpl != null) rpl.resultLoadFailed();
                    return new MediaSearchResult[0];
                }

                //--------------------------------------
                //  make request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(GET_MEDIA_SEARCH_RESULTS, cc.tci, getLocalAddress());

                request.addObjectParam("MEDIA_SEARCH_QUERY", mediaSearchQuery);
                request.addIntegerParam("PROFILE_ID", cc.tci.getProfileID());
                request.addIntegerParam("USER_COLLECTION", cc.tci.getUserCollection());
                request.addIntegerParam("START", offset);
                request.addIntegerParam("LENGTH", maxRecords);
                request.addObjectParam("ENTITY_SEARCH_QUERY", entitySearchQuery);
                request.addBooleanParam("EXCLUDE_SPS", false);

                //  send request
                cc.oos.writeObject(request);
                cc.oos.flush();

                //--------------------------------------
                //  get the result
                //--------------------------------------
                debugOut("Waiting for data.");
                if (waitWhileKeepAlive(1, cc) > 0)  {

                    debugOut("Receiving data.", 3);

                    // The reply gives the total number of matching records, then the number of
                    // results in this page, then that many MediaSearchResult objects. The total is
                    // kept on the connection.
                    cc.totalRecords = cc.ois.readInt();

                    int mediaCount = cc.ois.readInt();

                    if (rpl != null) rpl.setResultCounts(cc.totalRecords, mediaCount);

                    // The array is sized by the page count, not the total. For example, a total of
                    // 250 with a page of 50 gives setResultCounts(250, 50) and an array of 50.
                    media = new MediaSearchResult[mediaCount];
                    MediaSearchResult current = null;

                    //-----------------------
                    // get all results"
                    //-----------------------
                    for (int i = 0; i < mediaCount; ++i) {

                        // The stop flag is checked before every object. A stop partway through
                        // drops what was read, reports failure and returns an empty array, again
                        // skipping resultLoadComplete.
                        if (!continueThumbRetrieval()) {
                            //comm has failed, break out
                            if (rpl != null) rpl.resultLoadFailed();
                            return new MediaSearchResult[0];
                        }

                        // Progress is reported with the zero-based index of the result about to be
                        // read. For a page of 50 the listener sees 0 through 49.
                        if (rpl != null) rpl.setResultProgress(i);

                        current = (MediaSearchResult) cc.ois.readObject();
                        current.setCollectionKey(cc.tci);
                        media[i] = current;
                    }
                }
            }

            // Skipped when an exception is caught, and when either early return above is taken.
            if (rci != null) rci.allResultsGathered();
        }
        catch (Exception e) {
            debugOut("Exception in getMediaSearchResults():\n"+InsightUtilities.getStackTrace(e), 2);
            // After an exception the array read so far is still returned below, with nulls in the
            // slots not yet filled. rpl hears serverContacted(false) and resultLoadFailed first.
            if (rpl != null) {
                rpl.serverContacted(false);
                rpl.resultLoadFailed();
            }
        }

        // This runs after success and after a caught exception alike, so a listener can get
        // resultLoadFailed followed by resultLoadComplete. The two early returns above skip it.
        if (rpl != null) rpl.resultLoadComplete();

        return media;
    }

    /**
     * Determines whether or not a given value is in the value list for a given field.
     *
     * @param entityTypeKey the key of the EntityType of interest.
     * @param fieldID the fielid of the field of interest.
     * @param value the value of interest.
     * @return true if the value is in the list for the field, false otherwise.
     */
    public boolean isValueInValueList(EntityTypeKey entityTypeKey, int fieldID, String value) {
        debugOut("in isValueInValueList().");
        boolean result = false;

        try {
            if (collectionConnections != null && collectionConnections.size() > 0) {

                //  go to the correct CollectionConnection
                CollectionConnection cc = getCollectionConnection(entityTypeKey);

                //--------------------------------------
                //  make request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(IS_VALUE_IN_VALUE_LIST, cc.tci, getLocalAddress());

                request.addIntegerParam("ENTITY_TYPE_ID", entityTypeKey.getEntityTypeID());
                request.addIntegerParam("FIELD_ID", fieldID);
                request.addStringParam("VALUE", value);

                //--------------------------------------
                //  send request
                //--------------------------------------
                cc.oos.writeObject(request);
                cc.oos.flush();

                //--------------------------------------
                //  get the result
                //--------------------------------------
                if (waitForInput(cc) > 0)
                    result = cc.ois.readBoolean();
            }
        }
        catch (Exception e) {
            debugOut("Exception in isValueInValueList():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return result;
    }

    /**
     * Gets a list of fields for a given entity type.
     *
     * @param entityTypeID identifies the EntityType of interest.
     * @return a Vector of Field objects.
     */
    public List getEntityTypeFields(int entityTypeID) {
        debugOut("in getEntityTypeFields().");
        List result = new Vector();

        try {
            if (collectionConnections != null && collectionConnections.size() > 0) {

                CollectionConnection cc = (CollectionConnection) collectionConnections.firstElement();
                //--------------------------------------
                //  make request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(GET_ENTITY_TYPE_FIELDS, cc.tci, getLocalAddress());
                request.addIntegerParam("ENTITY_TYPE_ID", entityTypeID);

                //--------------------------------------
                //  send request
                //--------------------------------------
                cc.oos.writeObject(request);
                cc.oos.flush();

                //--------------------------------------
                //  get the result
                //--------------------------------------
                if (waitForInput(cc) > 0)
                    result = (List) cc.ois.readObject();
            }
        }
        catch (Exception e) {
            debugOut("Exception in getEntityTypeFields():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return result;
    }

    /**
     * Gets a list of EntityKeys for entities that match the given
     * entity in value.
     *
     * @param entity an Entity containing the fields to look for.
     * @return a List of EntityKeys.
     */
    public List getKeysOfDuplicateEntities(Entity entity) {
        debugOut("in getKeysOfDuplicateEntities().");
        List result = new Vector(0);

        try {
            if (collectionConnections != null && collectionConnections.size() > 0) {

                //  get the correct CollectionConnection
                CollectionConnection cc = getCollectionConnection(entity);

                //--------------------------------------
                //  make request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(GET_KEYS_OF_DUPLICATE_ENTITIES, cc.tci, getLocalAddress());
                request.addObjectParam("ENTITY", entity);

                //--------------------------------------
                //  send request
                //--------------------------------------
                cc.oos.writeObject(request);
                cc.oos.flush();

                //--------------------------------------
                //  get the result
                //--------------------------------------
                if (waitForInput(cc) > 0) {
                    result = (List) cc.ois.readObject();
                }
            }
        }
        catch (Exception e) {
            debugOut("Exception in getKeysOfDuplicateEntities():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return result;
    }

    /**
     * Gets a count of MEDE-referenced entities with the given parent Entity record.
     *
     * @param entity the parent Entity record.
     * @return integer count of number of MEDE-referenced entities with the given parent entity.
     */
    public int getReferencedEntityCount(Entity entity) {
        debugOut("in getReferencedEntityCount().");
        int result = 0;

        try {
            if (collectionConnections != null && collectionConnections.size() > 0) {

                //  get the correct CollectionConnection
                CollectionConnection cc = getCollectionConnection(entity);

                //--------------------------------------
                //  make request
                //--------------------------------------
                InsightRequest request = InsightRequest.newRequest(GET_REFERENCED_ENTITY_COUNT, cc.tci, getLocalAddress());
                request.addIntegerParam("ENTITY_TYPE_ID", entity.getEntityTypeID());
                request.addLongParam("ENTITY_ID", entity.getEntityID());

                //--------------------------------------
                //  send request
                //--------------------------------------
                cc.oos.writeObject(request);
                cc.oos.flush();

                //--------------------------------------
                //  get the result
                //--------------------------------------
                if (waitForInput(cc) > 0)
                    result = cc.ois.readInt();
            }
        }
        catch (Exception e) {
            debugOut("Exception in getReferencedEntityCount():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return result;
    }

    /**
     * Saves imported media files to the database.
     * @param entityList List of cataloged media files in MediaFile objects
     * @param lpsid ID of last page scanned
     * @return boolean indicating success
     */

    public boolean saveImportedMediaFiles(TrinityCollectionInfo ccKey, List entityList, long mediaID, int lpsid)
    {
        debugOut("in saveImportedMediaFiles()");
        long newMediaID = -1;
        boolean result = false;
        CollectionConnection cc = null;
        try
        {
            cc = getCollectionConnection(ccKey);
            InsightRequest request = InsightRequest.newRequest(SAVE_IMPORTED_MEDIA_FILES, cc.tci, getLocalAddress());
            request.addObjectParam("MEDIA_FILE_LIST", entityList);
            request.addStringParam("VCID", ccKey.getVCID());
            request.addStringParam("INITIAL_GROUP_OPEN", ccKey.getInitialGroupOpen());
            request.addIntegerParam("LPS_ID", lpsid);
            request.addLongParam("MEDIA_ID", mediaID);

            //  send request
            cc.oos.writeObject(request);
            cc.oos.flush();

            //  get result
            debugOut("Waiting for data.");
            if (waitForInput(cc) > 0) {
                debugOut("Receiving data.");
                result = cc.ois.readBoolean();
                newMediaID = cc.ois.readLong();
            }
        }
        catch (Exception e) { debugOut("Exception in saveImportedMediaFiles():\n" + InsightUtilities.getStackTrace(e)); }

        return result;
    }

    /**
     * Returns the LpsID listed on ServerProductionStatus given the lps path
     * @param lps path
     * @return lpsid of list page scanned
     */

    public int getLpsID(TrinityCollectionInfo ccKey, String lps, boolean addLPS)
    {
        debugOut("in getLpsID()");
        // -1 is returned when no reply arrives or any step fails.
        int lpsid = -1;
        CollectionConnection cc = null;
        try
        {
            cc = getCollectionConnection(ccKey);
            InsightRequest request = InsightRequest.newRequest(GET_LPS_ID, cc.tci, getLocalAddress());
            request.addStringParam("LPS_PATH", lps);
            request.addObjectParam("COLLECTION_INFO", ccKey);
            request.addBooleanParam("ADD_IF_NEEDED_FLAG", addLPS);
            //  send request
            cc.oos.writeObject(request);
            cc.oos.flush();

            //  get result
            debugOut("Waiting for data.");
            if (waitForInput(cc) > 0) {
                debugOut("Receiving data.");
                lpsid = cc.ois.readInt();
            }

        }
        catch (Exception e) { debugOut("Exception in saveImportedMediaFiles():\n" + InsightUtilities.getStackTrace(e)); }

        return lpsid;
    }


    /**
     * Returns all list page scanned records in ServerProductionStatus
     * @return server production status records
     */

    public List getSpsRecords(TrinityCollectionInfo ccKey)
    {
        debugOut("in getSpsRecords()");
        List spsRecords = new Vector();
        CollectionConnection cc = null;
        try
        {
            cc = getCollectionConnection(ccKey);
            InsightRequest request = InsightRequest.newRequest(GET_SPS_RECORDS, cc.tci, getLocalAddress());
            //  send request
            cc.oos.writeObject(request);
            cc.oos.flush();

            //  get result
            debugOut("Waiting for data.");
            if (waitForInput(cc) > 0) {
                debugOut("Receiving data.");
                spsRecords = (List)cc.ois.readObject();
            }

        }
        catch (Exception e){debugOut("Exception in getSpsRecords():\n"+InsightUtilities.getStackTrace(e));}

        return spsRecords;
    }

    /**
     * Adds new List page scanned records found to be missing in the ServerProductionStatus
     * @param spsRecords the new server production status records to add.
     * @return number of records that were removed from the list that currently exist
     */

    public int addNewSpsRecords(TrinityCollectionInfo ccKey, List spsRecords)
    {
        debugOut("in addNewSpsRecords()");
        // -1 means no reply or a failure, which a caller can tell apart from a count of zero.
        int removedRecordCount = -1;
        CollectionConnection cc = null;
        try
        {
            cc = getCollectionConnection(ccKey);
            //  make request
            InsightRequest request = InsightRequest.newRequest(ADD_NEW_SPS_RECORDS, cc.tci, getLocalAddress());
            request.addObjectParam("SPS_RECORDS", spsRecords);

            //  send request
            cc.oos.writeObject(request);
            cc.oos.flush();

            //  get result
            debugOut("Waiting for data.");
            if (waitForInput(cc) > 0) {
                debugOut("Receiving data.");
                removedRecordCount = cc.ois.readInt();
            }

        }
        catch (Exception e){debugOut("Exception in addNewSpsRecords():\n"+InsightUtilities.getStackTrace(e));}

        return removedRecordCount;
    }

    /**
     * Determines whether or not a given template name is unique.
     *
     * @param templateName the name to test.
     * @return true if the name is unique, false otherwise.
     */
    public boolean isCatalogTemplateNameUnique(String templateName) {
        debugOut("in isCatalogTemplateNameUnique");
        boolean result = false;
        CollectionConnection cc = null;
        try
        {
            //  which CollectionConnection to send it to?
            cc = getFirstCollectionConnection();

            //  make request
            InsightRequest request = InsightRequest.newRequest(IS_CATALOG_TEMPLATE_NAME_UNIQUE, cc.tci, getLocalAddress());
            request.addStringParam("CATALOG_TEMPLATE_NAME", templateName);

            //  send request
            cc.oos.writeObject(request);
            cc.oos.flush();

            //  get result
            if (waitForInput(cc) > 0) {
                debugOut("Receiving data.");
                result = cc.ois.readBoolean();
            }

        }
        catch (Exception e){debugOut("Exception in isCatalogTemplateNameUnique:\n"+InsightUtilities.getStackTrace(e));}

        return result;
    }

    /**
     * Gets the current catalog templates from the catalog.
     * @return a Set of catalog templates.
     */
    public Set getCatalogTemplates() {
        debugOut("in getCatalogTemplates()");
        Set result = null;
        CollectionConnection cc = null;
        try
        {
            //  which CollectionConnection to send it to?
            cc = getFirstCollectionConnection();

            //  make request
            InsightRequest request = InsightRequest.newRequest(GET_CATALOG_TEMPLATES, cc.tci, getLocalAddress());

            //  send request
            cc.oos.writeObject(request);
            cc.oos.flush();

            //  get result
            if (waitForInput(cc) > 0) {
                debugOut("Receiving data.");
                result = (Set)cc.ois.readObject();
            }

        }
        catch (Exception e){debugOut("Exception in getCatalogTemplates:\n"+InsightUtilities.getStackTrace(e));}

        return result;
    }

    /**
     * Gets the currrent standard-names.
     * @return a Set of standard names.
     */
    public Set getStandardNames() {
        debugOut("in getCatalogTemplates()");
        Set result = null;
        CollectionConnection cc = null;
        try
        {
            //  which CollectionConnection to send it to?
            cc = getFirstCollectionConnection();

            //  make request
            InsightRequest request = InsightRequest.newRequest(GET_STANDARD_NAMES, cc.tci, getLocalAddress());

            //  send request
            cc.oos.writeObject(request);
            cc.oos.flush();

            //  get result
            if (waitForInput(cc) > 0) {
                debugOut("Receiving data.");
                result = (Set)cc.ois.readObject();
            }

        }
        catch (Exception e){debugOut("Exception in getCatalogTemplates:\n"+InsightUtilities.getStackTrace(e));}

        return result;
    }

    /**
     * Gets a list of dependent collections that use a given template.
     * @param template the template of interest.
     * @return a List of the dependent collections.
     */
    public List getDependentCollections(BaseTemplate template) {
        debugOut("in getDependentCollections()");
        List result = new Vector();
        CollectionConnection cc = null;
        try
        {
            //  which CollectionConnection to send it to?
            cc = getFirstCollectionConnection();

            //  make request
            InsightRequest request = InsightRequest.newRequest(GET_DEPENDENT_COLLECTIONS, cc.tci, getLocalAddress());
            request.addIntegerParam("CATALOG_TEMPLATE_ID", template.getTemplateID());

            //  send request
            cc.oos.writeObject(request);
            cc.oos.flush();

            //  get result
            if (waitForInput(cc) > 0) {
                debugOut("Receiving data.");
                result = (List) cc.ois.readObject();
            }

        }
        catch (Exception e){debugOut("Exception in getDependentCollections:\n"+InsightUtilities.getStackTrace(e));}

        return result;
    }

    /**
     * Try to delete a catalog template from the server.
     * @param template the template to delete.
     * @return a flag indicating success or failure
     */
    public boolean deleteCatalogTemplate(BaseTemplate template)
    {
        debugOut("in deleteCatalogTemplate().");
        boolean success = false;

        try {
            // With no connections this returns false without a request.
            if (collectionConnections == null || collectionConnections.size() <= 0) return success;

            //  get the first collectionConnection
            CollectionConnection cc = getFirstCollectionConnection();

            //--------------------------------------
            //  make request
            //--------------------------------------

            InsightRequest request = InsightRequest.newRequest(DELETE_CATALOG_TEMPLATE, cc.tci, getLocalAddress());

            request.addObjectParam("CATALOG_TEMPLATE", template);

            //--------------------------------------
            //  send request
            //--------------------------------------
            cc.oos.writeObject(request);
            cc.oos.flush();

            //--------------------------------------
            //  get the result
            //--------------------------------------
            if (waitWhileKeepAlive(1, cc) > 0) {
                debugOut("Receiving data.");
                success = cc.ois.readBoolean();
            }
        }
        catch (Exception e) {
            debugOut("Exception in deleteCatalogTemplate():\n"+InsightUtilities.getStackTrace(e), 2);
        }

        return success;
    }

    /**
     * Saves a template in the catalog
     *
     * @param template the template to save
     * @return the saved template, or null on failure
     */
    public BaseTemplate saveCatalogTemplate(BaseTemplate template)
    {
        debugOut("in saveCatalogTemplate");
        BaseTemplate newTemplate = null;
        boolean success = false;
        CollectionConnection cc = null;
        try
        {
            //  select first collection connection whether or not it's the destination collection
            cc = getFirstCollectionConnection();

            InsightRequest request = InsightRequest.newRequest(SAVE_CATALOG_TEMPLATE, cc.tci, getLocalAddress());
            request.addObjectParam("CATALOG_TEMPLATE", template);

            cc.oos.writeObject(request);
            cc.oos.flush();

            debugOut("Waiting for data.");
            if (waitWhileKeepAlive(1, cc) > 0) {
                debugOut("Receiving data.");
                success = cc.ois.readBoolean();
                // The template is read even when the flag is false, so the whole reply is
                // consumed.
                newTemplate = (BaseTemplate) cc.ois.readObject();
            }
        }
        catch (Exception e){debugOut("Exception in saveCatalogTemplate:\n"+InsightUtilities.getStackTrace(e));}

        // The template is returned only when the flag is true. A false flag, no reply, or a failed
        // read all give null.
        if(success)
            return newTemplate;
        else
            return null;
    }

    /**
     * Updates a catalog template in the catalog
     *
     * @param newTemplate a BaseTemplate object with the new template values
     * @param oldTemplate a BaseTemplate object with the old template values
     * @return the updated template.
     */
    public BaseTemplate updateCatalogTemplate(BaseTemplate newTemplate, BaseTemplate oldTemplate)
    {
        debugOut("in updateCatalogTemplate");
        BaseTemplate updatedTemplate = null;
        boolean success = false;
        CollectionConnection cc = null;
        try
        {
            //  select first collection connection whether or not it's the destination collection
            cc = getFirstCollectionConnection();

            InsightRequest request = InsightRequest.newRequest(UPDATE_CATALOG_TEMPLATE, cc.tci, getLocalAddress());
            request.addObjectParam("CATALOG_TEMPLATE", newTemplate);
            request.addObjectParam("CATALOG_TEMPLATE_ORIG", oldTemplate);

            cc.oos.writeObject(request);
            cc.oos.flush();

            debugOut("Waiting for data.");
            if (waitWhileKeepAlive(1, cc) > 0) {
                debugOut("Receiving data.");
                success = cc.ois.readBoolean();
                updatedTemplate = (BaseTemplate) cc.ois.readObject();
            }
        }
        catch (Exception e){debugOut("Exception in updateCatalogTemplate:\n"+InsightUtilities.getStackTrace(e));}

        // As in saveCatalogTemplate, a false flag yields null even though the server's template
        // was read.
        if(success)
            return updatedTemplate;
        else
            return null;
    }

    /**
     * Gets the current template from the Collection Builder server.
     * @return the template.
     */
    public CollectionBuildingTemplate getCollectionBuildingTemplate()
    {
        CollectionBuildingTemplate template = null;
        CollectionConnection cc = null;
        try
        {
            debugOut("in getCollectionBuildingTemplate().");

            //  which CollectionConnection to send it to?
            cc = getFirstCollectionConnection();

            //  make request
            InsightRequest request = InsightRequest.newRequest(GET_COLLECTION_BUILDING_TEMPLATE,
                cc.tci, getLocalAddress());

            //  send request
            cc.oos.writeObject(request);
            cc.oos.flush();

            //  get the result;
            debugOut("Waiting for data.");
            if (waitForInput(cc) > 0) {
                debugOut("Receiving data.");
                template = (CollectionBuildingTemplate) cc.ois.readObject();
            }
        }
        catch (Exception e) { debugOut("Exception in getCollectionBuildingTemplate():\n"+InsightUtilities.getStackTrace(e)); }

        return template;
    }

    /**
     * Creates a new virtual Collection.
     * @param parentObject the CollectionBuildingObject of the parent collection.
     * @param collectionName the name to use for the new collection.
     * @param vcid the VCID to use for the new collection.
     * @return the flag returned by the server, or false on failure.
     */
    public boolean createVirtualCollection(CollectionBuildingObject parentObject,
                                           String collectionName, String vcid)
    {
        boolean goodToGo = false;
        CollectionConnection cc = null;
        try
        {
            debugOut("in createVirtualCollection().");

            //  which CollectionConnection to send it to?
            cc = getCollectionConnection(parentObject);

            //  make request
            InsightRequest request = InsightRequest.newRequest(CREATE_VIRTUAL_COLLECTION,
                cc.tci, getLocalAddress());

            // The same parentObject is both the routing key above and the PERSONAL_COLLECTION
            // parameter.
            request.addObjectParam("PERSONAL_COLLECTION", parentObject);
            request.addStringParam("COLLECTION_NAME", collectionName);
            request.addStringParam("VCID", vcid);

            //  send the parentObject in its transient form
            parentObject.moveToTransient();
            //  send request
            cc.oos.writeObject(request);
            // The caller's object goes back to its normal form right after the write, so only the
            // serialized request carries the transient form.
            parentObject.restoreFromTransient();

            if (waitWhileKeepAlive(1, cc) > 0) {
                debugOut("Receiving data.");
                goodToGo = cc.ois.readBoolean();
            }
        }
        catch (Exception e) { debugOut("Exception in createVirtualCollection():\n"+InsightUtilities.getStackTrace(e));}

        return goodToGo;
    }

    /**
     * Try to save a CollectionBuildingObject
     *
     * @param object the CollectionBuildingObject to save
     * @return a flag indicating success or failure
     */
    public boolean saveCollectionBuildingObject(CollectionBuildingObject object)
    {
        boolean success = false;
        CollectionConnection cc = null;
        try
        {
            debugOut("in saveCollectionBuildingObject().");

            //  get the correct CollectionConnection
            cc = getCollectionConnection(object);

            //  make request
            InsightRequest request = InsightRequest.newRequest(SAVE_COLLECTION_BUILDING_OBJECT, cc.tci, getLocalAddress());

            request.addObjectParam("PERSONAL_COLLECTION", object);

            //  send the object in its transient form
            object.moveToTransient();
            //  send request
            cc.oos.writeObject(request);
            cc.oos.flush();
            // The object goes back to its normal form after the flush, before the reply values
            // below are set on it.
            object.restoreFromTransient();

            //  get the result
            debugOut("Waiting for data.");
            if (waitWhileKeepAlive(1, cc) > 0) {
                debugOut("Receiving data.");
                // The reply order is fixed. It starts with the success flag. Next comes the
                // collection ID as a String, parsed to an int. Then the unique collection ID as an
                // Integer. For non-personal collections only, the group name and the group code
                // key follow, and for virtual collections only, the VCID after them. These
                // conditions decide how many objects are taken from the stream, so they must stay
                // matched to what the server sends.
                success = cc.ois.readBoolean();

                //read public id and info into objet
                object.setCollectionID(Integer.parseInt((String)cc.ois.readObject()));
                object.setUniqueCollectionID((Integer) cc.ois.readObject());
                if (!object.isPersonalCollection()) {
                    String groupID = (String) cc.ois.readObject();
                    object.setCollectionUserGroupName(groupID);
                    String groupCodeKey = (String)cc.ois.readObject();
                    object.setCollectionUserGroupCodeKey(groupCodeKey);

                    // Only collections whose type equals VIRTUAL_TYPE read a VCID.
                    if (object.getCollectionType().equals( CollectionBuildingObject.VIRTUAL_TYPE))
                        object.setVCID((String) cc.ois.readObject());
                }
            }
        }
        catch (Exception e) { debugOut("Exception in savePersonalCollection():\n"+InsightUtilities.getStackTrace(e)); }

        return success;
    }

    //----------------------------------------
    /**
     * Gets the number of entities of the given type in a collection.
     *
     * @return the count, or null if it could not be retrieved
     */
    public Long getEntityCount( TrinityCollectionInfo collectionInfo, int entityTypeID)
    {
        CollectionConnection collectionConnection = null;
        Long numberOfMediaRecords = null;

        collectionConnection = getCollectionConnection( collectionInfo);

        if ( collectionConnection != null) {
            try
            {
                InsightRequest request = InsightRequest.newRequest(GET_ENTITY_COUNT, collectionConnection.tci, getLocalAddress());
                request.addIntegerParam("ENTITY_TYPE_ID", entityTypeID);
                //  send request
                collectionConnection.oos.writeObject(request);
                collectionConnection.oos.flush();

                //  get result
                debugOut("Waiting for data.");
                if (waitForInput(1, collectionConnection) > 0)  {
                    debugOut("Receiving data.");
                    numberOfMediaRecords = new Long(collectionConnection.ois.readLong());
                }
            }
            catch (Exception e) { debugOut("Exception in getEntityCount():\n"+InsightUtilities.getStackTrace(e)); }
        }
        // The server's -1 becomes null, so callers cannot tell a -1 reply from no reply or a
        // failure. Any other value, zero included, is returned boxed.
        if (numberOfMediaRecords == null || numberOfMediaRecords.equals( new Long(-1))) {
            numberOfMediaRecords = null;
        }

        return numberOfMediaRecords;
    }
}
