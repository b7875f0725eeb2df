package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.PersonalCollectionsTemplateEditBasePaneModel;
import com.talrabex.insight.core.catalog.TemplateEntityField;
import com.talrabex.insight.core.catalog.TemplateEntityType;
import com.talrabex.insight.core.catalog.iface.BaseEntityField;
import com.talrabex.insight.core.catalog.iface.BaseEntityType;
import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.core.catalog.iface.BaseTemplateElement;
import com.talrabex.insight.core.catalog.iface.IEntityField;
import com.talrabex.insight.core.catalog.iface.IEntityType;
import com.talrabex.insight.core.catalog.iface.IFieldProfile;
import com.talrabex.insight.core.catalog.iface.ITemplateElement;
import com.talrabex.insight.core.iface.CoreConsts;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.CardSelector;
import com.talrabex.insight.core.insightwizard.gui.iface.Tree;
import com.talrabex.insight.core.insightwizard.gui.iface.TreeIconSource;
import com.talrabex.insight.core.insightwizard.gui.iface.TreeViewModel;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.BasicTreeNode;
import com.talrabex.insight.core.insightwizard.gui.util.DefaultTableElement;
import com.talrabex.insight.core.insightwizard.gui.util.SelectableString;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.core.util.IntegerRange;
import com.talrabex.insight.server.FieldMapping;
import com.talrabex.insight.server.collectionmanagement.MappingStandard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Base model for editing the tree of field groups and fields of a collection template
 */
public abstract class CollectionTemplateEntityBaseProperties
	extends PersonalCollectionsTemplateEditBasePaneModel
	implements CollectionConstants, Tree, TreeViewModel
{

	/**
	 * This is the default lower bound for new integer ranges and the fallback for unparsable
	 * lower-bound input. The matching upper default is the current calendar year.
	 */
	public static final int DEFAULT_RANGE_LOW = -2000;

	public static final String LIT_DEFAULT_FIELD_NAME = CollectionManager.getDisplayResource(
			"DEFAULT_FIELD_NAME");
	public static final String LIT_DEFAULT_GROUP_NAME = CollectionManager.getDisplayResource(
			"DEFAULT_GROUP_NAME");
	public static final String FT_CUSTOM_LIT = "["
			+ CollectionManager.getDisplayResource("THEME_CUSTOM_LIST_NAME") + "]";
	public static final String FT_MODIFIED_LIT = "("
			+ CollectionManager.getDisplayResource("PROFILE_MODIFIED") + ")";
	public static final String FT_SHORT_TEXT = CollectionManager.getDisplayResource(
			"FIELD_TYPE_SHORT_TEXT");
	public static final String FT_LONG_TEXT = CollectionManager.getDisplayResource(
			"FIELD_TYPE_LONG_TEXT");
	public static final String FT_NUMERIC = CollectionManager.getDisplayResource(
			"FIELD_TYPE_NUMERIC");
	public static final String FT_DATE = CollectionManager.getDisplayResource("FIELD_TYPE_DATE");
	public static final String FT_UNIQUE_ID = CollectionManager.getDisplayResource(
			"FIELD_TYPE_UNIQUE_ID");
	/**
	 * evaluateProfileState treats any label that begins with this text as a custom type.
	 */
	public static final String FT_CUSTOM = CollectionManager.getDisplayResource(
			"FIELD_TYPE_CUSTOM");
	public static final String FT_CUSTOM_TEXT = CollectionManager.getDisplayResource(
			"FIELD_TYPE_CUSTOM_TEXT");
	public static final String FT_CUSTOM_NUMERIC = CollectionManager.getDisplayResource(
			"FIELD_TYPE_CUSTOM_NUMERIC");
	public static final String LIT_HIERARCHY_MODE_NONE = CollectionManager.getDisplayResource(
			"HIERARCHY_MODE_NONE");
	public static final String LIT_HIERARCHY_MODE_CURRENT_ONLY = CollectionManager.getDisplayResource(
			"HIERARCHY_MODE_CURRENT_ONLY");
	public static final String LIT_HIERARCHY_MODE_INCLUDE_CHILDREN = CollectionManager.getDisplayResource(
			"HIERARCHY_MODE_INCLUDE_CHILDREN");
	public static final String LIT_HIERARCHY_MODE_INSCRIBE_ONLY = CollectionManager.getDisplayResource(
			"HIERARCHY_MODE_INSCRIBE_ONLY");

	public static final String LIT_FIELDDISP_CENTER = CollectionManager.getDisplayResource(
			"FIELDDISP_CENTER");
	public static final String LIT_FIELDDISP_LJUST = CollectionManager.getDisplayResource(
			"FIELDDISP_LJUST");
	public static final String LIT_FIELDDISP_EXPAND = CollectionManager.getDisplayResource(
			"FIELDDISP_EXPAND");

	public static final String LIT_DISP_LAYOUT_SINGLE = CollectionManager.getDisplayResource(
			"DISP_LAYOUT_SINGLE");
	public static final String LIT_DISP_LAYOUT_FIELDNAMES = CollectionManager.getDisplayResource(
			"DISP_LAYOUT_FIELDNAMES");
	public static final String LIT_DISP_LAYOUT_FIELDGROUPS = CollectionManager.getDisplayResource(
			"DISP_LAYOUT_FIELDGROUPS");
	public static final String LIT_DISP_LAYOUT_FIELDGROUPS_FIELDS = CollectionManager.getDisplayResource(
			"DISP_LAYOUT_FIELDGROUPS_FIELDS");
	public static final String LIT_FIELD = CollectionManager.getDisplayResource(
			"REPEAT_DELIM_FIELD");
	public static final String LIT_SINGLE = CollectionManager.getDisplayResource(
			"REPEAT_DELIM_SINGLE");
	public static final String LIT_SEMI = CollectionManager.getDisplayResource("SEMI");
	public static final String LIT_COMMA = CollectionManager.getDisplayResource("COMMA");
	public static final String LIT_FIRST_LETTER_WO = CollectionManager.getDisplayResource(
			"FIRST_LETTER_WO");
	public static final String LIT_FIRST_LETTER = CollectionManager.getDisplayResource(
			"FIRST_LETTER");
	public static final String LIT_AUTO_LIST = CollectionManager.getDisplayResource("AUTO_LIST");

	public static final String LIT_MSG_ENTITY_BLANK = CollectionManager.getDisplayResource(
			"MSG_ENTITY_BLANK");
	public static final String LIT_MSG_ENTITY_CONFLICTS = CollectionManager.getDisplayResource(
			"MSG_ENTITY_CONFLICTS");

	public static final String LIT_MSG_GROUP_EMPTY = CollectionManager.getDisplayResource(
			"MSG_GROUP_EMPTY");
	public static final String LIT_MSG_GROUP_NEEDS_FIELD = CollectionManager.getDisplayResource(
			"MSG_GROUP_NEEDS_FIELD");

	static SelectionItem[] HIER_MODES = {
			new SelectionItem(LIT_HIERARCHY_MODE_CURRENT_ONLY, false),
			new SelectionItem(LIT_HIERARCHY_MODE_INCLUDE_CHILDREN, false),
			new SelectionItem(LIT_HIERARCHY_MODE_INSCRIBE_ONLY, false),
			new SelectionItem(LIT_HIERARCHY_MODE_NONE, false) };

	/**
	 * Icon for the field entity tree leaf node
	 */
	public static Icon ICON_ICON_FIELD = CoreUtilities.getIcon(
			"com/talrabex/insight/collectionmanager/icons/field.gif");
	/**
	 * Icon for the new field entity tree leaf node
	 */
	public static Icon ICON_ICON_FIELD_NEW = CoreUtilities.getIcon(
			"com/talrabex/insight/collectionmanager/icons/field_new.gif");
	/**
	 * Icon for the entity tree node
	 */
	public static Icon ICON_ICON_ENTITY = CoreUtilities.getIcon(
			"com/talrabex/insight/collectionmanager/icons/entity.gif");
	/**
	 * Icon for the field entity tree leaf node (with errors)
	 */
	public static Icon ICON_ICON_FIELD_ERROR = CoreUtilities.getIcon(
			"com/talrabex/insight/collectionmanager/icons/field_error.gif");
	/**
	 * Icon for the entity tree node (with errors)
	 */
	public static Icon ICON_ICON_ENTITY_ERROR = CoreUtilities.getIcon(
			"com/talrabex/insight/collectionmanager/icons/entity_error.gif");
	/**
	 * Icon for the new entity tree node
	 */
	public static Icon ICON_ICON_ENTITY_NEW = CoreUtilities.getIcon(
			"com/talrabex/insight/collectionmanager/icons/entity_new.gif");
	/**
	 * Icon for the closed and expanded tree node
	 */
	public static Icon ICON_ICON_PLUS = CoreUtilities.getIcon(
			"com/talrabex/insight/collectionmanager/icons/field.gif");
	/**
	 * Icon for the open tree node
	 */
	public static Icon ICON_ICON_MINUS = CoreUtilities.getIcon(
			"com/talrabex/insight/collectionmanager/icons/entity.gif");
	/**
	 * Mapping standards loaded from the collection building template
	 */
	private static MappingStandard[] MAPPING_STANDARDS;
	/**
	 * Convenient names of the various mapping standards
	 */
	private static String[] MAPPING_STANDARD_NAMES;

	public static String getDisplayType(int type)
	{
		// Codes 1 to 4 are the layout codes stored by setDisplayType; any other code gives an
		// empty label. The mappings here, in setDisplayType and in checkDisplayType must stay in
		// step.
		switch(type)
		{
			case 4:
				return LIT_DISP_LAYOUT_FIELDGROUPS_FIELDS;
			case 3:
				return LIT_DISP_LAYOUT_FIELDGROUPS;
			case 2:
				return LIT_DISP_LAYOUT_FIELDNAMES;
			case 1:
				return LIT_DISP_LAYOUT_SINGLE;
		}
		return "";
	}

	/**
	 * Reference to the primary entity type template
	 */
	protected BaseEntityType primary = null;
	/**
	 * Selected tree node.
	 */
	protected CFTreeNode treeNode = null;
	/**
	 * Root tree node.
	 */
	protected CFTreeNode treeRoot = null;
	/**
	 * Collection of valid hierarchy names
	 */
	protected List hierarchyNames = null;
	/**
	 * Field groups that are empty or have no field, keyed by group name.
	 */
	protected HashMap fgMap = new HashMap();
	/**
	 * Defines the last selected field type.
	 */
	protected String lastType = "";
	/**
	 * The selected mapping standard
	 */
	protected int selectedStandard = -1;
	/**
	 * The field mapping names of the selected mapping standard
	 */
	protected FieldMapping[] standardMapFields;
	/**
	 * Master list of names in the current tree with list children
	 */
	protected HashMap entityNames = new HashMap();
	/**
	 * Notifier for structural changes of the tree view.
	 */
	protected TreeNotifier treeNotifier;

	/**
	 * Creates a tree entity properties model with the given UI and parameters
	 * 
	 * @param uiNode
	 *            The parent ui node
	 * @param params
	 *            The global Collection Manager parameters
	 */
	public CollectionTemplateEntityBaseProperties(UINode uiNode, CollectionParameters params)
	{
		super(uiNode, params);

		// Load mapping standards one time; only the standard with ID 0 is kept
		if(MAPPING_STANDARDS == null)
		{
			MappingStandard[] stds = (MappingStandard[]) getCollectionBuildingTemplate()
					.getMappingStandardsList().toArray(new MappingStandard[0]);

			// These arrays are static and shared by all instances. The first instance fills them,
			// and both always have exactly one slot, so index 0 is the only standard offered. If
			// no standard has ID 0, both slots stay null.
			MAPPING_STANDARDS = new MappingStandard[1];
			MAPPING_STANDARD_NAMES = new String[MAPPING_STANDARDS.length];

			for(int i = 0; i < stds.length; ++i)
			{
				if(stds[i].getStandardID() == 0)
				{
					MAPPING_STANDARDS[0] = stds[i];
					MAPPING_STANDARD_NAMES[0] = stds[i].getStandardName();
					break;
				}
			}
		}
	}

	/**
	 * Affirms the validity condition of the tree.
	 */
	public boolean isValid()
	{
		// Valid only when no node in the tree holds any message, warnings included. A tree that is
		// not built counts as valid.
		return getMessageCount() == 0;
	}

	public int getMessageCount()
	{
		return getChildMessageCount(treeRoot);
	}

	/**
	 * The number of messages posted to the given node
	 * @param node the node to test
	 * @return the number of messages that exist for the given node
	 */
	public int getChildMessageCount(CFTreeNode node)
	{
		if(node == null)
		{
			return 0;
		}

		// Counts the node's own messages plus those of all descendants. A null node counts 0.
		int count = 0;
		if(node.getChildCount() == 0)
		{
			count = node.msgList != null ? node.msgList.size() : 0;
		}
		else
		{
			if(node.msgList != null)
			{
				count += node.msgList.size();
			}
			for(int q = 0; q < node.getChildCount(); ++q)
			{
				count += getChildMessageCount((CFTreeNode) node.getChildAt(q));
			}
		}
		return count;
	}

	/**
	 * Returns the set of error messages posted to the nodes of the tree.
	 */
	public List getMessages()
	{
		return getMessages(treeRoot);
	}

	/**
	 * Gets the messages stored in the given node and its descendants
	 */
	public List getMessages(CFTreeNode node)
	{
		List messages = getMessages(new ArrayList(), node);
		Collections.sort(messages, new Comparator() {
			@Override
			public int compare(Object arg0, Object arg1)
			{
				// all messages rank equally, so the order is kept
				return 0;
			}
		});
		return messages;
	}

	/**
	 * Adds the messages stored in the given node and its descendants to the given list
	 */
	protected List getMessages(List list, CFTreeNode node)
	{
		if(node != null && node.msgList != null && node.msgList.size() > 0)
		{
			for(CFTreeNode.MsgStore msg : (ArrayList<CFTreeNode.MsgStore>) node.msgList)
			{
				list.add(msg);
			}
		}
		// Only group nodes are descended into. A node's own messages come before its children's,
		// which fixes the order setValid reads.
		if(node instanceof EntityNode)
		{
			for(int i = 0; i < node.getChildCount(); ++i)
			{
				getMessages(list, (CFTreeNode) node.getChildAt(i));
			}
		}
		return list;
	}

	/**
	 * Performs verification checks on all branches of the tree in depth-first order.
	 */
	public void evaluateTree()
	{
		evaluateTree(treeRoot);
	}

	/**
	 * Subroutine which traverses the given tree.
	 */
	protected void evaluateTree(CFTreeNode node)
	{
		if(node != null)
		{
			// Each node is evaluated before its children. Since evaluate clears and re-posts a
			// node's messages, a full pass leaves only current problems.
			node.evaluate();
			CFTreeNode childNode;

			if(node instanceof EntityNode)
			{
				for(int i = 0; i < node.getChildCount(); ++i)
				{
					childNode = (CFTreeNode) node.getChildAt(i);
					if(childNode instanceof EntityNode)
					{
						evaluateTree(childNode);
					}
					else
					{
						childNode.evaluate();
					}
				}
			}
		}
	}

	/**
	 * Updates the buttons, the next button's enabled state, and shows status messages.
	 * 
	 * @param b
	 *            Active, "is valid"
	 * @throws InsightWizardException
	 */
	public void setValid(boolean b) throws InsightWizardException
	{
		super.setValid(b);

		updateButtonStates();
		updateEnabledStates();
		fireNextButtonEnableEvent(b);

		// The status line shows the first message of the selected node's subtree, or of the whole
		// tree when nothing is selected. With no messages, the status is cleared.
		List l = treeNode == null ? getMessages() : getMessages(treeNode);
		if(l.size() == 0)
		{
			clearStatus();
		}
		else
		{
			CFTreeNode.MsgStore msgStore = (CFTreeNode.MsgStore) l.get(0);
			updateStatus(msgStore.msgPriority, msgStore.msgValue, msgStore.msgArgs);
		}
	}

	/**
	 * Builds the tree if needed, evaluates it and restores the selection.
	 * 
	 * @param it
	 * @throws InsightWizardException
	 */
	public void onLateActivate(IWEventBase it) throws InsightWizardException
	{
		super.onLateActivate(it);
		// treeRoot is null on first entry and after onActivate saw a different primary entity
		// type.
		if(treeRoot == null)
		{
			treeNotifier.setRoot(getTreeRoot());
		}
		// Evaluation must come before setValid, which reads the messages it posts.
		evaluateTree();
		setValid(isValid());

		if(treeNode != null)
		{
			// The previous selection is restored once the tree is shown again.
			treeNotifier.setSelectionPath(treeNode);
		}
	}

	public void onActivate(IWEventBase it) throws InsightWizardException
	{
		super.onActivate(it);
		TemplateEntityType tet = (TemplateEntityType) (getCollectionBuildingObject()
				.getCollectionTemplate() != null ? getCollectionBuildingObject()
				.getCollectionTemplate().getPrimaryEntityType() : null);

		// The primary entity types are compared by reference. A different one, including none,
		// discards the tree and selection so that onLateActivate rebuilds the tree through
		// getTreeRoot. The same entity keeps the tree and only refreshes the root label from its
		// current display name.
		if(tet != primary)
		{
			primary = tet;
			treeRoot = null;
			treeNode = null;
			lastType = "";
			selectedStandard = -1;
		}
		else if(treeRoot != null)
		{
			treeRoot.setUserObject(tet.getDisplayName());
		}
	}

	public void onDeactivate(IWEventBase it) throws InsightWizardException
	{
		super.onDeactivate(it);
		// Leaving the page disables the create buttons; updateButtonStates enables them again on
		// the next validity update.
		createAndFireEnableEvent("event_btn_group_create", false);
		createAndFireEnableEvent("event_btn_field_create", false);
	}

	public void onDataPreview(IWEventBase it) throws InsightWizardException
	{
	}

	public void onValueChanged(IWEventBase it) throws InsightWizardException
	{
		// Intermediate selection events are ignored; only the final selection is handled.
		if(((IWSelectEvent) it).getValueIsAdjusting())
		{
			return;
		}
		List sel = ((IWSelectEvent) it).getSelectedObjects();
		CFTreeNode fn;

		if(sel.size() > 0)
		{
			SelectionItem el = (SelectionItem) sel.get(0);

			// The selection item holds either a TreePath or the node itself.
			fn = el.getListObject() instanceof TreePath ? (CFTreeNode) ((TreePath) el
					.getListObject()).getLastPathComponent() : (CFTreeNode) el.getListObject();

			// Leaving a node clears its isNew flag; selecting the same node again keeps it.
			if(treeNode != null && treeNode.hashCode() != fn.hashCode())
			{
				treeNode.isNew = false;
			}
			treeNode = fn;
			treeNode.setSelected();
		}
		else
		{
			treeNode = null;
		}
		setValid(isValid());
	}

	/**
	 * Gets the field profile object.
	 * 
	 * @return Field profile associated with the selected field
	 */
	protected IFieldProfile getFieldProfile()
	{
		// Null when the selection is not a field or the field has no profile; getFieldType treats
		// null as a custom type.
		if(!(treeNode instanceof FieldNode))
			return null;

		// find a matching field profile if applicable
		return ((TemplateEntityField) treeNode.getApplicationObject()).getFieldProfile();
	}

	/**
	 * Finds a matching profile name
	 * 
	 * @param profile
	 *            Profile to match
	 * @return profile name based on UI string evaluation
	 */
	protected String evaluateProfileName(IFieldProfile profile)
	{
		TemplateEntityField tef;

		// Built-in profiles are matched with equals. Anything else is a custom profile, labelled
		// numeric for field type 2 and text otherwise. The fallback reads the selected node, which
		// must be a field.
		if(profile.equals(BaseEntityField.DATE))
			return FT_DATE;
		if(profile.equals(BaseEntityField.LONG_TEXT))
			return FT_LONG_TEXT;
		if(profile.equals(BaseEntityField.SHORT_TEXT))
			return FT_SHORT_TEXT;
		if(profile.equals(BaseEntityField.NUMERIC))
			return FT_NUMERIC;
		if(profile.equals(BaseEntityField.UNIQUE_ID))
			return FT_UNIQUE_ID;

		tef = (TemplateEntityField) treeNode.getApplicationObject();
		return tef.getFieldType() == 2 ? FT_CUSTOM_NUMERIC : FT_CUSTOM_TEXT;
	}

	/**
	 * Gets the name of the field entity selected.
	 */
	public SelectableString getFieldName()
	{
		if(treeNode instanceof FieldNode)
		{
			FieldNode fn = (FieldNode) treeNode;
			return new SelectableString((String) treeNode.getUserObject(), fn.isNew);
		}
		return new SelectableString("");
	}

	/**
	 * Sets the name of the field entity selected.
	 * @param fieldName The new name of the field
	 */
	public void setFieldName(String fieldName) throws InsightWizardException
	{
		((FieldNode) this.treeNode).isNew = false;
		// The selection must be a field node. The rename goes through setTemplateElementName,
		// which checks the name registry.
		if((TemplateEntityField) this.treeNode.getApplicationObject() != null)
		{
			setTemplateElementName((TemplateEntityField) this.treeNode.getApplicationObject(),
					this.treeNode, fieldName);
		}
	}

	/**
	 * Gets the name of the selected node
	 */
	public String getTemplateName()
	{
		return treeNode != null ? treeNode.toString() : "";
	}

	/**
	 * Sets the collection template name
	 * @param templateName The new name for the collection template.
	 */
	public void setTemplateName(String templateName) throws InsightWizardException
	{
		selectedTemplate.setTemplateName(templateName);
	}

	/**
	 * Get the field group name from the tree.
	 */
	public SelectableString getFieldGroupName()
	{
		String obj = treeNode != null ? treeNode.toString() : "";
		return new SelectableString(obj, treeNode != null && treeNode.isNew);
	}

	/**
	 * Sets the primary field group name.
	 * 
	 * @param name
	 *            The new name for the primary field group
	 */
	public void setPrimaryGroupName(String name) throws InsightWizardException
	{
		setFieldGroupName(name);
	}

	/**
	 * Gets the primary field group name.
	 * 
	 * @return Primary field group name or blank if not set
	 */
	public String getPrimaryGroupName()
	{
		return primary != null ? primary.getDisplayName() : "";
	}

	/**
	 * Sets the name of the field group entity selected.
	 */
	public void setFieldGroupName(String name) throws InsightWizardException
	{
		treeNode.isNew = false;
		TemplateEntityType te = (TemplateEntityType) treeNode.getApplicationObject();
		// The key is read before the rename because fgMap is keyed by getName(). The selection
		// must be a group node.
		String nameU = te.getName();

		setTemplateElementName((BaseTemplateElement) treeNode.getApplicationObject(), treeNode, name);

		// Removing the entry and re-checking the group tracks it again if it is still empty or
		// still lacks a field.
		if(fgMap.get(nameU) != null)
		{
			// re-register the group under its current name
			fgMap.remove(nameU);
			updateFieldGroupNotifyList(treeNode);
		}
	}

	/**
	 * Rules for the setting of the name of entity type objects. Perform conflict testing for
	 * duplicated names in the tree hierarchy. On formal set, the name is evaluated for its
	 * uniqueness determining the state of the corresponding tree node (warning or valid)
	 * 
	 * @param entity
	 *            The entity type to set the name of
	 * @param treeNode
	 *            The selected tree node
	 * @param name
	 *            the name of the entity type
	 * @throws InsightWizardException
	 */
	protected void setTemplateElementName(BaseTemplateElement entity, CFTreeNode treeNode,
			String name) throws InsightWizardException
	{
		// The name is trimmed before any check, so a name of only spaces takes the blank branch
		// below and is never registered.
		name = name.trim().intern();

		String oldName = (String) treeNode.getUserObject();
		// The suffix keeps the name spaces of fields (-f) and groups (-fg) apart, so a field and a
		// group may share a name without conflict. Registry keys are also lower-cased, so two
		// fields named "Title" and "title" share the key "title-f" and conflict.
		String suffix = "-f";

		if(entity instanceof BaseEntityType)
		{
			suffix = "-fg";
		}

		if(!name.equals(""))
		{
			// Setting the current name again changes nothing and skips the repaint and
			// revalidation at the end.
			if(((String) treeNode.getUserObject()).equals(name))
			{
				return;
			}

			// Entity names and entity type names are both held in
			// the name space.
			List al = getEntityNameList(name + suffix);
			List old = getEntityNameList(oldName + suffix);

			if(al == null)
			{
				putEntityName(name + suffix, al = new ArrayList());
			}

			// An empty list means no other node holds the name, so the node takes it in the tree
			// and in the template element. The conflict and blank messages are cleared only when
			// the element then reports the new name, so a name the element refuses leaves any
			// message in place.
			if(al.size() == 0)
			{
				// no duplications
				al.add(treeNode);
				treeNode.setUserObject(name);
				entity.setDisplayName(name);
				if(entity.getDisplayName().equals(name))
				{
					// if the setDisplayName call passes, then the
					// string takes.
					treeNode.removeMessage(LIT_MSG_ENTITY_CONFLICTS);
					treeNode.removeMessage(LIT_MSG_ENTITY_BLANK);
				}
			}
			else
			{
				// The name is taken, and the first node in the list owns it. This node gets the
				// conflict message unless it is that owner. Only its tree label changes here; the
				// template element keeps its previous display name.
				if(al.get(0).hashCode() != treeNode.hashCode())
				{
					treeNode.addMessage(STATUS_ERROR, LIT_MSG_ENTITY_CONFLICTS, EMPTY_OBJECT_ARRAY);
				}
				if(!al.contains(treeNode))
				{
					al.add(treeNode);
				}
				treeNode.setUserObject(name);
			}

			// The node now leaves the list of its old name. If other nodes still share that name,
			// the first of them becomes its owner: its label and element name are reset to the old
			// name and its conflict message is removed. If none remain, the key is dropped.
			// Example: fields A and B are both named "Date" and A owns "date-f". Renaming A to
			// "Year" leaves B first in the list, so B loses its conflict message.
			if(old != null)
			{
				old.remove(treeNode);
				if(old.size() > 0)
				{
					CFTreeNode otn = (CFTreeNode) old.get(0);
					otn.setUserObject(oldName);
					((BaseTemplateElement) otn.getApplicationObject()).setDisplayName(oldName);
					otn.removeMessage(LIT_MSG_ENTITY_CONFLICTS);
					treeNotifier.nodeChanged(otn);
				}
				else
				{
					entityNames.remove(oldName.toLowerCase().intern() + suffix);
				}
			}
		}
		else
		{
			// blanked out entity name
			treeNode.setUserObject(name);
			entity.setDisplayName(name);
			// A blank name is never registered, so only a previous non-blank name has to be
			// removed from the registry.
			if(!oldName.equals(""))
			{
				removeEntityName(oldName + suffix, treeNode);
			}
			treeNode.addMessage(STATUS_ERROR, LIT_MSG_ENTITY_BLANK, EMPTY_OBJECT_ARRAY);
		}
		// Both branches end by repainting the node and recomputing validity, which refreshes the
		// buttons and the status line.
		treeNotifier.nodeChanged(treeNode);
		setValid(isValid());
	}

	/**
	 * Gets the field description URL.
	 */
	public String getFieldDescriptionURL()
	{
		return treeNode instanceof FieldNode ? ((BaseEntityField) treeNode.getApplicationObject())
				.getDescriptionUrl() : "";
	}

	/**
	 * Sets the field description URL.
	 * 
	 * @param fieldDescriptionURL
	 *            New URL for the description
	 */
	public void setFieldDescriptionURL(String fieldDescriptionURL) throws InsightWizardException
	{
		((BaseEntityField) treeNode.getApplicationObject()).setDescriptionUrl(fieldDescriptionURL);
		setTemplateChanged(true);
	}

	/**
	 * Gets the field type list.
	 */
	public List getFieldType()
	{
		if(getFieldProfile() == null)
		{
			// Without a profile the field has a custom type. The five built-in types are listed
			// unselected, and one custom entry is listed selected: numeric for field type 2, text
			// otherwise. With a profile, only the built-in types are offered.
			String customType = treeNode instanceof FieldNode
					&& ((TemplateEntityField) treeNode.getApplicationObject()).getFieldType() == 2 ? FT_CUSTOM_NUMERIC
					: FT_CUSTOM_TEXT;

			SelectionItem[] items = new SelectionItem[] {
					new SelectionItem(FT_DATE, false),
					new SelectionItem(FT_LONG_TEXT, false),
					new SelectionItem(FT_SHORT_TEXT, false),
					new SelectionItem(FT_NUMERIC, false),
					new SelectionItem(FT_UNIQUE_ID, false), new SelectionItem(customType, true) };
			return Arrays.asList(items);
		}
		else
		{
			SelectionItem[] items = new SelectionItem[] {
					new SelectionItem(FT_DATE, evaluateProfileState(FT_DATE)),
					new SelectionItem(FT_LONG_TEXT, evaluateProfileState(FT_LONG_TEXT)),
					new SelectionItem(FT_SHORT_TEXT, evaluateProfileState(FT_SHORT_TEXT)),
					new SelectionItem(FT_NUMERIC, evaluateProfileState(FT_NUMERIC)),
					new SelectionItem(FT_UNIQUE_ID, evaluateProfileState(FT_UNIQUE_ID)) };
			return Arrays.asList(items);
		}
	}

	/**
	 * Sets the field type list.
	 * 
	 * @param ltvAlFieldType
	 *            Set the new field type list value
	 */
	public void setFieldType(SelectionItem ltvAlFieldType) throws InsightWizardException
	{
		// The label is recorded even for a custom type, which assigns no profile and leaves the
		// template unmarked.
		lastType = (String) ltvAlFieldType.getListObject();

		BaseEntityField field = (BaseEntityField) treeNode.getApplicationObject();
		IFieldProfile profile = null;

		// don't let the custom lists reassign their value
		if(lastType.equals(FT_DATE))
		{
			profile = BaseEntityField.DATE;
		}
		else if(lastType.equals(FT_LONG_TEXT))
		{
			profile = BaseEntityField.LONG_TEXT;
		}
		else if(lastType.equals(FT_NUMERIC))
		{
			profile = BaseEntityField.NUMERIC;
		}
		else if(lastType.equals(FT_SHORT_TEXT))
		{
			profile = BaseEntityField.SHORT_TEXT;
		}
		else if(lastType.equals(FT_UNIQUE_ID))
		{
			profile = BaseEntityField.UNIQUE_ID;
		}
		if(profile != null)
		{
			field.setFieldProfile(profile);
			setTemplateChanged(true);
			refreshUI();
		}
		updateEnabledStates();
	}

	/**
	 * Evaluates the state of the given profile, whether active or not.
	 * 
	 * @param profileName
	 *            Profile to test
	 * @return profile activeness
	 */
	protected boolean evaluateProfileState(String profileName)
	{
		IFieldProfile profile = getFieldProfile();
		// Custom labels count as active only when no profile is set. Every other label reads the
		// profile, so built-in labels may be passed only while a profile exists, as getFieldType
		// does.
		if(profile == null && profileName.startsWith(FT_CUSTOM))
			return true;

		if(profileName.equals(FT_DATE))
			return profile.getProfileName().equals(BaseEntityField.DATE.getProfileName());
		if(profileName.equals(FT_LONG_TEXT))
			return profile.getProfileName().equals(BaseEntityField.LONG_TEXT.getProfileName());
		if(profileName.equals(FT_SHORT_TEXT))
			return profile.getProfileName().equals(BaseEntityField.SHORT_TEXT.getProfileName());
		if(profileName.equals(FT_NUMERIC))
			return profile.getProfileName().equals(BaseEntityField.NUMERIC.getProfileName());
		if(profileName.equals(FT_UNIQUE_ID))
			return profile.getProfileName().equals(BaseEntityField.UNIQUE_ID.getProfileName());

		return false;
	}

	/**
	 * Gets the list of display types.
	 */
	public List getDisplayType()
	{
		if((treeNode instanceof EntityNode))
		{
			SelectionItem[] items = new SelectionItem[] {
					new SelectionItem(LIT_DISP_LAYOUT_FIELDGROUPS,
							checkDisplayType(LIT_DISP_LAYOUT_FIELDGROUPS)),
					new SelectionItem(LIT_DISP_LAYOUT_FIELDGROUPS_FIELDS,
							checkDisplayType(LIT_DISP_LAYOUT_FIELDGROUPS_FIELDS)),
					new SelectionItem(LIT_DISP_LAYOUT_FIELDNAMES,
							checkDisplayType(LIT_DISP_LAYOUT_FIELDNAMES)),
					new SelectionItem(LIT_DISP_LAYOUT_SINGLE,
							checkDisplayType(LIT_DISP_LAYOUT_SINGLE)) };
			return Arrays.asList(items);
		}
		else
		{
			return EMPTY_LIST;
		}
	}

	/**
	 * Sets the list of display types.
	 * 
	 * @param ltvAlDisplayType
	 *            display type information
	 */
	public void setDisplayType(SelectionItem ltvAlDisplayType) throws InsightWizardException
	{
		TemplateEntityType tet = (TemplateEntityType) treeNode.getApplicationObject();
		int ityp = -1;
		String typ = (String) ltvAlDisplayType.getListObject();

		if(typ.equals(LIT_DISP_LAYOUT_FIELDGROUPS))
		{
			ityp = 3;
		}
		else if(typ.equals(LIT_DISP_LAYOUT_FIELDGROUPS_FIELDS))
		{
			ityp = 4;
		}
		else if(typ.equals(LIT_DISP_LAYOUT_FIELDNAMES))
		{
			ityp = 2;
		}
		else if(typ.equals(LIT_DISP_LAYOUT_SINGLE))
		{
			ityp = 1;
		}

		// An unrecognized label leaves the layout unchanged and the template unmarked.
		if(ityp != -1)
		{
			tet.setFieldGroupType(ityp);
			setTemplateChanged(true);
		}
	}

	/**
	 * Tests for the state of the present display type set in the model
	 * 
	 * @param typ
	 *            Literal key for getting the display type
	 * @return active state of the display type
	 */
	protected boolean checkDisplayType(String typ)
	{
		TemplateEntityType tet = (TemplateEntityType) treeNode.getApplicationObject();
		if(typ.equals(LIT_DISP_LAYOUT_FIELDGROUPS))
		{
			return tet.getFieldGroupType() == 3;
		}
		else if(typ.equals(LIT_DISP_LAYOUT_FIELDGROUPS_FIELDS))
		{
			return tet.getFieldGroupType() == 4;
		}
		else if(typ.equals(LIT_DISP_LAYOUT_FIELDNAMES))
		{
			return tet.getFieldGroupType() == 2;
		}
		else if(typ.equals(LIT_DISP_LAYOUT_SINGLE))
		{
			return tet.getFieldGroupType() == 1;
		}
		return false;
	}

	/**
	 * Gets vocabulary flag.
	 */
	public Boolean getVocabulary()
	{
		return new Boolean(
				treeNode instanceof EntityNode ? ((BaseEntityType) treeNode.getApplicationObject())
						.isVocabulary() : false);
	}

	/**
	 * Sets vocabulary flag.
	 * 
	 * @param vocabulary
	 *            Vocabulary or not flag
	 */
	public void setVocabulary(Boolean vocabulary) throws InsightWizardException
	{
		((TemplateEntityType) treeNode.getApplicationObject()).setVocabulary(vocabulary);
		updateEnabledStates();
		setTemplateChanged(true);
	}

	/**
	 * Gets dependent state of the selected node
	 */
	public Boolean getDependent()
	{
		return new Boolean(treeNode instanceof EntityNode ? ((BaseEntityType) treeNode
				.getApplicationObject()).isDependent() : false);
	}

	/**
	 * Sets the dependency of the selected node.
	 */
	public void setDependent(Boolean dependent) throws InsightWizardException
	{
		((TemplateEntityType) treeNode.getApplicationObject()).setDependent(dependent);
		updateEnabledStates();
		setTemplateChanged(true);
	}

	/**
	 * Gets the state of independence
	 */

	public Boolean getIndependent()
	{
		// Independent means neither vocabulary nor dependent.
		if(treeNode instanceof EntityNode)
		{
			BaseEntityType entity = (BaseEntityType) treeNode.getApplicationObject();
			return new Boolean(!entity.isVocabulary() && !entity.isDependent());
		}
		else
		{
			return Boolean.FALSE;
		}
	}

	/**
	 * Sets the independency of the selected node as complementary to dependency
	 * @throws InsightWizardException
	 */
	public void setIndependent(Boolean independent) throws InsightWizardException
	{
		TemplateEntityType tet = (TemplateEntityType) treeNode.getApplicationObject();
		// Only a true value changes the model. It clears the dependent state and, where the group
		// is eligible, the vocabulary state, which matches getIndependent. False only refreshes
		// the enabled states.
		if(independent.booleanValue())
		{
			// clear the dependent state, and the vocabulary state where eligible
			boolean b = independent.booleanValue();
			tet.setDependent(!b);

			if(tet.isVocabularyEligible())
			{
				tet.setVocabulary(!b);
			}

			setTemplateChanged(true);
		}
		updateEnabledStates();
	}

	/**
	 * Gets allowed field list behavior states
	 */
	public List getFieldListBehaviors()
	{
		if(treeNode instanceof FieldNode)
		{
			SelectionItem items[] = new SelectionItem[] {
					new SelectionItem(LIT_FIRST_LETTER, getListBehaviorEnabled(LIT_FIRST_LETTER)),
					new SelectionItem(LIT_FIRST_LETTER_WO,
							getListBehaviorEnabled(LIT_FIRST_LETTER_WO)),
					new SelectionItem(LIT_AUTO_LIST, getListBehaviorEnabled(LIT_AUTO_LIST)) };

			return Arrays.asList(items);
		}
		else
		{
			return EMPTY_LIST;
		}
	}

	/**
	 * Sets the list behavior based on selectItem
	 * 
	 * @param ltvAlListBehavior
	 *            An instance of SelectionItem that represents the list behavior which will be
	 *            changed to
	 */
	public void setFieldListBehaviors(SelectionItem ltvAlListBehavior) throws InsightWizardException
	{
		((TemplateEntityField) treeNode.getApplicationObject()).setSelectListBehavior(convertListBehavior((String) ltvAlListBehavior
				.getListObject()));
		setTemplateChanged(true);
	}

	/**
	 * Get the list behavior value
	 * 
	 * @param behaviorName
	 *            The type of list behavior to get
	 * @return enabled status of behavior
	 */
	protected boolean getListBehaviorEnabled(String behaviorName)
	{
		if(treeNode instanceof FieldNode)
		{
			TemplateEntityField tef = ((TemplateEntityField) treeNode.getApplicationObject());

			if(behaviorName.equals(LIT_FIRST_LETTER_WO))
			{
				return tef.getSelectListBehavior() == 0;
			}
			else if(behaviorName.equals(LIT_FIRST_LETTER))
			{
				return tef.getSelectListBehavior() == 1;
			}
			else if(behaviorName.equals(LIT_AUTO_LIST))
			{
				return tef.getSelectListBehavior() == 2;
			}
		}
		return false;
	}

	/**
	 * Converts the behaviorName String type into the behavior class type
	 * 
	 * @param behaviorName
	 *            The string behavior representation value
	 * @return class type of the behavior
	 */
	protected int convertListBehavior(String behaviorName)
	{
		// The codes must match getListBehaviorEnabled. An unknown label falls back to 0, the same
		// code as LIT_FIRST_LETTER_WO.
		if(behaviorName.equals(LIT_FIRST_LETTER_WO))
		{
			return 0;
		}
		if(behaviorName.equals(LIT_FIRST_LETTER))
		{
			return 1;
		}
		if(behaviorName.equals(LIT_AUTO_LIST))
		{
			return 2;
		}
		return 0;
	}

	/**
	 * Gets the lower bound of the integer range of the selected field
	 */
	public Integer getRange1()
	{
		// 0 when the selection is not a field or the field has no range.
		int bb = 0;
		if(treeNode instanceof FieldNode)
		{
			IntegerRange range = ((BaseEntityField) treeNode.getApplicationObject())
					.getIntegerRange();
			if(range != null)
			{
				bb = range.getMinValue();
			}
		}
		return new Integer(bb);
	}

	/**
	 * Sets the lower bound of the integer range; invalid input sets the default
	 */
	public void setRange1(String range) throws InsightWizardException
	{
		if(!(treeNode instanceof FieldNode))
		{
			return;
		}

		TemplateEntityField ef = (TemplateEntityField) treeNode.getApplicationObject();
		IntegerRange rb = ef.getIntegerRange();
		// A field without a range gets the default range of -2000 to the current calendar year
		// before the bound is set.
		if(rb == null)
		{
			rb = new IntegerRange(DEFAULT_RANGE_LOW, Calendar.getInstance().get(Calendar.YEAR));
		}
		try
		{
			// Unparsable input, including empty text, sets the lower bound to -2000. Example:
			// "abc" on a field without a range yields -2000 to the current year.
			rb.setMinValue(Integer.parseInt(range));
		}
		catch(NumberFormatException e)
		{
			rb.setMinValue(DEFAULT_RANGE_LOW);
		}
		ef.setIntegerRange(rb);
		setTemplateChanged(true);
	}

	/**
	 * Gets the upper bound of the integer range of the selected field
	 */
	public Integer getRange2()
	{
		int bb = 0;
		if(treeNode instanceof FieldNode)
		{
			IntegerRange range = ((BaseEntityField) treeNode.getApplicationObject())
					.getIntegerRange();
			if(range != null)
			{
				bb = range.getMaxValue();
			}
		}
		return new Integer(bb);
	}

	/**
	 * Sets the upper bound of the integer range; invalid input sets the current year
	 */
	public void setRange2(String range) throws InsightWizardException
	{
		if(!(treeNode instanceof FieldNode))
		{
			return;
		}
		TemplateEntityField ef = (TemplateEntityField) treeNode.getApplicationObject();
		IntegerRange rb = ef.getIntegerRange();
		if(rb == null)
		{
			rb = new IntegerRange(DEFAULT_RANGE_LOW, Calendar.getInstance().get(Calendar.YEAR));
		}
		try
		{
			// Unparsable input sets the upper bound to the current calendar year. The two bounds
			// are not compared with each other here.
			rb.setMaxValue(Integer.parseInt(range));
		}
		catch(NumberFormatException e)
		{
			rb.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
		}
		ef.setIntegerRange(rb);
		setTemplateChanged(true);
	}

	/**
	 * Gets the optional hierachy list
	 */
	public List getHierarchyList()
	{
		// Hierarchy names are loaded once and kept for the life of this model.
		if(hierarchyNames == null)
		{
			loadHierarchyNames();
		}

		List sia = new ArrayList();
		if(!(treeNode instanceof FieldNode))
		{
			return sia;
		}
		String selectlbl = ((BaseEntityField) treeNode.getApplicationObject()).getHierarchy();

		boolean assignedByForce = false;
		for(String l : (List<String>) hierarchyNames)
		{
			// A field without a hierarchy gets the first name assigned by this getter, without
			// marking the template changed. With no hierarchy names, nothing is assigned and the
			// list is empty.
			if(selectlbl == null && !assignedByForce)
			{
				// set the first label in the list to the list before we
				// put the list into the selection items.
				((BaseEntityField) treeNode.getApplicationObject()).setHierarchy(l);
				assignedByForce = true;
			}
			sia.add(new SelectionItem(l, l.equals(selectlbl)));
		}
		return sia;
	}

	/**
	 * Sets the optional hierachy
	 * 
	 * @param hierName
	 *            The hierarchy name to set
	 */
	public void setHierarchyList(SelectionItem hierName) throws InsightWizardException
	{
		((BaseEntityField) treeNode.getApplicationObject()).setHierarchy((String) hierName
				.getListObject());
		setTemplateChanged(true);
	}

	/**
	 * Retrieves the list of hierarchies from the collection building manager.
	 */
	private void loadHierarchyNames()
	{
		hierarchyNames = getCollectionBuildingManager().getHierarchyNames();
	}

	/**
	 * Gets the alignment choices of the values within their value cells
	 */
	public List getFieldDisplayType()
	{
		SelectionItem items[] = new SelectionItem[] {
				new SelectionItem(LIT_FIELDDISP_CENTER, convertFieldDispValue(LIT_FIELDDISP_CENTER)),
				new SelectionItem(LIT_FIELDDISP_LJUST, convertFieldDispValue(LIT_FIELDDISP_LJUST)),
				new SelectionItem(LIT_FIELDDISP_EXPAND, convertFieldDispValue(LIT_FIELDDISP_EXPAND)) };

		return Arrays.asList(items);
	}

	/**
	 * Sets the field display alignment
	 * 
	 * @param ltvAlFieldDisplayType
	 *            The info of the display type. Selection square set to true.
	 */
	public void setFieldDisplayType(SelectionItem ltvAlFieldDisplayType)
			throws InsightWizardException
	{
		((TemplateEntityField) treeNode.getApplicationObject())
				.setDataDisplayType(convertDisplayType((String) ltvAlFieldDisplayType
						.getListObject()));
		setTemplateChanged(true);
	}

	/**
	 * Checks whether the given alignment is the one set on the selected field
	 * 
	 * @param ltvAlFieldDisplayType
	 *            to get the aligment value for
	 */
	protected boolean convertFieldDispValue(String ltvAlFieldDisplayType)
	{
		if(!(treeNode instanceof FieldNode))
		{
			return false;
		}
		TemplateEntityField ef = (TemplateEntityField) treeNode.getApplicationObject();
		if(ltvAlFieldDisplayType.equals(LIT_FIELDDISP_CENTER))
		{
			return ef.getDataDisplayType() == 2;
		}
		else if(ltvAlFieldDisplayType.equals(LIT_FIELDDISP_LJUST))
		{
			return ef.getDataDisplayType() == 1;
		}
		else if(ltvAlFieldDisplayType.equals(LIT_FIELDDISP_EXPAND))
		{
			return ef.getDataDisplayType() == 0;
		}
		return false;
	}

	/**
	 * Converts the alignment name into the data display type value
	 * 
	 * @param ltvAlFieldDisplayType
	 *            that contains the needed information field display type
	 */
	protected int convertDisplayType(String ltvAlFieldDisplayType)
	{
		// The codes must match convertFieldDispValue: center 2, left 1, expand 0. An unknown label
		// also gives 0.
		if(ltvAlFieldDisplayType.equals(LIT_FIELDDISP_CENTER))
		{
			return 2;
		}
		if(ltvAlFieldDisplayType.equals(LIT_FIELDDISP_LJUST))
		{
			return 1;
		}
		if(ltvAlFieldDisplayType.equals(LIT_FIELDDISP_EXPAND))
		{
			return 0;
		}
		return 0;
	}

	/**
	 * Gets the repeat delimiters
	 */
	public List getRepeatDelimiter()
	{
		if(treeNode instanceof FieldNode)
		{
			IEntityField ef = (IEntityField) treeNode.getApplicationObject();

			SelectionItem items[] = new SelectionItem[] {
					new SelectionItem(LIT_SEMI, ef.getDelimiterType() == 4),
					new SelectionItem(LIT_COMMA, ef.getDelimiterType() == 3),
					new SelectionItem(LIT_FIELD, ef.getDelimiterType() == 1),
					new SelectionItem(LIT_SINGLE, ef.getDelimiterType() == 2) };
			return Arrays.asList(items);
		}
		return EMPTY_LIST;
	}

	/**
	 * Sets the repeat (field value) delimiters
	 * 
	 * @param ltvAlRepeatDelimiter
	 *            The information about a single field (value) delimiter's text
	 */
	public void setRepeatDelimiter(SelectionItem ltvAlRepeatDelimiter) throws InsightWizardException
	{
		((TemplateEntityField) treeNode.getApplicationObject())
				.setDelimiterType(convertToDelimiter((String) ltvAlRepeatDelimiter.getListObject()));
		setTemplateChanged(true);
	}

	/**
	 * Converts the delimiter type into an integer
	 * 
	 * @param delimType
	 *            The delimiter type
	 * @return integer value for the given delimiter type
	 */
	protected int convertToDelimiter(String delimType)
	{
		// The codes must match getRepeatDelimiter: semicolon 4, comma 3, field 1, single 2. An
		// unknown label gives 2.
		if(delimType.equals(LIT_SEMI))
		{
			return 4;
		}
		if(delimType.equals(LIT_COMMA))
		{
			return 3;
		}
		if(delimType.equals(LIT_FIELD))
		{
			return 1;
		}
		if(delimType.equals(LIT_SINGLE))
		{
			return 2;
		}
		return 2;
	}

	/**
	 * Gets the flag to enable unique enforcement
	 */
	public Boolean getEnforceUnique()
	{
		return new Boolean(treeNode instanceof FieldNode ? ((BaseEntityField) treeNode
				.getApplicationObject()).isUseUniqueValues() : false);
	}

	/**
	 * Sets a flag to enable unique enforcement
	 * 
	 * @param unique
	 *            State of uniqueness
	 */
	public void setEnforceUnique(Boolean unique) throws InsightWizardException
	{
		((TemplateEntityField) treeNode.getApplicationObject()).setUseUniqueValues(unique);
		setTemplateChanged(true);
	}

	/**
	 * Sets whether the input of the date is fuzzy or not.
	 */
	public void setEnforceFuzzy(Boolean newValue) throws InsightWizardException
	{
		((TemplateEntityField) treeNode.getApplicationObject()).setFuzzyDate(newValue);
		setTemplateChanged(true);
	}

	/**
	 * Whether the date is indeed fuzzy date info.
	 */
	public Boolean getEnforceFuzzy()
	{
		return new Boolean(treeNode instanceof FieldNode ? ((BaseEntityField) treeNode
				.getApplicationObject()).isFuzzyDate() : false);
	}

	/**
	 * Gets 'required entry' flag of the selected node.
	 * @return 'required' state of the field
	 */
	public Boolean getRequiredField()
	{
		return new Boolean(treeNode instanceof FieldNode ? ((BaseEntityField) treeNode
				.getApplicationObject()).isRequired() : false);
	}

	/**
	 * Sets 'required entry' flag of the selected node.
	 */
	public void setRequiredField(Boolean req) throws InsightWizardException
	{
		((TemplateEntityField) treeNode.getApplicationObject()).setRequired(req);
		setTemplateChanged(true);
	}

	/**
	 * Gets the searchability of the data field
	 */
	public Boolean getDataFieldSearchList()
	{
		return new Boolean(treeNode instanceof FieldNode ? ((BaseEntityField) treeNode
				.getApplicationObject()).isDataFieldSearchable() : false);
	}

	/**
	 * Sets the searchability of the data field value
	 */
	public void setDataFieldSearchList(Boolean searchList) throws InsightWizardException
	{
		((TemplateEntityField) treeNode.getApplicationObject()).setDataFieldSearchable(searchList);
		setTemplateChanged(true);
	}

	/**
	 * Gets whether to show the field as a thumb label
	 */
	public Boolean getFieldAsThumbLabel()
	{
		return new Boolean(treeNode instanceof FieldNode ? ((BaseEntityField) treeNode
				.getApplicationObject()).isThumbnailOption() : false);
	}

	/**
	 * Sets whether to select the field as a thumbnail label.
	 */
	public void setFieldAsThumbLabel(Boolean sel) throws InsightWizardException
	{
		((TemplateEntityField) treeNode.getApplicationObject()).setThumbnailOption(sel);
		setTemplateChanged(true);
	}

	/**
	 * Gets whether the field is used in sorting
	 */
	public Boolean getFieldAsSortable()
	{
		return new Boolean(treeNode instanceof FieldNode ? ((BaseEntityField) treeNode
				.getApplicationObject()).isSortOption() : false);
	}

	/**
	 * Sets if the field should be used in sorting
	 * 
	 * @param sort
	 *            State of field as sortable
	 */
	public void setFieldAsSortable(Boolean sort) throws InsightWizardException
	{
		((TemplateEntityField) treeNode.getApplicationObject()).setSortOption(sort);
		setTemplateChanged(true);
	}

	/**
	 * @return state of whether the selected field occurs in the data window
	 */
	public Boolean getDataWindowDisplay()
	{
		return new Boolean(treeNode instanceof FieldNode ? ((BaseEntityField) treeNode
				.getApplicationObject()).isDisplayedInData() : false);
	}

	/**
	 * Establishes whether the data is displayed in the data window.
	 */
	public void setDataWindowDisplay(Boolean displ) throws InsightWizardException
	{
		((TemplateEntityField) treeNode.getApplicationObject()).setDisplayedInData(displ);
		setTemplateChanged(true);
	}

	/**
	 * Enables or disables the allowed repeated values behavior
	 */
	public void setAllowRepeat(Boolean rep) throws InsightWizardException
	{
		((TemplateEntityField) treeNode.getApplicationObject()).setAllowRepeatingValues(rep);
		setTemplateChanged(true);
	}

	/**
	 * Gets whether repeat field behavior is allowed on the node
	 */
	public Boolean getAllowRepeat()
	{
		return new Boolean(treeNode instanceof FieldNode ? ((BaseEntityField) treeNode
				.getApplicationObject()).isAllowRepeatingValues() : false);
	}

	/**
	 * Gets whether the data contained in the field is in the search index
	 */
	public Boolean getKeywordIndexable()
	{
		return new Boolean(treeNode instanceof FieldNode ? ((BaseEntityField) treeNode
				.getApplicationObject()).isKeywordSearchable() : false);
	}

	/**
	 * Marks a field as keyword searchable
	 */
	public void setKeywordIndexable(Boolean key) throws InsightWizardException
	{
		((TemplateEntityField) treeNode.getApplicationObject()).setKeywordSearchable(key);
		setTemplateChanged(true);
	}

	/**
	 * Enables or disables the hierarchy option based on the field type
	 * 
	 * @return whether the field uses a hierarchy
	 */
	public Boolean getUseHierarchy()
	{
		if(!(treeNode instanceof FieldNode))
		{
			return Boolean.FALSE;
		}
		BaseEntityField fe = (BaseEntityField) treeNode.getApplicationObject();
		Boolean b = new Boolean(fe.getHierarchyMode() != 0);
		if(hierarchyNames == null)
		{
			loadHierarchyNames();
		}
		// This getter also fires the enable events. The hierarchy check is enabled only when
		// hierarchy names exist and the field type is not 2; the hierarchy list is enabled only
		// while the mode is non-zero as well.
		if(hierarchyNames.size() > 0 && fe.getFieldType() != 2)
		{
			fireEnableHierarchyEvent(b.booleanValue());
			fireEnableHierarchyCheckEvent(true);
		}
		else
		{
			fireEnableHierarchyEvent(false);
			fireEnableHierarchyCheckEvent(false);
		}
		return b;
	}

	/**
	 * Sets the hierarchy 'use' state on/off
	 */
	public void setUseHierarchy(Boolean useH) throws InsightWizardException
	{
		((BaseEntityField) treeNode.getApplicationObject()).setHierarchyMode(useH.booleanValue()
				? 3
				: 0);
		// On stores mode 3 and off stores 0; getUseHierarchy treats any non-zero mode as on.
		fireEnableHierarchyEvent(useH.booleanValue());
		setTemplateChanged(true);
	}

	/**
	 * Gets the enable for the integer range
	 */
	public Boolean getEnforceIntegerRange()
	{
		return new Boolean(treeNode instanceof FieldNode ? ((BaseEntityField) treeNode
				.getApplicationObject()).getIntegerRange() != null : false);
	}

	/**
	 * Enforces an integer range test with start value range.
	 * 
	 * @param enforceIntegerRange
	 *            State of enforcement of range
	 * @throws InsightWizardException
	 */
	public void setEnforceIntegerRange(Boolean enforceIntegerRange) throws InsightWizardException
	{
		TemplateEntityField tf = (TemplateEntityField) treeNode.getApplicationObject();

		// Turning the range on always replaces any existing bounds with -2000 to the current year.
		// Turning it off removes the range, after which getRange1 and getRange2 report 0.
		if(enforceIntegerRange.booleanValue())
		{
			tf.setIntegerRange(new IntegerRange(DEFAULT_RANGE_LOW, Calendar.getInstance().get(
					Calendar.YEAR)));
		}
		else
		{
			tf.setIntegerRange(null);
		}
		fireEnforceIntRangeEnable();

		setTemplateChanged(true);
	}

	/**
	 * Gets the mapping collection for the defined fields
	 */
	public List getStandardsMapping()
	{
		if(treeNode instanceof FieldNode)
		{
			TemplateEntityField tf = (TemplateEntityField) treeNode.getApplicationObject();

			// One row per mapping of the field, holding the standard's name and the mapping's
			// display name.
			ArrayList al = new ArrayList();
			for(int i = 0; i < MAPPING_STANDARDS.length; ++i)
			{
				FieldMapping[] ffm = (FieldMapping[]) tf.getFieldMappings(
						MAPPING_STANDARDS[i].getStandardID()).toArray(new FieldMapping[0]);
				for(int at = 0; at < ffm.length; ++at)
				{
					al.add(new DefaultTableElement(new Object[] { MAPPING_STANDARD_NAMES[i],
							ffm[at].getDisplayName() }));
				}
			}

			return al;
		}

		return EMPTY_LIST;
	}

	/**
	 * Gets the mapping fields for the selected mapping
	 */
	public List getMappingStandardFields()
	{
		if(treeNode instanceof FieldNode && selectedStandard != -1)
		{
			// The fields of the selected standard are cached in standardMapFields.
			// onSelectStandardField looks up the mapping to add there, so this list must have been
			// built for the current standard first.
			this.standardMapFields = (FieldMapping[]) MAPPING_STANDARDS[selectedStandard].getMappingFields()
					.toArray(new FieldMapping[0]);

			SelectionItem[] items = new SelectionItem[standardMapFields.length];
			for(int i = 0; i < items.length; ++i)
			{
				items[i] = new SelectionItem(standardMapFields[i].getDisplayName(),
						checkMappingLink(standardMapFields[i]), standardMapFields[i]);
			}

			return Arrays.asList(items);
		}
		else
		{
			return EMPTY_LIST;
		}
	}

	/**
	 * Checks whether the given field mapping is linked to the selected field in the selected
	 * mapping standard
	 * 
	 * @param fm
	 *            Mapping to check
	 * @return true if the mapping is linked to the field within the selected standard
	 */
	protected boolean checkMappingLink(FieldMapping fm)
	{
		FieldMapping[] ffm = (FieldMapping[]) ((TemplateEntityField) treeNode
				.getApplicationObject()).getFieldMappings(
				MAPPING_STANDARDS[selectedStandard].getStandardID()).toArray(new FieldMapping[0]);
		for(int i = 0; i < ffm.length; ++i)
		{
			if(fm.equals(ffm[i]))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the mapping (link to external mapping standard) field name
	 */
	public List getFieldStandards()
	{
		if(treeNode instanceof FieldNode)
		{
			// With no standard chosen, the first one is selected so the lists below have a
			// standard to show.
			if(selectedStandard == -1 && MAPPING_STANDARD_NAMES.length > 0)
			{
				this.selectedStandard = 0;
			}
			return selectedStandard != -1 ? convertArrayToListElements(MAPPING_STANDARD_NAMES,
					MAPPING_STANDARD_NAMES[selectedStandard]) : EMPTY_LIST;
		}
		return EMPTY_LIST;
	}

	/**
	 * Sets the mapping (link to external mapping standard) field name
	 */
	public void setFieldStandards(SelectionItem standard)
	{
		if(treeNode instanceof FieldNode)
		{
			String std = (String) standard.getListObject();

			for(this.selectedStandard = 0; selectedStandard < MAPPING_STANDARD_NAMES.length; ++selectedStandard)
			{
				if(std == MAPPING_STANDARD_NAMES[selectedStandard])
				{
					break;
				}
			}
		}
	}

	/**
	 * Adds or removes the mapping of the selected standard field on the selected field.
	 */
	public void onSelectStandardField(IWEventBase it) throws InsightWizardException
	{
		if(treeNode instanceof FieldNode)
		{
			TemplateEntityField tfd = (TemplateEntityField) treeNode.getApplicationObject();

			int mapID = MAPPING_STANDARDS[selectedStandard].getStandardID();
			// The field's mappings for this standard are scanned from a copy.
			List fieldMappings = new ArrayList(tfd.getFieldMappings(mapID));

			// we get it as a List<SelectionItem>
			SelectionItem[] selItem = (SelectionItem[]) ((IWSelectEvent) it).getSelectedObjects()
					.toArray(EMPTY_SELECTION_ARRAY);
			// Only the first selected item is used, so the event must carry at least one.
			SelectionItem st = selItem[0];
			// The item's application data holds a mapping display name. A cleared item removes the
			// first field mapping with that name; a checked item adds the first standard field
			// with that name. In both cases the UI is refreshed afterwards.
			String nav = (String) st.getApplicationData();

			if(!st.isSelected())
			{
				FieldMapping mapTo;
				Iterator tp = fieldMappings.iterator();
				while(tp.hasNext())
				{ // find value of this mapTo
					mapTo = (FieldMapping) tp.next();
					if(mapTo.getDisplayName().equals((String) st.getApplicationData()))
					{
						tfd.removeFieldMapping(mapID, mapTo);
						break;
					}
				}
			}
			else
			{
				// search for it by the given selection
				for(int i = 0; i < this.standardMapFields.length; ++i)
				{
					FieldMapping map = standardMapFields[i];
					if(map.getDisplayName().equals(nav))
					{
						tfd.addFieldMapping(mapID, map);
						break;
					}
				}
			}
			refreshUI();
		}
	}

	/**
	 * Update state of the buttons
	 * 
	 * @throws InsightWizardException
	 *             That a fired event cannot be created
	 */
	protected void updateButtonStates() throws InsightWizardException
	{
		fireFieldGroupCreateButtonEnable();
		fireFieldCreateButtonEnable();
		fireSubtreeExpandEnable();

		fireNodeDeleteButtonEnable();
		fireNodeDownButtonEnable();
		fireNodeUpButtonEnable();
	}

	/**
	 * Updates the enabled states of the controls bound to the selection.
	 */
	protected void updateEnabledStates() throws InsightWizardException
	{
		fireEnforceIntRangeEnable();
		fireEnforceFuzzyEnable();
		fireDependentEnabled();
		fireInDependentEnabled();
		fireVocabularyEnabled();
		fireCollTypeEnabled();
	}

	/**
	 * Fires the enable (or disabled) state of the dependent choice form-control object.
	 */
	protected void fireDependentEnabled()
	{
		if(!(treeNode instanceof EntityNode))
		{
			return;
		}
		createAndFireEnableEvent("event_depend_enable",
				((TemplateEntityType) treeNode.getApplicationObject()).isDependentEligible());
	}

	/**
	 * Keeps the independent choice enabled for entity nodes
	 */
	protected void fireInDependentEnabled()
	{
		if(!(treeNode instanceof EntityNode))
		{
			return;
		}
		TemplateEntityType tet = (TemplateEntityType) treeNode.getApplicationObject();
		// always enabled
		createAndFireEnableEvent("event_independ_enable", true);
	}

	/**
	 * Checks the eligibility of a vocabulary node.
	 */
	protected void fireVocabularyEnabled()
	{
		if(!(treeNode instanceof EntityNode))
		{
			return;
		}
		createAndFireEnableEvent("event_vocab_enable",
				((TemplateEntityType) treeNode.getApplicationObject()).isVocabularyEligible());
	}

	/**
	 * Enables the collection type choice only for new fields
	 */
	protected void fireCollTypeEnabled()
	{
		if(!(treeNode instanceof FieldNode))
		{
			return;
		}
		// The choice is enabled only for a field whose ID is -1.
		boolean t = ((TemplateEntityField) treeNode.getApplicationObject()).getID() == -1;
		createAndFireEnableEvent("event_enable_colltype", t);
	}

	/**
	 * Check <em>both</em> state of the range checkbox and the provision of values for the range
	 */
	protected void fireEnforceIntRangeEnable()
	{
		if(!(treeNode instanceof FieldNode))
		{
			return;
		}
		// The range checkbox is enabled only for field type 2, and the value inputs only while a
		// range is set.
		int numericLimit = -1;
		TemplateEntityField ef = (TemplateEntityField) treeNode.getApplicationObject();
		// determine enabled state of the current selected finite list
		createAndFireEnableEvent("event_enforce_intrange_enable", ef.getFieldType() == 2);
		createAndFireEnableEvent("event_values_enable", ef.getIntegerRange() != null);
		refreshUI();
	}

	/**
	 * Fires the enable state for enforcing a fuzzy date
	 */
	protected void fireEnforceFuzzyEnable()
	{
		boolean b = false;
		boolean showExistingFuzzyPrompt = false;
		if(treeNode instanceof FieldNode)
		{
			TemplateEntityField tef = (TemplateEntityField) treeNode.getApplicationObject();
			// Fuzzy dates are offered for every field type except 2. The prompt about existing
			// data shows only for fields whose ID is not -1. With no field selected, both are off.
			b = tef.getFieldType() != 2;
			showExistingFuzzyPrompt = tef.getID() != -1; // only shown if it exists
		}
		createAndFireEnableEvent("event_enforce_fuzzy_enable", b);
		createAndFireVisibilityEvent("event_show_existing_fuzzy_prompt", showExistingFuzzyPrompt);
	}

	/**
	 * Fires the tree selection event
	 * 
	 * @param entp
	 *            Entity node (selected or not)
	 * @throws InsightWizardException
	 *             if creation of the event fails
	 */
	protected void fireSelectEvent(CFTreeNode entp) throws InsightWizardException
	{
		// A null node is sent as an empty selection.
		IWSelectEvent selectEvent = (IWSelectEvent) createEvent(IWEventType.SELECT_EVENT, "event_select");
		selectEvent.setSelectedObjects(Arrays
				.asList(entp == null ? EMPTY_SELECTION_ARRAY
						: new SelectionItem[] { new SelectionItem(entp, true) }));
		selectEvent.fireEvent();
		treeNotifier.setSelectionPath(entp);
	}

	/**
	 * Determines whether the delete button is enabled
	 */
	protected void fireNodeDeleteButtonEnable()
	{
		// Any field can be deleted, and any group except the primary one.
		createAndFireEnableEvent(
				"event_btn_node_delete",
				(treeNode instanceof FieldNode)
						|| ((treeNode instanceof EntityNode) && ((EntityNode) treeNode)
								.getApplicationObject() != primary));
	}

	/**
	 * Node up
	 */
	protected void fireNodeUpButtonEnable()
	{
		createAndFireEnableEvent("event_btn_node_up", isNodeMoveableInParent(treeNode, true));
	}

	/**
	 * Whether a node can be moved down
	 */
	protected void fireNodeDownButtonEnable() throws InsightWizardException
	{
		createAndFireEnableEvent("event_btn_node_down", isNodeMoveableInParent(treeNode, false));
	}

	/**
	 * Checks whether the given node can be moved within its parent
	 * 
	 * @param root
	 *            Node to move
	 * @param up
	 *            Whether looking for position before
	 * @return mobility of the node
	 */
	protected boolean isNodeMoveableInParent(CFTreeNode root, boolean up)
	{
		CFTreeNode p = root != null ? (CFTreeNode) root.getParent() : null;
		// index of the node in its parent
		int i = p != null ? p.getIndex(root) : -1;
		if(p == null || i == -1)
		{
			return false;
		}

		// Moves keep a group's fields ahead of its subgroups: a field cannot move down onto a
		// group, and a group cannot move up onto a field. Example: with children [F1, F2, G1], F2
		// cannot move down and G1 cannot move up. The branch is chosen by the type of the selected
		// node.
		if(treeNode instanceof FieldNode)
		{
			if(up)
			{
				return i > 0;
			}
			else
			{
				return i < p.getChildCount() - 1 && p.getChildAt(i + 1) instanceof FieldNode;
			}
		}
		else
		{
			if(up)
			{
				return i > 0 && p.getChildAt(i - 1) instanceof EntityNode;
			}
			else
			{
				return i < root.getParent().getChildCount() - 1;
			}
		}
	}

	protected void fireFieldGroupCreateButtonEnable()
	{
		createAndFireEnableEvent("event_btn_group_create", true);
	}

	protected void fireFieldCreateButtonEnable()
	{
		createAndFireEnableEvent("event_btn_field_create", true);
	}

	protected void fireSubtreeExpandEnable()
	{
		// Only a non-root group with children can be expanded.
		createAndFireEnableEvent("event_ena_subtree_expand",
				treeNode instanceof EntityNode && treeNode.getParent() != null
						&& ((EntityNode) treeNode).getChildCount() > 0);
	}

	/**
	 * Fires the next (prev) button status for its state
	 * 
	 * @param valid
	 *            Status of button to enable (or disable)
	 */
	protected void fireNextPrevButtonEnable(boolean valid)
	{
		createAndFireEnableEvent("event_btn_next_prev", valid);
	}

	protected void fireEnableHierarchyEvent(boolean b)
	{
		createAndFireEnableEvent("event_hierarchy_enable", b);
	}

	protected void fireEnableHierarchyCheckEvent(boolean b)
	{
		createAndFireEnableEvent("event_hierarchy_check_enable", b);
	}

	public void onNodeUp(IWEventBase it) throws InsightWizardException
	{
		shiftNode(-1);
	}

	public void onNodeDown(IWEventBase it) throws InsightWizardException
	{
		shiftNode(1);
	}

	/**
	 * Move the node either up or down in the tree by the given relative movement.
	 * @param move
	 * @throws InsightWizardException
	 */
	protected void shiftNode(int move) throws InsightWizardException
	{
		EntityNode p = (EntityNode) treeNode.getParent();
		// Up passes -1 and down passes +1, so the node swaps with its neighbour.
		treeNode.shiftNode(move);
	}

	public void onNodeDelete(IWEventBase it) throws InsightWizardException
	{
		if(!(treeNode instanceof CFTreeNode))
		{
			return;
		}

		CFTreeNode entNode = treeNode;
		ITemplateElement entity = (ITemplateElement) treeNode.getApplicationObject();
		int removeAnswer = -1;
		CFTreeNode pe;

		if(entity instanceof IEntityField)
		{
			// existing fields get a prompt that warns about their data
			String msg = entity.getID() == -1 ? CollectionManager
					.getDisplayResource("CONFIRM_FIELD_DELETE_PROMPT") : CollectionManager
					.getDisplayResource("CONFIRM_FIELD_DELETE_DATA_PROMPT");
			removeAnswer = getUINode().getUIManager().showYesNoConfirmDialog(
					CollectionManager.getDisplayResource("CONFIRM_FIELD_DELETE"), msg,
					JOptionPane.WARNING_MESSAGE, 0);

			if(removeAnswer == 0) // confirmed
			{
				BaseTemplateElement ef = (BaseTemplateElement) entity;
				// The name is unregistered before the template removal. The tree node is removed
				// only when the template accepts the removal.
				removeEntityName(ef.getDisplayName() + "-f", entNode);

				if(getCollectionBuildingObject().getCollectionTemplate().removeElement(ef))
				{
					pe = (CFTreeNode) treeNode.getParent();

					treeNotifier.removeNodeFromParent(treeNode);
					treeNotifier.setSelectionPath(pe);
					getCollectionBuildingObject().getCollectionTemplate().setModified(true);

					List al = getEntityNameList((String) entNode.getUserObject() + "-f");
					if(al != null)
					{
						al.remove(entNode);
					}
					// The parent is re-evaluated because it may now be empty or without a field,
					// and it becomes the selection.
					pe.evaluate();
					pe.setSelected();
					treeNotifier.nodeChanged(pe);
				}
			}
		}
		else
		{
			removeAnswer = getUINode().getUIManager().showYesNoConfirmDialog(
					CollectionManager.getDisplayResource("CONFIRM_GROUP_DELETE"),
					CollectionManager.getDisplayResource("CONFIRM_GROUP_DELETE_PROMPT"),
					JOptionPane.WARNING_MESSAGE, 0);
			if(removeAnswer == 0) // confirmed
			{
				// delete the group and its sub entities
				deleteSubtree((BaseEntityType) entity);
				// By now the group's descendants have been removed from the template; the group
				// itself follows.
				BaseTemplateElement ef = (BaseTemplateElement) entity;
				entityNames.remove(ef.getDisplayName().toLowerCase().intern() + "-fg");
				if(getCollectionBuildingObject().getCollectionTemplate().removeElement(ef))
				{
					pe = (CFTreeNode) treeNode.getParent();

					treeNotifier.removeNodeFromParent(treeNode);
					treeNotifier.setSelectionPath(pe);
					getCollectionBuildingObject().getCollectionTemplate().setModified(true);

					List al = getEntityNameList((String) entNode.getUserObject() + "-fg");
					if(al != null)
					{
						al.remove(entNode);
					}
					pe.evaluate();
					pe.setSelected();
					treeNotifier.nodeChanged(pe);
				}
			}
		}
	}

	/**
	 * Removes the elements of the given group from the template recursively, dropping their
	 * names from the name map.
	 * @param t Group to strip
	 */
	protected void deleteSubtree(BaseEntityType t)
	{
		// The elements are copied to an array before any of them is removed from the template.
		// Subgroups are emptied depth first and then removed, and each element's name key is
		// dropped from entityNames.
		BaseTemplateElement[] elems = (BaseTemplateElement[]) t.getElements().toArray(
				new BaseTemplateElement[0]);
		BaseTemplate template = getCollectionBuildingObject().getCollectionTemplate();
		String na = "";
		for(int i = 0; i < elems.length; ++i)
		{
			if(elems[i] instanceof BaseEntityType)
			{
				deleteSubtree((BaseEntityType) elems[i]);
			}
			if(elems[i] instanceof IEntityField)
			{
				na = elems[i].getDisplayName().toLowerCase().intern() + "-f";
			}
			else
			{
				na = elems[i].getDisplayName().toLowerCase().intern() + "-fg";
			}
			entityNames.remove(na);
			template.removeElement(elems[i]);
		}
	}

	/**
	 * On Create Field Group
	 * 
	 * @param it
	 *            Generated click event
	 * @throws InsightWizardException
	 *             The fired event related to the group creation failed
	 */
	public void onFieldGroupCreate(IWEventBase it) throws InsightWizardException
	{
		BaseTemplateElement tc = createNewFieldGroup();
		// When placement fails, groupNode is null. The tracking call then ignores it, and
		// fireSelectEvent sends an empty selection.
		CFTreeNode groupNode = setEntityPosition(tc);
		if(tc != null)
		{
			// new groups start as dependent
			((BaseEntityType) tc).setDependent(true);
			updateFieldGroupNotifyList(groupNode);
			fireSelectEvent(groupNode);
		}
	}

	/**
	 * Tracks groups that are empty or have no field, and updates the next button accordingly
	 */
	protected BaseTemplateElement updateFieldGroupNotifyList(CFTreeNode e)
	{
		if(e != null && (e.getApplicationObject() instanceof TemplateEntityType))
		{
			TemplateEntityType tc = (TemplateEntityType) e.getApplicationObject();
			// fgMap is keyed by getName(). A group is tracked while it has no elements or no field
			// of its own, and dropped once it has a field.
			if(tc.getElements().size() == 0)
			{
				// empty group
				fgMap.put(tc.getName(), tc);
			}
			else if(!groupHasPrimaryField(tc))
			{
				// group without a field
				fgMap.put(tc.getName(), tc);
			}
			else
			{
				fgMap.remove(tc.getName());
			}

			// The next button stays disabled while any group is tracked. setValid below fires the
			// next button state again from the message count, after this call.
			if(fgMap.size() != 0)
			{
				fireNextButtonEnableEvent(false);
			}
			else
			{
				fireNextButtonEnableEvent(true);
			}
			// Every call re-evaluates the whole tree. Failures are only logged, so callers carry
			// on.
			try
			{
				evaluateTree();
				setValid(isValid());
			}
			catch(InsightWizardException ex)
			{
				logException("fields", ex);
			}
			return tc;
		}
		return null;
	}

	/**
	 * Shows node messages
	 */
	protected void showNodeMessages(CFTreeNode node)
	{
		if(node == null || !(node.getApplicationObject() instanceof TemplateEntityType))
		{
			return;
		}
		node.evaluate();
		node.setSelected();
	}

	/**
	 * Checks for a field in the elements of the given group to ensure that the group is a
	 * valid group.
	 * 
	 * @param tet
	 *            Group to scan for a field
	 * @return true if a field is found in the group
	 */
	protected boolean groupHasPrimaryField(TemplateEntityType tet)
	{
		// Only direct elements are scanned. A group holding only a subgroup with fields still has
		// no field of its own.
		for(BaseTemplateElement te2 : (List<BaseTemplateElement>) tet.getElements())
		{
			if(te2 instanceof BaseEntityField)
			{
				return true;
			}
		}
		return false;
	}

	protected abstract BaseTemplateElement createNewFieldGroup();

	/**
	 * On Field Create
	 * 
	 * @param it
	 *            Generating action event
	 * @throws InsightWizardException
	 */
	public void onFieldCreate(IWEventBase it) throws InsightWizardException
	{
		setEntityPosition(createNewField());
	}

	/**
	 * Expands the current selected node to display all underlying fields and groups
	 */
	public void onSubtreeExpand(IWEventBase it) throws InsightWizardException
	{
		treeNotifier.expandPath(treeNode);
	}

	/**
	 * Sets the position of a new node appropriately if needed.
	 * 
	 * @param entity
	 *            Entity to add to the tree
	 * @throws InsightWizardException
	 *             An event firing failed
	 */
	protected CFTreeNode setEntityPosition(BaseTemplateElement entity) throws InsightWizardException
	{
		// A null element from the create methods is reported as a duplicate field or group.
		if(entity == null)
		{
			getUINode().getUIManager().showMessageDialog(
					CollectionManager.getDisplayResource("DUP_FIELD_OR_GROUP"),
					CollectionManager.getDisplayResource("DUP_FIELD_OR_GROUP_PROMPT"),
					JOptionPane.ERROR_MESSAGE);
			return null;
		}

		EntityNode et = null;
		// The target group is the selected group, the parent of the selected field, or the root
		// when nothing is selected.
		if(treeNode != null)
		{
			// if it's a folder, then just add it in the present selection
			// if it's a leaf, then insert it at the leaf
			et = treeNode instanceof FieldNode ? (EntityNode) treeNode.getParent()
					: (EntityNode) treeNode;
		}
		else
		{
			et = (EntityNode) treeRoot;
		}

		CFTreeNode tn = entity instanceof BaseEntityType ? new EntityNode(
				entity.getDisplayName(), entity) : new FieldNode(entity.getDisplayName(), entity);

		String nm = "-f";
		if(entity instanceof BaseEntityType)
		{
			nm = "-fg";
		}

		// The name is registered before the template placement below is attempted.
		addEntityName(entity.getDisplayName() + nm, tn);
		// A new field under a selected field goes right after it. Otherwise fields go before the
		// first subgroup and groups go at the end. Example: with a group selected whose children
		// are [F1, F2, G1], a new field goes to 2 and a new group to 3. With F1 selected, a new
		// field goes to 1.
		int index = treeNode instanceof FieldNode && tn instanceof FieldNode ? et.getIndex(treeNode) + 1
				: et.getAvailableIndexFor(tn);

		// The template model is updated first. A non-zero code shows the structure error and
		// returns null before the node is inserted into the tree.
		int msg = entity.setParentEntityType(index, et != null ? (TemplateEntityType) et
				.getApplicationObject() : null);
		if(msg != 0)
		{
			try
			{
				showTemplateStructureErrorDialog(msg);
			}
			catch(InsightWizardException e)
			{
			}
			return null;
		}

		// A new group starts without elements, so it is tracked as such before insertion.
		if(tn instanceof EntityNode)
		{
			updateFieldGroupNotifyList((EntityNode) tn);
		}

		setTemplateChanged(true);
		// now display the changes.
		treeNotifier.insertNodeInto(tn, et, index);
		// The parent is re-checked because it has just gained an element.
		updateFieldGroupNotifyList(et);
		evaluateTree();
		updateEnabledStates();
		fireSelectEvent(tn);

		return tn;
	}

	protected abstract BaseTemplateElement createNewField();

	public int getSelectionMode()
	{
		return TreeSelectionModel.SINGLE_TREE_SELECTION;
	}

	/**
	 * No leaves are disabled
	 */
	public Map getDisabledLeafMap()
	{
		return null;
	}

	/**
	 * Returns an empty map of enabled leaves
	 */
	public Map getEnabledLeafMap()
	{
		// A new empty table is returned on each call.
		return new Hashtable();
	}

	public Icon getOpenIcon()
	{
		return ICON_ICON_MINUS;
	}

	public Icon getClosedIcon()
	{
		return ICON_ICON_PLUS;
	}

	public Icon getExpandedIcon()
	{
		return ICON_ICON_PLUS;
	}

	public Icon getCollapsedIcon()
	{
		return ICON_ICON_ENTITY;
	}

	public Icon getDefaultLeafIcon()
	{
		return ICON_ICON_FIELD;
	}

	/**
	 * Sets the reference to Swing based tree implementation class.
	 * @param treeNotifier The tree notifier.
	 */
	public void setTreeNotifier(TreeNotifier treeNotifier)
	{
		this.treeNotifier = treeNotifier;
	}

	public MutableTreeNode getTreeRoot()
	{
		if(treeRoot == null)
		{
			logInfo("getRoot");
			// clear the maintained lists for consistency on re-entry
			fgMap.clear();
			entityNames.clear();
			// treeRoot stays null until buildEntityTree returns. The tree evaluation run by
			// updateFieldGroupNotifyList during the build therefore finds no tree and posts no
			// messages. Messages appear once onLateActivate evaluates the finished tree.
			treeRoot = buildEntityTree(primary);
		}
		return treeRoot;
	}

	/**
	 * Registers the given node under the given name. Nodes sharing a name are kept in one list,
	 * so conflicting names can be found and enumerated.
	 * 
	 * @param name
	 *            Displayed name of the entity in the tree
	 * @param itm
	 *            Choice item in the tree
	 * @return List of nodes registered under the name
	 */
	protected List addEntityName(String name, CFTreeNode itm)
	{
		// Nodes are appended, so a list keeps registration order. The first node owns the name,
		// and evaluate flags every later node in the list as a conflict.
		List lt = getEntityNameList(name);
		if(lt == null)
		{
			putEntityName(name, lt = new ArrayList());
		}

		lt.add(itm);
		return lt;
	}

	/**
	 * Puts a list into the map under the lower case form of the given name.
	 * 
	 * @param name
	 * @param lt
	 */
	protected void putEntityName(String name, List lt)
	{
		// Keys are lower-cased so that lookups ignore case. Every reader and writer of entityNames
		// must use the same lower-casing and the -f or -fg suffix.
		String s = name.toLowerCase().intern();
		entityNames.put(s, lt);
	}

	/**
	 * Gets the list of tree entities whose shared name is given by the parameter
	 * 
	 * @param name
	 *            Name of this type of entity
	 * @return list containing entities which share the same name, or null
	 */
	protected List getEntityNameList(String name)
	{
		// Null when no node has ever been registered under the name.
		return (List) entityNames.get(name.toLowerCase().intern());
	}

	/**
	 * Removes an item from a list with the given name in the list
	 * 
	 * @param name
	 *            Name of the item to remove
	 * @param itm
	 *            Choice item in tree to remove
	 */
	protected void removeEntityName(String name, CFTreeNode itm)
	{
		// Only the node is taken out. A list that becomes empty stays in the map, and
		// setTemplateElementName treats an empty list as a free name.
		List lt = getEntityNameList(name);
		if(lt != null)
		{
			lt.remove(itm);
		}
	}

	/**
	 * @return tree representation of the entity tree.
	 */
	protected CFTreeNode buildEntityTree(BaseTemplateElement e)
	{
		// Nodes are registered in pre-order, a group before its elements. Among duplicate names,
		// the node met first in the tree therefore owns the name, and later ones are flagged on
		// evaluation.
		CFTreeNode cn = null;
		if(e instanceof IEntityType)
		{
			// Only the primary entity is renamed, and only while it has no display name.
			if(e == primary && e.getDisplayName() == null)
			{
				// make the root entity name the same as the template name
				e.setDisplayName(getCollectionBuildingObject().getCollectionTemplate()
						.getTemplateName());
			}

			String nm;
			cn = e == primary ? new RootNode(nm = ((IEntityType) e).getDisplayName(), e)
					: new EntityNode(nm = ((IEntityType) e).getDisplayName(), e);
			addEntityName(nm + "-fg", cn);
			for(BaseTemplateElement elem2 : (List<BaseTemplateElement>) ((EntityNode) cn).getElements())
			{
				// recur on all elements
				cn.add(buildEntityTree(elem2));
			}
			// track groups that are empty or have no field
			updateFieldGroupNotifyList(cn);
		}
		else if(e instanceof IEntityField)
		{
			String nm;
			cn = new FieldNode(nm = ((IEntityField) e).getDisplayName(), e);
			addEntityName(nm + "-f", cn);
		}
		return cn;
	}

	/**
	 * Provides abstraction of card selector and tree icons.
	 */
	abstract class CFTreeNode extends BasicTreeNode implements CardSelector, TreeIconSource
	{
		class MsgStore
		{
			String msgValue;
			int msgPriority;
			Object[] msgArgs;

			MsgStore(int priority, String value, Object[] args)
			{
				this.msgPriority = priority;
				this.msgValue = value;
				this.msgArgs = args;
			}
		}

		/**
		 * List of messages to display within the status area; the tree is valid only when no
		 * node has messages.
		 */
		ArrayList msgList = null;

		CFTreeNode removedParent;

		/**
		 * True until the node is renamed or another node is selected.
		 */
		boolean isNew = true;

		CFTreeNode(String name, Object obj)
		{
			super(name, obj);
		}

		/**
		 * Shows the first message of the node in the status area.
		 */
		public void setSelected()
		{
			// A node without messages leaves the status line as it is.
			if(msgList != null && msgList.size() > 0)
			{
				MsgStore ms = (MsgStore) msgList.get(0);
				updateStatus(ms.msgPriority, ms.msgValue, ms.msgArgs);
			}
		}

		/**
		 * Clears the messages of the node; subclasses add their validity checks.
		 */
		public void evaluate()
		{
			// Subclasses call this first and then post their current problems again, so a message
			// lasts only while its cause remains.
			if(msgList != null)
			{
				msgList.clear();
			}
		}

		/**
		 * @return User handle of the node.
		 */
		public String toString()
		{
			return getUserObject().toString();
		}

		/**
		 * Moves the node up or down in the tree by the given relative offset amount
		 */
		public void shiftNode(int by) throws InsightWizardException
		{
			int i1 = getParent().getIndex(this);
			int myNewPosition = i1 + by;

			// The template is updated first. On a non-zero code the error dialog is shown and the
			// tree is left as it is.
			int newPos = ((BaseTemplateElement) getApplicationObject()).setParentEntityType(
					myNewPosition, (IEntityType) ((CFTreeNode) getParent()).getApplicationObject());
			if(newPos != 0)
			{
				try
				{
					showTemplateStructureErrorDialog(newPos);
				}
				catch(InsightWizardException e)
				{
				}
				return;
			}

			EntityNode p = (EntityNode) getParent();
			// The node and the child at the target position are swapped in the parent's child
			// vector, which is a one-step shift for a move of -1 or +1. No insert or remove event
			// is fired, so the notifier is told that the parent's structure changed.
			Vector ch = p.children;
			CFTreeNode nChild = (CFTreeNode) ch.elementAt(myNewPosition);
			ch.set(myNewPosition, this);
			ch.set(i1, nChild);

			treeNotifier.nodeStructureChanged(p);
			treeNotifier.setSelectionPath(this);

			// template only changed on successful reposition of the node
			setTemplateChanged(true);
		}

		/**
		 * @return The parent that the node was removed from on a remove call.
		 */
		public CFTreeNode getRemovedParent()
		{
			return removedParent;
		}

		/**
		 * Adds the given message to the node along with any arguments
		 * 
		 * @param priority
		 * @param value
		 * @param args
		 */
		public void addMessage(int priority, String value, Object[] args)
		{
			if(msgList == null)
			{
				msgList = new ArrayList();
			}
			// Messages are keyed by their text. Posting a text again only raises the stored
			// priority to the higher of the two and keeps the first arguments, so a node never
			// holds two entries with one text.
			for(MsgStore i : (ArrayList<MsgStore>) msgList)
			{
				if(i.msgValue.equals(value))
				{
					if(priority > i.msgPriority)
					{
						i.msgPriority = priority;
					}
					return;
				}
			}
			// Any new message disables the next button at once, ahead of the full validity check.
			fireNextButtonEnableEvent(false);
			msgList.add(new MsgStore(priority, value, args));
		}

		/**
		 * Removes the message from the list based on the given message value
		 * @param value
		 */
		public void removeMessage(String value)
		{
			if(msgList == null)
			{
				msgList = new ArrayList();
			}
			// Removes the first entry with the text; addMessage keeps texts unique, so there is at
			// most one. The message list is created here when absent.
			Iterator ib = msgList.iterator();
			while(ib.hasNext())
			{
				MsgStore ch = (MsgStore) ib.next();
				if(ch.msgValue.equals(value))
				{
					ib.remove();
					return;
				}
			}
		}
	}

	class FieldNode extends CFTreeNode
	{
		FieldNode(String name, Object obj)
		{
			super(name, obj);
			// Fields never take children.
			allowsChildren = false;
		}

		public String getSelectorString()
		{
			return "Field";
		}

		public boolean isLeaf()
		{
			return true;
		}

		public Icon getIcon(boolean inTree, boolean expanded, boolean leaf, boolean hasFocus)
		{
			// Messages take precedence over the new and plain icons.
			if(msgList != null && msgList.size() > 0)
			{
				return ICON_ICON_FIELD_ERROR;
			}
			// In a new template every field shows the plain icon; otherwise a field with ID -1
			// shows the new icon.
			if(isNewTemplate())
			{
				return ICON_ICON_FIELD;
			}
			return ((BaseEntityField) this.getApplicationObject()).getID() == -1 ? ICON_ICON_FIELD_NEW
					: ICON_ICON_FIELD;
		}

		public void evaluate()
		{
			super.evaluate();
			// A blank name is a warning. Otherwise the node conflicts when it is not the first
			// node registered under its lower-cased name plus -f.
			if(((String) getUserObject()).equals(""))
			{
				addMessage(STATUS_WARNING, LIT_MSG_ENTITY_BLANK, CoreConsts.EMPTY_OBJECT_ARRAY);
			}
			else
			{
				List al = getEntityNameList((String) userObject + "-f");
				if(al.indexOf(this) > 0)
				{
					addMessage(STATUS_ERROR, LIT_MSG_ENTITY_CONFLICTS,
							CoreConsts.EMPTY_OBJECT_ARRAY);
				}
			}
		}
	}

	/**
	 * Entity node which contains children elements.
	 */
	class EntityNode extends CFTreeNode
	{
		EntityNode(String name, Object obj)
		{
			super(name, obj);
		}

		// an index one past the end returns the last child
		public TreeNode getChildAt(int numb)
		{
			return super.getChildAt(numb == getChildCount() ? getChildCount() - 1 : numb);
		}

		/**
		 * @return The elements represented under the given entity node.
		 */
		public List getElements()
		{
			// A group node without an application object reports no elements.
			return obj != null ? ((IEntityType) obj).getElements() : CoreConsts.EMPTY_LIST;
		}

		/**
		 * Remove the given tree child from me
		 */
		public void remove(MutableTreeNode child)
		{
			// The old parent is recorded so that approveMoveRequest can re-check the group the
			// node left.
			super.remove(child);
			((CFTreeNode) child).removedParent = this;
		}

		/**
		 * @return Selector string used to identify the entity
		 */
		public String getSelectorString()
		{
			return "Entity";
		}

		/**
		 * @return Rep status of the tree using this class
		 */
		public boolean isLeaf()
		{
			return false;
		}

		/**
		 * Gets the icon for the entity. This can be either the new state or existing state icon of
		 * the entity.
		 * @return the icon for the entity depending on whether it has errors or is new
		 */
		public Icon getIcon(boolean inTree, boolean expanded, boolean leaf, boolean hasFocus)
		{
			if(msgList != null && msgList.size() > 0)
			{
				return ICON_ICON_ENTITY_ERROR;
			}
			return ((BaseEntityType) this.getApplicationObject()).getID() != -1 ? ICON_ICON_ENTITY
					: ICON_ICON_ENTITY_NEW;
		}

		/**
		 * Calculates the placement of the entity in the tree based on whether the child is an
		 * entity node
		 * 
		 * @return Proposed index that the new node could be placed in
		 */
		public int getAvailableIndexFor(CFTreeNode child)
		{
			// Keeps a group's fields ahead of its subgroups, so a new field never lands after a
			// group.
			if(child instanceof EntityNode)
			{
				// just append at the end
				return getChildCount();
			}
			else
			{
				// fields go before the first group
				for(int i = 0; i < getChildCount(); ++i)
				{
					if(getChildAt(i) instanceof EntityNode)
					{
						return i;
					}
				}
			}
			return getChildCount();
		}

		/**
		 * Evaluates the node: it needs a name that is not blank or conflicting, and at least one
		 * field among its elements.
		 */
		public void evaluate()
		{
			super.evaluate();
			TemplateEntityType e = (TemplateEntityType) getApplicationObject();
			String name = (String) getUserObject();
			// field name checking first, then group checking

			if(((String) getUserObject()).equals(""))
			{
				addMessage(STATUS_WARNING, LIT_MSG_ENTITY_BLANK, CoreConsts.EMPTY_OBJECT_ARRAY);
			}
			else
			{
				List al = getEntityNameList((String) userObject + "-fg");
				if(al.indexOf(this) > 0)
				{
					addMessage(STATUS_ERROR, LIT_MSG_ENTITY_CONFLICTS,
							CoreConsts.EMPTY_OBJECT_ARRAY);
				}
			}

			// Content is checked apart from the name, so a group can carry a name message and a
			// content message at the same time.
			if(e.getElements().size() == 0)
			{
				addMessage(STATUS_ERROR, LIT_MSG_GROUP_EMPTY, CoreConsts.EMPTY_OBJECT_ARRAY);
			}
			else if(!groupHasPrimaryField(e))
			{
				addMessage(STATUS_ERROR, LIT_MSG_GROUP_NEEDS_FIELD,
						CoreConsts.EMPTY_OBJECT_ARRAY);
			}
		}
	}

	/**
	 * Entity node at the head of the primary group's tree representation.
	 */
	class RootNode extends EntityNode
	{

		RootNode(String name, Object obj)
		{
			super(name, obj);
		}

		/**
		 * @return Selector string used to determine selection status of the folder in the tree
		 */
		public String getSelectorString()
		{
			return "Root";
		}
	}

	public void refreshTree(TreeNode node)
	{
	}

	public boolean evaluateMoveRequest(Object source, Object destination)
	{
		CFTreeNode destinationNode = (CFTreeNode) destination;

		// Dropping a node onto itself is rejected.
		if(source.hashCode() == destination.hashCode())
		{
			return false;
		}

		if(source instanceof FieldNode)
		{
			FieldNode srcN = (FieldNode) source;

			if(destination instanceof FieldNode)
			{
				FieldNode fi = (FieldNode) destination;
				// new fields can be moved anywhere, existing ones only within their parent
				return ((BaseEntityField) srcN.getApplicationObject()).getID() == -1
						|| fi.getParent().hashCode() == srcN.getParent().hashCode();
			}
			else
			{
				// dropping a field on top of an entity
				EntityNode entNode = (EntityNode) destination;
				return ((BaseEntityField) srcN.getApplicationObject()).getID() == -1;
			}
		}
		else
		{
			EntityNode src = (EntityNode) source;
			if(src.isRoot())
			{
				return false;
			}
			int ID = ((BaseEntityType) ((EntityNode) source).getApplicationObject()).getID();

			if(ID == -1)
			{
				return true; // any new group can be dropped anywhere in the tree
			}
			else if(destination instanceof FieldNode)
			{
				return ((FieldNode) destination).getParent() == this ? false : ((FieldNode) destination)
						.getParent() == src.getParent();
			}
			else
			{
				return ID == -1; // new group entity?
			}
		}
	}

	public boolean approveMoveRequest(Object source, Object destination, int newPosition)
	{
		// The dragged node becomes the selection before the move is checked.
		treeNode = (CFTreeNode) source;
		CFTreeNode destinationNode = (CFTreeNode) destination;

		// groups are placed after the fields of the destination
		newPosition = locateInsertPosition(destinationNode, treeNode, newPosition);
		boolean isInMove = treeNode.getParent().hashCode() == destinationNode.hashCode();

		if(isInMove)
		{
			IEntityType targetParent = (IEntityType) destinationNode.getApplicationObject();
			int oldIndex = destinationNode.getIndex(treeNode);
			// Removing the node first shifts its later siblings down by one, so a forward target
			// is reduced. Example: moving child 0 of [A, B, C] to position 3 gives target 2, the
			// last slot. Moving child 2 to position 0 keeps 0.
			int targetIndex = oldIndex < newPosition ? newPosition - 1 : newPosition;
			int errorCode = ((ITemplateElement) treeNode.getApplicationObject()).setParentEntityType(targetIndex,
					targetParent);
			if(errorCode != 0)
			{
				try
				{
					showTemplateStructureErrorDialog(errorCode);
				}
				catch(InsightWizardException e)
				{
				}
				return false;
			}
			// Within one parent the template is updated before the tree, so a rejected move leaves
			// both unchanged.
			destinationNode.remove(treeNode);
			destinationNode.insert(treeNode, targetIndex);
		}
		else
		{
			IEntityType targetParent = (IEntityType) destinationNode.getApplicationObject();
			ITemplateElement srcEl = (ITemplateElement) treeNode.getApplicationObject();
			int errorCode;

			// A drop past the last child uses the append form of setParentEntityType; any other
			// position uses the indexed form.
			if(newPosition == destinationNode.getChildCount())
			{
				errorCode = srcEl.setParentEntityType(targetParent);
			}
			else
			{
				errorCode = srcEl.setParentEntityType(newPosition, targetParent);
			}

			if(errorCode != 0)
			{
				try
				{
					showTemplateStructureErrorDialog(errorCode);
				}
				catch(InsightWizardException e)
				{
				}
				return false;
			}
			isInMove = ((DefaultMutableTreeNode) treeNode.getParent()) != destinationNode;
			if(newPosition == destinationNode.getChildCount())
			{
				destinationNode.add(treeNode);
			}
			else
			{
				destinationNode.insert(treeNode, newPosition);
			}
		}

		// checks and updates the state of the old and new parent groups
		updateFieldGroupNotifyList(destinationNode);
		// EntityNode.remove sets this when the node left a group, including the detaching that add
		// and insert perform on the old parent. The group it left is re-checked here and the
		// marker is cleared for the next move.
		if(treeNode.removedParent != null)
		{
			updateFieldGroupNotifyList(treeNode.removedParent);
			treeNode.removedParent = null;
		}

		try
		{
			setTemplateChanged(true);
			fireSelectEvent(treeNode);
		}
		catch(InsightWizardException e)
		{
			logException(e);
			return false;
		}
		this.treeNotifier.nodeStructureChanged(destinationNode);
		evaluateTree();
		return true;
	}

	/*
	 * Locate the insertion point in the children of the parent: nodes that are not fields go
	 * after the leading fields.
	 * @param parent Parent of the item.
	 * @param child Item to insert.
	 * @param index Proposed index into the children of parent.
	 * @returns : Corrected index into parent.children
	 */
	protected int locateInsertPosition(CFTreeNode parent, CFTreeNode child, int index)
	{
		if(parent != null && child != null && (!(child instanceof FieldNode)))
		{
			// Groups are pushed past the run of fields that starts at the proposed index. Example:
			// with children [F1, F2, G1], a group dropped at 0 lands at 2. Fields keep the
			// proposed index.
			int stop = index;
			while(stop < parent.getChildCount() && parent.getChildAt(stop) instanceof FieldNode)
			{
				++stop;
			}
			return stop;
		}
		return index;
	}

	public boolean approveCopyRequest(Object src, Object dest, int idx)
	{
		// copying is not supported
		return false;
	}

	public void showTemplateStructureErrorDialog(int convertCode) throws InsightWizardException
	{
		String msg = CollectionManager.getDisplayResource("TEMPLATE_STRUCTURE_PROMPT");
		String reason = null;

		// Callers treat 0 from setParentEntityType as success and pass any other code here. Code 1
		// gives an empty reason, and codes outside 1 to 13 leave the reason null.
		switch(convertCode)
		{
			case 1:
				reason = "";
				break;
			case 2:
				reason = CollectionManager.getDisplayResource("TEMPLATE_ERROR_ERROR");
				break;
			case 3:
				reason = CollectionManager.getDisplayResource("TEMPLATE_ERROR_VOCAB_NO_CHILDREN");
				break;
			case 4:
				reason = CollectionManager.getDisplayResource("TEMPLATE_ERROR_ERROR");
				break;
			case 5:
				reason = CollectionManager.getDisplayResource("TEMPLATE_ERROR_SELF_REFERENCE");
				break;
			case 6:
				reason = CollectionManager
						.getDisplayResource("TEMPLATE_ERROR_DEPENDENT_CHILD_OF_DEPENDENT");
				break;
			case 7:
				reason = CollectionManager.getDisplayResource("TEMPLATE_ERROR_ERROR");
				break;
			case 8:
				reason = CollectionManager.getDisplayResource("TEMPLATE_ERROR_ERROR");
				break;
			case 9:
				reason = CollectionManager.getDisplayResource("TEMPLATE_ERROR_ERROR");
				break;
			case 10:
				reason = CollectionManager.getDisplayResource("TEMPLATE_ERROR_ERROR");
				break;
			case 11:
				reason = CollectionManager.getDisplayResource("TEMPLATE_ERROR_ERROR");
				break;
			case 12:
				reason = CollectionManager.getDisplayResource("TEMPLATE_ERROR_ERROR");
				break;
			case 13:
				reason = CollectionManager.getDisplayResource("TEMPLATE_ERROR_VOCAB_TOO_MANY_FIELDS");
				break;
		}

		getUINode().getUIManager().showMessageDialog(msg, reason, JOptionPane.ERROR_MESSAGE);
	}

}
