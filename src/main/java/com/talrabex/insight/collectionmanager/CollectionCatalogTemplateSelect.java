/*
 * Runs the catalog template selection step of the collection wizard. It lists published templates
 * from the collection building manager together with unpublished drafts kept by TemplateManager,
 * and shows each draft's name with a leading asterisk. Wizard events create, import, export, edit
 * and delete templates. Almost every handler works on the inherited selectedTemplate field.
 * Creating or importing rebuilds templateNames, selects the result and opens the
 * edit_template_props task, while deleting reloads the names and fires an empty selection. The
 * unpublishedTemplates cache is assigned only by getUnpublishedTemplateNames, so that call must
 * run, normally through resetTemplateNames, before the cache is read or written.
 */
package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.Insight;
import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.PersonalCollectionsCatalogTemplateSelect;
import com.talrabex.insight.client.pcm.PersonalCollectionsWizard;
import com.talrabex.insight.collectionmanager.util.ImportTemplateLogger;
import com.talrabex.insight.core.catalog.CatalogTemplate;
import com.talrabex.insight.core.catalog.PersistentCatalogTemplate;
import com.talrabex.insight.core.catalog.TemplateEntityType;
import com.talrabex.insight.core.catalog.TemplateManager;
import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.catalog.utils.FieldMappingError;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.event.IWFilePickEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.swing.InsightWizardMainWindow;
import com.talrabex.insight.core.insightwizard.gui.util.FilePicker;
import com.talrabex.insight.core.insightwizard.iface.InsightWizardIF;
import com.talrabex.insight.core.insightwizard.util.InsightWizardUtils;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.core.util.ResourceBundleManager;
import com.talrabex.insight.core.util.XMLDomBuilderFactory;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.FieldMapping;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingIOException;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.xml.sax.SAXParseException;

public class CollectionCatalogTemplateSelect extends PersonalCollectionsCatalogTemplateSelect implements CollectionConstants {
	protected static String TEMPLATE_SUFFIX = ".tmpl";
	/**
	 * Base for the default names built in onNewTemplate, which appends a dash and a counter,
	 * giving names such as base-1 and base-2.
	 */
	protected static String TEMPLATE_NAME = CollectionManager.getDisplayResource("TEMPLATE_DEFAULT_NAME");
	protected static String TEMPLATE_ERROR_LOGIC_LIT = CollectionManager.getDisplayResource("TEMPLATE_ERROR_CREATE_LOGIC");

	protected static String TEMPLATE_ERROR_LIT = CollectionManager.getDisplayResource("TEMPLATE_ERROR_CREATE");
	protected static String TEMPLATE_ERROR_TITLE_LIT = CollectionManager.getDisplayResource("TEMPLATE_ERROR_CREATE_TITLE");
	protected static String STUDIO_TITLE_LIT = CollectionManager.getDisplayResource("PRODUCT");

	protected static final String TEMPLATE_SAVE_ERROR_TITLE = PersonalCollectionsWizard.getDisplayResource("TEMPLATE_SAVE_ERROR_TITLE");
	protected static final String TEMPLATE_SAVE_ERROR_PROMPT = PersonalCollectionsWizard.getDisplayResource("TEMPLATE_SAVE_ERROR_PROMPT");

	protected static boolean isTemplateEditingAllowed = false;

	/**
	 * Cleared whenever the selection switches to a published template or a new template is
	 * created.
	 */
	protected BaseTemplate baseTemplate = null;

	/**
	 * Drafts keyed by their bare name, without the asterisk. Each call to
	 * getUnpublishedTemplateNames replaces the whole map with the one TemplateManager returns.
	 */
	protected Map unpublishedTemplates = null;
	/**
	 * Counter for default names. It only grows within one instance, so later calls never retry a
	 * suffix that was already used.
	 */
	protected int templateIndex = 0;

	static
	{
		// Maps the catalog template schema location to a bundled copy, so template XML parsed
		// later can resolve that schema from the local resource.
		InsightWizardUtils.registerInputSourceMapping("http://www.lunaimaging.com/xsd/catalog-template-1.0.xsd", "xml/catalog-template-1.0.xsd");
	}

	public CollectionCatalogTemplateSelect(UINode node, CollectionParameters params)
	{
		super(node, params);
		// Publishes this node's unique parser name under the TEMPLATE_PROPS dictionary key of the
		// resource manager.
		UIManager.getResourceManager().addDictionaryEntry("TEMPLATE_PROPS", getUINode().getParserTreeElement().getUniqueName());
	}

//
//  OVERRIDES
//////////////////////////////////////////////////////////////////////////////

	// show the selected template name in the window title
	protected void setTitle() throws InsightWizardException
	{
		InsightWizardIF wizard = getUINode().getUIManager().getWizard();
		InsightWizardMainWindow mainWizardWindow = wizard.getMainWizardWindow();

		// No selection gives an empty title. A temporary template also gets the localized
		// unpublished marker in parentheses, for example "Draft (unpublished)".
		String title = (selectedTemplate != null) ? selectedTemplate.getTemplateName() : "";
		if (selectedTemplate != null && selectedTemplate.isTemporary()) {
			title = title + " (" + CollectionManager.getDisplayResource("TEMPLATE_UNPUBLISHED") + ")";
		}
		mainWizardWindow.setTitle(wizard.getApplicationTitle(), title);
	}

	public void onActivate(IWEventBase inEvent) throws InsightWizardException
	{
		super.onActivate(inEvent);

		// Each time the step is shown, the most recently edited template is marked as new again.
		params.setMostRecentlyEditedTemplateIsNew(true);
		// enable template actions on activate
		createAndFireEnableEvent("event_template_actions_enable", true);
	}

	public void onDeactivate(IWEventBase event) throws InsightWizardException
	{
		// Keeps an unsaved new template in the draft cache under its bare name, so a later lookup
		// by name returns this same in-memory object.
		if (selectedTemplate != null && selectedTemplate.isNewTemplate()) {
			unpublishedTemplates.put(selectedTemplate.getTemplateName(), selectedTemplate);
		}
		createAndFireEnableEvent("event_template_actions_enable", false);
		createAndFireDependentButtons(false);
		super.onDeactivate(event);
	}

	protected void resetTemplateNames() throws InsightWizardException
	{
		super.resetTemplateNames(); // gets published templates
		// Drafts go in front, already prefixed and sorted, so the list shows every unpublished
		// template before the published names the superclass produced.
		templateNames.addAll(0, getUnpublishedTemplateNames());
	}


	protected String getSelectedTemplateName()
	{
		// A draft is reported in its asterisk form so the name matches its entry in templateNames.
		return (selectedTemplate != null)
				? (selectedTemplate.isNewTemplate())
						? makeTempName(selectedTemplate.getTemplateName())
						: selectedTemplate.getTemplateName()
				: null;
	}


//
//  UNPUBLISHED TEMPLATES
//////////////////////////////////////////////////////////////////////////////

	protected List getUnpublishedTemplateNames()
	{
		// Reloads the drafts from TemplateManager and prefixes each key. Every entry shares the
		// same prefix, so sorting the prefixed names gives the same order as sorting the bare
		// names.
		unpublishedTemplates = TemplateManager.getUnpublishedTemplates();
		List list = new ArrayList();
		for (String key : (Set<String>)unpublishedTemplates.keySet()) {
			list.add(makeTempName(key));
		}

		Collections.sort(list);
		return list;
	}


	protected PersistentCatalogTemplate getUnpublishedTemplateByName(String name)
	{
		// Drops the first character, the asterisk added by makeTempName, so "*Draft" becomes
		// "Draft". The name must carry the prefix, or its first real character is lost.
		String namex = name.substring(1, name.length());
		PersistentCatalogTemplate template = (PersistentCatalogTemplate) unpublishedTemplates.get(namex);
		// On a cache miss the draft is loaded from TemplateManager and cached only if it was
		// found. Otherwise null is returned.
		if (template == null) {
			template = TemplateManager.loadUnpublishedTemplate(namex);
			if (template != null) {
				unpublishedTemplates.put(namex, template);
			}
		}

		return template;
	}


	//
	// UI utility methods
	//


	public List getTemplateList() throws InsightWizardException
	{
		// The current selection is marked using the same prefixed form as getSelectedTemplateName,
		// so it matches its entry in the list.
		String selectedName = "";
		if (selectedTemplate != null) {
			selectedName = (selectedTemplate.isNewTemplate()) ? makeTempName(selectedTemplate.getTemplateName()) : selectedTemplate.getTemplateName();
		}
		return convertListToListElements(templateNames, selectedName);
	}


	protected void createAndFireDependentButtons(boolean isActive) throws InsightWizardException
	{
		super.createAndFireDependentButtons(isActive);

		// Next is enabled only for a selected template that is not new, so a draft keeps Next
		// disabled. Edit depends on isEditableTemplate, and View only needs a selection.
		boolean editMode = isActive && selectedTemplate != null && !selectedTemplate.isNewTemplate();
		createAndFireEnableEvent("event_btn_next", editMode);
		createAndFireEnableEvent("event_template_edit_enable", isActive && isEditableTemplate());
		createAndFireEnableEvent("event_template_view_enable", isActive && selectedTemplate != null);
	}

	protected boolean isEditableTemplate()
	{

		// A template is editable when it is a draft, when its creator ID is 0, or when its creator
		// is the current Insight user.
		return selectedTemplate != null &&
				(selectedTemplate.isNewTemplate()
				|| selectedTemplate.getCreatorID() == 0
				|| selectedTemplate.getCreatorID() == Insight.getInsightUser().getUserID());
	}


//
//  MODELLING METHODS
//////////////////////////////////////////////////////////////////////////////

	protected BaseTemplate getTemplateByName(String name) throws InsightWizardException
	{
		BaseTemplate template = null;
		// Asterisk names resolve through the draft cache. Any other name is fetched from the
		// collection building manager.
		if (isUnpublishedTemplate(name)) {
			template = getUnpublishedTemplateByName(name);
		}
		else {
			// if there was an unsaved new template, save it before switching to a published one
			if (selectedTemplate != null && selectedTemplate.isNewTemplate()) {
				// An in-progress draft is persisted before the selection moves away. A failed save
				// only warns, and the switch still goes ahead.
				if (!TemplateManager.saveUnpublishedTemplate(selectedTemplate)) {
					getUINode().getUIManager().showMessageDialog(TEMPLATE_SAVE_ERROR_TITLE, TEMPLATE_SAVE_ERROR_PROMPT, JOptionPane.WARNING_MESSAGE);
				}
			}
			baseTemplate = null;

			template = getCollectionBuildingManager().getCatalogTemplate(name, true, false);
		}

		return template;
	}

	protected boolean isUnpublishedTemplate(String name)
	{
		// The asterisk prefix is the only thing that marks a draft name. A null name counts as
		// published.
		return (name != null) && name.startsWith("*");
	}

	private boolean isAllAnonymous(List dependents)
	{
		for (Object dependent : dependents) {
			// Each dependent is an Object array whose second element is a CollectionKey. A
			// dependent counts as anonymous only when its key string has all three id slots blank.
			// An empty list returns true.
			if (!((CollectionKey)(((Object[])dependent)[1])).toKeyString().equals("[InstID: , CollID: , VCID: ]")) {
				return false;
			}
		}
		return true;
	}


	protected String makeTempName(String name)
	{
		// The reverse of the substring(1) calls in getUnpublishedTemplateByName and isValidName.
		return "*" + name;
	}


	protected boolean isValidName(String name)
	{
		// A null or blank name is invalid. Every comparison below uses the trimmed, lower-cased
		// name.
		if (name != null && !name.trim().equals("")) {
			name = name.trim().toLowerCase();
			// A name that matches any listed template is rejected, with a draft's asterisk
			// stripped first, so "draft" clashes with "*Draft".
			for (String tmplName : (List<String>)templateNames) {
				if (tmplName.startsWith("*")) {
					tmplName = tmplName.substring(1, tmplName.length());
				}

				if (tmplName.toLowerCase().equals(name)) {
					return false;
				}
			}

			// If the server standard names cannot be fetched, the error is logged and this check
			// is skipped rather than rejecting the name.
			try {
				// the name must not clash with a server standard name
				for (String stdName : (List<String>)params.getCollectionBuildingManager().getServerStandardNames(params.getCollectionBuildingObject(), false)) {
					if (stdName.toLowerCase().equals(name)) {
						return false;
					}
				}
			} catch (CollectionBuildingIOException e) {
				logException("template select: ", e);
			}

			// In catalog template mode the name must also differ from the current collection name,
			// ignoring case. Outside that mode, or when there is no collection name, this check
			// passes.
			return (!params.isCatalogTemplateMode() || params.getCollectionBuildingObject().getCollectionName() == null || !params.getCollectionBuildingObject().getCollectionName().toLowerCase().equals(name));
		}
		return false;
	}



	public void onImportTemplate(IWEventBase event) throws InsightWizardException
	{
		try {
			// Opens a picker limited to xml files and imports the pick. Any exception from picking
			// or importing is wrapped in InsightWizardException.
			importSelectedTemplate(FilePicker.createAndShowPicker(getUINode().getUIManager().getWizard(), CollectionManager.getDisplayResource("TASK_TEMPLATE_IMPORT_TITLE"), CollectionManager.getDisplayResource("TASK_TEMPLATE_IMPORT_INSTR"), new String[] {"xml"}, null, false, false));
		} catch (Exception e) {
			throw new InsightWizardException(e);
		}
	}


	public void onExportTemplate(IWEventBase event) throws InsightWizardException
	{
		try {
			// The picker is pre-filled with getTemplateXMLName, which is null when nothing is
			// selected.
			exportSelectedTemplate(FilePicker.createAndShowPicker(getUINode().getUIManager().getWizard(), CollectionManager.getDisplayResource("TASK_TEMPLATE_EXPORT_TITLE"), CollectionManager.getDisplayResource("TASK_TEMPLATE_EXPORT_INSTR"), new String[] {"xml"}, null, getTemplateXMLName(), false, true));
		} catch (Exception e) {
			throw new InsightWizardException(e);
		}
	}


	public String getTemplateXMLName()
	{
		// The suggested export file name is the template name plus ".xml".
		return ((selectedTemplate != null) ? selectedTemplate.getTemplateName() + ".xml" : null);
	}


	public void onImportTemplatePicked(IWEventBase event) throws InsightWizardException
	{
		try {
			// The event must be an IWFilePickEvent. Otherwise the cast fails and the error is
			// wrapped like any other.
			importSelectedTemplate(((IWFilePickEvent)event).getFilePicks());
		} catch (Exception e) {
			throw new InsightWizardException(e);
		}
	}


	public void onExportTemplatePicked(IWEventBase event) throws InsightWizardException
	{
		try {
			exportSelectedTemplate(((IWFilePickEvent)event).getFilePicks());
		} catch (Exception e) {
			throw new InsightWizardException(e);
		}
	}

	protected void exportSelectedTemplate(File[] files) throws IOException
	{
		// An empty pick or a null first entry is ignored. Only the first file is ever used.
		if (files.length == 0 || files[0] == null) {
			return;
		}

		File file = files[0];
		// A name with no dot gets ".xml" appended, so "export" becomes "export.xml", while "a.b"
		// keeps its name.
		if (file.getName().lastIndexOf(".") == -1) {
			file = new File(file.getCanonicalPath() + ".xml");
		}
		// A false result means checkFileAccess has already told the user or the user declined, so
		// the method returns without writing.
		if (!checkFileAccess(file)) {
			return;
		}

		try {
			// The whole template is serialized into memory and written with one exportFileBytes
			// call. The flush must come before toByteArray, or buffered text would be left out.
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream(4096);

			PrintWriter writer = new PrintWriter(outputStream);
			selectedTemplate.toXML(writer).flush();
			outputStream.toString();
			InsightWizardUtils.exportFileBytes(file.getCanonicalPath(), outputStream.toByteArray());

			writer.close();

			getUINode().getUIManager().showMessageDialog(CollectionManager.getDisplayResource("TASK_TEMPLATE_EXPORT_TITLE"), CollectionManager.getDisplayResource("TEMPLATE_EXPORT_SUCCESS"), JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ex) {
			// A failure here is only logged. No error dialog appears, and the success message is
			// skipped.
			logException(ex);
		}
	}

	protected boolean checkFileAccess(File file) throws IOException
	{
		// Directories are refused, an existing file needs a yes to be overwritten, and a missing
		// file is created first, so a failure to create it is reported before any export.
		if (file.isDirectory()) {
			// not supposed to be a directory. a file must be specified
			getUINode().getUIManager().showMessageDialog(CollectionManager.getDisplayResource("IMP_OVERWRITE_TITLE"), CollectionManager.getDisplayResource("IMP_SELECT_FILE_PROMPT"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		else if (file.exists()) {
			if (getUINode().getUIManager().showConfirmDialog(CollectionManager.getDisplayResource("IMP_OVERWRITE_PROMPT"), "", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return false;
			}
		}
		else {
			if (!file.createNewFile()) {
				getUINode().getUIManager().showMessageDialog("", CollectionManager.getDisplayResource("TEMPLATE_HTML_GEN_ERROR"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		return true;
	}

	protected void importSelectedTemplate(File[] files) throws InsightWizardException
	{
		// An empty pick or a null first entry is ignored.
		if (files.length == 0 || files[0] == null) {
			return;
		}

		String path = "";
		File file = files[0];
		try {
			path = file.getCanonicalPath();
			// A missing, unreadable or directory path returns without any message.
			if (!file.exists() || !file.canRead() || file.isDirectory()) {
				return;
			}

			Document doc = XMLDomBuilderFactory.getDocumentBuilder().parse(file);

			Map unmatchedFieldListMap = new HashMap();
			// Seeds a map of the CDWA standard's mapping fields keyed by display name. The
			// template factory receives this map, and mismatches end up in FieldMappingError.
			FieldMapping mappingFields[] = (FieldMapping[]) getCollectionBuildingTemplate().getMappingStandard("CDWA").getMappingFields().toArray(new FieldMapping[0]);
			for(int i=0; i<mappingFields.length; i++) {
				FieldMapping cdwaField = mappingFields[i];
				unmatchedFieldListMap.put(cdwaField.getDisplayName(), cdwaField);
			}
			// The error collector is reset through class-level calls and tagged with the standard
			// and the file path, so each import reports only its own mismatches.
			FieldMappingError.clearMappingError();
			FieldMappingError.setStandardName("CDWA");
			FieldMappingError.setImportedTemplateFilename(path);

			PersistentCatalogTemplate template = PersistentCatalogTemplate.createPersistentCatalogTemplate(doc, unmatchedFieldListMap);
			// Marking the imported template as new makes it a draft rather than a published
			// template.
			template.setNewTemplate(true);

			// Finds a free name. If "T" is taken, the loop tries "T copy", then "T copy 2" and "T
			// copy 3", checking both the plain and the asterisk form each time.
			int i = 1;
			String newName = template.getTemplateName();
			while (templateNames.contains(newName) || templateNames.contains("*" + newName)) {
				newName = template.getTemplateName() + " " + CollectionManager.getDisplayResource("COPY_LC") + (i == 1 ? "" : " " + i);
				i++;
			}

			if(!newName.equals(template.getTemplateName())) {
				template.setTemplateName(newName);
			}

			// The draft is persisted first. If saving fails, the user is warned and no selection
			// or navigation happens.
			if (!TemplateManager.saveUnpublishedTemplate(template)) {
				getUINode().getUIManager().showMessageDialog(TEMPLATE_SAVE_ERROR_TITLE, TEMPLATE_SAVE_ERROR_PROMPT, JOptionPane.WARNING_MESSAGE);
				return;
			}
			// The mapping warning appears after a successful save and before
			// saveUnpublishedTemplate moves the wizard to the edit task.
			showUnmatchedFieldErrorMessage(template);
			saveUnpublishedTemplate(template);
		} catch (SAXParseException e) {
			if (getUINode().getUIManager().showYesNoConfirmDialog(CollectionManager.getDisplayResource("TEMPLATE_IMPORT_ERROR_TITLE"), CollectionManager.getDisplayResource("TEMPLATE_IMPORT_ERROR"), JOptionPane.ERROR_MESSAGE, JOptionPane.NO_OPTION) == JOptionPane.YES_OPTION) {
				// Details are shown only if the user asks. They use the parser text after its
				// first colon, so "code: bad value" yields " bad value", along with the line,
				// column and path.
				String message = (e.getMessage().indexOf(":") == -1) ? e.getMessage() : e.getMessage().substring(e.getMessage().indexOf(":") + 1);
				String errorDetail = ResourceBundleManager.get(CollectionManager.getDisplayResource("TEMPLATE_IMPORT_ERROR_DETAIL"), new String[] { "" + e.getLineNumber(), "" + e.getColumnNumber(), path, message });
				getUINode().getUIManager().showMessageDialog(CollectionManager.getDisplayResource("TEMPLATE_IMPORT_ERROR_TITLE"), errorDetail, JOptionPane.ERROR_MESSAGE);
			}
		} catch (Exception e) {
			// Any other failure shows the generic import error followed by the exception message.
			getUINode().getUIManager().showMessageDialog(CollectionManager.getDisplayResource("TEMPLATE_IMPORT_ERROR_TITLE"), CollectionManager.getDisplayResource("TEMPLATE_IMPORT_ERROR") + "\n" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
		}
	}

	public void onDeleteTemplate(IWEventBase event) throws InsightWizardException
	{
		// A template must be selected, because it is read here without a null check.
		logInfo("onDeleteTemplate: " + selectedTemplate.getTemplateName());
		// A draft needs only a confirmation and a TemplateManager delete. The selection is cleared
		// only when that delete succeeds.
		if (selectedTemplate.isNewTemplate()) {
			if (getUINode().getUIManager().showYesNoConfirmDialog(CollectionManager.getDisplayResource("TEMPLATE_DELETE_TITLE"), CollectionManager.getDisplayResource("TEMPLATE_DELETE_CONFIRM_UNPUB"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION) == JOptionPane.YES_OPTION) {
				if (TemplateManager.deleteUnpublishedTemplate(selectedTemplate)) {
					selectedTemplate = null;
				}
			}
		}
		else {
			List dependents = null;
			try {
				// If the dependents cannot be fetched, an empty list is used, so the template is
				// handled as having none.
				dependents = getCollectionBuildingManager().getDependentCollections(selectedTemplate);
			} catch (CollectionBuildingIOException e1) {
				logException("template select: ", e1);
				dependents = new Vector();
			}
			// Three cases: no dependents, only anonymous dependents, or named dependents, which
			// block deletion.
			if (dependents.size() == 0) {		// no dependency
				if (getUINode().getUIManager().showYesNoConfirmDialog(CollectionManager.getDisplayResource("TEMPLATE_DELETE_TITLE"), CollectionManager.getDisplayResource("TEMPLATE_DELETE_CONFIRM_PUB"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION) == JOptionPane.YES_OPTION) {
					// After the server deletes it, the standard, the cached template and the
					// building object's template reference are all removed.
					if (getCollectionBuildingManager().deleteCatalogTemplate(selectedTemplate)) {
						getCollectionBuildingManager().removeStandard(selectedTemplate.getTemplateName());
						getCollectionBuildingTemplate().removeCollectionTemplate(selectedTemplate);
						getCollectionBuildingObject().setCollectionTemplate(null);
						selectedTemplate = null;
					}
					else {
						getUINode().getUIManager().showMessageDialog(CollectionManager.getDisplayResource("TEMPLATE_DELETE_ERROR"), "", JOptionPane.WARNING_MESSAGE);
					}
				}
			}
			else if (isAllAnonymous(dependents)) { // anonymous collections only
				// With only anonymous dependents, deletion needs a separate confirmation and
				// leaves the standard and the building object's template in place.
				if (getUINode().getUIManager().showYesNoConfirmDialog(CollectionManager.getDisplayResource("TEMPLATE_DELETE_TITLE"), CollectionManager.getDisplayResource("TEMPLATE_DELETE_CONFIRM_PUB_ANON"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION) == JOptionPane.YES_OPTION) {
					if (getCollectionBuildingManager().deleteCatalogTemplate(selectedTemplate)) {
						getCollectionBuildingTemplate().removeCollectionTemplate(selectedTemplate);
						selectedTemplate = null;
					}
					else {
						getUINode().getUIManager().showMessageDialog(CollectionManager.getDisplayResource("TEMPLATE_DELETE_ERROR"), "", JOptionPane.WARNING_MESSAGE);
					}
				}
			}
			else {	// we have someone to clean up
				getUINode().getUIManager().showMessageDialog(CollectionManager.getDisplayResource("TEMPLATE_DELETE_ERROR"), CollectionManager.getDisplayResource("TEMPLATE_DELETE_REMOVE_DEPENDENT"), JOptionPane.WARNING_MESSAGE);
			}
		}


		// The selection is null only after a successful delete. Names are then reloaded, the UI is
		// redrawn, and an empty selection event clears the listeners.
		if (selectedTemplate == null) {
			resetTemplateNames();
			refreshUI();
			IWSelectEvent selectEvent = (IWSelectEvent) createEvent(IWEventType.SELECT_EVENT, "event_select");
			selectEvent.setSelectedObjects(new ArrayList());
			selectEvent.fireEvent();
		}
	}


	public void onEditTemplate(IWEventBase event) throws InsightWizardException
	{
		logInfo("onEditTemplate: " + selectedTemplate.getTemplateName());
		if (!selectedTemplate.isNewTemplate()) {
			// A published template is deep-copied, and the copy becomes both the selection and the
			// building object's template. Its modified flag starts false. A draft is edited in
			// place.
			CatalogTemplate newTemplate = (CatalogTemplate) CoreUtilities.deepCopy(selectedTemplate);
			CollectionBuildingObject collectionBuildingObject = getCollectionBuildingObject();
			this.selectedTemplate = newTemplate;
			collectionBuildingObject.setCollectionTemplate(newTemplate);
			newTemplate.setModified(false);
		}

		getUINode().getUIManager().getWizard().getNavigationMap().gotoTask("edit_template_props");
	}


	public void onNewTemplate(IWEventBase event) throws InsightWizardException
	{
		String name = TEMPLATE_NAME;
		// Increments the counter until isValidName accepts a name. With base-1 and base-2 taken,
		// the result is base-3. A later call resumes from that counter.
		while (!isValidName(name = TEMPLATE_NAME + "-" + (++templateIndex))) {
			;
		}

		baseTemplate = null;

		// create a template of the correct type
		CatalogTemplate newTemplate = PersistentCatalogTemplate.createPersistentCatalogTemplate(name);
		TemplateEntityType primaryEntityType = TemplateEntityType.createTemplateEntityType(newTemplate, name);
		newTemplate.setPrimaryEntityType(primaryEntityType);

		// set the published & new flags
		newTemplate.setPublished(true);
		newTemplate.setNewTemplate(true);
		// The personal collection flag follows whether the server is licensed for personal
		// collections.
		newTemplate.setPersonalCollectionTemplate(getCollectionBuildingObject().getTCI().isLicensedPersonalCollectionServer());

		// Only a template that was persisted is selected and opened. If saving fails, nothing
		// visible happens.
		if (TemplateManager.saveUnpublishedTemplate(newTemplate)) {
			saveUnpublishedTemplate(newTemplate);
		}
	}

	protected void saveUnpublishedTemplate(CatalogTemplate newTemplate) throws InsightWizardException
	{
		// The template is cached under its bare name, matching how getUnpublishedTemplateByName
		// looks it up.
		unpublishedTemplates.put(newTemplate.getTemplateName(), newTemplate);

		// Rebuilds the list with drafts first, followed by the published names for the personal or
		// shared kind of the current collection.
		templateNames = new ArrayList(getCollectionBuildingTemplate().getCatalogTemplateNames(true, getCollectionBuildingObject().isPersonalCollection()));
		templateNames.addAll(0, getUnpublishedTemplateNames());
		CollectionBuildingObject collectionBuildingObject = getCollectionBuildingObject();
		this.selectedTemplate = newTemplate;
		// Selects the template and assigns it to the building object before the title is set and
		// the edit task opens.
		collectionBuildingObject.setTemplate(newTemplate, newTemplate.getTemplateName());

		setTitle();
		getUINode().getUIManager().getWizard().getNavigationMap().gotoTask("edit_template_props");
	}

	protected void showUnmatchedFieldErrorMessage(CatalogTemplate template) {

		// Nothing is shown unless the import recorded mapping errors.
		if ( (template != null) && (FieldMappingError.hasMappingError()) ) {
			String titleLocale = CollectionManager.getDisplayResource("TEMPLATE_IMPORT_WARNING_TITLE");
			String warningStringLocale = CollectionManager.getDisplayResource("TEMPLATE_IMPORT_WARNING");
			String unmatchedFieldsInfoLocale = CollectionManager.getDisplayResource("TEMPLATE_IMPORT_UNMATCHED_FIELDS");
			String templateStdLocale = CollectionManager.getDisplayResource("STD_NAME");
			String templateVfieldDisplayNameLocale = CollectionManager.getDisplayResource("DISPLAY_FIELD_NAME");
			String templateStdFieldNameLitLocale =  CollectionManager.getDisplayResource("STD_FIELD");

			String logMessageLocale = CollectionManager.getDisplayResource("TEMPLATE_IMPORT_WARNING_LOG_LOCATION");
			List errorList = FieldMappingError.getMappingErrorList();

			if (errorList != null) {
				Iterator it = errorList.listIterator();

				// The dialog text and the log text start the same way. The log also gets the file
				// name and the standard.
				String dialogText = warningStringLocale + "\n\n" + unmatchedFieldsInfoLocale + "\n\n";
				String logMessage = "Imported File name: "  + FieldMappingError.getImportedTemplateFilename() + "\n";
				logMessage += templateStdLocale + ": " + FieldMappingError.getStandardName() + "\n\n";
				logMessage += dialogText;
				// The dialog shows at most five entries, while the log gets all of them. For
				// example, seven errors put five in the dialog and then a dotted line.
				int dialogLimitCount = 5;
				int mappingErrorCount = 0;
				while(it.hasNext()) {
					Object tmp = it.next();
					if(tmp != null) {
						String[] mapError = (String[])tmp;
						// Only non-null two-element pairs are printed, but every non-null entry
						// counts toward the dialog limit.
						if(mapError.length == 2) {
							if(mapError[0] != null  && mapError[1] != null) {
								String templateVfieldDisplayName = mapError[0];
								String templateStdFieldName = mapError[1];
								String tmpErrorString = templateVfieldDisplayNameLocale + ": " + templateVfieldDisplayName + "\n"
													+ templateStdFieldNameLitLocale + ": " + templateStdFieldName + "\n\n";
								logMessage += tmpErrorString;
								if(mappingErrorCount < dialogLimitCount)
									dialogText += tmpErrorString;
							}
						}
						mappingErrorCount++;
					}
				}

				if(mappingErrorCount > dialogLimitCount)
					dialogText += ".  .  .  .  .  .  .\n\n";
				dialogText += logMessageLocale + "\n";

				// The full log is written to a template-logs folder under the user's home
				// directory, and the dialog ends with that path.
				String logFilePath = CoreUtilities.getUserHomeDirFilepath("template-logs", "LunaImaging") + File.separator + CollectionManager.getDisplayResource("TEMPLATE_IMPORT_LOG_FILENAME");
				dialogText += logFilePath;

				ImportTemplateLogger.log(logFilePath, logMessage);

				getUINode().getUIManager().showMessageDialog(titleLocale, dialogText, JOptionPane.INFORMATION_MESSAGE);

			}

		}
	}

}
