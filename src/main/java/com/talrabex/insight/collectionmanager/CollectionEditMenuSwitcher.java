/*
 * Drives the menu and title state of a collection-editing pane and sends menu selections to wizard
 * tasks. On activation it sets the window title, puts "MODE" = "edit" into the shared resources,
 * bulk-enables a fixed list of menu events, then overrides single entries by modification state,
 * user privileges, server version and whether the collection is virtual. A selection resets the
 * shared import-book flag before navigating, so only the import_book action leaves it true. Late
 * activation hides the controls tagged for non-virtual collections.
 */
package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.LunaClientBase;
import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.PersonalCollectionsBasePaneModel;
import com.talrabex.insight.client.security.InsightUserManager;
import com.talrabex.insight.client.security.iface.SecurityServerConnectionException;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.swing.InsightWizardMainWindow;
import com.talrabex.insight.core.insightwizard.iface.InsightWizardIF;
import com.talrabex.insight.server.InsightUser;
import com.talrabex.insight.server.InsightVersion;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;

import javax.swing.JOptionPane;

public class CollectionEditMenuSwitcher extends PersonalCollectionsBasePaneModel
{
	/**
	 * These IDs are bulk-enabled on activation, and several are then set again one by one, so
	 * those later calls decide their final state.
	 */
	protected static String[] menuEventIDs =
		{
			"f_new",
			"f_delete",
			"e_cut",
			"e_copy",
			"e_paste",
			"task_switch",
			"edit_colprops",
			"edit_theme",
			"edit_thumbsort",
			"import_media",
			"import_book",
			"import_data",
			"collection_access",
			"manage_mapping_stds"
		};

	public CollectionEditMenuSwitcher(UINode node, CollectionParameters params)
	{
		super(node, params);

		// Save starts disabled, and onActivate turns it on only when the collection is modified.
		fireMenuEnableEvent("f_save", false);
	}

	public void onItemSelected(IWEventBase event)
		throws InsightWizardException
	{
		// The selected element's ID is also the task name passed to gotoTask.
		String action = event.getEventSource().getParserTreeElement().getElementId();
		
		// Reset on every selection so a flag set by an earlier import_book choice does not carry
		// into other tasks.
		params.setImportBook(false);
		
		if (action.equals("user_access"))
		{
			// Only this branch can stop navigation; it shows a dialog and returns, while every
			// other action always navigates.
			if (!userCanManageUsers())
			{
				getUINode().getUIManager().showMessageDialog(
					CollectionManager.getDisplayResource("ACCP_MANAGEMENT_DENIED_TITLE"),
					CollectionManager.getDisplayResource("ACCP_MANAGEMENT_DENIED_MESSAGE"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		}
		else if (action.equals("import_book"))
		{
			params.setImportBook(true);
		}		
		
		getUINode().getUIManager().getWizard().getNavigationMap().gotoTask(action);
	}

	public void onActivate(IWEventBase event)
		throws InsightWizardException
	{
		// Each single fireMenuEnableEvent below overrides the bulk enable for its ID; for example,
		// f_delete is enabled by the list, then disabled again when userCanDeleteCollection
		// returns false.
		super.onActivate(event);

		// Set title
		setTitle();

		// Set edit mode
		UIManager.getResourceManager().put("MODE", "edit");

		// Enable necessary menu items
		fireMenuEnableEvent(menuEventIDs, true);

		// Save menu item only enabled if changes have been made
		fireMenuEnableEvent("f_save", getCollectionBuildingObject().isModified());

		// Set the user manager menu enable status
		fireMenuEnableEvent("user_access", userCanManageUsers());

		// Set the collection delete menu enable status
		fireMenuEnableEvent("f_delete", userCanDeleteCollection());

		// Virtual collections cannot be imported into
		boolean isVirtual = params.getCollectionBuildingObject().getCollectionType().equals(CollectionBuildingObject.VIRTUAL_TYPE);
		// For a virtual collection these five entries end up disabled, even though the bulk enable
		// turned them on.
		fireMenuEnableEvent("edit_thumbsort", !isVirtual);
		fireMenuEnableEvent("import_media", !isVirtual);
		fireMenuEnableEvent("import_book", !isVirtual);
		fireMenuEnableEvent("import_data", !isVirtual);
		fireMenuEnableEvent("manage_mapping_stds", !isVirtual);
	}

	public void onLateActivate(IWEventBase event)
		throws InsightWizardException
	{
		super.onLateActivate(event);

		// Hide controls that don't apply to virtual collections
		boolean notVirtual = !params.getCollectionBuildingObject().getCollectionType().equals(CollectionBuildingObject.VIRTUAL_TYPE);
		// True keeps the tagged controls shown for normal collections, and false hides them for
		// virtual ones.
		createAndFireVisibilityEvent("event_btn_virtual_hide", notVirtual);
	}

	protected void setTitle()
		throws InsightWizardException
	{
		InsightWizardIF wizard = getUINode().getUIManager().getWizard();
		InsightWizardMainWindow mainWizardWindow = wizard.getMainWizardWindow();
		String name = getCollectionBuildingObject() != null ? getCollectionBuildingObject().getCollectionName() : null;

		if (getCollectionBuildingObject().getCollectionType() == CollectionBuildingObject.VIRTUAL_TYPE)
		{
			name += " (" + CollectionManager.getDisplayResource(CollectionConstants.VIRTUAL_COLLECTION_TYPE) + ")";
		}

		// The collection name becomes the title prefix, and the title itself is reset to the
		// application title.
		mainWizardWindow.setTitlePrefix(name);
		mainWizardWindow.setTitle(wizard.getApplicationTitle(), "");
	}

	public boolean userCanManageUsers()
	{
		try
		{
			// Both the 0x20 bit of the server privileges and authorization-management support are
			// required; privileges 0x21 pass the bit test, 0x01 fail it.
			return ((LunaClientBase.INSIGHT_USER.getUserServerPrivs() & 0x20) == 0x20) &&
					InsightUserManager.getInstance().supportsAuthorizationManagement(null);
		} catch (Exception e)
		{
			// Any exception from either check counts as no permission, so the menu entry is
			// disabled and a selection shows the denied dialog.
			return false;
		}
	}

	public boolean userCanDeleteCollection()
	{
		try
		{
			// Deletion needs the user server at version 5.10.14 or later as well as the
			// collection-delete privilege bit.
			boolean serverIsValidVersion = InsightVersion.compareVersions(InsightUserManager.getInstance().getInsightUserServerVersion(null),
				new InsightVersion(5, 10, 14),
				InsightVersion.GREATER_THAN_EQUALTO);

			boolean userCanDeleteColls = (LunaClientBase.INSIGHT_USER.getCollectionServerPrivs() & InsightUser.SERVER_STUDIO_COLLECTION_DELETE) == InsightUser.SERVER_STUDIO_COLLECTION_DELETE;

			return serverIsValidVersion && userCanDeleteColls;
		}
		catch (SecurityServerConnectionException ssce)
		{
			// A failed security-server connection disables deletion instead of propagating out of
			// onActivate.
			return false;
		}
	}
}
