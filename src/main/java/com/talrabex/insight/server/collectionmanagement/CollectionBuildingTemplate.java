package com.talrabex.insight.server.collectionmanagement;

import com.talrabex.insight.core.catalog.iface.BaseEntityField;
import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.catalog.iface.ITemplate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class to serialize a {@link com.talrabex.insight.core.catalog.iface.BaseTemplate}, along with other needed information
 * such as available mapping standards and other template metadata, to the client for usage in the collection
 * building admin client.
 */
public class CollectionBuildingTemplate implements Serializable {
    static final long serialVersionUID = 1334183120133464377L;

    /** The set of available catalog templates. */
    private Set catalogTemplates;

    /** The list of every available mapping standard on the server, in priority order. */
    private List mappingStandardsList;

    /** A Map with standard names as keys leading to the corresponding Mapping Standard (for fast look-ups). */
    private Map mappingStandardsLookup;

    /** The unmodifiable set of Mapping Standards whose standard type is 3. */
    private Set mappingStandards;

    /**
     * The set of names of Mapping Standards that the user wishes to make editable in order to
     * import the asset.
     */
    private Set standardNames;

    /**
     * Constructor of the class.
     *
     * @param catTemplates a set of catalog templates the user may choose from
     * @param mapStandards the list of available mapping standards
     */
    public CollectionBuildingTemplate(Set catTemplates, List mapStandards) {
        if (catTemplates == null) catTemplates = new HashSet();
        if (mapStandards == null) mapStandards = new ArrayList();

        catalogTemplates = catTemplates;

        mappingStandardsList = Collections.unmodifiableList(mapStandards);

        MappingStandard ms;
        Set localStandards = new HashSet();
        mappingStandardsLookup = new HashMap();

        for (Iterator it = mappingStandardsList.iterator(); it.hasNext(); ) {
            ms = (MappingStandard) it.next();

            mappingStandardsLookup.put(ms.getStandardName(), ms);

            if (ms.getStandardType() == 3) localStandards.add(ms);
        }

        mappingStandards = Collections.unmodifiableSet(localStandards);

        standardNames = new HashSet();
    }

    /**
     * Adds information about a new catalog template to be used in asset importing.
     *
     * @param catalogTemplate a new {@link BaseTemplate} to use
     */
    public void addCollectionTemplate(BaseTemplate catalogTemplate) {
        catalogTemplates.add(catalogTemplate);
    }

    /**
     * Removes a catalog template from the set currently available for importing assets.
     *
     * @param template the Catalog template to remove
     */
    public void removeCollectionTemplate(BaseTemplate template) {
        BaseTemplate tmpCT;

        for (Iterator it = catalogTemplates.iterator(); it.hasNext();) {
            tmpCT = (BaseTemplate) it.next();

            if (tmpCT.getTemplateID() == template.getTemplateID()) {
                catalogTemplates.remove(tmpCT);

                return;
            }
        }
    }

    /**
     * Returns a sorted list of names of catalog templates currently available for importing, by their name.
     *
     * @param onlyPublishedTemplates return only published templates
     * @param onlyPersonalTemplates return only personal collection templates
     *
     * @return the sorted List of Strings of template names
     */
    public List getCatalogTemplateNames(boolean onlyPublishedTemplates, boolean onlyPersonalTemplates) {
        List names = new ArrayList();
        ITemplate tmpTemp;

        for (Iterator it = catalogTemplates.iterator(); it.hasNext();) {
            tmpTemp = (ITemplate) it.next();

            // is it not published and we only want published?
            if (onlyPublishedTemplates && !tmpTemp.isPublished()) continue;

            // is it not personal collection and we only want those?
            if (onlyPersonalTemplates && !tmpTemp.isPersonalCollectionTemplate()) continue;

            // we're good!
            names.add(tmpTemp.getTemplateName());
        }

        // sort 'em
        Collections.sort(names);

        // lock 'em in
        return Collections.unmodifiableList(names);
    }

    /**
     * Finds a {@link BaseTemplate} with the given name.
     *
     * @param catalogTemplateName the desired template's name
     * @param onlyPublishedTemplates only search published templates
     * @param onlyPersonalTemplates only return personal collection templates
     *
     * @return the matching BaseTemplate, if found, otherwise {@code null}
     */
    public BaseTemplate getCatalogTemplate(String catalogTemplateName, boolean onlyPublishedTemplates, boolean onlyPersonalTemplates) {
        BaseTemplate tmpBT;

        for (Iterator it = catalogTemplates.iterator(); it.hasNext(); ) {
            tmpBT = (BaseTemplate) it.next();

            // is this the name we're looking for
            if (tmpBT.getTemplateName().equals(catalogTemplateName)) {
                // is it not published and we only want published?
                if (onlyPublishedTemplates && !tmpBT.isPublished()) continue;

                // is it not personal and we only want those?
                if (onlyPersonalTemplates && !tmpBT.isPersonalCollectionTemplate()) continue;

                return tmpBT;
            }
        }

        return null;
    }

    /**
     * Returns a catalog template with a matching ID.
     *
     * @param catalogTemplateID the ID of the desired catalog template
     *
     * @return the matching BaseTemplate, if found, otherwise {@code null}
     */
    public BaseTemplate getCatalogTemplate(int catalogTemplateID) {
        BaseTemplate tmpBT;

        for (Iterator it = catalogTemplates.iterator(); it.hasNext(); ) {
            tmpBT = (BaseTemplate) it.next();

            if (tmpBT.getTemplateID() == catalogTemplateID) return tmpBT;
        }

        return null;
    }

    /**
     * Determines if this catalog template is one of the catalog templates that the user can
     * select from.
     *
     * @param catTemplateName name of the catalog template to check for
     *
     * @return {@code true} if the catalog template exists for use, {@code false} otherwise
     */
    public boolean containsCatalogTemplate(String catTemplateName) {
        return (getCatalogTemplate(catTemplateName, false, false) != null);
    }

    /**
     * Get the list of field names for all the alternate (other than standard) thumbnail
     * fields for a specific catalog template.
     *
     * @param templateName name of the template to reference
     *
     * @return the alternate field names for this template (can be null)
     */
    public List getThumbnailOptionFieldNames(String templateName) {
        return getThumbnailOptionFieldNames(getCatalogTemplate(templateName, false, false));
    }

    /**
     * Get the list of field names for all the alternate (other than standard) thumbnail
     * fields for a specific catalog template.
     *
     * @param template the template to reference
     *
     * @return the alternate field names for this template (can be null)
     */
    public List getThumbnailOptionFieldNames(BaseTemplate template) {
        List thumbOpts = new ArrayList();

        if (template != null) {
            BaseEntityField ef;
            Set thumbOptions = template.getThumbnailOptionEntityFields();

            for (Iterator it = thumbOptions.iterator(); it.hasNext(); ) {
                ef = (BaseEntityField) it.next();
                thumbOpts.add(ef.getDisplayName());
            }

            Collections.sort(thumbOpts);

            return thumbOpts;
        }

        return null;
    }

    /**
     * Get the list of field names for all the alternate (other than standard) sort fields
     * for a specific catalog template.
     *
     * @param templateName name of the template to reference
     *
     * @return the alternate sort field names for this template (can be null)
     */
    public List getSortOptionFieldNames(String templateName) {
        return getSortOptionFieldNames(getCatalogTemplate(templateName, false, false));
    }

    /**
     * Get the list of field names for all the alternate (other than standard) sort fields
     * for a specific catalog template.
     *
     * @param template the template to reference
     *
     * @return the alternate sort field names for this template (can be null)
     */
    public List getSortOptionFieldNames(BaseTemplate template) {
        List sortOpts = new ArrayList();

        if (template != null) {
            BaseEntityField ef;
            Set sortOptions = template.getSortOptionEntityFields();

            for (Iterator it = sortOptions.iterator(); it.hasNext(); ) {
                ef = (BaseEntityField) it.next();
                sortOpts.add(ef.getDisplayName());
            }

            Collections.sort(sortOpts);

            return sortOpts;
        }

        return null;
    }

    /**
     * Returns an unmodifiable List of every {@link MappingStandard} the server can use to import
     * objects, in priority order.
     *
     * @return the aforementioned List
     */
    public List getMappingStandardsList() {
        return mappingStandardsList;
    }

    /**
     * Returns a {@link MappingStandard} with a given name.  Fast lookup.
     *
     * @param standardName name of the desired MappingStandard
     *
     * @return the matching MappingStandard if found, otherwise {@code null}
     */
    public MappingStandard getMappingStandard(String standardName) {
        return (mappingStandardsLookup == null) ? null : (MappingStandard)mappingStandardsLookup.get(standardName);
    }

    /**
     * Returns a List of every known {@link MappingStandard} whose name matches that of a
     * MappingStandard in the given List.
     *
     * @param standardNames list of MappingStandards whose names are looked up
     *
     * @return the aforementioned List
     */
    public List getMappingStandards(List standardNames) {
        List tmpList = new ArrayList();

        if (standardNames != null) {
            MappingStandard ms;
            String standardName;

            for (Iterator it = standardNames.iterator(); it.hasNext(); ) {
                standardName = ((MappingStandard) it.next()).getStandardName();
                ms = (MappingStandard) mappingStandardsLookup.get(standardName);

                if (ms != null) tmpList.add(ms);
            }
        }

        return tmpList;
    }

    /**
     * Returns the set of names of editable standards.
     *
     * @return the aforementioned set
     */
    public Set getStandardNames() {
        return standardNames;
    }


    /**
     * Sets the names of editable standards.
     *
     * @param stdName the names to set
     */
    public void setStandardNames(Set stdName) {
        standardNames = stdName;
    }

    /**
     * Removes a name of an editable standard.
     *
     * @param stdName the name of the editable standard to be removed
     */
    public void removeStandardFromSet(String stdName) {
        standardNames.remove(stdName);
    }
}
