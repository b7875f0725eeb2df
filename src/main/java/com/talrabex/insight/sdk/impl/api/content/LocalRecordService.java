/*
 * Parses record XML from a string, a URL or a record list, builds Record objects against the
 * session's collection template, and appends them to the session's pending AddRecordsTransaction.
 * A later commit hands that transaction its commit, and flushRecords discards it. Every public
 * entry first validates the security token and action through checkSessionAction. Parse and I/O
 * failures become SimpleRemoteException with XML_PARSE_ERROR or UNSUPPORTED_CHARACTER_ENCODING.
 * Reads of the pending transaction are synchronized on the Session, and the code assumes a pending
 * transaction exists whenever records are added or committed.
 */
package com.talrabex.insight.sdk.impl.api.content;

import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.catalog.utils.CatalogTemplateWriter;
import com.talrabex.insight.core.dataimport.model.FieldGroup;
import com.talrabex.insight.core.dataimport.model.Media;
import com.talrabex.insight.core.dataimport.model.Record;
import com.talrabex.insight.core.dataimport.model.XMLRemoteException;
import com.talrabex.insight.sdk.api.content.LunaRecord;
import com.talrabex.insight.sdk.service.local.Action;
import com.talrabex.insight.sdk.service.local.AddRecordsTransaction;
import com.talrabex.insight.sdk.service.local.AddRecordsTransactionResult;
import com.talrabex.insight.sdk.service.local.BaseLocalService;
import com.talrabex.insight.sdk.service.local.Session;
import com.talrabex.insight.sdk.service.local.SimpleRemoteException;
import com.sun.syndication.io.XmlReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A local implementation of the Luna IMS Record processing services.
 */
public class LocalRecordService 
	extends BaseLocalService
	implements LunaRecord
{

	public void processRecordWithLinkedMedia(String securityToken, String recordXML, String mediaXML)
		throws RemoteException
	{
		// The session check runs before any parsing, so an invalid token or a denied action fails
		// without touching the XML.
		Session session = checkSessionAction(securityToken, Action.ADD_RECORDS);

		try
		{
			Document recordDoc = getRecordBuilder().parse(new InputSource(new StringReader(recordXML)));
			// Both documents are parsed before any Record is built, so a parse error in either one
			// adds nothing to the transaction.
			Document mediaDoc = getMediaBuilder().parse(new InputSource(new StringReader(mediaXML)));

			// A single record has no shared fieldGroup definitions, so an empty lookup map is
			// passed.
			processRecordDocument(session, recordDoc, mediaDoc, new HashMap());

		} //try
		catch (SAXException saxe)
		{
			throw new SimpleRemoteException(XML_PARSE_ERROR, saxe.getMessage());
		} //catch
		catch (IOException ioe)
		{
			throw new SimpleRemoteException(XML_PARSE_ERROR, ioe.getMessage());
		} //catch
	}

	public void processRecord(String securityToken, String recordXML)
		throws RemoteException
	{
		Session session = checkSessionAction(securityToken, Action.ADD_RECORDS);

		try
		{
			Document recordDoc = getRecordBuilder().parse(new InputSource(new StringReader(recordXML)));

			processRecordDocument(session, recordDoc, null, new HashMap());

		} //try
		catch (SAXException saxe)
		{
			throw new SimpleRemoteException(XML_PARSE_ERROR, saxe.getMessage());
		} //catch
		catch (IOException ioe)
		{
			throw new SimpleRemoteException(XML_PARSE_ERROR, ioe.getMessage());
		} //catch
	}

	public void processRecordFromUrl(String securityToken, String recordUrl, String useEncoding)
		throws RemoteException
	{
		Session session = checkSessionAction(securityToken, Action.ADD_RECORDS);

		try
		{
			// With no encoding given, XmlReader detects the charset from the stream. Otherwise the
			// named charset is used, and an unknown name makes the InputStreamReader constructor
			// throw UnsupportedEncodingException.
			Reader docReader = useEncoding == null ? new XmlReader(new URL(recordUrl)) :
													(Reader) new InputStreamReader(
															new URL(recordUrl).openStream(),
															useEncoding);
			Document recordDoc = getRecordBuilder().parse(new InputSource(docReader));

			processRecordDocument(session, recordDoc, null, new HashMap());
			
		} //try
		catch (SAXException saxe)
		{
			throw new SimpleRemoteException(XML_PARSE_ERROR, saxe.getMessage());
		} //catch
		catch (UnsupportedEncodingException uee)
		{
			throw new SimpleRemoteException(UNSUPPORTED_CHARACTER_ENCODING, useEncoding);
		} //catch
		catch (IOException ioe)
		{
			throw new SimpleRemoteException(XML_PARSE_ERROR, ioe.getMessage());
		} //catch
	}

	public void processRecordList(String securityToken, String recordListXML)
		throws RemoteException
	{
		Session session = checkSessionAction(securityToken, Action.ADD_RECORDS);

		try
		{
			Document recordListDoc = getRecordListBuilder().parse(new InputSource(new StringReader(recordListXML)));

			// Record lists carry no linked media, so null is passed for the media document.
			processRecordListDocument(session, recordListDoc, null);
			
		} //try
		catch (SAXException saxe)
		{
			throw new SimpleRemoteException(XML_PARSE_ERROR, saxe.getMessage());
		} //catch
		catch (IOException ioe)
		{
			throw new SimpleRemoteException(XML_PARSE_ERROR, ioe.getMessage());
		} //catch
	}

	public void processRecordListFromUrl(String securityToken, String recordListUrl, String useEncoding)
		throws RemoteException
	{
		Session session = checkSessionAction(securityToken, Action.ADD_RECORDS);

		try
		{
			Reader docReader = useEncoding == null ? new XmlReader(new URL(recordListUrl)) :
												(Reader) new InputStreamReader(
														new URL(recordListUrl).openStream(),
														useEncoding);
			Document recordListDoc = getRecordListBuilder().parse(new InputSource(docReader));

			processRecordListDocument(session, recordListDoc, null);
			
		} //try
		catch (SAXException saxe)
		{
			String errMsg = saxe.getMessage();
			
			if (saxe instanceof SAXParseException) {
				errMsg = "line " + ((SAXParseException) saxe).getLineNumber()
					+ ", " + "column " + ((SAXParseException) saxe).getColumnNumber()
					+ ":  " + errMsg;
			}
			
			throw new SimpleRemoteException(XML_PARSE_ERROR, errMsg);
		} //catch
		catch (IOException ioe)
		{
			// The subclass checks choose the error code and message prefix. For example, a missing
			// file URL surfaces from openStream as FileNotFoundException.
			if (ioe instanceof FileNotFoundException)
			{
				throw new SimpleRemoteException(XML_PARSE_ERROR,
												"File not found:  " + ioe.getMessage());
			} //if
			else if (ioe instanceof UnsupportedEncodingException)
			{
				throw new SimpleRemoteException(UNSUPPORTED_CHARACTER_ENCODING,
						ioe.getMessage());
			} //else if
			else
			{
				throw new SimpleRemoteException(XML_PARSE_ERROR, ioe.getMessage());
			} //else
		} //catch
	}

	public int commit(String securityToken)
		throws RemoteException
	{
		Session session = checkSessionAction(securityToken, Action.ADD_RECORDS);
		int result = -1;

		// Locks the same Session object that processRecordDocument locks, so a commit cannot run
		// while a record is being added to the transaction.
		synchronized(session)
		{
			AddRecordsTransaction txn = (AddRecordsTransaction) session.getPendingTransaction();

			result = txn.commit(session);
		}

		return result;
	}

	public String getCommitResultXML(String securityToken, int commitId)
		throws RemoteException
	{
		return null;
	}

	public String getRecordListTemplateXML(String securityToken, int templateType)
		throws RemoteException
	{
		Session session = checkSessionAction(securityToken, Action.ADD_RECORDS);
		// The template comes from the collection template held by the session's CBO, the same
		// template used to build Records.
		BaseTemplate template = session.getCBO().getCollectionTemplate();
		StringWriter strWriter = new StringWriter();
		Map props = new HashMap();
		
		// These properties make the writer emit a recordList doctype with the given SYSTEM
		// identifier.
		props.put("doctype", "recordList");
		props.put("SYSTEM", "http://www.vendor.example/xsd");
		
		try
		{
			CatalogTemplateWriter.getInstance(1, props).write(strWriter, template);
		} //try
		catch (IOException ioe)
		{
			// won't happen with a StringWriter
		} //catch

		return strWriter.toString();
	}
	
// Not part of the remote interface; returns the raw result.
	
	public AddRecordsTransactionResult getCommitResult(String securityToken, int commitId)
		throws RemoteException
	{
		Session session = checkSessionAction(securityToken, Action.ADD_RECORDS);
		// Reads the session's processing transaction, which is separate from the pending one that
		// the process methods fill.
		AddRecordsTransaction txn = (AddRecordsTransaction) session.getProcessingTransaction();

		return (AddRecordsTransactionResult) txn.getResult();
	}

	
	public void flushRecords(String securityToken)
		throws RemoteException
	{
		// Requires the FLUSH_TRANSACTION action rather than ADD_RECORDS.
		Session session = checkSessionAction(securityToken, Action.FLUSH_TRANSACTION);

		// Drops every record added since the pending transaction was set.
		session.setPendingTransaction(null);
	}
	
	
// Utility processing.
	
	private void processRecordListDocument(Session session, Document recordListDoc, Document mediaDoc)
		throws XMLRemoteException
	{
		// getElementsByTagName matches at any depth and returns elements in document order, so
		// records are added in the order they appear.
		NodeList records = recordListDoc.getElementsByTagName("record");
		NodeList fieldGroups = recordListDoc.getElementsByTagName("fieldGroup");
		Map fieldGroupLookup = new HashMap();

		if (fieldGroups != null)
		{
			for (int i = 0; i < fieldGroups.getLength(); i++)
			{
				// The constructed object is discarded and kept only for its effect on
				// fieldGroupLookup. This loop runs before the record loop, so the map is fully
				// filled when each Record receives it.
				new FieldGroup(session.getCBO().getCollectionTemplate(), (Element) fieldGroups.item(i), null, fieldGroupLookup);
			} //for
		} //if
		
		if (records != null)
		{
			for (int i = 0; i < records.getLength(); i++)
			{
				// Records are added one by one. If one fails, the loop stops, but records added
				// before it stay in the pending transaction.
				processRecordDocument(session, records.item(i), null, fieldGroupLookup);
			} //for
		} //if
	}
	
	private void processRecordDocument(Session session, Node recordNode, Document mediaDoc, Map fieldGroupLookup)
		throws XMLRemoteException
	{
		BaseTemplate template = session.getCBO().getCollectionTemplate();
		// Accepts either a whole Document, for a single record, or a record Element taken from a
		// list.
		Element recordElem = recordNode instanceof Document ? ((Document) recordNode).getDocumentElement() :
																(Element) recordNode;
		// The Record and its media are built outside the lock, so only the add below holds the
		// session.
		Record record = new Record(template, recordElem, fieldGroupLookup);
		
		if (mediaDoc != null)
		{
			// The media is built with the record element as context.
			record.setLinkedMedia(new Media(template, mediaDoc.getDocumentElement(), recordElem));
		} //if

		synchronized(session)
		{
			// One pending transaction collects records across calls until it is committed or
			// flushed.
			AddRecordsTransaction txn = (AddRecordsTransaction) session.getPendingTransaction();
	
			txn.add(record);
		} //synchronized
	}
}
