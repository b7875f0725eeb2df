/*
 * Builds the data-import field mappings for the selected source file and shows them as an editable
 * table. On activation, the delimiter and encoding choices in params are turned into a
 * DataImportModule, whose mapping list is stored back in params. getMappingElements turns that
 * shared list into rows of {icon, column name, target}, and on its first call it installs a
 * combo-box editor on the target column. editingStopped writes the chosen template field, or skip,
 * into the mapping at the selected row. setValid checks the whole mapping set and converts any
 * failure code into a status message that also drives the Next button and the save menu item.
 */
package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.PersonalCollectionsTemplateEditBasePaneModel;
import com.talrabex.insight.core.catalog.iface.BaseEntityField;
import com.talrabex.insight.core.dataimport.DataImportConstants;
import com.talrabex.insight.core.dataimport.DataImportEntityFieldMapping;
import com.talrabex.insight.core.dataimport.DataImportFactory;
import com.talrabex.insight.core.dataimport.DataImportMappingException;
import com.talrabex.insight.core.dataimport.DataImportModule;
import com.talrabex.insight.core.dataimport.DataImportParams;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.DefaultTableElement;
import com.talrabex.insight.core.insightwizard.gui.view.swing.TableViewAdapter;
import com.talrabex.insight.core.util.CoreUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Pane model for mapping the columns of an import file to template fields.
 *
 */
public class ImportFieldMappings extends PersonalCollectionsTemplateEditBasePaneModel implements
    CollectionConstants, CellEditorListener, DataImportConstants
{
    /**
     * Index 2 is the third slot of each row array {icon, columnName, target}, so the combo editor
     * is attached to the target column.
     */
    private static final int TARGET_COLUMN_INDEX = 2;
    /**
     * These two codes pick info or error status in setValid(boolean, String, int); any other value
     * shows no message at all.
     */
    private static final int MESSAGE_TYPE_INFO = 0;
    private static final int MESSAGE_TYPE_ERROR = 1;

    public static final String LIT_NO_LINK = CollectionManager.getDisplayResource("IMPDATA_MAPPING_NOLINK");
    public static final String LIT_SKIP = CollectionManager.getDisplayResource("IMPDATA_MAPPING_SKIP");
    public static final String LIT_UTF8 = "UTF-8";

    private static final String LIT_CHECK_GIF = "com/talrabex/insight/collectionmanager/icons/small-black-check.gif";
    private static final String LIT_X_GIF = "com/talrabex/insight/collectionmanager/icons/small-red-x.gif";

    public static final ImageIcon ICON_X = CoreUtilities.getIcon(LIT_X_GIF);
    public static final ImageIcon ICON_CHECK = CoreUtilities.getIcon(LIT_CHECK_GIF);
    /**
     * Indexed by the delimiter code from params for codes 0 to 3; code 4 uses the user-entered
     * delimiter instead, and any other code indexes out of range and ends up in the catch in
     * onActivate.
     */
    public static final String[] LIT_DELIMETER_VALUES = {",", " ", "\t", ";"};

    /**
     * templateFields holds the template's linked fields sorted for the combo box; jTable stays
     * null until the first non-empty getMappingElements call installs the editor.
     */
    List templateFields = null;
    JTable jTable = null;

    /**
     * Class constructor.
     *
     */
    public ImportFieldMappings(UINode uinod, CollectionParameters params)
    {
        super(uinod, params);

        // Copied into a new list so sorting cannot reorder the template's own list;
        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
        templateFields = new ArrayList(params.getCollectionBuildingObject().getCollectionTemplate().getLinkedFields());
        Collections.sort(templateFields, new Comparator()
        {
            public int compare(Object b1, Object b2)
            {
                BaseEntityField bb1 = (BaseEntityField)b1;
                BaseEntityField bb2 = (BaseEntityField)b2;
                return bb1.getDisplayName().compareTo(bb2.getDisplayName());
            }
        });
    }

    /**
     * Builds the import module and its field mappings from the selected source file.
     *
     */
    public void onActivate(IWEventBase iWEventBase) throws InsightWizardException {
        super.onActivate(iWEventBase);

        DataImportParams importParams = DataImportFactory.getDataImportParams();
        int delim = params.getDataImportCSVDelimiter();

        try
        {
            // For example, delimiter code 2 selects the tab character, while code 4 reads the
            // custom delimiter the user typed.
            importParams.setFileDriverProfile(params.getDataImportSourceFile(),
                    delim == 4 ? params.getDataImportOtherDelimiterValue() : LIT_DELIMETER_VALUES[delim]);
            // Fixed marker strings are passed to the import params for carriage returns and line
            // feeds.
            importParams.setCarriageRetureEscape("~CR~");
            importParams.setLineBreakEscape("~LF~");

            // Encoding code 0 passes null and code 1 passes UTF-8; any other code leaves the
            // encoding as the factory supplied it.
            if(params.getDataImportFileEncoding() == 0)
            {
                importParams.setFileEncoding(null);
            }
            else if(params.getDataImportFileEncoding() == 1)
            {
                importParams.setFileEncoding(LIT_UTF8);
            }

            // The module's mapping objects are stored in params, so table rows, cell edits and
            // validation all read and change the same list.
            params.setDataImportModule(new DataImportModule(params.getCollectionBuildingObject().getCollectionTemplate(),
                importParams));
            params.setDataImportDataMappings(params.getDataImportModule().getFieldMappings());
        }
        catch(Exception ex)
        {
            // Any failure, including a bad delimiter index, clears the mappings so the table comes
            // back empty and the later setValid() call is skipped, leaving the error status in
            // place.
            CoreUtilities.logException(ex);

            params.setDataImportDataMappings(null);
            setValid(false, "cmm:IMPDATA_MAPPING_ERROR", MESSAGE_TYPE_ERROR);
        }

        if(params.getDataImportDataMappings() != null)
        {
            setValid();
        }
    }

    /*
     * Table data methods.
     */

    /**
     * Retrieves the data for the table.
     *
     */
    public List getMappingElements() throws InsightWizardException
    {
        // With no mappings, an empty table is returned without looking up the view or installing
        // the editor.
        if (params.getDataImportDataMappings() == null || params.getDataImportDataMappings().size() == 0)
        {
            return new ArrayList();
        }

        // The editor and its listener are installed only once; doing this on every refresh would
        // register this model as a listener again each time.
        if (jTable == null)
        {
            TableViewAdapter ta = (TableViewAdapter) getMethodCaller("getMappingElements").getBaseViewAdapter();
            jTable = ta.getJTable();

            //Setup the target column editor (combo box of template fields)
            List templateFieldsSkip = new ArrayList(templateFields);
            // The combo items are LIT_SKIP followed by BaseEntityField objects, and editingStopped
            // tells the two kinds apart by their type.
            templateFieldsSkip.add(0, LIT_SKIP);
            DefaultCellEditor cellEditor = new DefaultCellEditor(new JComboBox(templateFieldsSkip.toArray()));
            cellEditor.addCellEditorListener(this);
            jTable.getColumnModel().getColumn(TARGET_COLUMN_INDEX).setCellEditor(cellEditor);
        }

        List tableElements = new ArrayList();
        DataImportEntityFieldMapping mapping;
        ImageIcon icon;
        String columnName;
        String target;

        for (Iterator<DataImportEntityFieldMapping> i = params.getDataImportDataMappings().iterator(); i.hasNext();)
        {
            //Gather up the elements of the mapping
            mapping = i.next();

            //Gather up the pieces to populate the table element
            icon = (mapping.isLinked() || mapping.isSkip()) ? ICON_CHECK : ICON_X;
            columnName = mapping.getColumnName();
            // Skip takes precedence over a link, so a skipped mapping shows LIT_SKIP even if it
            // still holds an entity field.
            target = mapping.isSkip() ? LIT_SKIP : (mapping.isLinked() ? mapping.getEntityField().getDisplayName() : LIT_NO_LINK);

            //Add the new element to the list
            tableElements.add(new DefaultTableElement(new Object[] {icon, columnName, target}));
        }

        // Validation runs again on every rebuild, so the status follows cell edits once refreshUI
        // reloads the table.
        setValid();

        return tableElements;
    }

    /*
     * Table edit methods
     */
    public void editingCanceled(ChangeEvent e)
    {
        //nothing to do, no changes were made
    }

    /**
     * Sets the mapping attribute to reflect the new value.
     *
     */
    public void editingStopped(ChangeEvent newValue)
    {
        //Get the source
        DefaultCellEditor editor = (DefaultCellEditor) newValue.getSource();
        Object targetValue = editor.getCellEditorValue();
        // The selected table row indexes straight into the mapping list, which relies on rows
        // being built in the list's iteration order.
        int selectedRow = jTable.getSelectedRow();
        DataImportEntityFieldMapping mapping;

        //Get the correct row
        if (selectedRow != -1) //Value can be -1 for a dialog pop-up if its cell is currently selected
        {
            // The row is -1 when no cell is selected, in which case no mapping changes but the
            // view is still refreshed.
            mapping = (DataImportEntityFieldMapping) params.getDataImportDataMappings().get(selectedRow);

            //Set it on the backing
            if (targetValue instanceof BaseEntityField)
            {
                //Linked field
                mapping.setSkip(false);
                // Choosing a field clears any earlier skip; a value that is neither a field nor
                // LIT_SKIP leaves the mapping unchanged.
                mapping.setEntityField((BaseEntityField)targetValue);
            }
            else if (targetValue.equals(LIT_SKIP))
            {
                //Skip
                mapping.setSkip(true);
            }
        }

        //Update the view
        refreshUI();
    }

    /**
     * Sets the valid status of the pane based on the current mappings.
     *
     */
    public void setValid() throws InsightWizardException
    {
        boolean valid = true;
        int messageCode;

        try
        {
            // The check reports problems only by throwing, so reaching the next line means the
            // mapping set is usable.
            DataImportEntityFieldMapping.isMappingSetUseable(params.getDataImportDataMappings());
        }
        catch (DataImportMappingException dime)
        {
            valid = false;

            switch (dime.getCode())
            {
                case DataImportMappingException.NO_PRIMARY_TYPE:
                    messageCode = MESSAGE_TYPE_ERROR;
                    setValid(valid, "cmm:IMPDATA_MAPPING_NO_PRIMARY", messageCode);
                    break;
                case DataImportMappingException.NO_PARENT_TYPE:
                    messageCode = MESSAGE_TYPE_ERROR;
                    setValid(valid, "cmm:IMPDATA_MAPPING_NO_PARENT_TYPE", messageCode);
                    break;
                case DataImportMappingException.UNLINKED_MAPPING:
                    // An unlinked mapping is the one case shown as info rather than error, yet the
                    // pane is still marked invalid.
                    messageCode = MESSAGE_TYPE_INFO;
                    setValid(valid, "cmm:IMPDATA_MAPPING_INFO", messageCode);
                    break;
                case DataImportMappingException.DUPLICATE_COLUMN_NAME:
                    messageCode = MESSAGE_TYPE_ERROR;
                    setValid(valid, "cmm:IMPDATA_MAPPING_DUPLICATE_COLUMN_NAME", messageCode);
                    break;
                case DataImportMappingException.PRIMARY_TYPE_NOT_INITIAL:
                    messageCode = MESSAGE_TYPE_ERROR;
                    setValid(valid, "cmm:IMPDATA_MAPPING_PRIMARY_TYPE_NOT_INITIAL", messageCode);
                    break;
                case DataImportMappingException.PRIMARY_FIELD_REPEATS:
                    messageCode = MESSAGE_TYPE_ERROR;
                    setValid(valid, "cmm:IMPDATA_MAPPING_PRIMARY_FIELD_REPEATS", messageCode);
                    break;
                default:
                    // Codes not listed above fall back to a generic error message.
                    messageCode = MESSAGE_TYPE_ERROR;
                    setValid(valid, "cmm:IMPDATA_MAPPING_UNKNOWN_EXCEPTION", messageCode);
                    break;
            }
        }

        if (valid)
        {
            // On the valid path the null message is never shown, because setValid(boolean, String,
            // int) only clears the status.
            setValid(valid, null, MESSAGE_TYPE_INFO);
        }
    }

    /**
     * Sets the pane valid or invalid and displays a message.
     *
     */
    public void setValid(boolean valid, String message, int messageType) throws InsightWizardException
    {
        super.setValid(valid);
        fireNextButtonEnableEvent(valid);
        // The save menu item is enabled and disabled together with the Next button.
        fireMenuEnableEvent("f_save", valid);

        if(!valid)
        {
            if (messageType == MESSAGE_TYPE_INFO)
            {
                showInfoStatus(message);
            }
            else if (messageType == MESSAGE_TYPE_ERROR)
            {
                showErrorStatus(message);
            }
        }
        else
        {
            clearStatus();
        }
    }



    /*
     * Event handlers
     */
    public void onReturnToSwitcher(IWEventBase e) throws InsightWizardException
    {
        // Navigates to the switcher task without checking whether the current mappings are valid.
        getUINode().getUIManager().getWizard().getNavigationMap().gotoTask("task_switch");
    }
}
