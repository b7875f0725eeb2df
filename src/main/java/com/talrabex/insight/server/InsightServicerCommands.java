/*
 * Gives each kind of request an int code, which InsightRequest carries in its command field so the
 * operation travels by number on the object stream. Collection-server codes run from 10 to 197
 * with gaps, grouped by subject rather than strictly sorted. User-server codes run from 200 to 215
 * without a gap. No value appears twice in this interface, so a new code must pick an unused
 * number. Java copies compile-time constants into every class that uses them, so changing a value
 * means rebuilding all those classes, and client and server must agree on it.
 */
package com.talrabex.insight.server;

/**
 * The command codes of InsightRequests. The collection-server codes are the values the clients
 * send; the user-server codes start at 200.
 */
public interface InsightServicerCommands
{
	// collection server: the requests of InsightSmartClient and of the MEDE getters
	public static final int END_SESSION = 10;
	public static final int GET_STANDARD_PREFERENCES = 11;
	public static final int GET_CONFIGURATION_INFO = 12;
	public static final int GET_DESCRIPTION_DATA = 13;
	public static final int GET_GROUP_INFO = 14;
	public static final int GET_THUMBNAIL_PAGE = 15;
	public static final int GET_IMAGE_FILE = 16;
	public static final int GET_MEDIA_TICKET = 17;
	public static final int GET_MEDIA_SECURITY_SERVLET_BASE_URL = 18;
	public static final int GET_MEDIA_SECURITY_KEY = 19;
	public static final int GET_ENTITY_SEARCH_RESULTS = 20;
	public static final int GET_ENTITY_UNIQUE_LIST = 21;

	// collection server: the user groups of a collection and their profiles
	public static final int GET_COLLECTION_USER_GROUP_KEYS = 23;
	public static final int GET_COLLECTION_PROFILE_KEYS = 24;
	public static final int SAVE_COLLECTION_USER_GROUP_KEY = 25;
	/**
	 * No constant here uses 26, so the numbering jumps from 25 to 27.
	 */
	public static final int GET_JTIP_IMAGE_DATA = 27;
	/**
	 * Although listed after 27, 22 falls between GET_ENTITY_UNIQUE_LIST (21) and
	 * GET_COLLECTION_USER_GROUP_KEYS (23), so the codes from 10 through 25 form an unbroken run.
	 */
	public static final int REBUILD_FSM_AND_THUMB_CACHE = 22;

	// collection server: thumbnails
	public static final int GET_THUMBNAIL_DISTRIBUTION = 72;

	// collection server: MEDE entities, catalog templates, media
	public static final int IS_MEDE_ENABLED = 93;
	public static final int GET_FIELD_LIST = 94;
	public static final int GET_MEDE_PRIVILEGES = 95;
	public static final int GET_ENTITY_TYPES = 96;
	public static final int GET_ENTITIES = 97;
	public static final int GET_ENTITY = 98;
	public static final int GET_ENTITY_BY_FIELD_VALUE = 99;
	/**
	 * 100 has no constant here, and neither do 103 and 104 before GET_ENTITY_LOCK.
	 */
	public static final int SAVE_ENTITY = 101;
	public static final int DELETE_ENTITY = 102;
	public static final int GET_ENTITY_LOCK = 105;
	public static final int UNLOCK_ENTITY = 106;
	public static final int GET_ENTITY_CHANGE_USERS = 107;
	public static final int GET_ENTITY_CHANGE_LISTS = 108;
	public static final int APPROVE_ENTITY_CHANGES = 109;
	public static final int GET_MEDIA_SEARCH_RESULTS = 110;
	public static final int IMPORT_ENTITIES = 111;
	public static final int IS_VALUE_IN_VALUE_LIST = 112;
	public static final int SAVE_ENTITY_CHANGES = 113;
	public static final int GET_ENTITY_TYPE_FIELDS = 114;
	/**
	 * 115 through 123 have no constant here, so this group resumes at 124.
	 */
	public static final int GET_ALL_ENTITY_KEYS = 124;
	public static final int GET_ENTITY_SEARCH_RESULT = 125;
	public static final int CANCEL_ENTITY_CHANGES = 127;
	public static final int REMOVE_REJECTED_ENTITY_CHANGES = 128;
	public static final int GET_KEYS_OF_DUPLICATE_ENTITIES = 129;
	public static final int GET_REFERENCED_ENTITY_COUNT = 130;
	public static final int GET_ENTITIES_BY_FIELD_VALUE = 131;
	public static final int SAVE_COLLECTION_BUILDING_OBJECT = 137;
	public static final int GET_ENTITY_TYPE_RELATIONSHIPS = 148;
	public static final int SAVE_IMPORTED_MEDIA_FILES = 150;
	public static final int GET_LPS_ID = 151;
	public static final int GET_SPS_RECORDS = 152;
	public static final int ADD_NEW_SPS_RECORDS = 153;
	public static final int GET_COLLECTION_BUILDING_TEMPLATE = 154;
	public static final int SAVE_CATALOG_TEMPLATE = 156;
	public static final int GET_CATALOG_TEMPLATES = 157;
	public static final int IS_CATALOG_TEMPLATE_NAME_UNIQUE = 158;
	public static final int GET_EQUIVALENCE_SEARCH_RESULTS = 175;
	public static final int DO_ENTITY_MERGE = 176;
	public static final int GET_COMMIT_APPROVAL_LEVELS = 177;
	public static final int GET_STANDARD_NAMES = 178;
	public static final int GET_EXTRA_APPROVAL_ITEMS = 181;
	public static final int CREATE_VIRTUAL_COLLECTION = 182;
	public static final int GET_DEPENDENT_COLLECTIONS = 183;
	public static final int DELETE_CATALOG_TEMPLATE = 184;
	public static final int UPDATE_CATALOG_TEMPLATE = 185;
	/**
	 * The MEDE group ends at 186, and the CollectionBuildingManager group starts at 187, so the
	 * two blocks meet without a gap.
	 */
	public static final int GET_ENTITY_COUNT = 186;

	// collection server: the requests of the CollectionBuildingManager, each answered by one object
	public static final int GET_COLLECTION_BUILDING_OBJECT = 187;
	public static final int IS_COLLECTION_NAME_UNIQUE = 188;
	public static final int DELETE_COLLECTION = 189;
	public static final int GET_MEDIA_COUNT = 190;
	public static final int GET_HIERARCHY_NAMES = 191;
	public static final int SAVE_MEDIA_BATCH = 192;
	public static final int GET_MEDIA_BATCHES = 193;
	public static final int GET_MEDIA_BATCH_ELEMENTS = 194;
	public static final int DELETE_MEDIA_BATCH = 195;
	public static final int PUBLISH_MEDIA = 196;
	/**
	 * 197 is the highest collection-server code, which leaves 198 and 199 unused below the
	 * user-server range at 200.
	 */
	public static final int COMMIT_IMPORTED_MEDIA = 197;

	// user server
	public static final int GET_USER_SERVER_VERSION = 200;
	/**
	 * Every code in the user-server group is 200 or above, which keeps it apart from all the
	 * collection-server codes.
	 */
	public static final int AUTHENTICATE_USER = 201;
	public static final int GET_SECURITY_SETTINGS = 202;
	public static final int GET_COLLECTIONS_BY_USER_GROUPS = 203;
	public static final int GET_MEDE_COLLECTIONS_BY_USER_GROUPS = 204;
	public static final int ADD_COLLECTION_TO_GROUP = 205;
	public static final int GET_AVAILABLE_LANGUAGES = 206;
	public static final int GET_RESOURCE_BUNDLE = 207;
	public static final int ADD_AUTHORIZATION_ENTITY = 208;
	public static final int GET_AUTHORIZATION_ENTITY_IDS = 209;
	public static final int GET_AUTHORIZATION_ENTITY = 210;
	public static final int SAVE_AUTHORIZATION_ENTITY = 211;
	public static final int REMOVE_AUTHORIZATION_ENTITY = 212;
	public static final int GET_LINKED_AUTHORIZATION_ENTITIES = 213;
	public static final int LINK_AUTHORIZATION_ENTITIES = 214;
	public static final int UNLINK_AUTHORIZATION_ENTITIES = 215;
}
