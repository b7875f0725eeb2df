package com.talrabex.insight.collectionmanager;

import com.talrabex.insight.client.CollectionConfiguration;
import com.talrabex.insight.client.pcm.CollectionParameters;
import com.talrabex.insight.client.pcm.PersonalCollectionsPropertiesModel;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.event.IWNavigationItemEnableEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;
import com.talrabex.insight.server.CollectionKeyDistributor;
import com.talrabex.insight.server.SimpleDate;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.VirtualCollectionInfo;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** The UI Object for the Collection Properties wizard task. */

public class CollectionProperties extends PersonalCollectionsPropertiesModel implements CollectionConstants
{
	/** The array of tasks that are disabled when working with virtual collections */
	public static final String [] DISABLED_TASKS_WHEN_VIRTUAL =
		{ "tmpl_select", "tmpl_field_props", "tmpl_set_thumbsort", "tmpl_set_quicksearch", "t_collection_confirm" };

	/** The publish task */
	public static final String [] PUBLISH_TASK = { "t_collection_confirm" };

	/** The literal value of what a master collection is */
	private static String MASTER_COLLECTION_LIT = CollectionManager.getDisplayResource("MASTER_COLLECTION_TYPE");

	/** The literal value of what a virtual collection is */
	private static String VIRTUAL_COLLECTION_LIT = CollectionManager.getDisplayResource("VIRTUAL_COLLECTION_TYPE");

	/** The literal value of the string "unknown" */
	private static String UNKNOWN_LIT = CollectionManager.getDisplayResource("CREATION_TIME_UNKNOWN");

	/** A dictionary key to use for referencing collection type in the iw resource dict  */
	public static String COLLECTION_TYPE_DICT_KEY = "COLL_TYPE";

	/** A dictionary value listed to show that the collection type is master */
	public static String COLLECTION_TYPE_MASTER_VALUE = "master";

	/** A dictionary value listed to show that the collection type is virtual */
	public static String COLLECTION_TYPE_VIRTUAL_VALUE = "virtual";

	/** The current value of the collection URL */
	protected String collectionURL = "";

	/** The current value of the collection copyright */
	protected String collectionCopyright = "";

	/**
	 *  Creates an instance of this class.
	 */

	public CollectionProperties(UINode parent, CollectionParameters params)
	{
		super(parent, params);

	}//end collection properties constructor


	/**
	 *  Called after all of the panels have been realized in the UI.
	 */

	public void onLateActivate(IWEventBase event) throws InsightWizardException
	{
		// A null value becomes empty here because the setters call equals on this field. A null
		// field would throw there.
		collectionCopyright = getCollectionBuildingObject().getCollectionCopyright();

		if(collectionCopyright == null)
			collectionCopyright = "";

		collectionURL = getCollectionBuildingObject().getCollectionURL();

		if(collectionURL == null)
			collectionURL = "";

		// if this collection is new/temp, allow virtual collections select possible parents to be enabled,
		// or if it is virtual but has no possible parents, enable the virtual text field, let the user know

		boolean isTemp = getCollectionBuildingObject().isTemporary();

		// The lists are shown only for a temporary collection with at least one possible parent.
		// Each check resolves server addresses again.
		if(isTemp)
		{
			if(getPossibleCollectionParents().size() > 0)
			{
				createAndFireVisibilityEvent("event_ctype_enable_list", true);
				createAndFireVisibilityEvent("event_ctype_enable_text", false);
			}
			else
			{
				createAndFireVisibilityEvent("event_ctype_enable_list", false);
				createAndFireVisibilityEvent("event_ctype_enable_text", true);
			}

		}//end if collection is temporary
		else
		{
			// A collection that is not temporary always gets the text fields, whatever its type.
			createAndFireVisibilityEvent("event_ctype_enable_list", false);
			createAndFireVisibilityEvent("event_ctype_enable_text", true);
		}

		if(isTemp)
		{
			if(getPossibleCollectionParents().size() > 0)
			{
				createAndFireVisibilityEvent("event_cparent_enable_list", true);
				createAndFireVisibilityEvent("event_cparent_enable_text", false);
			}
			else
			{
				createAndFireVisibilityEvent("event_cparent_enable_list", false);
				createAndFireVisibilityEvent("event_cparent_enable_text", true);
			}

		}//end if collection is new
		else
		{
			// if it's a virtual collection but not new then make both fields disabled

			createAndFireVisibilityEvent("event_cparent_enable_list", false);
			createAndFireVisibilityEvent("event_cparent_enable_text", true);
		}

		// If the collection is temporary, it's not published. Hide creation date.

		createAndFireVisibilityEvent("event_cdat_show", !getCollectionBuildingObject().isTemporary());

		// The visibility events are fired before the superclass handles late activation.
		super.onLateActivate(event);

	}//end onLateActivate()


	/**
	 *  Gets the collection copyright for this collection.
	 *
	 *  @return  The collection copyright.
	 */

	public String getCollectionCopyright() throws InsightWizardException
	{
		// Each read also pushes the current validity to the panel.
		setValid(isValid());

		return collectionCopyright;

	}//end getCollectionCopyright()


	/**
	 *  Sets the collection copyright for this collection.
	 *
	 *  @param  theCopyright  The new copyright.
	 */

	public void setCollectionCopyright(String theCopyright)
		throws InsightWizardException
	{
		//if the copyright has been changed, notify the model

		isModified = isModified || !collectionCopyright.equals(theCopyright);
		// isModified is sticky. Setting the old value back does not clear it. A null argument
		// counts as a change and is stored, and applyChanges turns it into an empty string.
		collectionCopyright = theCopyright;

		setValid(isValid());

	}//end setCollectionCopyright()


	/**
	 *  Sets the collection type for this collection.
	 *
	 *  @param  type  The type to be associated with this ccollection.
	 */

	public void setCollectionType(Integer type)
		throws InsightWizardException
	{
		getCollectionBuildingObject().setCollectionType(type);
		// The title is refreshed after the type changes. getCollectionTitle adds the virtual label
		// only for the virtual type.
		setTitle();

	}//end setCollectionType()


	/**
	 *  Returns the literal string for the collection type.
	 *
	 *  @return String - The literal string for the collection type.
	 */

	public String getCollectionType()
	{
		return getCollectionBuildingObject().getCollectionType() == CollectionBuildingObject.MASTER_TYPE ?
			MASTER_COLLECTION_LIT : VIRTUAL_COLLECTION_LIT;

	}//end getCollectionType()


	/**
	 *  Creates the list of types from which you can associate with this collection.
	 *  Only a virtual collection has the option of being a child to other collections.
	 *
	 *  @return  List - The list of collection types
	 */

	public List getCollectionTypeList()
		throws InsightWizardException
	{
		Integer type = getCollectionBuildingObject().getCollectionType();
		List returnVal = new ArrayList();

		// There are always exactly two entries, master first. Each is marked selected only if it
		// matches the current type.
		returnVal.add(new SelectionItem(MASTER_COLLECTION_LIT, type.equals(CollectionBuildingObject.MASTER_TYPE)));
		returnVal.add(new SelectionItem(VIRTUAL_COLLECTION_LIT, type.equals(CollectionBuildingObject.VIRTUAL_TYPE)));

		// add an entry to InsightWizard's dictionary so this op can be used as a conditional
		UIManager.getResourceManager().addDictionaryEntry(COLLECTION_TYPE_DICT_KEY,
			type.equals(CollectionBuildingObject.VIRTUAL_TYPE) ? COLLECTION_TYPE_VIRTUAL_VALUE : COLLECTION_TYPE_MASTER_VALUE);

		return returnVal;

	}//end getCollectionTypeList()


	/**
	 *  Associates a collection type with this collection.
	 *
	 *  @param  item  The SelectionItem object that contains the option that was
	 *  selected from the list.
	 */

	public void setCollectionTypeList(SelectionItem item)
		throws InsightWizardException
	{
		// The choice is recognised by its display label. A value matching neither literal changes
		// no type, and only the refresh and validity update run.
		String selectedValue = item.getSelectorString();

		if(selectedValue.equals(MASTER_COLLECTION_LIT))
		{
			setCollectionType(CollectionBuildingObject.MASTER_TYPE);

			// if changing back to master, reset its parent and notify
			setCollectionParentList(null);

			// The parent is cleared before the field is disabled, so a master collection never
			// keeps a stale parent. isValid accepts master without one.
			createAndFireEnableEvent("event_cparent_enable", false);

			// disable the publish task
			createAndFireTaskEnableEvent(PUBLISH_TASK, false);
		}
		else if(selectedValue.equals(VIRTUAL_COLLECTION_LIT))
		{
			setCollectionType(CollectionBuildingObject.VIRTUAL_TYPE);
			createAndFireEnableEvent("event_cparent_enable", true);

			// disable certain tasks
			IWNavigationItemEnableEvent disableTasks =
				(IWNavigationItemEnableEvent)createEvent(IWEventType.NAVBAR_ENABLE_ITEM_EVENT, "event_navbar_item_enable");

			// The virtual list also contains the publish task, so choosing either type leaves
			// publishing disabled.
			disableTasks.setEnabledState(false);
			disableTasks.setItemList(DISABLED_TASKS_WHEN_VIRTUAL);
			disableTasks.fireEvent();
		}

		// The UI is refreshed before validity is recomputed, after the type and parent have
		// changed.
		refreshUI();

		// ensure the panel has the correct validity status
		setValid(isValid());

	}//end setCollectionTypeList()


	/**
	 *  Returns the label used for the collection title. Virtual is appended.
	 *
	 *  @return  String - The label used for the collection title
	 */

	protected String getCollectionTitle()
	{
		// For a virtual collection named "Maps", this gives "Maps ( " plus the virtual label plus
		// " )".
		return getCollectionBuildingObject().getCollectionType() == CollectionBuildingObject.VIRTUAL_TYPE ?
			collectionName + " ( " + CollectionManager.getDisplayResource("VIRTUAL_COLLECTION_TYPE") + " )" :
			collectionName;

	}//end getCollectionTitle()


	/**
	 * 	Gets the name of this collection's parent.
	 *
	 * @return  String The collection parent name.
	 */

	public String getCollectionParent()
	{
		TrinityCollectionInfo parent =
			params.getCollectionBuildingObject().getCollectionParent();

		return parent != null ? parent.getCollectionName() : "";

	}//end getCollectionParent()


	/**
	 * 	Returns a list of SelectionItem objects which represent all of the current possible parent choices for this collection.
	 *
	 * @return  The list of possible parent choices.
	 */

	public List getCollectionParentList()
		throws InsightWizardException
	{
		List returnVal = new ArrayList();
		CollectionBuildingObject cbo = params.getCollectionBuildingObject();
		TrinityCollectionInfo parent = cbo.getCollectionParent();

		// add an option for no parent (for when a virtual res has no parent)
		// if it doesn't have a parent, let "no parent" be pre-selected

		returnVal.add(new SelectionItem("", parent == null, null));

		// The first entry, with an empty label and no application data, stands for "no parent". If
		// the stored parent is not among the possible parents, no entry is marked selected.
		List possParents = getPossibleCollectionParents();
		int size = possParents.size();

		for(int i = 0; i < size; i++)
		{
			TrinityCollectionInfo tci = (TrinityCollectionInfo)possParents.get(i);
			boolean isSelected = false;

			// if this object already has a parent, switch this object with that one
			if(parent != null && CollectionKeyDistributor.keysAgree(tci, parent))
			{
				// Swap in the stored parent, matched by key rather than by identity, so the
				// selected item carries the same object the building object already holds.
				// Possible parents are always user server collections, so the type check below can
				// only drop an entry after this swap.
				tci = parent;
				isSelected = true;
			}

			// Don't add personal collections to the list.

			if(tci.isUserServerCollectionType())
				returnVal.add(new SelectionItem(tci.getCollectionName(), isSelected, tci));
		}

		return returnVal;

	}//end getCollectionParentList()


	/**
	 * 	Sets the parent for this collection.
	 *
	 * @param  item  The SelectionItem object that contains the selected parent.
	 */

	public void setCollectionParentList(SelectionItem item)
	{
		// A null item clears the parent, as when switching back to master.
		params.getCollectionBuildingObject().setCollectionParent(
			item == null ? null : (TrinityCollectionInfo)item.getApplicationData());

		// This method declares no exceptions. A failure while updating validity is discarded, and
		// the parent stays set.
		try
		{
			setValid(isValid());
		}
		catch(InsightWizardException e)
		{

		}
	}//end setCollectionParent()


	/**
	 * Returns an array of all possible parents.
	 *
	 * @return  List of the possible parents
	 */

	protected List getPossibleCollectionParents()
	{
		List returnVal = new ArrayList();

		// if the user collections vector is null, there can be no parents
		if(CollectionConfiguration.USER_COLLECTIONS != null)
		{
			// The server address is resolved once, outside the loop. If it cannot be resolved, or
			// USER_COLLECTIONS is null, the result is empty and onLateActivate shows the text
			// fields instead of the lists.
			InetAddress address = null;

			// the port number and server address of the trinity server should be
			// the same - so get them out and avoid performing these activities
			// at each iteration

			int port = params.getCollectionBuildingObject().getTCI().getServerPort();

			try
			{
				address = InetAddress.getByName(params.getCollectionBuildingObject().getTCI().getServerAddress());
			}
			catch(UnknownHostException e)
			{
				return returnVal;
			}

			int size = CollectionConfiguration.USER_COLLECTIONS.size();

			for(int i = 0; i < size; i++)
			{
				TrinityCollectionInfo tci = (TrinityCollectionInfo)CollectionConfiguration.USER_COLLECTIONS.get(i);

				// ignore any collections which are virtual, because we can not allow multi-level virtual collections
				if(tci instanceof VirtualCollectionInfo)
					continue;

				// only user server collections can be parents
				if(!tci.isUserServerCollectionType())
					continue;

				// Convert this collection's server address to an InetAddress so we can compare
				// it and the port to the values that we have already gotten out.

				try
				{
					// Addresses are compared after resolution, so a host name and its numeric
					// address count as the same server. The port must match as well. Collections
					// whose host cannot be resolved are skipped.
					if(address.equals(InetAddress.getByName(tci.getServerAddress())))
					{
						if(port == tci.getServerPort())
							returnVal.add(tci);
					}
				}
				catch(UnknownHostException e)
				{

				}
			}
		}

		return returnVal;

	}//end getPossibleCollectionParents()


	/**
	 * 	Called when an item has been selected.  Does nothing.
	 */

	public void onItemSelected(IWEventBase event) throws InsightWizardException
	{
	}//end onItemSelected


	/**
	 *  Gets the collection URL for this collection.
	 *
	 *  @return  The collection URL.
	 */

	public String getCollectionURL()
	{
		return collectionURL;

	}//end getCollectionURL()


	/**
	 *  Sets the collection URL for this collection.
	 *
	 *  @param  theURL  The new URL string.
	 */

	public void setCollectionURL(String theURL)
		throws InsightWizardException
	{
		//if the url has been changed, notify the model

		isModified = isModified || !collectionURL.equals(theURL);
		collectionURL = theURL;

		setValid(isValid());

	}//end setCollectionURL()


	/**
	 *  Gets the number of items in the collection.
	 *
	 *  @return  The number of items in the collection.
	 */

	public String getRecordCount()
	{
		// Any exception yields "0", the same as an unpublished or empty collection.
		try
		{
			// If the collection is not published there are no items in it.

			if(params.getCollectionBuildingObject().isTemporary())
				return "0";

			return params.getCollectionBuildingManager().getRecordCount(
				params.getCollectionBuildingObject()).toString();
		}
		catch(Exception e)
		{
			return "0";
		}

	}//end getRecordCount()


	/**
	 *  Gets the number of media items in the collection.
	 *
	 *  @return  The number of media items in the collection.
	 */

	public String getMediaCount()
	{
		try
		{
			// If the collection is not published there are no items in it.

			if(params.getCollectionBuildingObject().isTemporary())
				return "0";

			return params.getCollectionBuildingManager().getMediaCount(
				params.getCollectionBuildingObject()).toString();
		}
		catch(Exception e)
		{
			return "0";
		}

	}//end getMediaCount()


	/**
	 *  Gets the creation timestamp for this collection.
	 *
	 *  @return  The collection creation timestamp.
	 */

	public String getCreationTimestamp()
	{
		String retVal = null;
		String timestamp = params.getCollectionBuildingObject().getTCI().getCreatedTimestamp();

		// A missing timestamp shows the unknown label. Otherwise the long date format of the
		// default locale is used.
		if(timestamp == null)
			retVal = UNKNOWN_LIT;
		else
			retVal = DateFormat.getDateInstance(DateFormat.LONG).format(new SimpleDate(timestamp).getDate());

		return retVal;

	}//end getCreationTimestamp()


	/**
	 *  Gets the name of the template that the catalog uses.
	 *
	 *  @return  The name of the catalog template.
	 */

	public String getCatalogTemplate()
	{
		return params.getCollectionBuildingObject().getFieldStandardTemplateName();

	}//end getCatalogTemplate()


	/**
	 *  Changes the parameters to reflect changes made by the user.
	 *  This method is not to be called directly, only through the
	 *  fireEvent() method.
	 */

	protected boolean applyChanges()
	{
		if(super.applyChanges())
		{
			// Null becomes empty and surrounding blanks are trimmed, so " Maps " is stored as
			// "Maps". This runs only when the superclass accepted its own changes.
			getCollectionBuildingObject().setCollectionURL(collectionURL == null ? "" : collectionURL.trim());
			getCollectionBuildingObject().setCollectionCopyright(collectionCopyright == null ? "" : collectionCopyright.trim());
			// The save menu follows the building object's modified flag, not isModified on this
			// panel.
			fireMenuEnableEvent("f_save", getCollectionBuildingObject().isModified());

			return true;
		}

		return false;

	}// end applyChanges()


	/**
	*  Processes all of the cleanup work after the model thread is finished.
	*  Subclasses must override this method to implement cleanup especially for their panel.
	*  They must also call their super method such that this, or their
	*  parent's classes's post model cleanup methods will get called.
	*
	*  @param  The event that caused the Panel to apply itself.
	*/

	protected void processPostApply(IWEventBase event) throws InsightWizardException
	{
		// The superclass cleanup runs before the wizard moves to the switch task.
		super.processPostApply(event);

		// Now go to the switch task.  This switches to either the publish
		// task or the restructure task, depending on whether the collection is temporary !!
		getUINode().getUIManager().getWizard().getNavigationMap().gotoTask("task_switch");

	}//end processPostApply()


	/**
	 *  Sets the validity status of this UI object. If the object is invalid, such as, the
	 *  current data model is not setup correctly, then the panel should be marked as invalid.
	 *  This determines whether the finish button is enabled or not.  If a virtual collection
	 *  has no parent, an info status asking for one is shown.
	 *
	 *  @param  valid  If true, the panel will be marked valid, else invalid.
	 */

	public void setValid(boolean valid) throws InsightWizardException
	{
		super.setValid(valid);

		CollectionBuildingObject collection = params.getCollectionBuildingObject();

		// The prompt for a parent appears only when the panel is invalid, the collection is
		// virtual and no parent is set. A panel that is invalid for other reasons shows nothing
		// extra.
		if(!valid && collection.getCollectionType().equals(CollectionBuildingObject.VIRTUAL_TYPE) && collection.getCollectionParent() == null)
			showInfoStatus("cmm:MSG_INFO_SELECT_COLLECTION_PARENT");

	}//end setValid

	/**
	 *  Gets the validity status of this object. The object is valid if the
	 *  superclass considers it valid and the collection is either a master
	 *  collection or has a parent.  This determines whether the finish button
	 *  is enabled or not.
	 *
	 *  @return  True if the object is valid, false if otherwise.
	 */

	public boolean isValid()
	{
		CollectionBuildingObject collection = params.getCollectionBuildingObject();

		// A master collection passes the second test regardless of parent. A virtual one needs a
		// parent.
		return super.isValid() &&
			(collection.getCollectionType().equals(CollectionBuildingObject.MASTER_TYPE) ||
			 collection.getCollectionParent() != null);
	}

}//end class CollectionProperties
