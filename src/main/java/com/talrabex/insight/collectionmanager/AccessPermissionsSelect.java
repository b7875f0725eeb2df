package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.PersonalCollectionsBasePaneModel;
import com.talrabex.insight.client.security.DefaultCallbackHandler;
import com.talrabex.insight.client.security.InsightUserManager;
import com.talrabex.insight.client.security.ManagedInsightAuthorizationEntityKey;
import com.talrabex.insight.client.security.ManagedInsightUser;
import com.talrabex.insight.client.security.ManagedShare;
import com.talrabex.insight.client.security.ManagedUserGroup;
import com.talrabex.insight.client.security.ShareAuthorizationKey;
import com.talrabex.insight.client.security.iface.IAuthorizationEntityKey;
import com.talrabex.insight.client.security.iface.IShareAuthorizationKey;
import com.talrabex.insight.client.security.iface.InsightSecurityException;
import com.talrabex.insight.client.security.iface.SecurityCallbackHandler;
import com.talrabex.insight.core.iface.CoreConsts;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.DialogPane;
import com.talrabex.insight.core.insightwizard.gui.iface.LateActivator;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.DefaultTableElement;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;
import com.talrabex.insight.core.util.CoreUtilities;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * This is the control class for the "Access Permissions" panel in the CM. It will allow the user to select the
 * the Users, Groups or Shares they want to access the Collection being added/edited. They can also create Users,
 * Groups and Shares in the Security side while completing the PCM process.
 */
public class AccessPermissionsSelect extends PersonalCollectionsBasePaneModel
	implements CollectionConstants, LateActivator, DialogPane.Prompter
{
	//STATIC CONSTANTS

	/** Icon shown next to an users name in the table of Users */
	private static final ImageIcon ACCESS_USER_ICO = CoreUtilities.getIcon("com/talrabex/insight/collectionmanager/icons/collectionaccess-user.gif");

	/** Icon shown next to an group name in the table of Groups */
	private static final ImageIcon ACCESS_GROUP_ICO = CoreUtilities.getIcon("com/talrabex/insight/collectionmanager/icons/collectionaccess-group.gif");

	/** Icon shown next to an share name in the table of Shares */
	private static final ImageIcon ACCESS_SHARE_ICO = CoreUtilities.getIcon("com/talrabex/insight/collectionmanager/icons/collectionaccess-share.gif");

	/** Name of the User entity type */
	private static final String USER_LIT = CollectionManager.getDisplayResource("ACCP_USERS");

	/** String placed above display of User names */
	private static final String USER_COL_LIT = CollectionManager.getDisplayResource("ACCP_USERS_COL");

	/** Name shown in the User dialog title when creating a new User */
	private static final String USER_NAME_DEFAULT = CollectionManager.getDisplayResource("ACCP_USERS_NAME_DEFAULT");

	/** Prompt confirming the save of changes to an existing User */
	private static final String USER_UPDATE_OK = CollectionManager.getDisplayResource("ACCP_USERS_UPDATE_OK");

	/** Text for cancelling a User update */
	private static final String USER_UPDATE_CANCEL = CollectionManager.getDisplayResource("ACCP_USERS_UPDATE_CANCEL");

	/** Prompt confirming the creation of a new User */
	private static final String USER_CREATE_OK = CollectionManager.getDisplayResource("ACCP_USERS_CREATE_OK");

	/** Text for cancelling a User creation */
	private static final String USER_CREATE_CANCEL = CollectionManager.getDisplayResource("ACCP_USERS_CREATE_CANCEL");

	/** String placed in failure to create new User error dialog */
	private static final String USER_CREATE_FAILED = CollectionManager.getDisplayResource("ACCP_USERS_CREATE_FAILED");

	/** String placed in failure to update existing User error dialog */
	private static final String USER_UPDATE_FAILED = CollectionManager.getDisplayResource("ACCP_USERS_UPDATE_FAILED");

	/** String placed in User Select dialog prompting User to select one of the User names */
	private static final String USER_SELECT_PROMPT = CollectionManager.getDisplayResource("UGM_USER_SELECT_PROMPT");

	/** String placed above display of User names */
	private static final String USER_NAME_TITLE = CollectionManager.getDisplayResource("ACCP_USERS_COL");

	/** Name of the Group entity type */
	private static final String GROUP_LIT = CollectionManager.getDisplayResource("ACCP_GROUPS");

	/** String placed above display of Group names */
	private static final String GROUP_COL_LIT = CollectionManager.getDisplayResource("ACCP_GROUPS_COL");

	/** Name shown in the Group dialog title when creating a new Group */
	private static final String GROUP_NAME_DEFAULT = CollectionManager.getDisplayResource("ACCP_GROUPS_NAME_DEFAULT");

	/** Prompt confirming the save of changes to an existing Group */
	private static final String GROUP_UPDATE_OK = CollectionManager.getDisplayResource("ACCP_GROUPS_UPDATE_OK");

	/** Text for cancelling a Group update */
	private static final String GROUP_UPDATE_CANCEL = CollectionManager.getDisplayResource("ACCP_GROUPS_UPDATE_CANCEL");

	/** Prompt confirming the creation of a new Group */
	private static final String GROUP_CREATE_OK = CollectionManager.getDisplayResource("ACCP_GROUPS_CREATE_OK");

	/** Text for cancelling a Group creation */
	private static final String GROUP_CREATE_CANCEL = CollectionManager.getDisplayResource("ACCP_GROUPS_CREATE_CANCEL");

	/** String placed in failure to create new Group error dialog */
	private static final String GROUP_CREATE_FAILED = CollectionManager.getDisplayResource("ACCP_GROUPS_CREATE_FAILED");

	/** String placed in failure to modify existing Group error dialog */
	private static final String GROUP_UPDATE_FAILED = CollectionManager.getDisplayResource("ACCP_GROUPS_UPDATE_FAILED");

	/** String placed in Group select dialog prompting for Group name selection */
	private static final String GROUP_SELECT_PROMPT = CollectionManager.getDisplayResource("UGM_GROUP_SELECT_PROMPT");

	/** String placed in Group select dialog over Groupnames table column */
	private static final String GROUP_SELECT_GROUPNAME = CollectionManager.getDisplayResource("UGM_GROUP_SELECT_GROUPNAME");

	/** String placed in select dialogs over the description column */
	private static final String GROUP_SELECT_DESCRIPTION = CollectionManager.getDisplayResource("UGM_GROUP_SELECT_DESCRIPTION");

	/** Name of the Share entity type */
	private static final String SHARES_LIT = CollectionManager.getDisplayResource("ACCP_SHARES");

	/** String placed above display of Share names */
	private static final String SHARES_COL_LIT = CollectionManager.getDisplayResource("ACCP_SHARES_COL");

	/** Name shown in the Share dialog title when creating a new Share */
	private static final String SHARES_NAME_DEFAULT = CollectionManager.getDisplayResource("ACCP_SHARES_NAME_DEFAULT");

	/** String placed in update existing Share dialog prompting for confirmation of update action */
	private static final String SHARES_UPDATE_OK = CollectionManager.getDisplayResource("ACCP_SHARES_UPDATE_OK");

	/** Text for cancelling a Share update */
	private static final String SHARES_UPDATE_CANCEL = CollectionManager.getDisplayResource("ACCP_SHARES_UPDATE_CANCEL");

	/** String placed in create new Share dialog prompting for confirmation of create action */
	private static final String SHARES_CREATE_OK = CollectionManager.getDisplayResource("ACCP_SHARES_CREATE_OK");

	/** Text for cancelling a Share creation */
	private static final String SHARES_CREATE_CANCEL = CollectionManager.getDisplayResource("ACCP_SHARES_CREATE_CANCEL");

	/** String placed in failure to create new Share error dialog */
	private static final String SHARES_CREATE_FAILED = CollectionManager.getDisplayResource("ACCP_SHARES_CREATE_FAILED");

	/** String placed in failure to modify existing Share error dialog */
	private static final String SHARES_UPDATE_FAILED = CollectionManager.getDisplayResource("ACCP_SHARES_UPDATE_FAILED");

	/** String place in Share select dialog prompting for Share name selection */
	private static final String SHARES_SELECT_PROMPT = CollectionManager.getDisplayResource("UGM_SHARE_SELECT_PROMPT");

	/** Custom property key */
	private static final String CUSTOM_PROP_KEY = "ACCP_KEY";

	/** Default priviledges for Users accessing Shares */
	private static final boolean[] DEFAULT_SHARE_PRIVILEDGES = { false, false, false, false };

	/** Standard allocation of the AuthEntityKey array */
	private static final IAuthorizationEntityKey[] EMPTY_AUTH_KEY_ARRAY = new IAuthorizationEntityKey[0];

	/** Array containing 3 types of type members - User, Group, Share. */
	private static final String[] CLASS_ARRAY = new String[]
	{
		USER_LIT, GROUP_LIT, SHARES_LIT
	};

	/** Storage indicating the selected element is invalid class */
	private static final int NO_CLASS = -1;

	/** Storage indicating the selected element is a User */
	private static final int USER_CLASS = 0;

	/** Storage indicating the selected element is a Group */
	private static final int GROUP_CLASS = 1;

	/** Storage indicating the selected element is a Share */
	private static final int SHARE_CLASS = 2;

	/** Location in Share permissions array that correspons to Write */
	private static final int WRITE_INDEX = 0;

	/** Location in Share permissions array that correspons to Delete */
	private static final int DELETE_INDEX = 1;

	/** Location in Share permissions array that correspons to Create */
	private static final int CREATE_INDEX = 2;

	/** Location in Share permissions array that marks the permissions as changed by the user */
	private static final int UPDATE_INDEX = 3;

	//CONTROL UI CONTROL DATA
	/** Specifies if Shares, Users or Groups are listed while selecting users to add to a collection. */
	protected int elementType = USER_CLASS;

	/** The String representation of the elements listed above. Tied to CLASS_ARRAY. */
	protected String selectedElement = USER_LIT;

	/** The single members selected in the table */
	protected IAuthorizationEntityKey selectedMember = null;

	/** The multiple elements selected in the entity select dialog for addition. */
	protected IAuthorizationEntityKey[] accessMembers = EMPTY_AUTH_KEY_ARRAY;

	/** The groups selected in the user's group table. */
	protected IAuthorizationEntityKey[] selectedGroups = EMPTY_AUTH_KEY_ARRAY;

	/** The users selected in the group's or share's user table. */
	protected IAuthorizationEntityKey[] selectedUsers = EMPTY_AUTH_KEY_ARRAY;

	/** The shares selected in the user's share table. */
	protected IAuthorizationEntityKey[] selectedShares = EMPTY_AUTH_KEY_ARRAY;

	/** The concrete subclass of EntityEditor depending on the type of selected. */
	protected EntityEditor editingMember = null;

	/** The manager that controls access group creation in the Security side. */
	protected InsightUserManager userMgr = InsightUserManager.getInstance();

	/** Table of Insight members of the selected entity type. */
	protected List memberList = EMPTY_LIST;

	/** Table data of the entities offered in the entity select dialog. */
	protected List accessMemberList = EMPTY_LIST;

	/** Callbackhandler used to get secman services */
	protected SecurityCallbackHandler secCH = new DefaultCallbackHandler(null, null);

	/** The icon used to display the entity in the member table. */
	protected ImageIcon memberIcon = ACCESS_USER_ICO;

	/** Element used to prompt for the selection of an element. */
	protected String elementSelectPrompt = "element prompt";

	/** Heading for the name column of the table for selecting elements. */
	protected String elementSelectNameCol = "element name";

	/** Heading for the description column of the table for selecting elements. */
	protected String elementSelectDescCol = "description";

	/** The prompt to show for updating the element's values. */
	protected String okPrompt = null;

	/** The title to show for the update element dialog. */
	protected String dlgTitle = null;

	/** Boolean to decide if we should save for the edit dialog. */
	protected boolean shouldSaveEdit = false;


	// CONSTRUCTORS

	/**
	 * This creates the control model for the Access Permission Select panel in the CollectionManager.
	 *
	 * @param sInto the panel this panel is being created.
	 * @param theParams the information about the collection we're updataing, adding or editing.
	 */
	public AccessPermissionsSelect(UINode sInto, CollectionParameters theParams)
	{
		super(sInto, theParams);
		populateMemberList();
	}

	// ---------------------------------------------------
	// INSIGHT USER WRAPPER METHODS FOR FIRST LEFT TABLE
	// ---------------------------------------------------

	/**
	 * This is to provide the memberList to the users table.
	 *
	 * @return the entries to show in the users table.
	 */
	public List getMemberList()
	{
		return memberList;
	}

	/**
	 * This provides the entity types to select from.
	 *
	 * @return the list of types to add.
	 */
	public List getEntityList()
	{
		return convertArrayToListElements(CLASS_ARRAY, selectedElement);
	}

	/**
	 * This gets the name of the column header.
	 *
	 * @return the name of the type of element we're adding.
	 */
	public String getMemberColumnName()
	{
		switch (elementType)
		{
		case USER_CLASS:
			return USER_COL_LIT;
		case GROUP_CLASS:
			return GROUP_COL_LIT;
		case SHARE_CLASS:
			return SHARES_COL_LIT;
		default:
			return "";
		}
	}

	/**
	 * This method manages the events that occur when a different entity type is selected.  Basically,
	 * we're switching off what kind of value is selected, for ex Share, User or Group and loading the icon and
	 * setting the table items accordingly.
	 *
	 * @param theEvent - the event that is occuring when the selected entity is changed.
	 */
	public void onEntityChanged(IWEventBase theEvent)
		throws InsightWizardException
	{
		if (((IWSelectEvent) theEvent).getValueIsAdjusting()) return;

		SelectionItem[] lItems = (SelectionItem[]) ((IWSelectEvent) theEvent).getSelectedObjects().toArray(
			EMPTY_SELECTION_ARRAY);

		selectedElement = (lItems == null || lItems.length == 0) ? "" : (String) lItems[0].getListObject();

		if (selectedElement.equals(USER_LIT))
		{
			elementType = USER_CLASS;
			memberIcon = ACCESS_USER_ICO;
		}
		else if (selectedElement.equals(GROUP_LIT))
		{
			elementType = GROUP_CLASS;
			memberIcon = ACCESS_GROUP_ICO;
		}
		else if (selectedElement.equals(SHARES_LIT))
		{
			elementType = SHARE_CLASS;
			memberIcon = ACCESS_SHARE_ICO;
		}
		else
		{
			elementType = NO_CLASS;
		}

		populateMemberList();
		updateAccessButtonStates();
	}


	/**
	 * This method will query the Security DB and populate the member list with the appropriate
	 * data according to the elementType and selectedElement.
	 * <p>
	 * In the event that elementType = NO_CLASS, the memberList will be set to an empty list.  If the
	 * user manager fails, the exception is logged and the memberList is left unchanged.
	 */
	protected void populateMemberList()
	{
		try
		{
			List lEntities = EMPTY_LIST;
			selectedMember = null;

			switch (elementType)
			{
			case NO_CLASS:
				lEntities = EMPTY_LIST;
				break;

			case USER_CLASS:
				lEntities = userMgr.getUserKeys(secCH);
				break;

			case GROUP_CLASS:
				lEntities = userMgr.getAuthorizationGroupKeys(secCH);
				break;

			case SHARE_CLASS:
				lEntities = userMgr.getShareKeys(secCH);
				break;

			}

			memberList = buildMemberList(lEntities, memberIcon);
		}
		catch (Exception anExc)
		{
			logException("aps", anExc);
		}
	}

	/**
	 * This is a method that takes the list of ManagedInsightAuthorizationEntityKey objects passed to us
	 * and copies that list over to an array of DefaultTableElements.
	 *
	 * @param theList - the list that needs to be converted to a DefaultTableElement.
	 * @param theIcon - the icon to use in showing the entity.
	 * @return the list of default table elements from the list passed in.
	 */
	protected List buildMemberList(List theList, ImageIcon theIcon)
	{
		ManagedInsightAuthorizationEntityKey[] lArray = (ManagedInsightAuthorizationEntityKey[]) theList.toArray(
			new ManagedInsightAuthorizationEntityKey[0]);

		DefaultTableElement[] lReturnArray = new DefaultTableElement[lArray.length];

		for (int j = 0; j < lReturnArray.length; j++)
		{
			lReturnArray[j] = new DefaultTableElement(new Object[] {theIcon, lArray[j].getPresentationName()});
			lReturnArray[j].setApplicationData(lArray[j]);
		}

		return Arrays.asList(lReturnArray);
	}


	/**
	 * This is a method that takes the list of ManagedInsightAuthorizationEntityKey objects passed to us
	 * and copies that list over to an array of DefaultTableElements for the entity select dialog.
	 *
	 * @param theList - the list that needs to be converted to a DefaultTableElement.
	 * @param theIcon - the icon to use in showing the entity.
	 * @return the list of default table elements from the list passed in.
	 */
	protected List buildMemberDescriptionList(List theList, ImageIcon theIcon)
	{
		ManagedInsightAuthorizationEntityKey[] lArray = (ManagedInsightAuthorizationEntityKey[]) theList.toArray(
			new ManagedInsightAuthorizationEntityKey[0]);

		DefaultTableElement[] lReturnArray = new DefaultTableElement[lArray.length];

		for (int j = 0; j < lReturnArray.length; j++)
		{
			lReturnArray[j] = new DefaultTableElement(new Object[] {theIcon, lArray[j].getPresentationName()});
			lReturnArray[j].setApplicationData(lArray[j]);
		}

		return Arrays.asList(lReturnArray);
	}


	/**
	 * This method is fired to handle the single selection event and the double click event in the table
	 * showing the different UserGroups, or User's or Shares.
	 * <p>
	 * This is fired to show the properties dialog from the member list if the member is double
	 * clicked upon.
	 * <p>
	 * Otherwise the first selected list object and its application data become the selected member.
	 *
	 * @param theEvent - the event object, containing information about why the event was fired.
	 */
	public void onMemberChanged(IWEventBase theEvent)
		throws InsightWizardException
	{
		if (((IWSelectEvent) theEvent).getValueIsAdjusting()) return;

		IWSelectEvent lSelectEvent = (IWSelectEvent) theEvent;

		// show dialog.
		if (lSelectEvent.isDoubleClick())
		{
			synchronized(this)
			{
				onEntityProperties(theEvent);
			}
		}
		else
		{
			SelectionItem[] lItems = (SelectionItem[]) lSelectEvent.getSelectedObjects().toArray(EMPTY_SELECTION_ARRAY);
			DefaultTableElement lElement = (lItems.length == 0 ? null : (DefaultTableElement) lItems[0].getListObject());

			selectedMember = lElement == null ? null : (ManagedInsightAuthorizationEntityKey) lElement.getApplicationData();

			updateAccessButtonStates();
		}
	}

	/**
	 * This asks for confirmation and then requests the deletion of the selected User, UserGroup or Share
	 * from the security side of the house.
	 * <p>
	 * If the delete succeeds, we'll refresh the member list, and update the button states.  If the delete
	 * fails an error will be shown indicating that the delete failed.
	 *
	 * @param theEvent - the event that initiated this delete request.
	 */
	public void onEntityDelete(IWEventBase theEvent)
		throws InsightWizardException
	{
		String lPrompt = "";  // build the delete prompt based upon the entity we're deleting.
		switch(elementType)
		{
			case USER_CLASS: lPrompt = CollectionManager.getDisplayResource("ACCP_REMOVE_USER_PROMPT"); break;
			case GROUP_CLASS: lPrompt = CollectionManager.getDisplayResource("ACCP_REMOVE_GROUP_PROMPT"); break;
			case SHARE_CLASS: lPrompt = CollectionManager.getDisplayResource("ACCP_REMOVE_SHARE_PROMPT"); break;
		}

		if (getUINode().getUIManager().showConfirmDialog(lPrompt,
			CollectionManager.getDisplayResource("ACCP_REMOVE_ACCESS_TITLE"), JOptionPane.YES_NO_OPTION) == 0)
		{
			removeClassMember();
		}
	}

	/**
	 * This method will notify the Security side that is should delete the selected entity.  Depending of if
	 * the selected entity is a User, a Group, or a Share the method will direct the call to the user manager
	 * to remove the desired entity.
	 *
	 * @throws InsightWizardException - if an error occurs executing the delete.
	 */
	private void removeClassMember()
		throws InsightWizardException
	{
		boolean lWasRemoved = false;
		String lMsgText = "";

		try
		{
			switch(elementType)
			{
				// remove the user.
				case USER_CLASS: lWasRemoved = userMgr.removeUser(secCH, selectedMember); break;
				// remove the group.
				case GROUP_CLASS: lWasRemoved = userMgr.removeUserGroup(secCH, selectedMember); break;
				// remove the share.
				case SHARE_CLASS: lWasRemoved = userMgr.removeShare(secCH, selectedMember); break;
			}
		}
		catch (Exception anExc)
		{
			anExc.printStackTrace();
			lMsgText = anExc.getMessage();
		}

		if (!lWasRemoved) // if something errored, notify the user.
		{
			getUINode().getUIManager().showMessageDialog(CollectionManager.getDisplayResource("ACCP_REMOVE_ACCESS_ERROR_TITLE"),
				lMsgText, JOptionPane.ERROR_MESSAGE);
		}
		else // We succeeded, refresh the UI, and reset the button states.
		{
			getUINode().getUIManager().showMessageDialog(CollectionManager.getDisplayResource("ACCP_REMOVE_ACCESS_SUCCESS_TITLE"),
				CollectionManager.getDisplayResource("ACCP_REMOVE_ACCESS_SUCCESS_PROMPT"), JOptionPane.INFORMATION_MESSAGE);

			selectedMember = null;
			populateMemberList();
			updateAccessButtonStates();
		}
	}

	/**
	 * This event handler will be fired if a User, Group or Share is being added.
	 * <p>
	 * It clears the selected member and shows the properties dialog for a new User, Group or Share.
	 */
	public void onEntityCreate(IWEventBase theEvent)
		throws InsightWizardException
	{
		selectedMember = null;  // clear out the member.
		showPropertiesDialog();
		updateAccessButtonStates();
	}

	// ---------------------------------------------------
	//INSIGHT ACCESS ENTITY SELECT DIALOG
	// ---------------------------------------------------

	/**
	 * This is the text used to prompt the user which type of member that they should select for editing.
	 *
	 * @return the element prompt for the UGM - user, group or share.
	 */
	public String getEntitySelectPrompt()
	{
		return elementSelectPrompt;
	}

	/**
	 * This method provides the list of elements to show the user in the table.
	 *
	 * @return the list of elements to show to select in the table.
	 */
	public List getAccessMemberList()
	{
		return accessMemberList;
	}

	/**
	 * This column name gets the column name that is to be shown in the column header of the membership table.
	 *
	 * @return the column heading for the membership table.
	 */
	public String getEntitySelectNameColumn()
	{
		return elementSelectNameCol;
	}

	/**
	 * Gets the value shown in the display Column, i.e. 'Group Description'
	 *
	 * @return the column name shown in the column header
	 */
	public String getEntitySelectDescriptionColumn()
	{
		return elementSelectDescCol;
	}

	/**
	 * This will show the add user or groups dialog to the user.  From here, they will be able to select from
	 * the resulting list of users, groups or shares that they want to add.  These will be added into the 'accessMembers'
	 * array, and then processed from here.
	 * <p>
	 * If the dialog is cancelled, the 'accessMembers' array is reset.
	 *
	 * @throws InsightWizardException - if an error occurs viewing the dialog.
	 */
	protected void showEntitySelectionDialog()
		throws InsightWizardException
	{
		if (getUINode().getUIManager().createAndShowDialog(getUINode(), "${PANEL_DIR}/access_permissions_member_select",
			CollectionManager.getDisplayResource("ACCP_ADD_MEMBERS"), null, null, true, false, 450, 500) == 2)
		{
			accessMembers = EMPTY_AUTH_KEY_ARRAY;  // just reset the current selected access members.
		}
	}

	// ---------------------------------------------------
	// INSIGHT USER EDITOR DIALOG
	// ---------------------------------------------------

	/**
	 * This gets the firstname of a User typed into the text field for editing and creating a new insight User.
	 *
	 * @return the typed in first name in the UI.
	 */
	public String getUserFirstName()
	{
		return ((UserEditor)editingMember).getFirstName();
	}

	/**
	 * Sets the firstname of the User's text field.
	 *
	 * @param theFirstName - the User's first name.
	 */
	public void setUserFirstName(String theFirstName)
	{
		((UserEditor)editingMember).setFirstName(theFirstName);
	}

	/**
	 * This gets the lastname of a User typed into the text field for editing and creating a new insight User.
	 *
	 * @return the user's LastName
	 */
	public String getUserLastName()
	{
		return ((UserEditor)editingMember).getLastName();
	}

	/**
	 * Sets the lastname of the User's text field.
	 *
	 * @param theLastName - the User's last name.
	 */
	public void setUserLastName(String theLastName)
	{
		((UserEditor)editingMember).setLastName(theLastName);
	}


	/**
	 * This gets the loginName of a User typed into the text field for editing and creating a new insight User.
	 *
	 * @return the user's loginName
	 */
	public String getUserLoginName()
	{
		fireEntityIDEnableButton();
		return ((UserEditor)editingMember).getLoginName();
	}

	/**
	 * Sets the loginName of the User's text field.
	 *
	 * @param theLoginName - the User's login name.
	 */
	public void setUserLoginName(String theLoginName)
	{
		((UserEditor)editingMember).setLoginName(theLoginName);
		refreshUI();
	}


	/**
	 * This gets the Password of a User typed into the Password text field for editing and creating a new
	 * insight User.
	 *
	 * @return the user's Password
	 */
	public String getUserPassword1()
	{
		firePasswordEnableButton();
		return ((UserEditor)editingMember).getPassword();
	}

	/**
	 * Sets the password of the User's on the editable text field.
	 *
	 * @param thePassword - the password should be updated.
	 */
	public void setUserPassword1(String thePassword)
	{
		((UserEditor)editingMember).setPassword(thePassword);
		refreshUI();
	}

	/**
	 * This gets the validation Password of a User typed into the second Password text field for editing and
	 * creating a new insight User.
	 *
	 * @return the user's validation Password
	 */
	public String getUserPassword2()
	{
		firePasswordEnableButton();
		return ((UserEditor)editingMember).getValidationPassword();
	}

	/**
	 * Sets the validation password from the second password text field of the User.
	 *
	 * @param theValString - the value of the second password text field.
	 */
	public void setUserPassword2(String theValString)
	{
		((UserEditor)editingMember).setValidationPassword(theValString);
		refreshUI();
	}

	/**
	 * This will return any validation message about empty text fields, or passwords that do not match.
	 *
	 * @return the 'problem' with the entry in the User UI.
	 */
	public String getUserValidationMessage()
	{
		return ((UserEditor)editingMember).getValidationMessage();
	}

	/**
	 * This gets/sets the User organization text field for editing and creating a new insight User.
	 *
	 * @return the user's Organization
	 */
	public String getUserOrganization()
	{
		return ((UserEditor)editingMember).getOrganization();
	}

	/**
	 * Sets the organization of the User's text field.
	 *
	 * @param theOrg - the organization of the user.
	 */
	public void setUserOrganization(String theOrg)
	{
		((UserEditor)editingMember).setOrganization(theOrg);
	}


	/**
	 * This gets the userEmail of a User typed into the text field for editing and creating a new insight User.
	 *
	 * @return the user's Email
	 */
	public String getUserEmail()
	{
		return ((UserEditor)editingMember).getEmail();
	}

	/**
	 * Sets the email of the User's text field.
	 *
	 * @param theEmail - the email of the user.
	 */
	public void setUserEmail(String theEmail)
	{
		((UserEditor)editingMember).setEmail(theEmail);
	}


	/**
	 * This gets a User's phone number typed into the text field for editing and creating a new insight User.
	 *
	 * @return the user's phone number.
	 */
	public String getUserTelephone()
	{
		return ((UserEditor)editingMember).getPhone();
	}

	/**
	 * Sets the phone of the User's text field.
	 *
	 * @param thePhoneNo - the phone of the user.
	 */
	public void setUserTelephone(String thePhoneNo)
	{
		((UserEditor)editingMember).setPhone(thePhoneNo);
	}

	/**
	 * This gets the address of a User typed into the text field for editing and creating a new insight User.
	 *
	 * @return the user's address
	 */
	public String getUserAddress()
	{
		return ((UserEditor)editingMember).getAddress();
	}

	/**
	 * Sets the Address of the User's text field.
	 *
	 * @param theAddress - the Address of the user.
	 */
	public void setUserAddress(String theAddress)
	{
		((UserEditor)editingMember).setAddress(theAddress);
	}

	/**
	 * This gets the city of a User typed into the text field for editing and creating a new insight User.
	 *
	 * @return the user's city
	 */
	public String getUserCity()
	{
		return ((UserEditor)editingMember).getCity();
	}

	/**
	 * Sets the City of the User's text field.
	 *
	 * @param theCity - the City of the user.
	 */
	public void setUserCity(String theCity)
	{
		((UserEditor)editingMember).setCity(theCity);
	}

	/**
	 * This gets the state of a User typed into the text field for editing and creating a new insight User.
	 *
	 * @return the user's State
	 */
	public String getUserState()
	{
		return ((UserEditor)editingMember).getState();
	}

	/**
	 * Sets the State of the User's text field.
	 *
	 * @param theState - the State of the user.
	 */
	public void setUserState(String theState)
	{
		((UserEditor)editingMember).setState(theState);
	}

	/**
	 * This gets the postal code of a User typed into the text field for editing and creating a new insight User.
	 *
	 * @return the user's Postal Code.
	 */
	public String getUserPostalCode()
	{
		return ((UserEditor)editingMember).getPostalCode();
	}

	/**
	 * Sets the Postal Code of the User's text field.
	 *
	 * @param thePostalCode - the Postal of the user.
	 */
	public void setUserPostalCode(String thePostalCode)
	{
		((UserEditor)editingMember).setPostalCode(thePostalCode);
	}

	/**
	 * This gets the country of a User typed into the text field for editing and creating a new insight User.
	 *
	 * @return the user's country
	 */
	public String getUserCountry()
	{
		return ((UserEditor)editingMember).getCountry();
	}

	/**
	 * Sets the Country of the User's text field.
	 *
	 * @param theCountry - the country of the user.
	 */
	public void setUserCountry(String theCountry)
	{
		((UserEditor)editingMember).setCountry(theCountry);
	}

	/**
	 * This will return the list of groups that will be shown in the table for the user being edited.
	 *
	 * @return list of table contents for the user's groups.
	 */
	public List getUserGroupList()
	{
		updateUserButtonStates();
		return buildMemberList(((UserEditor)editingMember).getGroupKeys(), ACCESS_GROUP_ICO);
	}

	/**
	 * This will return the list of shares that were added to the table for the user being edited.
	 *
	 * @return list of table contents for the user's shares.
	 */
	public List getUserShareList()
	{
		updateUserButtonStates();
		return buildUserShareList(((UserEditor)editingMember).getShareKeys(), ACCESS_SHARE_ICO);
	}

	/**
	 * This builds the list of UserShares for the user being edited.  Unlike buildMemberList, each row also holds
	 * the write, delete and create rights, taken from the share key or from the editor's stored access flags.
	 *
	 * @param theList - list of the share keys to show in the list.
	 * @param theIcon - the icon to show to show in the table.
	 * @return the DefaultTableList to show in the list.
	 */
	protected List buildUserShareList(List theList, ImageIcon theIcon)
	{
		UserEditor lEditUser = (UserEditor)editingMember; // the user we're editing.
		ManagedInsightAuthorizationEntityKey[] lArray = (ManagedInsightAuthorizationEntityKey[]) theList.toArray(
			new ManagedInsightAuthorizationEntityKey[0]);

		DefaultTableElement[] lReturnArray = new DefaultTableElement[lArray.length];

		for (int j = 0; j < lReturnArray.length; j++)
		{
			Boolean lW, lD, lC;

			if (lArray[j] instanceof ShareAuthorizationKey)
			{
				lW = new Boolean(((ShareAuthorizationKey) lArray[j]).isWrite());
				lD = new Boolean(((ShareAuthorizationKey) lArray[j]).isDelete());
				lC = new Boolean(((ShareAuthorizationKey) lArray[j]).isCreate());
			}
			else
			{
				boolean[] lPermissions = lEditUser.getShareAccess(lArray[j]);
				lW = new Boolean(lPermissions[WRITE_INDEX]);
				lD = new Boolean(lPermissions[DELETE_INDEX]);
				lC = new Boolean(lPermissions[CREATE_INDEX]);
			}

			lReturnArray[j] = new DefaultTableElement(new Object[] {theIcon, lArray[j].getPresentationName(), lW, lD, lC});
			lReturnArray[j].setApplicationData(lArray[j]);

		}

		return Arrays.asList(lReturnArray);
	}

	/**
	 * This is fired to select elements in the Access Group Member Select dialog.
	 * <p>
	 * The keys of the selected elements are stored in 'accessMembers'.
	 */
	public void onMemberAccessSelected(IWEventBase theEvent)
		throws InsightWizardException
	{
		SelectionItem[] lItems = (SelectionItem[]) ((IWSelectEvent) theEvent).getSelectedObjects().toArray(EMPTY_SELECTION_ARRAY);
		accessMembers = new IAuthorizationEntityKey[lItems.length];

		for (int j = 0; j < accessMembers.length; j++)
		{
			DefaultTableElement lElement = ((DefaultTableElement) lItems[j].getListObject());
			accessMembers[j] = (IAuthorizationEntityKey) lElement.getApplicationData();
		}
	}

	/**
	 * Here we're going to add the groups selected in the select dialog to the current User that is being edited.
	 * Groups the user already belongs to are not offered in the dialog.
	 *
	 * @param theEvent - the event that initiated the add group from the DefaultUser editor.
	 */
	public void onAddUserToGroup(IWEventBase theEvent)
		throws InsightWizardException
	{
		// show the editor for groups.
		elementSelectPrompt = GROUP_SELECT_PROMPT;
		elementSelectNameCol = GROUP_SELECT_GROUPNAME;
		elementSelectDescCol = GROUP_SELECT_DESCRIPTION;
		UserEditor lUser = (UserEditor)editingMember;

		try
		{
			List lGroups = new ArrayList(userMgr.getAuthorizationGroupKeys(secCH));

			List lRemoveItems = lUser.getGroupKeys();

			java.util.Iterator lit = lRemoveItems.iterator();

			while (lit.hasNext())
			{
				Object lObj = lit.next();

				lGroups.remove(lObj);  // so we don't display a group that we've already added.
			}

			accessMemberList = buildMemberDescriptionList(lGroups, ACCESS_GROUP_ICO);
		}
		catch (InsightSecurityException anExc)
		{
			throw new InsightWizardException(anExc);
		}

		showEntitySelectionDialog();

		// now that we've got the groups that were selected, we'll set them into the group table.
		for (int j = 0; j < accessMembers.length; j++)
		{
			// will add the user to the group on the user edit controller.
			lUser.addUserToGroup(accessMembers[j]);
		}

		accessMembers = EMPTY_AUTH_KEY_ARRAY;  // just clear the access members.

		refreshUI();
	}

	/**
	 * This method will remove the selected groups from the User being edited.
	 *
	 * @param theEvent - the event that initiated the remove method.
	 */
	public void onRemoveUserFromGroup(IWEventBase theEvent)
		throws InsightWizardException
	{
		for (int j = 0; j < selectedGroups.length; j++)
		{
			IAuthorizationEntityKey lAuth = selectedGroups[j];
			((UserEditor)editingMember).removeUserFromGroup(lAuth);
		}

		selectedGroups = EMPTY_AUTH_KEY_ARRAY;

		updateGroupButtonStates();
		refreshUI();
	}

	/**
	 * This event will set the selected group into the selectedGroups.  This information will be called in
	 * onRemoveUserFromGroup.
	 *
	 * @param theEvent - the event that initiated the remove method.
	 */
	public void onSelectGroupForUser(IWEventBase theEvent)
		throws InsightWizardException
	{
		SelectionItem[] lItems = (SelectionItem[]) ((IWSelectEvent) theEvent).getSelectedObjects().toArray(EMPTY_SELECTION_ARRAY);
		selectedGroups = new IAuthorizationEntityKey[lItems.length];

		for (int j = 0; j < selectedGroups.length; j++)
		{
			DefaultTableElement lElement = ((DefaultTableElement) lItems[j].getListObject());
			selectedGroups[j] = (IAuthorizationEntityKey) lElement.getApplicationData();
		}

		updateUserButtonStates(); // gotta update the table.
	}


	/**
	 * Here we're going to add the shares selected in the select dialog to the User that is currently being
	 * edited.  Shares the user already has are not offered in the dialog.
	 *
	 * @param theEvent - the event that initiated the add.
	 */
	public void onAddUserToShare(IWEventBase theEvent)
		throws InsightWizardException
	{
		// show the editor for shares.
		elementSelectPrompt = SHARES_SELECT_PROMPT;
		elementSelectNameCol = SHARES_COL_LIT;
		elementSelectDescCol = GROUP_SELECT_DESCRIPTION;

		UserEditor lUser = (UserEditor)editingMember;

		try  // remove the user's shares from the list so they aren't offered again.
		{
			List lShares = new ArrayList(userMgr.getShareKeys(secCH));
			List lRemoveItems = lUser.getShareKeys();

			// iterate through the entities that we shouldn't show anymore.
			java.util.Iterator lit = lRemoveItems.iterator();

			while (lit.hasNext())
			{
				IAuthorizationEntityKey lObj = (IAuthorizationEntityKey) lit.next();

				// match by unique identifier rather than by equality.
				java.util.Iterator lRit = lShares.iterator();
				boolean lFoundIt = false;

				while(lRit.hasNext() && !lFoundIt)
				{
					ManagedInsightAuthorizationEntityKey lToRemove = (ManagedInsightAuthorizationEntityKey) lRit.next();

					if (lToRemove.getUniqueIdentifier().equals(lObj.getUniqueIdentifier()))
					{
						lShares.remove(lToRemove);  // so we don't display a share that we've already added.
						lFoundIt = true;
					}
				}
			}

			accessMemberList = buildMemberDescriptionList(lShares, ACCESS_SHARE_ICO);
		}
		catch (InsightSecurityException anExc)
		{
			throw new InsightWizardException(anExc);
		}

		showEntitySelectionDialog();

		// now that we've got the shares that were selected, we'll set them into the share table.
		for (int j = 0; j < accessMembers.length; j++)
		{
			// will add the user to the share on the user edit controller.
			lUser.addUserToShare(accessMembers[j]);
		}

		accessMembers = EMPTY_AUTH_KEY_ARRAY;  // just clear the access members.
		refreshUI();
	}

	/**
	 * This method will remove the selected shares from the User being edited.
	 *
	 * @param theEvent - the event that initiated the remove method.
	 */
	public void onRemoveUserFromShare(IWEventBase theEvent)
		throws InsightWizardException
	{
		for (int j = 0; j < selectedShares.length; j++)
		{
			IAuthorizationEntityKey lAuth = selectedShares[j];
			((UserEditor)editingMember).removeUserFromShare(lAuth);
		}

		selectedShares = EMPTY_AUTH_KEY_ARRAY;
		updateUserButtonStates();
		refreshUI();
	}

	/**
	 * This event will set the selected shares into the selectedShares.  This information will be called in
	 * onRemoveUserFromShare.
	 *
	 * @param theEvent - the event that initiated the remove method.
	 */
	public void onSelectShareForUser(IWEventBase theEvent)
		throws InsightWizardException
	{
		SelectionItem[] lItems = (SelectionItem[]) ((IWSelectEvent) theEvent).getSelectedObjects().toArray(EMPTY_SELECTION_ARRAY);
		selectedShares = new IAuthorizationEntityKey[lItems.length];

		for (int j = 0; j < selectedShares.length; j++)
		{
			DefaultTableElement lElement = ((DefaultTableElement) lItems[j].getListObject());
			selectedShares[j] = (IAuthorizationEntityKey) lElement.getApplicationData();
		}

		updateUserButtonStates(); // gotta update the table.
	}

	/**
	 * The method create a cell editor for the User Share Table we'll create a checkbox set up to handle
	 * the share permissions.
	 *
	 * @return the checkbox to edit the cells of the Shares table.
	 */
	public Object getUserShareCellEditor()
		throws InsightWizardException
	{
		JCheckBox lBox = new JCheckBox();

		lBox.setName(getMethodCaller("getUserShareCellEditor").getParserTreeElement().getElementId());

		lBox.addActionListener(new AbstractAction()
		{
			public void actionPerformed(ActionEvent anEvent)
			{
				JCheckBox lCB = (JCheckBox) anEvent.getSource();
				IAuthorizationEntityKey lKey = selectedShares[0];
				String lKeyName = lKey.getPresentationName();
				String lColName = lCB.getName();
				boolean lIsSelected = lCB.isSelected();
				int lColNum = -1;

				if (lColName.equals("share_write"))
				{
					lColNum = WRITE_INDEX;
				}
				else if (lColName.equals("share_delete"))
				{
					lColNum = DELETE_INDEX;
				}
				else if (lColName.equals("share_create"))
				{
					lColNum = CREATE_INDEX;
				}

				boolean [] lAccess = ((UserEditor)editingMember).getShareAccess(lKey);

				if (lAccess == null)
				{
					lAccess = new boolean[4];
				}

				lAccess[lColNum] = lIsSelected;
				lAccess[UPDATE_INDEX] = true;  // the user is updating this one.

				((UserEditor)editingMember).setShareAccess(lKey, lAccess);
				editingMember.setModified(true);
			}
		});

		return lBox;
	}

	// ---------------------------------------------------
	// INSIGHT GROUP EDITOR DIALOG
	// ---------------------------------------------------

	/**
	 * This will get the name that should be shown in the group table.
	 *
	 * @return the display name of the group.
	 */
	public String getGroupName()
	{
		return ((GroupEditor)editingMember).getGroupName();
	}


	/**
	 * This will set the name that should be shown in the the group table.
	 *
	 * @param theVal - the display name for the group.
	 */
	public void setGroupName(String theVal)
	{
		((GroupEditor)editingMember).setGroupName(theVal);
		refreshUI();
	}


	/**
	 * This will return the message to be displayed in the text field alerting the user that the text field
	 * is invalid in How the user typed something in.
	 *
	 * @return hint string below the input field in regards to the text typed in.
	 */
	public String getGroupValidationMessage()
	{
		return ((GroupEditor)editingMember).getValidationMessage();
	}


	/**
	 * This will get the group display name which is to be shown when the group appears in the users screens.
	 *
	 * @return the group's display name.
	 */
	public String getGroupDisplayName()
	{
		fireEntityIDEnableButton();
		return ((GroupEditor)editingMember).getDisplayName();
	}


	/**
	 * This will set the group display name which is to be shown when the group appears in the users screens.
	 *
	 * @param theDisplayName - the name to be set on the panel.
	 */
	public void setGroupDisplayName(String theDisplayName)
	{
		((GroupEditor)editingMember).setDisplayName(theDisplayName);
	}



	/**
	 * This will get the access key from the group access key text field.
	 *
	 * @return the key for the group.
	 */
	public String getGroupAccessKey()
	{
		return ((GroupEditor)editingMember).getAccessKey();
	}


	/**
	 * This will set the access key for the group text field.
	 *
	 * @param theVal - the key for the group.
	 */
	public void setGroupAccessKey(String theVal)
	{
		((GroupEditor)editingMember).setAccessKey(theVal);
		refreshUI();
	}


	/**
	 * This will get the description of the group for the description text field.
	 *
	 * @return the description of the group added in the text field.
	 */
	public String getGroupDescription()
	{
		return ((GroupEditor)editingMember).getDescription();
	}


	/**
	 * This will set the description of the group for the description text field.
	 *
	 * @param theDescription - the description of the group to set into the text field.
	 */
	public void setGroupDescription(String theDescription)
	{
		((GroupEditor)editingMember).setDescription(theDescription);
	}


	/**
	 * This will return the list of group members that will be shown in the table for the group being edited.
	 *
	 * @return list of table contents in this particular group.
	 */
	public List getGroupUserList()
	{
		updateGroupButtonStates();
		return buildMemberList(((GroupEditor)editingMember).getUserKeys(), ACCESS_USER_ICO);
	}


	/**
	 * Here we're going to add the users selected in the select dialog to the group that is currently being
	 * edited.  Users already in the group are not offered in the dialog.
	 *
	 * @param theEvent - the event that initiated the add.
	 */
	public void onAddGroupUser(IWEventBase theEvent)
		throws InsightWizardException
	{
		// show the editor for users.
		elementSelectPrompt = USER_SELECT_PROMPT;
		elementSelectNameCol = USER_NAME_TITLE;
		elementSelectDescCol = GROUP_SELECT_DESCRIPTION;
		GroupEditor lGroup = (GroupEditor)editingMember;

		try  // remove the group's users from the list so they aren't offered again.
		{
			List lUsers = new ArrayList(userMgr.getUserKeys(secCH));
			List lRemoveItems = lGroup.getUserKeys();

			// iterate through the entities that we shouldn't show anymore.
			java.util.Iterator lit = lRemoveItems.iterator();

			while (lit.hasNext())
			{
				lUsers.remove(lit.next());  // so we don't display an entity that we've already added.
			}

			accessMemberList = buildMemberDescriptionList(lUsers, ACCESS_USER_ICO);
		}
		catch (InsightSecurityException anExc)
		{
			throw new InsightWizardException(anExc);
		}

		showEntitySelectionDialog();

		// now that we've got the users that were selected, we'll set them into the group table.
		for (int j = 0; j < accessMembers.length; j++)
		{
			// will add the user to the group on the group edit controller.
			lGroup.addUserToGroup(accessMembers[j]);
		}

		accessMembers = EMPTY_AUTH_KEY_ARRAY;  // just clear the access members.
		refreshUI();
	}


	/**
	 * This event will set the selected users into the selectedUsers.  This information will be called in
	 * onRemoveGroupUser.
	 *
	 * @param theEvent - the event that initiated the remove method.
	 */
	public void onSelectUserForGroup(IWEventBase theEvent)
		throws InsightWizardException
	{
		SelectionItem[] lItems = (SelectionItem[]) ((IWSelectEvent) theEvent).getSelectedObjects().toArray(EMPTY_SELECTION_ARRAY);
		selectedUsers = new IAuthorizationEntityKey[lItems.length];

		for (int j = 0; j < selectedUsers.length; j++)
		{
			DefaultTableElement lElement = ((DefaultTableElement) lItems[j].getListObject());
			selectedUsers[j] = (IAuthorizationEntityKey) lElement.getApplicationData();
		}

		updateGroupButtonStates(); // gotta update the table.
	}


	/**
	 * This method will remove the selected users from the group being edited.
	 *
	 * @param theEvent - the event that initiated the remove method.
	 */
	public void onRemoveGroupUser(IWEventBase theEvent)
		throws InsightWizardException
	{
		for (int j = 0; j < selectedUsers.length; j++)
		{
			IAuthorizationEntityKey lAuth = selectedUsers[j];
			((GroupEditor)editingMember).removeUserFromGroup(lAuth);
		}

		selectedUsers = EMPTY_AUTH_KEY_ARRAY;
		refreshUI();
	}

	// ---------------------------------------------------
	// INSIGHT SHARE EDITOR DIALOG
	// ---------------------------------------------------

	/**
	 * This will get the name that should be shown in the the Share name text field.
	 *
	 * @return the display name of the share.
	 */
	public String getShareName()
	{
		fireEntityIDEnableButton();
		return ((ShareEditor)editingMember).getShareName();
	}

	/**
	 * This will set the name that should be shown in the the Share name text field.
	 *
	 * @param theShareName - the display name for the share.
	 */
	public void setShareName(String theShareName)
	{
		((ShareEditor)editingMember).setShareName(theShareName);
		refreshUI();
	}


	/**
	 * This will return the message to be displayed in the text field alerting the user that the text field
	 * is invalid in How the user typed something in.
	 *
	 * @return hint string below the input field in regards to the text typed in.
	 */
	public String getShareValidationMessage()
	{
		return ((ShareEditor)editingMember).getValidationMessage();
	}


	/**
	 * This will return the list of share Users members that will be shown in the table for the share being edited.
	 *
	 * @return list of table contents in this particular share.
	 */
	public List getShareUserList()
	{
		updateShareButtonStates();
		return buildShareMemberList(((ShareEditor)editingMember).getUserKeys(), ACCESS_USER_ICO);
	}


	/**
	 * This builds the share table to list its user and it's permissions.
	 *
	 * @param theList - the list that needs to be converted to a DefaultTableElement.
	 * @param theIcon - the icon to use in showing the entity.
	 * @return the list of default table elements from the list passed in.
	 */
	protected List buildShareMemberList(List theList, ImageIcon theIcon)
	{
		ShareEditor lEditShare = (ShareEditor)editingMember;
		ManagedInsightAuthorizationEntityKey[] lArray = (ManagedInsightAuthorizationEntityKey[]) theList.toArray(
			new ManagedInsightAuthorizationEntityKey[0]);

		DefaultTableElement[] lReturnArray = new DefaultTableElement[lArray.length];

		for (int j = 0; j < lReturnArray.length; j++)
		{
			Boolean lW, lD, lC;

			if (lArray[j] instanceof ShareAuthorizationKey)
			{
				lW = new Boolean(((ShareAuthorizationKey) lArray[j]).isWrite());
				lD = new Boolean(((ShareAuthorizationKey) lArray[j]).isDelete());
				lC = new Boolean(((ShareAuthorizationKey) lArray[j]).isCreate());
			}
			else
			{
				boolean[] lPermissions = lEditShare.getShareAccess(lArray[j]);
				lW = new Boolean(lPermissions[WRITE_INDEX]);
				lD = new Boolean(lPermissions[DELETE_INDEX]);
				lC = new Boolean(lPermissions[CREATE_INDEX]);
			}

			lReturnArray[j] = new DefaultTableElement(new Object[] {theIcon, lArray[j].getPresentationName(), lW, lD, lC});
			lReturnArray[j].setApplicationData(lArray[j]);
		}

		return Arrays.asList(lReturnArray);
	}


	/**
	 * The method create a cell editor for the Share users table, we'll create a checkbox set up to handle
	 * the share permissions.
	 *
	 * @return the checkbox to edit the cells of the Shares table.
	 */
	public Object getAccessCellEditor()
		throws InsightWizardException
	{
		JCheckBox lBox = new JCheckBox();

		lBox.setName(getMethodCaller("getAccessCellEditor").getParserTreeElement().getElementId());

		lBox.addActionListener(new AbstractAction()
		{
			public void actionPerformed(ActionEvent anEvent)
			{
				JCheckBox lCB = (JCheckBox) anEvent.getSource();
				IAuthorizationEntityKey lKey = selectedUsers[0];
				String lKeyName = lKey.getPresentationName();
				String lColName = lCB.getName();
				boolean lIsSelected = lCB.isSelected();
				int lColNum = -1;

				if (lColName.equals("share_write"))
				{
					lColNum = WRITE_INDEX;
				}
				else if (lColName.equals("share_delete"))
				{
					lColNum = DELETE_INDEX;
				}
				else if (lColName.equals("share_create"))
				{
					lColNum = CREATE_INDEX;
				}

				boolean [] lAccess = ((ShareEditor)editingMember).getShareAccess(lKey);
				lAccess[lColNum] = lIsSelected;
				lAccess[UPDATE_INDEX] = true;  // the user is updating this one.
				editingMember.setModified(true);
			}
		});

		return lBox;
	}

	/**
	 * Here we're going to add the users selected in the select dialog to the share that is currently being
	 * edited.  Users already on the share are not offered in the dialog.
	 *
	 * @param theEvent - the event that initiated the add.
	 */
	public void onAddShareUser(IWEventBase theEvent)
		throws InsightWizardException
	{
		// show the editor for users.
		elementSelectPrompt = USER_SELECT_PROMPT;
		elementSelectNameCol = USER_NAME_TITLE;
		elementSelectDescCol = GROUP_SELECT_DESCRIPTION;

		ShareEditor lShare = (ShareEditor)editingMember;

		try  // remove our users from the display list so they aren't offered again.
		{
			List lUsers = new ArrayList(userMgr.getUserKeys(secCH));
			List lRemoveItems = lShare.getUserKeys();

			// iterate through the entities that we shouldn't show anymore.
			java.util.Iterator lit = lRemoveItems.iterator();

			while (lit.hasNext())
			{
				IAuthorizationEntityKey lObj = (IAuthorizationEntityKey) lit.next();

				// match by unique identifier rather than by equality.
				java.util.Iterator lRit = lUsers.iterator();

				while(lRit.hasNext())
				{
					IAuthorizationEntityKey lToRemove = (IAuthorizationEntityKey) lRit.next();

					if (lToRemove.getUniqueIdentifier().equals(lObj.getUniqueIdentifier()))
					{
						lUsers.remove(lToRemove);  // so we don't display a user that we've already added.
						break;
					}
				}
			}

			accessMemberList = buildMemberDescriptionList(lUsers, ACCESS_USER_ICO);
		}
		catch (InsightSecurityException anExc)
		{
			throw new InsightWizardException(anExc);
		}

		showEntitySelectionDialog();

		// now that we've got the users that were selected, we'll set them into the share table.
		for (int j = 0; j < accessMembers.length; j++)
		{
			// will add the user to the share on the share edit controller.
			lShare.addUserToShare(accessMembers[j]);
		}

		accessMembers = EMPTY_AUTH_KEY_ARRAY;  // just clear the access members.
		refreshUI();
	}


	/**
	 * This event will set the selected users into the selectedUsers.  This information will be called in
	 * onRemoveShareUser.
	 *
	 * @param theEvent - the event that initiated the remove method.
	 */
	public void onSelectUserForShare(IWEventBase theEvent)
		throws InsightWizardException
	{
		SelectionItem[] lItems = (SelectionItem[]) ((IWSelectEvent) theEvent).getSelectedObjects().toArray(EMPTY_SELECTION_ARRAY);
		selectedUsers = new IAuthorizationEntityKey[lItems.length];

		for (int j = 0; j < selectedUsers.length; j++)
		{
			DefaultTableElement lElement = ((DefaultTableElement) lItems[j].getListObject());
			selectedUsers[j] = (IAuthorizationEntityKey) lElement.getApplicationData();
		}

		updateShareButtonStates(); // gotta update the table.
	}


	/**
	 * This method will remove the selected users from the share being edited.
	 *
	 * @param theEvent - the event that initiated the remove method.
	 */
	public void onRemoveShareUser(IWEventBase theEvent)
		throws InsightWizardException
	{
		for (int j = 0; j < selectedUsers.length; j++)
		{
			IAuthorizationEntityKey lAuth = selectedUsers[j];
			((ShareEditor)editingMember).removeUserFromShare(lAuth);
		}

		selectedUsers = EMPTY_AUTH_KEY_ARRAY;
		refreshUI();
	}

	// ---------------------------------------------------
	// UGM DIALOG STUFF
	// ---------------------------------------------------

	/**
	 * This method is fired to handle the event that occurs when the user double clicks a table element
	 * or if they just decide to them click the UGM button to show the dialog for the selected element.
	 *
	 * @param theEvent - the event object, containing information about why the event was fired.
	 */
	public void onEntityProperties(IWEventBase theEvent)
		throws InsightWizardException
	{
		showPropertiesDialog();
		updateAccessButtonStates();
	}

	/**
	 * This will be the UGM dialog that is shown to the user to show the user group management components
	 * for this.
	 */
	private void showPropertiesDialog()
		throws InsightWizardException
	{
		String lDlg = null;

		boolean lIsNew = selectedMember == null;
		String lItem_Name = "";
		String lCreateFail = "";
		selectedUsers = selectedGroups = selectedShares = EMPTY_AUTH_KEY_ARRAY;  // no selections.

		switch (elementType)
		{
			case USER_CLASS:
				lItem_Name = lIsNew ? USER_NAME_DEFAULT : selectedMember.getPresentationName();
				editingMember = getUserEditor(selectedMember);
				lDlg = SECURITY_USER_PROPS_PANEL;
				dlgTitle = CollectionManager.getDisplayResource("UGM_USER_TITLE") + " " + lItem_Name;
				okPrompt = (selectedMember == null ? USER_CREATE_OK : USER_UPDATE_OK);
				lCreateFail = (selectedMember == null ? USER_CREATE_FAILED : USER_UPDATE_FAILED);
			break;

			case GROUP_CLASS:
				lItem_Name = lIsNew ? GROUP_NAME_DEFAULT : selectedMember.getPresentationName();
				editingMember = getGroupEditor(selectedMember);
				lDlg = SECURITY_GROUP_PROPS_PANEL;
				dlgTitle = CollectionManager.getDisplayResource("UGM_GROUP_TITLE") + " " + lItem_Name;
				okPrompt = (selectedMember == null ? GROUP_CREATE_OK : GROUP_UPDATE_OK);
				lCreateFail = (selectedMember == null ? GROUP_CREATE_FAILED : GROUP_UPDATE_FAILED);
				break;

			case SHARE_CLASS:
				lItem_Name = lIsNew ? SHARES_NAME_DEFAULT : selectedMember.getPresentationName();
				editingMember = getShareEditor(selectedMember);
				lDlg = SECURITY_SHARE_PROPS_PANEL;
				dlgTitle = CollectionManager.getDisplayResource("UGM_SHARE_TITLE") + " " + lItem_Name;
				okPrompt = (selectedMember == null ? SHARES_CREATE_OK : SHARES_UPDATE_OK);
				lCreateFail = (selectedMember == null ? SHARES_CREATE_FAILED : SHARES_UPDATE_FAILED);
				break;

			default:
				throw new InsightWizardException("logic error - invalid access class: " + elementType);
		}

		shouldSaveEdit = false;

		getUINode().getUIManager().createAndShowDialog(this.getUINode(), lDlg,
			dlgTitle, this, true, false, 450, 500);

		if (shouldSaveEdit)
		{
			try
			{
				commitMemberChanges();
				refreshUI();
			}
			catch (InsightSecurityException anExc)
			{
				getUINode().getUIManager().showMessageDialog(lCreateFail, anExc.getMessage(), JOptionPane.ERROR_MESSAGE);
			}
		}

		editingMember.terminate();  // release the editor's references.
		editingMember = null;
	}

	/**
	 * This saves the changes made to the entity being edited, if there are any, by dispatching to the
	 * commit method for a User, Group or Share.
	 * <p>
	 * This handles both the cases of: created new and update existing.
	 *
	 * @throws InsightWizardException if the editor is of an unknown type.
	 * @throws InsightSecurityException if an error occurs during the edit process of the user or entity.
	 */
	private void commitMemberChanges()
		throws InsightWizardException, InsightSecurityException
	{
		if (!editingMember.isModified()) // no changes.
		{
			return;
		}

		if (editingMember instanceof UserEditor)
		{
			commitUser();
		}
		else if (editingMember instanceof GroupEditor)
		{
			commitGroup();
		}
		else if (editingMember instanceof ShareEditor)
		{
			commitShare();
		}
		else // we have a programming error with this subclass of EntityEditor
		{
			throw new InsightWizardException("logic error: invalid editing member type");
		}
	}

	/**
	 * This method will save the user being edited.  The first line break in the address is replaced by a
	 * space, the user is created or updated, and then the share and group memberships are added, updated
	 * or removed.
	 *
	 * @throws InsightSecurityException if an error occurs manipulating the user.
	 */
	protected void commitUser()
		throws InsightSecurityException
	{
		ManagedInsightUser lUser = null; // the ManagedInsightUser being updated or created.

		// join the first two address lines into one.
		UserEditor lEditUser = (UserEditor) editingMember;
		String lUserAddr = lEditUser.getAddress();

		if (lUserAddr != null && lUserAddr.indexOf('\n') != -1)
		{
			int lNewLine = lUserAddr.indexOf('\n');
			String lAddr0 = lUserAddr.substring(0, lNewLine) + ' ' + lUserAddr.substring(lNewLine + 1);
			lEditUser.setAddress(lAddr0.trim());
		}

		if (lEditUser.isNew())
		{
			IAuthorizationEntityKey lKey = userMgr.addUser(secCH, lEditUser.getLoginName());
			lUser = (ManagedInsightUser) userMgr.getUser(secCH, lKey);

			lEditUser.updateManagedUser(lUser); // update the managed user.
			userMgr.saveUser(secCH, lUser);
		}
		else // we'll need to merge the changes done to this user.
		{
			lUser = lEditUser.getManagedUser();
			lEditUser.updateManagedUser(lUser);
			userMgr.saveUser(secCH, lUser);
		}

		// update changed share rights, or add the user to the share.
		java.util.Iterator lit = lEditUser.getShareKeys().iterator();

		while (lit.hasNext())
		{
			IAuthorizationEntityKey lKey = (IAuthorizationEntityKey) lit.next();
			boolean[] lAccess = lEditUser.getShareAccess(lKey);

			if (lEditUser.originalShareKeys.contains(lKey) && lAccess[UPDATE_INDEX])
			{
				((IShareAuthorizationKey) lKey).setWrite(lAccess[WRITE_INDEX]);
				((IShareAuthorizationKey) lKey).setDelete(lAccess[DELETE_INDEX]);
				((IShareAuthorizationKey) lKey).setCreate(lAccess[CREATE_INDEX]);

				userMgr.setUserShareRights(secCH, (IShareAuthorizationKey) lKey);
			}
			else if (!lEditUser.originalShareKeys.contains(lKey)) // a share the user is new to.
			{
				userMgr.addUserToShare(secCH, lUser.getKey(), lKey,
					lAccess[WRITE_INDEX], lAccess[DELETE_INDEX], lAccess[CREATE_INDEX]);
			}
		}

		// remove the shares to remove.
		lit = lEditUser.getDeletedShareKeys().iterator();

		while (lit.hasNext())
		{
			IAuthorizationEntityKey lKey = (IAuthorizationEntityKey) lit.next();
			userMgr.removeUserFromShare(secCH, lUser.getKey(), lKey);
		}

		// add the groups.
		lit = lEditUser.getGroupKeys().iterator();  // add the groups to the user.

		while (lit.hasNext())
		{
			IAuthorizationEntityKey lKey = (IAuthorizationEntityKey) lit.next();

			if (lEditUser.originalGroupKeys.contains(lKey)) continue;  // don't add old key.

			userMgr.addUserToGroup(secCH, lUser.getKey(), lKey);
		}

		// remove the groups to remove.
		lit = lEditUser.getDeletedGroupKeys().iterator();

		while (lit.hasNext())
		{
			IAuthorizationEntityKey lKey = (IAuthorizationEntityKey) lit.next();
			userMgr.removeUserFromGroup(secCH, lUser.getKey(), lKey);
		}

		populateMemberList(); // refresh the entity member list to show the added users.
	}

	/**
	 * This method takes care of the update of changes to the group being edited by this entity editor.
	 * A new group is also given access to the collection being built.
	 *
	 * @throws InsightSecurityException
	 */
	protected void commitGroup()
		throws InsightSecurityException
	{
		ManagedUserGroup lUserGrp = null; // the ManagedUserGroup being updated or created.
		GroupEditor lGroup = (GroupEditor)editingMember;

		if (lGroup.isNew()) // create the new group.
		{
			IAuthorizationEntityKey lKey = userMgr.addUserGroup(secCH, lGroup.getGroupName(),
				lGroup.getAccessKey());

			lUserGrp = (ManagedUserGroup) userMgr.getAuthorizationGroup(secCH, lKey);

			lGroup.updateManagedGroup(lUserGrp);
			userMgr.saveAuthorizationGroup(secCH, lUserGrp);

			String lServerName = params.getCollectionBuildingObject().getTCI().getServerAddress();
			int lServerPort = params.getCollectionBuildingObject().getTCI().getServerPort();
			userMgr.addCollectionToGroup(secCH, params.getCollectionBuildingObject(), lServerName, lServerPort, lKey);
		}
		else // just update the current group.
		{
			lUserGrp = lGroup.getManagedUserGroup();
			lGroup.updateManagedGroup(lUserGrp);
			userMgr.saveAuthorizationGroup(secCH, lUserGrp);
		}

		java.util.Iterator lit = lGroup.getUserKeys().iterator();  // add the Users to the group.

		while (lit.hasNext())
		{
			IAuthorizationEntityKey lKey = (IAuthorizationEntityKey) lit.next();

			if (lGroup.originalUserKeys.contains(lKey)) continue;  // don't add what we've added earlier.

			userMgr.addUserToGroup(secCH, lKey, lUserGrp.getKey());
		}

		// remove the Users to remove.
		lit = lGroup.getDeletedUserKeys().iterator();

		while (lit.hasNext())
		{
			IAuthorizationEntityKey lKey = (IAuthorizationEntityKey) lit.next();
			userMgr.removeUserFromGroup(secCH, lKey, lUserGrp.getKey());
		}


		populateMemberList(); // refresh the entity member list to show the added users.
	}


	/**
	 * This method takes care of the update of changes to the share being edited by this entity editor.
	 *
	 * @throws InsightSecurityException
	 */
	protected void commitShare()
		throws InsightSecurityException
	{
		ManagedShare lShare = null; // the ManagedShare being updated or created.

		ShareEditor lEditShare = (ShareEditor)editingMember;

		if (lEditShare.isNew())
		{
			IAuthorizationEntityKey lKey = userMgr.addShare(secCH, lEditShare.getShareName());
			lShare = (ManagedShare) userMgr.getShare(secCH, lKey);

			lEditShare.updateManagedShare(lShare);
		}
		else // use the share being edited.
		{
			lShare = lEditShare.getManagedShare();
		}

		java.util.Iterator lit = lEditShare.getUserKeys().iterator();

		while(lit.hasNext())
		{
			IAuthorizationEntityKey lKey = (IAuthorizationEntityKey) lit.next();
			boolean[] lAccess = lEditShare.getShareAccess(lKey);

			if (lEditShare.originalUserKeys.contains(lKey) && lAccess[UPDATE_INDEX])
			{
				((IShareAuthorizationKey)lKey).setWrite(lAccess[WRITE_INDEX]);
				((IShareAuthorizationKey)lKey).setDelete(lAccess[DELETE_INDEX]);
				((IShareAuthorizationKey)lKey).setCreate(lAccess[CREATE_INDEX]);

				userMgr.setUserShareRights(secCH, (IShareAuthorizationKey) lKey);
			}
			else if (!lEditShare.originalUserKeys.contains(lKey)) // a user new to the share.
			{
				userMgr.addUserToShare(secCH, lKey, lShare.getKey(), lAccess[WRITE_INDEX],
					lAccess[DELETE_INDEX], lAccess[CREATE_INDEX]);
			}
		}


		lit = lEditShare.getDeletedUserKeys().iterator();

		while (lit.hasNext())
		{
			IAuthorizationEntityKey lKey = (IAuthorizationEntityKey) lit.next();
			userMgr.removeUserFromShare(secCH, lKey, lShare.getKey());
		}

		populateMemberList(); // refresh the entity member list to show the added users.
	}

	// ---------------------------------------------------
	// ENTITY EDITORS FOR THE ENTITY BEING EDITED
	// ---------------------------------------------------


	/**
	 * This gets a User Editable entity for working with the components of the
	 * User that are shown in the UI.
	 *
	 * @param theUserKey to init the properties with instead of new entity user..
	 * @return the entity editor for the User.
	 */
	protected UserEditor getUserEditor(IAuthorizationEntityKey theUserKey)
		throws InsightWizardException
	{
		try
		{
			return new UserEditor(theUserKey == null ? null : (ManagedInsightUser)
				userMgr.getUser(secCH, theUserKey));
		}
		catch (InsightSecurityException anExc)
		{
			throw new InsightWizardException(anExc);
		}
	}

	/**
	 * This gets a Group Editable entity for working with the components of the
	 * Group that are shown in the UI.
	 *
	 * @param theGroupKey to init the properties with instead of new entity group.
	 * @return the entity editor for the UserGroup.
	 */
	protected GroupEditor getGroupEditor(IAuthorizationEntityKey theGroupKey)
		throws InsightWizardException
	{
		try
		{
			return new GroupEditor(theGroupKey == null ? null : (ManagedUserGroup)
				userMgr.getAuthorizationGroup(secCH, theGroupKey));
		}
		catch (InsightSecurityException anExc)
		{
			throw new InsightWizardException(anExc);
		}
	}

	/**
	 * This gets a Share Editable entity for working with the components of the
	 * Share that are shown in the UI.
	 *
	 * @param theShareKey to init the properties with instead of new entity share.
	 * @return the entity editor for the Share.
	 */
	protected ShareEditor getShareEditor(IAuthorizationEntityKey theShareKey)
		throws InsightWizardException
	{
		try
		{
			return new ShareEditor(theShareKey == null ? null : (ManagedShare)
				userMgr.getShare(secCH, theShareKey));
		}
		catch (InsightSecurityException anExc)
		{
			throw new InsightWizardException(anExc);
		}
	}


	// ---------------------------------------------------
	// INTERNAL HELPER METHODS
	// ---------------------------------------------------

	/**
	 * This updates the enabled states of the create, delete and properties buttons and refreshes the UI.
	 */
	protected void updateAccessButtonStates()
		throws InsightWizardException
	{
		fireEnableCreateButton();
		fireEnableDeleteButton();
		fireEnablePropertiesButton();

		refreshUI();
	}

	/**
	 * If the selectedUsers array has a selection then we'll allow them to remove it, otherwise not.  For the add
	 * button, that is always enabled.
	 */
	protected void updateShareButtonStates()
	{
		createAndFireEnableEvent("event_btn_shareuser_add", true);
		createAndFireEnableEvent("event_btn_shareuser_remove", selectedUsers.length != 0);
	}

	/**
	 * If the selectedUsers array has a selection then we'll allow them to remove it, otherwise not.  For the add
	 * button, that is always enabled.
	 */
	protected void updateGroupButtonStates()
	{
		createAndFireEnableEvent("event_btn_groupuser_add", true);
		createAndFireEnableEvent("event_btn_groupuser_remove", selectedUsers.length != 0);
	}


	/**
	 * The remove buttons of the user's group and share tables are enabled when they have a selection.
	 * The add buttons are always enabled.
	 */
	protected void updateUserButtonStates()
	{
		createAndFireEnableEvent("event_btn_usergroup_add", true);
		createAndFireEnableEvent("event_btn_usergroup_remove", selectedGroups.length != 0);
		createAndFireEnableEvent("event_btn_usershare_add", true);
		createAndFireEnableEvent("event_btn_usershare_remove", selectedShares.length != 0);
	}


	/**
	 * This fires the event enabling the create button, which is always enabled.
	 */
	protected void fireEnableCreateButton()
	{
		createAndFireEnableEvent("event_btn_entity_create", true);
	}

	/**
	 * This will fire an event telling the editors to enable the entity name field for new entities.
	 */
	protected void fireEntityIDEnableButton()
	{
		createAndFireEnableEvent("event_access_id_enable", editingMember.isNew());
	}

	/**
	 * This will fire an event enabling the password fields for new users.
	 */
	protected void firePasswordEnableButton()
	{
		createAndFireEnableEvent("event_password_enable", editingMember.isNew());
	}

	/**
	 * The delete button is enabled if a member is selected.
	 */
	protected void fireEnableDeleteButton()
	{
		createAndFireEnableEvent("event_btn_entity_delete", selectedMember != null);
	}

	/**
	 * Fires the event to enable the user to show up the properties dialog for the User, or UserGroup or
	 * Share that is selected.
	 */
	protected void fireEnablePropertiesButton()
	{
		createAndFireEnableEvent("event_btn_entity_props", selectedMember != null);
	}

	// ---------------------------------------------------
	// OVERRIDES / DIALOG SUPPORT
	// ---------------------------------------------------

	/**
	 * When this panel is activated, the button states are updated.
	 *
	 * @param theEvent event fired due to the panel this handler is attached to being late activated
	 */
	public void onLateActivate(IWEventBase theEvent)
		throws InsightWizardException
	{
		updateAccessButtonStates();
	}

	/**
	 * After applying, this moves the wizard to the task switch.
	 */
	protected void processPostApply(IWEventBase theEvent)
		throws InsightWizardException
	{
		super.processPostApply(theEvent);
		getUINode().getUIManager().getWizard().getNavigationMap().gotoTask("task_switch");
	}



	// ---------------------------------------------------
	// DIALOG PROMPTER METHODS
	// ---------------------------------------------------

	/**
	 * This does the validation for the dialog button that needs to conform to a particular set of parameters
	 * before the data should be accepted.
	 *
	 * @param theDlgButtonCode - code indicating the button this was accepted for.
	 * @return true if we should leave the dialog.
	 */
	public boolean canDialogExit(int theDlgButtonCode)
	{
		if (editingMember.isModified()) // does validation for the current editor.
		{
			if (!editingMember.isValid())
			{
				// leaving without saving is allowed if the user confirms.
				return getUINode().getUIManager().showConfirmDialog(CollectionManager.getDisplayResource("ACCP_VALIDATION_ERROR"),
					dlgTitle, JOptionPane.YES_NO_OPTION) == 0;
			}

			// show the editor title to let the user know what they're editing.
			shouldSaveEdit = getUINode().getUIManager().showConfirmDialog(okPrompt, dlgTitle, JOptionPane.YES_NO_OPTION) == 0;
		}

		return true;
	}


	// ---------------------------------------------------
	// INNER CLASS FOR ACTUALLY EDITING THE ENTITY DATA
	// ---------------------------------------------------


	/**
	 * This class is just a way to handle creating and editing an entity being added or edited it from the
	 * Access Permissions select panel.
	 */
	abstract class EntityEditor
	{
		boolean isNew; // indicates if this is editing a new entity or an updated one.
		boolean isModified; // true if the user has made changes to this entity.

		EntityEditor(boolean theIsNew)
		{
			isNew = theIsNew;
			isModified = false;
		}

		/**
		 * This returns if the the UI has updated any of the fields of the entity.
		 *
		 * @return true if the any of the entity data has changed.
		 */
		public boolean isModified()
		{
			return isModified;
		}

		/**
		 * This sets if the entity has been updated in any of the text fields, or if the groups membership has
		 * been updated.
		 *
		 * @param theModValue - the modified value.
		 */
		public void setModified(boolean theModValue)
		{
			isModified = theModValue;
		}

		/**
		 * This will be true if we're creating a new entity and will be false if we're editing an existing
		 * one.
		 *
		 * @return true if no entity has been loaded into the UI, false otherwise.
		 */
		public boolean isNew()
		{
			return isNew;
		}

		/**
		 * Get rid of unneeded references.
		 */
		public abstract void terminate();

		/**
		 * This will validate the entity that is being edited against some basic rules.
		 *
		 * @return true if the entity being validated is valid.
		 */
		public abstract boolean isValid();

		/**
		 * Sets up information about what the user with what the validation message is.
		 *
		 * @return the validation message.
		 */
		public abstract String getValidationMessage();
	}

	/**
	 * This will allow the user to edit the user information that will be displayed to the user in the other
	 * ui elements tied to this ui element.
	 * <p>
	 * In the event that a new user is being created, we should instantiate this class and pass in a null value for
	 * the ManagedInsightUser we're editing.
	 */
	class UserEditor extends EntityEditor
	{
		int userId; // the ID of the user.
		String loginName;  // the user Login string
		String password;
		String validationPassword;
		String firstName;
		String lastName;
		String fullName;
		String organization;
		String email;
		String address;
		String city;
		String state;
		String postalCode;
		String country;
		String telephone;
		List groupKeys;
		List originalGroupKeys;
		List deletedGroupKeys;
		List shareKeys;
		List originalShareKeys;
		List deletedShareKeys;
		ManagedInsightUser user;
		Hashtable shareAccess = new Hashtable();  // stores the permission flags.

		UserEditor(ManagedInsightUser theUser)
			throws InsightSecurityException
		{
			super(theUser == null);
			deletedGroupKeys = new ArrayList();  // nothing to delete first yet.
			deletedShareKeys = new ArrayList();

			if (theUser != null)
				updateFromManagedUser(theUser);
			else
			{
				setGroupKeys(new ArrayList());
				setShareKeys(new ArrayList());
				password = "";
				validationPassword = "";
			}

			setModified(false);
		}

		/**
		 * This updates the properties and the group information with what is being passed in.
		 * This will also update the list of user groups and shares.
		 *
		 * @param theUser - the user to get information from.
		 */
		private void updateFromManagedUser(ManagedInsightUser theUser)
			throws InsightSecurityException
		{
			user = theUser;

			setLoginName(user.getLoginName());
			setPassword(user.getPassword());
			setValidationPassword(user.getPassword());
			setFullName(user.getFullName());
			setFirstName(user.getFirstName());
			setLastName(user.getLastName());
			setOrganization(user.getOrganization());
			setEmail(user.getEmail());
			setAddress(user.getAddress());
			setCity(user.getCity());
			setState(user.getState());
			setPostalCode(user.getPostalCode());
			setCountry(user.getCountry());
			setPhone(user.getPhone());

			setShareKeys(user.getShareAuthorizationKeys());
			setGroupKeys(user.getAuthorizationGroupKeys());
		}

		/**
		 * This updates the elements stored in this entity in the managed user that is going to be persisted.
		 *
		 * @param theUser - the user being updated with what is being stored in this entity editor.
		 */
		void updateManagedUser(ManagedInsightUser theUser)
		{
			theUser.setLoginName(getLoginName());
			theUser.setPassword(getPassword().equals("") ? null : getPassword());
			theUser.setFullName(getFullName());
			theUser.setFirstName(getFirstName());
			theUser.setLastName(getLastName());
			theUser.setOrganization(getOrganization());
			theUser.setEmail(getEmail());
			theUser.setAddress(getAddress());
			theUser.setCity(getCity());
			theUser.setState(getState());
			theUser.setPostalCode(getPostalCode());
			theUser.setCountry(getCountry());
			theUser.setPhone(getPhone());
		}

		/**
		 * This returns the string to be placed in the UI alerting the user to a blank login name or
		 * passwords that do not match.
		 *
		 * @return the message to post in the UI to alert the user that a field is missing / incorrect.
		 */
		public String getValidationMessage()
		{
			String lReturnVal = "";

			if (loginName == null || loginName.trim().equals(""))
			{
				lReturnVal = CollectionManager.getDisplayResource("ACCP_VALIDATION_ERROR_LOGIN_BLANK");
			}
			else if (!isPasswordValid())  // test if the password typed in matches up.
			{
				lReturnVal = CollectionManager.getDisplayResource("ACCP_VALIDATION_ERROR_PWD_VALIDATION");
			}

			return lReturnVal;
		}

		/**
		 * A User object is not considered valid until they've filled in a login name as well as entered in
		 * a password that they verify.
		 *
		 * @return true if the user has completed the required fields of the user class.
		 */
		public boolean isValid()
		{
			return loginName == null || loginName.trim().equals("") ? false : isPasswordValid();
		}

		/**
		 * Validates the password text fields.
		 */
		public boolean isPasswordValid()
		{
			return password.equals(validationPassword);
		}


		// --------------------------------------------------------------
		// SETTERS TO UPDATE THE VALUES
		// --------------------------------------------------------------

		/**
		 * This sets a new userID for the user.
		 *
		 * @param theVal - the new userID for the user.
		 */
		public void setUserID(int theVal)
		{
			userId = theVal;
			setModified(true);
		}

		/**
		 * This sets the new loginName for the user.
		 *
		 * @param theVal - the new loginName for the user.
		 */
		public void setLoginName(String theVal)
		{
			loginName = theVal;
			setModified(true);
		}

		/**
		 * This updates the userFullName of the User.
		 *
		 * @param theVal - the new full name for the user.
		 */
		public void setFullName(String theVal)
		{
			fullName = theVal;
			setModified(true);
		}

		/**
		 * This updates the user First Name of the User.
		 *
		 * @param theVal - the new first name for the user.
		 */
		public void setFirstName(String theVal)
		{
			firstName = theVal;
			setModified(true);
		}

		/**
		 * This updates the user Last Name of the User.
		 *
		 * @param theVal - the new last name for the user.
		 */
		public void setLastName(String theVal)
		{
			lastName = theVal;
			setModified(true);
		}

		/**
		 * This updates the user organization of the User.
		 *
		 * @param theVal - the new Organization for the user.
		 */
		public void setOrganization(String theVal)
		{
			organization = theVal;
			setModified(true);
		}

		/**
		 * This updates the user email of the User.
		 *
		 * @param theVal - the new email for the user.
		 */
		public void setEmail(String theVal)
		{
			email = theVal;
			setModified(true);
		}

		/**
		 * This updates the user address of the User.
		 *
		 * @param theVal - the new address for the user.
		 */
		public void setAddress(String theVal)
		{
			address = theVal;
			setModified(true);
		}

		/**
		 * This updates the user city of the User.
		 *
		 * @param theVal - the new city for the user.
		 */
		public void setCity(String theVal)
		{
			city = theVal;
			setModified(true);
		}

		/**
		 * This updates the user state of the User.
		 *
		 * @param theVal - the new State for the user.
		 */
		public void setState(String theVal)
		{
			state = theVal;
			setModified(true);
		}

		/**
		 * This updates the user Postal Code of the User.
		 *
		 * @param theVal - the new postal code for the user.
		 */
		public void setPostalCode(String theVal)
		{
			postalCode = theVal;
			setModified(true);
		}

		/**
		 * This updates the user Country of the User.
		 *
		 * @param theVal - the new Country for the user.
		 */
		public void setCountry(String theVal)
		{
			country = theVal;
			setModified(true);
		}

		/**
		 * This updates the user Phone Number of the User.
		 *
		 * @param theVal - the new phone number for the user.
		 */
		public void setPhone(String theVal)
		{
			telephone = theVal;
			setModified(true);
		}

		/**
		 * This updates the password of the User.  A null password is stored as the empty string.
		 *
		 * @param theVal - the new password for the user.
		 */
		public void setPassword(String theVal)
		{
			if (theVal == null) theVal = "";

			password = theVal;
			setModified(true);
		}

		/**
		 * This sets the secondary / validation password of the user.  A null password is stored as the
		 * empty string.
		 *
		 * @param theVal - the new password for the user.
		 */
		public void setValidationPassword(String theVal)
		{
			if (theVal == null) theVal = "";

			validationPassword = theVal;
			setModified(true);
		}

		/**
		 * This will set the share keys and load the share permission flags from them.  The other flags must
		 * be accessed through the getShareAccess in order to set them.
		 *
		 * @param theShares - the list of shares to set access from.
		 */
		private void setShareKeys(List theShares)
			throws InsightSecurityException
		{
			shareKeys = new ArrayList(theShares);
			setShareAccess(shareKeys);
			originalShareKeys = theShares;
		}

		/**
		 * This will set the group keys
		 *
		 * @param theVal - the list of keys to set into this entity.
		 */
		private void setGroupKeys(List theVal)
		{
			groupKeys = new ArrayList(theVal);
			originalGroupKeys = theVal;
		}

		// --------------------------------------------------------------
		// GETTERS TO RETRIEVE THE VALUES
		// --------------------------------------------------------------

		/**
		 * This returns the managed security user this editor is updating.
		 *
		 * @return the managed user associated with this EntityEditor.
		 */
		public ManagedInsightUser getManagedUser()
		{
			return user;
		}


		/**
		 * This will holds the internal ID of the User.
		 */
		public int getUserID()
		{
			return userId;
		}


		/**
		 * This holds the loginName which the user types in to log in.
		 *
		 * @return the user Login string
		 */
		public String getLoginName()
		{
			return loginName;
		}

		/**
		 * This will hold the full name of the user.
		 *
		 * @return the user's full name.
		 */
		public String getFullName()
		{
			return fullName;
		}

		/**
		 * This will hold the first name of the user.
		 *
		 * @return the user's first name.
		 */
		public String getFirstName()
		{
			return firstName;
		}

		/**
		 *This will hold the last name of the user.
		 *
		 * @return the user's last name.
		 */
		public String getLastName()
		{
			return lastName;
		}

		/**
		 * This will hold the user's organization.
		 *
		 * @return the user's organization.
		 */
		public String getOrganization()
		{
			return organization;
		}

		/**
		 * This will hold the Email of the user.
		 *
		 * @return the user's Email.
		 */
		public String getEmail()
		{
			return email;
		}

		/**
		 * This will hold the Address of the user.
		 *
		 * @return the user's Address.
		 */
		public String getAddress()
		{
			return address;
		}

		/**
		 * This will hold the city of the user.
		 *
		 * @return the user's city.
		 */
		public String getCity()
		{
			return city;
		}

		/**
		 * This will hold the state of the user.
		 *
		 * @return the user's State.
		 */
		public String getState()
		{
			return state;
		}

		/**
		 * This will hold the postal code of the user.
		 *
		 * @return the user's postal code.
		 */
		public String getPostalCode()
		{
			return postalCode;
		}

		/**
		 * This will hold the country of the user.
		 *
		 * @return the user's country.
		 */
		public String getCountry()
		{
			return country;
		}

		/**
		 * This will hold the Phone Number of the user.
		 *
		 * @return the user's Phone Number.
		 */
		public String getPhone()
		{
			return telephone;
		}

		/**
		 * This will return the list of shares this user has.
		 *
		 * @return the shares that the user is added to.
		 */
		public List getShareKeys()
		{
			return shareKeys;
		}

		/**
		 * This will return the password of the user.
		 *
		 * @return the user's password.
		 */
		public String getPassword()
		{
			return password;
		}

		/**
		 * This returns the secondary / validation password of the user.
		 *
		 * @return the validation password for the user.
		 */
		public String getValidationPassword()
		{
			return validationPassword;
		}

		/**
		 * This will remove a User from a particular share.  If the Share is not found for this user
		 * then nothing will happen...we won't throw an exception.
		 *
		 * @param theShareKey - the share to remove the user from.
		 */
		public void removeUserFromShare(IAuthorizationEntityKey theShareKey)
		{
			if (!shareKeys.contains(theShareKey))
				return;

			shareKeys.remove(theShareKey);

			// it's an old key and not a new one, so it must be removed on save.
			if (originalShareKeys.contains(theShareKey))
			{
				deletedShareKeys.add(theShareKey);
			}

			setModified(true);
		}


		/**
		 * This will add the User to a share with the default permissions, or back to an original share with its own.
		 *
		 * @param theShareKey - the add to the share key.
		 */
		public void addUserToShare(IAuthorizationEntityKey theShareKey)
		{
			if (deletedShareKeys.contains(theShareKey)) // an original share added back keeps its key and rights.
			{
				shareKeys.add(deletedShareKeys.remove(deletedShareKeys.indexOf(theShareKey)));
				return;
			}
			shareKeys.add(theShareKey);
			setShareAccess(theShareKey, DEFAULT_SHARE_PRIVILEDGES.clone());
			setModified(true);
		}


		/**
		 * This will return the list of shares to remove for this User.  These are the original keys and not
		 * any newer ones added.
		 *
		 * @return the list of original shares removed from the user.
		 */
		public List getDeletedShareKeys()
		{
			return deletedShareKeys;
		}


		/**
		 * This will return the list of groups that this user has.
		 *
		 * @return the group keys for this user.
		 */
		public List getGroupKeys()
		{
			return groupKeys;
		}


		/**
		 * This will remove the User from a group.  If the group is not found for this user nothing happens.
		 *
		 * @param theAuthKey - the group to remove the user from.
		 */
		public void removeUserFromGroup(IAuthorizationEntityKey theAuthKey)
		{
			if (!groupKeys.contains(theAuthKey))  // don't worry about dup. remove attempt.
				return;

			groupKeys.remove(theAuthKey);

			// it's an old key and not a new one, so it must be removed on save.
			if (originalGroupKeys.contains(theAuthKey))
			{
				deletedGroupKeys.add(theAuthKey);
			}

			setModified(true);

		}

		/**
		 * This will add the User to a group.
		 *
		 * @param theAuthKey - the group to add the user to.
		 */
		public void addUserToGroup(IAuthorizationEntityKey theAuthKey)
		{
			deletedGroupKeys.remove(theAuthKey); // an original group added back isn't removed.
			groupKeys.add(theAuthKey);
			setModified(true);
		}


		/**
		 * This will return the list of groups to delete for this User.
		 *
		 * @return the list of original groups removed from the user.
		 */
		public List getDeletedGroupKeys()
		{
			return deletedGroupKeys;
		}


		/**
		 * Returns the permission flags for the given Share.
		 *
		 * @return the permissions associated with the current shareaccess.
		 */
		public boolean[] getShareAccess(IAuthorizationEntityKey theKey)
		{
			boolean[] lAccess = (boolean[]) shareAccess.get(theKey);
			return lAccess == null ? DEFAULT_SHARE_PRIVILEDGES.clone() : lAccess;
		}

		/**
		 * This will set  the permissions associated with the Shares.
		 *
		 * @param theKey - the key we're attempting to set share permissions on.
		 * @param theFlags - the map of share permissions.
		 */
		public void setShareAccess(IAuthorizationEntityKey theKey, boolean[] theFlags)
		{
			shareAccess.put(theKey, theFlags);
		}

		/**
		 * This will set the share access permissions for the user.
		 * @param theKeys
		 */
		void setShareAccess(List theKeys)
			throws InsightSecurityException
		{
			java.util.Iterator lit = theKeys.iterator(); // iterate through the keys.

			while(lit.hasNext())
			{
				ShareAuthorizationKey lAuthKey = (ShareAuthorizationKey) lit.next();
				boolean[] lAccess = new boolean[4];
				lAccess[WRITE_INDEX] = lAuthKey.isWrite();
				lAccess[DELETE_INDEX] =lAuthKey.isDelete();
				lAccess[CREATE_INDEX] =lAuthKey.isCreate();
				setShareAccess(lAuthKey, lAccess);
			}
		}


		/**
		 * Let's GC clear references.
		 */
		public void terminate()
		{
			loginName = password = firstName = lastName = fullName =
				organization = email = address = city = state = postalCode =
				country = telephone = null;
			groupKeys.clear();
			originalGroupKeys = null;
			deletedGroupKeys.clear();
			deletedGroupKeys = null;
			groupKeys = null;
			shareKeys.clear();
			originalShareKeys = null;
			deletedShareKeys.clear();
			deletedShareKeys = null;
			shareKeys = null;
			user = null;
			shareAccess.clear();
			shareAccess = null;
		}
	}


	class GroupEditor extends EntityEditor
	{
		ManagedUserGroup group;
		String groupName;
		String displayName;
		String accessKey;
		String description;
		List userKeys;
		List deletedUserKeys;
		List originalUserKeys;


		GroupEditor(ManagedUserGroup sGroup)
		{
			super(sGroup == null);

			if (sGroup != null) updateFromManagedGroup(sGroup);
			else
			{
				setUserKeys(new ArrayList());
				originalUserKeys = new ArrayList();
			}

			deletedUserKeys = new ArrayList();
			setModified(false);
		}


		/**
		 * This returns the ManagedUserGroup being edited by the GroupEditor.
		 *
		 * @return the authorization group being edited.
		 */
		public ManagedUserGroup getManagedUserGroup()
		{
			return group;
		}

		/**
		 * This returns the message to be displayed to alert the user that the groupName and the
		 * accessKey should not be null or the empty string.
		 *
		 * @return the message to display to alert the user to a problem with the group.
		 */
		public String getValidationMessage()
		{
			if (groupName == null || groupName.trim().equals(""))
				return CollectionManager.getDisplayResource("ACCP_VALIDATION_ERROR_GROUPNAME_BLANK");

			if (accessKey == null || accessKey.trim().equals(""))
				return CollectionManager.getDisplayResource("ACCP_VALIDATION_ERROR_ACCESSKEY_BLANK");

			return "";
		}


		/**
		 * This requires that the groupName and the access key are not null nor the empty string.
		 *
		 * @return true if the group should be saved, false otherwise.
		 */
		public boolean isValid()
		{
			return  groupName == null || groupName.trim().equals("") ? false :
				accessKey == null || accessKey.trim().equals("") ? false : true;
		}


		/**
		 * This does all the work of assigning the instance variables from what was stored in the
		 * ManagedGroup class.
		 *
		 * @param theGroup - the theGroup that we're instantiating toe Editor with.
		 */
		private void updateFromManagedGroup(ManagedUserGroup theGroup)
		{
			group = theGroup;
			setGroupName(group.getName());
			setAccessKey(group.getCodeKey());  // sets the  accessKey.
			setDisplayName(group.getDisplayName());
			setDescription(group.getDescription());
			setUserKeys(group.getUserKeys());

			setModified(false);
		}


		/**
		 * This does the work of copying the values that are stored in the model and up to the ManagedUserGroup.
		 *
		 * @param theGroup - the Group to be filled in.
		 */
		void updateManagedGroup(ManagedUserGroup theGroup)
		{
			theGroup.setCodeKey(getAccessKey());
			theGroup.setDisplayName(getDisplayName());
			theGroup.setDescription(getDescription());
		}

		/**
		 * This provides the text to place on the text field showing the Access Key.
		 *
		 * @return the access key for the group that is being added or edited.
		 */
		public String getAccessKey()
		{
			return accessKey;
		}

		/**
		 * This will set the access key for the group.
		 *
		 * @param theAccessKey - used for the access key for the group.
		 */
		public void setAccessKey(String theAccessKey)
		{
			accessKey = theAccessKey;
			setModified(true);
		}

		/**
		 * This provides the text to place on the text field showing the description.
		 *
		 * @return the description for the group that is being added or edited.
		 */
		public String getDescription()
		{
			return description;
		}

		public void setDescription(String theDescription)
		{
			description = theDescription;
			setModified(true);
		}

		/**
		 * This provides the text to place on the text field showing the display name.
		 *
		 * @return the display name for the group that is being added or edited.
		 */
		public String getDisplayName()
		{
			return displayName;
		}

		/**
		 * This will set the displayName for the group that is being added / edited.
		 *
		 * @param theDisplayName - the display name to use to show the group in the table.
		 */
		public void setDisplayName(String theDisplayName)
		{
			displayName = theDisplayName;
			setModified(true);
		}


		public String getGroupName()
		{
			return groupName;
		}


		public void setGroupName(String theGroupName)
		{
			groupName = theGroupName;
			setModified(true);
		}


		/**
		 * This provides the UserKeys that this group has stored for this group.
		 *
		 * @return the user keys from this group class.
		 */
		public List getUserKeys()
		{
			return userKeys;
		}

		/**
		 * This handles sets the user keys and originalUserKeys to the areas we're going to work from.
		 *
		 * @param theVal - the list of keys to be added.
		 */
		public void setUserKeys(List theVal)
		{
			userKeys = new ArrayList(theVal);
			originalUserKeys = theVal;
			setModified(true);
		}


		/**
		 * This gets the deleted user keys...
		 *
		 * @return keys removed from the main user key table.
		 */
		public List getDeletedUserKeys()
		{
			return deletedUserKeys;
		}

		/**
		 * This adds a User to the Group by Adding their key in the Add Users select dialog.
		 *
		 * @param theUserKey - the key of the user, we're going to add.
		 */
		public void addUserToGroup(IAuthorizationEntityKey theUserKey)
		{
			deletedUserKeys.remove(theUserKey); // an original user added back isn't removed.
			userKeys.add(theUserKey);
			setModified(true);
		}


		/**
		 * This will remove a User from this group.
		 *
		 * @param theUserKey - the user to remove from this group.
		 */
		public void removeUserFromGroup(IAuthorizationEntityKey theUserKey)
		{
			if (!userKeys.contains(theUserKey))  // don't worry about dup. remove attempt.
				return;

			userKeys.remove(theUserKey);

			// it's an old key and not a new one, so it must be removed on save.
			if (originalUserKeys.contains(theUserKey))
			{
				deletedUserKeys.add(theUserKey);
			}

			setModified(true);
		}


		public void terminate()
		{
			groupName = displayName = accessKey = description = null;
			userKeys.clear();
			userKeys = null;
		}
	}


	class ShareEditor extends EntityEditor
	{
		ManagedShare share;
		String shareName;
		List userKeys;
		List deletedUserKeys;
		List originalUserKeys;
		Hashtable shareAccess = new Hashtable();

		ShareEditor(ManagedShare sShare)
		{
			super(sShare == null);

			if (sShare != null) updateFromManagedShare(sShare); // updates permission info.
			else
			{
				userKeys = new ArrayList();
				originalUserKeys = CoreConsts.EMPTY_LIST;
			}

			deletedUserKeys = new ArrayList();
			setModified(false);
		}


		/**
		 * This returns the message to be displayed to alert the user that the share name should not be
		 * null or the empty string.
		 *
		 * @return the message to display to alert the user to a problem with the share.
		 */
		public String getValidationMessage()
		{
			if (!isValid())
				return CollectionManager.getDisplayResource("ACCP_VALIDATION_ERROR_SHARENAME_BLANK");

			return "";
		}

		/**
		 * This requires that the share name is not null nor the empty string.
		 *
		 * @return true if the share should be saved, false otherwise.
		 */
		public boolean isValid()
		{
			return shareName == null || shareName.trim().equals("") ? false : true;
		}


		/**
		 * This is a method that updates from the Managed Share being passed in.  we want to obtain the share
		 * authorization keys and the users
		 *
		 * @param theShare - the ManagedShare being 'edited'.
		 */
		private void updateFromManagedShare(ManagedShare theShare)
		{
			share = theShare;
			setUserKeys(theShare.getShareAuthorizationKeys());
			setShareName(share.getShareName());
		}

		/**
		 * This would update the Managed share with the information in this editor; it currently does nothing.
		 *
		 * @param theShare
		 */
		void updateManagedShare(ManagedShare theShare)
		{
		}


		/**
		 * This retrieves the ManagedShare that is being edited.
		 *
		 * @return the ManagedShare being edited by this editor object.
		 */
		public ManagedShare getManagedShare()
		{
			return share;
		}


		/**
		 * This will return the list of users added to this particular share.
		 *
		 * @return the user keys for this share.
		 */
		public List getUserKeys()
		{
			return userKeys;
		}

		/**
		 * This updates the User Keys that belong to this share.  This will also update the original user keys
		 * which are used to determine if the permissions on a User to share have been updated or if we need
		 * to add them anew.
		 *
		 * @param theUserKeys - the keys being set into this share.
		 */
		public void setUserKeys(List theUserKeys)
		{
			userKeys = new ArrayList(theUserKeys);
			originalUserKeys = theUserKeys;

			boolean[] lAccess;
			java.util.Iterator lit = originalUserKeys.iterator();
			// initialize the permissions of the share users from their keys, marked as unchanged.
			while(lit.hasNext())
			{
				ShareAuthorizationKey lKey = (ShareAuthorizationKey)lit.next();
				lAccess = new boolean[] { lKey.isWrite(), lKey.isDelete(), lKey.isCreate(), false };
				setShareAccess(lKey, lAccess);
			}

			setModified(true);
		}

		/**
		 * This updates the display name of the share.
		 *
		 * @param theShareName - the name of the share to show at the share level.
		 */
		public void setShareName(String theShareName)
		{
			shareName = theShareName;
			setModified(true);
		}

		/**
		 * This returns the display name of the share.
		 *
		 * @return the name of the share to show at the share level.
		 */
		public String getShareName()
		{
			return shareName;
		}

		/**
		 * This returns the list of deleted user keys of the shares that are being edited.
		 *
		 * @return the list of user keys that have been removed from the original shareusers table.
		 */
		public List getDeletedUserKeys()
		{
			return deletedUserKeys;
		}

		/**
		 * This adds the user to the selected share keys.
		 *
		 * @param theUserKey - the user to add to the share editor.
		 */
		public void addUserToShare(IAuthorizationEntityKey theUserKey)
		{
			if (deletedUserKeys.contains(theUserKey)) // an original user added back keeps its key and rights.
			{
				userKeys.add(deletedUserKeys.remove(deletedUserKeys.indexOf(theUserKey)));
				return;
			}
			userKeys.add(theUserKey);
			setShareAccess(theUserKey, DEFAULT_SHARE_PRIVILEDGES.clone());
			setModified(true);
		}

		/**
		 * Retrieves the permission flags associated with the users access.
		 *
		 * @return the list of users flags.
		 */
		public boolean[] getShareAccess(IAuthorizationEntityKey theKey)
		{
			boolean[] lAccess = (boolean[]) shareAccess.get(theKey);
			return lAccess == null ? DEFAULT_SHARE_PRIVILEDGES.clone() : lAccess;
		}

		/**
		 * This will set the permissions associated with the Shares.
		 *
		 * @param theKey - the key we're attempting to set share permissions on.
		 * @param theFlags - the map of share permissions.
		 */
		public void setShareAccess(IAuthorizationEntityKey theKey, boolean[] theFlags)
		{
			shareAccess.put(theKey, theFlags);
		}

		/**
		 * This will set the share access permissions for the user.
		 * @param theKeys
		 */
		void setShareAccess(List theKeys)
			throws InsightSecurityException
		{
			java.util.Iterator lit = theKeys.iterator(); // iterate throug the keys.

			while(lit.hasNext())
			{
				IAuthorizationEntityKey lKey = (IAuthorizationEntityKey) lit.next();
				Iterator lEntityIt = ((ManagedShare)userMgr.getShare(secCH, lKey)).
					getShareAuthorizationKeys().iterator();

				if (lEntityIt.hasNext()) // just get the first associated entity.
				{
					IShareAuthorizationKey lAuthKey = (IShareAuthorizationKey) lEntityIt.next();

					boolean[] lAccess = new boolean[4];
					lAccess[WRITE_INDEX] = lAuthKey.isWrite();
					lAccess[DELETE_INDEX] = lAuthKey.isDelete();
					lAccess[CREATE_INDEX] = lAuthKey.isCreate();
					setShareAccess(lKey, lAccess);
				}
			}
		}

		/**
		 * This removes the user that is being edited from the share editor with a particular key.
		 * This will be the user that is selected in the table.
		 *
		 * @param theUserKey - the user to remove from the editor.
		 */
		public void removeUserFromShare(IAuthorizationEntityKey theUserKey)
		{
			if (!userKeys.contains(theUserKey))  // don't worry about dup. remove attempt.
				return;

			userKeys.remove(theUserKey);

			// it's an old key and not a new one, so it must be removed on save.
			if (originalUserKeys.contains(theUserKey))
			{
				deletedUserKeys.add(theUserKey);
			}

			setModified(true);
		}


		public void terminate()
		{
			userKeys.clear();
			userKeys = null;
		}
	}

}
