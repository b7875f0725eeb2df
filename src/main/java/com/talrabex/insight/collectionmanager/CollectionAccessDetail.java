package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.PersonalCollectionsBasePaneModel;
import com.talrabex.insight.client.security.DefaultCallbackHandler;
import com.talrabex.insight.client.security.InsightUserManager;
import com.talrabex.insight.client.security.iface.SecurityCallbackHandler;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.LateActivator;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.model.PaneModel;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;
import com.talrabex.insight.server.InsightSmartClient;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.profile.CollectionProfileKey;
import com.talrabex.insight.server.usergroup.CollectionUserGroupKey;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 *  This is the GUI Model class for the Collection Manager Access Screen.
 */
public class CollectionAccessDetail extends PersonalCollectionsBasePaneModel
                                    implements CollectionConstants, LateActivator,
                                               PaneModel.MessageManager
{
	private final static String ERROR_NAME_IN_USE = CollectionManager.getDisplayResource("COLL_ACCESS_ERROR_NAME_IN_USE");
	private final static String ERROR_MISSING_DATA = CollectionManager.getDisplayResource("COLL_ACCESS_ERROR_MISSING_DATA");
	private final static String ERROR_COMMIT_ERROR = CollectionManager.getDisplayResource("COLL_ACCESS_ERROR_COMMIT_ERROR");
	private final static String ERROR_EXCEPTION = CollectionManager.getDisplayResource("COLL_ACCESS_ERROR_EXCEPTION");
	private final static String ERROR_PROTOCOL = CollectionManager.getDisplayResource("COLL_ACCESS_ERROR_PROTOCOL");
	private final static String ACCESS_COMMIT_CHANGES = CollectionManager.getDisplayResource("COLL_ACCESS_COMMIT_CHANGES");
	private final static String GROUP_STATE_ERROR = CollectionManager.getDisplayResource("COLL_ACCESS_GROUP_STATE");
	private final static String GROUP_STATE_ERROR_TITLE = CollectionManager.getDisplayResource("COLL_ACCESS_GROUP_STATE_TITLE");
	private final static String GROUP_SAVE_ERROR = CollectionManager.getDisplayResource("COLL_ACCESS_GROUP_SAVE_ERROR");
	private final static String GROUP_NAME_BLANK = CollectionManager.getDisplayResource("COLL_ACCESS_GROUP_NAME_BLANK");
	private final static String GROUP_NAME_CONFLICT = CollectionManager.getDisplayResource("COLL_ACCESS_GROUP_NAME_CONFLICT");
	private final static String CODE_KEY_BLANK = CollectionManager.getDisplayResource("COLL_ACCESS_GROUP_CODEKEY_BLANK");
	private final static String COLL_ACCESS_GROUP = CollectionManager.getDisplayResource("COLL_ACCESS_GROUP");

	protected SelectionItem[] selectedGroups = EMPTY_SELECTION_ARRAY;

	/** This is the current groups user-assigned Code Key */
	protected String codeKey = "";

	/** This is the name of the selected profile. */
	protected String profileName = "";

	/** This is the current group's user-assigned Name */
	protected String groupName = "";

	/** This is the selected CollectionUserGroupKey object. */
	protected CollectionUserGroupKey selectedGroup = null;

	/** This is the selected CollectionProfileKey object. */
	protected CollectionProfileKey selectedProfile = null;

	/** This is the list of CollectionUserGroupKey objects. */
	protected List groupList = EMPTY_LIST;

	/** This is the list of CollectionProfileKey objects. */
	protected List profileList = EMPTY_LIST;

	/** This is the list of groups currently defined for the parent collection */
	protected String[] groupNames = EMPTY_STRING_ARRAY;

	/** This is the list of profiles available to the groups. */
	protected String[] profileNames = EMPTY_STRING_ARRAY;

	/** This is the list of profile names that can be assigned to the selected group. */
	protected String[] profileDisplayList = EMPTY_STRING_ARRAY;

	/** This is the user manager. */
	protected InsightUserManager userMgr = InsightUserManager.getInstance();

	/** Security Callback Handler for this task. */
	protected SecurityCallbackHandler secCH = new DefaultCallbackHandler(null, null);

	/** This flag indicates whether this group is new or a pre-existing. */
	protected boolean isNewGroup = false;

	/** This flag indicates that the edit fields for the group are active. */
	protected boolean isEditing = false;

	/** This is the parent collection being worked on. */
	protected int collectionID = -1;

	/** Id of the status warning shown while the code key is blank. */
	protected int codeKeyMsg = Integer.MIN_VALUE;

	/** Id of the status warning shown while the group name is blank. */
	protected int groupNameMsg = Integer.MIN_VALUE;

	/** Id of the status warning shown while the group name conflicts with another group. */
	protected int groupConflictMsg = Integer.MIN_VALUE;

	/** This flag indicates that the user chose to abandon the last change. */
	protected boolean abandonChanges = false;

	/**
	 * This flag indicates that the user should be prompted before content changes are applied.
	 */
	protected boolean showPrompt = true;

	/** This indicates that changes are immediately applied to DB when user switches groups. */
	protected boolean applyChange = false;

	/**
	 * Constructor.
	 */
	public CollectionAccessDetail(UINode node, CollectionParameters pcmParams)
	{
		super(node, pcmParams);
	}

	/**
	 * Construct a list of the groups currently defined for the given parent collection.
	 */
	protected void buildGroupList()
	{
		groupList = constructGroupList();

		// groupNames keeps the same order as groupList.
		groupNames = new String[groupList.size()];
		Iterator it = groupList.iterator();
		CollectionUserGroupKey groupKey;

		for (int i=0; i<groupList.size(); i++)
		{
			groupKey = (CollectionUserGroupKey)it.next();
			groupNames[i] = groupKey.getName();
		}

		buildProfileList();
	}

	/**
	 * Construct a list of the profiles related to the groups currently defined for the given
	 * parent collection. This list will be used as the user selects a group from groupList.
	 */
	protected void buildProfileList()
	{
		profileList = getProfileList();

		// profileNames keeps the same order as profileList, which onGroupCreate relies on.
		profileNames = new String[profileList.size()];
		Iterator it = profileList.iterator();
		CollectionProfileKey profileKey;

		for (int i=0; i<profileList.size(); i++)
		{
			profileKey = (CollectionProfileKey)it.next();
			profileNames[i] = profileKey.getDisplayName();
		}
	}

	/**
	 * Returns true if any of the edit fields are flagged as containing invalid data.
	 */
	protected boolean hasEditError()
	{
		// Each of these ids holds Integer.MIN_VALUE while its field has no warning showing.
		if (codeKeyMsg != Integer.MIN_VALUE || groupNameMsg != Integer.MIN_VALUE || groupConflictMsg != Integer.MIN_VALUE)
			return true;

		return false;
	}

	/**
	 * This method is invoked whenever the Group List component is selected by the user.
	 */
	public void onGroupSelected(IWEventBase event)
		throws InsightWizardException
	{
		// Intermediate events fired while the selection is still changing are ignored, so the
		// switch logic below runs once per final selection.
		if (((IWSelectEvent)event).getValueIsAdjusting())
			return;

		if (isModified())
		{
			// With a blank code key nothing can be saved, so the user only sees the abandon
			// message and promptResult stays CANCEL_OPTION, which drops the pending edits.
			boolean hasCodeKey = !(codeKey == null || codeKey.trim().equals(""));
			int promptResult = JOptionPane.CANCEL_OPTION;

			if (!hasCodeKey)
				getUINode().getUIManager().showMessageDialog(CANCEL_EDIT_ABANDON, CANCEL_PROMPT_TITLE, JOptionPane.ERROR_MESSAGE);
			else
				promptResult = getUINode().getUIManager().showConfirmDialog(ACCESS_COMMIT_CHANGES, CANCEL_PROMPT_TITLE, JOptionPane.YES_NO_OPTION);

			if ((promptResult == JOptionPane.YES_OPTION))
			{
				// Turning the prompt off makes confirmApplyChanges return true without asking
				// again, since the user has just confirmed. It is turned back on straight after.
				showPrompt = false;
				applyChanges();
				showPrompt = true;
				// Records that the change was applied, which processPostApply reads when deciding
				// whether to navigate away.
				applyChange = true;
			}
		}

		// An empty selection yields a zero-length array, which leads to the resetState branch
		// below.
		selectedGroups = (SelectionItem[])((IWSelectEvent)event).getSelectedObjects().toArray(EMPTY_SELECTION_ARRAY);

		groupName = selectedGroups.length == 0 ? "" : (String)selectedGroups[0].getListObject();
		isEditing = !groupName.equals("");
		// The flag is cleared before the newly selected group's values are loaded, so they are not
		// seen as edits.
		isModified = false;

		if (isEditing)
		{
			for (Iterator it = groupList.iterator(); it.hasNext(); )
			{
				CollectionUserGroupKey key = (CollectionUserGroupKey)it.next();
				// Groups are matched by name. If none matches, the edit fields keep their previous
				// values.
				if (key.getName().equals(groupName))
				{
					isNewGroup = false;
					selectedGroup = key;
					selectedProfile = key.getProfile();
					profileName = key.getProfile().getDisplayName();
					codeKey = key.getCodeKey();

					// A stored group is taken as valid, so any blank or conflict warnings from the
					// previous edit are removed.
					codeKeyMsg = clearMessage(codeKeyMsg);
					groupNameMsg = clearMessage(groupNameMsg);
					groupConflictMsg = clearMessage(groupConflictMsg);

					profileDisplayList = profileNames;

					break;
				}
			}
		}
		else
			resetState();

		updateGroupButtonStates();
	}

	/**
	 * This method is invoked whenever the new group button is clicked by the user..
	 */
	public void onGroupCreate(IWEventBase event)
		throws InsightWizardException
	{
		/// apply any unsaved changes
		if (isModified())
			onApply(event);

		// This leaves selectedGroup null, so applyChanges builds a new CollectionUserGroupKey for
		// the group.
		resetState();

		isEditing = true;
		isNewGroup = true;
		isModified = true;

		profileDisplayList = profileNames;

		// setCodeKey recomputes isModified. With both name and code key empty it becomes false,
		// and both setters raise their blank warnings.
		setCodeKey("");
		setGroupName("");

		profileName = profileNames.length > 0 ? profileNames[0] : "";
		// profileNames is built in the same order as profileList, so index 0 of each refers to the
		// same profile. Without profiles there is no default.
		selectedProfile = profileNames.length > 0 ? (CollectionProfileKey)profileList.get(0) : null;

		updateGroupButtonStates();
	}

	@Override
	protected boolean confirmApplyChanges()
	{
		if(showPrompt)
		{
			if (isModified() && codeKey == null || codeKey.trim().equals(""))
			{
				abandonChanges = getUINode().getUIManager().showConfirmDialog(CANCEL_EDIT_ABANDON,
																			COLL_ACCESS_GROUP,
																			JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;

				return abandonChanges;
			}

			// The answer is kept in applyChange for processPostApply.
			applyChange = super.confirmApplyChanges();
			return applyChange;
		}
		// The prompt is off only when the caller has already confirmed the save.
		return true;
	}

	@Override
	public void onApply(IWEventBase event)
		throws InsightWizardException
	{
		super.onApply(event);
		updateGroupButtonStates();
	}

	@Override
	protected void processPostApply(IWEventBase eventBase)
		throws InsightWizardException
	{
		super.processPostApply(eventBase);

		// For an existing group, the wizard moves to task_switch when the change was abandoned or
		// never applied and nothing is left modified. For a new group this happens only when the
		// user abandoned it. The flags are cleared first so the next apply starts fresh.
		if (!isNewGroup)
		{
			if((abandonChanges || !applyChange)
				&& !isModified())
			{
				abandonChanges = false;
				applyChange = false;

				getUINode().getUIManager().getWizard().getNavigationMap().gotoTask("task_switch");
			}
		}
		else if (isNewGroup && abandonChanges)
		{
			abandonChanges = false;
			applyChange = false;

			getUINode().getUIManager().getWizard().getNavigationMap().gotoTask("task_switch");
		}

		// Every apply ends the new-group state, whatever the outcome.
		isNewGroup = false;
	}

	/**
	 * Method called to save user changes back to the DB. Should be overridden if the
	 * Trinity Collection data structures are manually modified.
	 */
	@Override
	protected boolean applyChanges()
	{
		// When the base class declines, the new-group state is dropped as well.
		if (!super.applyChanges())
		{
			isNewGroup = false;
			return false;
		}

		// An empty code key stops the save and reports false.
		if (codeKey == null || codeKey.equals("")) // this is the min we need to perform any save
			return false;

		// A null selection means a new group. Its name is trimmed before it goes into the key.
		if (selectedGroup == null)
		{
			selectedGroup = new CollectionUserGroupKey(getCollectionBuildingObject().getTCI().getUniqueCollectionID(),
													   groupName.trim(), codeKey);
		}

		// Profiles are compared by ID. selectedProfile must be non-null here.
		if (selectedGroup.getProfile() == null || selectedGroup.getProfile().getProfileID() != selectedProfile.getProfileID())
			selectedGroup.setProfile(selectedProfile);

		if (selectedGroup.getCodeKey() == null || !selectedGroup.getCodeKey().equals(codeKey))
			selectedGroup.setCodeKey(codeKey);

		// Nothing is saved. Returning true keeps the user's values in place for correction.
		if (!selectedGroup.isSaveable())
		{
			getUINode().getUIManager().showMessageDialog(GROUP_STATE_ERROR, GROUP_STATE_ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
			return true;
		}

		// These are captured first because resetState below clears every edit field.
		String savedGroupName = selectedGroup.getName();
		String savedCodeKey = selectedGroup.getCodeKey();
		CollectionProfileKey savedProfile = selectedGroup.getProfile();

		int saveResult = saveGroup(selectedGroup);
		String errorMsg = "";

		// Result codes from saveGroup. Codes -1 and 3 share one message, and -1 is also returned
		// when there is no connection. Zero and any unlisted code count as success.
		switch (saveResult)
		{
			case -1: errorMsg = ERROR_COMMIT_ERROR; break;
			case 1: errorMsg = ERROR_NAME_IN_USE; break;
			case 2: errorMsg = ERROR_MISSING_DATA; break;
			case 3: errorMsg = ERROR_COMMIT_ERROR; break;
			case 4: errorMsg = ERROR_EXCEPTION; break;
			case 5: errorMsg = ERROR_PROTOCOL; break;
			default: break;
		}

		// After a failed save the fields stay cleared. After a success they are refilled from the
		// saved values, while selectedGroup stays null.
		resetState();

		/// restore pre-save values
		if (errorMsg.equals(""))
		{
			groupName = savedGroupName;
			codeKey = savedCodeKey;
			profileName = savedProfile.getDisplayName();
			selectedProfile = savedProfile;
			profileDisplayList = profileNames;
		}

		// This also rebuilds the profile list.
		buildGroupList(); // rebuild to get updated items from server

		/// show error
		if (!errorMsg.equals(""))
			getUINode().getUIManager().showMessageDialog(GROUP_SAVE_ERROR, errorMsg, JOptionPane.ERROR_MESSAGE);

		return true;
	}

	/**
	 * Return the available Groups, with the current Group value at the list top.
	 */
	public List getGroupList()
	{
		return convertArrayToListElements(groupNames, groupName.trim());
	}

	/**
	 * Return the Group Name.
	 */
	public String getGroupName()
		throws InsightWizardException
	{
		return groupName;
	}

	/**
	 * Set the Group Name.
	 */
	public void setGroupName(String name)
		throws InsightWizardException
	{
		groupName = name;

		/// ensure that name is not blank
		if (groupName.trim().equals(""))
		{
			// Integer.MIN_VALUE means no warning is showing, so the status message is added only
			// once. Its id is kept so clearMessage can remove it later.
			if (groupNameMsg == Integer.MIN_VALUE) /// only if no warning
				groupNameMsg = showWarningStatus(GROUP_NAME_BLANK);
		}
		else
		{
			// A non-blank name that matches no existing group clears both the blank and the
			// conflict warnings.
			if (checkNameForConflict(name)) /// ensure no conflict with other names in group
			{
				if (groupConflictMsg == Integer.MIN_VALUE) /// only if no warning
					groupConflictMsg = showWarningStatus(GROUP_NAME_CONFLICT);
			}
			else /// clear all warning messages
			{
				groupNameMsg = clearMessage(groupNameMsg);
				groupConflictMsg = clearMessage(groupConflictMsg);
			}
		}

		updateGroupButtonStates();
	}

	/**
	 * Returns true if the name provided duplicates an existing Group name.
	 */
	protected boolean checkNameForConflict(String name)
	{
		// The trimmed name is compared exactly and case-sensitively against the stored names. For
		// example, " Staff " conflicts with "Staff" but not with "staff".
		for (int i=0; i<groupNames.length; i++)
			if (name.trim().equals(groupNames[i]))
				return true;

		return false;
	}

	/**
	 * Returns true if the edited group differs from its stored state.
	 */
	@Override
	public boolean isModified()
	{
		// A new group counts as modified once either its name or its code key is non-empty. An
		// existing group is compared only on profile display name and code key, since its name
		// field is disabled. With no selected group, it is never modified.
		if (isNewGroup)
			return !(groupName.equals("") && codeKey.equals(""));
		else
			return !(selectedGroup == null
					|| (selectedGroup.getProfile().getDisplayName().equals(profileName)
						&& selectedGroup.getCodeKey().equals(codeKey)));
	}

	/**
	 * Return the Profile Name.
	 */
	public List getProfileName()
	{
		return convertArrayToListElements(profileDisplayList, profileName);
	}

	/**
	 * Set the Profile Name.
	 */
	public void setProfileName(SelectionItem selObj)
		throws InsightWizardException
	{
		String newVal = (String)selObj.getListObject();
		profileName = newVal;

		// Profiles are matched by display name, so the first match wins. With no match,
		// selectedProfile keeps its previous value.
		for (Iterator it = profileList.iterator(); it.hasNext(); )
		{
			CollectionProfileKey key = (CollectionProfileKey)it.next();
			if (key.getDisplayName().equals(profileName))
			{
				selectedProfile = key;
				break;
			}
		}

		isModified = isModified();

		updateGroupButtonStates();
	}

	/**
	 * Control the enable state of all of the buttons based on valid states.
	 */
	protected void updateGroupButtonStates()
		throws InsightWizardException
	{
		fireEnableEditFields();
		fireEnableGroupNameField();
		refreshUI();
	}

	/**
	 * Enable or disable all the editable fields based on if the user wants to create
	 * a new group or edit an existing one.  This keeps the UI from being cluttered up
	 * with extra information/fields that the user might be confused by.
	 */
	protected void fireEnableEditFields()
	{
		createAndFireEnableEvent("event_enable_edit_fields", (isEditing || isNewGroup));
	}

	protected void fireEnableGroupNameField()
	{
		// The name field is editable only for a group that has not been stored yet.
		createAndFireEnableEvent("event_field_group_name", (selectedGroup == null && isEditing));
	}

 	/**
	 * Enables the Create Group button only when no group is selected in the group list.
	 */
	protected void fireEnableCreateButton()
	{
		createAndFireEnableEvent("event_btn_group_create", (selectedGroups.length == 0));
	}

 	/**
	 * Enables the Apply button only when the group is modified and has no invalid fields.
	 */
	protected void fireEnableApplyButton()
	{
		createAndFireEnableEvent("event_btn_apply", (isModified && !hasEditError()));
	}

	/**
	 * Return the Code Key.
	 */
	public String getCodeKey()
	{
		return codeKey;
	}

	/**
	 * Set the Code Key.
	 */
	public void setCodeKey(String key)
		throws InsightWizardException
	{
		codeKey = key;

		isModified = isModified();

		/// verify that code key has data on it
		if (codeKey.trim().equals(""))
		{
			if (codeKeyMsg == Integer.MIN_VALUE) /// only if previous state was not warning
				codeKeyMsg = showWarningStatus(CODE_KEY_BLANK);
		}
		else
			/// clear the warning message
			codeKeyMsg = clearMessage(codeKeyMsg);

		updateGroupButtonStates();
	}

	public SelectionItem[] getSelectedGroups()
	{
		return selectedGroups;
	}

	public void setSelectedGroups(SelectionItem[] groups)
	{
		selectedGroups = groups;
	}

	/**
	 * View this pane by refreshing the current status.
	 */
	@Override
	public void onActivate(IWEventBase event)
		throws InsightWizardException
	{
		super.onActivate(event);
		// resetState has just cleared groupName, so the first group is selected whenever any
		// groups exist.
		resetState();

		buildGroupList();

		/// select top member of the list
		if ((groupName == null || groupName.trim().equals("")) && groupNames.length > 0)
		{
			groupName = groupNames[0];

			// select the group through a synthetic select event
			try
			{
				// The selection goes through onGroupSelected, just like a user click. isModified
				// was just cleared, so no prompt appears.
				IWSelectEvent e_active = (IWSelectEvent)createEvent(IWEventType.SELECT_EVENT, "event_group_select");
				e_active.setSelectedObjects(Arrays.asList(new SelectionItem[] {new SelectionItem(groupName, true)}));
				onGroupSelected(e_active);
			}
			catch (InsightWizardException iwE) { logException("cmm_access", iwE); }
		}

		updateGroupButtonStates();
	}

	/**
	 * Reset protected state.
	 */
	protected void resetState()
	{
		codeKey = "";
		profileName = "";
		groupName = "";
		isEditing = false;
		isModified = false;
		selectedGroup = null;
		selectedProfile = null;
		profileDisplayList = EMPTY_STRING_ARRAY;

		codeKeyMsg = clearMessage(codeKeyMsg);
		groupNameMsg = clearMessage(groupNameMsg);
		groupConflictMsg = clearMessage(groupConflictMsg);

		clearStatus();
	}

	@Override
	public void onLateActivate(IWEventBase event)
		throws InsightWizardException
	{
		updateGroupButtonStates();
	}

	/**
	 * Construct a list of the groups currently available for the given parent collection.
	 */
	protected List constructGroupList()
	{
		TrinityCollectionInfo tci = getCollectionBuildingObject().getTCI();

		if (tci != null)
		{
			InsightSmartClient smartClient = new InsightSmartClient(tci);
			if (smartClient.isConnectionGood(tci))
			{
				List list = smartClient.getCollectionUserGroupKeyList(tci.getUserCollection());
				smartClient.closeConnections();
				return list;
			}
		}

		// Without collection info or a good connection, the screen shows no groups.
		return EMPTY_LIST;
	}

	protected List getProfileList()
	{
		TrinityCollectionInfo tci = getCollectionBuildingObject().getTCI();

		if (tci != null)
		{
			InsightSmartClient smartClient = new InsightSmartClient(tci);
			if (smartClient.isConnectionGood(tci))
			{
				List list = smartClient.getCollectionProfileKeyList(tci.getUserCollection());
				smartClient.closeConnections();
				return list;
			}
		}

		return EMPTY_LIST;
	}

	protected int saveGroup(CollectionUserGroupKey groupKey)
	{
		TrinityCollectionInfo tci = getCollectionBuildingObject().getTCI();

		if (tci != null)
		{
			InsightSmartClient smartClient = new InsightSmartClient(tci);
			if (smartClient.isConnectionGood(tci))
			{
				int ret = smartClient.saveCollectionUserGroupKey(groupKey);
				smartClient.closeConnections();
				return ret;
			}
		}

		// Reported as a commit error by applyChanges.
		return -1;
	}
}
