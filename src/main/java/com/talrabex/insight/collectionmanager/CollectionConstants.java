/*
 * Gathers the collection manager's fixed values in one interface: product, config and theme file
 * names, Swing icons loaded from image resources, resource paths of smaller icon files, paths of
 * access-permission panels, keys for display text, and shared empty media arrays. Fields of an
 * interface are implicitly public, static and final, so each value here is a class-level constant.
 * Values built by a method call are set once, when the interface is first initialized. String
 * literals, and concatenations of them, are compile-time constants and are copied into the code
 * that reads them.
 */
package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.core.iface.CoreConsts;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.server.InsightVersion;
import com.talrabex.insight.server.mediacreation.MediaBatch;
import com.talrabex.insight.server.mediacreation.MediaBatchElement;

import javax.swing.ImageIcon;

/**
 * Extends CoreConsts, so a type that implements this interface reaches both sets of constants by
 * simple name, and a field declared here hides a CoreConsts field of the same name.
 */
public interface CollectionConstants extends CoreConsts
{
	public static final String DEFAULT_STUDIO_NAME = "Insight Studio";

	public static final String PRODUCT_NAME = "PRODUCT";

	public static final String COLLECTION_SELECT = "CSELECT";

	/**
	 * Not a compile-time constant, because its value comes from a method call; reading it starts
	 * interface initialization, which also runs every getIcon call below.
	 */
	public static final String RELEASE_NAME = InsightVersion.releaseName();

	public static final String CMM_CONFIG_FILE = "InsightStudio.dat";

	public static final String CMM_THEME_SUFFIX = ".thm";		// File extension for CMM themes

	// Location of icons
	public static final ImageIcon CMM_ICON = CoreUtilities.getIcon( "images/cmm_icon.gif" );

	/**
	 * Each icon field holds the one object CoreUtilities.getIcon returned during initialization,
	 * and every reader shares that object.
	 */
	public static final ImageIcon CMM_SPLASH_ICON = CoreUtilities.getIcon( "images/cmm-splash-blank-login.jpg" );

	public static final ImageIcon CMM_SPLASH_COLLECTION_ICON = CoreUtilities.getIcon( "images/cmm-splash-blank-col-select.jpg" );

	public final static ImageIcon CMM_HELP_ICON = CoreUtilities.getIcon( "images/about_cmm.jpg" );

	// Mini-thumbnail icons
	public final static ImageIcon AUDIO_MINI_THUMB_IMAGE = CoreUtilities.getIcon( "images/audio-mini-thumbnail.gif" );

	public final static ImageIcon VIDEO_MINI_THUMB_IMAGE = CoreUtilities.getIcon( "images/video-mini-thumbnail.gif" );

	public final static ImageIcon QTVR_MINI_THUMB_IMAGE = CoreUtilities.getIcon( "images/qtvr-mini-thumbnail.gif" );

	public final static ImageIcon MISC_MINI_THUMB_IMAGE = CoreUtilities.getIcon( "images/misc-mini-thumbnail.gif" );

	public final static ImageIcon PROCESSED_ERROR_THUMB_IMAGE = CoreUtilities.getIcon( "images/processed-error-thumbnail.gif" );

	/**
	 * "CMMWizard" begins with "CMM", so any text starting with CMM_PREFIX also starts with
	 * CMM_ROOT_PREFIX.
	 */
	public static final String CMM_ROOT_PREFIX = "CMM";

	public static final String CMM_PREFIX = "CMMWizard";
	
	/**
	 * Ends in a slash so each icon location below is a plain concatenation with a file name;
	 * unlike the "images/" fields above, these are only strings, and no image is loaded here.
	 */
	public static final String CMM_ICON_PATH = "com/talrabex/insight/collectionmanager/icons/"; 

	// Icon file locations
	public final static String ICON_FIELD = CMM_ICON_PATH + "field.gif";

	/**
	 * Concatenating two constant strings yields a compile-time constant, so the full path is
	 * inlined where it is used; code using these fields must be recompiled after CMM_ICON_PATH
	 * changes.
	 */
	public final static String ICON_FIELD_NEW = CMM_ICON_PATH + "field_new.gif";

	public final static String ICON_ENTITY = CMM_ICON_PATH + "entity.gif";

	public final static String ICON_FIELD_ERROR = CMM_ICON_PATH + "field_error.gif";

	public final static String ICON_ENTITY_ERROR = CMM_ICON_PATH + "entity_error.gif";

	public final static String ICON_ENTITY_NEW = CMM_ICON_PATH + "entity_new.gif";

	public final static String ICON_PLUS = CMM_ICON_PATH + "plus.gif";

	public final static String ICON_MINUS = CMM_ICON_PATH + "minus.gif";

	public final static String ACCESS_USERS_ICON = CMM_ICON_PATH + "collectionaccess-user.gif";

	public final static String ACCESS_GROUP_ICON = CMM_ICON_PATH + "collectionaccess-group.gif";

	public final static String ACCESS_SHARE_ICON = CMM_ICON_PATH + "collectionaccess-share.gif";

	public final static String ICON_SMALL_RED_X = CMM_ICON_PATH + "small-red-x.gif";

	public final static String ICON_SMALL_BLACK_CHECK = CMM_ICON_PATH + "small-black-check.gif";

	/**
	 * The ${PANEL_DIR} token stays as literal text; nothing in this interface replaces it.
	 */
	public final static String SECURITY_USER_PROPS_PANEL = "${PANEL_DIR}/access_permissions_user_properties";

	public final static String SECURITY_GROUP_PROPS_PANEL = "${PANEL_DIR}/access_permissions_group_properties";

	public final static String SECURITY_SHARE_PROPS_PANEL = "${PANEL_DIR}/access_permissions_share_properties";

	public final static String SECURITY_SHARE_MEMBER_SELECT = "${PANEL_DIR}/access_permissions_member_select";

	// Below here lie display resource keys

	public static final String MASTER_COLLECTION_TYPE = "MASTER_COLLECTION_TYPE";

	/**
	 * Like the other keys in this block, the value spells the constant's own name, so renaming the
	 * constant leaves the key unchanged unless the string is edited too.
	 */
	public static final String VIRTUAL_COLLECTION_TYPE = "VIRTUAL_COLLECTION_TYPE";

	public static final String CREATION_TIME_UNKNOWN = "CREATION_TIME_UNKNOWN";

	public static final String DOWNLOADING_ENTITY_TYPES = "DOWNLOADING_ENTITY_TYPES";

	public static final String DOWNLOADING_ENTITY_TYPE_RELATIONSHIPS = "DOWNLOADING_ENTITY_TYPE_RELATIONSHIPS";

	public static final String DOWNLOADING_FIELDS = "DOWNLOADING_FIELDS";

    public static final String MEDE_ENTITY_TYPES_NOT_FOUND = "MEDE_ENTITY_TYPES_NOT_FOUND";

    public static final String MEDE_ENTITY_TYPE_RELATIONSHIPS_NOT_FOUND = "MEDE_ENTITY_TYPE_RELATIONSHIPS_NOT_FOUND";

    public static final String MEDE_FIELDS_NOT_FOUND = "MEDE_FIELDS_NOT_FOUND";
    
    public static final String DOWNLOADING_INSIGHT_USER = "DOWNLOADING_INSIGHT_USER";
    
    public static final String LOGON_AUTHENTICATING_MESSAGE = "LOGON_AUTHENTICATING_MESSAGE";
    
    public static final String LOGON_FAIL_MESSAGE = "LOGON_FAIL_MESSAGE";
    
    public static final String STARTING_USER_GROUP_SESSIONS = "STARTING_USER_GROUP_SESSIONS";
    
    public static final String MEDE_EXCEPTION_TITLE = "MEDE_EXCEPTION_TITLE";
    
    public static final String MEDE_DISABLED_MESSAGE = "MEDE_DISABLED_MESSAGE";
    
    public static final String ENDING_USER_GROUP_SESSIONS = "ENDING_USER_GROUP_SESSIONS";
    
    public static final String COLLECTION_SERVER_INVALID_MESSAGE = "COLLECTION_SERVER_INVALID_MESSAGE";
    
    public static final String COLLECTION_SERVER_INVALID_TITLE_BAR = "COLLECTION_SERVER_INVALID_TITLE_BAR";
    
    public static final String MEDE_PRIVILEGES_NOT_FOUND = "MEDE_PRIVILEGES_NOT_FOUND";
    
    public static final String MEDE_USER_ID_NOT_FOUND = "MEDE_USER_ID_NOT_FOUND";
    
    public static final String MEDE_APPROVAL_LEVEL_NOT_FOUND = "MEDE_APPROVAL_LEVEL_NOT_FOUND";
    
    public static final String DOWLOADING_COLLECTION_INFO = "DOWLOADING_COLLECTION_INFO";
    
    public static final String COLLECTION_SERVERS_NOT_FOUND = "COLLECTION_SERVERS_NOT_FOUND";
    
    public static final String LAUNCH_INSIGHT_STUDIO = "LAUNCH_INSIGHT_STUDIO";
    
    public static final String NOT_SUPPORTED_TITLE = "NOT_SUPPORTED_TITLE";
    
    public static final String NOT_SUPPORTED_MESSAGE = "NOT_SUPPORTED_MESSAGE";
    
    public static final String NOT_SUPPORTED_COLLECTION_VERSION = "NOT_SUPPORTED_COLLECTION_VERSION";
    
    public static final String NOT_ALLOWED_TITLE = "NOT_ALLOWED_TITLE";
    
    public static final String NOT_ALLOWED_MESSAGE = "NOT_ALLOWED_MESSAGE";
    
    public static final String TEMPLATE_DEFAULT_NAME = "TEMPLATE_DEFAULT_NAME";
	
	// End of display resource keys

	public final static MediaBatch [] NULL_MEDIA_BATCH_ARRAY =
			new MediaBatch [] {};

	/**
	 * Zero-length arrays, one shared instance each; having no elements, they hold nothing a caller
	 * could change, so one instance can serve every empty result.
	 */
	public final static MediaBatchElement [] NULL_MEDIA_MBE_ARRAY =
			new MediaBatchElement [] {};
}
