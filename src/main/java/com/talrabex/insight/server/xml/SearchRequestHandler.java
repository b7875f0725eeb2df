/*
 * Answers a gateway search request by running it against each requested collection in turn and
 * writing XML result elements through the InsightRequestHandler it is given. For each collection
 * id, the search mapping, result-in standards, thumbnail fields, criteria and sort fields are
 * checked first. Any failure writes a bad-query block, marks the response failed and moves on to
 * the next collection. A request that passes opens an InsightSmartClient, fetches one thumbnail
 * page per result standard and merges the rows by object and image id in the order first seen. The
 * merged rows are written as a collectionResultSet with object, launch-URL, thumbnail, label and
 * image elements, and any secured media URL gets a ticket that is requested at most once per
 * collection. Each client is closed before the next collection starts, and again in a finally
 * block, so at most one smart client is open at a time.
 */
package com.talrabex.insight.server.xml;

import com.talrabex.insight.server.FieldCriterion;
import com.talrabex.insight.server.FieldMapping;
import com.talrabex.insight.server.FieldStandard;
import com.talrabex.insight.server.GroupInformation;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.InsightLaunchParams;
import com.talrabex.insight.server.InsightSmartClient;
import com.talrabex.insight.server.InsightSmartClientResults;
import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.security.MediaSecurityUtilities;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Implements GatewayConstants so the CODE_ values, the RESULT_MESSAGE table indexed by those codes
 * and the ATTLIST_ attribute lists can be used unqualified; the class holds no state of its own.
 */
public class SearchRequestHandler
    implements GatewayConstants
{
    /**
     * Private and empty, so the class is never instantiated; its only entry point is the static
     * handleRequest, which keeps all per-request state in locals and in the InsightRequestHandler
     * argument.
     */
    private SearchRequestHandler()
    {
    }

    /**
     * Handles the search request from the gateway request, and writes the result into the
     * handler's response document.
     */
    static void handleRequest(InsightRequestHandler irh)
    {
        // Wall-clock start in milliseconds, used only for the elapsed-time debug line after the
        // loop; that line is skipped if an exception escapes the loop.
        long start = System.currentTimeMillis();
        // Declared outside the try so the finally block can close a smart client left open when
        // the loop ends by a continue or by an exception thrown outside the inner try.
        InsightSmartClient isc = null;

        try
        {
            /* Since we can search multiple collections, loop on the collections, and handle each
               one. */
            Iterator cids = irh.searchCollectionAttributes.iterator();
            // Each collection id is handled on its own: an error for one writes its bad-query
            // block and moves to the next, so one response can mix failed and successful
            // collections.
            while(cids.hasNext())
            {
                // Closes a client left open by an earlier iteration that continued after creating
                // it (an unavailable connection, a profile failure or a null thumbnail result).
                // Because of this, isc is always null during the validation steps below, until a
                // new client is created.
                if(isc != null)
                {
                    isc.closeConnections();
                    isc = null;
                }
                // Per-collection error state: the code and message of the latest failure, and the
                // flag that makes the checkpoints below skip to the next collection.
                String invalidQueryMessage = null;
                int invalidQueryType = 0;
                boolean haveInvalidQueryRequest = false;
                // Ids are cast to String, so searchCollectionAttributes must hold only strings;
                // any other element type throws ClassCastException, which propagates through the
                // finally block.
                String cid = (String) cids.next();

                /* Collection info; the group information is set later. */
                TrinityCollectionInfo tci = (TrinityCollectionInfo) irh.collectionMap.get(cid);
                GroupInformation groupInfo = null;

                /* check for the valid collection */
                if (tci == null) {
                    // Unknown id: the message is the table text followed by the id itself, and the
                    // null tci is passed on to appendBadQueryBlock. Nothing else is checked for
                    // this collection.
                    irh.appendBadQueryBlock(cid, CODE_COLLECTION_UNDEFINED, RESULT_MESSAGE[CODE_COLLECTION_UNDEFINED] + cid, tci);
                    haveInvalidQueryRequest = true;
                    irh.setResponseStatus(false);
                    continue;
                }

                /* Check if the mapping for the collection is valid. */
                FieldStandard mappingFieldStandard = irh.getFieldStandard(cid,
                    irh.searchRequestAttributes.mappingType,
                    irh.searchRequestAttributes.mappingName);
                // A null standard means the requested mappingType/mappingName pair is not
                // available for this collection; the mapping name is appended to the message so
                // the caller sees which one failed.
                if(mappingFieldStandard == null)
                {
                    invalidQueryType = CODE_UNSUPPORTED_QUERY_STANDARD;
                    invalidQueryMessage = RESULT_MESSAGE[CODE_UNSUPPORTED_QUERY_STANDARD]
                                          + irh.searchRequestAttributes.mappingName;
                    irh.appendBadQueryBlock(cid, invalidQueryType, invalidQueryMessage, tci);

                    /* This is an unrecoverable error. Skip this collection. */
                    haveInvalidQueryRequest = true;
                    irh.setResponseStatus(false);
                    continue;
                }

                /* Keep track of whether the preferred mapping (for which the GW 'launch in' URLs
                   should be included) is being used. */
                boolean searchingDefault = (mappingFieldStandard == irh.getPreferredFieldStandard(cid));

                /* Check if there are valid result in field standards for this collection, and if
                   so, add them to the list of field standards to include in the output. */
                List resultStandards = new ArrayList();
                // Both maps are keyed by standard name: resultFieldsMap holds the FieldStandard
                // and thumbnailMap holds its FieldMapping array, and together they decide which
                // standards are queried. A later standard with the same name replaces the earlier
                // one. resultStandards instead keeps every resolved standard, duplicates included,
                // for the full data record.
                Map thumbnailMap = new HashMap();
                Map resultFieldsMap = new HashMap();
                // Makes sure the preferred standard is added as a default only once, however many
                // result-in entries give neither a thumbnail list nor field names.
                boolean foundPrimary = false;
                Iterator iter = irh.returnResultInAttributes.iterator();
                while(iter.hasNext())
                {
                    InsightRequestHandler.ReturnResultInAttributes rrifs = (InsightRequestHandler.ReturnResultInAttributes)iter.next();

                    // Each result-in entry is resolved against this collection. The first entry
                    // that cannot be resolved stops the loop, so later entries are neither checked
                    // nor reported.
                    FieldStandard resultStandard = irh.getFieldStandard(cid, rrifs.mappingType,
                        rrifs.mappingName);

                    if(resultStandard == null)
                    {
                        invalidQueryType = CODE_UNSUPPORTED_RESULT_STANDARD;
                        invalidQueryMessage = RESULT_MESSAGE[CODE_UNSUPPORTED_RESULT_STANDARD]
                                              + rrifs.mappingName;
                        irh.appendBadQueryBlock(cid, invalidQueryType, invalidQueryMessage, tci);

                        /* This is an unrecoverable error. Skip this collection. */
                        haveInvalidQueryRequest = true;
                        irh.setResponseStatus(false);
                        break;
                    }
                    else  /* Add valid field standards for the collection */
                    {
                        // Added before the thumbnail checks, so the standard is kept here even if
                        // the thumbnail validation below fails; any such failure skips the
                        // collection anyway.
                        resultStandards.add(resultStandard);
                        // A non-null list means the handler produced thumbnail field mappings for
                        // this standard and entry; null sends the entry to the field-by-field
                        // validation below.
                        List thumbnails = irh.getResultStandardThumbnailFields(cid, resultStandard, rrifs);

                        /* Add standard information and fields, for a valid standard. */
                        if(thumbnails != null)
                        {
                            /* Thumbnail fields given together with a standard need a collection
                               that allows sorting. */
                            if(rrifs.getThumbnailFields().size() > 0)
                            {
                                // isc is still null here, since the loop head cleared it and no
                                // client is created until after validation. On failure, continue
                                // moves on to the next result-in entry rather than ending the
                                // loop, so further error blocks may be appended. The flag still
                                // skips the collection after the loop.
                                if(!irh.collectionAllowsSort(cid, tci, isc))
                                {
                                    invalidQueryType = CODE_NO_CUSTOM_SORT;
                                    invalidQueryMessage = RESULT_MESSAGE[CODE_NO_CUSTOM_SORT];
                                    irh.appendBadQueryBlock(cid, invalidQueryType, invalidQueryMessage, tci);
                                    irh.setResponseStatus(false);
                                    haveInvalidQueryRequest = true;
                                    continue;
                                }
                            }

                            /* save the thumbnail fields for this field standard. */
                            String standardName = resultStandard.getStandardName();
                            // Saved only when the sort check passed or no thumbnail fields were
                            // named. The label loop later pairs fieldData[f] with element f of the
                            // array stored here, so this array fixes the label order.
                            resultFieldsMap.put(standardName, resultStandard);
                            thumbnailMap.put(standardName, (FieldMapping[])thumbnails.toArray(new FieldMapping[0]));
                        }
                        else
                        {
                            /* Validate individual fields */
                            if(rrifs.getThumbnailFields().size() > 0)
                            {
                                // This branch only validates the named fields: each display name
                                // must exist in the standard and pass isValidThumbnailField.
                                // Nothing is added to resultFieldsMap or thumbnailMap here, so
                                // this standard is not queried for thumbnails on this path.
                                Iterator fields = rrifs.getThumbnailFields().iterator();

                                while(fields.hasNext())
                                {
                                    String thumbnailField = (String)fields.next();
                                    FieldMapping resultFieldMapping = resultStandard.getFieldMappingByDisplayName(thumbnailField);

                                    // The null test comes first so isValidThumbnailField is never
                                    // called with a missing mapping. The first bad name is
                                    // reported, and its break leaves only the field loop; the
                                    // outer loop goes on to the next entry.
                                    if(resultFieldMapping == null
                                       || irh.isValidThumbnailField(resultFieldMapping, resultStandard) == false)
                                    {
                                        invalidQueryType = CODE_INVALID_THUMB_FIELD;
                                        invalidQueryMessage = RESULT_MESSAGE[CODE_INVALID_THUMB_FIELD]
                                                              + thumbnailField;
                                        irh.appendBadQueryBlock(cid, invalidQueryType, invalidQueryMessage, tci);

                                        /* This is an unrecoverable error. Skip this collection. */
                                        haveInvalidQueryRequest = true;
                                        irh.setResponseStatus(false);
                                        break;
                                    }
                                }
                            }
                            else
                            {
                                /* if no standard or fields were added, then add default fields. */
                                if(!foundPrimary)
                                {
                                    // Default result fields are the preferred standard and its own
                                    // thumbnailFieldMappings. For example, two entries that each
                                    // give neither a thumbnail list nor field names add the
                                    // preferred standard once.
                                    foundPrimary = true;
                                    FieldStandard prefStd = irh.getPreferredFieldStandard(cid);
                                    String stdName = prefStd.getStandardName();
                                    resultFieldsMap.put(stdName, prefStd);
                                    thumbnailMap.put(stdName, prefStd.thumbnailFieldMappings);
                                }
                            }
                        }
                    }
                }

                // First checkpoint: any failure in the result-in loop skips the collection before
                // any criteria, sort or connection work is done.
                if(haveInvalidQueryRequest)
                    continue;

                /* Figure out the search criteria statement and values. */
                List vCritValues = new ArrayList();
                // vCritValues holds one of two element kinds depending on haveDataCriterion: raw
                // search values, or FieldCriterion objects. The same list is passed to
                // getThumbnails together with that flag, and is also passed to the launch-URL
                // parameters.
                iter = irh.criteriaList.iterator();
                while(iter.hasNext())
                {
                    InsightRequestHandler.Criterion crit = (InsightRequestHandler.Criterion)iter.next();

                    /* Without data field criteria, only the search values are collected. */
                    if(!irh.haveDataCriterion)
                        vCritValues.add(crit.criterionValue.getSearchValue());
                    else {
                        // Data criteria are resolved by display name against the search mapping
                        // standard, not against the result standards.
                        FieldMapping vmd = mappingFieldStandard.getFieldMappingByDisplayName(crit.fieldname);

                        if(vmd == null)
                        {
                            invalidQueryType = CODE_UNSUPPORTED_FIELD_IN_STANDARD;
                            invalidQueryMessage = RESULT_MESSAGE[CODE_UNSUPPORTED_FIELD_IN_STANDARD]
                                                  + crit.fieldname;
                            irh.appendBadQueryBlock(cid, invalidQueryType, invalidQueryMessage, tci);

                            /* This is an unrecoverable error. Skip this collection. */
                            haveInvalidQueryRequest = true;
                            irh.setResponseStatus(false);
                            break;
                        }

                        /* Make sure the data field fieldType is correct */
                        if(!irh.getMappingTypeString(vmd.getFieldType()).equals(crit.type))
                        {
                            // The type string derived from the mapping's field type must equal the
                            // request's type exactly, because String.equals is case-sensitive; two
                            // strings that differ only in letter case still reject the collection.
                            invalidQueryType = CODE_FIELD_TYPE_MISMATCH;
                            invalidQueryMessage = RESULT_MESSAGE[CODE_FIELD_TYPE_MISMATCH]
                                                  + crit.fieldname;
                            irh.appendBadQueryBlock(cid, invalidQueryType, invalidQueryMessage, tci);

                            /* This is an unrecoverable error. Skip this collection. */
                            haveInvalidQueryRequest = true;
                            irh.setResponseStatus(false);
                            break;
                        }

                        // Create the FieldCriterion
                        FieldCriterion asc = new FieldCriterion();
                        // The criterion keeps the resolved mapping plus the request's
                        // relationship, value and boolean operator, and is added in request order.
                        asc.setFieldMapping(vmd);
                        asc.setRelationship(crit.relationship);
                        asc.setEquivalence((crit.criterionValue));
                        asc.setBooleanOperator(crit.booleanOperator);

                        // add it to our List
                        vCritValues.add(asc);
                    }
                }

                /* determine the sort fields */
                /* If the collection does not support sort, don't sort. */
                /* if no sort fields specified, pick DefaultSort. */
                FieldMapping[] sortFields = null;
                // With no requested sort, the search mapping's own default sort is tried first.
                // Next comes the preferred standard's, but only when it is not the same instance.
                // Otherwise the collection fails. supportsSort is called twice for each successful
                // test, and its non-null result is taken as the sort list.
                if(irh.searchSortFields.size() == 0) // no sort specified
                {
                    /* Use the default sort of the requested mapping, if it has one. */
                    if(irh.supportsSort(cid, mappingFieldStandard) != null)
                        sortFields = (FieldMapping[]) irh.supportsSort(cid, mappingFieldStandard).toArray(new FieldMapping[0]);
                    else
                    {
                        /* check default gateway standard instead. */
                        if ( !searchingDefault && irh.supportsSort(cid, irh.getPreferredFieldStandard(cid)) != null)
                            sortFields = (FieldMapping[]) irh.supportsSort(cid, irh.getPreferredFieldStandard(cid)).toArray(new FieldMapping[0]);
                        else {
                            // couldn't find any sort field to use
                            InsightRequestHandler.debugOut("Not able to determine any default sort for cid " + cid, 1);
                            // Having no default sort anywhere is reported as an internal error
                            // rather than a request error; the level-1 debug line records the
                            // collection id.
                            invalidQueryType = CODE_QUERY_INTERNAL_ERROR;
                            invalidQueryMessage = RESULT_MESSAGE[CODE_QUERY_INTERNAL_ERROR];
                            irh.appendBadQueryBlock(cid, invalidQueryType, invalidQueryMessage, tci);
                            irh.setResponseStatus(false);
                            haveInvalidQueryRequest = true;
                        }
                    }
                }
                else // field(s) was set
                {
                    /* Sort field(s) not supported */
                    if(!(irh.collectionAllowsSort(cid, tci, isc)))
                    {
                        // Requested sort fields need a collection that allows sorting; isc is null
                        // here for the same reason as in the thumbnail check.
                        invalidQueryType = CODE_NO_CUSTOM_SORT;
                        invalidQueryMessage = RESULT_MESSAGE[CODE_NO_CUSTOM_SORT];
                        irh.appendBadQueryBlock(cid, invalidQueryType, invalidQueryMessage, tci);
                        irh.setResponseStatus(false);
                        haveInvalidQueryRequest = true;
                    } else {
                        // The array is sized to the request before validation. On the first
                        // invalid name the loop breaks with later slots still null, but the flag
                        // then skips the collection, so the partial array is never passed on.
                        sortFields = new FieldMapping[irh.searchSortFields.size()];
                        for(int s=0; s<irh.searchSortFields.size(); s++)
                        {
                            String sort = (String)irh.searchSortFields.get(s);

                            // see if the supplied mapping/field is valid
                            FieldMapping fm = mappingFieldStandard.getFieldMappingByDisplayName(sort);
                            // A name fails if it is not in the search mapping standard, if that
                            // standard has no sort support, or if isValidSortField rejects it; the
                            // name is appended to the message. For example, sort names a and b
                            // with b unknown fill slot 0 and report b.
                            if(fm == null
                               || irh.supportsSort(cid, mappingFieldStandard) == null
                               || !irh.isValidSortField(fm, mappingFieldStandard))
                            {
                                invalidQueryType = CODE_INVALID_SORT_FIELD;
                                invalidQueryMessage = RESULT_MESSAGE[CODE_INVALID_SORT_FIELD] + sort;
                                irh.appendBadQueryBlock(cid, invalidQueryType, invalidQueryMessage, tci);
                                irh.setResponseStatus(false);
                                haveInvalidQueryRequest = true;
                                break;
                            }
                            // Slot s receives the mapping for the s-th requested name, so the sort
                            // order follows the order of the request.
                            sortFields[s] = fm;
                        }
                    }
                }

                /* If we encountered an error where we couldn't proceed, continue. */
                if(haveInvalidQueryRequest)
                    continue;

                // recordCount is the page size passed to getThumbnails, and it is also echoed
                // unchanged in the collectionResultSet element.
                int recordCount = irh.searchRequestAttributes.recordCount;
                // Maps each ThumbnailResultKey to a map from standard name to that standard's row.
                // An object returned by several standards is therefore written once, with all its
                // thumbnails; objectsIDs keeps the keys in the order first seen.
                Map thumbResultMap = new HashMap();

                // list of the result keys (ObjectID and ImageID) in result order
                List objectsIDs = new ArrayList();
                InsightSmartClientResults[] smartClientResults = null;
                int resultSize = 0;
                // Created only after all validation, so no connection is opened for a rejected
                // request. It is assigned to the outer variable so the loop head or the finally
                // block can close it.
                isc = new InsightSmartClient(tci);

                // On a failed connection the client is not closed here; the next loop head or the
                // finally block closes it.
                if(!isc.areConnectionsGood())
                {
                    /* Could not establish a connection. Send a bad query response and continue with
                       the next collection. */
                    irh.appendBadQueryBlock(cid, CODE_COLLECTION_UNAVAILABLE,
                        RESULT_MESSAGE[CODE_COLLECTION_UNAVAILABLE], tci);
                    irh.setResponseStatus(false);
                    continue;
                }

                // One smart-client query runs per entry of resultFieldsMap, in HashMap order. If
                // the map is empty, no query runs, groupInfo stays null and resultSize stays 0,
                // which is why the launch code later checks groupInfo for null.
                for(Iterator it=resultFieldsMap.keySet().iterator(); it.hasNext();)
                {
                    FieldStandard fs = (FieldStandard)resultFieldsMap.get(it.next());
                    String standardName = fs.getStandardName();
                    FieldMapping[] thumbnailMapping = (FieldMapping[])thumbnailMap.get(standardName);
                    GatewayResultsProgressListener progressListener = null;
                    Object progressMonitor = null;

                    // A profile id of -1 makes the handler add a profile first. Failure is
                    // reported as the collection being unavailable and ends the standard loop.
                    if(tci.getProfileID() == -1) // check for a new profile
                    {
                        if(!irh.addProfileToTCI(isc, tci))
                        {
                            irh.appendBadQueryBlock(cid, CODE_COLLECTION_UNAVAILABLE,
                                                    RESULT_MESSAGE[CODE_COLLECTION_UNAVAILABLE], tci);
                            irh.setResponseStatus(false);
                            haveInvalidQueryRequest = true;
                            break;
                        }
                    }

                    // set the cfi with new data
                    tci = isc.getConfigurationInfo(tci, standardName);

                    // get the default group information
                    groupInfo = isc.getGroupInfo(tci.getInitialGroupOpen(), tci);
                    // tci was just replaced by the result of getConfigurationInfo for this
                    // standard. The tci used afterwards for launch URLs, tickets and image files
                    // is therefore the one returned for the last standard queried, and groupInfo
                    // likewise comes from that standard.
                    groupInfo.setTci(tci);

                    // put the groupInfo into the listener and into newVector
                    Vector newVector = new Vector();
                    // The listener wraps the group information and is passed in a Vector; after
                    // the call, its total hit count supplies resultSize.
                    progressListener = new GatewayResultsProgressListener(groupInfo);
                    newVector.add(progressListener);

                    // Fetches one page starting at firstRecordIndex, which is written as
                    // startRecord after adding 1. It uses this standard's thumbnail fields plus
                    // the shared sort fields and criteria.
                    smartClientResults = isc.getThumbnails(irh.searchRequestAttributes.firstRecordIndex,
                                                            recordCount, irh.username, thumbnailMapping,
                                                            sortFields, vCritValues,
                                                            irh.haveDataCriterion, 0,
                                                            newVector);

                    // There was an error with the smart server.
                    if(smartClientResults == null)
                    {
                        // A null array, rather than an empty one, signals a server error. Rows
                        // already merged from earlier standards are never written, because the
                        // collection is skipped.
                        irh.appendBadQueryBlock(cid, CODE_QUERY_INTERNAL_ERROR,
                                                RESULT_MESSAGE[CODE_QUERY_INTERNAL_ERROR], tci);
                        irh.setResponseStatus(false);
                        haveInvalidQueryRequest = true;
                        break;
                    }

                    // save the count if we have it from the listener and it isn't set yet
                    if(progressListener.getTotalHitCount() != 0 && resultSize == 0)
                        resultSize = progressListener.getTotalHitCount();

                    // create the ThumbnailResultKey and add the results for each unique ObjectID
                    for(int s=0; s<smartClientResults.length; s++)
                    {
                        // resultSize takes the first non-zero hit count reported by any standard's
                        // listener, and later standards do not change it; for example, counts 0,
                        // then 42, then 40 give 42.
                        InsightSmartClientResults thumb = smartClientResults[s];

                        // Rows are merged by object id and image id together, so two images of one
                        // object become separate output objects. A key seen for the first time is
                        // appended to objectsIDs. A standard that returns the same key twice keeps
                        // only its last row.
                        ThumbnailResultKey key = new ThumbnailResultKey(thumb.getObjectID(), thumb.getImageID());
                        Map fldMap = (Map)thumbResultMap.get(key);
                        if(fldMap == null)
                        {
                            objectsIDs.add(key);
                            fldMap = new HashMap();
                            thumbResultMap.put(key, fldMap);
                        }
                        fldMap.put(standardName, thumb);
                    }
                }

                if(haveInvalidQueryRequest)
                    continue;

                // Reached only when every queried standard returned results; from here, output is
                // written inside a try so that a failure still produces a status element.
                irh.setResponseStatus(true);

                try
                {
                    /* Determine the number of records for the picklist and primary output group.
                       This only needs to be done when the picklist is retrieved. Write the
                       collectionResultSet output item. */
                    if(irh.criteriaList.size() == 0)
                    {
                        // The count is stored per collection only for a request without criteria,
                        // and access is synchronized on the map itself.
                        synchronized(irh.primaryGroupRecordCountMap)
                        {
                            irh.primaryGroupRecordCountMap.put(cid, new Integer(resultSize));
                        }
                    }

                    // Example: firstRecordIndex 40, 10 merged objects and resultSize 50 give
                    // startRecord 41. The first flag is false because 41 > 1, and the last flag is
                    // true because 41 + 10 = 51 exceeds 50. Index 0, 20 objects and 50 hits give
                    // true, then false, since 21 <= 50.
                    int startRecord = irh.searchRequestAttributes.firstRecordIndex + 1;
                    // Counts merged object/image keys, not rows, so an object returned by two
                    // standards counts once.
                    int numThumbnails = thumbResultMap.keySet().size();
                    int pgrc = irh.getPrimaryGroupRecordCount(cid, tci, isc);

                    // The fourth value echoes the requested recordCount rather than the number
                    // returned, which is numThumbnails; a pgrc of -1 is written as the string
                    // unknown.
                    irh.appendElement("collectionResultSet", ATTLIST_COLLECTION_RESULT_SET,
                                      new String[]{
                                          cid,
                                          Integer.toString(numThumbnails),
                                          Integer.toString(resultSize),
                                          Integer.toString(irh.searchRequestAttributes.recordCount),
                                          Integer.toString(startRecord),
                                          (pgrc == -1) ? ("unknown") : (Integer.toString(pgrc)),
                                          (startRecord > 1) ? (Boolean.FALSE.toString()) : (Boolean.TRUE.toString()),
                                          (startRecord + numThumbnails) <= resultSize ? (Boolean.FALSE.toString()) : (Boolean.TRUE.toString()),
                                      },
                                      null, false);

                     /* The collection ID block is only written for full detail. */
                    if(irh.searchRequestAttributes.includeFullDetail)
                        irh.appendCollectionIDBlock(tci);


                    /* Add default launch url elements, only when searching the default
                       mapping. */
                    if(searchingDefault && irh.searchRequestAttributes.includeGWLaunchURL)
                    {
                        // Collection-level launch links are written only for the preferred mapping
                        // when GW launch URLs are requested. Each configured base URL yields one
                        // remoteLaunch element: the remote one tagged insight, the browser one
                        // tagged browserinsight. An empty string counts as not configured.
                        String baseURL;

                        /* check for Remote Launch URL. */
                        baseURL = tci.getRemoteLaunchBaseUrl();
                        if(baseURL != null && !baseURL.equals(""))
                        {
                            InsightLaunchParams params = new InsightLaunchParams();
                            // Group-workspace parameters carry the criteria list; the group name
                            // stays unset when no standard was queried and groupInfo is null.
                            params.setInitialGwActivity(3);
                            if(groupInfo != null)
                                params.setInitialGroup(groupInfo.getGroupName());
                            params.setCollectionKey(tci);
                            params.setInitialActivity(0);
                            params.setUserServerAddress(irh.userServerAddress);
                            params.setSearchCriteria(vCritValues); // the searchRequest
                            String launchURL = InsightLaunchParams.generateLaunchUrl(params, 2);
                            irh.appendAndCloseElement("remoteLaunch", ATTLIST_REMOTE_LAUNCH,
                                                   new String[]{"groupWorkspace", "insight"},
                                                   launchURL);
                        }

                        /* check for BrowserRTL Launch URL. */
                        baseURL = tci.getBrowserRtlUrl();
                        if(baseURL != null && !baseURL.equals(""))
                        {
                            InsightLaunchParams params = new InsightLaunchParams();
                            params.setInitialGwActivity(3);
                            if(groupInfo != null)
                                params.setInitialGroup(groupInfo.getGroupName());
                            params.setCollectionKey(tci);
                            params.setInitialActivity(0);
                            params.setUserServerAddress(irh.userServerAddress);
                            // Unlike the remote link above, this one sets its base URL explicitly
                            // to the browser RTL URL.
                            params.setRemoteLaunchBaseUrl(baseURL);
                            params.setSearchCriteria(vCritValues); // the searchRequest
                            String launchURL = InsightLaunchParams.generateLaunchUrl(params, 2);
                            irh.appendAndCloseElement("remoteLaunch", ATTLIST_REMOTE_LAUNCH,
                                                   new String[]{"groupWorkspace", "browserinsight"},
                                                   launchURL);
                        }
                    }

                    // an empty copyright statement is not written
                    String copyrightStatement = tci.getCopyrightStatement();
                    // Null and empty statements are both turned into null, so the per-object check
                    // needs only one test.
                    if(copyrightStatement == null || copyrightStatement.equals(""))
                        copyrightStatement = null;

                    String remoteLaunchBaseUrl = null;
                    boolean remoteLaunchesOk = false;
                    String rtlBaseUrl = null;
                    boolean browserInsightLaunchesOk = false;
                    String baseURL;

                    /* check for Remote Launch URL. */
                    baseURL = tci.getRemoteLaunchBaseUrl();
                    // The same base URLs are read again for the per-object links, and each flag
                    // records whether its URL is non-null and non-empty.
                    if(baseURL != null && !baseURL.equals(""))
                    {
                        remoteLaunchBaseUrl = baseURL;
                        remoteLaunchesOk = true;
                    }

                    /* check for BrowserRTL Launch URL. */
                    baseURL = tci.getBrowserRtlUrl();
                    if(baseURL != null && !baseURL.equals(""))
                    {
                        rtlBaseUrl = baseURL;
                        browserInsightLaunchesOk = true;
                    }

                    /* if a base url for either of the remoteLaunch/browserRTL fields was found */
                    InsightLaunchParams iwLaunchParams = null;
                    InsightLaunchParams gwLaunchParams = null;
                    // The parameter objects are built once per collection and reused for every
                    // object; only the media and base URL are overwritten per object. Each one is
                    // non-null exactly when its include flag is set and at least one base URL
                    // exists, which is what the per-object code relies on.
                    if(remoteLaunchesOk || browserInsightLaunchesOk)
                    {
                        if(irh.searchRequestAttributes.includeIWLaunchURL)
                        {
                            iwLaunchParams = new InsightLaunchParams();
                            iwLaunchParams.setInitialGwActivity(0);
                            iwLaunchParams.setCollectionKey(tci);
                            iwLaunchParams.setInitialActivity(1);
                            iwLaunchParams.setUserServerAddress(irh.userServerAddress);
                        }

                        if(irh.searchRequestAttributes.includeGWLaunchURL)
                        {
                            gwLaunchParams = new InsightLaunchParams();
                            gwLaunchParams.setInitialGwActivity(3);
                            if(groupInfo != null)
                                gwLaunchParams.setInitialGroup(groupInfo.getGroupName());
                            gwLaunchParams.setCollectionKey(tci);
                            gwLaunchParams.setInitialActivity(0);
                            gwLaunchParams.setUserServerAddress(irh.userServerAddress);
                        }
                    }

                    // At most one media ticket is requested per collection, on first need, and it
                    // is shared by thumbnail and image URLs. createdTicket stays true after a
                    // failed request, so a failure is not retried and every secured URL in this
                    // collection is blanked.
                    boolean createdTicket = false;
                    String mediaTicket = null; // used additionally for image data files

                    /* write each output item in the vector */
                    for(Iterator it=objectsIDs.iterator(); it.hasNext();)
                    {
                        // Keys are visited in the order they were first seen across all standards.
                        ThumbnailResultKey key = (ThumbnailResultKey)it.next();
                        Long objectID = key.getObjectID();
                        // Holds one row per standard that returned this key; it is never empty,
                        // since a key is only added together with a row.
                        Map thumbnails = (Map)thumbResultMap.get(key);

                        // use the first result for the object level information
                        InsightSmartClientResults firstResultStandard = (InsightSmartClientResults)
                                                        thumbnails.get(thumbnails.keySet().iterator().next());
                        // The object-level row is whichever row the HashMap iterator yields first,
                        // not necessarily the first standard queried. Its thumbnail URL, with null
                        // treated as empty, is used for every thumbnail element of this object.
                        String thumbnailURL = (firstResultStandard.getThumbnailUrl() != null ?
                                               firstResultStandard.getThumbnailUrl() : "");
                        // A ticket is needed only for a non-empty URL when media security is on
                        // and not in ticketless mode; otherwise the URL is written as received.
                        if(!thumbnailURL.equals("") && tci.getMediaSecurityEnabled()
                           && !tci.getMediaSecurityTicketlessMode())
                        {
                            if(!createdTicket)
                            {
                                InsightRequestHandler.debugOut("Requesting media ticket.");
                                mediaTicket = isc.getMediaTicket(tci);
                                createdTicket = true;

                                /* The ticket could not be created. */
                                if(InsightUtilities.isEmpty(mediaTicket))
                                    InsightRequestHandler.debugOut("could't create ticket.", 1);
                            }

                            // if there is a problem generating the ticket, don't send the urls
                            if(InsightUtilities.isEmpty(mediaTicket))
                                thumbnailURL = "";

                            // create the urls with tickets
                            else {
                                try
                                {
                                    // The ticket is added to a parsed java.net.URL; a string that
                                    // URL cannot parse is blanked rather than written without a
                                    // ticket.
                                    thumbnailURL = MediaSecurityUtilities.appendTicketToUrl(
                                        new URL(thumbnailURL), mediaTicket).toString();
                                }
                                catch(MalformedURLException murle)
                                {
                                    InsightRequestHandler.debugOut("malformed URL exception", 1);
                                    thumbnailURL = "";
                                }
                            }
                        }

                        String sImageID = Long.toString(firstResultStandard.getImageID());
                        // Object values in order are collection id, object id, the chosen row's
                        // image id and its object type string; the element stays open for the
                        // nested elements until the close at the end of this iteration.
                        irh.appendElement("object", ATTLIST_OBJECT,
                                       new String[]{
                                           cid,
                                           objectID.toString(),
                                           sImageID,
                                           irh.getObjectTypeString(firstResultStandard)
                                       },
                                       null, false);

                        // the collection ID block and copyright statement are only written for full detail
                        if(irh.searchRequestAttributes.includeFullDetail)
                        {
                            irh.appendCollectionIDBlock(tci);

                            if(copyrightStatement != null)
                                irh.appendAndCloseElement("collectionCopyrightStatement", null, null, copyrightStatement);
                        }

                        /* Include the iw/gw launch params */
                        if(irh.searchRequestAttributes.includeIWLaunchURL
                              || irh.searchRequestAttributes.includeGWLaunchURL)
                        {
                            // A one-element Vector holding the object-level row is the media list
                            // for every launch link of this object.
                            Vector vResults = new Vector(0);
                            vResults.add(firstResultStandard);

                            if(remoteLaunchesOk)
                            {
                                if(irh.searchRequestAttributes.includeIWLaunchURL)
                                {
                                    iwLaunchParams.setMediaToLaunch(vResults);
                                    // The base URL is set before each use because the same
                                    // parameter object also serves the browserinsight link below.
                                    iwLaunchParams.setRemoteLaunchBaseUrl(remoteLaunchBaseUrl);
                                    String launchURL = InsightLaunchParams.generateLaunchUrl(iwLaunchParams, 2);
                                    irh.appendAndCloseElement("remoteLaunch", ATTLIST_REMOTE_LAUNCH,
                                        new String[]{"imageWorkspace", "insight"}, launchURL);
                                }

                                if(irh.searchRequestAttributes.includeGWLaunchURL)
                                {
                                    gwLaunchParams.setMediaToLaunch(vResults);
                                    gwLaunchParams.setRemoteLaunchBaseUrl(remoteLaunchBaseUrl);
                                    String launchURL = InsightLaunchParams.generateLaunchUrl(gwLaunchParams, 2);
                                    irh.appendAndCloseElement("remoteLaunch", ATTLIST_REMOTE_LAUNCH,
                                        new String[]{"groupWorkspace", "insight"}, launchURL);
                                }
                            }

                            // Browser links per object need full detail as well as a browser RTL
                            // URL, while the remote links above need only the URL.
                            if(browserInsightLaunchesOk && irh.searchRequestAttributes.includeFullDetail)
                            {
                                if(irh.searchRequestAttributes.includeIWLaunchURL)
                                {
                                    iwLaunchParams.setMediaToLaunch(vResults);
                                    iwLaunchParams.setRemoteLaunchBaseUrl(rtlBaseUrl);
                                    String launchURL = InsightLaunchParams.generateLaunchUrl(iwLaunchParams, 2);
                                    irh.appendAndCloseElement("remoteLaunch", ATTLIST_REMOTE_LAUNCH,
                                        new String[]{"imageWorkspace", "browserinsight"}, launchURL);
                                }

                                if(irh.searchRequestAttributes.includeGWLaunchURL)
                                {
                                    gwLaunchParams.setMediaToLaunch(vResults);
                                    gwLaunchParams.setRemoteLaunchBaseUrl(rtlBaseUrl);
                                    String launchURL = InsightLaunchParams.generateLaunchUrl(gwLaunchParams, 2);
                                    irh.appendAndCloseElement("remoteLaunch", ATTLIST_REMOTE_LAUNCH,
                                        new String[]{"groupWorkspace", "browserinsight"}, launchURL);
                                }
                            }
                        }

                        // thumbnails and images are only written for full detail
                        if(irh.searchRequestAttributes.includeFullDetail)
                        {
                            // Writes one thumbnail element per standard that returned this object.
                            // Each carries the same thumbnailURL but its own standard type and
                            // name. Its labels follow, and it is closed and flushed before the
                            // next one.
                            for(Iterator thumbs=thumbnails.keySet().iterator(); thumbs.hasNext();)
                            {
                                String standardName = (String)thumbs.next();
                                FieldStandard fs = (FieldStandard)resultFieldsMap.get(standardName);
                                FieldMapping[] fm = (FieldMapping[])thumbnailMap.get(standardName);
                                InsightSmartClientResults result = (InsightSmartClientResults)thumbnails.get(standardName);

                                // add the appropriate result/thumbnail information
                                irh.appendElement("thumbnail", ATTLIST_THUMBNAIL,
                                               new String[]{
                                                   thumbnailURL,
                                                   irh.getStandardTypeString(fs.getType()),
                                                   fs.getStandardName()
                                               },
                                               null, false);
                                // Label f pairs display name fm[f] with value fieldData[f] and a
                                // one-based position, so the third field is written with position
                                // 3; a null value becomes an empty label.
                                for(int f=0; f<fm.length; f++)
                                {
                                    String fldData = result.fieldData[f];

                                    if(fldData == null)
                                        fldData = "";

                                    irh.appendAndCloseElement("label", ATTLIST_LABEL,
                                                           new String[]{
                                                               fm[f].getDisplayName(),
                                                               Integer.toString(f+1)
                                                           }, fldData);
                                }

                                irh.closeElements(1);
                                irh.flush();
                            }


                            // check the max number of physical image files to send
                            if(irh.searchRequestAttributes.maxImageSize > -1)
                            {
                                // add an image element with the meta information of the thumbnail
                                String mt = irh.getMediaTypeString(firstResultStandard.getMediaType());
                                // Any maxImageSize above -1 writes an image element for the
                                // thumbnail itself, with the same URL, its media type, and
                                // resolution 0. Height and width are truncated to int, so 120.9
                                // becomes 120, and size index 0 is used for its media data.
                                irh.appendElement("image", ATTLIST_IMAGE,
                                        new String[]{
                                            thumbnailURL,
                                            mt,
                                            Integer.toString((new Double(firstResultStandard.thumbDimension.getHeight())).intValue()),
                                            Integer.toString((new Double(firstResultStandard.thumbDimension.getWidth())).intValue()),
                                            "0"
                                        },
                                        null, false);

                                    if(irh.searchRequestAttributes.includeFullDataRecord)
                                        irh.includeMediaData(firstResultStandard.getImageID(), 0, tci, isc);

                                    /* Close the thumbnail image element. */
                                    irh.closeElements(1);

                                    // loop up to the max size, but no further than two
                                for(int imageLoop=1; imageLoop <= irh.searchRequestAttributes.maxImageSize  && imageLoop <= 2 ; imageLoop++)
                                {
                                    // try getting the physical image for this size
                                    ImageFile imageFile = isc.getImageFile(firstResultStandard.getImageID(), tci, imageLoop);

                                    // Sizes run from 1 up to the smaller of maxImageSize and 2: 0
                                    // gives none, 1 gives size 1, and 5 gives sizes 1 and 2. A
                                    // null ImageFile for a size writes nothing for it.
                                    if(imageFile != null)
                                    {
                                        String url = imageFile.getUrl();
                                        if(url == null)
                                            url = "";

                                        //makesure we don't output a bad url
                                        if(!url.equals("") && tci.getMediaSecurityEnabled()
                                           && !tci.getMediaSecurityTicketlessMode())
                                        {
                                            // Shares the ticket state with the thumbnail code, so
                                            // a ticket already fetched for a thumbnail is reused
                                            // here. If no thumbnail needed one, the first secured
                                            // image URL fetches it.
                                            if(!createdTicket)
                                            {
                                                mediaTicket = isc.getMediaTicket(tci);
                                                createdTicket = true;
                                            }
                                            // if there is a problem generating the ticket, don't send the urls
                                            if(InsightUtilities.isEmpty(mediaTicket))
                                                url = "";
                                            else
                                            {
                                                // create the urls with tickets
                                                try
                                                {
                                                    url = MediaSecurityUtilities.appendTicketToUrl(
                                                        new URL(url), mediaTicket).toString();
                                                }
                                                catch(MalformedURLException murle)
                                                {
                                                    // A malformed image URL is blanked without the debug
                                                    // line that the thumbnail path writes.
                                                    url = "";
                                                }
                                            }
                                        }

                                        /* Write the contents of the image element with the meta information. */
                                        irh.appendElement("image", ATTLIST_IMAGE,
                                            new String[]{
                                                url,
                                                irh.getMediaTypeString(imageFile.getMediaType()),
                                                Integer.toString((new Double(imageFile.getImageSize().getHeight())).intValue()),
                                                Integer.toString((new Double(imageFile.getImageSize().getWidth())).intValue()),
                                                Integer.toString(imageFile.getResolution())
                                            }, null, false);

                                        // Media data for this file uses the loop's size index and
                                        // the image id of the object-level row.
                                        if(irh.searchRequestAttributes.includeFullDataRecord)
                                            irh.includeMediaData(firstResultStandard.getImageID(), imageLoop, tci, isc);

                                        /* Close the image file element */
                                        irh.closeElements(1);
                                    }
                                }
                            }
                        }

                        // write the full data record for the result field standards
                        if(irh.searchRequestAttributes.includeFullDataRecord)
                            irh.includeFullData(objectID, resultStandards, tci, isc);

                        // close the object block
                        irh.closeElements(1);
                        // The full data record written just above covers resultStandards, every
                        // resolved result standard. Each object is then closed and flushed, so
                        // output is sent object by object.
                        irh.flush();
                    }
                    // let the user know all went OK
                    irh.appendAndCloseElement("status", ATTLIST_STATUS, new String[]{Integer.toString(CODE_SUCCESS)}, RESULT_MESSAGE[CODE_SUCCESS]);
                }
                catch(Exception e1)
                {
                    /* Close any elements that needs to be closed. */
                    irh.closeElements(1);

                    /* If we got an exception. returns an error status. */
                    irh.appendAndCloseElement("status", ATTLIST_STATUS,
                            new String[]{Integer.toString(CODE_EXCEPTION)},
                            RESULT_MESSAGE[CODE_EXCEPTION] + e1.toString());

                    // Set a message and respond with an error
                    irh.setResponseStatus(false);
                }
                catch(Error err)
                {
                    // close the object block
                    irh.closeElements(1);

                    // If we got an error, returns an error status.
                    irh.appendAndCloseElement("status", ATTLIST_STATUS,
                            new String[]{Integer.toString(CODE_EXCEPTION)},
                            RESULT_MESSAGE[CODE_EXCEPTION] + err.toString()
                            + "\n"+InsightUtilities.getStackTrace(err));

                    // Set a message and respond with an error
                    irh.setResponseStatus(false);
                }

                // close the object block.
                irh.closeElements(1);
                // On success, the status element follows the last object. If an Exception or Error
                // is caught, the catch block closes one element and writes a CODE_EXCEPTION status
                // with the exception text, plus the stack trace for an Error, in its place. Either
                // way, one more element is then closed and the output flushed.
                irh.flush();
                // Closed and set to null here, so neither the next loop head nor the finally block
                // closes it again.
                isc.closeConnections();
                isc = null;
            }
            // Elapsed time in seconds with millisecond precision, so 2500 ms is logged as 2.5;
            // reached only when no exception escaped the loop.
            InsightRequestHandler.debugOut("Time in searchRequest: " + (System.currentTimeMillis() - start)/1000.0 + "seconds.");
        }
        finally
        {
            // Non-null only when the loop left a client open: a continue after the client was
            // created, or an exception thrown outside the inner try, such as from getThumbnails or
            // getGroupInfo.
            if(isc != null)
                isc.closeConnections();

            // Flushes what was written even when an exception escapes; that exception then
            // propagates to the caller.
            irh.flush();
        }
    }
}
