/*
 * Remote interface for submitting records, either as XML strings or as URLs read with a named
 * encoding, and then committing them. commit returns an int that getCommitResultXML takes as its
 * transaction id.
 */
package com.talrabex.insight.sdk.api.content;

import com.talrabex.insight.core.catalog.utils.RecordListConstants;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Also extends RecordListConstants, so that interface's constants can be reached through this
 * type.
 */
public interface LunaRecord
    extends Remote, RecordListConstants
{
    /**
     * The linked media travels as a separate XML string next to the record XML.
     */
    public void processRecordWithLinkedMedia(String securityToken, String recordXML, String mediaXML)
        throws RemoteException;

    public void processRecord(String securityToken, String recordXML)
        throws RemoteException;

    public void processRecordFromUrl(String securityToken, String recordUrl, String useEncoding)
        throws RemoteException;

    public void processRecordList(String securityToken, String recordListXML)
        throws RemoteException;

    public void processRecordListFromUrl(String securityToken, String recordListUrl, String useEncoding)
        throws RemoteException;

    public int commit(String securityToken)
        throws RemoteException;

    public String getCommitResultXML(String securityToken, int transactionId)
        throws RemoteException;

    public String getRecordListTemplateXML(String securityToken, int fieldCompleteness)
        throws RemoteException;

    public void flushRecords(String securityToken)
        throws RemoteException;

}
