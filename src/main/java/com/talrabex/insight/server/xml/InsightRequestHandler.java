package com.talrabex.insight.server.xml;

import com.talrabex.insight.server.CriterionValue;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.FieldMapping;
import com.talrabex.insight.server.FieldStandard;
import com.talrabex.insight.server.GroupInformation;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.InsightSmartClient;
import com.talrabex.insight.server.InsightSmartClientResults;
import com.talrabex.insight.server.ObjectIndicatorFieldCriterion;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.inscribe.MedeSmartClient;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The XML gateway: reads an insightRequest document, hands each of its requests (collectionRequest,
 * fieldRequest, searchRequest, dataRequest) to its handler, and writes the insightResponse document
 * with a response element for each request and, last, the status of the whole response.
 * One handler answers one document for one user, over the collections open to him; the collections
 * are known by their unique collection IDs (the cid of the requests and responses).
 */
public class InsightRequestHandler implements GatewayConstants
{
	/** Types of FieldStandards: the collection's own fields, and a mapping standard */
	public static final int NATIVE_STANDARD = 1;
	public static final int MAPPING_STANDARD = 2;

	/** The requests and the responses written for them */
	protected static final List REQUESTS = Arrays.asList(new String[] {
			ELEMENT_COLLECTION_REQUEST, ELEMENT_FIELD_REQUEST, ELEMENT_SEARCH_REQUEST, ELEMENT_DATA_REQUEST });
	protected static final String[] RESPONSES = {
			ELEMENT_COLLECTION_RESPONSE, ELEMENT_FIELD_RESPONSE, ELEMENT_SEARCH_RESPONSE, ELEMENT_DATA_RESPONSE };

	/** The conditions of the relations, at the index of their FieldCriterion relationship */
	protected static final List CONDITIONS = Arrays.asList(new String[] { null,
			ATT_CONDITION_EQUALS, ATT_CONDITION_CONTAINS, ATT_CONDITION_BEGINS_WITH, ATT_CONDITION_ENDS_WITH,
			ATT_CONDITION_GREATER_THAN, ATT_CONDITION_LESS_THAN, null, null, ATT_CONDITION_DOES_NOT_CONTAIN });

	/** The media types by their number */
	protected static final String[] MEDIA_TYPES = {
			ATT_MEDIA_TYPE_IMAGE, ATT_MEDIA_TYPE_AUDIO, ATT_MEDIA_TYPE_VIDEO, ATT_MEDIA_TYPE_QTVR, ATT_MEDIA_TYPE_MISC };

	static class ListCollectionAttributes
	{
		boolean includePC;
	}

	static class SearchRequestAttributes
	{
		int firstRecordIndex;
		int recordCount;
		int maxImageSize;
		boolean includeFullDetail;
		boolean includeFullDataRecord;
		boolean includeGWLaunchURL;
		boolean includeIWLaunchURL;
		String mappingType;
		String mappingName;
	}

	static class DataRequestAttributes
	{
		String collectionID;
		int maxImageSize;
	}

	/** A field standard to give the results in, and the fields its thumbnails show */
	static class ReturnResultInAttributes
	{
		String mappingType;
		String mappingName;
		List thumbnailFields = new ArrayList();

		ReturnResultInAttributes(String mappingType, String mappingName)
		{
			this.mappingType = mappingType;
			this.mappingName = mappingName;
		}

		List getThumbnailFields()
		{
			return thumbnailFields;
		}
	}

	/** A relation of the search criteria */
	static class Criterion
	{
		String fieldname;
		String type;
		int relationship;
		int booleanOperator;
		CriterionValue criterionValue;
	}

	static class ObjectAttributes
	{
		long objectID;
		long imageID;
	}

	// the user and his collections: cid -> TrinityCollectionInfo
	String userServerAddress;
	String username;
	Map collectionMap = new LinkedHashMap();

	// the request being answered
	ListCollectionAttributes listCollectionAttributes = new ListCollectionAttributes();
	SearchRequestAttributes searchRequestAttributes;
	DataRequestAttributes dataRequestAttributes;
	List searchCollectionAttributes;
	List returnResultInAttributes;
	List searchSortFields;
	List criteriaList;
	boolean haveDataCriterion;
	List objectAttributes;

	/** cid -> Integer record count of the collection's primary group */
	Map primaryGroupRecordCountMap = new HashMap();
	/** cid -> List of the collection's FieldStandards, the preferred one first */
	protected Map fieldStandardMap = new HashMap();

	// the response: the elements open, of which the first floor are not the request handlers' to close
	protected PrintWriter out;
	protected Vector openElements = new Vector();
	protected int floor;
	protected boolean succeeded;
	protected boolean failed;

	/**
	 * @param collections the TrinityCollectionInfos of the collections open to the user
	 * @param out where the response document goes
	 */
	public InsightRequestHandler(String userServerAddress, String username, List collections, Writer out)
	{
		this.userServerAddress = userServerAddress;
		this.username = username;
		this.out = new PrintWriter(out);
		for (Iterator i = collections.iterator(); i.hasNext(); )
		{
			TrinityCollectionInfo tci = (TrinityCollectionInfo)i.next();
			collectionMap.put(String.valueOf(tci.getUniqueCollectionID()), tci);
		}
	}

	public static void debugOut(String msg)
	{
		debugOut(msg, 3);
	}

	public static void debugOut(String msg, int level)
	{
		Debug.debugOut("InsightRequestHandler: " + msg, level);
	}

	/**
	 * Answers the request document. A document that can't be read is answered with the parse error
	 * status only.
	 */
	public void handleRequest(InputStream in)
	{
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		appendElement(ELEMENT_INSIGHT_RESPONSE, null, null, null, false);
		try
		{
			// a request's document type reads no outside file or host
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
			if (!root.getTagName().equals(ELEMENT_INSIGHT_REQUEST))
			{
				throw new SAXException("no " + ELEMENT_INSIGHT_REQUEST);
			}
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
			{
				if (n instanceof Element)
				{
					handle((Element)n);
				}
			}
			int code = !failed ? CODE_SUCCESS : succeeded ? CODE_PARTIAL_FAILURE : CODE_COMPLETE_FAILURE;
			appendAndCloseElement(ELEMENT_STATUS, ATTLIST_STATUS, new String[] { Integer.toString(code) }, RESULT_MESSAGE[code]);
		}
		catch (Exception e)
		{
			appendAndCloseElement(ELEMENT_STATUS, ATTLIST_STATUS, new String[] { Integer.toString(CODE_PARSE_ERROR) },
				RESULT_MESSAGE[CODE_PARSE_ERROR] + e.getMessage());
		}
		floor = 0;
		closeElements(ALL_ELEMENTS);
		flush();
	}

	/** Answers one request of the document inside its response element. */
	protected void handle(Element request)
		throws SAXException
	{
		int kind = REQUESTS.indexOf(request.getTagName());
		if (kind < 0)
		{
			throw new SAXException("unknown request " + request.getTagName());
		}
		appendElement(RESPONSES[kind], null, null, null, false);
		floor = openElements.size();
		try
		{
			if (kind == 0)
			{
				listCollectionAttributes.includePC = bool(first(request, ELEMENT_LIST_COLLECTIONS), ATT_INCLUDE_PC);
				CollectionRequestHandler.handleRequest(this);
			}
			else if (kind == 1)
			{
				NodeList collections = request.getElementsByTagName(ELEMENT_FIELD_COLLECTION);
				for (int i = 0; i < collections.getLength(); i++)
				{
					Element collection = (Element)collections.item(i);
					FieldRequestHandler.handleRequest(collection.getAttribute(ATT_CID), this, bool(collection, ATT_INCLUDE_PC));
				}
			}
			else
			{
				readSearchAndDataRequest(request);
				if (kind == 2)
				{
					SearchRequestHandler.handleRequest(this);
				}
				else
				{
					DataRequestHandler.handleRequest(this);
				}
			}
		}
		catch (Exception e)
		{
			int code = (e instanceof NumberFormatException || e instanceof SAXException) ? CODE_PARSE_ERROR : CODE_EXCEPTION;
			debugOut(RESULT_MESSAGE[code] + e, 2);
			closeElements(ALL_ELEMENTS);
			appendAndCloseElement(ELEMENT_STATUS, ATTLIST_STATUS, new String[] { Integer.toString(code) },
				RESULT_MESSAGE[code] + ((code == CODE_PARSE_ERROR) ? e.getMessage() : e.toString()));
			setResponseStatus(false);
		}
		floor = 1;
		closeElements(ALL_ELEMENTS);
		flush();
	}

	/** Reads the parts of a searchRequest or dataRequest. */
	protected void readSearchAndDataRequest(Element request)
		throws SAXException
	{
		searchCollectionAttributes = new ArrayList();
		returnResultInAttributes = new ArrayList();
		criteriaList = new ArrayList();
		haveDataCriterion = false;
		objectAttributes = new ArrayList();

		NodeList list = request.getElementsByTagName(ELEMENT_SEARCH_COLLECTION);
		for (int i = 0; i < list.getLength(); i++)
		{
			searchCollectionAttributes.add(((Element)list.item(i)).getAttribute(ATT_CID));
		}

		Element criteria = first(request, ELEMENT_OBJECT_CRITERIA);
		SearchRequestAttributes sra = searchRequestAttributes = new SearchRequestAttributes();
		sra.firstRecordIndex = number(criteria, ATT_FIRST_RECORD_INDEX, 0);
		sra.recordCount = Math.min(number(criteria, ATT_RECORD_COUNT, MAX_RECORD_COUNT), MAX_RECORD_COUNT);
		sra.maxImageSize = number(criteria, ATT_MAX_IMAGE_SIZE, -1);
		sra.includeFullDetail = bool(criteria, ATT_INCLUDE_FULL_DETAIL);
		sra.includeFullDataRecord = bool(criteria, ATT_INCLUDE_FULL_DATA);
		sra.includeGWLaunchURL = bool(criteria, ATT_INCLUDE_GW_LAUNCH_URL);
		sra.includeIWLaunchURL = bool(criteria, ATT_INCLUDE_IW_LAUNCH_URL);
		sra.mappingType = attribute(criteria, ATT_MAPPING_TYPE, null);
		sra.mappingName = attribute(criteria, ATT_MAPPING_NAME, null);

		dataRequestAttributes = new DataRequestAttributes();
		dataRequestAttributes.collectionID = request.getAttribute(ATT_CID);
		dataRequestAttributes.maxImageSize = number(request, ATT_MAX_IMAGE_SIZE, -1);

		list = request.getElementsByTagName(ELEMENT_RETURN_RESULT_IN);
		for (int i = 0; i < list.getLength(); i++)
		{
			Element e = (Element)list.item(i);
			ReturnResultInAttributes rrifs = new ReturnResultInAttributes(attribute(e, ATT_MAPPING_TYPE, null), attribute(e, ATT_MAPPING_NAME, null));
			rrifs.thumbnailFields = names(e, ELEMENT_THUMBNAIL_FIELD);
			returnResultInAttributes.add(rrifs);
		}
		// without a returnResultIn the results are given in the standard searched
		if (returnResultInAttributes.isEmpty())
		{
			returnResultInAttributes.add(new ReturnResultInAttributes(sra.mappingType, sra.mappingName));
		}
		searchSortFields = names(request, ELEMENT_SORT_FIELD);

		list = request.getElementsByTagName(ELEMENT_RELATION);
		for (int i = 0; i < list.getLength(); i++)
		{
			Element e = (Element)list.item(i);
			Criterion crit = new Criterion();
			crit.fieldname = attribute(e, ATT_FIELDNAME, null);
			crit.type = attribute(e, ATT_TYPE, ATT_TYPE_TEXT);
			crit.relationship = CONDITIONS.indexOf(attribute(e, ATT_CONDITION, ATT_CONDITION_CONTAINS));
			crit.booleanOperator = ATT_BOOLOP_AND.equals(e.getAttribute(ATT_BOOLOP)) ? 1 : 0;
			crit.criterionValue = new CriterionValue(e.getTextContent().trim());
			if (crit.relationship < 1)
			{
				throw new SAXException("invalid " + ATT_CONDITION + " " + e.getAttribute(ATT_CONDITION));
			}
			haveDataCriterion |= (crit.fieldname != null);
			criteriaList.add(crit);
		}

		list = request.getElementsByTagName(ELEMENT_OBJECT);
		for (int i = 0; i < list.getLength(); i++)
		{
			ObjectAttributes attrs = new ObjectAttributes();
			attrs.objectID = Long.parseLong(((Element)list.item(i)).getAttribute(ATT_OBJECT_ID));
			attrs.imageID = Long.parseLong(attribute((Element)list.item(i), ATT_IMAGE_ID, "-1"));
			objectAttributes.add(attrs);
		}
	}

	protected static Element first(Element parent, String name)
	{
		return (Element)parent.getElementsByTagName(name).item(0);
	}

	/** The attribute of the element, or the default if the element or attribute is missing. */
	protected static String attribute(Element e, String name, String def)
	{
		return ((e != null) && e.hasAttribute(name)) ? e.getAttribute(name) : def;
	}

	protected static boolean bool(Element e, String name)
	{
		return Boolean.valueOf(attribute(e, name, null)).booleanValue();
	}

	protected static int number(Element e, String name, int def)
	{
		return Integer.parseInt(attribute(e, name, Integer.toString(def)));
	}

	/** The names of the fields (name attribute, else the text) of the named elements. */
	protected static List names(Element parent, String name)
	{
		List names = new ArrayList();
		NodeList list = parent.getElementsByTagName(name);
		for (int i = 0; i < list.getLength(); i++)
		{
			Element e = (Element)list.item(i);
			names.add(attribute(e, ATT_NAME, e.getTextContent().trim()));
		}
		return names;
	}

	//
	// writing the response
	//

	/**
	 * Writes an element with the attributes of the names and values, and the text if not null; an
	 * element not closed stays open for what follows until closeElements.
	 */
	public void appendElement(String name, String[] attNames, String[] attValues, String text, boolean close)
	{
		StringBuffer sb = indent().append('<').append(name);
		for (int i = 0; (attNames != null) && (i < attNames.length) && (i < attValues.length); i++)
		{
			sb.append(' ').append(attNames[i]).append("=\"").append(escape(attValues[i])).append('"');
		}
		if (close && (text == null))
		{
			sb.append("/>");
		}
		else
		{
			sb.append('>').append(escape(text));
			if (close)
			{
				sb.append("</").append(name).append('>');
			}
			else
			{
				openElements.add(name);
			}
		}
		out.println(sb);
	}

	public void appendAndCloseElement(String name, String[] attNames, String[] attValues, String text)
	{
		appendElement(name, attNames, attValues, text, true);
	}

	/** Closes the given number (ALL_ELEMENTS: all) of the innermost elements the request handlers opened. */
	public void closeElements(int count)
	{
		while ((openElements.size() > floor) && (count-- != 0))
		{
			String name = (String)openElements.remove(openElements.size() - 1);
			out.println(indent().append("</").append(name).append('>'));
		}
	}

	/** Closes the elements inside the innermost open element of the name, and that one if inclusive. */
	public void closeElements(String name, boolean inclusive)
	{
		int i = openElements.lastIndexOf(name);
		if (i >= floor)
		{
			closeElements(openElements.size() - i - (inclusive ? 0 : 1));
		}
	}

	public void flush()
	{
		out.flush();
	}

	/** Notes that a request succeeded or failed, for the status of the whole response. */
	public void setResponseStatus(boolean success)
	{
		succeeded |= success;
		failed |= !success;
	}

	/** Writes the name and IDs of the collection, if there is one. */
	public void appendCollectionIDBlock(TrinityCollectionInfo tci)
	{
		if (tci != null)
		{
			appendAndCloseElement(ELEMENT_COLLECTION_NAME, null, null, tci.getCollectionName());
			appendAndCloseElement(ELEMENT_INSTITUTION_ID, null, null, tci.getInstitutionID());
			appendAndCloseElement(ELEMENT_COLLECTION_ID, null, null, tci.getCollectionID());
			appendAndCloseElement(ELEMENT_VIRTUAL_COLLECTION_ID, null, null, tci.getVCID());
		}
	}

	/** Writes the result set of a collection whose query can't be answered, with the status. */
	public void appendBadQueryBlock(String cid, int code, String message, TrinityCollectionInfo tci)
	{
		appendElement(ELEMENT_COLLECTION_RESULT_SET, new String[] { ATT_CID }, new String[] { cid }, null, false);
		appendCollectionIDBlock(tci);
		appendAndCloseElement(ELEMENT_STATUS, ATTLIST_STATUS, new String[] { Integer.toString(code) }, message);
		closeElements(1);
		flush();
	}

	/** Writes the full data of the record: its values in each of the standards. */
	public void includeFullData(long objectID, List standards, TrinityCollectionInfo tci, InsightSmartClient isc)
	{
		appendElement(ELEMENT_FULL_DATA, null, null, null, false);
		for (Iterator i = standards.iterator(); i.hasNext(); )
		{
			FieldStandard fs = (FieldStandard)i.next();
			FieldMapping[] fields = (FieldMapping[])fs.getFieldMappings().toArray(new FieldMapping[0]);
			ObjectIndicatorFieldCriterion record = new ObjectIndicatorFieldCriterion(objectID, -1);
			record.setRelationship(1);
			InsightSmartClientResults[] found = find(isc, tci, 1, fields, Collections.singletonList(record), new Vector());
			appendElement(ELEMENT_OBJECT_INFO, ATTLIST_OBJECT_INFO, new String[] { getStandardTypeString(fs.getType()), fs.getStandardName() }, null, false);
			for (int f = 0; (found != null) && (found.length > 0) && (f < fields.length); f++)
			{
				appendField(fields[f].getDisplayName(), f + 1, found[0].fieldData[f]);
			}
			closeElements(1);
		}
		closeElements(1);
	}

	/** Writes the data of a resolution of the media item: its file. */
	public void includeMediaData(long imageID, int resolution, TrinityCollectionInfo tci, InsightSmartClient isc)
	{
		ImageFile file = isc.getImageFile(imageID, tci, resolution);
		if (file != null)
		{
			appendElement(ELEMENT_MEDIA_INFO, null, null, null, false);
			appendField("filename", 1, file.fileName);
			closeElements(1);
		}
	}

	/** Writes a field with its value, if it has one. */
	protected void appendField(String name, int order, String value)
	{
		if ((value != null) && (value.length() > 0))
		{
			appendElement(ELEMENT_FIELD, ATTLIST_FIELD, new String[] { name, Integer.toString(order) }, null, false);
			appendAndCloseElement(ELEMENT_VALUE, ATTLIST_VALUE, new String[] { "1" }, value);
			closeElements(1);
		}
	}

	protected StringBuffer indent()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < openElements.size(); i++)
		{
			sb.append(INDENTATION);
		}
		return sb;
	}

	protected static String escape(String s)
	{
		if (s == null)
		{
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	//
	// the collections
	//

	/**
	 * Searches the primary group of the collection for at most count results, with the fields'
	 * values; the progress listener is added to the listeners.
	 * @return the results, or null if the search failed
	 */
	protected InsightSmartClientResults[] find(InsightSmartClient isc, TrinityCollectionInfo tci, int count, FieldMapping[] fields, List criteria, Vector listeners)
	{
		GroupInformation gi = isc.getGroupInfo(tci.getInitialGroupOpen(), tci);
		if (gi == null)
		{
			return null;
		}
		listeners.add(new GatewayResultsProgressListener(gi));
		return isc.getThumbnails(0, count, username, fields, null, criteria, !criteria.isEmpty(), 0, listeners);
	}

	/** Counts the records of the collection's primary group. @return the count, -1 if unknown */
	public int updatePrimaryGroupRecordCount(String cid, TrinityCollectionInfo tci, InsightSmartClient isc)
	{
		Vector listeners = new Vector();
		if (find(isc, tci, 0, new FieldMapping[0], new ArrayList(), listeners) == null)
		{
			return -1;
		}
		Integer count = new Integer(((GatewayResultsProgressListener)listeners.get(0)).getTotalHitCount());
		synchronized (primaryGroupRecordCountMap)
		{
			primaryGroupRecordCountMap.put(cid, count);
		}
		return count.intValue();
	}

	/** The record count of the collection's primary group, counted if not known yet; -1 if unknown. */
	public int getPrimaryGroupRecordCount(String cid, TrinityCollectionInfo tci, InsightSmartClient isc)
	{
		Integer count;
		synchronized (primaryGroupRecordCountMap)
		{
			count = (Integer)primaryGroupRecordCountMap.get(cid);
		}
		return (count != null) ? count.intValue() : updatePrimaryGroupRecordCount(cid, tci, isc);
	}

	/**
	 * Has the collection server complete the collection info, whose user has no profile yet, with the
	 * configuration of its preferred standard, which carries the user's profile.
	 * @return whether the collection server gave it
	 */
	public boolean addProfileToTCI(InsightSmartClient isc, TrinityCollectionInfo tci)
	{
		List preferences = isc.getStandardPreferences(tci);
		return (preferences != null) && !preferences.isEmpty() && (isc.getConfigurationInfo(tci, (String)preferences.get(0)) != null);
	}

	/**
	 * Whether results of the collection may be sorted and shown in thumbnails on fields the request
	 * chooses: its own fields include some that may be sorted on and some that may be shown.
	 */
	public boolean collectionAllowsSort(String cid, TrinityCollectionInfo tci, InsightSmartClient isc)
	{
		FieldStandard fs = getFieldStandard(cid, ATT_TYPE_NATIVE, null);
		boolean sort = false;
		boolean thumbnails = false;
		for (Iterator i = (fs == null) ? Collections.EMPTY_LIST.iterator() : fs.getFieldMappings().iterator(); i.hasNext(); )
		{
			FieldMapping fm = (FieldMapping)i.next();
			sort |= fm.isSortable();
			thumbnails |= fm.isDisplayedInThumbnail();
		}
		return sort && thumbnails;
	}

	/** The collection's field standards, the preferred one first, asked of its server once. */
	public List getFieldStandards(String cid)
	{
		List standards = (List)fieldStandardMap.get(cid);
		if (standards == null)
		{
			TrinityCollectionInfo tci = (TrinityCollectionInfo)collectionMap.get(cid);
			MedeSmartClient client = new MedeSmartClient(tci);
			try
			{
				standards = new ArrayList(client.getFieldList());
				List preferences = client.getStandardPreferences(tci);
				for (int i = 0; (preferences != null) && !preferences.isEmpty() && (i < standards.size()); i++)
				{
					if (((FieldStandard)standards.get(i)).getStandardName().equals(preferences.get(0)))
					{
						standards.add(0, standards.remove(i));
					}
				}
			}
			finally
			{
				client.closeConnections();
			}
			fieldStandardMap.put(cid, standards);
		}
		return standards;
	}

	/** The first of the collection's standards of the type and name (either null for any), or null. */
	public FieldStandard getFieldStandard(String cid, String type, String name)
	{
		for (Iterator i = getFieldStandards(cid).iterator(); i.hasNext(); )
		{
			FieldStandard fs = (FieldStandard)i.next();
			if (((type == null) || type.equals(getStandardTypeString(fs.getType())))
				&& ((name == null) || name.equals(fs.getStandardName())))
			{
				return fs;
			}
		}
		return null;
	}

	public FieldStandard getPreferredFieldStandard(String cid)
	{
		return getFieldStandard(cid, null, null);
	}

	/** The standard's default sort fields, or null if it has none. */
	public List supportsSort(String cid, FieldStandard fs)
	{
		return ((fs.sortFieldMappings == null) || (fs.sortFieldMappings.length == 0)) ? null : Arrays.asList(fs.sortFieldMappings);
	}

	/** The standard's default thumbnail fields, or null if it has none. */
	public List supportsThumbnails(String cid, FieldStandard fs)
	{
		return ((fs.thumbnailFieldMappings == null) || (fs.thumbnailFieldMappings.length == 0)) ? null : Arrays.asList(fs.thumbnailFieldMappings);
	}

	/**
	 * The thumbnail fields of results in the standard: those the returnResultIn names, else the
	 * standard's default ones. @return the FieldMappings, or null if a field named can't be shown
	 * or there are no defaults
	 */
	public List getResultStandardThumbnailFields(String cid, FieldStandard fs, ReturnResultInAttributes rrifs)
	{
		if (rrifs.getThumbnailFields().isEmpty())
		{
			return supportsThumbnails(cid, fs);
		}
		List fields = new ArrayList();
		for (Iterator i = rrifs.getThumbnailFields().iterator(); i.hasNext(); )
		{
			FieldMapping fm = fs.getFieldMappingByDisplayName((String)i.next());
			if ((fm == null) || !isValidThumbnailField(fm, fs))
			{
				return null;
			}
			fields.add(fm);
		}
		return fields;
	}

	public boolean isValidThumbnailField(FieldMapping fm, FieldStandard fs)
	{
		return fm.isDisplayedInThumbnail();
	}

	public boolean isValidSortField(FieldMapping fm, FieldStandard fs)
	{
		return fm.isSortable();
	}

	public boolean isValidDefaultThumbField(FieldMapping fm, FieldStandard fs)
	{
		return (supportsThumbnails(null, fs) != null) && supportsThumbnails(null, fs).contains(fm);
	}

	public boolean isValidDefaultSortField(FieldMapping fm, FieldStandard fs)
	{
		return (supportsSort(null, fs) != null) && supportsSort(null, fs).contains(fm);
	}

	public String getStandardTypeString(int type)
	{
		return (type == NATIVE_STANDARD) ? ATT_TYPE_NATIVE : (type == MAPPING_STANDARD) ? ATT_TYPE_STANDARD : null;
	}

	/** The type of a field: 2 numeric, 1 text and 3 date as text; null for others. */
	public String getMappingTypeString(int fieldType)
	{
		return (fieldType == 2) ? ATT_TYPE_NUMERIC : ((fieldType == 1) || (fieldType == 3)) ? ATT_TYPE_TEXT : null;
	}

	public String getMediaTypeString(int mediaType)
	{
		return ((mediaType >= 0) && (mediaType < MEDIA_TYPES.length)) ? MEDIA_TYPES[mediaType] : ATT_MEDIA_TYPE_UNKNOWN;
	}

	/** The kind of the result's object; the results tell no documents from other media. */
	public String getObjectTypeString(InsightSmartClientResults result)
	{
		return ATT_TYPE_MEDIA;
	}
}
