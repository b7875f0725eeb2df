/*
 * Backs the personal collection properties pane. It holds the collection name, description and
 * owner group, plus two permission bitmasks. Late activation loads these from the collection
 * building object and its collection info. On the Next event, applyChanges writes them back once
 * the name passes the uniqueness checks. Name and description setters mark the pane modified and
 * re-run validation, which drives the Next button and the status line. Permission setters keep the
 * read and edit radio choices consistent, then re-fire the control enable events through
 * setCollectionAccessStates.
 */
package com.talrabex.insight.client.pcm;

import com.talrabex.insight.client.Insight;
import com.talrabex.insight.client.collectionmanagement.CollectionBuildingManager;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.LateActivator;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.iface.WizardPane;
import com.talrabex.insight.core.insightwizard.gui.swing.InsightWizardMainWindow;
import com.talrabex.insight.core.insightwizard.iface.InsightWizardIF;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;

/**
 * <p>Title: PersonalCollectionsPropertiesModel </p>
 * <p>Description: PersonalCollectionsPropertiesModel is the back-end of the personal collection properties
 * screen.  It handles activation, deactivation, validation, and data marshalling between
 * the back-end TrinityCollectionInfo objects and the user-interface. </p>
 */
public class PersonalCollectionsPropertiesModel extends PersonalCollectionsBasePaneModel
    implements PersonalCollectionsConsts, WizardPane, LateActivator
{
    /**
     * Event ID that enables or disables the collection name control; onLateActivate fires it with
     * true only when the parameters are not in edit mode.
     */
    private static final String COLLNAME_ENABLE_EVENT = "event_cname_enable";

	protected String collectionName          = "";
	protected String collectionDescription    = "";
	protected String collectionGroup          = "";
	/**
	 * Holds PC_PRIV_* bits for users outside the owner's group, as read from
	 * getPcNonUsrGrpMemberPrivs; groupPerms holds the same bits for group members.
	 */
	protected int    publicPerms              = 0;
	protected int    groupPerms               = 0;

    // privs values mean do, not can't do, so they are ORed togeter
	protected static final int PC_PRIV_READ   = 1;
	protected static final int PC_PRIV_WRITE  = 2;
	protected static final int PC_PRIV_DELETE = 4;


	public PersonalCollectionsPropertiesModel(UINode uiNode, CollectionParameters params)
	{
		super(uiNode, params);
	}


    // getCollectionName -------------------------------------------------------

    public String getCollectionName() throws InsightWizardException
    {
        return collectionName;
    }


    /**
     * Loads the collection's name, description, group and permissions
     * into this pane and updates the enabled states of its controls.
     */
    public void onLateActivate(IWEventBase event) throws InsightWizardException
    {
        // The flag is cleared before loading, so filling the fields from stored values does not
        // count as a user change.
        isModified = false;
        TrinityCollectionInfo tci = getCollectionBuildingObject().getTCI();
        // Without collection info, the permission masks and group name keep whatever values they
        // already held.
        if (tci != null)
        {
            publicPerms = tci.getPcNonUsrGrpMemberPrivs();
            groupPerms = tci.getPcUsrGrpMemberPrivs();
            // The group name is shown only for personal collections; any other collection gets an
            // empty string.
            collectionGroup =
                (tci.isPersonalCollection() ?
                    tci.getPcOwnerSessionGroupName() : "");
        }

        // A null name or description becomes an empty string, which isValid and the equals calls
        // in the setters depend on.
        collectionName = getCollectionBuildingObject().getCollectionName();
        if (collectionName == null)
        {
            collectionName = "";
        }
        collectionDescription = getCollectionBuildingObject().getDescription();
        if (collectionDescription == null)
        {
            collectionDescription = "";
        }

        // Re-validating here updates the Next button and the status line for the loaded name.
        setValid(isValid());
        // Save is offered only when the building object has unsaved changes and is not temporary.
        fireMenuEnableEvent("f_save",
            ((getCollectionBuildingObject().isModified())
                && (!getCollectionBuildingObject().isTemporary())));
        createAndFireEnableEvent(COLLNAME_ENABLE_EVENT,
             !getCollectionParameters().isEditMode());
        setCollectionAccessStates();
    }

    public void onActivate(IWEventBase event) throws InsightWizardException
    {
        super.onActivate(event);
        listenOnEvent("event_proxy_next", "onNext");
        listenOnEvent("event_proxy_prev", "onPrevious");

        // Each activation reloads both permission masks directly from the collection info.
        groupPerms = getCollectionBuildingObject().getTCI().getPcUsrGrpMemberPrivs();
        publicPerms = getCollectionBuildingObject().getTCI().getPcNonUsrGrpMemberPrivs();
    }

    public void onDeactivate(IWEventBase event) throws InsightWizardException
    {
        super.onDeactivate(event);
        deregisterEvent("event_proxy_next");
        deregisterEvent("event_proxy_prev");
    }

    /**
     * Enables the group and world edit controls only when that audience has the read bit. For a
     * personal collection, the permission controls are enabled only for the owner, and a non-owner
     * also gets both edit controls disabled. With no collection info, nothing is fired.
     */
    protected void setCollectionAccessStates()
    {
        TrinityCollectionInfo tci = getCollectionBuildingObject().getTCI();
        if (tci != null)
        {
            boolean fEnableGroup = isSet(groupPerms, PC_PRIV_READ);
            boolean fEnableWorld = isSet(publicPerms, PC_PRIV_READ);

            if (tci.isPersonalCollection())
            {
                boolean fEnableOwner =
                    tci.getPcOwner().getUserID() == Insight.getInsightUser().getUserID();

                createAndFireEnableEvent("event_ena_perms", fEnableOwner);
                if (!fEnableOwner)
                {
                    fEnableWorld = false;
                    fEnableGroup = false;
                }
            }
            createAndFireEnableEvent("event_ena_group_edit", fEnableGroup);
            createAndFireEnableEvent("event_ena_world_edit", fEnableWorld);
            refreshUI();
        }
    }


    // setCollectionName -------------------------------------------------------

    public void setCollectionName(String collectionName)
        throws InsightWizardException
    {
        // The change is checked against the trimmed value, so editing "Maps" to " Maps " does not
        // mark the pane modified. Once the flag is set, it stays true until an apply or late
        // activation.
        isModified = isModified ||
            !(this.collectionName.equals(collectionName.trim()));
        this.collectionName = collectionName.trim();

        // Refreshes the window title immediately so it shows the new name.
        setTitle();

        setValid(isValid());
    }


    // setTitle ----------------------------------------------------------------

    protected void setTitle()
        throws InsightWizardException
    {
    	// Uses the collection name as the main window's title prefix, then sets the application
    	// title with the template name, which is empty when the collection has no template.
    	InsightWizardIF wizard = getUINode().getUIManager().getWizard();
		InsightWizardMainWindow mainWizardWindow = wizard.getMainWizardWindow();
		mainWizardWindow.setTitlePrefix(getCollectionTitle());
		String templateName = "";
		if (getCollectionBuildingObject().getCollectionTemplate() != null)
		{
			templateName = getCollectionBuildingObject().getCollectionTemplate().getTemplateName();
		}
    	mainWizardWindow.setTitle(wizard.getApplicationTitle(), templateName);
    }


    // getTitle ----------------------------------------------------------------

    protected String getCollectionTitle()
    {
        return collectionName;
    }


    // getCollectionDescription------------------------------------------------

    public String getCollectionDescription()
    {


        return collectionDescription;
    }


    // getCollectionGroup-------------------------------------------------------

    public String getCollectionGroup()
    {
        return collectionGroup;
    }


    // setCollectionDescription------------------------------------------------

    public void setCollectionDescription(String collectionDescription)
        throws InsightWizardException
    {
        // Unlike the name, the description is compared and stored untrimmed; trimming happens only
        // in applyChanges.
        isModified = isModified ||
                     !(this.collectionDescription.equals(collectionDescription));

        this.collectionDescription = collectionDescription;

        setValid(isValid());
    }


    // isValid -----------------------------------------------------------------

    public boolean isValid()
	{
		// Only emptiness is checked here; the name's uniqueness is checked when the Next event
		// arrives in preEventNotification.
		return !collectionName.equals("");
	}


	/**
	 * Next button events are fired only outside edit mode. When the result is invalid, an empty
	 * name shows the info prompt; a non-empty name passed as invalid shows the name-in-use error.
	 */
	public void setValid(boolean isValid)
		throws InsightWizardException
	{
	    super.setValid(isValid);
	    if (!getCollectionParameters().isEditMode())
	    {
	        fireNextButtonEnableEvent(isValid);
	    }
		if (!isValid)
		{
		    if (collectionName.equals(""))
		    {
		        // Status message keys take the form "pcm:KEY".
		        showInfoStatus("pcm" + ":" + "MSG_INFO_ENTER_COLLECTION_NAME");
		    }
		    else
		    {
		        showErrorStatus("pcm" + ":" + "MSG_ERROR_COLLECTION_NAME_USED");
		    }
		}
		else
		{
		    clearStatus();
		}
	}


    // PERMISSIONS support-----------------------------------------------------

    public Boolean getOwnerRead()
    {
        // Owner-only read is true when neither audience has the read bit. For example, groupPerms
        // 0 and publicPerms 2 (write only) give true.
        boolean fGroup = isSet(groupPerms, PC_PRIV_READ);
        boolean fPublic = isSet(publicPerms, PC_PRIV_READ);
        boolean fOwnerOnly = false;

        if (!(fGroup) && !(fPublic))
        {
            fOwnerOnly = true;
        }

        return new Boolean(fOwnerOnly);
    }

    // clean up the perms as both radio buttons select one RO.
    public void setOwnerRead(Boolean fValue)
    {
        // A false value is ignored. True clears both read and write for group and public, so
        // choosing owner-only read also removes any group or public edit rights.
        if (fValue.booleanValue())
        {
            isModified = true;
            groupPerms = clearBit(groupPerms, PC_PRIV_READ);
            groupPerms = clearBit(groupPerms, PC_PRIV_WRITE);
            publicPerms = clearBit(publicPerms, PC_PRIV_READ);
            publicPerms = clearBit(publicPerms, PC_PRIV_WRITE);
            setCollectionAccessStates();
        }
    }


    protected int setBit(int value, int bitmask)
    {
        return value | bitmask;
    }


    /**
     * All bits of the mask must be set. With the single-bit masks used here, isSet(5, 1) is true
     * and isSet(5, 2) is false.
     */
    protected boolean isSet(int value, int bitmask)
    {
        if ((value & bitmask) == bitmask)
        {
            return true;
        }
        return false;
    }


    protected int clearBit(int value, int bitmask)
    {
        // Clears only the masked bits; for example, clearBit(3, PC_PRIV_WRITE) gives 1.
        return value & ~(bitmask);
    }

    public Boolean getGroupRead()
    {
        return new Boolean(isSet(groupPerms, PC_PRIV_READ));
    }


    /**
     * Grants group read and removes both public read and public write; the group's write bit is
     * left as it was.
     */
    public void setGroupRead(Boolean in)
    {
        if (in.booleanValue())
        {
            isModified = true;
            groupPerms = setBit(groupPerms, PC_PRIV_READ);
            publicPerms = clearBit(publicPerms, PC_PRIV_READ);
            publicPerms = clearBit(publicPerms, PC_PRIV_WRITE);
            setCollectionAccessStates();
        }
    }

    public Boolean getWorldRead()
    {
        return new Boolean(isSet(publicPerms, PC_PRIV_READ));
    }

    /**
     * World read implies group read, so both masks gain the read bit. For example, 0 and 0 become
     * 1 and 1.
     */
    public void setWorldRead(Boolean in)
    {
        if (in.booleanValue())
        {
            isModified = true;
            groupPerms = setBit(groupPerms, PC_PRIV_READ);
            publicPerms = setBit(publicPerms, PC_PRIV_READ);
            setCollectionAccessStates();
        }
    }

    /**
     * Owner-only edit is true when neither the group nor the world mask has the write bit; read
     * bits are not considered.
     */
    public Boolean getOwnerEdit()
    {
        Boolean groupEdit = getGroupEdit();
        Boolean worldEdit = getWorldEdit();
        boolean fOwnerOnly = false;
        if (!(groupEdit.booleanValue()) && !(worldEdit.booleanValue()))
        {
            fOwnerOnly = true;
        }

        return new Boolean(fOwnerOnly);
    }

    // clean up the perms as both radio buttons select one RO.
    public void setOwnerEdit(Boolean fValue)
    {
        // Clears only the write bits, leaving any read rights in place.
        if (fValue.booleanValue())
        {
            isModified = true;
            groupPerms = clearBit(groupPerms, PC_PRIV_WRITE);
            publicPerms = clearBit(publicPerms, PC_PRIV_WRITE);
            setCollectionAccessStates();
        }
    }

    public Boolean getGroupEdit()
    {
        return new Boolean(isSet(groupPerms, PC_PRIV_WRITE));
    }


    /**
     * Grants group write and removes public write; read bits are untouched.
     */
    public void setGroupEdit(Boolean in)
    {
        if (in.booleanValue())
        {
            isModified = true;
            groupPerms = setBit(groupPerms, PC_PRIV_WRITE);
            publicPerms = clearBit(publicPerms, PC_PRIV_WRITE);
            setCollectionAccessStates();
        }
    }


    public Boolean getWorldEdit()
    {
        return new Boolean(isSet(publicPerms, PC_PRIV_WRITE));
    }


    /**
     * World edit implies group edit, so both masks gain the write bit.
     */
    public void setWorldEdit(Boolean in)
    {
        if (in.booleanValue())
        {
            isModified = true;
            groupPerms = setBit(groupPerms, PC_PRIV_WRITE);
            publicPerms = setBit(publicPerms, PC_PRIV_WRITE);
            setCollectionAccessStates();
        }
    }


    // preEventNotification-----------------------------------------------------

    public boolean preEventNotification(IWEventBase event)
    {
        if (!super.preEventNotification(event))
        {
            return false;
        }

        // Only "event_next" is checked here; any other event passes as long as the superclass
        // allows it.
        if (event.getEventID().equals("event_next"))
        {
            String error = null;
            CollectionBuildingManager manager = params.getCollectionBuildingManager();
            try
            {
                if (manager.isCollectionNameUnique(collectionName))
                {
                    // The lowercased name is matched against the server's standard names, so
                    // "Title" conflicts only if the returned list contains "title".
                    if (manager.getServerStandardNames(params.getCollectionBuildingObject(),
                            false, true).contains(collectionName.toLowerCase()))
                    {
                        error = "pcm" + ":" + "MSG_ERROR_COLLECTION_STANDARDS_LOOKUP_CONFLICT";
                    }
                    else
                    {
                        applyChanges();
                        return true;
                    }
                }
                else
                {
                    error = "pcm" + ":" + "MSG_ERROR_COLLECTION_NAME_USED";
                }
            }
            catch(Exception e)
            {
                // Any exception from the uniqueness or standard-name lookups is reported as a
                // communication error, and navigation is refused.
                error = "pcm" + ":" + "MSG_ERROR_SERVER_COMM_VALIDATE";
            }

            try
            {
                // This calls super.setValid directly, because this class's setValid would replace
                // the specific error with the name-in-use message or clear the status.
                super.setValid(false);
                fireNextButtonEnableEvent(false);
                showErrorStatus(error);
            }
            catch (InsightWizardException iwe) { }
            return false;
        }
        else
        {
            return true;
        }
    }

    // applyChanges-------------------------------------------------------------

    protected boolean applyChanges()
    {
        // Nothing is written unless the superclass apply succeeds. The name is copied only to a
        // temporary building object, and the two masks become four boolean flags. Save enablement
        // uses this pane's modified flag before it is reset.
        if (super.applyChanges())
        {
            CollectionBuildingObject collectionData = getCollectionBuildingObject();
            if (collectionData.isTemporary())
            {
                collectionData.setCollectionName(collectionName);
            }
            collectionData.setPCPublicReadable(isSet(publicPerms, PC_PRIV_READ));
            collectionData.setPCPublicWritable(isSet(publicPerms, PC_PRIV_WRITE));
            collectionData.setUserGroupReadable(isSet(groupPerms, PC_PRIV_READ));
            collectionData.setUserGroupWritable(isSet(groupPerms, PC_PRIV_WRITE));
            collectionData.setDescription((collectionDescription == null ? "" : collectionDescription.trim()));
            fireMenuEnableEvent("f_save", ((isModified) && (!collectionData.isTemporary())));
            this.isModified = false;
            return true;
        }
        return false;
    }

    protected void processPostApply(IWEventBase event)
        throws InsightWizardException
    {
        super.processPostApply(event);
    }

}
