/*
 * Defines the vocabulary of an XML request and response protocol as constants, along with a few
 * numeric defaults. Element names come first. Attribute names follow, grouped by the element they
 * belong to. Next come ATTLIST arrays, each gathering one element's attribute names in a fixed
 * order, and then the allowed text values for several attributes. Status codes run from 0 to 16
 * without gaps, and RESULT_MESSAGE holds each code's message at the index equal to that code, so
 * codes and array must change together. As interface fields, every member is implicitly public,
 * static and final, and an implementing class can use them unqualified.
 */
package com.talrabex.insight.server.xml;

/**
 * Class which holds constants for Gateway
 */
public interface GatewayConstants
{
	/**
	 * Maximum record count
	 */
	public static final int MAX_RECORD_COUNT = 500000;

	/**
	 * Default number of client proxies
	 */
	public static final int DEFAULT_CLIENT_PROXIES = 10;

	/**
	 * Default view image resolution
	 */
	public static final int DEFAULT_VIEW_RESOLUTION = 2;

	/*-------------------------------------------------------------------------
	 * ELEMENT TYPES
	 *-----------------------------------------------------------------------*/
	// Elements used in the insightRequest family of requests
	public static final String ELEMENT_INSIGHT_REQUEST = "insightRequest";
	/**
	 * The request elements nest under the insightRequest root; each names one kind of request.
	 */
	public static final String ELEMENT_COLLECTION_REQUEST = "collectionRequest";
	public static final String ELEMENT_FIELD_REQUEST = "fieldRequest";
	public static final String ELEMENT_SEARCH_REQUEST = "searchRequest";
	public static final String ELEMENT_DATA_REQUEST = "dataRequest";

	/**
	 * Child elements that appear inside the request elements above.
	 */
	public static final String ELEMENT_LIST_COLLECTIONS = "listCollections";
	public static final String ELEMENT_OBJECT_CRITERIA = "objectCriteria";
	public static final String ELEMENT_FIELD_COLLECTION = "fieldCollection";
	public static final String ELEMENT_SEARCH_COLLECTION = "searchCollection";
	public static final String ELEMENT_SORT_FIELD = "sortField";
	public static final String ELEMENT_RETURN_RESULT_IN = "returnResultIn";
	public static final String ELEMENT_THUMBNAIL_FIELD = "thumbnailField";

	/**
	 * relation and criteria carry no attribute list in this interface, unlike most response
	 * elements below.
	 */
	public static final String ELEMENT_RELATION = "relation";
	public static final String ELEMENT_CRITERIA = "criteria";


	// Elements used in the insightResponse family of requests
	public static final String ELEMENT_INSIGHT_RESPONSE = "insightResponse";
	/**
	 * Response counterparts of the request elements, placed under the insightResponse root.
	 */
	public static final String ELEMENT_COLLECTION_RESPONSE = "collectionResponse";
	public static final String ELEMENT_SEARCH_RESPONSE = "searchResponse";
	public static final String ELEMENT_DATA_RESPONSE = "dataResponse";

	/**
	 * ELEMENT_COLLECTION_ID, ELEMENT_INSTITUTION_ID and ELEMENT_VIRTUAL_COLLECTION_ID share their
	 * text with ATT_COLLECTION_ID, ATT_INSTITUTION_ID and ATT_VC_ID, so a bare string comparison
	 * cannot tell the element from the attribute.
	 */
	public static final String ELEMENT_COLLECTION_INFORMATION = "collectionInformation";
	public static final String ELEMENT_COLLECTION_NAME = "collectionName";
	public static final String ELEMENT_COLLECTION_ID = "collectionID";
	public static final String ELEMENT_INSTITUTION_ID = "institutionID";
	public static final String ELEMENT_VIRTUAL_COLLECTION_ID = "vcID";
	/**
	 * "name" is also the value of ATT_NAME; only its use as an element or an attribute tells the
	 * two apart.
	 */
	public static final String ELEMENT_NAME = "name";
	public static final String ELEMENT_DESCRIPTION = "description";
	public static final String ELEMENT_COPYRIGHT = "copyright";
	public static final String ELEMENT_REMOTE_LAUNCH = "remoteLaunch";
	public static final String ELEMENT_MAPPING = "mapping";

	/**
	 * status carries a numeric code attribute (ATTLIST_STATUS) whose values are the CODE_
	 * constants below.
	 */
	public static final String ELEMENT_STATUS = "status";
	public static final String ELEMENT_FIELD_RESPONSE = "fieldResponse";

	/**
	 * Each of these four elements has a matching ATTLIST array giving its attributes.
	 */
	public static final String ELEMENT_COLLECTION_FIELD_LIST = "collectionFieldList";
	public static final String ELEMENT_FIELD_LIST = "fieldList";
	public static final String ELEMENT_DATA_FIELD = "dataField";
	public static final String ELEMENT_FIELD_MAPPING = "fieldMapping";

	public static final String ELEMENT_COLLECTION_RESULT_SET = "collectionResultSet";
	public static final String ELEMENT_OBJECT = "object";

	public static final String ELEMENT_COLLECTION_COPY_STMT = "collectionCopyrightStatement";
	public static final String ELEMENT_THUMBNAIL = "thumbnail";
	public static final String ELEMENT_LABEL = "label";
	public static final String ELEMENT_FULL_DATA = "fullData";
	public static final String ELEMENT_OBJECT_INFO = "objectInfo";
	public static final String ELEMENT_MEDIA_INFO = "mediaInfo";
	public static final String ELEMENT_FIELD_GROUP = "fieldGroup";
	public static final String ELEMENT_FIELD = "field";
	public static final String ELEMENT_VALUE = "value";
	/**
	 * "image" is also the value of ATT_MEDIA_TYPE_IMAGE.
	 */
	public static final String ELEMENT_IMAGE = "image";


	/*-------------------------------------------------------------------------
	 * ATTRIBUTE TYPES
	 *-----------------------------------------------------------------------*/
	// Generic attributes
	public static final String ATT_STATUS_CODE = "code";
	/**
	 * ATT_TYPE is shared by several elements: remoteLaunch, mapping, dataField, fieldMapping and
	 * object all list it.
	 */
	public static final String ATT_CID = "cid";
	public static final String ATT_TYPE = "type";
	/**
	 * Takes ATT_BOOLOP_OR or ATT_BOOLOP_AND as its value.
	 */
	public static final String ATT_BOOLOP = "booleanOperator";
	public static final String ATT_TARGET = "target";
	public static final String ATT_NAME = "name";
	public static final String ATT_MAPPING_TYPE = "mappingType";
	public static final String ATT_MAPPING_NAME = "mappingName";

	// listCollections attributes
	public static final String ATT_SUPPORTS_CUSTOM_SORT_AND_THUMBS = "supportsCustomSortAndThumbnails";
	/**
	 * These two appear in ATTLIST_FIELD_LIST, while the combined custom-sort-and-thumbnails flag
	 * appears in ATTLIST_COLLECTION_FIELD_LIST.
	 */
	public static final String ATT_SUPPORTS_THUMBNAILS = "supportsThumbnails";
	public static final String ATT_SUPPORTS_SORT = "supportsSort";
	/**
	 * ATT_RECORD_COUNT is not in any ATTLIST here; collectionInformation uses
	 * ATT_COLLECTION_RECORD_COUNT instead.
	 */
	public static final String ATT_RECORD_COUNT = "recordCount";

	// objectCriteria attributes
	public static final String ATT_FIRST_RECORD_INDEX	= "firstRecordIndex";
	/**
	 * Of these request options, only ATT_FIRST_RECORD_INDEX also appears in a response attribute
	 * list (ATTLIST_COLLECTION_RESULT_SET).
	 */
	public static final String ATT_MAX_IMAGE_SIZE		= "maxImageSize";
	public static final String ATT_INCLUDE_GW_LAUNCH_URL= "includeGroupWorkspaceLaunchURL";
	public static final String ATT_INCLUDE_THUMB_LABELS	= "includeThumbnailLabels";
	public static final String ATT_INCLUDE_FULL_DATA	= "includeFullDataRecord";
	public static final String ATT_INCLUDE_THUMB_URL	= "includeThumbnailUrl";
	public static final String ATT_INCLUDE_FULL_DETAIL	= "includeFullDetail";
	public static final String ATT_INCLUDE_IW_LAUNCH_URL= "includeImageWorkspaceLaunchURL";

	// fieldCollection attributes
	public static final String ATT_STANDARD = "standard";

	// dataField attributes
	public static final String ATT_FIELDNAME = "fieldname";
	/**
	 * ATTLIST_FIELD_MAPPING uses ATT_FIELDNAME, but ATTLIST_DATA_FIELD uses ATT_NAME and ATT_TYPE,
	 * so dataField and fieldMapping name their field differently.
	 */
	public static final String ATT_FIELDTYPE = "fieldtype";
	public static final String ATT_IS_SEARCH_FIELD = "isSearchField";
	public static final String ATT_IS_THUMBNAIL_FIELD = "isThumbnailField";
	public static final String ATT_IS_SORT_FIELD = "isSortField";
	public static final String ATT_IS_DEFAULT_THUMBNAIL_FIELD = "isDefaultThumbnailField";
	public static final String ATT_IS_DEFAULT_SORT_FIELD = "isDefaultSortField";

	// sortField & thumbnailField attributes
	public static final String ATT_CONDITION = "condition";
	/**
	 * Per the grouping comment, condition takes one of the ATT_CONDITION_ values defined further
	 * down.
	 */
	public static final String ATT_SIZE = "size";

	// dataResponse attributes
	public static final String ATT_RESULT_SET_SIZE	= "resultSetSize";
	/**
	 * All five appear in ATTLIST_COLLECTION_RESULT_SET, together with ATT_CID,
	 * ATT_FIRST_RECORD_INDEX and ATT_COLLECTION_RECORD_COUNT.
	 */
	public static final String ATT_MATCHING_RECORD_COUNT = "matchingRecordCount";
	public static final String ATT_REQUESTED_RECORD_COUNT = "requestedRecordCount";
	public static final String ATT_COLLECTION_RECORD_COUNT = "collectionRecordCount";
	public static final String ATT_INCLUDES_FIRST_RECORD = "includesFirstRecord";
	public static final String ATT_INCLUDES_LAST_RECORD = "includesLastRecord";

	// object attributes
	public static final String ATT_ID = "id";
	/**
	 * ATTLIST_OBJECT takes ATT_OBJECT_ID and ATT_IMAGE_ID from this group but ATT_CID rather than
	 * ATT_COLLECTION_ID.
	 */
	public static final String ATT_OBJECT_ID = "objectID";
	public static final String ATT_IMAGE_ID = "imageID";
	public static final String ATT_INSTITUTION_ID = "institutionID";
	public static final String ATT_COLLECTION_ID = "collectionID";
	public static final String ATT_VC_ID = "vcID";
	
	
	// thumbnail attributes
	public static final String ATT_URL = "URL";

	// fieldGroup attributes
	public static final String ATT_ORDER = "order";

	// image attributes
	public static final String ATT_MEDIA_TYPE = "mediaType";
	/**
	 * Height and width belong to ATTLIST_IMAGE after ATT_URL and ATT_MEDIA_TYPE, and are followed
	 * by ATT_SIZE, which is shared with sortField and thumbnailField.
	 */
	public static final String ATT_HEIGHT = "height";
	public static final String ATT_WIDTH = "width";

	/**
	 * Sits outside any commented group and appears in no ATTLIST array.
	 */
	public static final String ATT_INCLUDE_PC = "includePersonalCollections";


	// Attribute list constants
	public static final String[] ATTLIST_STATUS = { ATT_STATUS_CODE };
	/**
	 * Each ATTLIST array holds references to the ATT_ constants above, in the order the attributes
	 * are listed for that element.
	 */
	public static final String[] ATTLIST_COLLECTION_INFORMATION = { ATT_CID, ATT_COLLECTION_RECORD_COUNT };
	public static final String[] ATTLIST_REMOTE_LAUNCH = { ATT_TYPE, ATT_TARGET };
	public static final String[] ATTLIST_MAPPING = { ATT_TYPE, ATT_NAME };

	/**
	 * The CODE_NO_CUSTOM_SORT message refers to the capability this list's second attribute
	 * advertises.
	 */
	public static final String[] ATTLIST_COLLECTION_FIELD_LIST = { ATT_CID, ATT_SUPPORTS_CUSTOM_SORT_AND_THUMBS };
	public static final String[] ATTLIST_FIELD_LIST = { ATT_MAPPING_TYPE, ATT_MAPPING_NAME, ATT_SUPPORTS_THUMBNAILS, ATT_SUPPORTS_SORT };
	/**
	 * Seven entries: name and type first, followed by the five boolean-named flags in the same
	 * order as their declarations.
	 */
	public static final String[] ATTLIST_DATA_FIELD = { ATT_NAME, ATT_TYPE, ATT_IS_SEARCH_FIELD, ATT_IS_THUMBNAIL_FIELD, ATT_IS_SORT_FIELD, ATT_IS_DEFAULT_THUMBNAIL_FIELD, ATT_IS_DEFAULT_SORT_FIELD };
	public static final String[] ATTLIST_FIELD_MAPPING = { ATT_STANDARD, ATT_TYPE, ATT_FIELDNAME };

	/**
	 * Eight attributes, the longest list here, mixing ATT_CID, request-side ATT_FIRST_RECORD_INDEX
	 * and the dataResponse counts.
	 */
	public static final String[] ATTLIST_COLLECTION_RESULT_SET = { ATT_CID, ATT_RESULT_SET_SIZE, ATT_MATCHING_RECORD_COUNT, ATT_REQUESTED_RECORD_COUNT, ATT_FIRST_RECORD_INDEX, ATT_COLLECTION_RECORD_COUNT, ATT_INCLUDES_FIRST_RECORD, ATT_INCLUDES_LAST_RECORD };
	public static final String[] ATTLIST_OBJECT = { ATT_CID, ATT_OBJECT_ID, ATT_IMAGE_ID, ATT_TYPE };

	/**
	 * ATTLIST_THUMBNAIL and ATTLIST_OBJECT_INFO both end with the mapping type and name pair used
	 * by ATTLIST_FIELD_LIST.
	 */
	public static final String[] ATTLIST_THUMBNAIL = { ATT_URL, ATT_MAPPING_TYPE, ATT_MAPPING_NAME };
	public static final String[] ATTLIST_LABEL = { ATT_NAME, ATT_ORDER };
	public static final String[] ATTLIST_OBJECT_INFO = { ATT_MAPPING_TYPE, ATT_MAPPING_NAME };
	/**
	 * fieldGroup, field and label use the same two attributes, and value keeps only ATT_ORDER.
	 */
	public static final String[] ATTLIST_FIELD_GROUP = { ATT_NAME, ATT_ORDER };
	public static final String[] ATTLIST_FIELD = { ATT_NAME, ATT_ORDER };
	public static final String[] ATTLIST_VALUE = { ATT_ORDER };
	public static final String[] ATTLIST_IMAGE = { ATT_URL, ATT_MEDIA_TYPE, ATT_HEIGHT, ATT_WIDTH, ATT_SIZE };

	/*-------------------------------------------------------------------------
	 * ELEMENT/ATTRIBUTE CONTENT TYPES
	 *-----------------------------------------------------------------------*/
	// Non-element/attribute strings
	public static final String ATT_TYPE_IMAGE = "imageWorkspace";
	/**
	 * The two workspace values carry the same names as the include launch URL options on
	 * objectCriteria.
	 */
	public static final String ATT_TYPE_GROUP = "groupWorkspace";
	public static final String ATT_TYPE_NATIVE = "native";
	/**
	 * "standard" is also the text of ATT_STANDARD.
	 */
	public static final String ATT_TYPE_STANDARD = "standard";
	public static final String ATT_TYPE_TEXT = "text";
	public static final String ATT_TYPE_NUMERIC = "numeric";
	public static final String ATT_TYPE_MEDIA = "media";
	/**
	 * Text values that contain hyphens, unlike the camel-case names used elsewhere.
	 */
	public static final String ATT_TYPE_MPD = "multi-page-document";
	public static final String ATT_TYPE_MVD = "multi-view-document";
	public static final String ATT_BOOLOP_OR = "OR";
	public static final String ATT_BOOLOP_AND = "AND";
	/**
	 * Values named for ATT_TARGET, which ATTLIST_REMOTE_LAUNCH pairs with ATT_TYPE.
	 */
	public static final String ATT_TARGET_INSIGHT = "insight";
	public static final String ATT_TARGET_BROWSER = "browserinsight";

	/**
	 * Condition values are upper case with underscores, so any case-sensitive match must use
	 * exactly these spellings.
	 */
	public static final String ATT_CONDITION_CONTAINS = "CONTAINS";
	public static final String ATT_CONDITION_BEGINS_WITH = "BEGINS_WITH";
	public static final String ATT_CONDITION_ENDS_WITH = "ENDS_WITH";
	public static final String ATT_CONDITION_DOES_NOT_CONTAIN = "DOES_NOT_CONTAIN";
	public static final String ATT_CONDITION_LESS_THAN = "LESS_THAN";
	public static final String ATT_CONDITION_GREATER_THAN = "GREATER_THAN";
	public static final String ATT_CONDITION_EQUALS = "EQUALS";

	/**
	 * Values named for ATT_MEDIA_TYPE, which is listed in ATTLIST_IMAGE.
	 */
	public static final String ATT_MEDIA_TYPE_AUDIO = "audio";
	public static final String ATT_MEDIA_TYPE_VIDEO = "video";
	public static final String ATT_MEDIA_TYPE_IMAGE = "image";
	public static final String ATT_MEDIA_TYPE_QTVR = "qtvr";
	public static final String ATT_MEDIA_TYPE_MISC = "misc";
	public static final String ATT_MEDIA_TYPE_UNKNOWN = "unknown";

	/**
	 * Values named for ATT_FIELDTYPE.
	 */
	public static final String ATT_FIELDTYPE_DATA = "data";
	public static final String ATT_FIELDTYPE_KEYWORD = "keyword";

	// One indentation of the whitespace to make the XML look nice
	public static final String INDENTATION = "  ";

	/*-------------------------------------------------------------------------
	 * STATUS CODES & MESSAGES
	 *-----------------------------------------------------------------------*/
	public static final int ALL_ELEMENTS = -1;

	/**
	 * Codes are consecutive from 0, because each one doubles as an index into RESULT_MESSAGE;
	 * ALL_ELEMENTS (-1) falls outside that range.
	 */
	public static final int CODE_SUCCESS = 0;
	public static final int CODE_PARSE_ERROR = 1;
	public static final int CODE_EXCEPTION = 2;
	public static final int CODE_COLLECTION_UNAVAILABLE = 3;
	public static final int CODE_COLLECTION_UNDEFINED = 4;
	/**
	 * Partial failure (5) and complete failure (6) have messages that speak of several requests
	 * rather than a single one.
	 */
	public static final int CODE_PARTIAL_FAILURE = 5;
	public static final int CODE_COMPLETE_FAILURE = 6;
	public static final int CODE_NO_RESULTS = 7;
	public static final int CODE_UNSUPPORTED_QUERY_STANDARD = 8;
	public static final int CODE_UNSUPPORTED_RESULT_STANDARD = 9;
	public static final int CODE_UNSUPPORTED_FIELD_IN_STANDARD = 10;
	public static final int CODE_FIELD_TYPE_MISMATCH = 11;
	public static final int CODE_QUERY_INTERNAL_ERROR = 12;
	/**
	 * Codes 13 to 15 each pair with a message that names the kind of field at fault.
	 */
	public static final int CODE_INVALID_SORT_FIELD = 13;
	public static final int CODE_INVALID_THUMB_FIELD = 14;
	public static final int CODE_INVALID_SEARCH_FIELD = 15;
	/**
	 * CODE_NO_CUSTOM_SORT is the highest code, 16, and sits at the last index of RESULT_MESSAGE.
	 */
	public static final int CODE_NO_CUSTOM_SORT = 16;

	/**
	 * Messages follow the same order as the codes above.
	 */
	public static final String MESSAGE_SUCCESS = "";
	/**
	 * Several messages end in ": ", so on their own they read as an unfinished sentence; the
	 * others are complete sentences ending in a full stop.
	 */
	public static final String MESSAGE_PARSE_ERROR = "Improper request: ";
	public static final String MESSAGE_EXCEPTION = "Exception while processing: ";
	public static final String MESSAGE_COLLECTION_UNAVAILABLE = "Collection unavailable.";
	public static final String MESSAGE_COLLECTION_UNDEFINED = "Invalid attribute 'cid': ";
	public static final String MESSAGE_PARTIAL_FAILURE = "Some requests failed.";
	public static final String MESSAGE_COMPLETE_FAILURE = "All requests failed.";
	public static final String MESSAGE_NO_RESULTS = "No results available.";
	public static final String MESSAGE_UNSUPPORTED_QUERY_STANDARD = "Collection doesn't support query standard: ";
	public static final String MESSAGE_UNSUPPORTED_RESULT_STANDARD = "Collection doesn't support result standard: ";
	public static final String MESSAGE_UNSUPPORTED_FIELD_IN_STANDARD = "FieldStandard doesn't contain mapping for field: ";
	public static final String MESSAGE_FIELD_TYPE_MISMATCH = "Field is not of the type specified: ";
	public static final String MESSAGE_QUERY_INTERNAL_ERROR = "An unknown error occured during processing.";
	public static final String MESSAGE_INVALID_SORT_FIELD = "Invalid sort field: ";
	public static final String MESSAGE_INVALID_THUMB_FIELD = "Invalid thumbnail field: ";
	public static final String MESSAGE_INVALID_SEARCH_FIELD = "Invalid search field: ";
	public static final String MESSAGE_NO_CUSTOM_SORT = "Collection doesn't support custom thumbnails or sorting." ;

	/**
	 * Indexed by status code: RESULT_MESSAGE[CODE_INVALID_SORT_FIELD], which is
	 * RESULT_MESSAGE[13], yields "Invalid sort field: ". The array has 17 entries for codes 0 to
	 * 16, so a new code needs its message inserted at the same position, or every later lookup
	 * shifts to the wrong text.
	 */
	public static final String[] RESULT_MESSAGE = {
			MESSAGE_SUCCESS,
			MESSAGE_PARSE_ERROR,
			MESSAGE_EXCEPTION,
			MESSAGE_COLLECTION_UNAVAILABLE,
			MESSAGE_COLLECTION_UNDEFINED,
			MESSAGE_PARTIAL_FAILURE,
			MESSAGE_COMPLETE_FAILURE,
			MESSAGE_NO_RESULTS,
			MESSAGE_UNSUPPORTED_QUERY_STANDARD,
			MESSAGE_UNSUPPORTED_RESULT_STANDARD,
			MESSAGE_UNSUPPORTED_FIELD_IN_STANDARD,
			MESSAGE_FIELD_TYPE_MISMATCH,
			MESSAGE_QUERY_INTERNAL_ERROR,
			MESSAGE_INVALID_SORT_FIELD,
			MESSAGE_INVALID_THUMB_FIELD,
			MESSAGE_INVALID_SEARCH_FIELD,
			MESSAGE_NO_CUSTOM_SORT };
}
