/*
 * Holds shared string constants for the collection management screens: slash-separated resource
 * paths for the wizard, edit and catalog panels and a help prefix, an icon image path, and the
 * wizard's title.
 */
package com.talrabex.insight.collectionmanager;

public interface CollectionManagementConsts
{

    public static final String CMM_WIZARD_NAME
	= "com/talrabex/insight/collectionmanager/panels/cmmwizard";

    public static final String CMM_EDIT_NAME
	= "com/talrabex/insight/collectionmanager/panels/cmmedit";

    public static final String CMM_CATALOG_NAME
	= "com/talrabex/insight/collectionmanager/panels/cmmcatalog";

    /**
     * A relative image path, not a package-style path like the names above it.
     */
    public static final String CMM_WIZARD_ICON
	= "images/cmm_icon.gif";

    public static final String CMM_HELP_PREFIX
	= "com/talrabex/insight/collectionmanager/panels/help";

    /**
     * 	The title of the wizard.
     */
    public static final String BASE_WIZARD_NAME = "Collection Management";

} // End of interface.
